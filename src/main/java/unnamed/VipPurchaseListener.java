/*
 * Fetches VIP offers and buys VIP periods through billing service 12, using one static instance as
 * callback and task. request() waits for login by posting the instance to TaskQueue; once logged
 * in it shows a sending screen and sends request 1 with an empty body. purchase() sends request 2
 * with the day count. onBillingReply decodes every reply alike: message 1 becomes an offer list
 * that onVipInfoResponse shows in a VipStatusScreen, and any other id is treated as a purchase
 * result shown as an info or error dialog.
 */
package unnamed;

import java.util.Vector;

final class VipPurchaseListener implements VipPurchaseCallback, Runnable {
   private static final VipPurchaseListener callback = new VipPurchaseListener();
   /**
    * Created on first use by billing() and kept for later calls.
    */
   private static Service billing;

   /** Asks billing (service 12, request 1) for the VIP offers; before sign-in it waits for it. */
   static void request() {
      // When not logged in, the instance is queued; run() calls request() again, so each pass
      // re-checks login.
      if(!UserSession.isLoggedIn()) {
         TaskQueue.post(callback);
      } else {
         callback.onVipPurchaseStart();
         billing().send(1, new byte[0]);
      }
   }

   public final void run() {
      request();
   }

   /** Request 2 {1 days}: buy a VIP period. */
   static void purchase(int days) {
      ProtoWriter request = ProtoWriter.create();
      request.writeInt32Field(1, days);
      WindowManager.createScreen(Dimensions.SENDING_SUFFIX, null);
      billing().send(2, request.toByteArray());
   }

   private static Service billing() {
      // Created once, but registered under 12 on every call, so it is registered again each time
      // it is used.
      if(billing == null) {
         billing = new Service() {
            protected void onMessage(int messageId, byte[] body) throws ProtoException {
               onBillingReply(messageId, body);
            }
         };
      }
      ServiceHub.registerService(12, billing);
      return billing;
   }

   /**
    * Replies {1 result, 2 message, 3 status {1 name, 2 description}, 4 minDays, 5 maxDays, 6 period,
    * 7 price (text, one per period), 8 balance}.
    */
   static void onBillingReply(int messageId, byte[] body) throws ProtoException {
      VipInfoResponse response = new VipInfoResponse();
      Vector statuses = new Vector();
      Vector periods = new Vector();
      Integer[] limits = new Integer[2];
      ProtoReader reader = new ProtoReader(body);
      // Reads tags until 0; the field number is the tag shifted right by 3, e.g. tag 26 gives
      // field 3 with wire type 2.
      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         int field = tag >>> 3;
         if(field == 1) {
            response.result = reader.readInt32();
         } else if(field == 2) {
            response.message = reader.readString();
         } else if(field == 3) {
            VipStatus status = new VipStatus();
            // Each field 3 is a nested message; its unknown fields are skipped.
            ProtoReader item = new ProtoReader(reader.readBytes());
            for(int t = item.readTag(); t != 0; t = item.readTag()) {
               if(t >>> 3 == 1) {
                  status.name = item.readString();
               } else if(t >>> 3 == 2) {
                  status.description = item.readString();
               } else {
                  item.skipField(t);
               }
            }
            statuses.addElement(status);
         } else if(field == 4 || field == 5) {
            // Field 4 fills limits[0] (minDays) and field 5 limits[1] (maxDays); a missing one
            // stays null and a repeated one keeps the last value.
            limits[field - 4] = new Integer(reader.readInt32());
         } else if(field == 6) {
            // Periods and prices repeat and stay in arrival order, which keeps each price next to
            // its period.
            periods.addElement(new Integer(reader.readInt32()));
         } else if(field == 7) {
            response.prices.addElement(reader.readString());
         } else if(field == 8) {
            response.balance = reader.readInt32();
         } else {
            reader.skipField(tag);
         }
      }

      // Message 1 is the offer list; every other id is handled as a purchase reply.
      if(messageId == 1) {
         VipStatus[] offers = new VipStatus[statuses.size()];
         statuses.copyInto(offers);
         int[] days = new int[periods.size()];
         for(int i = 0; i < days.length; ++i) {
            days[i] = ((Integer)periods.elementAt(i)).intValue();
         }
         callback.onVipInfoResponse(response, offers, limits[0], limits[1], days);
      } else {
         WindowManager.showDefaultWindow();
         // Result 1 means the purchase went through.
         if(response.result != 1) {
            ResponseErrors.showError(response);
         } else {
            WindowManager.createMessageDialog("_info", "_vippaid", null);
         }
      }
   }

   public final void onVipPurchaseReject(Class rejectedClass) {
      Logs.getLog().log("Vip Purchase Reject");
      WindowManager.showDefaultWindow();
   }

   public final void onVipPurchaseStart() {
      WindowManager.createScreen(Dimensions.SENDING_SUFFIX, null);
   }

   /**
    * A result other than 1 only shows the error; otherwise the offers screen is built and shown.
    */
   public final void onVipInfoResponse(VipInfoResponse response, VipStatus[] statuses, Integer minDays, Integer maxDays, int[] periods) {
      WindowManager.showDefaultWindow();
      if(response.result != 1) {
         ResponseErrors.showError(response);
      } else {
         Logs.getLog().log("\n==== Vip Purchase Info response: ");
         Logs.getLog().log("Operation result: " + response.result + "\n Vip Statuses amount = " + statuses.length + "\n minDays = " + minDays + "\n maxDays = " + maxDays + "\n periods: " + Utils.arrayToString(periods));
         Object lock = UiLock.getLock();
         // Holding the UI lock keeps closing window 115 and showing the new screen together, so no
         // other holder of the lock runs in between.
         synchronized(lock) {
            VipStatusScreen screen;
            // the offers take the place of the waiting cash desk
            WindowManager.closeWindow(115, false);
            WindowManager.registerWindow(screen = new VipStatusScreen(response, statuses, minDays, maxDays, periods), null);
            WindowManager.showWindow(screen, true, WindowManager.MARGIN_SMALL, true);
         }
      }
   }
}
