/*
 * Feeds the contacts screen from a temporary text file named by the PIM system properties. Only
 * the contact with a number is listed beside the number field, choosing it or typing digits ends
 * in a dialog showing the number, and once the properties are removed only the number field
 * remains. dialogText reads and closes each such dialog.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import org.junit.Test;

public class ContactsTest {
    /**
     * Waits up to 2 s for dialog window 2, takes the text of its last label and closes it with the
     * left soft key; the 300 ms pause lets the screen below take the next keys.
     */
    static String dialogText() throws Exception {
        GalleryScreen d = Emulator.waitWindow(2, 2000);
        Vector labels = Emulator.find(d, Label.class, new Vector());
        String text = ((Label) labels.elementAt(labels.size() - 1)).getLabel();
        Emulator.key(Emulator.SOFT_LEFT);
        Thread.sleep(300);
        return text;
    }

    /** Opens the contacts screen the way a table's invitation list does. */
    static GalleryScreen open() throws Exception {
        synchronized (UiLock.getLock()) {
            Invitation list = new Invitation(new PlayerInfo[0], "_invite", Invitation.LIST_TYPE);
            WindowManager.registerWindow(list, null);
            WindowManager.showWindow(list, true, WindowManager.MARGIN_SMALL, true);
        }
        Thread.sleep(400);
        Emulator.key(Emulator.FIRE);
        return Emulator.waitWindow(230, 2000);
    }

    @Test
    public void listsContactsWithANumberAndShowsTheChosenOne() throws Exception {
        File f = File.createTempFile("contacts", ".txt");
        FileWriter w = new FileWriter(f);
        // "Bob;" has no number and "Ann;+123456" has one, so the screen shows two items: the
        // number field and Ann.
        w.write("Bob;\nAnn;+123456\n");
        w.close();
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("pim.contacts.file", f.getPath());
        Emulator.start();
        GalleryScreen screen = open();
        assertEquals(2, Emulator.find(screen, ItemWrapper.class, new Vector()).size());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals("selected contact: +123456", dialogText());
        // Back on the number field, typing 5 twice and confirming shows the typed digits instead.
        Emulator.key(Emulator.UP);
        Emulator.key('5');
        Emulator.key('5');
        Emulator.key(Emulator.FIRE);
        assertEquals("enter number: 55", dialogText());
        Emulator.key(Emulator.SOFT_RIGHT);
        Thread.sleep(300);
        // Without these properties no contact file is read, so a second open lists the number
        // field alone.
        System.getProperties().remove("pim.contacts.file");
        System.getProperties().remove("microedition.pim.version");
        assertEquals("the number field alone", 1, Emulator.find(open(), ItemWrapper.class, new Vector()).size());
    }
}
