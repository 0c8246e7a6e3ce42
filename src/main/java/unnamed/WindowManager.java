/*
 * Central registry for on-screen windows: each GalleryScreen is wrapped in a WindowEntry and kept
 * in a list whose last element is the top window. Windows are created by numeric name through a
 * replaceable factory. Each is registered with WindowEventListener as its listener, while the
 * caller's listener is stored in the entry, and every list access holds UiLock's lock. Showing a
 * window either hides the other visible windows and makes them its children, or stacks it over the
 * current top. Destroying the top window re-shows its children or the new top. Dialog helpers
 * build, register and show message, notice and confirm popups.
 */
package unnamed;

public final class WindowManager
{

    /**
     * Index 0 is the bottom and lastElement() is the top. Newly registered windows go to index 0
     * and move up only when shown.
     */
    private static ListVector windows;

    /**
     * One listener is installed on every registered window; it finds the window's entry and
     * forwards events to the listener stored there.
     */
    private static WindowEventListener windowListener;

    /**
     * Used by createWindow and buildDialog; it can be replaced through setWindowFactory.
     */
    private static Sound windowFactory;
        
    
    
    /**
     * These margins are also passed to showWindow as alignment values, where 8 and 16 are among
     * the codes oppositeAlign maps.
     */
    public  static int MARGIN_SMALL;
    public  static int MARGIN_LARGE;
    
    
    
    
    private static StyleSet styles;

    
    


    /**
     * Runs once at class load, so the list, listener, factory and style set exist before any
     * static method runs.
     */
    static
    {
        windows = new ListVector((byte) 0);
        windowListener = new WindowEventListener();
        windowFactory = new Sound();
        
        MARGIN_SMALL = 8;
        MARGIN_LARGE = 16;

        styles = new StyleSet((byte) 0);
    }

    
    

    public static void setWindowFactory(Sound factory)
    {
        // A null factory is ignored and the current one stays.
        if (factory != null) 
            windowFactory = factory;
    }


    /**
     * Returns the topmost window with this id, or null when none is registered.
     */
    public static GalleryScreen getWindow(int id)
    {        
        Object lock = UiLock.getLock();
        
        synchronized (lock)
        {     
            WindowEntry entry = findEntryById(id);

            return(entry != null)?entry.window:null;
        }
    }    


    /**
     * Matches by object identity, scanning from the bottom, and returns null for an unregistered
     * window. Java monitors are reentrant, so callers already holding the lock can use it.
     */
    public static WindowEntry findEntry(GalleryScreen window)
    {   
        Object lock = UiLock.getLock();
        
        synchronized (lock)
        {
            for (int i=0;i<windows.size();i++) 
            {            
                WindowEntry entry = (WindowEntry) windows.elementAt(i);
                if (entry.window == window) return entry;                
            }

            return null;
        }
    }


    private static WindowEntry findEntryById(int id)
    {       
        Object lock = UiLock.getLock();
        
        synchronized (lock)
        {
            // Scans from the top down, so with duplicate ids the most recently raised entry wins.
            for (int i=(windows.size()-1);i>=0;i--) 
            {
                WindowEntry entry = (WindowEntry)windows.elementAt(i);        
                if (entry.window.getId() == id) return entry;                
            }

            return null;
        }
    }    
    

    /**
     * Adds the window at the bottom of the stack without showing it. The window's own listener
     * becomes windowListener, so events pass through WindowEventListener to the listener stored in
     * the entry. Registering the same window object twice throws, and a null window is only
     * logged. flags go to UiLock.addWindow unchanged.
     */
    private static void registerWindow(GalleryScreen window, ItemListener windowListener, int flags)
    {
        if (window != null)
        {
            Object lock = UiLock.getLock();
            
            synchronized (lock)
            {
                WindowEntry entry = findEntry(window);            
                if (entry == null)
                {                    
                    entry = new WindowEntry(window, windowListener);
                    windows.insertElementAt(entry, 0);
                    
                    window.setListener(WindowManager.windowListener);
                    window.setFrameColor(0x4488BB);
                    window.setBackgroundColor(Dimensions.BG_COLOR);
                    window.setDecorated(false);
                
                    UiLock.addWindow(window, window.getId(), flags);
                }
                else
                {
                    String s = "Window with the given id ("+window.getId()+") is already registered"; 
                    throw(new RuntimeException(s));
                }
            }
        }
        else
        {
            Logs.getLog().error("Cant register null window");
        }
    }

    
    
