/*
 * Wraps an lcdui font for measuring and drawing text. Null strings measure 0 and draw nothing. A
 * VCENTER anchor, which lcdui drawString does not accept, becomes a TOP anchor on a shifted y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A text font that draws with an lcdui system font; anchors as in Graphics, VCENTER allowed. */
public final class Font {
    private static Font defaultFont;
    private final javax.microedition.lcdui.Font font;

    public Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    public static Font getDefault() {
        if (defaultFont == null)
            defaultFont = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                    javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM));
        return defaultFont;
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int getStringWidth(String s) {
        return s == null ? 0 : font.stringWidth(s);
    }

    public final void drawString(Graphics g, int x, int y, int anchor, String s) {
        if (s == null) return;
        if (anchor == 0) anchor = Graphics.TOP | Graphics.LEFT;
        if ((anchor & Graphics.VCENTER) != 0) {
            // Example: a font height of 20 moves y up by 10, so the middle of the text sits on the
            // given y.
            y -= font.getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        // A missing vertical or horizontal part defaults to TOP or LEFT, so an anchor naming one
        // axis still forms the full pair lcdui expects.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) anchor |= Graphics.TOP;
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) anchor |= Graphics.LEFT;
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }
}
