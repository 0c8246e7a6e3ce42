/*
 * Builds dialogs with WindowManager.createDialog using the labels "_no" and "_yes" and the
 * commands 5 and 6, then checks which command each key closes the dialog with. The first test
 * presses DOWN, RIGHT and FIRE and expects command 6 with window 77 gone. The second expects
 * SOFT_LEFT to report 6 and SOFT_RIGHT to report 5.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class ToolkitTest {
    static class Recorder implements ItemListener {
        /**
         * -1 marks that no type-2 event has arrived yet.
         */
        int type = -1, result = -1;
        public void onEvent(int type, Field src, Field dst) {
            // Only type-2 events are recorded, and the result is the commandId of the window
            // passed as dst; other event types are ignored.
            if (type == 2) { this.type = type; result = ((GalleryScreen) dst).commandId; }
        }
    }

    @Test
    public void dialogButtonClosesItAndReportsItsCommand() throws Exception {
        Emulator.start();
        Recorder r = new Recorder();
        Dialog d;
        synchronized (UiLock.getLock()) {
            d = WindowManager.createDialog("_info", "_exitgamemsg", new String[]{"_no", "_yes"}, new int[]{5, 6},
                    r, false, 6, 5, -11, 0, 77);
        }
        assertTrue(WindowManager.isTopWindow(d));
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(200);
        assertEquals(2, r.type);
        assertEquals(6, r.result);
        assertNull(WindowManager.getWindow(77));
    }

    @Test
    public void softKeysCloseWithDefaultAndCancelCommands() throws Exception {
        Emulator.start();
        Recorder ok = new Recorder(), back = new Recorder();
        synchronized (UiLock.getLock()) {
            WindowManager.createDialog("_info", "_info", new String[]{"_no", "_yes"}, new int[]{5, 6}, ok, false, 6, 5, -11, 0, 78);
        }
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(6, ok.result);
        synchronized (UiLock.getLock()) {
            WindowManager.createDialog("_info", "_info", new String[]{"_no", "_yes"}, new int[]{5, 6}, back, false, 6, 5, -11, 0, 79);
        }
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(5, back.result);
    }
}
