package unnamed;

/**
 * Screen that asks for confirmation before leaving the game and exits once the answer comes back
 * from the dialog with id 9.
 */
final class ExitPrompt extends GalleryScreen {
   private boolean pending;
   private final boolean closing;
   private final Sound owner;

   ExitPrompt(Sound owner) {
      this.owner = owner;
      this.closing = false;
      this.pending = false;
   }

   public final void onPaintDone(Sprite sprite) {
   }

   public final void onEvent(int eventType, Field source, Field target) {
      switch(eventType) {
      case 2:
         GalleryScreen screen;
         // Exits only for the window with id 9 when its kind field is 1, or when that field is 2
         // and its getKind() returns 1.
         if((screen = (GalleryScreen)target).getId() == 9 && (screen.kind == 1 || screen.kind == 2 && screen.getKind() == 1)) {
            Logs.exit();
         }
         break;
      case 7:
         if(this.pending) {
            this.showExitPrompt();
            return;
         }

         this.reapplyKind(this.getKind());
         return;
      case 8:
         if(this.pending) {
            this.reapplyKind(this.getKind());
            return;
         }

         this.showExitPrompt();
      }

   }

   protected final void onTick(int value) {
      this.owner.playSound(value);
   }

   /**
    * With id 0 a confirmation dialog is shown. Any other id closes the window with that id
    * instead.
    */
   private void showExitPrompt() {
      if(this.getId() == 0) {
         WindowManager.showDialog("_exitgamehdr", "_exitgamemsg", new String[]{"_no", "_yes"}, new int[]{0, 1}, this, false, 2, 0, -11, 0, 9);
      } else {
         WindowManager.closeWindow(this.getId(), true);
      }
   }
}
