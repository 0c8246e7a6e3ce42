/*
 * Runs one managed window through its life. setContent installs a field tree and lays it out. show
 * and hide start a slide that tick advances each frame, and dismiss stores a result and fires
 * event 2. Each layout rebuilds the depth-first list of focusable fields. Keys step through that
 * list and taps descend the tree to a focusable field, both scrolling the body so the focused
 * field stays visible.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A managed window: title, scrolling content, focus among focusable fields, soft-key set, slide
 * in/out. Window events (2 closed, 7 left soft, 8 right soft) go to onEvent and to the listener,
 * always with the window itself as source and target.
 */
public abstract class GalleryScreen extends BaseScreen implements ItemListener, BaseView {
    public String title;
    public Field content;
    /** The result code: the code given to dismiss, or the pressed button's id. */
    public int commandId = -1;
    /**
     * Edge bits read by slide: 8 right, 4 left, 16 top, 32 bottom. The default 3 has none of them,
     * so the window appears and vanishes in place.
     */
    public int showAlignment = 3, hideAlignment = 3, initialAlignment = 8;
    public boolean topmost;
    /**
     * Last valid focus index; updateFocusables falls back to it, clamped, when the focused field
     * is gone.
     */
    public int focusState;
    public Font font;
    public StyleSet fonts;
    int softKeyMode = -11;
    boolean scrollable = true, fitHeight, decorated = true, shadow;
    int titleHeight, scrollX, scrollY;
    private String titleText;
    private ItemListener handler;
    private Sprite background;
    private final Vector focusables = new Vector();
    private int focusIndex = -1;
    /**
     * The current slide offset and the offset tick moves it toward; both zero means the window
     * sits at its place.
     */
    int slideX, slideY, targetX, targetY;
    boolean hiding, removed, dirty;
    private boolean shownOnce;
    private Field pressed;
    /**
     * pressX and pressY hold the pressed field's origin in window coordinates, so later pointer
     * points reach that field in its own coordinates; lastY is the previous pointer y for drag
     * scrolling.
     */
    private int pressX, pressY, lastY;

    public GalleryScreen() {
        this(UiLock.WIDTH, UiLock.BAR_Y, (String) null);
    }

    public GalleryScreen(int id, int type, ItemListener handler) {
        this(UiLock.WIDTH, UiLock.BAR_Y, (String) null);
        this.id = id;
        this.handler = handler;
    }

    public GalleryScreen(int width, int height, String title) {
        super(width, height);
        this.title = title;
        // The window is its own screen, so fields that resolve their screen reach it.
        screen = this;
        visible = false;
        font = Font.getDefault();
        fonts = WindowManager.getStyles();
        softKeyMode = Sound.softKeyMode;
    }

    /** A popup that fits its height to the content. */
    public GalleryScreen(String title) {
        this(320, 120, title);
        fitHeight = true;
    }

    public void setHandler(ItemListener handler) {
        this.handler = handler;
    }

