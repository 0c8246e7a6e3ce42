/*
 * Owns the one full-screen canvas and keeps every piece of UI state behind a single static lock.
 * The canvas's own thread sleeps 50 ms at a time and calls tick, while the platform's paint, key
 * and pointer callbacks go through paintAll, onKey and onPointer; each of these holds LOCK.
 * Windows live in three vectors: windows, topmost (kept above windows) and closing (removed
 * windows still sliding out), and the top visible one takes focus, soft keys and input. Registered
 * fields get each pressed key code, and 0 on each tick. Until init has made the canvas, repaint
 * does nothing and no tick runs.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Owner of the display: the one full-screen canvas, the z-ordered window list, painting, key and
 * pointer routing, the ~50 ms tick, and the global UI lock that all UI state is changed under.
 */
public final class UiLock {
    /**
     * BAR_Y is the top of the soft-key bar, which is 640 - 597 = 43 pixels tall; onPointer's BAR_Y
     * + 43 test uses the same height.
     */
    public static final int WIDTH = 360, HEIGHT = 640, BAR_Y = 597;
    /**
     * The tick thread and the platform's event callbacks both synchronize on this object; code
     * outside the class takes it through getLock before touching windows or game state.
     */
    private static final Object LOCK = new Object();
    private static Log log;
    private static Display display;
    private static Surface surface;
    private static BaseScreen root;
    /** Bottom to top; windows registered with flags 1 are kept above the others. */
    private static final Vector windows = new Vector(), topmost = new Vector(), closing = new Vector();
    /**
     * Entries in fields are pruned each time register(Field) runs; entries in permanent are never
     * removed.
     */
    private static final Vector fields = new Vector(), permanent = new Vector();
    static int focusState = -1;
    /**
     * -1 means no command is set. updateTop resets both to -1 whenever the top window changes, so
     * a command set for one window never fires on another.
     */
    private static int leftCommand = -1, rightCommand = -1;
    /**
     * The window that updateTop last marked as focused; comparing against it lets focus flags
     * change only when the top really changes.
     */
    private static GalleryScreen lastTop;

    private UiLock() {
    }

    /** The canvas. */
    private static final class Surface extends Canvas implements Runnable {
        /**
         * Full-screen mode lets paintAll draw its own soft-key bar over the whole 360x640 area.
         */
        Surface() {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            paintAll(g);
        }

        protected void keyPressed(int code) {
            onKey(code, true);
        }

        protected void keyRepeated(int code) {
            // Only negative codes other than the -6/-7 soft keys repeat, so digit keys and held
            // soft keys fire once per press.
            if (code < 0 && code != -6 && code != -7) onKey(code, true);
        }

        protected void keyReleased(int code) {
            onKey(code, false);
        }

        protected void pointerPressed(int x, int y) {
            onPointer(x, y, 0);
        }

        protected void pointerReleased(int x, int y) {
            onPointer(x, y, 1);
        }

        protected void pointerDragged(int x, int y) {
            onPointer(x, y, 2);
        }

        protected void showNotify() {
            requestFullRepaint();
        }

