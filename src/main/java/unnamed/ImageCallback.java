/*
 * Receives a loaded image together with its name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageCallback {
   void onImage(Image image, String name);
}
