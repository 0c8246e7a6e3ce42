package unnamed;

/** A short single-line text item. */
public class TextItem extends Label {
    public TextItem(String key) {
        super(key);
    }

    /** Fixes the width to the current text. */
    public void fitToText() {
        setWidth(getPreferredWidth());
    }

    public void setLabel(String key) {
        super.setLabel(key);
        if (fixedWidth) fixedWidth = false;
    }
}
