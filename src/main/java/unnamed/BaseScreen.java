package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/** A full-screen surface of fields, each placed by its alignment plus the position it was added at. */
public class BaseScreen extends TaggedField implements ItemContainer {
    private final Vector items = new Vector();
    private final Vector offsets = new Vector();

    public BaseScreen(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void add(Field item) {
        items.addElement(item);
        offsets.addElement(new int[]{item.x, item.y});
        item.setScreen(screen);
    }

    /** Lays the fields out for a screen width. */
    protected void layoutContent(int screenWidth) {
        for (int i = 0; i < items.size(); i++) {
            Field f = (Field) items.elementAt(i);
            int[] o = (int[]) offsets.elementAt(i);
            f.layout(screenWidth);
            f.x = alignX(f.align, width, f.width) + o[0];
            f.y = alignY(f.align, height, f.height) + o[1];
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < items.size(); i++)
            paintField(g, (Field) items.elementAt(i));
    }
}
