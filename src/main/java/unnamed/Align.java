package unnamed;

/** Alignment arithmetic. */
public final class Align {
    /** Offset that centres size in space. */
    public static int center(int space, int size) {
        return (space - size) / 2;
    }
}
