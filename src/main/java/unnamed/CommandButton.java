package unnamed;

/**
 * A button of a given size (-1 = fit the label), sized already when constructed, as dialogs read
 * the width of their option buttons before any layout.
 */
public class CommandButton extends Button {
    public CommandButton(int width, int height, String key) {
        super(key);
        if (width >= 0) setWidth(width);
        if (height >= 0) setHeight(height);
    }
}
