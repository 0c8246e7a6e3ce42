package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Keeps the backlight on while it runs, by asking the display to light it again before the last
 * request runs out.
 */
final class LightControl implements Runnable {
	private static LightControl keeper;
	private Thread thread;

	/** the keeper, started if it was not running */
	static synchronized LightControl getKeeper() {
		if (keeper == null) {
			keeper = new LightControl();
		}
		synchronized (keeper) {
			if (keeper.thread == null) {
				keeper.thread = new Thread(keeper);
				keeper.thread.start();
			}
		}
		return keeper;
	}

	/** ends the keeper; the backlight goes back to the phone's own timing */
	synchronized void stop() {
		thread = null;
		notifyAll();
		Display.getDisplay(Logs.midlet).flashBacklight(0);
	}

	public void run() {
		Display display = Display.getDisplay(Logs.midlet);
		synchronized (this) {
			while (thread == Thread.currentThread()) {
				display.flashBacklight(10000);
				try {
					wait(8000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
