package unnamed;

import java.util.Vector;

/**
 * A menu window. Each time it is shown, the registered listeners fill menus 0 .. getMenuCount()-1,
 * in that order, one item per line. Pressing an item (FIRE, a tap, or the left soft key on the
 * focused item) closes the menu when the item asks for it and passes the item's key to its
 * listener's onCommand; the right soft key closes the menu.
 */
public abstract class MenuProvider extends GalleryScreen {
    private final Vector listeners = new Vector();

    /**
     * Adds a listener that fills the menus of this window. The window is found by instance, not by
     * menuId (the id is given before the window factory sets the window's real id).
     */
    public void registerMenu(int menuId, MenuListener listener) {
        if (!listeners.contains(listener)) listeners.addElement(listener);
    }

    public abstract int getMenuCount();

    protected void onShow(boolean firstTime) {
        super.onShow(firstTime);
        Padding panel = new Padding();
        panel.setSpacing(2);
        for (int m = 0; m < getMenuCount(); m++) {
            for (int l = 0; l < listeners.size(); l++) {
                MenuListener listener = (MenuListener) listeners.elementAt(l);
                Vector items = listener.createMenuItems(m, this);
                for (int i = 0; items != null && i < items.size(); i++) {
                    MenuItem item = (MenuItem) items.elementAt(i);
                    item.owner = listener;
                    panel.add(item);
                }
            }
        }
        setContent(panel, title, getId(), -11, true);
    }

    protected void onSelect(int id) {
    }

    public void onEvent(int type, Field src, Field target) {
        super.onEvent(type, src, target);
        if (type == 7) target = getFocused();
        if ((type == 1 || type == 7) && target instanceof MenuItem) {
            MenuItem item = (MenuItem) target;
            if (item.closeOnSelect && item.selectable) dismiss(0);
            item.owner.onCommand(item.key, item);
            repaint();
        } else if (type == 8) {
            dismiss(0);
        }
    }
}
