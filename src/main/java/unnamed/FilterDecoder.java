package unnamed;

import java.io.IOException;
import java.util.Vector;

/** A list of FilterEntry stored as repeated field 1 (saved list filters, Limits, session params). */
public final class FilterDecoder {
	public FilterEntry[] entries = new FilterEntry[0];

	public final void decode(byte[] data) throws IOException {
		Vector v = new Vector();
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			if (tag >>> 3 == 1)
				v.addElement(FilterEntry.parse(r.readBytes()));
			else
				r.skipField(tag);
		}
		entries = new FilterEntry[v.size()];
		v.copyInto(entries);
	}
}
