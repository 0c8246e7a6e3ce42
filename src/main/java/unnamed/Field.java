package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base widget. x, y are relative to the container (a window's are screen coordinates); paint gets
 * g translated to the field's top-left and clipped to its size. Sizes include the padding.
 */
public class Field {
    static final int FOCUS_COLOR = 0x4488BB;
    static final int FOCUS_FRAME = 0xE35B1B;

    public int x, y, width, height;
    public Layout container;
    public GalleryScreen screen;
    /** Has the key focus (for a window: it is the top window). */
    public boolean focused;

    int id = -1;
    int align;
    boolean visible = true, focusable, selectable, enabled = true;
    boolean fixedWidth, fixedHeight;
    ItemListener listener;
    Font font;
    int backgroundColor = -1, frameColor = -1;
    int padLeft, padTop, padRight, padBottom;

    public Field() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Graphics anchor bits: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM. */
    public void setAlign(int align) {
        this.align = align;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /** Selectable items take the focus too. */
    public boolean isFocusable() {
        return (focusable || selectable) && visible && enabled;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Fixes the width; a negative width lets the layout compute it again. */
    public void setWidth(int width) {
        fixedWidth = width >= 0;
        if (fixedWidth) this.width = width;
    }

    public void setHeight(int height) {
        fixedHeight = height >= 0;
        if (fixedHeight) this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public int getExtraWidth() {
        return padLeft + padRight;
    }

    public int getExtraHeight() {
        return padTop + padBottom;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public ItemListener getListener() {
        return listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font != null ? font : Font.getDefault();
    }

    public void setBackgroundColor(int rgb) {
        backgroundColor = rgb;
    }

    public void setFrameColor(int rgb) {
        frameColor = rgb;
    }

    /** Inner insets: left, top, right, bottom. */
    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    /** Gives the field its preferred size. */
    public void pack() {
        layout(0);
    }

    /** Sets the width (preferred, at most maxWidth when > 0, unless fixed), lays out, then sets the height. */
    public void layout(int maxWidth) {
        if (!fixedWidth) {
            int w = getPreferredWidth();
            width = maxWidth > 0 && w > maxWidth ? maxWidth : w;
        }
        doLayout();
        if (!fixedHeight)
            height = getPreferredHeight();
    }

    /** Places the children; nothing for a plain field. */
    public void doLayout() {
    }

    protected int getPreferredWidth() {
        return padLeft + padRight;
    }

    /** May read width, which is set before it is called. */
    protected int getPreferredHeight() {
        return padTop + padBottom;
    }

    /** Background, frame and focus mark. */
    public void paint(Graphics g) {
        if (focused && isFocusable() && (selectable || !(this instanceof Label))) {
            g.setColor(FOCUS_COLOR);
            g.fillRect(0, 0, width, height);
            g.setColor(FOCUS_FRAME);
            g.drawRect(0, 0, width - 1, height - 1);
            return;
        }
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, width, height);
        }
        if (frameColor != -1) {
            g.setColor(frameColor);
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /** Paints f translated to its position and clipped to its bounds. */
    static void paintField(Graphics g, Field f) {
        if (!f.visible || f.width <= 0 || f.height <= 0) return;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(f.x, f.y);
        g.clipRect(0, 0, f.width, f.height);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
            f.paint(g);
        g.translate(-f.x, -f.y);
        g.setClip(cx, cy, cw, ch);
    }

    /** Horizontal offset of a part of size w inside space by the anchor bits. */
    static int alignX(int anchor, int space, int w) {
        return (anchor & 8) != 0 ? space - w : (anchor & 4) == 0 && (anchor & 1) != 0 ? (space - w) / 2 : 0;
    }

    static int alignY(int anchor, int space, int h) {
        return (anchor & 32) != 0 ? space - h : (anchor & 16) == 0 && (anchor & 2) != 0 ? (space - h) / 2 : 0;
    }

    /** Sends the event to the listener, or without one to the owning window. */
    protected void fireEvent(int type) {
        if (listener != null)
            listener.onEvent(type, this, this);
        else if (screen != null && screen != this)
            screen.onEvent(type, this, this);
    }

    public GalleryScreen getScreen() {
        return screen;
    }

    void setScreen(GalleryScreen screen) {
        this.screen = screen;
    }

    void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            onFocusChanged(focused);
            repaint();
        }
    }

    protected void onFocusChanged(boolean focused) {
    }

    /** Key (code for digits, game action otherwise); true when consumed. */
    public boolean onKeyPressed(int key) {
        return false;
    }

    public boolean onKeyReleased(int key) {
        return false;
    }

    /** Pointer in field-relative coordinates; true when consumed. */
    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    /** Key hook of fields registered with UiLock.register (0 on every tick). */
    protected void onKeyAction(int keyCode) {
    }

    /** Moves the content of a scrolling container; a plain field has nothing to scroll. */
    public void scrollHorizontally(int dx) {
    }

    public void repaint() {
        UiLock.repaint();
    }

    /** The owning window lays its content out again before it is painted next. */
    public void invalidate() {
        if (screen != null) screen.dirty = true;
        UiLock.repaint();
    }

    /** Repaints a field-relative rectangle. */
    public void setDirtyRect(int x, int y, int w, int h) {
        int ax = x, ay = y;
        for (Field f = this; f != null; f = f.container) {
            ax += f.x;
            ay += f.y;
            if (f.container == null && f.screen != null && f.screen != f) {
                ax += f.screen.x;
                ay += f.screen.y + f.screen.contentOffsetY();
            }
        }
        UiLock.repaint(ax, ay, w, h);
    }
}
