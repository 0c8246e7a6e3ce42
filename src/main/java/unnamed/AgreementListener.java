/*
 * When event 2 arrives, clears the pending-agreement flag and opens the main menu; other events do
 * nothing.
 */
package unnamed;

public final class AgreementListener implements ItemListener {
   AgreementListener(byte marker) {
   }

   public final void onEvent(int eventType, Field source, Field target) {
      if(eventType == 2) {
         Settings.setAgreementPending(false);
         ServiceHub.showMainMenu();
      }

   }

   public AgreementListener() {
   }
}
