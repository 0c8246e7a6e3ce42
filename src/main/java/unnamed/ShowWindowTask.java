package unnamed;

/**
 * Shows one window by id when run; queued in TaskQueue until sign-in.
 */
public final class ShowWindowTask implements Runnable {
   private final int windowId;

   public ShowWindowTask(int windowId) {
      this.windowId = windowId;
   }

   public final void run() {
      WindowManager.showWindow(WindowManager.createAndShow(this.windowId), true, WindowManager.MARGIN_SMALL, true);
   }
}
