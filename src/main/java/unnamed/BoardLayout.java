/*
 * Holds per-point x and y offset arrays and table size alongside the layout node they belong to.
 */
package unnamed;

public final class BoardLayout {
    public int[] xOffsets;
    public int[] yOffsets;

    public int tableWidth;
    public int tableHeight;
    public LayoutNode layout;

    public BoardLayout(LayoutNode layout_, int[] xs, int[] ys) {
    	layout = layout_;
        xOffsets = xs;
        yOffsets = ys;
    }

}
