package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A tick box with a text. FIRE or a tap toggles it (unless toggleOnClick is off); every change of
 * the state, also by setChecked, sends event 9 to its listener or, without one, to its window.
 */
public class CheckBox extends Field {
    public boolean toggleOnClick = true;
    private final Label text;
    private boolean checked;
    private int boxColor = 0xFFFFFF;

    public CheckBox(String key) {
        text = new Label(key);
        setFocusable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        repaint();
        fireEvent(9);
    }

    public void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
    }

    /** The colour of the box; the text stands on the container's background. */
    public void setBackgroundColor(int rgb) {
        boxColor = rgb;
    }

    public boolean onKeyPressed(int key) {
        if (key != Canvas.FIRE || !toggleOnClick) return false;
        setChecked(!checked);
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        return onKeyPressed(Canvas.FIRE);
    }

    private int boxSize() {
        return getFont().getHeight() - 2;
    }

    protected int getPreferredWidth() {
        int tw = text.getLabel().length() > 0 ? 4 + text.getPreferredWidth() : 0;
        return boxSize() + tw + padLeft + padRight + 2;
    }

    protected int getPreferredHeight() {
        return getFont().getHeight() + 2 + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        int s = boxSize(), bx = padLeft + 1;
        int by = padTop + (height - padTop - padBottom - s) / 2;
        g.setColor(enabled ? boxColor : 0x888888);
        g.fillRect(bx, by, s, s);
        g.setColor(focused ? FOCUS_FRAME : 0x103958);
        g.drawRect(bx, by, s - 1, s - 1);
        if (checked) {
            g.setColor(0x103958);
            for (int i = 0; i < 2; i++) {
                g.drawLine(bx + 3, by + s / 2 + i, bx + s / 2 - 1, by + s - 4 + i);
                g.drawLine(bx + s / 2 - 1, by + s - 4 + i, bx + s - 3, by + 3 + i);
            }
        }
        text.setPosition(bx + s + 4, padTop);
        text.width = width - text.x - padRight;
        text.height = height - padTop - padBottom;
        text.align = 6;
        text.enabled = enabled;
        paintField(g, text);
    }
}
