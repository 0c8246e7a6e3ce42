package unnamed;

/** The shared font set of the windows. */
public final class StyleSet {
    public StyleSet(byte kind) {
    }

    public final Font getFont(int id) {
        Font f = Resources.getFont(id);
        return f != null ? f : Font.getDefault();
    }
}
