package unnamed;

import static org.junit.Assert.*;
import java.io.File;
import java.util.Vector;
import org.junit.Test;

public class ScratchD2Test {
    static Table table(int id) {
        synchronized (UiLock.getLock()) {
            return TableManager.findTableById(id);
        }
    }

    @Test
    public void playedGames() throws Exception {
        server.StandInServer stub = server.StandInServer.start(0, File.createTempFile("accounts", ".txt"), null);
        System.setProperty("server-port", "" + stub.getPort());
        TableManager.selectedGameType = "ordinary";
        Emulator.start();
        synchronized (UiLock.getLock()) {
            ServiceHub.connect();
        }
        GalleryScreen form = Emulator.waitWindow(10, 5000);
        Emulator.type(form, 0, "own");
        Emulator.type(form, 1, "pw");
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitWindow(13, 5000);
        Emulator.key(Emulator.SOFT_LEFT);
        assertNotNull(Emulator.waitWindow(8, 5000));
        RawClient ned = new RawClient(stub.getPort(), "ned");
        int id = ned.createTable("gametype", "ordinary", "gtype", 2);
        GameState2 g = (GameState2) new DefaultStateCodec(null, Logs.getLog()).wrap(new byte[] {0, 1, 0, 0, -1});
        synchronized (server.StandInServer.LOCK) {
            server.Lobby.gameFinished(server.Lobby.table(id), new String[]{"own", "ned"}, 0, 2, "normal", g);
        }
        Emulator.key(javax.microedition.lcdui.Canvas.KEY_NUM5);
        GalleryScreen list = Emulator.waitWindow(106, 5000);
        assertNotNull(list);
        Thread.sleep(1000);
        System.out.println("SCRATCH " + CashDeskTest.texts(list));
        Emulator.key(Emulator.FIRE);
        for (int i = 0; i < 100 && WindowManager.getWindow(106) != null; i++) Thread.sleep(50);
        assertNull(WindowManager.getWindow(106));
        Thread.sleep(1000);
        Table t = TableManager.getCurrentTable();
        System.out.println("SCRATCH table " + t + " hot seat " + t.isHotSeat() + " window " + WindowManager.getWindow(t.view.getId()));
        stub.stop();
    }

    //@Test
    public void editTable() throws Exception {
        server.StandInServer stub = server.StandInServer.start(0, File.createTempFile("accounts", ".txt"), null);
        System.setProperty("server-port", "" + stub.getPort());
        TableManager.selectedGameType = "ordinary";
        Emulator.start();
        synchronized (UiLock.getLock()) {
            ServiceHub.connect();
        }
        GalleryScreen form = Emulator.waitWindow(10, 5000);
        Emulator.type(form, 0, "own");
        Emulator.type(form, 1, "pw");
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitWindow(13, 5000);
        Emulator.key(Emulator.SOFT_LEFT);
        assertNotNull(Emulator.waitWindow(8, 5000));
        GameHistory.createTable(null, new FilterEntry[]{RawClient.entry("gametype", "ordinary"), RawClient.entry("gtype", 2), RawClient.entry("matchto", 3)});
        for (int i = 0; i < 100 && TableManager.getCurrentTable() == null; i++) Thread.sleep(50);
        int id = TableManager.getCurrentTable().info.tableId.intValue();
        RawClient ned = new RawClient(stub.getPort(), "ned");
        ned.sit(id, 2);
        Thread.sleep(500);
        synchronized (UiLock.getLock()) {
            GameHistory.editTable(new Integer(id));
        }
        GalleryScreen edit = Emulator.waitWindow(101, 5000);
        assertNotNull(edit);
        Vector choices = Emulator.find(edit, ChoiceField.class, new Vector());
        System.out.println("SCRATCH title " + edit.title + " choices " + choices.size());
        ChoiceField matchto = (ChoiceField) choices.elementAt(1);
        assertEquals(1, matchto.getSelectedIndex());
        synchronized (UiLock.getLock()) {
            matchto.setSelectedIndex(2);
            edit.onEvent(9, matchto, matchto);
        }
        Emulator.key(Emulator.SOFT_LEFT);
        for (int i = 0; i < 100 && WindowManager.getWindow(101) != null; i++) Thread.sleep(50);
        assertNull(WindowManager.getWindow(101));
        assertEquals(5, server.Lobby.table(id).intParam("matchto", 0));
        // ned gets the push EV_PARAMS with matchto 5
        while (true) {
            Vector[] f = GameHistory.fields(ned.await(9, GameHistory.PUSH));
            if (((Long) f[1].elementAt(0)).intValue() == GameHistory.EV_PARAMS) {
                TableJoinInfo info = TableJoinInfo.parse((byte[]) f[6].elementAt(0));
                assertEquals(new Integer(5), Props.getTarget(info.params));
                break;
            }
        }
        assertEquals(new Integer(5), Props.getTarget(table(id).info.params));
        ned.close();
        stub.stop();
    }
}
