package unnamed;

import java.util.Vector;

/** Window 800: the properties of the current table's game (GameLogic.getParameterList). */
public final class BoardScreen extends Dialog {
    private final GameLogic logic;

    public BoardScreen(int width, int height, String titleKey, GameLogic logic) {
        this.logic = logic;
        title = titleKey;
        defaultCommand = 0;
        commandType = 0;
        reload();
        refresh();
        setWidth(width);
        setId(800);
    }

    /** Rebuilds the rows "label: value" from the table's parameter list. */
    public final void reload() {
        Padding content = new Padding();
        content.setSpacing(5);
        content.setPadding(0, 0, 0, 5);
        Vector params = logic.getParameterList();
        for (int i = 0; i < params.size(); i++) {
            FilterEntry e = (FilterEntry) params.elementAt(i);
            TextLabel row = new TextLabel(e.label + ": " + e.text);
            row.setWrapping(true);
            content.add(row);
        }
        setContent(content, title, 800, -12, false);
    }

    /** Lays the rows out again and repaints. */
    public final void refresh() {
        layoutDialog();
        repaint();
    }
}
