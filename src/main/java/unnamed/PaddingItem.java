package unnamed;

/** Wraps one field with a small inset, over the full width. */
public class PaddingItem extends Layout {
    public PaddingItem(Field item) {
        filled = true;
        setPadding(2, 2, 2, 2);
        add(item);
    }
}
