package unnamed;

/**
 * Reads a table's parameters (Limits) by name; every getter gives null when the parameter is
 * absent. Names: "gametype", "gtype", "stake", "minbuyin", "limit", "matchto", "doubling",
 * "description", "partytime" and "movetime" (seconds), "access", "password", "minrating".
 */
public final class Props {

	public static Object getValue(Limits limits, String name) {
		if (limits == null || limits.entries == null)
			return null;
		for (int i = 0; i < limits.entries.length; i++) {
			FilterEntry e = limits.entries[i];
			if (e.name.equals(name))
				return e.value == null ? null : e.value.getValue();
		}
		return null;
	}

	public static Integer getIntParam(Limits limits, String name) {
		Object v = getValue(limits, name);
		return v instanceof Integer ? (Integer) v : v instanceof Long ? new Integer((int) ((Long) v).longValue()) : null;
	}

	public static String getStringParam(Limits limits, String name) {
		Object v = getValue(limits, name);
		return v == null ? null : v.toString();
	}

	public static Boolean getBoolean(Limits limits, String name) {
		Object v = getValue(limits, name);
		return v instanceof Boolean ? (Boolean) v : null;
	}

	public static String getGameType(Limits limits) {
		return getStringParam(limits, "gametype");
	}

	public static Integer getStake(Limits limits) {
		return getIntParam(limits, "stake");
	}

	public static Integer getLimit(Limits limits) {
		return getIntParam(limits, "limit");
	}

	/** Match length in points; null or 0 means no match. */
	public static Integer getTarget(Limits limits) {
		return getIntParam(limits, "matchto");
	}

	public static String getDescription(Limits limits) {
		String d = getStringParam(limits, "description");
		return d == null ? "" : d;
	}

	/** Party time in ms (0 = unlimited). */
	public static long getPartyTime(Limits limits) {
		Integer t = getIntParam(limits, "partytime");
		return t == null ? 0L : t.intValue() * 1000L;
	}

	/** Move time in ms (0 = unlimited). */
	public static long getMoveTime(Limits limits) {
		Integer t = getIntParam(limits, "movetime");
		return t == null ? 0L : t.intValue() * 1000L;
	}

	/** The time column of the lobby: "move seconds/party minutes", "-" when untimed. */
	public static String formatTime(Limits limits) {
		long move = getMoveTime(limits) / 1000, party = getPartyTime(limits) / 60000;
		return move == 0 && party == 0 ? "-" : move + "/" + party;
	}
}
