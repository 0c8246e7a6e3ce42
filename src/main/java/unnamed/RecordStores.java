package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Opens the key/value stores. A store is one MIDP record store named after the store's name and
 * version; it is shared while open, so every user sees the same values.
 */
final class RecordStores {
	/** open stores by record store name */
	static final Hashtable open = new Hashtable();

	/**
	 * Opens (or creates) a store; the empty name is the application's main store. Returns null
	 * when the record store cannot be opened.
	 */
	static RecordStorage open(String name, String version) {
		String rmsName = (name.length() == 0 ? "main" : name) + "-" + version;
		synchronized (open) {
			RecordStorage storage = (RecordStorage) open.get(rmsName);
			if (storage == null) {
				try {
					storage = new RecordStorage(rmsName, RecordStore.openRecordStore(rmsName, true));
				} catch (Exception e) {
					Logs.getLog().error("RecordStores.open(" + rmsName + "): " + e);
					return null;
				}
				open.put(rmsName, storage);
			}
			storage.users++;
			return storage;
		}
	}
}
