/*
 * Turns one seat or result record into bytes and back in the tagged field format of ProtoWriter
 * and ProtoReader. toBytes writes only the fields that are set. parse fills in whichever fields
 * arrive and gathers the repeated params entries in a Vector, then turns them into an array.
 */
package unnamed;

import java.util.Vector;

/**
 * One place of a table in the lobby (seatNumber, player), also one player's game result (result
 * "win"/"loose", playerName, reason, params with "points").
 * Message {1 seatNumber, 2 player (PlayerInfo), 3 result, 4 playerName, 5 reason, 6 repeated params}.
 */
public final class SeatInfo {
	public Integer seatNumber;
	public PlayerInfo player;
	public String result;
	public String playerName;
	public String reason;
	public FilterEntry[] params;

	/**
	 * A null field is left out, so parsing the output gives the same field back as null; a null or
	 * empty params writes nothing.
	 */
	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (seatNumber != null)
			w.writeInt32Field(1, seatNumber.intValue());
		if (player != null)
			w.writeBytesField(2, player.toBytes());
		if (result != null)
			w.writeStringField(3, result);
		if (playerName != null)
			w.writeStringField(4, playerName);
		if (reason != null)
			w.writeStringField(5, reason);
		for (int i = 0; params != null && i < params.length; i++)
			w.writeBytesField(6, params[i].toBytes());
		return w.toByteArray();
	}

	public static SeatInfo parse(byte[] data) throws ProtoException {
		SeatInfo s = new SeatInfo();
		Vector v = new Vector();
		ProtoReader r = new ProtoReader(data);
		// A tag of 0 ends the loop at the end of the data; tag >>> 3 is the field number, and the
		// low three bits are the wire type that skipField needs for unknown fields.
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			// A single field that arrives twice keeps its last value.
			case 1: s.seatNumber = new Integer(r.readInt32()); break;
			case 2: s.player = PlayerInfo.parse(r.readBytes()); break;
			case 3: s.result = r.readString(); break;
			case 4: s.playerName = r.readString(); break;
			case 5: s.reason = r.readString(); break;
			case 6: v.addElement(FilterEntry.parse(r.readBytes())); break;
			default: r.skipField(tag);
			}
		}
		// params is never null after parse: it is an empty array when no field 6 came.
		s.params = new FilterEntry[v.size()];
		v.copyInto(s.params);
		return s;
	}
}
