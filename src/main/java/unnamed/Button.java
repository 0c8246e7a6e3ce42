package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A push button with a text label. FIRE, a tap or press() pushes it; releasing it sends event 1
 * with the button as source and target, to its listener or, without one, to its window.
 */
public class Button extends Field {
    static final int FACE = 0x4882A4, PUSHED = 0x225D7E;

    public Label label;
    private boolean pressed;

    public Button(String key) {
        label = new Label(key);
        label.setAlign(3);
        setFocusable(true);
        prepare();
    }

    public void setFont(Font font) {
        super.setFont(font);
        label.setFont(font);
        prepare();
    }

    /** Releases a pushed state and sizes the button to its label (a fixed size stays). */
    public void prepare() {
        pressed = false;
        pack();
    }

    public void press() {
        if (enabled && !pressed) {
            pressed = true;
            repaint();
        }
    }

    /** Completes a press: the click is reported as event 1. */
    public void release() {
        if (pressed) {
            pressed = false;
            repaint();
            fireEvent(1);
        }
    }

    public boolean onKeyPressed(int key) {
        if (key != Canvas.FIRE) return false;
        press();
        return true;
    }

    public boolean onKeyReleased(int key) {
        if (key != Canvas.FIRE) return false;
        release();
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        press();
        return true;
    }

    public boolean onPointerReleased(int x, int y) {
        release();
        return true;
    }

    protected int getPreferredWidth() {
        return label.getPreferredWidth() + 16 + padLeft + padRight;
    }

    protected int getPreferredHeight() {
        return label.getFont().getHeight() + 10 + padTop + padBottom;
    }

    public void paint(Graphics g) {
        int w = width - padLeft - padRight, h = height - padTop - padBottom;
        g.setColor(!enabled ? 0x667788 : pressed ? PUSHED : focused ? FOCUS_COLOR : FACE);
        g.fillRoundRect(padLeft, padTop, w - 1, h - 1, 8, 8);
        g.setColor(focused ? FOCUS_FRAME : 0xDDDDDD);
        g.drawRoundRect(padLeft, padTop, w - 1, h - 1, 8, 8);
        label.enabled = enabled;
        label.setPosition(padLeft + (pressed ? 1 : 0), padTop + (pressed ? 1 : 0));
        label.width = w;
        label.height = h;
        paintField(g, label);
    }
}
