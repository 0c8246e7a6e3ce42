package unnamed;

/**
 * Comparator for comparing instances of the String class
 */
final class StringComparator implements ObjectComparator {

   /**
    * switch to determine whether or not the case gets
    * changed to lower chars
    *
    * @see #StringComparator
    */
   private final boolean ignoreCase;

   /**
    * Create and initialize a new StringComparator
    * @param flag <code>true</code> if case-insensitive, otherwise it's not
    */
	public StringComparator(final boolean flag) {

		ignoreCase = flag;
	}

   /**
    * Compare two String objects
    *
    * @param a object to compare to b: the left index
    * @param b object to compare to a: the right index
    * @return int -1 if a < b, 0 if a == b, 1 if a > b
    */
	public final int compare(final Object a, final Object b) {

		// cast for better interpretation
		String leftString = ((String) a);
		// A non-String argument throws ClassCastException, and null throws NullPointerException.
		String rightString = ((String) b);

		// now we have to compare characters for each other (method charAt(i))
		char leftChar, rightChar;

		int max = Math.min(leftString.length(), rightString.length());

		for (int i = 0; i < max; i++) {

			// Characters compare by UTF-16 code unit value, not by locale collation.
			leftChar = leftString.charAt(i);
			rightChar = rightString.charAt(i);

			if (ignoreCase) {
				// Case is folded one character at a time before comparing.
				leftChar = Character.toLowerCase(leftChar);
				rightChar = Character.toLowerCase(rightChar);
			}

			// check desired criteria
			if (leftChar < rightChar) {
				return -1;
			} else if (leftChar > rightChar) {
				return 1;
			}
		}

		// When one string is a prefix of the other, the shorter sorts first, so "ab" < "abc".
		if (leftString.length() < rightString.length()) {
			return -1;
		} else if (leftString.length() > rightString.length()) {
			return 1;
		}

		return 0;
	}

}