    public static void registerWindow(GalleryScreen window, ItemListener windowListener)
    {
        registerWindow(window,windowListener,0);
    }


    public static void showWindow(int id, boolean modal, int alignment, boolean displayCentered)
    {
        // Does nothing when no window has this id, because the private overload ignores null.
        showWindow(getWindow(id),modal,alignment,displayCentered);
    }

    
    /**
     * 8 and 4 swap, 16 and 32 swap, and anything else, including -1, gives 3. Showing a window
     * with 16 therefore hides the others with 32.
     */
    private static int oppositeAlign(int alignment)
    {
        if(alignment == 8) return 4;
            else
        if(alignment == 4) return 8;
            else
        if(alignment == 16) return 32;
            else
        if(alignment == 32) return 16;
        else 
            return 3;
    }

    public static void showWindow(GalleryScreen window, boolean modal, int alignment, boolean displayCentered)
    {
    	showWindow( window, modal, alignment, displayCentered, true);
    }

    
    /**
     * With updateEntry false, the entry's isModal flag is kept; destroyEntry relies on this when
     * it re-shows windows. A null or unregistered window is left untouched.
     */
    private static void showWindow(GalleryScreen window, boolean modal, int alignment, boolean displayCentered, boolean updateEntry )
    {     
        if (window != null)
        {
            Object lock = UiLock.getLock();
            
            synchronized (lock)
            {
                Logs.getLog().info("Show "+window);
                
                WindowEntry entry = findEntry(window);
                
                if (entry != null)
                {
                    // Before the entry is raised, windows whose parent was this entry inherit this
                    // entry's parent, so the chain skips it. The entry itself then has no parent.
                    if(entry.parentEntry != null)
                    {
                        WindowEntry parent = entry.parentEntry;
                        for(int i = 0; i < windows.size(); i++)
                        {
                            WindowEntry other = (WindowEntry) windows.elementAt(i);
                            if(other != entry)
                            {
                                if(other.parentEntry == entry )
                                    other.parentEntry = parent; 
                            }
                        }
                    }

                    entry.parentEntry = null;
                    if( updateEntry )
                    	entry.isModal = !modal;
                    entry.setAlignment(alignment);
                    // When isModal is false (modal was true), every other visible window is hidden
                    // with the opposite alignment and linked to this entry as its parent.
                    if(!entry.isModal)
                        hideOthers(entry, oppositeAlign(entry.alignment));
                    else
                    {
                        // In a non-hiding show, the current top entry records this one as its
                        // parent before this entry moves to the end.
                        if(!windows.isEmpty())
                            ((WindowEntry)windows.lastElement()).parentEntry = entry;
                    }
                    
                    // Centring uses the area above BAR_Y: a 300-wide window on a 360-wide screen
                    // gets x = 30.
                    if (displayCentered)
                        window.setPosition((UiLock.WIDTH-window.getWidth())/2,(UiLock.BAR_Y-window.getHeight())/2);
                         
                    entry.isCentered = displayCentered;
                    
                    window.showAlignment = (entry.alignment );    
                                
                    UiLock.bringToFront(window);      
                    // Moving the entry to the end makes it the top of the stack, matching
                    // bringToFront.
                    if (windows.contains(entry))
                    {
                        windows.removeElement(entry);
                        windows.addElement(entry);
                    }
                    
                    window.show();
                }
            }
        }
    }

    
    public static boolean isTopWindow(GalleryScreen window)
    {
        Object lock = UiLock.getLock();
        
        synchronized (lock)
        {
            // True only for the window object at the end of the list; an empty stack gives false.
            if (!windows.isEmpty() && (((WindowEntry) windows.lastElement()).window == window))
                return true;
                
            return false;
        }
    }

    
    public static boolean isTopWindowById(int windowId)
    {
        boolean top;

        synchronized (UiLock.getLock())
        {
            // An unknown id gives a null window, and registered entries never hold null windows,
            // so the result is false.
            top = isTopWindow(getWindow(windowId));
        }
    
        return top;
    }
    
    
    static void destroyWindow(int windowId, boolean dismiss, boolean showParent)
    {
        // An unknown id passes null to destroyEntry, which only logs.
        destroyEntry(findEntryById(windowId), dismiss, showParent);
    }

