package unnamed;

import java.util.Vector;

/**
 * One parameter of the list-filter form (102) or the create-table form (101), with one variant of
 * sub-parameters per choice of the parameter (or none): {1 param, 2 repeated variants}.
 */
public final class TableFilter {
	public FilterParam param;
	public FilterVariant[] variants = new FilterVariant[0];

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		w.writeBytesField(1, param.toBytes());
		for (int i = 0; i < variants.length; i++)
			w.writeBytesField(2, variants[i].toBytes());
		return w.toByteArray();
	}

	public static TableFilter parse(byte[] data) throws ProtoException {
		TableFilter f = new TableFilter();
		Vector v = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: f.param = FilterParam.parse(r.readBytes()); break;
			case 2: v.addElement(FilterVariant.parse(r.readBytes())); break;
			default: r.skipField(tag);
			}
		}
		f.variants = new FilterVariant[v.size()];
		v.copyInto(f.variants);
		return f;
	}
}
