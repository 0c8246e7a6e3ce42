/*
 * On confirmation (event 2), command 1 first opens window 115, and every confirmation then calls
 * onDialogConfirmed when a table was given. Event 7 only opens window 115.
 */
package unnamed;

final class TableDialogListener implements ItemListener {

	private final Table table;

	TableDialogListener(Table table) {
		this.table = table;
	}

	public final void onEvent(int eventType, Field item, Field form) {
		switch (eventType) {
			case 2 :
				switch (((GalleryScreen) form).commandId) {
					case 1 :
						WindowManager.showWindow(WindowManager.createAndShow(115),
								true, WindowManager.MARGIN_SMALL, true);
						break;
					default :
						break;
				}
				if (table != null) {
					table.onDialogConfirmed();
				}
				break;
			case 7 :
				WindowManager.showWindow(WindowManager.createAndShow(115), true, WindowManager.MARGIN_SMALL, true);
				break;
		}
	}

}
