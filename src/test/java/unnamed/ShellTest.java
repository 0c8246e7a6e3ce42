/*
 * Two tests on the start screen. The first checks that window 0 is an ExitPrompt on top of a
 * screen 360 wide, that SOFT_RIGHT opens window 9, and that a second SOFT_RIGHT closes it and
 * leaves window 0 on top again. The second paints everything into a 360 by 640 image before and
 * after ErrorReport.send and requires the pixels of one region to differ.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class ShellTest {
    @Test
    public void startShowsMainMenuAndBackAsksExit() throws Exception {
        Emulator.start();
        GalleryScreen menu = WindowManager.getWindow(0);
        assertTrue(menu instanceof ExitPrompt);
        assertTrue(WindowManager.isTopWindow(menu));
        assertEquals(360, UiLock.getScreenWidth());
        Emulator.key(Emulator.SOFT_RIGHT);
        GalleryScreen ask = Emulator.waitWindow(9, 2000);
        assertNotNull("Back on the main menu asks exit?", ask);
        Emulator.key(Emulator.SOFT_RIGHT);
        Thread.sleep(300);
        assertNull("No keeps the program", WindowManager.getWindow(9));
        assertTrue(WindowManager.isTopWindow(WindowManager.getWindow(0)));
    }

    @Test
    public void aWaitingErrorReportShowsItsMarkerOnTheMainScreen() throws Exception {
        Emulator.start();
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(360, 640);
        int[] before = new int[65 * 20], after = new int[65 * 20];
        synchronized (UiLock.getLock()) {
            UiLock.paintAll(screen.getGraphics());
            // Reads a 65 by 20 block at x 230, y 620 with a scan length of 65, which is the bottom
            // strip of the 640-high image. Painting and reading stay inside the lock so no other
            // repaint falls between them.
            screen.getRGB(before, 0, 65, 230, 620, 65, 20);
            ErrorReport.send("report"); // not connected: it waits
            UiLock.paintAll(screen.getGraphics());
            screen.getRGB(after, 0, 65, 230, 620, 65, 20);
        }
        assertTrue(ErrorReport.isActive());
        assertFalse("the marker shows in the soft-key bar", java.util.Arrays.equals(before, after));
    }
}
