/*
 * Draws one chosen sprite frame aligned inside the padding; its preferred size is the sprite's
 * size plus padding, or the padding alone without a sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** One frame of a sprite. */
public class IconLabel extends Field {
    private final Sprite sprite;
    private int frame;

    public IconLabel(Sprite sprite) {
        this.sprite = sprite;
    }

    public void setIcon(int frame) {
        this.frame = frame;
        repaint();
    }

    protected int getPreferredWidth() {
        return (sprite != null ? sprite.getWidth() : 0) + padLeft + padRight;
    }

    protected int getPreferredHeight() {
        return (sprite != null ? sprite.getHeight() : 0) + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (sprite == null) return;
        // Variant 0 and the frame are set on every paint, so the draw does not depend on the state
        // the sprite was left in.
        sprite.setVariant(0);
        sprite.setFrame(frame);
        sprite.drawAt(g, padLeft + alignX(align, width - padLeft - padRight, sprite.getWidth()),
                padTop + alignY(align, height - padTop - padBottom, sprite.getHeight()));
    }
}
