/*
 * Text item showing a fixed prefix followed by a session value. It subscribes to UserSession when
 * constructed, rewrites its label under the UI lock when its key changes, and unsubscribes on
 * release or detach.
 */
package unnamed;

final class ObservedLabel extends TextItem implements ValueObserver
{

    private String prefix;

    private String key;


    public ObservedLabel(String prefix, String text, String key)
    {
        super(prefix+text);

        this.prefix = prefix;
        this.key = key;

        fitToText();
        
        UserSession.addObserver(this);
    }


    public final void onValueChanged(String k, Object value)
    {
        // Keys are compared by reference, so only the identical String instance matches.
        if (k == key)
        {
            synchronized (UiLock.getLock())
            {
                setLabel(prefix+value);    
            }            
        }
    }


    protected final void release()
    {
        UserSession.removeObserver(this);
        super.release();
    }

    protected final void detach()
    {
        UserSession.removeObserver(this);
    }
}
