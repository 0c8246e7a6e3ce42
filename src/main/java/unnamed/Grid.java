/*
 * Lays out fields in columns and rows, sizes the columns in doLayout, and paints an optional fixed
 * header above a clipped, scrollable body. Rows are kept as three parallel vectors: cells, size
 * and per-cell backgrounds. init, addRow and removeRow change all three together. The two Model
 * objects can override a column's x and width for body or header cells. Column bounds exist only
 * after doLayout, so place and paint draw no cells before it. Keys and taps go through
 * setFocusedRow, which scrolls the row into view and reports it, while activation reports event 10
 * through send.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A table of fields. Column sizes: pixels (> 0), percent of the width (-1..-100), a share of the
 * rest (-200) or the widest cell (-201); rows are as high as setRowHeight, or their tallest cell.
 * An optional header row stays on top while the rows scroll. UP/DOWN or a tap select a row (event
 * 11), FIRE or a tap on the selected row activates it (event 10); both go to the listener (or the
 * window) with the row's first cell as target.
 */
public class Grid extends Field {
    /**
     * model holds overrides for body cells and header those for header cells; place picks one by
     * checking whether the field is its column's header.
     */
    public final Model model, header;
    /**
     * initialRows are the row sizes that init restores each time it empties the grid.
     */
    private final int[] colSizes, initialRows;
    /**
     * Computed column x and width, null until the first doLayout.
     */
    private int[] colX, colW;
    /**
     * Parallel vectors indexed by row: a Field[] of cells, an Integer size (positive pixels,
     * otherwise automatic) and an int[] of cell backgrounds where -1 means unfilled.
     */
    private final Vector rows = new Vector(), rowSizes = new Vector(), rowColors = new Vector();
    private final Field[] headers;
    private final int[] headerColors;
    /**
     * Extra x and y offsets per cell from setBounds, applied only while painting.
     */
    private final Hashtable offsets = new Hashtable();
    /**
     * -1 means unset for the row height, background and selection; pressRow is -1 when the last
     * press hit no row.
     */
    private int rowHeight = -1, background = -1, selected = -1, scrollY, pressY, pressRow = -1;
    private boolean scroll, border, showHeader, dragged;

    /** Column bounds fixed by the owner; a width of 0 keeps the computed bounds. */
    public final class Model {
        /** When set, the selection stops at the first and last row instead of wrapping. */
        public boolean motionFrozen;
        /**
         * A width of 0, the array default, leaves the column's computed bounds in effect.
         */
        final int[] x = new int[colSizes.length], w = new int[colSizes.length];

        /**
         * Only x and width are kept; row, y and height are ignored, so the override applies to the
         * whole column.
         */
        public void setColumnBounds(int col, int row, int x, int y, int width, int height) {
            this.x[col] = x;
            w[col] = width;
        }

        /** Inserts an empty row at a model index (the header, when shown, is model row 0). */
        public void insert(int index, int size) {
            // Model indices count the header row, so with the header shown insert(1, 0) adds a
            // body row at 0; without it the index is used as is.
            addRow(index - (showHeader ? 1 : 0), size);
        }
    }

    public Grid(int[] colSizes, int[] rowSizes) {
        this.colSizes = colSizes;
        initialRows = rowSizes;
        // colSizes is assigned first because each Model sizes its arrays from it when created.
        model = new Model();
        header = new Model();
        headers = new Field[colSizes.length];
        headerColors = new int[colSizes.length];
        for (int i = 0; i < colSizes.length; i++) headerColors[i] = -1;
        init();
    }

    /** Empties the grid down to the constructor's rows and resets selection and scrolling. */
    public void init() {
        rows.removeAllElements();
        rowSizes.removeAllElements();
        rowColors.removeAllElements();
        for (int i = 0; i < initialRows.length; i++) addRow(i, initialRows[i]);
        // addRow may have shifted the selection while rows were rebuilt, so it is cleared
        // afterwards.
        selected = -1;
        scrollY = 0;
    }

    private void addRow(int index, int size) {
        int[] colors = new int[colSizes.length];
        for (int i = 0; i < colors.length; i++) colors[i] = -1;
        rows.insertElementAt(new Field[colSizes.length], index);
        rowSizes.insertElementAt(new Integer(size), index);
        rowColors.insertElementAt(colors, index);
        // Keeps the same row selected: with row 3 selected, inserting at 2 or 3 moves the
        // selection to 4.
        if (selected >= index) selected++;
        repaint();
    }

