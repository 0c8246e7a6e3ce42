/*
 * Encodes a name as field 1 of a tagged binary message and decodes it again; a null name writes an
 * empty message.
 */
package unnamed;

/** A player as the lobby names him (message {1 name}). */
public final class PlayerInfo {
	public String name;

	public PlayerInfo() {
	}

	public PlayerInfo(String name) {
		this.name = name;
	}

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (name != null)
			w.writeStringField(1, name);
		return w.toByteArray();
	}

	public static PlayerInfo parse(byte[] data) throws ProtoException {
		PlayerInfo p = new PlayerInfo();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			// Any other field number is skipped by its wire type, so unknown fields are passed
			// over rather than rejected.
			if (tag >>> 3 == 1)
				p.name = r.readString();
			else
				r.skipField(tag);
		}
		return p;
	}
}
