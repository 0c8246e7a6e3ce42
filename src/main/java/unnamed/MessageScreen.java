/*
 * Invisible, non-focusable field registered with UiLock whose only job is to run
 * TableManager.processEventQueue on each key press.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MessageScreen extends Field {

	public MessageScreen() {
		super();

		UiLock.register(this, 108, 1);
		setFocusable(false);
	}

	public final void paint(Graphics g) {
	}

	/** For processing key events */
	protected final void onKeyAction(int keyCode) {
  	TableManager.processEventQueue();
  	}
}
