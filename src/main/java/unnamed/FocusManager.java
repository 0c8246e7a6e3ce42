package unnamed;

/**
 * Moves the key focus of a window to a field, or to the first focusable field inside a container.
 */
public final class FocusManager {
    private FocusManager() {}

    public static void focus(Field field) {
        GalleryScreen window = field.getScreen();
        if (window == null) return;
        window.updateFocusables();
        int old = window.getFocusIndex();
        for (int i = 0; ; i++) {
            window.setFocusIndex(i);
            Field f = window.getFocused();
            if (f == null) {
                window.setFocusIndex(old);
                return;
            }
            for (Field p = f; p != null; p = p.container)
                if (p == field) return;
        }
    }
}
