package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

/**
 * Class {@code AppStarter} is responsible for starting and initializing main class {@link Logs} in a separate thread.
 */
public final class AppStarter
extends Thread
{
    private final ShellMIDlet midlet;
    
    /**
     * Constructor
     * @param midlet - a MIDlet
     */
    public AppStarter(ShellMIDlet midlet)
    {
        this.midlet = midlet;
    }

    /**
     * It just calls {@link Logs#init(ShellMIDlet)}
     */
    public final void run()
    {
        // Runs on its own thread, so startApp() returns without waiting for Logs.init() to finish.
        Logs.init(midlet);
    }
}
