package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A text entry box. FIRE or a tap opens the phone's native editor (an lcdui TextBox with the same
 * constraints and maximum length, titled by the caption); digit keys type in place and '*' deletes.
 * A selectable field leaves FIRE to its window, which presses it like a list item.
 * Each change of the text sends event 9 to the listener or, without one, to the window.
 */
public class TextField extends Field implements CommandListener {
    /** The caption shown by the form next to the field; it titles the native editor. */
    public Field label;
    public final Input input = new Input();
    private int constraints;
    private boolean editable = true, scrollable = true;
    private int preferredHeight = -1;
    private String hint;
    private TextBox box;
    private Command ok;

    /** The text being edited. */
    public static final class Input {
        String value = "";
        int maxLength = 256;

        public String getValue() {
            return value;
        }

        public void clear() {
            value = "";
        }
    }

    public TextField() {
        this("");
    }

    public TextField(String text) {
        input.value = text == null ? "" : text;
        setFocusable(true);
    }

    public void setMaxLength(int length) {
        input.maxLength = length;
        if (input.value.length() > length) input.value = input.value.substring(0, length);
    }

    /** lcdui TextField constraints, e.g. 3 PHONENUMBER, 0x10000 PASSWORD. */
    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Scrollable: one line showing the end of a long text; otherwise the text wraps. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setPreferredHeight(int height) {
        preferredHeight = height;
    }

    /** Shown greyed while the field is empty. */
    public void setHint(String key) {
        hint = Language.localize(key);
    }

    private void setValue(String text) {
        if (!text.equals(input.value)) {
            input.value = text;
            repaint();
            fireEvent(9);
        }
    }

    public boolean onKeyPressed(int key) {
        if (!editable) return false;
        if (key == Canvas.FIRE) {
            if (selectable) return false;
            edit();
        } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 && input.value.length() < input.maxLength) {
            setValue(input.value + (char) key);
        } else if (key == Canvas.KEY_STAR && input.value.length() > 0) {
            setValue(input.value.substring(0, input.value.length() - 1));
        } else {
            return false;
        }
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        if (editable) edit();
        return editable;
    }

    /** Shows the native editor in place of the game canvas. */
    private void edit() {
        String title = label instanceof Label ? ((Label) label).getLabel() : hint != null ? hint : "";
        try {
            box = new TextBox(title, input.value, input.maxLength, constraints);
        } catch (IllegalArgumentException e) {
            box = new TextBox(title, "", input.maxLength, constraints);
        }
        ok = new Command(Language.getText("_ok"), Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command(Language.getText("_cancel"), Command.CANCEL, 2));
        box.setCommandListener(this);
        UiLock.show(box);
    }

    /** OK takes the edited text; both commands return to the game canvas. */
    public void commandAction(Command c, Displayable d) {
        synchronized (UiLock.getLock()) {
            String text = box.getString();
            box = null;
            UiLock.resume();
            if (c == ok) setValue(text);
        }
    }

    private String shown() {
        if ((constraints & 0x10000) == 0) return input.value;
        StringBuffer sb = new StringBuffer();
        for (int i = input.value.length(); i > 0; i--) sb.append('*');
        return sb.toString();
    }

    protected int getPreferredWidth() {
        return Math.max(100, getFont().getStringWidth(shown())) + 8 + padLeft + padRight;
    }

    protected int getPreferredHeight() {
        return preferredHeight > 0 ? preferredHeight : getFont().getHeight() + 8 + padTop + padBottom;
    }

    public void paint(Graphics g) {
        int w = width - padLeft - padRight, h = height - padTop - padBottom;
        g.setColor(editable && enabled ? 0xFFFFFF : 0xCCCCCC);
        g.fillRect(padLeft, padTop, w, h);
        g.setColor(focused ? FOCUS_FRAME : 0x103958);
        g.drawRect(padLeft, padTop, w - 1, h - 1);
        if (focused) g.drawRect(padLeft + 1, padTop + 1, w - 3, h - 3);
        Font f = getFont();
        String s = shown();
        g.setColor(0x000000);
        if (s.length() == 0 && hint != null) {
            g.setColor(0x888888);
            s = hint;
        }
        g.clipRect(padLeft + 2, padTop + 2, w - 4, h - 4);
        int tw = w - 8, lh = f.getHeight();
        if (scrollable || preferredHeight <= 0) {
            int tx = padLeft + 4 + Math.min(0, tw - f.getStringWidth(s));
            f.drawString(g, tx, padTop + h / 2, Graphics.LEFT | Graphics.VCENTER, s);
            return;
        }
        for (int ty = padTop + 4; s.length() > 0; ty += lh) {
            int n = s.length();
            while (n > 1 && f.getStringWidth(s.substring(0, n)) > tw) n--;
            f.drawString(g, padLeft + 4, ty, Graphics.LEFT | Graphics.TOP, s.substring(0, n));
            s = s.substring(n);
        }
    }
}
