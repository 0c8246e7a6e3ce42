/*
 * Builds a help dialog whose title and text keys are chosen by the type code passed in: 46, 57,
 * 58, 59 and 60 each map to a fixed pair. Any other value is logged and throws RuntimeException
 * before anything is laid out. The text sits in one focusable block, and event 8 closes the
 * window.
 */
package unnamed;

public final class HelpScreen extends GalleryScreen {
    public HelpScreen(int type) {
        String title, message;
        switch (type) {
            case 46:
                title = "_aboutjmcaption";
                message = "_aboutjmtext";
                break;

            case 57:
                title = "_inetgame";
                message = "_hinet";
                break;

            case 58:
                title = "_helpbt";
                message = "_hbt";
                break;
                
            case 59:
                title = "_gamecnvts";
                message = "_hconv";

                break;

            case 60: {
                title = "_cntrl";
                message = "_hcontr";
            }
            break;
            
            // Because this throws from the constructor, a caller with an unknown type gets no
            // window object at all.
            default: {
                String msg = "HelpScreen: Undefined help window type: " + type;
                Logs.getLog().error(msg);
                throw new RuntimeException(msg);
            }
        }

        // The surrounding newlines leave a blank line above and below the text.
        Field field = new TextBlock("\n" + message + "\n");
        field.setFocusable(true);
        field.setAlign(20);
        
        Sound.setSoftKeyMode(-14);
        setPadding(2, 2, 2, 2);
        setContent(field, title, 401, -14, true);
        this.layoutDialog();
    }

    public final void onEvent(int event, Field sender, Field target) {
        switch (event) {
            case 8: {
                WindowManager.closeWindow(getId(), true);
            }
            break;
        }
    }

    protected final void onSelect(int item) {}
}
