package unnamed;

/**
 * A popup with a message and buttons. A button sets the result to its id; the soft keys close with
 * defaultCommand (left) or commandType (right) when those are not -1. A timeout (ms) closes it with
 * commandType (a question left unanswered counts as declined), else defaultCommand.
 */
public class Dialog extends GalleryScreen {
    public TextLabel messageLabel;
    /** 1 = buttons stacked, otherwise in a row. */
    public int layoutDirection;
    public boolean buttonsFocusable = true;
    public int defaultCommand = -1, commandType = -1;
    public int timeout;

    public Dialog() {
        super(null);
        setPadding(6, 4, 6, 6);
    }

    public Dialog(int width, int height, String title) {
        super(width, height, title);
    }

    protected void onSelect(int id) {
        dismiss(id);
    }

    public void onEvent(int type, Field src, Field dst) {
        switch (type) {
            case 1:
                dismiss(src.getId());
                break;
            case 7:
                dismiss(getFocusedId() != -1 ? getFocusedId() : defaultCommand);
                break;
            case 8:
                dismiss(commandType);
                break;
        }
    }

    void onSoftKey(boolean left) {
        int cmd = left ? defaultCommand : commandType;
        if (cmd != -1) dismiss(cmd);
        else super.onSoftKey(left);
    }

    boolean tick(int dt) {
        if (timeout > 0 && visible) {
            timeout -= dt;
            if (timeout <= 0) dismiss(commandType != -1 ? commandType : defaultCommand);
        }
        return super.tick(dt);
    }
}
