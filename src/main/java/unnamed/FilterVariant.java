/*
 * Writes a list of FilterParam descriptors as repeated field 1 and reads it back. parse keeps the
 * wire order and skips other fields.
 */
package unnamed;

import java.util.Vector;

/** The sub-parameters shown for one choice of a TableFilter's parameter: {1 repeated params}. */
public final class FilterVariant {
	public FilterParam[] params = new FilterParam[0];

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		for (int i = 0; i < params.length; i++)
			w.writeBytesField(1, params[i].toBytes());
		return w.toByteArray();
	}

	public static FilterVariant parse(byte[] data) throws ProtoException {
		Vector v = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			if (tag >>> 3 == 1)
				v.addElement(FilterParam.parse(r.readBytes()));
			else
				r.skipField(tag);
		}
		// Input without any field 1 gives an empty params array, not null.
		FilterVariant fv = new FilterVariant();
		fv.params = new FilterParam[v.size()];
		v.copyInto(fv.params);
		return fv;
	}
}
