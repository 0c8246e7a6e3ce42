/*
 * Writes and reads a game to resume, load or start as a tagged binary message. toBytes leaves out
 * null values and null arrays. load fills the fields of an existing object instead of building a
 * new one, so state and matchInfo keep their earlier values when the data lacks them.
 */
package unnamed;

import java.util.Vector;

/**
 * A game to resume, load or start: {1 state (SavedState bytes), 2 matchInfo (MatchInfo bytes),
 * 3 repeated players (PlayerSlotData), 4 repeated settings (FilterEntry)}.
 */
public final class TableParams {
	public byte[] state;
	public byte[] matchInfo;
	public PlayerSlotData[] players;
	public FilterEntry[] settings;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (state != null)
			w.writeBytesField(1, state);
		if (matchInfo != null)
			w.writeBytesField(2, matchInfo);
		for (int i = 0; players != null && i < players.length; i++)
			w.writeBytesField(3, players[i].toBytes());
		for (int i = 0; settings != null && i < settings.length; i++)
			w.writeBytesField(4, settings[i].toBytes());
		return w.toByteArray();
	}

	public final void load(byte[] data) throws ProtoException {
		Vector p = new Vector(), s = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: state = r.readBytes(); break;
			case 2: matchInfo = r.readBytes(); break;
			case 3: p.addElement(PlayerSlotData.parse(r.readBytes())); break;
			case 4: s.addElement(FilterEntry.parse(r.readBytes())); break;
			default: r.skipField(tag);
			}
		}
		players = new PlayerSlotData[p.size()];
		p.copyInto(players);
		// settings is set only when at least one field 4 came, so a new object keeps null, while
		// players always gets an array, possibly empty.
		if (s.size() > 0) {
			settings = new FilterEntry[s.size()];
			s.copyInto(settings);
		}
	}
}
