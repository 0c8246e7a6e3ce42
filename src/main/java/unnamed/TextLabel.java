package unnamed;

/** A caption or message text; wraps. */
public class TextLabel extends Label {
    public TextLabel(String key) {
        super(key);
        wrapping = true;
    }
}
