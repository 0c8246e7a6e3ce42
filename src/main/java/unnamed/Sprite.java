/*
 * Draws one cell of a sprite sheet, picked by column (frame) and row (variant) from the chosen
 * frame size. Out-of-range indexes wrap inside the sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Frames of one image: frame = column (left to right), variant = row (top to bottom). */
public final class Sprite {
    private final Image image;
    private final int frameWidth, frameHeight;
    private int frame, variant;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        // A size of zero or less takes the whole image in that direction, so an image with a
        // single frame needs no size.
        this.frameWidth = frameWidth > 0 ? frameWidth : image.getWidth();
        this.frameHeight = frameHeight > 0 ? frameHeight : image.getHeight();
    }

    public final int getWidth() {
        return frameWidth;
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setVariant(int variant) {
        this.variant = variant;
    }

    public final void drawAt(Graphics g, int x, int y) {
        // Counts whole cells and keeps at least 1, so the modulo below never divides by zero when
        // a frame is wider or taller than the image.
        int cols = Math.max(1, image.getWidth() / frameWidth), rows = Math.max(1, image.getHeight() / frameHeight);
        // With an image 96 wide and frames 32 wide, cols is 3 and frame 4 draws column 1 at x 32;
        // a negative index draws cell 0.
        int f = frame < 0 ? 0 : frame % cols, v = variant < 0 ? 0 : variant % rows;
        g.drawRegion(image, f * frameWidth, v * frameHeight, frameWidth, frameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
