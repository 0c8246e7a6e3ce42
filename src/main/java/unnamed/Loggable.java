package unnamed;

/**
 * The logging sink of the application; the one implementation is {@link Log}, reached through
 * {@link Logs#getLog()} or {@link UiLock#getLogger()}.
 */
public interface Loggable {
	/** a debug line */
	void debug(String s);

	/** an error line */
	void error(String s);

	/** an information line */
	void info(String s);

	/** a plain log line, the same level as debug */
	void log(String s);

	/** an error line, the same level as error */
	void logError(String s);
}
