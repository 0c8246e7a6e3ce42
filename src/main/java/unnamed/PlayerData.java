package unnamed;

/** Per-player game data inside PlayerSlotData.data: {1 color 0/1, 2 flagged (bot)}. */
public final class PlayerData {
	public Integer color;
	public Boolean flagged;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (color != null)
			w.writeInt32Field(1, color.intValue());
		if (flagged != null)
			w.writeBoolField(2, flagged.booleanValue());
		return w.toByteArray();
	}

	public final void parse(byte[] data) throws ProtoException {
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: color = new Integer(r.readInt32()); break;
			case 2: flagged = new Boolean(r.readBool()); break;
			default: r.skipField(tag);
			}
		}
	}
}
