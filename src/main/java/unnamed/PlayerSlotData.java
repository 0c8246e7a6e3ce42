/*
 * Turns one game place into bytes and back through ProtoWriter and ProtoReader, nesting PlayerInfo
 * and FilterEntry messages as length-delimited fields. Null fields are left out on write and stay
 * null after parse, except sessionParams, which parse always sets to an array, empty when no field
 * 5 arrives.
 */
package unnamed;

import java.util.Vector;

/**
 * One place in a game: {1 placeNumber, 2 playerInfo, 3 data (PlayerData bytes), 4 timeLeft ms,
 * 5 repeated sessionParams ("autoroll", "automove")}.
 */
public final class PlayerSlotData {
	public Integer placeNumber;
	public PlayerInfo playerInfo;
	public byte[] data;
	public Long timeLeft;
	public FilterEntry[] sessionParams;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (placeNumber != null)
			w.writeInt32Field(1, placeNumber.intValue());
		if (playerInfo != null)
			w.writeBytesField(2, playerInfo.toBytes());
		if (data != null)
			w.writeBytesField(3, data);
		if (timeLeft != null)
			w.writeInt64Field(4, timeLeft.longValue());
		// Each entry is written as its own field 5; a null array writes nothing.
		for (int i = 0; sessionParams != null && i < sessionParams.length; i++)
			w.writeBytesField(5, sessionParams[i].toBytes());
		return w.toByteArray();
	}

	public static PlayerSlotData parse(byte[] bytes) throws ProtoException {
		PlayerSlotData s = new PlayerSlotData();
		// Field 5 repeats, so entries are gathered in arrival order and copied into an array once
		// the count is known.
		Vector v = new Vector();
		ProtoReader r = new ProtoReader(bytes);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: s.placeNumber = new Integer(r.readInt32()); break;
			case 2: s.playerInfo = PlayerInfo.parse(r.readBytes()); break;
			case 3: s.data = r.readBytes(); break;
			case 4: s.timeLeft = new Long(r.readInt64()); break;
			case 5: v.addElement(FilterEntry.parse(r.readBytes())); break;
			default: r.skipField(tag);
			}
		}
		s.sessionParams = new FilterEntry[v.size()];
		v.copyInto(s.sessionParams);
		return s;
	}
}
