/*
 * Signs in as cat, holds an own table with a place and another player's password protected table,
 * then closes cat's server side connection and waits until a new server client for cat is present
 * at both tables with no restore running. The captured standard output must show the sign-in by
 * session; the place, password and both table windows must survive. The game module is then
 * stopped and started, and finally the connection is dropped with a zero grace period, so the
 * restore is refused and every table closes.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ReconnectTest {
    static Table table(int id) {
        synchronized (UiLock.getLock()) {
            return TableManager.findTableById(id);
        }
    }

    static server.Client client(String login) {
        for (server.Client c : server.StandInServer.clients()) if (login.equals(c.login)) return c;
        return null;
    }

    @Test
    public void droppedConnectionSignsInBySessionAndEntersBothTablesAgain() throws Exception {
        TableManager.selectedGameType = "ordinary";
        server.StandInServer stub = Emulator.signIn("cat");
        // a protected table of another player, entered with its password, and an own table with a place
        RawClient max = new RawClient(stub.getPort(), "max");
        int locked = max.createTable("gametype", "ordinary", "gtype", 2, "access", "protected", "password", "secret");
        GameHistory.createTable(null, new FilterEntry[]{RawClient.entry("gametype", "ordinary"), RawClient.entry("gtype", 2)});
        for (int i = 0; i < 100 && TableManager.getCurrentTable() == null; i++) Thread.sleep(50);
        int own = TableManager.getCurrentTable().info.tableId.intValue();
        GameHistory.sitDown(new Integer(own), new Integer(1));
        for (int i = 0; i < 100 && table(own).myPlace != 1; i++) Thread.sleep(50);
        GameHistory.enterTable(new Integer(locked), "secret", null, false, null);
        for (int i = 0; i < 100 && table(locked) == null; i++) Thread.sleep(50);
        // Both tables are open on the client before the connection is dropped.
        assertEquals(2, TableManager.getTables().size());
        Thread.sleep(500);

        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output is captured so the program's "sign-in by session accepted" line can be asserted;
        // it is restored before the assertions.
        System.setOut(new PrintStream(log, true));
        server.Client old = client("cat");
        old.close();
        server.Client back = null;
        // Up to 200 polls of 50 ms (10 s); each check holds StandInServer.LOCK while the two
        // tables' presence sets are read.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            back = client("cat");
            synchronized (server.StandInServer.LOCK) {
                if (back != null && back != old && server.Lobby.table(locked).present.contains(back)
                        && server.Lobby.table(own).present.contains(back) && !GameHistory.isRestoring()) break;
            }
        }
        Thread.sleep(500);
        System.setOut(stdout);
        assertTrue(log.toString(), log.toString().indexOf("sign-in by session accepted") >= 0);
        assertTrue(UserSession.isLoggedIn());
        assertNotSame(old, back);
        assertTrue("back at the protected table", server.Lobby.table(locked).present.contains(back));
        // seatClients[0] holds place 1.
        assertSame("back at its own place", back, server.Lobby.table(own).seatClients[0]);
        assertEquals(2, TableManager.getTables().size());
        assertEquals(1, table(own).myPlace);
        assertEquals("the password was kept", "secret", table(locked).password);
        assertNotNull(WindowManager.getWindow(table(own).view.getId()));
        assertNotNull(WindowManager.getWindow(table(locked).view.getId()));

        // the game module stops and starts again: after "started" the in-game dialogs close as before
        server.Lobby.setModule(false);
        GalleryScreen stopped = Emulator.waitWindow(2, 5000);
        server.Lobby.setModule(true);
        // Waits until window 2 is no longer the stopped notice, then dismisses whatever replaced
        // it with the right soft key.
        for (int i = 0; i < 100 && WindowManager.getWindow(2) == stopped; i++) Thread.sleep(50);
        Emulator.key(Emulator.SOFT_RIGHT);
        Thread.sleep(1500);
        synchronized (UiLock.getLock()) {
            table(own).hideDialogs();
        }
        assertNotNull("still at its table", table(own));

        // dropped again, and the server gives up the places and tables at once: the restore is refused, all close
        server.Lobby.graceMs = 0;
        client("cat").close();
        // Up to 10 s for the refused restore to close every table.
        for (int i = 0; i < 200 && TableManager.getTables().size() > 0; i++) Thread.sleep(50);
        server.Lobby.graceMs = 30000;
        assertEquals("no table stays open", 0, TableManager.getTables().size());
        max.close();
        stub.stop();
    }
}