    public ItemListener getDefaultListener() {
        return handler;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    /** Applies the window background; overriders may use plain colours instead. */
    public void setBackgroundImage(Sprite sprite) {
        background = sprite;
    }

    public Font getFont() {
        return font != null ? font : Font.getDefault();
    }

    /** Puts content in the scrolling body, sets the title, the window id and the soft-key set. */
    public void setContent(Field content, String title, int windowId, int softKeyMode, boolean scrollable) {
        // A replaced content tree is detached from this window; passing the same content again
        // keeps it attached.
        if (this.content != null && this.content != content)
            this.content.setScreen(null);
        this.content = content;
        this.title = title;
        this.softKeyMode = softKeyMode;
        this.scrollable = scrollable;
        setId(windowId);
        if (content != null) {
            content.container = null;
            content.setScreen(this);
        }
        layoutDialog();
    }

    public Padding getContainer() {
        return content instanceof Padding ? (Padding) content : null;
    }

    /** Lays the content out; popups also fit their height to it. */
    public void layoutDialog() {
        refreshContent();
        if (fitHeight) fitContent();
    }

    /** Lays the content out again, keeping the window size. */
    public void refreshContent() {
        dirty = false;
        // An empty title counts as none. titleHeight is the font height plus 8, leaving room for
        // the title text drawn at y 4.
        titleText = title != null && title.length() > 0 ? Language.localize(title) : null;
        titleHeight = titleText != null ? getFont().getHeight() + 8 : 0;
        if (content != null) {
            if (content instanceof Layout) ((Layout) content).filled = true;
            content.layout(width - padLeft - padRight);
            content.x = padLeft;
            content.y = titleHeight + padTop;
        }
        // Focus is rebuilt after layout, and a zero scroll reclamps scrollY to the new content
        // height.
        updateFocusables();
        scrollVertically(0);
        repaint();
    }

    /** Height = title + content, at most 597. */
    public void fitContent() {
        // Example: a title of 28, no padding and content of 300 give 332; the result is capped at
        // UiLock.BAR_Y.
        int h = titleHeight + padTop + padBottom + (content != null ? content.height : 0) + 4;
        height = Math.min(h, UiLock.BAR_Y);
    }

    public void pack() {
        layoutDialog();
        fitContent();
    }

    int contentOffsetY() {
        return -scrollY;
    }

    public void scrollVertically(int dy) {
        int area = height - titleHeight, h = content != null ? content.y - titleHeight + content.height + padBottom : 0;
        // scrollY is kept between 0 and h minus area: with area 500 and h 800 it stays in 0..300.
        // Content shorter than the area gives a negative bound, and the outer max pins scrollY at
        // 0.
        scrollY = Math.max(0, Math.min(scrollY + dy, h - area));
        repaint();
    }

    // ---- showing, hiding, closing

    public void show() {
        boolean first = !shownOnce;
        // Only the first show lays out and reapplies the background through the overridable
        // setter.
        if (first) {
            shownOnce = true;
            setBackgroundImage(background);
            layoutDialog();
        }
        if (!visible || hiding) {
            visible = true;
            hiding = false;
            slide(showAlignment, true);
        }
        // Window id 0 takes the focus index parked in UiLock.focusState, then resets it to -1 so
        // it is used only once.
        if (id == 0 && UiLock.focusState >= 0) {
            updateFocusables();
            setFocusIndex(UiLock.focusState);
            UiLock.focusState = -1;
        }
        onShow(first);
        repaint();
    }

    public void hide() {
        if (visible) {
            visible = false;
            hiding = true;
            slide(hideAlignment, false);
            repaint();
        }
    }

    /** Starts a slide from (in) or to (out) the edge given by the anchor bits. */
    private void slide(int a, boolean in) {
        int ox = 0, oy = 0;
        // Bit 8 wins over 4, 4 over 16, and 16 over 32. The offset places the window just past
        // that screen edge.
        if ((a & 8) != 0) ox = UiLock.WIDTH - x;
        else if ((a & 4) != 0) ox = -(x + width);
        else if ((a & 16) != 0) oy = -(y + height);
        else if ((a & 32) != 0) oy = UiLock.HEIGHT - y;
        if (in) {
            slideX = ox;
            slideY = oy;
            targetX = targetY = 0;
        } else {
            targetX = ox;
            targetY = oy;
            // With no edge bit there is nothing to slide, so hiding ends at once.
            if (ox == 0 && oy == 0) hiding = false;
        }
    }

    /** One tick of the canvas: slides and the game hook; true when something moved. */
    boolean tick(int dt) {
        boolean moved = slideX != targetX || slideY != targetY;
        if (moved) {
            slideX = step(slideX, targetX);
            slideY = step(slideY, targetY);
            if (hiding && slideX == targetX && slideY == targetY) hiding = false;
        }
        if (visible) updateGame(dt);
        return moved;
    }

    private static int step(int v, int t) {
        // Halves the distance each tick and snaps to the target under 6: from 100 to 0 the offsets
        // run 100, 50, 25, 13, 7, 4, 0.
        int d = (t - v) / 2;
        return Math.abs(t - v) < 6 ? t : v + d;
    }

    /** Closes with a result code: stores it, hides, and fires event 2. */
    public void dismiss(int code) {
        commandId = code;
        // With no hide edge of its own, the window leaves toward the edge it came from.
        if (hideAlignment == 3) hideAlignment = showAlignment;
        hide();
        // The event follows hide, so listeners already see commandId and visible false.
        fireWindowEvent(2);
    }

    void fireWindowEvent(int type) {
        onEvent(type, this, this);
        if (listener != null) listener.onEvent(type, this, this);
    }

    /** A soft key on the top window: event 7 (left) or 8 (right). */
    void onSoftKey(boolean left) {
        fireWindowEvent(left ? 7 : 8);
    }

    /** Called once the window is removed from the screen. */
    void destroy() {
        releaseLabels(content);
        onDestroy();
    }

    private static void releaseLabels(Field f) {
        // Unlike collect, this descends into every Layout, hidden ones too, so each Label in the
        // tree is released.
        if (f instanceof Label) ((Label) f).release();
        else if (f instanceof Layout)
            for (int i = 0; i < ((Layout) f).items.size(); i++) releaseLabels(((Layout) f).getItem(i));
    }

    // ---- hooks

    public void onEvent(int type, Field src, Field dst) {
    }

    /** The focused selectable item with this id was pressed. */
    protected abstract void onSelect(int id);

    protected void onShow(boolean firstTime) {
    }

    protected void onDestroy() {
    }

    /** Called every tick (~50 ms) while the window is visible. */
    protected void updateGame(int dtMs) {
    }

    // ---- focus

    private void collect(Field f) {
        // Hidden fields are skipped with their subtree, and the children of a focusable field are
        // not searched. The order here is the order moveFocus follows.
        if (f == null || !f.visible) return;
        if (f.isFocusable()) focusables.addElement(f);
        else if (f instanceof Layout)
            for (int i = 0; i < ((Layout) f).items.size(); i++) collect(((Layout) f).getItem(i));
    }

    void updateFocusables() {
        Field old = getFocused();
        focusables.removeAllElements();
        collect(content);
        // The same field keeps focus if it was collected again. Otherwise it is unfocused and the
        // index drops to -1 before the fallback, so setFocusIndex sees no old field. Example:
        // focusState 7 with 3 focusables focuses index 2.
        int i = focusables.indexOf(old);
        if (i < 0 && old != null) old.setFocused(false);
        focusIndex = i;
        if (i < 0 && !focusables.isEmpty())
            setFocusIndex(Math.max(0, Math.min(focusState, focusables.size() - 1)));
    }

    public Field getFocused() {
        return focusIndex >= 0 && focusIndex < focusables.size() ? (Field) focusables.elementAt(focusIndex) : null;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    void setFocusIndex(int index) {
        Field old = getFocused();
        // Any out-of-range index clears focus; FocusManager relies on this, stepping indexes until
        // getFocused turns null.
        focusIndex = index >= 0 && index < focusables.size() ? index : -1;
        Field f = getFocused();
        if (old != f) {
            if (old != null) old.setFocused(false);
            if (f != null) {
                f.setFocused(true);
                scrollTo(f);
            }
        }
        if (focusIndex >= 0) focusState = focusIndex;
    }

    /** The id of the focused field, or -1. */
    public int getFocusedId() {
        Field f = getFocused();
        return f != null ? f.getId() : -1;
    }

    /** Runs the select hook for item id. */
    public void selectItem(int id) {
        onSelect(id);
    }

    /** Presses the focusable item at index: the select hook gets its id. */
    public void pressItem(int index) {
        if (index >= 0 && index < focusables.size())
            onSelect(((Field) focusables.elementAt(index)).getId());
    }

    private void scrollTo(Field f) {
        int top = 0;
        // Sums the y offsets up the container chain to get the field's top within the content,
        // then shifts it into the body below the title.
        for (Field p = f; p != null && p != content; p = p.container) top += p.y;
        if (content != null) top += content.y - titleHeight;
        int area = height - titleHeight;
        // Scrolls just enough, with a 2-pixel margin, to bring the field's top or bottom edge into
        // the visible area.
        if (top < scrollY) scrollVertically(top - scrollY - 2);
        else if (top + f.height > scrollY + area) scrollVertically(top + f.height - scrollY - area + 2);
    }

    private boolean moveFocus(int d) {
        // Without focusables the keys scroll 20 pixels per step. Past either end of the list they
        // scroll too, but return false so the key counts as unhandled.
        if (focusables.isEmpty()) {
            scrollVertically(d * 20);
            return true;
        }
        int i = focusIndex + d;
        if (i < 0 || i >= focusables.size()) {
            scrollVertically(d * 20);
            return false;
        }
        setFocusIndex(i);
        return true;
    }

    // ---- input

    /** Default key handling: the focused field first, then focus moves, FIRE selects or sends 7. */
    public boolean onKeyPressed(int key) {
        Field f = getFocused();
        // The focused field gets the key first, so a field that uses arrows keeps them from moving
        // focus.
        if (f != null && f.onKeyPressed(key)) return true;
        switch (key) {
            case Canvas.UP:
            case Canvas.LEFT:
                return moveFocus(-1);
            case Canvas.DOWN:
            case Canvas.RIGHT:
                return moveFocus(1);
            case Canvas.FIRE:
                // FIRE on a non-selectable field, or with nothing focused, acts like the left soft
                // key.
                if (f != null && f.isSelectable()) onSelect(f.getId());
                else fireWindowEvent(7);
                return true;
        }
        return false;
    }

    public boolean onKeyReleased(int key) {
        Field f = getFocused();
        return f != null && f.onKeyReleased(key);
    }

    /** Window-relative; focuses the tapped field, which gets the tap in its own coordinates. */
    public boolean onPointerPressed(int px, int py) {
        lastY = py;
        pressed = null;
        if (content == null || py < titleHeight) return false;
        // Window coordinates become content coordinates by removing the content offset and adding
        // the scroll.
        int lx = px - content.x + scrollX, ly = py - content.y + scrollY;
        Field f = content;
        while (!f.isFocusable()) {
            Field c = f instanceof Layout ? ((Layout) f).childAt(lx, ly) : null;
            if (c == null) return false;
            // Each step moves into the child's coordinates; x also adds the layout's own
            // horizontal scroll.
            lx += ((Layout) f).scrollX - c.x;
            ly -= c.y;
            f = c;
        }
        if (lx < 0 || ly < 0 || lx >= f.width || ly >= f.height) return false;
        int i = focusables.indexOf(f);
        if (i >= 0) setFocusIndex(i);
        pressed = f;
        pressX = px - lx;
        pressY = py - ly;
        // A press the field does not consume selects it, when it is selectable.
        if (!f.onPointerPressed(lx, ly) && f.isSelectable()) onSelect(f.getId());
        return true;
    }

    public boolean onPointerReleased(int px, int py) {
        Field f = pressed;
        pressed = null;
        return f != null && f.onPointerReleased(px - pressX, py - pressY);
    }

    /** Drags the pressed field, or scrolls the content. */
    public boolean onPointerDragged(int px, int py) {
        // Dragging upward gives a positive dy and scrolls the content down: lastY 200 to py 180
        // scrolls by 20.
        int dy = lastY - py;
        lastY = py;
        if (pressed != null && pressed.onPointerDragged(px - pressX, py - pressY)) return true;
        scrollVertically(dy);
        return true;
    }

    // ---- painting

    public void paint(Graphics g) {
        if (background != null) {
            for (int by = 0; by < height; by += background.getHeight())
                for (int bx = 0; bx < width; bx += background.getWidth())
                    background.drawAt(g, bx, by);
        } else {
            g.setColor(backgroundColor != -1 ? backgroundColor : Dimensions.BG_COLOR);
            g.fillRect(0, 0, width, height);
        }
        int frame = frameColor != -1 ? frameColor : FOCUS_COLOR;
        if (titleText != null) {
            g.setColor(frame);
            g.fillRect(0, 0, width, titleHeight);
            g.setColor(0xFFFFFF);
            getFont().drawString(g, width / 2, 4, Graphics.TOP | Graphics.HCENTER, titleText);
        }
        if (content != null) {
            // The clip is narrowed to the body below the title while the content paints and is
            // restored afterwards, so the content cannot draw over the title bar.
            int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
            g.clipRect(0, titleHeight, width, height - titleHeight);
            g.translate(-scrollX, -scrollY);
            paintField(g, content);
            g.translate(scrollX, scrollY);
            g.setClip(cx, cy, cw, ch);
            int area = height - titleHeight, h = content.y - titleHeight + content.height;
            if (h > area && area > 0) {
                g.setColor(frame);
                // Position and length are scaled by area over h: area 500, h 1000 and scrollY 250
                // give a thumb 125 below the title and 250 long, never shorter than 8.
                g.fillRect(width - 3, titleHeight + scrollY * area / h, 3, Math.max(8, area * area / h));
            }
        }
        // A border is drawn only when the window is offset or narrower than the screen.
        if (x > 0 || y > 0 || width < UiLock.WIDTH) {
            g.setColor(frame);
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }
}
