package unnamed;

/**
 * Thrown when a resource archive cannot be read or an entry is invalid.
 */
public final class ResourceException extends RuntimeException {

	/**
	 * Entsteht bei einem Fehler eines Resourcefunktionsaufrufs
	 *
	 * @param res resource with wrong handling
	 * @param s description
	 */
	public ResourceException(final ResourceArchive res, final String s) {
		// res must not be null. The message is prefixed with its location.
		super(res.location + ": " + s);
	}

}
