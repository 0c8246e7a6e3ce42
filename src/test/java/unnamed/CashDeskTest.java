package unnamed;

import static org.junit.Assert.*;
import java.util.Vector;
import org.junit.Test;

public class CashDeskTest {
    /**
     * Joins the window's labels into one string, each followed by '|', in the layout order
     * Emulator.find returns, holding the UI lock while the field tree is walked.
     */
    static String texts(GalleryScreen w) {
        StringBuffer sb = new StringBuffer();
        synchronized (UiLock.getLock()) {
            Vector fields = Emulator.find(w, Field.class, new Vector());
            for (int i = 0; i < fields.size(); i++) {
                Object f = fields.elementAt(i);
                // A Button is replaced by its label so the next line reads it like any Label;
                // fields that are neither are skipped.
                if (f instanceof Button) f = ((Button) f).label;
                if (f instanceof Label) sb.append(((Label) f).getLabel()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void moneyErrorOpensCashDeskWhosePurchaseIsUnpaid() throws Exception {
        server.StandInServer stub = Emulator.signIn("ann");
        int balance = server.Lobby.balance("ann");
        // a money table whose buy-in (10 x stake) is more than the balance: sitting down is refused with code 30
        FilterParams stake = new FilterParams();
        // For a balance of 500 the stake is 500 and the buy-in 5000, so the refusal is certain.
        stake.intValue = new Integer(balance);
        GameHistory.createTable(null, new FilterEntry[]{new FilterEntry("gametype", new FilterParams("jagmoney"), 3, null, null),
                new FilterEntry("stake", stake, 2, null, null)});
        // The created table appears asynchronously; up to 100 polls of 50 ms (about 5 s), after
        // which a still missing table makes the next line throw a NullPointerException.
        for (int i = 0; i < 100 && TableManager.getCurrentTable() == null; i++) Thread.sleep(50);
        GameHistory.sitDown(TableManager.getCurrentTable().info.tableId, new Integer(1));
        GalleryScreen error = Emulator.waitWindow(2, 5000);
        assertTrue(texts(error), texts(error).indexOf("Cash desk") >= 0);
        Emulator.key(Emulator.FIRE);
        GalleryScreen desk = null;
        // The desk counts as built once it holds a CommandButton; the extra 400 ms lets it finish
        // appearing.
        for (int i = 0; i < 100 && Emulator.find(desk = WindowManager.getWindow(115), CommandButton.class, new Vector()).isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(400);
        assertEquals("Cash desk", Language.localize(desk.title));
        assertEquals("Balance: " + balance + "|VIP\nnot active|7 days: 0.99 EUR|30 days: 2.99 EUR|90 days: 6.99 EUR|", texts(desk));
        Emulator.key(Emulator.FIRE);
        GalleryScreen answer = Emulator.waitWindow(2, 5000);
        assertTrue(texts(answer), texts(answer).indexOf("Not paid") >= 0);
        assertEquals("nothing charged or credited", balance, server.Lobby.balance("ann"));
        stub.stop();
    }
}
