/*
 * Signs in as lea, then two raw socket clients create four tables whose pushes the lobby's
 * backgammon tab must follow: a full one, a half taken one, an empty password protected one and a
 * type 1 table that belongs to the other tab. Keys 3 and 4 toggle hiding full and empty tables,
 * checked by row counts. The test then takes the free place at the half taken table, checked on
 * client and server, and enters the protected table with a wrong and then the right password.
 */
package unnamed;

import static org.junit.Assert.*;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class LobbyTest {
    /** Rows of the lobby's shown tab (backgammon). */
    static int rows() throws Exception {
        // TableListScreen keeps its panels in a private field, read by reflection from lobby
        // window 8; panel 0 is the backgammon tab.
        synchronized (UiLock.getLock()) {
            java.lang.reflect.Field f = TableListScreen.class.getDeclaredField("tabPanels");
            f.setAccessible(true);
            return ((TableListPanel) ((Vector) f.get(WindowManager.getWindow(8))).elementAt(0)).tableGrid.getRowCount();
        }
    }

    /**
     * Up to 100 polls of 50 ms; it returns the last count even when n never arrives, so the
     * assertion shows the real number.
     */
    static int waitRows(int n) throws Exception {
        for (int i = 0; i < 100 && rows() != n; i++) Thread.sleep(50);
        return rows();
    }

    static Table table(int id) {
        synchronized (UiLock.getLock()) {
            return TableManager.findTableById(id);
        }
    }

    @Test
    public void listFollowsPushesHidesFullAndEmptySeatsAndAsksPassword() throws Exception {
        TableManager.selectedGameType = "ordinary";
        server.StandInServer stub = Emulator.signIn("lea");
        assertEquals("the list is empty at first", 0, waitRows(0));

        // other players' tables appear through the pushes: full, half taken, protected and empty
        RawClient max = new RawClient(stub.getPort(), "max"), ned = new RawClient(stub.getPort(), "ned");
        int full = max.createTable("gametype", "ordinary", "gtype", 2);
        max.sit(full, 1);
        ned.sit(full, 2);
        int half = max.createTable("gametype", "ordinary", "gtype", 2);
        max.sit(half, 1);
        int locked = max.createTable("gametype", "ordinary", "gtype", 2, "access", "protected", "password", "secret");
        max.createTable("gametype", "ordinary", "gtype", 1); // long nardy: the other tab
        // Three rows: full, half and locked; the type 1 table is on the other tab.
        assertEquals(3, waitRows(3));
        Emulator.key(Canvas.KEY_NUM3);
        // Hiding full leaves half and locked; hiding empty as well removes locked, which has
        // nobody seated, leaving only half.
        assertEquals("hide full", 2, waitRows(2));
        Emulator.key(Canvas.KEY_NUM4);
        assertEquals("hide full and empty", 1, waitRows(1));
        // Each key toggles its filter, so pressing both again shows all three rows.
        Emulator.key(Canvas.KEY_NUM3);
        Emulator.key(Canvas.KEY_NUM4);
        assertEquals(3, waitRows(3));

        // come up to the half taken table and sit down at the free place
        GameHistory.enterTable(new Integer(half), "", null, true, null);
        for (int i = 0; i < 100 && table(half) == null; i++) Thread.sleep(50);
        assertNotNull("the table window opens", Emulator.waitWindow(table(half).view.getId(), 5000));
        GameHistory.sitDown(new Integer(half), new Integer(2));
        // Place 2 on the client is index 1 in the server's seats array checked below.
        for (int i = 0; i < 100 && table(half).myPlace != 2; i++) Thread.sleep(50);
        assertEquals(2, table(half).myPlace);
        assertEquals("lea", server.Lobby.table(half).seats[1]);

        // the protected table asks the password and refuses a wrong one
        GameHistory.enterTable(new Integer(locked), "", null, false, null);
        GalleryScreen ask = Emulator.waitWindow(107, 5000);
        assertNotNull("password box", ask);
        Emulator.type(ask, 0, "wrong");
        Emulator.key(Emulator.SOFT_LEFT);
        // Gives the refusal time to be handled before the box is looked up again.
        Thread.sleep(1000);
        assertNotNull("asked again", ask = Emulator.waitWindow(107, 5000));
        assertNull("not entered", table(locked));
        Emulator.type(ask, 0, "secret");
        Emulator.key(Emulator.SOFT_LEFT);
        for (int i = 0; i < 100 && table(locked) == null; i++) Thread.sleep(50);
        assertNotNull("the right password enters", table(locked));
        max.close();
        ned.close();
        stub.stop();
    }
}
