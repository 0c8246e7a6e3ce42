package unnamed;

/** Ids of the predefined dialogs that WindowManager.showDialog(int, ItemListener) builds. */
public final class Dialogs {
    /** The "waiting for the game result" notice after giving up or declining a double. */
    public static final int CAPITULATE = 810;
}
