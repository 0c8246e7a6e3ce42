package unnamed;

/** A view that can be closed with a result code. */
public interface BaseView {
    void dismiss(int code);
}
