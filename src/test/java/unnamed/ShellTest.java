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
}
