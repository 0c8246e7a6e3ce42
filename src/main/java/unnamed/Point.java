/*
 * Holds one player's number, side, bot flag and a name that starts empty.
 */
package unnamed;

public final class Point {
  public String name;
  public byte side;
  public boolean isBot;
  public int index;

  public final int getIndex() {
    return index;
  }

  public Point(int i, byte s, boolean f) {
    side = s;
    index = i;
    name = "";
    isBot = f;
  }
}
