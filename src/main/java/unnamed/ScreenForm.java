package unnamed;

/**
 * A form of fixed cells. Column and row sizes: pixels (> 0), percent (-1..-100) of the width or of
 * the window's height, a share of the rest (-200) or the largest cell (-201). A field fills the
 * height of a share row; its alignment places it in the cell. The form itself never takes the focus: its cells do, in the order they were added.
 */
public class ScreenForm extends Layout {
    private final int[] colSizes, rowSizes;
    private final Field[][] cells;
    private int columnGap, rowGap, inset;

    public ScreenForm(int[] colSizes, int[] rowSizes) {
        this.colSizes = colSizes;
        this.rowSizes = rowSizes;
        cells = new Field[rowSizes.length][colSizes.length];
    }

    /** Puts field into a cell, in place of what was there; the focus order follows the cells. */
    public void add(Field field, int col, int row) {
        if (cells[row][col] != null) remove(cells[row][col]);
        int pos = 0;
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < colSizes.length; c++)
                if ((r < row || r == row && c < col) && cells[r][c] != null) pos++;
        cells[row][col] = field;
        add(field);
        items.removeElement(field);
        items.insertElementAt(field, pos);
        if (screen != null) screen.refreshContent();
    }

    /** Gaps between columns and between rows, and the inset of every field in its cell. */
    public void setSpacing(int columnGap, int rowGap, int inset) {
        this.columnGap = columnGap;
        this.rowGap = rowGap;
        this.inset = inset;
    }

    public boolean isFocusable() {
        return false;
    }

    private static int[] sizes(int[] codes, int space, int gap, int[] largest) {
        int[] s = new int[codes.length];
        int rest = space - gap * (codes.length - 1), shares = 0;
        for (int i = 0; i < codes.length; i++) {
            int c = codes[i];
            s[i] = c > 0 ? c : c >= -100 ? space * -c / 100 : c == -201 ? largest[i] : 0;
            if (c == -200) shares++;
            rest -= s[i];
        }
        for (int i = 0; i < codes.length; i++)
            if (codes[i] == -200) s[i] = Math.max(rest / shares, 0);
        return s;
    }

    public void doLayout() {
        int nc = colSizes.length, nr = rowSizes.length, iw = width - padLeft - padRight;
        int[] widest = new int[nc], tallest = new int[nr];
        for (int r = 0; r < nr; r++)
            for (int c = 0; c < nc; c++)
                if (cells[r][c] != null && cells[r][c].visible)
                    widest[c] = Math.max(widest[c], prefWidth(cells[r][c]) + 2 * inset);
        int[] cw = sizes(colSizes, iw, columnGap, widest);
        for (int r = 0; r < nr; r++)
            for (int c = 0; c < nc; c++) {
                Field f = cells[r][c];
                if (f == null || !f.visible) continue;
                f.layout(cw[c] - 2 * inset);
                tallest[r] = Math.max(tallest[r], f.height + 2 * inset);
            }
        int ih = fixedHeight ? height : screen != null
                ? screen.height - screen.titleHeight - screen.padTop - screen.padBottom - 4 : 0;
        int[] rh = sizes(rowSizes, ih - padTop - padBottom, rowGap, tallest);
        for (int r = 0, y = padTop; r < nr; y += rh[r++] + rowGap)
            for (int c = 0, x = padLeft; c < nc; x += cw[c++] + columnGap) {
                Field f = cells[r][c];
                if (f == null || !f.visible) continue;
                int w = cw[c] - 2 * inset, h = rh[r] - 2 * inset;
                if (rowSizes[r] == -200 && !f.fixedHeight) {
                    f.height = h;
                    f.doLayout();
                }
                f.x = x + inset + alignX(f.align, w, f.width);
                f.y = y + inset + alignY(f.align, h, f.height);
            }
    }
}