    public void nextRow() {
        // -201 is not positive, so rowHeight sizes the row from setRowHeight or its tallest cell.
        addRow(rows.size(), -201);
    }

    public void removeRow(int row) {
        rows.removeElementAt(row);
        rowSizes.removeElementAt(row);
        rowColors.removeElementAt(row);
        // A selection below the removed row moves up with it, and one past the new end falls to
        // the last row: with 3 rows and row 2 selected, removing row 2 selects 1, and removing the
        // only row leaves -1.
        if (selected > row || selected >= rows.size()) selected--;
        // scrollTo(selected) also clamps the scroll offset to the shorter body.
        scrollTo(selected);
        repaint();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return colSizes.length;
    }

    public int getCellCount() {
        // Counts every slot, empty or not.
        return rows.size() * colSizes.length;
    }

    public void enableScroll() {
        scroll = true;
    }

    public void enableBorder() {
        border = true;
    }

    public void enableHeader() {
        showHeader = true;
    }

    public void setRowHeight(int height) {
        rowHeight = height;
    }

    public void setBackground(int rgb) {
        background = rgb;
    }

    public void setRowHeader(Field cell, int col) {
        headers[col] = cell;
        if (cell != null) place(cell, col);
    }

    public void setRowColor(int col, int rgb) {
        headerColors[col] = rgb;
    }

    public void setCell(Field cell, int col, int row) {
        ((Field[]) rows.elementAt(row))[col] = cell;
        // A cell placed anew loses any offset given earlier by setBounds.
        offsets.remove(cell);
        if (cell != null) {
            cell.container = null;
            cell.setScreen(screen);
            place(cell, col);
        }
        repaint();
    }

    public Field getCell(int col, int row) {
        return ((Field[]) rows.elementAt(row))[col];
    }

    /** Background of one cell. */
    public void setColor(int col, int row, int rgb) {
        ((int[]) rowColors.elementAt(row))[col] = rgb;
    }

    /** Text colour of cell number index, counted row by row. */
    public void setCellColor(int index, int rgb) {
        // Cells are numbered row by row: with 3 columns, index 7 is column 1 of row 2. Only Label
        // cells take the colour.
        Field f = getCell(index % colSizes.length, index / colSizes.length);
        if (f instanceof Label) ((Label) f).color = rgb;
    }

    /** Stripes: the cells of an even row get one background, of an odd row the other. */
    public static void setRowColors(Grid grid, int even, int odd, int row) {
        // Parity is that of the row index, so callers call this once per row to get stripes.
        for (int c = 0; c < grid.colSizes.length; c++)
            grid.setColor(c, row, (row & 1) == 0 ? even : odd);
    }

    /** Places a cell at (x, y) inside its column with width w; w 0 keeps the computed bounds. */
    public void setBounds(int col, int row, int x, int y, int w) {
        Field f = getCell(col, row);
        // A width of 0 or less leaves the cell untouched and records no offset.
        if (f == null || w <= 0) return;
        f.setWidth(w);
        // The offset is applied in paintRow, not stored in the cell's x, so later layouts keep the
        // column position.
        offsets.put(f, new int[] {x, y});
        place(f, col);
    }

    void setScreen(GalleryScreen screen) {
        super.setScreen(screen);
        // Only body cells are visited; header cells are not.
        for (int r = 0; r < rows.size(); r++)
            for (int c = 0; c < colSizes.length; c++)
                if (getCell(c, r) != null) getCell(c, r).setScreen(screen);
    }

    protected int getPreferredWidth() {
        return 360;
    }

    protected int getPreferredHeight() {
        int h = headerHeight() + padTop + padBottom;
        for (int r = 0; r < rows.size(); r++) h += rowHeight(r);
        return h;
    }

    /** Sizes the columns to the width, then lays out every cell. */
    public void doLayout() {
        // avail is the inner width; rest ends as what the pixel, percent and widest columns leave
        // for the -200 columns, and shares counts those.
        int n = colSizes.length, avail = width - padLeft - padRight, rest = avail, shares = 0;
        colX = new int[n];
        colW = new int[n];
        for (int c = 0; c < n; c++) {
            int s = colSizes[c];
            if (s > 0) colW[c] = s;
            else if (s >= -100) colW[c] = avail * -s / 100;
            else if (s == -201) colW[c] = widest(c);
            else shares++;
            rest -= colW[c];
        }
        // Example: inner width 200 and sizes {50, -25, -200, -200} give 50 and 50, then rest 100
        // split as 50 and 50, with x at 0, 50, 100, 150 past padLeft; x advances after the body,
        // so it uses the share width just set.
        for (int c = 0, x = padLeft; c < n; x += colW[c++]) {
            // shares is at least 1 whenever a -200 column exists, and an overfull grid gives
            // shares width 0.
            if (colSizes[c] == -200) colW[c] = Math.max(0, rest / shares);
            colX[c] = x;
        }
        for (int c = 0; c < n; c++) {
            if (headers[c] != null) place(headers[c], c);
            for (int r = 0; r < rows.size(); r++)
                if (getCell(c, r) != null) place(getCell(c, r), c);
        }
    }