    /** Unregisters the given entry (found by identity, so duplicate ids close the right window). */
    static void destroyEntry(WindowEntry closingEntry, boolean dismiss, boolean showParent)
    {
        WindowEntry nextEntry = null;
        Object lock = UiLock.getLock();        
        
        synchronized (lock)
        {
            if (closingEntry != null && windows.contains(closingEntry))
            {
                Logs.getLog().info("Destroy "+closingEntry.window);
                
                // wasTop and the entry directly above (nextEntry) are read before removal, because
                // the list changes afterwards.
                boolean wasTop = (closingEntry == windows.lastElement());
                int indexAssign = windows.find(closingEntry);
                if(indexAssign != -1)
                {
                    indexAssign++;
                    if(indexAssign < windows.size())
                        nextEntry = (WindowEntry)windows.elementAt(indexAssign);
                }
                                
                windows.removeElement(closingEntry);                
                 
                // When dismissing, the stored listener is put back on the window first, so the
                // window holds it again when dismiss(0) runs.
                if (dismiss)
                {
                    closingEntry.window.setListener(closingEntry.listener);
                    closingEntry.window.dismiss(0);
                }
                
                UiLock.removeWindow(closingEntry.window);
                
                // Windows are re-shown only when the top window closes; closing a lower window
                // just re-links its children.
                if ((wasTop) && (!windows.isEmpty()))
                {
                    // With showParent, the windows the closing entry had linked as children come
                    // back, each with updateEntry false so their isModal stays. When there are
                    // none, the new top is re-shown instead.
                    if(showParent) 
                    {
                        ListVector modals = new ListVector((byte) 0);
                        
                        for(int i=0;i<windows.size();i++) 
                        {
                            WindowEntry entry = (WindowEntry) windows.elementAt(i);
                            if(entry.parentEntry == closingEntry)
                                modals.addElement(entry);
                        }
                        
                        if(modals.isEmpty())
                        {
                            WindowEntry abvEntry = (WindowEntry) windows.lastElement();                    
                            if (abvEntry != null)                                                                       
                                showWindow(abvEntry.window, true, alignmentFor(abvEntry, closingEntry), abvEntry.isCentered,false);                            
                                
                        }
                        else 
                        {
                            for(int i=0;i<modals.size();i++) 
                            {
                                WindowEntry entry = (WindowEntry) modals.elementAt(i);
                                showWindow(entry.window,false, alignmentFor(entry, closingEntry), entry.isCentered , false);
                            }
                        }
                    }
                    else 
                    {
                        WindowEntry abvEntry = (WindowEntry)windows.lastElement();                    
                        if (abvEntry != null)
                        {            
                          // Without showParent, a visible new top is only shown again, while a
                          // hidden one goes through showWindow to get its alignment back.
                          if (abvEntry.window.isVisible())
                              abvEntry.window.show();
                          else  showWindow(abvEntry.window, true, alignmentFor(abvEntry, closingEntry), abvEntry.isCentered,false);
                        }    
                    }
                }
                else 
                {
                    // Closing a non-top entry hands its children to the entry that was directly
                    // above it. A child that is that entry itself keeps its old link, and an error
                    // is logged.
                    if(nextEntry != null) {
                        for(int i=0;i<windows.size();i++) 
                        {
                            WindowEntry entry = (WindowEntry) windows.elementAt(i);
                            if(entry.parentEntry == closingEntry)
                            {                                
                                if(entry != nextEntry)
                                    entry.parentEntry = nextEntry;
                                else Logs.getLog().error("The assignable WindowDescriptor can't be equals to the current!");
                            }
                        }
                    }
                }
            }
            else 
                Logs.getLog().info("Can't destroy window, cuz not found");
                
        }
         
    }


    
    /**
     * When the closing entry had isModal set, the result is the opposite of the restored window's
     * first alignment; otherwise it is the opposite of the closing entry's first alignment. For
     * example, a closing entry without isModal and with savedAlignment 16 gives 32.
     */
    private static int alignmentFor(WindowEntry restored,WindowEntry closing) 
    {
        return  (oppositeAlign((closing.isModal)?restored.savedAlignment:closing.savedAlignment)  );   
    }
    
