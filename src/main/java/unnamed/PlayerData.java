/*
 * Encodes and decodes two optional player fields in protobuf wire form; toBytes writes only the
 * fields that are set.
 */
package unnamed;

/** Per-player game data inside PlayerSlotData.data: {1 color 0/1, 2 isBot}. */
public final class PlayerData {
	public Integer color;
	public Boolean isBot;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (color != null)
			w.writeInt32Field(1, color.intValue());
		if (isBot != null)
			w.writeBoolField(2, isBot.booleanValue());
		return w.toByteArray();
	}

	public final void parse(byte[] data) throws ProtoException {
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			// The field number is the tag shifted right by three; a zero tag ends the data, and
			// unknown fields are skipped.
			switch (tag >>> 3) {
			case 1: color = new Integer(r.readInt32()); break;
			case 2: isBot = new Boolean(r.readBool()); break;
			default: r.skipField(tag);
			}
		}
	}
}
