/*
 * Draws an optional image aligned within its padded area; with no image it asks only for its
 * padding, and setImage repaints at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shows an image. */
public class PictureBox extends Field {
    Image image;

    public PictureBox() {
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    protected int getPreferredWidth() {
        return (image != null ? image.getWidth() : 0) + padLeft + padRight;
    }

    protected int getPreferredHeight() {
        return (image != null ? image.getHeight() : 0) + padTop + padBottom;
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The image is placed by the field's alignment in the space left after padding, anchored
        // at its top-left corner.
        if (image != null)
            g.drawImage(image, padLeft + alignX(align, width - padLeft - padRight, image.getWidth()),
                    padTop + alignY(align, height - padTop - padBottom, image.getHeight()), Graphics.TOP | Graphics.LEFT);
    }
}
