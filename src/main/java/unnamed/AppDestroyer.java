/*
 * Background thread that asks the MIDlet held by Logs to destroy itself unconditionally, dropping
 * any exception.
 */
package unnamed;

final class AppDestroyer extends Thread
{
    
    public final void run()
    {
        try
        {
            Logs.midlet.destroyApp(true);
        }
        catch (Exception ex)
        {
        }
    }
}
