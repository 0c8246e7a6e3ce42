package unnamed;

/** The one listener of widget and window events: 1 click, 2 window closed, 7/8 soft keys, 9 value changed, 10/11 grid, 12 tab. */
public interface ItemListener {
    void onEvent(int type, Field src, Field dst);
}
