package unnamed;

/** Integer arithmetic that CLDC 1.1 lacks. */
public final class MathUtil {
    public static int square(int v) {
        return v * v;
    }

    /** Integer square root (floor), 0 for values below 1. */
    public static int sqrt(int v) {
        if (v < 1) {
            return 0;
        }
        int r = (int) Math.sqrt(v);
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return r;
    }
}
