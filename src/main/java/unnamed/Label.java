/*
 * Shows localised text in one colour, grey when disabled, split at newlines and, with wrapping on,
 * at word boundaries to fit the inner width. getLines caches the split for one width, and sizing
 * and painting both use that cache.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/** Text, localised (every _key token is replaced); wraps at word boundaries when wrapping is on. */
public class Label extends Field {
    public int color = 0xFFFFFF;
    String text = "";
    boolean wrapping;
    private String[] lines;
    private int linesWidth = -1;

    public Label(String key) {
        setLabel(key);
    }

    /** An empty label. */
    public Label(byte empty) {
    }

    public void setLabel(String key) {
        // A null key yields empty text, and any cached lines are dropped.
        text = key == null ? "" : Language.localize(key);
        lines = null;
        invalidate();
    }

    public String getLabel() {
        return text;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
        lines = null;
    }

    /** The text broken into lines for an inner width. */
    String[] getLines(int w) {
        if (lines != null && linesWidth == w) return lines;
        Font f = getFont();
        Vector v = new Vector();
        int start = 0;
        // The <= lets empty text, or text ending in a newline, add one empty line.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = text.substring(start, nl < 0 ? text.length() : nl);
            while (wrapping && w > 0 && f.getStringWidth(para) > w) {
                int lo = 1, hi = para.length();
                // Binary search for lo, the longest prefix no wider than w; lo is at least 1, so
                // even a character wider than w makes progress.
                while (lo < hi) {
                    int mid = (lo + hi + 1) / 2;
                    if (f.getStringWidth(para.substring(0, mid)) <= w) lo = mid;
                    else hi = mid - 1;
                }
                int cut = lo;
                int sp = para.lastIndexOf(' ', cut);
                // The cut moves back to the last space at or before it when one exists past index
                // 0: "hello world" with room for 9 characters cuts at 5, giving "hello" and then
                // "world".
                if (sp > 0 && cut < para.length()) cut = sp;
                v.addElement(para.substring(0, cut));
                para = para.substring(cut).trim();
            }
            v.addElement(para);
            if (nl < 0) break;
            start = nl + 1;
        }
        lines = new String[v.size()];
        v.copyInto(lines);
        linesWidth = w;
        return lines;
    }

    protected int getPreferredWidth() {
        // A width of -1 turns wrapping off, so this measures the longest unwrapped line; it also
        // replaces the cache, which the next paint rebuilds.
        String[] l = getLines(-1);
        int w = 0;
        for (int i = 0; i < l.length; i++) w = Math.max(w, getFont().getStringWidth(l[i]));
        // The 2 extra pixels match the 1-pixel inset on each side used in paint.
        return w + padLeft + padRight + 2;
    }

    protected int getPreferredHeight() {
        return getLines(width - padLeft - padRight - 2).length * getFont().getHeight() + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        int iw = width - padLeft - padRight - 2;
        String[] l = getLines(iw);
        Font f = getFont();
        int lh = f.getHeight();
        int ty = padTop + alignY(align, height - padTop - padBottom, l.length * lh);
        g.setColor(enabled ? color : 0x888888);
        for (int i = 0; i < l.length; i++, ty += lh)
            f.drawString(g, padLeft + 1 + alignX(align, iw, f.getStringWidth(l[i])), ty, Graphics.TOP | Graphics.LEFT, l[i]);
    }

    /** Frees what the label holds when its window is destroyed. */
    protected void release() {
    }

    /** Called when the label is removed from its container. */
    protected void detach() {
    }
}
