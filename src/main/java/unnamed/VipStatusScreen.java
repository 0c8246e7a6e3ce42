package unnamed;

/**
 * Lists the VIP levels billing offers and one button per purchasable period (in days, limited to
 * minDays..maxDays when given); a button asks billing to buy that period.
 */
public final class VipStatusScreen extends GalleryScreen {
   public VipStatusScreen(VipStatus[] statuses, Integer minDays, Integer maxDays, int[] periods) {
      Padding content = Sound.createPadding();
      for(int i = 0; i < statuses.length; ++i) {
         content.add(new TextBlock(statuses[i].name + "\n" + statuses[i].description));
      }

      for(int i = 0; periods != null && i < periods.length; ++i) {
         if((minDays == null || periods[i] >= minDays.intValue()) && (maxDays == null || periods[i] <= maxDays.intValue())) {
            content.add(WindowEntry.createOption(periods[i] + " _days", periods[i]));
         }
      }

      Sound.setSoftKeyMode(-14);
      this.setContent(content, "_vip", 240, -14, true);
      this.layoutDialog();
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
