package unnamed;

/** Test helper: starts the MIDlet once per JVM in MicroEmulator's headless host (360x640) and drives its keys. */
public final class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static boolean started;

    public static synchronized void start() throws InterruptedException {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "360", "640",
                "--appclassloader", "system", "com.valvoro.client.j2me.ShellMIDlet"});
        if (waitWindow(0, 20000) == null) throw new IllegalStateException("the main menu did not open");
        started = true;
    }

    /** Waits until window id is registered and has slid in, and returns it (null on time-out). */
    public static GalleryScreen waitWindow(int id, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            GalleryScreen w = WindowManager.getWindow(id);
            if (w != null) {
                Thread.sleep(400);
                return w;
            }
        }
        return null;
    }

    /** The fields of class c inside a window's content, in layout order. */
    public static java.util.Vector find(Field root, Class c, java.util.Vector into) {
        if (c.isInstance(root)) into.addElement(root);
        if (root instanceof GalleryScreen && ((GalleryScreen) root).content != null) find(((GalleryScreen) root).content, c, into);
        if (root instanceof Layout)
            for (int i = 0; i < ((Layout) root).items.size(); i++) find((Field) ((Layout) root).items.elementAt(i), c, into);
        return into;
    }

    /** Types text into the n-th text field of a window, as the native editor would hand it back. */
    public static void type(GalleryScreen w, int n, String text) {
        synchronized (UiLock.getLock()) {
            ((TextField) find(w, TextField.class, new java.util.Vector()).elementAt(n)).input.value = text;
        }
    }

    /** Starts the stand-in on a free port and the program, and signs in as a new user up to the lobby. */
    public static server.StandInServer signIn(String login) throws Exception {
        server.StandInServer stub = server.StandInServer.start(0, java.io.File.createTempFile("accounts", ".txt"), null);
        System.setProperty("server-port", "" + stub.getPort());
        signInAt(login);
        return stub;
    }

    /** Starts the program and signs in as a new user at the stand-in on the port "server-port", up to the lobby. */
    public static void signInAt(String login) throws Exception {
        start();
        synchronized (UiLock.getLock()) {
            ServiceHub.connect();
        }
        GalleryScreen form = waitWindow(10, 5000);
        type(form, 0, login);
        type(form, 1, "pw");
        key(SOFT_LEFT);
        waitWindow(13, 5000);
        key(SOFT_LEFT);
        if (waitWindow(8, 5000) == null) throw new IllegalStateException("the lobby did not open");
    }

    public static void key(int code) {
        UiLock.onKey(code, true);
        UiLock.onKey(code, false);
    }
}
