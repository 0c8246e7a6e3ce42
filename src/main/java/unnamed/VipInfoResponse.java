package unnamed;

import java.util.Vector;

/**
 * Billing's answer to a VIP request: result 1 means paid/offered, anything else is refused with
 * the message.
 */
public final class VipInfoResponse {
   public int result;
   public String message = "";
   /** Prices (text) of the offered periods, in their order; the account's balance, -1 unknown. */
   public Vector prices = new Vector();
   public int balance = -1;
}
