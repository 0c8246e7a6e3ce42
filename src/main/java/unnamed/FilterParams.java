package unnamed;

/**
 * One typed value of a FilterEntry; the entry's type says which member holds it: 1 longValue,
 * 2 intValue, 3 stringValue, 4 booleanValue. Message {1 int64, 2 int32, 3 string, 4 bool}.
 */
public final class FilterParams {
	public Long longValue;
	public Integer intValue;
	public String stringValue;
	public Boolean booleanValue;

	public FilterParams() {
	}

	public FilterParams(String value) {
		stringValue = value;
	}

	/** The value whichever member holds it, or null. */
	public final Object getValue() {
		return longValue != null ? (Object) longValue : intValue != null ? (Object) intValue
				: stringValue != null ? (Object) stringValue : booleanValue;
	}

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		if (longValue != null)
			w.writeInt64Field(1, longValue.longValue());
		if (intValue != null)
			w.writeInt32Field(2, intValue.intValue());
		if (stringValue != null)
			w.writeStringField(3, stringValue);
		if (booleanValue != null)
			w.writeBoolField(4, booleanValue.booleanValue());
		return w.toByteArray();
	}

	public static FilterParams parse(byte[] data) throws ProtoException {
		FilterParams p = new FilterParams();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: p.longValue = new Long(r.readInt64()); break;
			case 2: p.intValue = new Integer(r.readInt32()); break;
			case 3: p.stringValue = r.readString(); break;
			case 4: p.booleanValue = new Boolean(r.readBool()); break;
			default: r.skipField(tag);
			}
		}
		return p;
	}
}
