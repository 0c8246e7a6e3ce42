package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

/**
 * The application core: starts the shell on the starter thread, ends it, opens links, and tells
 * about the device. Its logger is the one {@link Log} that {@link UiLock} holds.
 */
public final class Logs {
	/** the running MIDlet */
	public static ShellMIDlet midlet;

	/**
	 * Puts up the canvas, the window factory and the one-time setup, the root screen, the
	 * network services (not connected yet), then the main menu (window 0).
	 */
	public static void init(ShellMIDlet shell) {
		midlet = shell;
		try {
			UiLock.init(shell);
			// the backlight form's setting (LightSettingsScreen) holds from the start
			if (Settings.getBoolean(Settings.COMMON_PREFS, "1.0.0", "light", false, false)) {
				LightControl.getKeeper();
			}
			WindowManager.setWindowFactory(new GameMidlet());
			new Bootstrap();
			MainScreen root = new MainScreen();
			UiLock.setRoot(root);
			// the session layer (sign-in, update check, lobby); it connects on "online game"
			ServiceHub.init();
			WindowManager.showMainWindow();
			getLog().info("Logs.init done");
		} catch (Throwable t) {
			getLog().error("Logs.init failed: " + t);
			t.printStackTrace();
		}
	}

	/** shuts down the network and writes the stores before the MIDlet ends */
	public static void destroy() {
		try {
			// a local game still on the table is kept in the autosave slot
			Table table = TableManager.getCurrentTable();
			if (table != null && !table.isOnline() && table.isGameStarted()) {
				SavedGamesMenu.autoSave(table);
			}
			ServiceHub.disconnect();
			Settings.close();
		} catch (Throwable t) {
			getLog().error("Logs.destroy: " + t);
		}
	}

	/** ends the application from any thread */
	public static void exit() {
		new AppDestroyer().start();
	}

	public static Loggable getLog() {
		return UiLock.getLogger();
	}

	/** asks whether to open the link in the browser, then opens it (and exits if asked) */
	public static void openUrl(String url, boolean exitAfterOpen) {
		WindowManager.createDialog("_openurlhdr", "_openurlmsg\n" + url, new String[]{"_yes", "_no"}, new int[]{0, 1},
				new UrlListener(url, exitAfterOpen), false, 0, 1, -11, 0, 14);
	}

	/** opens the update link the user agreed to, then exits if asked */
	public static void handleUpdate(String url, boolean exitAfterOpen) {
		new UrlOpener(new UrlListener(url, exitAfterOpen)).start();
	}

	public static boolean hasPointerEvents() {
		return UiLock.hasPointerEvents();
	}

	private static String property(String key) {
		String value = System.getProperty(key);
		return value == null ? "" : value;
	}

	private static String platform() {
		return property("microedition.platform");
	}

	/** the maker: the letters before the model number of the platform name */
	public static String getVendor() {
		String platform = platform();
		int i = 0;
		while (i < platform.length() && !Character.isDigit(platform.charAt(i)) && "/- ".indexOf(platform.charAt(i)) < 0) {
			i++;
		}
		return platform.substring(0, i);
	}

	/** the model: the rest of the platform name up to its version */
	public static String getModel() {
		String platform = platform();
		int end = platform.indexOf('/');
		String model = platform.substring(getVendor().length(), end < 0 ? platform.length() : end);
		return model.length() > 0 && "- ".indexOf(model.charAt(0)) >= 0 ? model.substring(1) : model;
	}

	/** the Java platform: profile and configuration */
	public static String getDevice() {
		String profile = property("microedition.profiles");
		return profile.length() == 0 ? property("microedition.configuration") : profile + "/" + property("microedition.configuration");
	}
}
