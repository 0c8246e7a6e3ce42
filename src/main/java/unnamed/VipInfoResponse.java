package unnamed;

/**
 * Billing's answer to a VIP request: result 1 means paid/offered, anything else is refused with
 * the message.
 */
public final class VipInfoResponse {
   public int result;
   public String message = "";
}
