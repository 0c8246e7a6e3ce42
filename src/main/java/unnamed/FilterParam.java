package unnamed;

import java.util.Vector;

/**
 * Descriptor of one form parameter (list filter or create-table form): name, label key, value
 * type (1 Long, 2 Integer, 3 String, 4 Boolean), current value, and the allowed choices with
 * their label keys (no choices: a check box for type 4, else a text field).
 * Message {1 name, 2 label, 3 type, 4 value, 5 repeated choices, 6 repeated labels}.
 */
public final class FilterParam {
	public String name;
	public String label;
	public int type;
	public FilterParams value;
	public FilterParams[] choices = new FilterParams[0];
	public String[] labels = new String[0];

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		w.writeStringField(1, name);
		if (label != null)
			w.writeStringField(2, label);
		w.writeInt32Field(3, type);
		if (value != null)
			w.writeBytesField(4, value.toBytes());
		for (int i = 0; i < choices.length; i++)
			w.writeBytesField(5, choices[i].toBytes());
		for (int i = 0; i < labels.length; i++)
			w.writeStringField(6, labels[i]);
		return w.toByteArray();
	}

	public static FilterParam parse(byte[] data) throws ProtoException {
		FilterParam p = new FilterParam();
		Vector c = new Vector(), l = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: p.name = r.readString(); break;
			case 2: p.label = r.readString(); break;
			case 3: p.type = r.readInt32(); break;
			case 4: p.value = FilterParams.parse(r.readBytes()); break;
			case 5: c.addElement(FilterParams.parse(r.readBytes())); break;
			case 6: l.addElement(r.readString()); break;
			default: r.skipField(tag);
			}
		}
		p.choices = new FilterParams[c.size()];
		c.copyInto(p.choices);
		p.labels = new String[l.size()];
		l.copyInto(p.labels);
		return p;
	}
}
