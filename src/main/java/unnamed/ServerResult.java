package unnamed;

/**
 * The outcome of one asynchronous request, handed to a ServerResultCallback.
 */
public final class ServerResult {
}
