/*
 * Keeps contents and labels in two parallel vectors under the same index. Only the selected
 * content is laid out, focused, sent input and painted. The label strip is split evenly across the
 * width, and its height is the tallest label plus 8. Selecting a tab moves focus, lays out again
 * and fires event 12.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Tabs: a row of tab labels above the content of the selected tab. LEFT/RIGHT or a tap on a label
 * select another tab (event 12); the other keys and taps below the labels go to the content.
 */
public class TabBar extends Field {
    public int selectedIndex;
    private final Vector contents = new Vector(), labels = new Vector();
    /**
     * The content that got the last pointer press below the labels, so release and drag go to that
     * same content.
     */
    private Field pressed;

    public TabBar() {
    }

    public void addTab(Field content, Field label) {
        contents.addElement(content);
        labels.addElement(label);
        // New fields take the current screen; setScreen passes a later screen on to every tab.
        content.setScreen(screen);
        label.setScreen(screen);
        doLayout();
        repaint();
    }

    public void setTab(int index, Field content) {
        Field old = (Field) contents.elementAt(index);
        contents.setElementAt(content, index);
        content.setScreen(screen);
        // Focus only moves when the replaced content is the visible one, and the new content takes
        // the bar's own focus state.
        if (index == selectedIndex && old != content) {
            old.setFocused(false);
            content.setFocused(focused);
        }
        doLayout();
        repaint();
    }

    public int indexOfTab(Field content) {
        return contents.indexOf(content);
    }

    public void selectTab(int index) {
        if (index < 0 || index >= contents.size() || index == selectedIndex) return;
        // The old content loses focus before the index changes; the new one gains it after layout
        // and the event.
        selected().setFocused(false);
        selectedIndex = index;
        doLayout();
        repaint();
        fireEvent(12);
        selected().setFocused(focused);
    }

    private Field selected() {
        return (Field) contents.elementAt(selectedIndex);
    }

    void setScreen(GalleryScreen screen) {
        super.setScreen(screen);
        for (int i = 0; i < contents.size(); i++) {
            ((Field) contents.elementAt(i)).setScreen(screen);
            ((Field) labels.elementAt(i)).setScreen(screen);
        }
    }

    protected void onFocusChanged(boolean focused) {
        if (!contents.isEmpty()) selected().setFocused(focused);
    }

    public boolean onKeyPressed(int key) {
        if (contents.isEmpty()) return false;
        if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            int n = contents.size();
            // With three tabs, LEFT from 0 gives (0+2)%3 = 2 and RIGHT from 2 gives 0. With one
            // tab the key is not consumed.
            selectTab((selectedIndex + (key == Canvas.LEFT ? n - 1 : 1)) % n);
            return n > 1;
        }
        return selected().onKeyPressed(key);
    }

    public boolean onKeyReleased(int key) {
        return !contents.isEmpty() && selected().onKeyReleased(key);
    }

    public boolean onPointerPressed(int x, int y) {
        // Cleared first, so after a tap on the labels, or with no tabs, the release and drag
        // handlers return false.
        pressed = null;
        if (contents.isEmpty()) return false;
        if (y < tabHeight()) {
            // Picks the column under x. With width 360 and 3 tabs, x 250 gives 750/360 = 2;
            // Math.max guards a width of 0.
            selectTab(x * contents.size() / Math.max(1, width));
            return true;
        }
        pressed = selected();
        // The point is moved into the content's own coordinates by taking away its position.
        return pressed.onPointerPressed(x - pressed.x, y - pressed.y);
    }

    public boolean onPointerReleased(int x, int y) {
        return pressed != null && pressed.onPointerReleased(x - pressed.x, y - pressed.y);
    }

    public boolean onPointerDragged(int x, int y) {
        return pressed != null && pressed.onPointerDragged(x - pressed.x, y - pressed.y);
    }

    private int tabHeight() {
        int h = 0;
        for (int i = 0; i < labels.size(); i++)
            h = Math.max(h, ((Field) labels.elementAt(i)).getPreferredHeight());
        return h + 8;
    }

    protected int getPreferredWidth() {
        return 360;
    }

    protected int getPreferredHeight() {
        // Uses the selected content's current height, so the preferred height changes with the
        // tab.
        return tabHeight() + (contents.isEmpty() ? 0 : selected().height) + padTop + padBottom;
    }

    /** The selected content takes the width and the height below the labels. */
    public void doLayout() {
        if (contents.isEmpty() || width <= 0) return;
        Field c = selected();
        c.layout(width);
        c.setPosition(0, tabHeight());
        // The content is stretched to fill the rest unless its height is fixed. With height 300
        // and a tab strip of 28, it gets 272.
        if (height > c.y && !c.fixedHeight) c.height = height - c.y;
    }

    public void paint(Graphics g) {
        int n = labels.size(), th = tabHeight();
        for (int i = 0; i < n; i++) {
            // Integer division spreads the remainder. With width 100 and 3 tabs, the edges are 0,
            // 33, 66 and 100, so the last column ends exactly at the width.
            int x0 = i * width / n, x1 = (i + 1) * width / n;
            g.setColor(i == selectedIndex ? FOCUS_COLOR : 0x225D7E);
            g.fillRect(x0, 0, x1 - x0, th);
            g.setColor(i == selectedIndex && focused ? FOCUS_FRAME : 0x103958);
            g.drawRect(x0, 0, x1 - x0 - 1, th - 1);
            Field label = (Field) labels.elementAt(i);
            // Labels get their place and size here at paint time, not in doLayout.
            label.setPosition(x0, 0);
            label.width = x1 - x0;
            label.height = th;
            label.setAlign(3);
            paintField(g, label);
        }
        if (n == 0) return;
        Field c = selected();
        // The height is set again here, as in doLayout, in case the bar was resized without a new
        // layout.
        if (height > th && !c.fixedHeight) c.height = height - th;
        paintField(g, c);
    }
}
