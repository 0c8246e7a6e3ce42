package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One line of a MenuProvider window: a text, optionally after a tick box that shows an option's
 * state. FIRE or a tap sends event 1 to the menu window, which runs the item's command.
 */
public class MenuItem extends Field {
    /** The menu closes before the command runs (only for a selectable item). */
    public boolean closeOnSelect = true;
    final String key;
    final CheckBox box;
    private final String text;
    private final int indent;
    /** The listener that made the item and handles its command. */
    MenuListener owner;

    /** indent: steps of 16 pixels the text is moved in. */
    public MenuItem(String key, Font font, byte indent) {
        this(null, key, font, indent);
    }

    public MenuItem(String key, Font font) {
        this(null, key, font, (byte) 0);
    }

    public MenuItem(CheckBox box, String key, Font font) {
        this(box, key, font, (byte) 0);
    }

    private MenuItem(CheckBox box, String key, Font font, byte indent) {
        this.key = key;
        this.box = box;
        this.indent = indent;
        text = Language.localize(key);
        setFont(font);
        if (box != null) box.setFont(font);
        setFocusable(true);
        selectable = true;
        setPadding(6, 4, 6, 4);
    }

    public boolean onKeyPressed(int key) {
        if (key != Canvas.FIRE) return false;
        fireEvent(1);
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        return onKeyPressed(Canvas.FIRE);
    }

    protected int getPreferredWidth() {
        return 360;
    }

    protected int getPreferredHeight() {
        return getFont().getHeight() + 4 + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        int tx = padLeft + indent * 16, h = height - padTop - padBottom;
        if (box != null) {
            box.pack();
            box.setPosition(tx, padTop + (h - box.height) / 2);
            paintField(g, box);
            tx += box.width + 6;
        }
        g.setColor(enabled ? 0xFFFFFF : 0x888888);
        getFont().drawString(g, tx, padTop + h / 2, Graphics.LEFT | Graphics.VCENTER, text);
    }
}
