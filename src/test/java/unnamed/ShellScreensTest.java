/*
 * Three independent tests. The first opens item 140, expects a MessageGallery, steps through it
 * with the soft keys, and checks that window 14's listener is a UrlListener whose url is the
 * "_mgurl001" text and starts with "http". The second flips the CheckBox on window 350, checks
 * that the "light" setting was stored, and checks that a freshly opened 350 shows it checked. The
 * third writes a small archive file and reads its names, sizes and bytes back through
 * ResourceArchive, and also expects a non-archive file to be rejected.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

public class ShellScreensTest {
    @Test
    public void galleryOkAsksToOpenTheShownPicturesLink() throws Exception {
        Emulator.start();
        synchronized (UiLock.getLock()) {
            ExitPrompt.openItem((ClientProxy) WindowManager.getWindowFactory(), 140);
        }
        assertTrue(Emulator.waitWindow(140, 2000) instanceof MessageGallery);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_LEFT);
        GalleryScreen ask = Emulator.waitWindow(14, 2000);
        assertNotNull(ask);
        // The listener is read from the window entry and cast, so a listener of any other type
        // fails here with ClassCastException.
        UrlListener l = (UrlListener) WindowManager.findEntry(ask).listener;
        assertEquals(Language.getText("_mgurl001"), l.url);
        assertTrue(l.url.startsWith("http"));
        // Three Back presses; the assertion below requires that going back past the last picture
        // closes window 140.
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        Thread.sleep(400);
        assertNull("Back past the last picture closes the gallery", WindowManager.getWindow(140));
    }

    @Test
    public void backlightBoxIsStoredAndComesBackChecked() throws Exception {
        Emulator.start();
        synchronized (UiLock.getLock()) {
            ExitPrompt.openItem((ClientProxy) WindowManager.getWindowFactory(), 350);
        }
        GalleryScreen form = Emulator.waitWindow(350, 2000);
        CheckBox box = (CheckBox) Emulator.find(form, CheckBox.class, new java.util.Vector()).elementAt(0);
        assertFalse(box.isChecked());
        Emulator.key(Emulator.FIRE);
        assertTrue(box.isChecked());
        Emulator.key(Emulator.SOFT_LEFT);
        assertTrue(Settings.getBoolean(Settings.COMMON_PREFS, "1.0.0", "light", false, false));
        Thread.sleep(400);
        synchronized (UiLock.getLock()) {
            ExitPrompt.openItem((ClientProxy) WindowManager.getWindowFactory(), 350);
        }
        GalleryScreen again = Emulator.waitWindow(350, 2000);
        // A new window object is required, so its checked box must come from the stored setting
        // and not from the old box.
        assertNotSame(form, again);
        assertTrue(((CheckBox) Emulator.find(again, CheckBox.class, new java.util.Vector()).elementAt(0)).isChecked());
    }

    @Test
    public void resourceArchiveReadsItsIndexAndEntries() throws Exception {
        // The file is written into the class-path root next to the test classes and is then opened
        // as "/t.mirf".
        File f = new File(ShellScreensTest.class.getResource("/").getPath(), "t.mirf");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        out.writeBytes("MIRF");
        // The int 64 equals the length of the index: two records of 32 bytes each (24 name bytes,
        // a 4-byte offset and a 4-byte length).
        out.writeInt(64);
        String[] names = {"a.png", "texts"};
        byte[][] data = {{1, 2, 3}, {'h', 'i'}};
        // The data starts after the 8 header bytes and the 64 index bytes, so at 72. Entry 0 then
        // lies at 72 with length 3 and entry 1 at 75 with length 2.
        int offset = 8 + 2 * 32;
        for (int i = 0; i < 2; i++) {
            byte[] n = new byte[24];
            // Each name is padded with zeros to 24 bytes and every byte is XORed with 0xFF. For
            // example 'a' (0x61) is written as 0x9E and each padding byte as 0xFF.
            for (int k = 0; k < 24; k++) n[k] = (byte) ((k < names[i].length() ? names[i].charAt(k) : 0) ^ 0xFF);
            out.write(n);
            out.writeInt(offset);
            out.writeInt(data[i].length);
            offset += data[i].length;
        }
        out.write(data[0]);
        out.write(data[1]);
        out.close();
        ResourceArchive archive = new ResourceArchive("/t.mirf");
        assertArrayEquals(names, archive.getNames());
        assertEquals(2, archive.getSize(1));
        java.io.DataInputStream in = archive.openEntry(1);
        assertEquals('h', in.readByte());
        assertEquals('i', in.readByte());
        in.close();
        try {
            // A Java class file starts with 0xCAFEBABE rather than "MIRF", so the constructor must
            // throw ResourceException.
            new ResourceArchive("/ShellScreensTest.class");
            fail("not an archive");
        } catch (ResourceException expected) {
        }
    }
}
