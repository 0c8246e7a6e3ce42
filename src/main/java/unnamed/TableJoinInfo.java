/*
 * Writes and reads the server's description of one table as a tagged binary message. toBytes
 * leaves out every field that is null and writes the repeated fields once per element. The locked
 * field is the exception and is always written. parse reads tags until the reader returns 0, skips
 * field numbers it does not know, and gathers repeated fields in vectors that become arrays at the
 * end. Table's constructor takes the places and the own seat from the parsed object.
 */
package unnamed;

import java.util.Vector;

/**
 * One table as the server describes it (lobby row and the table entered).
 * Message {1 tableId, 2 ownerName, 3 maxPlayers, 4 curPlayers (seated), 5 playerCount (free
 * places), 6 locked, 7 running, 8 repeated seats (SeatInfo), 9 repeated players (PlayerSlotData),
 * 10 repeated params (FilterEntry), 11 seat (own place, absent = none), 12 playing, 13 session}.
 */
public final class TableJoinInfo {
	public Integer tableId;
	public String ownerName;
	public Integer maxPlayers;
	public Integer curPlayers;
	public Integer playerCount;
	public boolean locked;
	public Boolean running;
	public SeatInfo[] seats = new SeatInfo[0];
	public PlayerSlotData[] players = new PlayerSlotData[0];
	public Limits params = new Limits(new FilterEntry[0]);
	public Integer seat;
	public Boolean playing;
	public Long session;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (tableId != null)
			w.writeInt32Field(1, tableId.intValue());
		if (ownerName != null)
			w.writeStringField(2, ownerName);
		// maxPlayers, curPlayers and playerCount are fields 3, 4 and 5 in that order, so index i
		// is written as field i + 3; for example, playerCount at index 2 goes out as field 5.
		Integer[] ints = {maxPlayers, curPlayers, playerCount};
		for (int i = 0; i < 3; i++)
			if (ints[i] != null)
				w.writeInt32Field(i + 3, ints[i].intValue());
		// locked is a primitive with no "absent" state, so it is sent every time, false included.
		w.writeBoolField(6, locked);
		if (running != null)
			w.writeBoolField(7, running.booleanValue());
		for (int i = 0; i < seats.length; i++)
			w.writeBytesField(8, seats[i].toBytes());
		for (int i = 0; i < players.length; i++)
			w.writeBytesField(9, players[i].toBytes());
		// The guard covers a Limits whose entries array is null; no entries then means no field 10
		// at all.
		for (int i = 0; params.entries != null && i < params.entries.length; i++)
			w.writeBytesField(10, params.entries[i].toBytes());
		if (seat != null)
			w.writeInt32Field(11, seat.intValue());
		if (playing != null)
			w.writeBoolField(12, playing.booleanValue());
		if (session != null)
			w.writeInt64Field(13, session.longValue());
		return w.toByteArray();
	}

	public static TableJoinInfo parse(byte[] data) throws ProtoException {
		TableJoinInfo t = new TableJoinInfo();
		Vector s = new Vector(), p = new Vector(), e = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			// The field number is the tag shifted right by three bits, so tag 88 gives field 11,
			// the own seat.
			switch (tag >>> 3) {
			case 1: t.tableId = new Integer(r.readInt32()); break;
			case 2: t.ownerName = r.readString(); break;
			case 3: t.maxPlayers = new Integer(r.readInt32()); break;
			case 4: t.curPlayers = new Integer(r.readInt32()); break;
			case 5: t.playerCount = new Integer(r.readInt32()); break;
			case 6: t.locked = r.readBool(); break;
			// A scalar field that arrives twice keeps its last value.
			case 7: t.running = new Boolean(r.readBool()); break;
			case 8: s.addElement(SeatInfo.parse(r.readBytes())); break;
			case 9: p.addElement(PlayerSlotData.parse(r.readBytes())); break;
			case 10: e.addElement(FilterEntry.parse(r.readBytes())); break;
			case 11: t.seat = new Integer(r.readInt32()); break;
			case 12: t.playing = new Boolean(r.readBool()); break;
			case 13: t.session = new Long(r.readInt64()); break;
			default: r.skipField(tag);
			}
		}
		// A message without seats, players or params still yields empty arrays here, never null.
		t.seats = new SeatInfo[s.size()];
		s.copyInto(t.seats);
		t.players = new PlayerSlotData[p.size()];
		p.copyInto(t.players);
		// The Limits made by the field initializer is kept; only its entries array is replaced.
		t.params.entries = new FilterEntry[e.size()];
		e.copyInto(t.params.entries);
		return t;
	}
}
