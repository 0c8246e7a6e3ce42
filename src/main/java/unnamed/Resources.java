package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images, sprites and fonts by number. Image n is the resource "/i<n>.png", gallery image n is
 * "/g<n>.png"; a sprite is image n cut into frames (columns) and variants (rows).
 */
public final class Resources {
	/** sprite number, frame width, frame height */
	private static final int[] SPRITES = {
		23, 24, 24, // lobby icons: open, invited, protected, locked, unlocked
		26, 360, 597, // board background
		27, 26, 26, // checkers (variant = colour): checker, lifted cursor, tray checker, cursor, target
		28, 31, 31, // dice faces 1-6 and the rolling frame (variants: normal, used, highlighted, cube 2-64)
		29, 158, 24 // name label frame (variant 0 below the name, 1 above it)
	};
	private static final Hashtable images = new Hashtable();
	private static final Font[] fonts = new Font[3];

	/** image n, loaded once; null if there is none */
	public static Image getImage(int n) {
		return load("/i" + n + ".png");
	}

	/** picture n of the "more games" gallery; null if there is none */
	public static Image getGalleryImage(int n) {
		return load("/g" + n + ".png");
	}

	private static synchronized Image load(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				images.put(name, image = Image.createImage(name));
			} catch (Exception e) {
				Logs.getLog().error("Resources: no image " + name + ": " + e);
			}
		}
		return image;
	}

	/** a new sprite on image n (each caller gets its own frame and variant) */
	public static Sprite loadSprite(int n) {
		for (int i = 0; i < SPRITES.length; i += 3) {
			if (SPRITES[i] == n) {
				return new Sprite(getImage(n), SPRITES[i + 1], SPRITES[i + 2]);
			}
		}
		return new Sprite(getImage(n), 0, 0);
	}

	/** font 0 titles and headers, 1 text and table cells, 2 small text */
	public static synchronized Font getFont(int n) {
		if (n < 0 || n >= fonts.length) {
			return Font.getDefault();
		}
		if (fonts[n] == null) {
			fonts[n] = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
					n == 0 ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN,
					n == 2 ? javax.microedition.lcdui.Font.SIZE_SMALL : javax.microedition.lcdui.Font.SIZE_MEDIUM));
		}
		return fonts[n];
	}
}
