/*
 * Shows text in a popup with eight small bars beneath it, one highlighted at a time. updateGame
 * moves the highlight every 250 ms of accumulated time and repaints the popup; paint draws the
 * bars centred near the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A "please wait" popup: the text and a running progress mark. Right soft sends 8 to the listener. */
public class Screen extends GalleryScreen {
    private int phase, elapsed;

    public Screen(String text) {
        super(null);
        Padding p = new Padding();
        p.setPadding(8, 12, 8, 28);
        TextLabel label = new TextLabel(text);
        label.setAlign(1);
        p.add(label);
        setContent(p, null, 1, -14, false);
    }

    protected void onSelect(int id) {
    }

    protected void updateGame(int dtMs) {
        elapsed += dtMs;
        if (elapsed >= 250) {
            elapsed = 0;
            // Eight phases of 250 ms make one full cycle every two seconds.
            phase = (phase + 1) % 8;
            UiLock.repaint(x, y, width, height);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < 8; i++) {
            g.setColor(i == phase ? 0xE35B1B : 0x4488BB);
            g.fillRect(width / 2 - 60 + i * 15, height - 18, 10, 6);
        }
    }
}
