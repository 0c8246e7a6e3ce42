// STAND-IN: the billing part of the stand-in game server (service 12), not a payment service. It
// offers VIP periods from its own price table and answers every purchase unpaid: nothing is
// charged or credited.
package server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ProtoWriter;

/**
 * Billing: 1 VIP info {} -> {1 result 1, 3 status {1 name, 2 description}, 4 minDays, 5 maxDays,
 * 6 period (days), 7 price (text), 8 balance (Lobby.balance)}; 2 purchase {1 days} -> {1 result,
 * 2 message}, result 0 (unpaid) unless a test has set {@link #paid}.
 */
public final class Billing implements ServiceHandler {
    public static final int SERVICE = 12;
    static final int[] DAYS = {7, 30, 90};
    static final String[] PRICES = {"0.99 EUR", "2.99 EUR", "6.99 EUR"};
    /** Test hook, false in the stand-in and set by nothing but tests: purchases are then paid. */
    public static volatile boolean paid;
    /** Paid VIP days per account; only a paid purchase adds to it. */
    private static final Map<String, Integer> vipDays = new HashMap<>();

    @Override
    public boolean handle(Client c, int msgId, byte[] body) throws IOException {
        ProtoWriter w = ProtoWriter.create();
        int days = vipDays.getOrDefault(c.login, 0);
        if (msgId == 1) {
            w.writeInt32Field(1, 1);
            ProtoWriter status = ProtoWriter.create();
            status.writeStringField(1, "VIP");
            status.writeStringField(2, days > 0 ? "active, " + days + " days" : "not active");
            w.writeBytesField(3, status.toByteArray());
            w.writeInt32Field(4, DAYS[0]);
            w.writeInt32Field(5, DAYS[DAYS.length - 1]);
            for (int i = 0; i < DAYS.length; i++) {
                w.writeInt32Field(6, DAYS[i]);
                w.writeStringField(7, PRICES[i]);
            }
            w.writeInt32Field(8, Lobby.balance(c.login));
        } else if (msgId == 2) {
            int wanted = (Integer) StandInServer.fields(body).getOrDefault(1, 0);
            boolean offered = false;
            for (int d : DAYS) {
                offered |= d == wanted;
            }
            boolean ok = paid && offered;
            if (ok) {
                vipDays.put(c.login, days + wanted);
            }
            w.writeInt32Field(1, ok ? 1 : 0);
            w.writeStringField(2, ok ? "" : "Not paid: the stand-in billing takes no payments.");
            System.out.println(c + ": VIP purchase of " + wanted + " days -> " + (ok ? "paid" : "unpaid"));
        } else {
            return false;
        }
        c.send(SERVICE, msgId, w.toByteArray());
        return true;
    }
}
