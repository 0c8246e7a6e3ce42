package unnamed;

import javax.microedition.lcdui.Graphics;

/** Scrolls a layout inside its owner and shows where it is; the owner is told after each move. */
public class ScrollBar extends Field {
    private final Layout content;
    private final RefreshListener owner;
    private final boolean vertical;
    private int offset;

    public ScrollBar(Layout content, RefreshListener owner, boolean vertical) {
        this.content = content;
        this.owner = owner;
        this.vertical = vertical;
        width = vertical ? 4 : 0;
        height = vertical ? 0 : 4;
    }

    /** Moves the content by d pixels (when enabled). */
    public void scrollBy(int d) {
        if (!enabled) return;
        offset += d;
        if (vertical) content.y -= d;
        else content.x -= d;
        if (owner != null) owner.onRefresh();
        repaint();
    }

    public void paint(Graphics g) {
        if (!enabled) return;
        g.setColor(FOCUS_COLOR);
        if (vertical) g.fillRect(0, Math.max(0, offset) % Math.max(1, height), width, 20);
        else g.fillRect(Math.max(0, offset) % Math.max(1, width), 0, 20, height);
    }
}