    private int widest(int col) {
        int w = headers[col] != null ? Layout.prefWidth(headers[col]) : 0;
        for (int r = 0; r < rows.size(); r++)
            if (getCell(col, r) != null) w = Math.max(w, Layout.prefWidth(getCell(col, r)));
        // The 4 pixels match the 2-pixel inset on each side that place gives a cell.
        return w + 4;
    }

    private void place(Field f, int col) {
        // Before the first doLayout there are no column bounds; doLayout places every cell later.
        if (colW == null) return;
        Model m = f == headers[col] ? header : model;
        int cw = m.w[col] > 0 ? m.w[col] : colW[col];
        f.layout(cw - 4);
        // A fixed-width cell keeps its own width but is still laid out to the column.
        if (!f.fixedWidth) f.width = cw - 4;
        f.x = (m.w[col] > 0 ? m.x[col] : colX[col]) + 2;
    }

    private int headerHeight() {
        if (!showHeader) return 0;
        int h = rowHeight;
        for (int c = 0; c < headers.length; c++)
            if (headers[c] != null) h = Math.max(h, headers[c].height);
        // With no fixed row height and no header cells h stays -1, so this yields 0.
        return Math.max(h, 0);
    }

    private int rowHeight(int row) {
        int s = ((Integer) rowSizes.elementAt(row)).intValue();
        // An explicit positive size wins over setRowHeight, which wins over the tallest cell; an
        // empty automatic row is 0 high.
        if (s > 0) return s;
        if (rowHeight > 0) return rowHeight;
        int h = 0;
        for (int c = 0; c < colSizes.length; c++)
            if (getCell(c, row) != null) h = Math.max(h, getCell(c, row).height);
        return h;
    }

    public void paint(Graphics g) {
        if (background != -1) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        if (colX == null) return;
        // Reclamps scrolling in case the height or rows changed since the last scroll.
        scrollTo(-1);
        int top = padTop, hh = headerHeight();
        if (showHeader) {
            // The header is painted before the clip and never scrolls or shows the selection.
            paintRow(g, headers, headerColors, top, hh, false);
            top += hh;
        }
        // Body rows are clipped between the header and the bottom padding so scrolled rows never
        // cover the header.
        g.clipRect(0, top, width, height - padBottom - top);
        int y = top - scrollY;
        // Rows are skipped until one reaches below top: with top 20, scrollY 30 and rows 20 high,
        // row 0 (y -10 to 10) is skipped and row 1 (y 10 to 30) is drawn clipped.
        for (int r = 0; r < rows.size() && y < height; r++) {
            int h = rowHeight(r);
            if (y + h > top)
                paintRow(g, (Field[]) rows.elementAt(r), (int[]) rowColors.elementAt(r), y, h, r == selected);
            y += h;
        }
    }

    private void paintRow(Graphics g, Field[] cells, int[] colors, int y, int h, boolean sel) {
        for (int c = 0; c < cells.length; c++) {
            if (colors[c] != -1) {
                g.setColor(colors[c]);
                g.fillRect(colX[c], y, colW[c], h);
            }
            Field f = cells[c];
            if (f != null) {
                int[] off = (int[]) offsets.get(f);
                // The offset is added to x only for this paint and then undone, so place's x stays
                // the column position.
                int fx = f.x;
                if (off != null) f.x += off[0];
                // Each paint sets the cell's y and height to its row; a y offset pushes it down
                // and shortens it by the same amount.
                f.y = y + (off != null ? off[1] : 0);
                f.height = h - (off != null ? off[1] : 0);
                paintField(g, f);
                f.x = fx;
            }
            if (border) {
                g.setColor(0x4488BB);
                g.drawRect(colX[c], y, colW[c] - 1, h - 1);
            }
        }
        if (sel) {
            // The selection frame is two nested rectangles from the left padding to the right edge
            // of the last column.
            int right = colX[cells.length - 1] + colW[cells.length - 1];
            g.setColor(focused ? FOCUS_FRAME : 0xDDDDDD);
            g.drawRect(padLeft, y, right - padLeft - 1, h - 1);
            g.drawRect(padLeft + 1, y + 1, right - padLeft - 3, h - 3);
        }
    }

