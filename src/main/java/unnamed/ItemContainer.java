package unnamed;

/** A widget that holds other widgets. */
public interface ItemContainer {
    void add(Field item);
}