    public static void closeWindow(int windowId, boolean showParent)
    {
        // Dismisses the window, with its stored listener restored, and then unregisters it.
        destroyWindow(windowId, true, showParent);
    }

    /**
     * A window already registered with id name is returned as is, and newID and flags are ignored.
     * Otherwise the factory builds it, it takes newID, is hidden and is registered, and a topmost
     * window forces flags to 1. Any Throwable during creation is logged, and whatever was
     * obtained, possibly null, is returned.
     */
    private static GalleryScreen createWindow(int name, int newID, int flags)
    {        
        GalleryScreen window = getWindow(name); 
        
        if (window == null)
        try
        {
            window = windowFactory.createWindow(name);

            if (window != null)
            {
                window.setId(newID);
                                
                if(window.topmost) flags = 1;                
                    
                window.setVisible(false);
                
                registerWindow(window,window.getDefaultListener(),flags);
            }
            else
            {
                Logs.getLog().error("Can't create window (id="+newID+")");
            }
        }
        catch(Throwable th)
        {
            Logs.getLog().error("Exception during creating window with id="+newID+"):\n"+th.toString());
            th.printStackTrace();
        }
        
        return window;
    }
    
    

    public static GalleryScreen createWindow(int name, int newID)
    {
        return createWindow(name, newID,0);
    }

    public static GalleryScreen createAndShow(int name)
    {
        // Finds or creates the window whose id equals name; callers show it themselves, for
        // example with showWindow(createAndShow(0), ...).
        return createWindow(name, name,0);
    }

    

    /**
     * Scans from the top down and dismisses every window whose id is not 0. It passes the focus
     * state of the lowest id-0 window to UiLock (0 if there is none), then shows the id-0 window,
     * created if needed, centred with MARGIN_SMALL.
     */
    public static void showMainWindow()
    {
        Object lock = UiLock.getLock();
        
        synchronized (lock)
        {
            synchronized (lock)
            {
                int focusStatus = 0;
                
                for (int i = windows.size()-1; i >=0; i--) 
                {
                    WindowEntry entry = (WindowEntry)windows.elementAt(i); 
                    GalleryScreen f = entry.window;
                    
                    if (f.getId() == 0)                     
                    {
                        focusStatus = f.focusState;
                    }
                    else
                    {         
                        entry.window.dismiss(0);           
                    }
                }
                
                UiLock.setFocusState(focusStatus);
            }
            
            showWindow(createAndShow(0), true, MARGIN_SMALL,true);   
        } 
    } 
    
    public static void setWindowListener(GalleryScreen window, ItemListener theListener)
    {
        // No effect for an unregistered window; otherwise WindowEventListener forwards later
        // events to the new listener.
        WindowEntry entry = findEntry(window);
        
        if (entry != null)
            entry.listener = theListener;
    }

    public static Dialog createDialog( 
    		                            String title,
                                            String message, 
                                            String[] options, 
                                            int[] commands,
                                            ItemListener listener,
                                            boolean fullScreen, 
                                            int defaultCommand, 
                                            int cmdtype,
                                            int soft, 
                                            int direction,
                                            int panid
                                            )
    {    	
        // panid becomes the dialog's id, and the dialog is registered here and then shown without
        // hiding other windows (modal false), centred, with MARGIN_LARGE.
        Dialog dialog = buildDialog(title,message,options,commands,listener,false,defaultCommand,cmdtype,soft,direction,panid, true);        
        
        showWindow(dialog,false,MARGIN_LARGE,true); 
                
        return dialog;
    }

    
    public static Dialog createSimpleDialog(String title,String message,String[] options,int[] commands,ItemListener listener,int defaultCommand,int commandType,int soft,int direction)
    {      
        // Uses direction 0 for the buttons and gives the dialog id 2.
        return createDialog(title,message,options,commands,listener, false,defaultCommand,commandType,soft,0,2);        
    }

    
    public static Dialog createMessageDialog(String title, String message, ItemListener listener)
    {
        // With no options the dialog gets no buttons; the default command and command type are -1,
        // and the soft-key mode is -12.
        return createSimpleDialog(title,message,null,null,listener,-1,-1,-12,0);
    }
    

