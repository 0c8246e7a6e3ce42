package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The window of one table (360x597). The game draws its board on the upper part (drawGameState);
 * below it the view keeps the last two chat/log lines and one row of action buttons, led by the
 * auto-roll box when there is one. A button reports event 1 with itself as target, like a widget
 * button; the key code given with it presses it too. Questions come back as event 2 from the
 * dialog, whose commandId is the chosen command.
 */
public abstract class TableView extends GalleryScreen {
    /** False while the window must appear without its slide (TableManager). */
    public boolean animated = true;

    private static final int LINES_Y = 512;
    private static final int BUTTONS_Y = 554;
    private static final int BUTTONS_H = 38;

    private Field[] buttons = new Field[0];
    private String[] buttonLabels = new String[0];
    private int[] buttonKeys = new int[0];
    private int pressed = -1;
    private CheckBox checkBox;
    private String checkBoxLabel;
    private final String[] lines = new String[2];

    /** Draws the game; called first by paint. */
    public abstract void drawGameState(Graphics g);

    public static Object makeLabel(String hotkey, String key) {
        return hotkey + " " + Language.getText(key);
    }

    public static int getScreenWidth() {
        return UiLock.getScreenWidth();
    }

    public final void setActionButtons(Object[] labels, int[] ids, int[] keyCodes, boolean enabled) {
        buttons = new Field[labels.length];
        buttonLabels = new String[labels.length];
        buttonKeys = keyCodes;
        for (int i = 0; i < labels.length; i++) {
            buttonLabels[i] = (String) labels[i];
            buttons[i] = new Field();
            buttons[i].setId(ids[i]);
        }
        pressed = -1;
        repaintButtons();
    }

    /** Removes the action buttons (the auto-roll box stays until another replaces it). */
    public final void removeActionButtons() {
        buttons = new Field[0];
        buttonLabels = new String[0];
        buttonKeys = new int[0];
        pressed = -1;
        repaintButtons();
    }

    /** Releases a pressed button. */
    public final void resetButtons() {
        pressed = -1;
        repaintButtons();
    }

    public final CheckBox createCheckBox(Object label, boolean checked, int style) {
        CheckBox box = new CheckBox((String) label);
        box.setChecked(checked);
        box.setListener(this);
        checkBoxLabel = (String) label;
        return box;
    }

    public final void addCheckBox(CheckBox box) {
        checkBox = box;
        repaintButtons();
    }

    public final int getControlStyle() {
        return 0;
    }

    /** Adds a chat or log line; the view shows the last two. */
    public final void showMessage(String line) {
        if (line == null) {
            return;
        }
        line = Language.localize(line.trim());
        if (line.length() == 0) {
            return;
        }
        lines[0] = lines[1];
        lines[1] = line;
        setDirtyRect(0, LINES_Y, 360, BUTTONS_Y - LINES_Y);
    }

    /** A yes/no question; the answer comes back to onEvent as event 2 with commandId yesCmd or noCmd. */
    public final void showConfirm(String title, String text, String[] labels, int[] ids, int yesCmd, int noCmd, int y) {
        WindowManager.showConfirm(title, text, labels, ids, yesCmd, noCmd, y, this);
    }

    public final void updateView() {
        repaint();
    }

    public final void updateReadyState() {
        repaint();
    }

    /** Does what the key does when typed: an action button with that key code, else the view's key handling. */
    public final void pressKey(int keyCode) {
        if (!pressActionKey(keyCode)) {
            onKeyPressed(keyCode);
        }
    }

    /** Presses the action button (or the auto-roll box, key '1') that has this key code. */
    protected final boolean pressActionKey(int keyCode) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttonKeys[i] == keyCode) {
                press(i);
                return true;
            }
        }
        return false;
    }

    private void press(int i) {
        pressed = i;
        repaintButtons();
        onEvent(1, buttons[i], buttons[i]);
    }

    public void show() {
        if (!animated) {
            showAlignment = 3;
        }
        super.show();
    }

    /** The view has no selectable items: the board takes the keys. */
    protected void onSelect(int id) {
    }

    /**
     * Left soft key: the table menu (4094); right soft key: leave. When the view closes (event 2),
     * the table is left and dropped.
     */
    public void onEvent(int type, Field src, Field target) {
        super.onEvent(type, src, target);
        if (target != this) {
            return;
        }
        if (type == 7) {
            WindowManager.showWindow(WindowManager.createAndShow(4094), true, 16, true);
        } else if (type == 8) {
            dismiss(0);
        } else if (type == 2) {
            Table table = TableManager.findTableByView(this);
            if (table != null) {
                if (table.isOnline() && table.info != null) {
                    GameHistory.leaveTable(table.info.tableId);
                } else if (table.isGameStarted()) {
                    SavedGamesMenu.autoSave(table);
                }
                TableManager.removeTable(table);
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        drawGameState(g);
        g.setColor(0x000000);
        g.fillRect(0, LINES_Y, 360, 597 - LINES_Y);
        Font f = getFont();
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                f.drawString(g, 4, LINES_Y + 2 + i * (f.getHeight() + 1), 0, lines[i]);
            }
        }
        int n = buttons.length + (checkBox != null ? 1 : 0);
        if (n == 0) {
            return;
        }
        int w = 360 / n;
        f = n > 2 ? Resources.getFont(2) : f;
        for (int i = 0; i < n; i++) {
            int x = i * w;
            String text;
            if (checkBox != null && i == 0) {
                text = (checkBox.isChecked() ? "[x] " : "[ ] ") + checkBoxLabel;
            } else {
                int b = checkBox != null ? i - 1 : i;
                text = buttonLabels[b];
                g.setColor(b == pressed ? 0x886622 : 0x335577);
                g.fillRoundRect(x + 3, BUTTONS_Y, w - 6, BUTTONS_H, 10, 10);
            }
            g.setColor(0xFFFFFF);
            g.drawRoundRect(x + 3, BUTTONS_Y, w - 6, BUTTONS_H, 10, 10);
            f.drawString(g, x + Align.center(w, f.getStringWidth(text)), BUTTONS_Y + Align.center(BUTTONS_H, f.getHeight()), 0, text);
        }
    }

    /** Taps on the action row press its buttons or toggle the box; true when the tap was used. */
    public boolean onPointerPressed(int x, int y) {
        int n = buttons.length + (checkBox != null ? 1 : 0);
        if (y < BUTTONS_Y || y > BUTTONS_Y + BUTTONS_H || n == 0) {
            return super.onPointerPressed(x, y);
        }
        int i = x * n / 360;
        if (checkBox != null) {
            if (i == 0) {
                checkBox.setChecked(!checkBox.isChecked());
                repaintButtons();
                return true;
            }
            i--;
        }
        if (i >= 0 && i < buttons.length) {
            press(i);
        }
        return true;
    }

    private void repaintButtons() {
        setDirtyRect(0, BUTTONS_Y, 360, BUTTONS_H + 1);
    }
}
