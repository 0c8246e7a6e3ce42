/*
 * On confirmation (button 2), enters every table id stored in TableManager.storedTables with an
 * empty password, then clears the list so each is entered only once.
 */
package unnamed;

final class ComeUpTableListener implements ItemListener {

	public final void onEvent(int button, Field field, Field target) {
		if (button == 2
				&& TableManager.storedTables != null) {
			for (int i = 0; i < TableManager.storedTables.size(); i++) {
				Integer tableId = (Integer) TableManager.storedTables.elementAt(i);
				TableManager.logger.debug("try come up to table with id " + tableId);
				GameHistory.enterTable(tableId, "", null, false, null);
			}
			TableManager.storedTables = null;
		}
	}

}
