package unnamed;

/**
 * Row styles of the shell's lists: the height of a row follows the font it shows.
 * 3 = menu items (ExitPrompt's menus); Bootstrap also sizes 4 (plain text rows).
 */
final class Renderers {
	private static final Renderers[] all = {
		new Renderers(0), new Renderers(0), new Renderers(0), new Renderers(8), new Renderers(4)
	};
	private final int padding;
	private int fontHeight;

	private Renderers(int padding) {
		this.padding = padding;
	}

	static Renderers get(int id) {
		return all[id];
	}

	void setFontHeight(int height) {
		fontHeight = height;
	}

	/** font height plus the padding above and below */
	int getRowHeight() {
		return fontHeight + 2 * padding;
	}
}
