package unnamed;

/**
 * Comparator for comparing instances of the Double class
 */
final class DoubleComparator implements ObjectComparator {

   /**
    * Compare two Double objects
    *
    * @param a object to compare to b: the left index
    * @param b object to compare to a: the right index
    * @return int -1 if a < b, 0 if a == b, 1 if a > b
    */
	public final int compare(final Object a, final Object b) {

		// A NaN operand, or two equal infinities, gives a NaN difference, so the result is 1.
		final double diff = ((Double) a).doubleValue()
				- ((Double) b).doubleValue();

		if (diff < 0) {
			return -1;
		} else if (diff == 0.0) {
			return 0;
		}

		return 1;
	}

}
