package unnamed;

/** A one-line status text over the full width. */
public class StatusLabel extends Label {
    public StatusLabel(String key) {
        super(key);
        wrapping = true;
    }

    protected int getPreferredWidth() {
        return 360;
    }
}
