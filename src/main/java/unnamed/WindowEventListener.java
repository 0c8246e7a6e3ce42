package unnamed;

final class WindowEventListener
    implements ItemListener
{

    public final void onEvent(int eid, Field srcItem, Field dst)
    {
        // Events without a destination are dropped.
        if (dst == null)
            return;

        ItemListener listener = null;
        // Looked up before destroyEntry() below removes the entry; afterwards the window's
        // listener could no longer be found.
        WindowEntry windowEntry = WindowManager.findEntry((GalleryScreen)srcItem);
        
        if (windowEntry != null)        
            listener = windowEntry.listener;        
        
        // Event 2 unregisters the window with id dst.getId() and re-shows what it hid.
        if (eid == 2 && windowEntry != null)
            WindowManager.destroyEntry(windowEntry, false, true);
                    
        if (listener != null)
            listener.onEvent(eid, dst, dst);        
    }

    public WindowEventListener()
    {}
}
