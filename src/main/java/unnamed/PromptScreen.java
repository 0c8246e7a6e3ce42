/*
 * A window showing the site message and home URL; event 7 opens the URL, event 8 dismisses with 0,
 * and content refreshes on each show.
 */
package unnamed;

final class PromptScreen extends GalleryScreen {
   PromptScreen(int windowId, int windowType) {
      super(windowId, windowType, (ItemListener) null);
      Sound.setSoftKeyMode(-11);
      Padding panel = Sound.createPadding();
      panel.add(new TextBlock("_visitsitemsg\n" + Dimensions.HOME_URL));
      setContent(panel, "_visitsite", windowId, -11, true);
   }

   public final void onEvent(int eventType, Field source, Field target) {
      // The base handling runs first for every event.
      super.onEvent(eventType, source, target);
      switch(eventType) {
      case 7:
         Logs.openUrl(Dimensions.HOME_URL, false);
         break;
      case 8:
         this.dismiss(0);
      }

   }

   protected final void onSelect(int value) {
   }

   /**
    * Refreshed after the base show handling, each time visibility changes.
    */
   protected final void onShow(boolean shown) {
      super.onShow(shown);
      this.refreshContent();
   }
}
