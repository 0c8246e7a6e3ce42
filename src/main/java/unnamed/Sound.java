package unnamed;

/** The window factory base: builds the toolkit's own windows; the game's factory extends it. */
public class Sound {
    /** Soft-key set for the next content (see setContent). */
    static int softKeyMode = -11;

    public Sound() {
    }

    /** Window id 1 is a progress Screen, 2 a new Dialog; other ids are the subclass's. */
    public GalleryScreen createWindow(int id) {
        switch (id) {
            case 1:
                return new Screen("_loading");
            case 2:
                return new Dialog();
        }
        return null;
    }

    /** A selectable list row with that id; a disabled one is shown grey and cannot be picked. */
    public Field createSlotItem(String label, int id, boolean enabled) {
        TextItem item = new TextItem(label);
        item.setId(id);
        item.setAlign(6);
        if (!enabled) item.color = 0x888888;
        ItemWrapper row = new ItemWrapper(item);
        row.setSelectable(enabled);
        return row;
    }

    /** Acts on a menu item id: opens the window with that id. */
    public void openItem(int id) {
        WindowManager.showWindow(WindowManager.createAndShow(id), true, WindowManager.MARGIN_SMALL, true);
    }

    public static void setSoftKeyMode(int mode) {
        softKeyMode = mode;
    }

    /** The standard vertical content panel. */
    public static Padding createPadding() {
        Padding p = new Padding();
        p.setSpacing(4);
        p.setPadding(6, 6, 6, 6);
        return p;
    }

    public static CommandButton createButton(String key, int width, int height) {
        return new CommandButton(width, height, key);
    }
}
