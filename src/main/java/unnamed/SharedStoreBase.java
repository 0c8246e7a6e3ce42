package unnamed;

/**
 * A store of counters shared by all tables; the slot chooses the record store ("stats" + slot).
 */
class SharedStoreBase {
	private static int slot;

	/** the following calls use the counters of this slot */
	static void useSlot(int newSlot) {
		slot = newSlot;
	}

	/** the open store of the current slot, null if it cannot be opened; the caller closes it */
	static RecordStorage openSlot() {
		return RecordStores.open("stats" + slot, "1.0.0");
	}
}
