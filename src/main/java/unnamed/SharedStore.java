package unnamed;

/** Offline game statistics: counters by key ("_totalgame", "_totalwins", ...). */
final class SharedStore extends SharedStoreBase {

	/** adds one to the counter and writes it */
	void increment(String key) {
		RecordStorage storage = openSlot();
		if (storage != null) {
			int count = Integer.parseInt(storage.getString(key, "0"));
			storage.putString(key, String.valueOf(count + 1));
			storage.close();
		}
	}
}