    /** Selects a row (event 11 when it changes). */
    public void setFocusedRow(int row) {
        // Out-of-range rows and the current row are ignored, so event 11 fires only on a change.
        if (row < 0 || row >= rows.size() || row == selected) return;
        selected = row;
        scrollTo(row);
        repaint();
        send(11);
    }

    /** Scrolls so that row is in view; -1 only keeps the scrolling within the rows. */
    private void scrollTo(int row) {
        // y becomes the top of the row within the body, total the body height and view the visible
        // body height.
        int view = height - padTop - padBottom - headerHeight(), y = 0, total = 0;
        for (int r = 0; r < rows.size(); r++) {
            if (r < row) y += rowHeight(r);
            total += rowHeight(r);
        }
        // Without scroll the row is not brought into view and only the clamp below runs.
        if (scroll && row >= 0) {
            int h = rowHeight(row);
            // Scrolls the least amount: up to the row's top, or down until its bottom meets the
            // view's bottom. With view 100 and five 30-pixel rows, row 4 (y 120) gives scrollY 50.
            if (y < scrollY) scrollY = y;
            else if (y + h > scrollY + view) scrollY = y + h - view;
        }
        // When the rows fit in the view, total - view is negative and scrollY becomes 0.
        scrollY = Math.max(0, Math.min(scrollY, total - view));
    }

    private void send(int type) {
        // Callers only send while a row is selected.
        Field[] cells = (Field[]) rows.elementAt(selected);
        Field target = null;
        // Scanning right to left and overwriting leaves the leftmost non-empty cell as target; a
        // row with no cells sends nothing.
        for (int c = cells.length - 1; c >= 0; c--)
            if (cells[c] != null) target = cells[c];
        if (target == null) return;
        if (listener != null) listener.onEvent(type, this, target);
        else if (screen != null) screen.onEvent(type, this, target);
    }

    protected void onFocusChanged(boolean focused) {
        // Gaining focus with no selection selects row 0 and fires event 11; with no rows
        // setFocusedRow does nothing.
        if (focused && selected < 0) setFocusedRow(0);
    }

    public boolean onKeyPressed(int key) {
        int n = rows.size();
        if (n == 0) return false;
        if (key == Canvas.FIRE && selected >= 0) {
            send(10);
            return true;
        }
        if (key != Canvas.UP && key != Canvas.DOWN) return false;
        // With no selection either key goes to row 0.
        int to = selected < 0 ? 0 : selected + (key == Canvas.UP ? -1 : 1);
        if (to < 0 || to >= n) {
            if (model.motionFrozen) return false;
            // Stepping past an end wraps: -1 becomes n - 1 and n becomes 0. Frozen motion returns
            // false instead, leaving the key unhandled.
            to = (to + n) % n;
        }
        setFocusedRow(to);
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        pressY = y;
        dragged = false;
        pressRow = -1;
        int top = padTop + headerHeight(), ry = top - scrollY;
        // The y >= top test keeps presses on or above the header from hitting a row; ry starts
        // shifted up by scrollY.
        for (int r = 0; r < rows.size() && y >= top; r++) {
            if (y >= ry && y < ry + rowHeight(r)) pressRow = r;
            ry += rowHeight(r);
        }
        // pressRow stays -1 below the last row, and the press is consumed either way.
        return true;
    }

    /** Drags scroll the rows. */
    public boolean onPointerDragged(int x, int y) {
        // Drags are ignored without scroll, and a drag starts only once the finger has moved 6
        // pixels from the press.
        if (!scroll || !dragged && Math.abs(y - pressY) < 6) return true;
        dragged = true;
        // Moving the finger up raises scrollY so the rows follow it; pressY is updated so each
        // move adds only its own distance.
        scrollY += pressY - y;
        pressY = y;
        scrollTo(-1);
        repaint();
        return true;
    }

    /** A tap selects a row; a tap on the selected row activates it. */
    public boolean onPointerReleased(int x, int y) {
        // After a drag the release neither selects nor activates.
        if (!dragged && pressRow >= 0) {
            if (pressRow == selected) send(10);
            else setFocusedRow(pressRow);
        }
        return true;
    }
}
