package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Key/value pairs kept in one record store, one record per key (the key in writeUTF form, then
 * the value's length and bytes). Values are read at open; writes go to the store on flush.
 */
final class RecordStorage {
	private final String name;
	private final RecordStore store;
	/** how many open() calls are not closed yet */
	int users;
	private final Hashtable ids = new Hashtable();
	private final Hashtable values = new Hashtable();
	private final Vector dirty = new Vector();

	RecordStorage(String name, RecordStore store) throws Exception {
		this.name = name;
		this.store = store;
		RecordEnumeration e = store.enumerateRecords(null, null, false);
		while (e.hasNextElement()) {
			int id = e.nextRecordId();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
			String key = in.readUTF();
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			ids.put(key, new Integer(id));
			values.put(key, value);
		}
		e.destroy();
	}

	synchronized byte[] getBytes(String key, byte[] def) {
		byte[] value = (byte[]) values.get(key);
		return value == null ? def : value;
	}

	String getString(String key, String def) {
		byte[] value = getBytes(key, null);
		try {
			return value == null ? def : new String(value, "UTF-8");
		} catch (Exception e) {
			return def;
		}
	}

	/** sets and writes at once */
	void putBytes(String key, byte[] value) {
		set(key, value);
		flush();
	}

	/** sets and writes at once */
	void putString(String key, String value) {
		set(key, value);
		flush();
	}

	void set(String key, String value) {
		try {
			set(key, value.getBytes("UTF-8"));
		} catch (Exception e) {
			Logs.getLog().error("RecordStorage.set: " + e);
		}
	}

	/** sets in memory; flush() writes it */
	synchronized void set(String key, byte[] value) {
		values.put(key, value);
		if (!dirty.contains(key)) {
			dirty.addElement(key);
		}
	}

	synchronized void flush() {
		try {
			while (dirty.size() > 0) {
				String key = (String) dirty.elementAt(0);
				byte[] value = (byte[]) values.get(key);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(key);
				out.writeInt(value.length);
				out.write(value);
				byte[] record = bytes.toByteArray();
				Integer id = (Integer) ids.get(key);
				if (id == null) {
					ids.put(key, new Integer(store.addRecord(record, 0, record.length)));
				} else {
					store.setRecord(id.intValue(), record, 0, record.length);
				}
				dirty.removeElementAt(0);
			}
		} catch (Exception e) {
			Logs.getLog().error("RecordStorage.flush(" + name + "): " + e);
		}
	}

	/** writes what is pending; the last close of a store closes the record store */
	void close() {
		flush();
		synchronized (RecordStores.open) {
			if (--users > 0) {
				return;
			}
			RecordStores.open.remove(name);
		}
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			Logs.getLog().error("RecordStorage.close(" + name + "): " + e);
		}
	}
}
