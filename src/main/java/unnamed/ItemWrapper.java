package unnamed;

/** Wraps one field as a list row; without its own id it reports the child's id. */
public class ItemWrapper extends Layout {
    private final Field item;

    public ItemWrapper(Field item) {
        this.item = item;
        filled = true;
        setPadding(2, 1, 2, 1);
        add(item);
    }

    public int getId() {
        return id != -1 ? id : item.getId();
    }
}
