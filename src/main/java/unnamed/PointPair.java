/*
 * Pairs two Point objects with a score field; the accessors return the points typed as Object, so
 * callers must cast them back to Point.
 */
package unnamed;

/* Holds references to the two points. */
public final class PointPair {
  public int score;
  public Point first;
  public Point second;

  public final Object getFirst() {
    return first;
  }

  public final Object getSecond() {
    return second;
  }
	  
  public PointPair(Point f, Point s) {
    first = f;
    second = s;
  }

  public final int getScore() {
    return score;
  }
}
