package unnamed;

final class VipPurchaseListener implements VipPurchaseCallback {
   public final void onVipPurchaseReject(Class rejectedClass) {
      Logs.get().log("Vip Purchase Reject");
      WindowManager.showDefaultWindow();
   }

   public final void onVipPurchaseStart() {
      WindowManager.showMessage(Dimensions.SENDING_SUFFIX, null);
   }

   /**
    * The default window comes back before either outcome is shown. Any result other than 1 goes to
    * the shared error display.
    */
   public final void onVipInfoResponse(VipInfoResponse response, VipStatus[] statuses, Integer minDays, Integer maxDays, int[] periods) {
      WindowManager.showDefaultWindow();
      if(response.result != 1) {
         ResponseErrors.showError(response);
      } else {
         Logs.get().log("\n==== Vip Purchase Info response: ");
         Logs.get().log("Operation result: " + response.result + "\n Vip Statuses amount = " + statuses.length + "\n minDays = " + minDays + "\n maxDays = " + maxDays + "\n periods: " + Utils.arrayToString(periods));
         // The status screen is added and shown while holding the UI lock, so other holders of
         // that lock never see just one of the two steps.
         Object lock = UiLock.getLock();
         synchronized(lock) {
            VipStatusScreen screen;
            WindowManager.addWindow(screen = new VipStatusScreen(statuses, minDays, maxDays, periods), null);
            WindowManager.showWindow(screen, true, WindowManager.MARGIN_SMALL, true);
         }
      }
   }
}
