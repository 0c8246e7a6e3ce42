/*
 * Holds a rectangle's origin and size as public mutable ints, set by the constructor.
 */
package unnamed;

/** A screen rectangle. */
public final class Rect {
    public int x, y, width, height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
