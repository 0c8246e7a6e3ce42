package unnamed;

/** Told when a scrolled view has moved or must be shown again. */
public interface RefreshListener {
    void onRefresh();
}
