/*
 * Shows at most one field, replacing the previous one each time content is set.
 */
package unnamed;

/** Holds one exchangeable field. */
public class ContentPane extends Layout {
    public ContentPane() {
    }

    public void setContent(Field content) {
        removeAll();
        if (content != null)
            add(content);
        repaint();
    }
}
