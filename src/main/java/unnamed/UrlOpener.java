/*
 * Thread that passes the owner's URL to platformRequest and exits the application if the platform
 * demands it (a true result) or exitAfterOpen is set.
 */
package unnamed;

final class UrlOpener extends Thread
{
    
    private final UrlListener owner;

    UrlOpener(UrlListener owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        try
        {
            if (Logs.midlet.platformRequest(owner.url) || owner.exitAfterOpen)
            {
                Logs.exit();
            }
        }
        catch (Exception ex)
        {
        }
    }
}
