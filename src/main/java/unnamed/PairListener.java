/*
 * Callback that receives an integer score paired with an index.
 */
package unnamed;

public interface PairListener {
  public void onValue(int index, int score);
}
