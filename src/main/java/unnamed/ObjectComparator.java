package unnamed;

/**
 * This interface is used for comparing pairs of objects.
 *
 * Classes implementing this interface can be applied to
 * objects such as strings, integers, doubles...
 *
 * @see StringComparator
 * @see DoubleComparator
 */
public interface ObjectComparator {
   /**
    * This is the method to be implemented for comparing any pair
    * of objects a and b i.e. a concrete comparison is applied.
    *
    * Use operators like
    *
    *    <code>a >  b</code>
    *
    * returning 1, or
    *
    *    <code>a == b</code>
    *
    * returning 0, or
    *
    *    <code>a <  b</code>
    *
    * returning -1
    *
    * @param a object to compare to b: the left index
    * @param b object to compare to a: the right index
    * @return int 1 if a > b, 0 if a == b, -1 if a < b
    */
	public int compare(Object a, Object b);
}
