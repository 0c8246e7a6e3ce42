package unnamed;

/**
 * One value moving from a start to an end over a time. Easing 0 is linear, 1 eases in, 2 eases out
 * (fast start, slow end), 3 eases in and out.
 */
public final class Tween {
    private int easing;
    private int from;
    private int to;
    private int duration;
    private int elapsed;

    public final void start(int easing, int from, int to, int durationMs) {
        this.easing = easing;
        this.from = from;
        this.to = to;
        duration = durationMs < 1 ? 1 : durationMs;
        elapsed = 0;
    }

    public final int getValue() {
        int t = elapsed * 1024 / duration; // progress 0..1024
        switch (easing) {
            case 1:
                t = t * t >> 10;
                break;
            case 2:
                t = 1024 - ((1024 - t) * (1024 - t) >> 10);
                break;
            case 3:
                t = t < 512 ? t * t >> 9 : 1024 - ((1024 - t) * (1024 - t) >> 9);
                break;
            default:
                break;
        }
        return from + (to - from) * t / 1024;
    }

    /** Advances by dtMs (negative counts as 0); true while the tween is still running. */
    public final boolean update(int dtMs) {
        if (dtMs > 0) {
            elapsed += dtMs;
        }
        if (elapsed >= duration) {
            elapsed = duration;
            return false;
        }
        return true;
    }
}
