package unnamed;

/** Sends the invitation to the players checked in an Invitation list when it closes with OK. */
public final class InviteListener implements ItemListener {
	private final Invitation invitation;

	public InviteListener(Invitation invitation) {
		this.invitation = invitation;
	}

	public final void onEvent(int type, Field source, Field target) {
		Table table = TableManager.getCurrentTable();
		if (type == 2 && invitation.commandId == 1 && table != null && table.isJoined()) {
			String[] names = invitation.getSelectedNames();
			if (names.length > 0)
				GameHistory.invite(table.info.tableId, 1, names, null);
		}
	}
}
