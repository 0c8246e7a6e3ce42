package unnamed;

/**
 * Window 107: asks the password of a protected table. OK closes it with result 1, and its window
 * listener then enters the table with the typed password; Back closes it with 0.
 */
public final class PasswordDialog extends GalleryScreen {
	private final TextField field;
	private final Integer tableId;

	public PasswordDialog(int width, int height, String title, TextField field, Integer tableId) {
		super(width, height, title);
		this.field = field;
		this.tableId = tableId;
	}

	protected final void onSelect(int id) {
	}

	public final void onEvent(int type, Field source, Field target) {
		super.onEvent(type, source, target);
		if (type == 7 || type == 8)
			dismiss(type == 7 ? 1 : 0);
	}

	/** Enters the table when the dialog was closed with OK. */
	public final ItemListener getListener() {
		return new ItemListener() {
			public void onEvent(int type, Field source, Field target) {
				if (type == 2 && commandId == 1)
					GameHistory.enterTable(tableId, field.input.getValue(), null, true, null);
			}
		};
	}
}
