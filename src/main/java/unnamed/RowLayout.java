/*
 * Places visible fields left to right, starting a new line when the next field would overflow the
 * inner width, and aligns each finished line vertically within its tallest field. The preferred
 * width is one line's widths and gaps, or 360 when filled.
 */
package unnamed;

/** Horizontal row of fields; wraps to a new line when the row is full (unless wrapping is off). */
public class RowLayout extends Layout {
    boolean wrapping = true;

    public RowLayout() {
    }

    public RowLayout(int spacing) {
        this.spacing = spacing;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    protected int getPreferredWidth() {
        if (filled) return 360;
        int w = padLeft + padRight, n = 0;
        for (int i = 0; i < items.size(); i++) {
            Field f = getItem(i);
            // Spacing goes only between visible fields: three fields of width 50 with spacing 20
            // and no padding give 190.
            if (f.visible) w += (n++ > 0 ? spacing : 0) + prefWidth(f);
        }
        return w;
    }

    public void doLayout() {
        int iw = width - padLeft - padRight, cx = 0, cy = padTop, lineStart = 0, lineH = 0;
        // Runs one step past the last item, with f null, so the final line is aligned too.
        for (int i = 0; i <= items.size(); i++) {
            Field f = i < items.size() ? getItem(i) : null;
            if (f != null) {
                if (!f.visible) continue;
                f.layout(wrapping ? iw : Math.max(1, iw - cx));
                // A line's first field is always placed even if wider than the line; with wrapping
                // off all fields share one line.
                if (!wrapping || cx == 0 || cx + f.width <= iw) {
                    f.x = padLeft + cx;
                    cx += f.width + spacing;
                    lineH = Math.max(lineH, f.height);
                    continue;
                }
            }
            // the line from lineStart to i is complete: align its fields vertically
            for (int j = lineStart; j < i; j++) {
                Field l = getItem(j);
                if (l.visible) l.y = cy + alignY(l.align, lineH, l.height);
            }
            if (f == null) break;
            cy += lineH + spacing;
            lineStart = i;
            f.x = padLeft;
            cx = f.width + spacing;
            lineH = f.height;
        }
    }
}
