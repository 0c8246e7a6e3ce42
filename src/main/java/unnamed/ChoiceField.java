package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A caption and one of several values, shown as "caption  < value >". LEFT/RIGHT step through the
 * values, FIRE or a tap steps forward (both wrap around); each change sends event 9 to the
 * listener or, without one, to the window.
 */
public class ChoiceField extends Field {
    private final String caption;
    private final String[] values;
    private int selected;

    public ChoiceField(String captionKey, String[] valueKeys, int selected) {
        caption = Language.localize(captionKey);
        values = new String[valueKeys.length];
        for (int i = 0; i < values.length; i++)
            values[i] = Language.localize(valueKeys[i]);
        this.selected = selected;
        setFocusable(true);
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Selects a value without an event (the owner sets it). */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < values.length) {
            selected = index;
            repaint();
        }
    }

    public boolean onKeyPressed(int key) {
        int step = key == Canvas.LEFT ? -1 : key == Canvas.RIGHT || key == Canvas.FIRE ? 1 : 0;
        if (step == 0 || values.length < 2) return false;
        selected = (selected + step + values.length) % values.length;
        repaint();
        fireEvent(9);
        return true;
    }

    /** A tap on the left third steps back, elsewhere forward. */
    public boolean onPointerPressed(int x, int y) {
        return onKeyPressed(x < width / 3 ? Canvas.LEFT : Canvas.RIGHT);
    }

    private int valueWidth() {
        int w = 0;
        for (int i = 0; i < values.length; i++)
            w = Math.max(w, getFont().getStringWidth(values[i]));
        return w + 2 * getFont().getStringWidth("< ");
    }

    protected int getPreferredWidth() {
        return getFont().getStringWidth(caption) + 12 + valueWidth() + padLeft + padRight;
    }

    protected int getPreferredHeight() {
        return getFont().getHeight() + 4 + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Font f = getFont();
        int cy = padTop + (height - padTop - padBottom) / 2, right = width - padRight - 2;
        g.setColor(enabled ? 0xFFFFFF : 0x888888);
        f.drawString(g, padLeft + 2, cy, Graphics.LEFT | Graphics.VCENTER, caption);
        int vw = valueWidth();
        f.drawString(g, right - vw, cy, Graphics.LEFT | Graphics.VCENTER, "<");
        f.drawString(g, right, cy, Graphics.RIGHT | Graphics.VCENTER, ">");
        if (values.length > 0)
            f.drawString(g, right - vw / 2, cy, Graphics.HCENTER | Graphics.VCENTER, values[selected]);
    }
}
