/*
 * Returns to the main window when the dialog reports event type 2.
 */
package unnamed;

final class RefreshDialogListener implements ItemListener {

	public final void onEvent(int eventType, Field source, Field sender) {
		if (eventType == 2) {
			WindowManager.showMainWindow();
		}
	}

}
