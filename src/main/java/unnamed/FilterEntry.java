package unnamed;

/**
 * A named, typed parameter (table property, list filter, session parameter, game result value).
 * type: 1 Long, 2 Integer, 3 String, 4 Boolean, -1 display only (text holds the shown value).
 * Message {1 name, 2 value (FilterParams), 3 type, 4 label, 5 text}.
 */
public final class FilterEntry {
	public String name;
	public FilterParams value;
	public int type;
	public String label;
	public String text;

	public FilterEntry(String name, FilterParams value, int type, String label, String text) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.label = label;
		this.text = text;
	}

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		w.writeStringField(1, name);
		if (value != null)
			w.writeBytesField(2, value.toBytes());
		w.writeInt32Field(3, type);
		if (label != null)
			w.writeStringField(4, label);
		if (text != null)
			w.writeStringField(5, text);
		return w.toByteArray();
	}

	public static FilterEntry parse(byte[] data) throws ProtoException {
		FilterEntry e = new FilterEntry("", null, 0, null, null);
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: e.name = r.readString(); break;
			case 2: e.value = FilterParams.parse(r.readBytes()); break;
			case 3: e.type = r.readInt32(); break;
			case 4: e.label = r.readString(); break;
			case 5: e.text = r.readString(); break;
			default: r.skipField(tag);
			}
		}
		return e;
	}
}
