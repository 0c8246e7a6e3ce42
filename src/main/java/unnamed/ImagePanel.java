package unnamed;

import javax.microedition.lcdui.Image;

/** An image panel that can be expanded (whole image) or collapsed (its top strip); expanded holds the state. */
public class ImagePanel extends PictureBox {
    public boolean expanded;
    int style, alignMode;

    public ImagePanel(Image image) {
        this.image = image;
    }

    /** Frame style: 0 framed, 18/19 plain. */
    public void setStyle(int style) {
        this.style = style;
        frameColor = style == 0 ? FOCUS_FRAME : -1;
    }

    public void setAlignMode(int mode) {
        alignMode = mode;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (container != null) container.doLayout();
        repaint();
    }

    protected int getPreferredHeight() {
        int h = super.getPreferredHeight();
        return expanded || image == null ? h : Math.min(h, 20 + padTop + padBottom);
    }
}
