package unnamed;

import javax.microedition.lcdui.Graphics;

/** Tests against the current clip, so drawing code can skip what is not repainted. */
public final class Clipping {
    public static boolean isVisible(Graphics g, Rect r) {
        int cx = g.getClipX(), cy = g.getClipY();
        return r.x < cx + g.getClipWidth() && r.x + r.width > cx && r.y < cy + g.getClipHeight() && r.y + r.height > cy;
    }
}
