package unnamed;

import java.util.Vector;

/**
 * Fills the menus of a MenuProvider and handles the commands of their items.
 */
public interface MenuListener {
    /** Returns the MenuItems of menu number menu (0 .. getMenuCount()-1) of owner. */
    Vector createMenuItems(int menu, Object owner);

    /** Called when the item with the key id is selected; command is the MenuItem. */
    void onCommand(String id, Object command);
}
