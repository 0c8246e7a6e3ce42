package unnamed;

/** A node of a board layout tree (BoardLayout.layout). */
public final class LayoutNode {
}
