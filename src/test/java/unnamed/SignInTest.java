/*
 * Starts server.StandInServer with a one-line accounts file for "bob" and hands its port to the
 * client through the "server-port" system property before connecting. A wrong password must bring
 * up window 2 and leave the user signed out. After SOFT_LEFT, form 11 gets the right password, and
 * windows 13 and 8 must follow with "bob" signed in.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

public class SignInTest {
    @Test
    public void newFormWrongPasswordThenRightOneOpensLobby() throws Exception {
        File accounts = File.createTempFile("accounts", ".txt");
        FileWriter w = new FileWriter(accounts);
        w.write("bob secret\n");
        w.close();
        server.StandInServer stub = server.StandInServer.start(0, accounts, null);
        System.setProperty("server-port", "" + stub.getPort());
        Emulator.start();
        synchronized (UiLock.getLock()) {
            ServiceHub.connect();
        }
        GalleryScreen form = Emulator.waitWindow(10, 5000);
        assertNotNull("a new user gets the login form", form);
        Emulator.type(form, 0, "bob");
        Emulator.type(form, 1, "wrong");
        Emulator.key(Emulator.SOFT_LEFT);
        assertNotNull("a wrong password shows the error dialog", Emulator.waitWindow(2, 5000));
        assertFalse(UserSession.isLoggedIn());
        Emulator.key(Emulator.SOFT_LEFT);
        GalleryScreen again = Emulator.waitWindow(11, 5000);
        assertNotNull("then the form again", again);
        // Only field 1 is typed again; the final nick check relies on "bob" still being in field 0
        // of the new form.
        Emulator.type(again, 1, "secret");
        Emulator.key(Emulator.SOFT_LEFT);
        assertNotNull(Emulator.waitWindow(13, 5000));
        Emulator.key(Emulator.SOFT_LEFT);
        assertNotNull("signed in, the lobby opens", Emulator.waitWindow(8, 5000));
        assertTrue(UserSession.isLoggedIn());
        assertEquals("bob", UserSession.getNick());
        stub.stop();
    }
}
