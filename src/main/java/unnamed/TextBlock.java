package unnamed;

/** A multi-line text; wraps. */
public class TextBlock extends Label {
    public TextBlock(String key) {
        super(key);
        wrapping = true;
    }
}