    /**
     * The factory must return a Dialog for type 2. Without both options and commands no buttons
     * are built; a length mismatch skips the content, is logged, and the dialog is still returned.
     * Registered only when register is true.
     */
    private static Dialog buildDialog(
    		                          String title, 
    		                          String message,
    		                          String[] options,
    		                          int[] commands,
                                      ItemListener listener,
                                      boolean fullScreen, 
                                      int defaultCommand, 
                                      int cmdtype,
                                      int soft,
                                      int direction,
                                      int panid,
                                      boolean register
                                     )
    {
        Dialog dialog = (Dialog)windowFactory.createWindow(2);
        dialog.title = title;
        // The soft-key mode is set on Sound before any content is built.
        Sound.setSoftKeyMode(soft);
                
        try
        {
            dialog.layoutDirection = direction;
            boolean hasOptions = true;
            if (options != null && commands != null)
            {
                if (options.length != commands.length)
                    throw new Exception("OptionPane.init(). Invalid argument Exception");
            }
            else
            {
                hasOptions = false;
            }

            Padding content = new Padding();
            content.setSpacing(5);
            content.setPadding(0, 0, 0, 5);
            dialog.messageLabel = new TextLabel(message);
            dialog.messageLabel.setWrapping(true);
            dialog.messageLabel.setAlign(3);
            content.add(dialog.messageLabel);

            if (hasOptions)
            {
                ItemContainer buttons;
                if (direction == 1)
                    buttons = new Padding();
                else
                    buttons = new RowLayout(20);

                // every button gets the width of the widest one
                int maxWidth = 0;
                ListVector created = new ListVector((byte) 0);
                // Two passes are needed because the widest width is known only after every button
                // exists: widths 40, 60 and 50 all become 60.
                for (int i = 0; i < options.length; i++)
                {
                    CommandButton button = new CommandButton(-1, -1, options[i]);
                    button.setId(commands[i]);
                    button.setListener(dialog);
                    // Non-focusable buttons are packed before measuring, so getWidth returns their
                    // packed size.
                    if (!dialog.buttonsFocusable)
                    {
                        button.setFocusable(false);
                        button.pack();
                    }
                    int width = button.getWidth();
                    if (width > maxWidth)
                        maxWidth = width;
                    created.addElement(button);
                }
                for (int i = 0; i < created.size(); i++)
                {
                    CommandButton button = (CommandButton) created.elementAt(i);
                    button.setWidth(maxWidth);
                    buttons.add(button);
                }
                ((Field) buttons).setAlign(1);
                ((Field) buttons).setSelectable(false);
                content.add((Field) buttons);
            }

            dialog.setContent(content, dialog.title, 9999, soft, false);
            dialog.layoutDialog();
        }
        catch (Exception ex)
        {
            Logs.getLog().error("Error during creating dialog: "+ex.getMessage());
            ex.printStackTrace();
        }
        
        // These are set outside the try, so they hold even when building the content failed.
        dialog.defaultCommand = defaultCommand;
        dialog.commandType = cmdtype;
        
        dialog.setId(panid);
        
        // A full-screen dialog spans the full width and the area above BAR_Y.
        if (fullScreen)
        {
        	dialog.setWidth(UiLock.WIDTH);
        	dialog.setHeight(UiLock.BAR_Y);
        }
        if (register) registerWindow(dialog, listener);        
        
        return dialog;
    }
    
    public static Dialog createDialogEx( 
            String title,
            String message,
            String[] options,
            int[] commands,
            ItemListener listener,
            int defaultCommand,
            int cmdtype,
            int soft,
            int direction,
            boolean fullScreen
            ) 
    {	    	
    	return buildDialog(title,message,options,commands,listener,false,defaultCommand,cmdtype,soft,direction,2,fullScreen);        
    }
    
    
    
    public static Screen createScreen(String title, ItemListener listener)    
    {    
        // Id 1 is the id showDefaultWindow looks for; the screen is registered and then shown
        // without hiding others.
        Screen res = new Screen(title);
        res.setId(1);        
        registerWindow(res, listener);        
        showWindow(res,false,MARGIN_LARGE,true);
        
        return res;
    }


    public static void showDefaultWindow()
    {
        // Dismisses the id-1 window with code 1; nothing happens when none is registered.
        BaseView view = getWindow(1);
        if (view != null)        
        {
            view.dismiss(1);            
        }                         
    }

