package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Preferences: values under a key in a named store of a version (see {@link PrefKeys}), kept in
 * record stores. Numbers and flags are stored as text. The account values live in COMMON_PREFS.
 */
final class Settings {
	/** the application's common store: "animation", "confirmmove", "autoflip", the account */
	static final String COMMON_PREFS = "common";
	private static final String VERSION = "1.0.0";
	private static final Hashtable stores = new Hashtable();

	private static synchronized RecordStorage open(String store, String version) {
		String name = store + "/" + version;
		RecordStorage storage = (RecordStorage) stores.get(name);
		if (storage == null && (storage = RecordStores.open(store, version)) != null) {
			stores.put(name, storage);
		}
		return storage;
	}

	private static String get(String store, String version, String key) {
		RecordStorage storage = open(store, version);
		return storage == null ? null : storage.getString(key, null);
	}

	/** sets the value; with flush it is written to the record store at once */
	private static void put(String store, String version, String key, String value, boolean flush) {
		RecordStorage storage = open(store, version);
		if (storage != null) {
			storage.set(key, value);
			if (flush) {
				storage.flush();
			}
		}
	}

	static int getInt(String store, String version, String key, int def) {
		String value = get(store, version, key);
		try {
			return value == null ? def : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static void putInt(String store, String version, String key, int value, boolean flush) {
		put(store, version, key, String.valueOf(value), flush);
	}

	/** with keepDefault a missing value is set to the default (written with the next flush) */
	static boolean getBoolean(String store, String version, String key, boolean def, boolean keepDefault) {
		String value = get(store, version, key);
		if (value == null && keepDefault) {
			put(store, version, key, String.valueOf(def), false);
		}
		return value == null ? def : value.equals("true");
	}

	static void putBoolean(String store, String version, String key, boolean value, boolean flush) {
		put(store, version, key, String.valueOf(value), flush);
	}

	static byte[] getBytes(String store, String version, String key) {
		RecordStorage storage = open(store, version);
		return storage == null ? null : storage.getBytes(key, null);
	}

	static void putBytes(String store, String version, String key, byte[] value) {
		RecordStorage storage = open(store, version);
		if (storage != null) {
			storage.putBytes(key, value);
		}
	}

	private static String getString(String key) {
		String value = get(COMMON_PREFS, VERSION, key);
		return value == null ? "" : value;
	}

	/** the saved login, "" when none */
	static String getLogin() {
		return getString("login");
	}

	static void setLogin(String login) {
		put(COMMON_PREFS, VERSION, "login", login, true);
	}

	/** the saved password, "" when none */
	static String getPassword() {
		return getString("password");
	}

	static void setPassword(String password) {
		put(COMMON_PREFS, VERSION, "password", password, true);
	}

	/** the saved phone number, "" when none */
	static String getPhone() {
		return getString("phone");
	}

	/** the player's name in local games: the login, or the default name */
	static String getUserName() {
		String login = getLogin();
		return login.length() > 0 ? login : Dimensions.PLAYER_NAME;
	}

	/** true once a new account has signed in and its agreement was not shown yet */
	static boolean isAgreementPending() {
		return getBoolean(COMMON_PREFS, VERSION, "agreement", false, false);
	}

	static void setAgreementPending(boolean pending) {
		putBoolean(COMMON_PREFS, VERSION, "agreement", pending, true);
	}

	/** the version the user was last asked to update to, "" when none */
	static String getStoredVersion() {
		return getString("updateversion");
	}

	static void setStoredVersion(String version) {
		put(COMMON_PREFS, VERSION, "updateversion", version, true);
	}

	static void setUpdateDescription(String description) {
		put(COMMON_PREFS, VERSION, "updatedesc", description, true);
	}

	/** writes and closes every open store (at exit) */
	static synchronized void close() {
		for (Enumeration e = stores.elements(); e.hasMoreElements();) {
			((RecordStorage) e.nextElement()).close();
		}
		stores.clear();
	}
}
