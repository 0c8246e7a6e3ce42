package unnamed;

/**
 * The cash desk (window 115): the account's balance, the VIP levels billing reports and one button
 * per purchasable period (in days, limited to minDays..maxDays when given) with its price; a button
 * asks billing to buy that period. Made without an answer, it waits and asks billing once shown.
 */
public final class VipStatusScreen extends GalleryScreen {
   private final boolean waiting;

   public VipStatusScreen() {
      this(null, new VipStatus[0], null, null, null);
   }

   public VipStatusScreen(VipInfoResponse info, VipStatus[] statuses, Integer minDays, Integer maxDays, int[] periods) {
      waiting = info == null;
      Padding content = Sound.createPadding();
      content.add(new TextBlock(waiting ? Dimensions.SENDING_SUFFIX : "_balance: " + info.balance));
      for(int i = 0; i < statuses.length; ++i) {
         content.add(new TextBlock(statuses[i].name + "\n" + statuses[i].description));
      }

      for(int i = 0; periods != null && i < periods.length; ++i) {
         if((minDays == null || periods[i] >= minDays.intValue()) && (maxDays == null || periods[i] <= maxDays.intValue())) {
            content.add(WindowEntry.createOption(periods[i] + " _days" + (i < info.prices.size() ? ": " + info.prices.elementAt(i) : ""), periods[i]));
         }
      }

      Sound.setSoftKeyMode(-14);
      this.setContent(content, "_cshdsk", 115, -14, true);
      this.layoutDialog();
   }

   protected final void onShow(boolean firstTime) {
      if(firstTime && waiting) {
         VipPurchaseListener.request();
      }
   }

   public final void onEvent(int eventType, Field source, Field target) {
      if(eventType == 8) {
         this.dismiss(0);
      } else if(eventType == 1 && target != null && target.getId() > 0) {
         VipPurchaseListener.purchase(target.getId());
      }
   }

   protected final void onSelect(int id) {
      if(id > 0) {
         VipPurchaseListener.purchase(id);
      }
   }
}
