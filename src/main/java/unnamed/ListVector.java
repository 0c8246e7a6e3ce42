package unnamed;

import java.util.Vector;

/** A Vector with an index lookup by identity-or-equality. */
public final class ListVector extends Vector {
    public ListVector(byte kind) {
        super();
    }

    /** Index of o, or -1. */
    public final int find(Object o) {
        return indexOf(o);
    }
}
