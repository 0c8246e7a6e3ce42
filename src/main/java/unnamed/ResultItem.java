package unnamed;

/**
 * One item of an asynchronous result, handed to the ResultItem callbacks.
 */
public final class ResultItem {
}