    /**
     * Every other visible window takes align as its entry alignment and hideAlignment, is hidden,
     * and links excluded as its parent. savedAlignment changes only if it was still -1. A
     * Throwable for one window is logged and the loop continues with the rest.
     */
    private static void hideOthers(WindowEntry excluded, int align)   
    {
        Object lock = UiLock.getLock();

        synchronized (lock)
        {

            for (int i = 0; i < windows.size(); i++)
            {
                WindowEntry entry = (WindowEntry)windows.elementAt(i);
                GalleryScreen window = entry.window;

                try
                {
                    if ((entry != excluded)&&(window.isVisible()))
                    {
                        entry.setAlignment(align);
                        
                        window.hideAlignment = align;
                        window.hide();
                        entry.parentEntry = excluded;
                    }
                }
                catch (Throwable th)
                {
                    Logs.getLog().error("can't hide window: "+window+" reason:\n"+th+"\n");
                }
            }
        }
    }


    public static Sound getWindowFactory() 
    {
        return windowFactory;
    }

    
    public static void showWindowById(int menuId)
    {            
        // Before login, the request is queued as a ShowWindowTask. After login, the window is
        // created if needed and shown, hiding the others.
        if (!UserSession.isLoggedIn()) 
            TaskQueue.post(new ShowWindowTask(menuId));
        else 
            showWindow(createAndShow(menuId), true, MARGIN_SMALL, true);
    }
    
    /** Closes every open Dialog and every window with the given id. */
    public static void closeDialogs(int windowId, boolean showParent)
    {
        synchronized (UiLock.getLock())
        {
            // Walking from the top down means a removal only shifts entries already visited; the
            // bound check skips any index the shrunken list no longer reaches.
            for (int i = windows.size() - 1; i >= 0; i--)
            {
                if (i >= windows.size()) continue;
                WindowEntry entry = (WindowEntry) windows.elementAt(i);
                if (entry.window instanceof Dialog || entry.window.getId() == windowId)
                    destroyEntry(entry, true, showParent);
            }
        }
    }

    /** A predefined dialog (see Dialogs), shown as a popup; the listener gets its result. */
    public static Dialog showDialog(int dialogId, ItemListener listener)
    {
        // Only Dialogs.CAPITULATE is known; its dialog has one "_ok" button with command 0 and
        // takes dialogId as its id. Any other id is logged and gives null.
        if (dialogId == Dialogs.CAPITULATE)
            return createDialog("_info", "_waitresult", new String[]{"_ok"}, new int[]{0}, listener, false, 0, 0, -10, 0, dialogId);
        Logs.getLog().error("Unknown dialog id " + dialogId);
        return null;
    }

    /** A popup message that closes itself after ms milliseconds (or by a key) with result cmdId. */
    public static Dialog showNotice(String title, String message, int cmdId, int ms)
    {
        // The notice has no buttons and no listener. cmdId serves as both default command and
        // command type, and timeout holds ms.
        Dialog dialog = buildDialog(title, message, null, null, null, false, cmdId, cmdId, -12, 0, 2, true);
        dialog.timeout = ms;
        showWindow(dialog, false, MARGIN_LARGE, true);
        return dialog;
    }

    /**
     * A yes/no question at height y (its centre); without labels the buttons are "_yes"/"_no".
     * The result is yesCmd or noCmd (left and right soft keys too).
     */
    public static Dialog showConfirm(String title, String message, String[] labels, int[] ids, int yesCmd, int noCmd, int y, ItemListener listener)
    {
        // Missing labels also replace ids, so any ids passed in are then ignored.
        if (labels == null || labels.length == 0)
        {
            labels = new String[]{"_yes", "_no"};
            ids = new int[]{yesCmd, noCmd};
        }
        Dialog dialog = buildDialog(title, message, labels, ids, listener, false, yesCmd, noCmd, -10, 0, 2, true);
        // The top edge is y minus half the height, clamped to 0..BAR_Y-height: a height of 100
        // with y 30 gives -20, clamped to 0. The dialog is shown with displayCentered false, so
        // this position is kept.
        dialog.setPosition((UiLock.WIDTH - dialog.getWidth()) / 2, Math.max(0, Math.min(UiLock.BAR_Y - dialog.getHeight(), y - dialog.getHeight() / 2)));
        showWindow(dialog, false, MARGIN_LARGE, false);
        return dialog;
    }

    public static StyleSet getStyles()
    {
        return styles;
    }
}