        /**
         * One such thread is started by init; it is the only caller of tick.
         */
        public void run() {
            long last = System.currentTimeMillis();
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread for good; nothing starts a new one.
                    return;
                }
                long now = System.currentTimeMillis();
                // The step is capped at 500 ms so a long stall does not make animations jump; a
                // 2000 ms gap is passed on as tick(500).
                tick((int) Math.min(now - last, 500));
                last = now;
            }
        }
    }

    public static Object getLock() {
        return LOCK;
    }

    /** The one log; it exists before init. */
    public static Loggable getLogger() {
        synchronized (LOCK) {
            // Made lazily under the lock, so logging works before init has run.
            if (log == null) log = new Log();
            return log;
        }
    }

    /** Creates the canvas for the MIDlet, shows it and starts the tick. */
    public static Canvas init(MIDlet midlet) {
        synchronized (LOCK) {
            display = Display.getDisplay(midlet);
            // Only the first init creates the canvas and its tick thread; a later init reuses both
            // and just makes the canvas current on the new Display.
            if (surface == null) {
                surface = new Surface();
                Thread t = new Thread(surface);
                t.start();
            }
            display.setCurrent(surface);
            return surface;
        }
    }

    /** The full-screen root; painted last (it has no background), over the soft-key bar. */
    public static void setRoot(BaseScreen screen) {
        synchronized (LOCK) {
            root = screen;
            // The root is laid out before the repaint request, and the repaint is asked for
            // outside the lock.
            if (root != null) root.layoutContent(WIDTH);
        }
        repaint();
    }

    public static boolean hasPointerEvents() {
        return surface != null && surface.hasPointerEvents();
    }

    public static int getScreenWidth() {
        return WIDTH;
    }

    public static int getScreenHeight() {
        return HEIGHT;
    }

    public static void show(Displayable d) {
        if (display != null) display.setCurrent(d);
    }

    public static void resume() {
        // Returns the display to the canvas after show has put some other Displayable up.
        if (display != null && surface != null) display.setCurrent(surface);
        requestFullRepaint();
    }

    public static void requestFullRepaint() {
        synchronized (LOCK) {
            if (root != null) root.layoutContent(WIDTH);
            // Every listed window refreshes, whether or not it is marked dirty; topmost and
            // closing windows are not included.
            for (int i = 0; i < windows.size(); i++) ((GalleryScreen) windows.elementAt(i)).refreshContent();
        }
        repaint();
    }

    public static void repaint() {
        repaint(0, 0, WIDTH, HEIGHT);
    }

    public static void repaint(int x, int y, int w, int h) {
        try {
            if (surface != null) surface.repaint(x, y, w, h);
        } catch (RuntimeException e) {
            // the host's paint queue can trip over its own dispatcher (seen at start-up); the next tick repaints
        }
    }

    // ---- windows

    public static void addWindow(GalleryScreen w, int id, int flags) {
        synchronized (LOCK) {
            // Taking the window out of all three vectors first makes a repeated add harmless, lets
            // a window move between layers, and pulls a window back out of closing if it was still
            // sliding out.
            windows.removeElement(w);
            topmost.removeElement(w);
            closing.removeElement(w);
            w.removed = false;
            ((flags & 1) != 0 ? topmost : windows).addElement(w);
        }
    }

    /** Takes the window off the screen (after its slide out) and runs its destroy hook. */
    public static void removeWindow(GalleryScreen w) {
        synchronized (LOCK) {
            // The non-short-circuit | tries both vectors; destroy runs only when the window was
            // actually listed, so a second remove does nothing. A window still hiding goes to
            // closing so tick and paint keep running its slide-out.
            if (windows.removeElement(w) | topmost.removeElement(w)) {
                if (w.hiding) closing.addElement(w);
                w.destroy();
            }
        }
        repaint();
    }

    public static void bringToFront(GalleryScreen w) {
        synchronized (LOCK) {
            // The window stays in its own layer and moves to the end of that vector, which is the
            // top of the layer.
            Vector v = topmost.contains(w) ? topmost : windows;
            v.removeElement(w);
            v.addElement(w);
        }
        repaint();
    }

    public static void setFocusState(int state) {
        focusState = state;
    }

    /** The top visible window, which gets the keys. */
    static GalleryScreen getTop() {
        // topmost is searched before windows, each from its end down, and the first visible window
        // wins; closing windows are never the top.
        for (int k = 1; k >= 0; k--) {
            Vector v = k == 1 ? topmost : windows;
            for (int i = v.size() - 1; i >= 0; i--) {
                GalleryScreen w = (GalleryScreen) v.elementAt(i);
                if (w.visible) return w;
            }
        }
        return null;
    }

    private static GalleryScreen updateTop() {
        GalleryScreen top = getTop();
        // Focus flags and the soft-key commands change only when the top window is a different
        // object from last time.
        if (top != lastTop) {
            if (lastTop != null) lastTop.focused = false;
            if (top != null) top.focused = true;
            lastTop = top;
            leftCommand = rightCommand = -1;
        }
        return top;
    }

    /** The command ids the soft keys send to the current top window instead of 7 and 8. */
    public static void setLeftCommand(int cmd) {
        leftCommand = cmd;
    }

    public static void setRightCommand(int cmd) {
        rightCommand = cmd;
    }

    /** A field that gets every key code (and 0 on every tick) through onKeyAction; flags 1 = for good. */
    public static void register(Field f, int id, int flags) {
        synchronized (LOCK) {
            f.setId(id);
            // Bit 1 of flags picks the permanent list; otherwise the field joins the window-bound
            // list.
            Vector v = (flags & 1) != 0 ? permanent : fields;
            if (!v.contains(f)) v.addElement(f);
        }
    }

    /** Registers a field of a window for keys and ticks while its window is on the screen. */
    public static void register(Field f) {
        synchronized (LOCK) {
            // The walk runs backwards so removeElementAt does not skip an entry; a field goes when
            // its screen is null or no longer in windows or topmost.
            for (int i = fields.size() - 1; i >= 0; i--) {
                GalleryScreen s = ((Field) fields.elementAt(i)).screen;
                if (s == null || !(windows.contains(s) || topmost.contains(s))) fields.removeElementAt(i);
            }
            if (!fields.contains(f)) fields.addElement(f);
        }
    }

    private static void notifyFields(int code) {
        // Permanent fields hear the code before window fields; each call is caught on its own, so
        // one failing field does not stop the rest.
        for (int k = 0; k < 2; k++) {
            Vector v = k == 0 ? permanent : fields;
            for (int i = 0; i < v.size(); i++) {
                try {
                    ((Field) v.elementAt(i)).onKeyAction(code);
                } catch (Throwable t) {
                    getLogger().error("onKeyAction: " + t);
                }
            }
        }
    }

    // ---- input

    private static boolean isSoftKey(int code, boolean left) {
        return left ? code == -6 || code == -21 || code == 21 : code == -7 || code == -22 || code == 22;
    }

    /** The soft-key labels of a set: {left, right}, null where the key does nothing. */
    static String[] softKeyLabels(int mode) {
        // The strings are Language keys that paintSoftKeys resolves; a null side does nothing
        // unless a command is set or the window is a Dialog.
        switch (mode) {
            case -10: return new String[]{"_ok", "_cancel"};
            case -12: return new String[]{"_ok", null};
            case -14: return new String[]{null, "_back"};
            case -21: return new String[]{"_save", "_back"};
            default: return new String[]{"_select", "_back"};
        }
    }

    static void onKey(int code, boolean pressed) {
        try {
            synchronized (LOCK) {
                // Fields hear the press before the window lookup, so they get it even when no
                // window is showing; releases are not passed to them.
                if (pressed) notifyFields(code);
                GalleryScreen w = updateTop();
                if (w == null) return;
                boolean left = isSoftKey(code, true);
                if (left || isSoftKey(code, false)) {
                    // Soft keys never reach onKeyPressed; their release is swallowed.
                    if (pressed) softKey(w, left);
                    return;
                }
                int k = code;
                // Digits, star and pound pass through as raw codes; any other code becomes its
                // game action when the canvas maps it, and stays raw when the mapping is 0 or
                // throws.
                if (!(code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9 || code == Canvas.KEY_STAR || code == Canvas.KEY_POUND)) {
                    int ga = 0;
                    try {
                        ga = surface.getGameAction(code);
                    } catch (Exception e) {
                    }
                    if (ga != 0) k = ga;
                }
                if (pressed) w.onKeyPressed(k);
                else w.onKeyReleased(k);
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed so the event thread survives; the repaint below
            // still runs.
            getLogger().error("key " + code + ": " + t);
            t.printStackTrace();
        }
        repaint();
    }

    private static void softKey(GalleryScreen w, boolean left) {
        // A command set through setLeftCommand or setRightCommand wins over the window's own
        // soft-key handling.
        int cmd = left ? leftCommand : rightCommand;
        if (cmd != -1) {
            w.fireWindowEvent(cmd);
            return;
        }
        // With no command, onSoftKey runs only for a side that has a label in the window's mode; a
        // Dialog gets both sides regardless.
        if (softKeyLabels(w.softKeyMode)[left ? 0 : 1] != null || w instanceof Dialog)
            w.onSoftKey(left);
    }

    static void onPointer(int px, int py, int kind) {
        try {
            synchronized (LOCK) {
                GalleryScreen w = updateTop();
                if (w == null) return;
                // A tap at or below y 597 acts as a soft key only when the window ends at or above
                // the screen's bottom edge (597 + 43 = 640); x below 180 is the left key, so a
                // press at (200, 610) is the right one. Releases and drags in the bar are dropped.
                if (py >= BAR_Y && w.y + w.height <= BAR_Y + 43) {
                    if (kind == 0) softKey(w, px < WIDTH / 2);
                    return;
                }
                // Input coordinates are relative to the window's x and y; the slide offsets used
                // in painting are ignored here.
                int lx = px - w.x, ly = py - w.y;
                if (kind == 0) {
                    // A press counts only inside the window's bounds; releases and drags are
                    // passed on even outside it, so a drag that leaves the window still ends.
                    if (lx >= 0 && ly >= 0 && lx < w.width && ly < w.height) w.onPointerPressed(lx, ly);
                } else if (kind == 1) w.onPointerReleased(lx, ly);
                else w.onPointerDragged(lx, ly);
            }
        } catch (Throwable t) {
            getLogger().error("pointer: " + t);
            t.printStackTrace();
        }
        repaint();
    }

    static void tick(int dt) {
        boolean moved = false;
        try {
            synchronized (LOCK) {
                notifyFields(0);
                // Order is windows, then topmost, then closing.
                for (int k = 0; k < 3; k++) {
                    Vector v = k == 0 ? windows : k == 1 ? topmost : closing;
                    // The walk runs backwards and checks the index because a window's tick may
                    // remove windows and shrink the vector under the loop.
                    for (int i = v.size() - 1; i >= 0; i--) {
                        if (i >= v.size()) continue;
                        GalleryScreen w = (GalleryScreen) v.elementAt(i);
                        moved |= w.tick(dt);
                        // A closing window is dropped once its slide-out has ended.
                        if (k == 2 && !w.hiding) v.removeElement(w);
                    }
                }
                // Focus is recomputed after the ticks, since they may have changed which windows
                // are visible.
                updateTop();
            }
        } catch (Throwable t) {
            getLogger().error("tick: " + t);
            t.printStackTrace();
        }
        // Nothing is repainted when no window reported movement.
        if (moved) repaint();
    }

    // ---- painting

    static void paintAll(Graphics g) {
        // Painting under the lock keeps the tick thread from changing the window lists in
        // mid-paint.
        synchronized (LOCK) {
            try {
                g.setColor(Dimensions.BG_COLOR);
                g.fillRect(0, 0, WIDTH, HEIGHT);
                // Layer order: normal windows, then closing ones sliding out, then topmost, then
                // the soft-key bar, then the root.
                paintWindows(g, windows);
                paintWindows(g, closing);
                paintWindows(g, topmost);
                GalleryScreen top = updateTop();
                if (top != null) paintSoftKeys(g, top);
                if (root != null) root.paint(g); // last: MainScreen's report marker sits in the soft-key bar
            } catch (Throwable t) {
                getLogger().error("paint: " + t);
                t.printStackTrace();
            }
        }
    }

    private static void paintWindows(Graphics g, Vector v) {
        // The clip is saved once and restored after each window, because clipRect can only narrow
        // it.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = 0; i < v.size(); i++) {
            GalleryScreen w = (GalleryScreen) v.elementAt(i);
            // A hiding window is still painted so its slide-out shows.
            if (!w.visible && !w.hiding) continue;
            if (w.dirty) w.refreshContent();
            // The slide offsets move only what is drawn; hit testing in onPointer uses x and y
            // alone.
            int wx = w.x + w.slideX, wy = w.y + w.slideY;
            g.translate(wx, wy);
            g.clipRect(0, 0, w.width, w.height);
            // A window lying wholly outside the clip is skipped.
            if (g.getClipWidth() > 0 && g.getClipHeight() > 0) w.paint(g);
            g.translate(-wx, -wy);
            g.setClip(cx, cy, cw, ch);
        }
    }

    private static void paintSoftKeys(Graphics g, GalleryScreen top) {
        String[] l = softKeyLabels(top.softKeyMode);
        Font f = Font.getDefault();
        g.setColor(Dimensions.BG_COLOR);
        g.fillRect(0, BAR_Y, WIDTH, HEIGHT - BAR_Y);
        g.setColor(Field.FOCUS_COLOR);
        g.drawLine(0, BAR_Y, WIDTH, BAR_Y);
        g.setColor(0xFFFFFF);
        // 597 + 43 / 2 = 618, the vertical middle of the bar.
        int ty = BAR_Y + (HEIGHT - BAR_Y) / 2;
        // A side with a command but no label in the mode draws the "_back" text.
        if (l[0] != null || leftCommand != -1)
            f.drawString(g, 8, ty, Graphics.LEFT | Graphics.VCENTER, Language.getText(l[0] != null ? l[0] : "_back"));
        if (l[1] != null || rightCommand != -1)
            f.drawString(g, WIDTH - 8, ty, Graphics.RIGHT | Graphics.VCENTER, Language.getText(l[1] != null ? l[1] : "_back"));
    }
}
