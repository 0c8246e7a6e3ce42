package unnamed;

import javax.microedition.lcdui.Graphics;

/** Fills with an ARGB colour (blended when the alpha mode is on) and an outline. */
public final class Painter {
    private static boolean alphaMode;
    private static int[] line = new int[0];

    public static void setAlphaMode(boolean on) {
        alphaMode = on;
    }

    /** Fills r with argbFill and draws its outline in rgbFrame (-1 = none). */
    public static void fillRect(Graphics g, Rect r, int argbFill, int rgbFrame) {
        if (r.width <= 0 || r.height <= 0) return;
        if (alphaMode && (argbFill >>> 24) != 0xFF) {
            if (line.length < r.width) line = new int[r.width];
            for (int i = 0; i < r.width; i++) line[i] = argbFill;
            for (int j = 0; j < r.height; j++)
                g.drawRGB(line, 0, r.width, r.x, r.y + j, r.width, 1, true);
        } else {
            g.setColor(argbFill & 0xFFFFFF);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (rgbFrame != -1) {
            g.setColor(rgbFrame);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
    }
}
