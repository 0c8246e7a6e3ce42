package unnamed;

/**
 * Shows a refused billing answer as an error dialog with the server's text.
 */
public final class ResponseErrors {
   public static void showError(VipInfoResponse response) {
      WindowManager.createMessageDialog("_err", response.message.length() > 0 ? response.message : "_unpaid", null);
   }
}
