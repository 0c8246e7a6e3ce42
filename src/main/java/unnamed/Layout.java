/*
 * Holds child fields in a Vector and stacks them all in one shared area. doLayout lays out each
 * visible child at the inner width, then aligns every child within an area as tall as the tallest
 * child, unless the height is fixed. Adding or removing a child links or unlinks it and calls
 * invalidate. paint draws children in list order, shifted by scrollX, and getPreferredHeight reads
 * the positions from the last doLayout.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/** A container; the plain layout lays its children over each other, placed by their alignment. */
public class Layout extends Field implements ItemContainer {
    public Vector items = new Vector();
    int spacing, scrollX;
    /** Takes all the width it is offered. */
    boolean filled;

    public Layout() {
    }

    public void add(Field item) {
        items.addElement(item);
        // Links the child back to this container and passes on the current screen; setScreen later
        // hands any new screen to every child.
        item.container = this;
        item.setScreen(screen);
        invalidate();
    }

    public void remove(Field item) {
        if (items.removeElement(item)) {
            item.container = null;
            if (item instanceof Label)
                ((Label) item).detach();
            invalidate();
        }
    }

    public void removeAll() {
        while (!items.isEmpty())
            remove((Field) items.lastElement());
    }

    public int getItemCount() {
        return items.size();
    }

    public Field getItem(int index) {
        return (Field) items.elementAt(index);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    void setScreen(GalleryScreen screen) {
        super.setScreen(screen);
        for (int i = 0; i < items.size(); i++)
            getItem(i).setScreen(screen);
    }

    /** Preferred width of a child: its fixed width or what it asks for. */
    static int prefWidth(Field f) {
        return f.fixedWidth ? f.width : f.getPreferredWidth();
    }

    protected int getPreferredWidth() {
        // A filled layout asks for 360 pixels, whatever its children want.
        if (filled) return 360;
        int w = 0;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            if (f.visible) w = Math.max(w, prefWidth(f));
        }
        return w + padLeft + padRight;
    }

    /** Height of the laid-out children plus padding. */
    protected int getPreferredHeight() {
        int h = 0;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            // The child's y already includes padTop from the last doLayout, so only padBottom is
            // added.
            if (f.visible) h = Math.max(h, f.y + f.height);
        }
        return h + padBottom;
    }

    public void doLayout() {
        int iw = width - padLeft - padRight, ih = 0;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            if (!f.visible) continue;
            f.layout(iw);
            ih = Math.max(ih, f.height);
        }
        // With a fixed height, children align within the inner height instead; for example, height
        // 100 with padding 4 and 4 gives 92.
        if (fixedHeight) ih = height - padTop - padBottom;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            // Invisible children are placed here too, using the size they last had.
            f.x = padLeft + alignX(f.align, iw, f.width);
            f.y = padTop + alignY(f.align, ih, f.height);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.translate(-scrollX, 0);
        for (int i = 0; i < items.size(); i++)
            paintField(g, getItem(i));
        // Reverses the shift so the caller's origin is unchanged.
        g.translate(scrollX, 0);
    }

    /** Moves the children sideways by dx pixels, within their extent. */
    public void scrollHorizontally(int dx) {
        int right = 0;
        for (int i = 0; i < items.size(); i++) right = Math.max(right, getItem(i).x + getItem(i).width);
        // Clamps to 0..right+padRight-width: children reaching x 500 with padRight 4 in a 240-wide
        // layout allow up to 264; narrower content makes the bound negative, so scrollX stays 0.
        scrollX = Math.max(0, Math.min(scrollX + dx, right + padRight - width));
        repaint();
    }

    /** Deepest visible child at a layout-relative point, or null. */
    Field childAt(int px, int py) {
        px += scrollX;
        // Searches from the end, so the child painted last wins where children overlap.
        for (int i = items.size() - 1; i >= 0; i--) {
            Field f = getItem(i);
            if (f.visible && px >= f.x && py >= f.y && px < f.x + f.width && py < f.y + f.height)
                return f;
        }
        return null;
    }
}
