/*
 * Lays visible fields one under another at the inner width, each aligned sideways, with spacing
 * between them; hidden fields take no room.
 */
package unnamed;

/** Vertical stack of fields, each placed left, centred or right by its alignment. */
public class Padding extends Layout {
    public Padding() {
    }

    protected int getPreferredHeight() {
        int h = padTop, n = 0;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            if (!f.visible) continue;
            // Spacing goes only between visible fields: heights 10, 20 and 30 with spacing 2 give
            // padTop + 64 + padBottom.
            h += (n++ > 0 ? spacing : 0) + f.height;
        }
        return h + padBottom;
    }

    public void doLayout() {
        int iw = width - padLeft - padRight, cy = padTop;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            if (!f.visible) continue;
            f.layout(iw);
            f.x = padLeft + alignX(f.align, iw, f.width);
            f.y = cy;
            cy += f.height + spacing;
        }
    }
}
