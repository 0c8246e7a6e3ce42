package unnamed;

/** A position on the screen in pixels (the board and cursor coordinates of GameView). */
public final class ScreenPoint {
    public int x;
    public int y;

    public static ScreenPoint create(int x, int y) {
        ScreenPoint p = new ScreenPoint();
        p.x = x;
        p.y = y;
        return p;
    }
}
