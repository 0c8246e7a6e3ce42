package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Opens url through the platform once a window it listens to closes with result code 0.
 */
public final class UrlListener implements ItemListener 
{
    String url;
    boolean exitAfterOpen;


    UrlListener(String url, boolean exitAfterOpen)
    {
        this.url = url;
        this.exitAfterOpen = exitAfterOpen;
    }


    public final void onEvent(int eid, Field srcItem, Field dst)
    {
        // Only event 2 is handled, and dst must then be a GalleryScreen, since it is cast without
        // a check.
        if ( eid == 2) 
        {
            if( ((GalleryScreen)dst).commandId == 0 )
            {
                try
                {
                    // platformRequest() runs on its own thread so this handler does not wait on
                    // it; a failure to start is dropped.
                    UrlOpener u = new UrlOpener(this);
                    u.start();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    public UrlListener() {}
    
    public static void drawContent(Graphics g, Rect r)
    {
		// Alpha mode is switched on only around this fill, so it does not carry over to later
		// drawing.
		Painter.setAlphaMode(true);
		Painter.fillRect(g, r, 0xE0222222, 0xe35b1b);
		Painter.setAlphaMode(false);
    }
    

    public static void refreshAll(Grid  fg_list)
    {    
        // reset the colors of every row
        int i;
        for (i = 0; i < fg_list.getRowCount(); i++)
            Grid.setRowColors(fg_list, 0x4882a4, 0x225d7e, i);

        // reset the cell colors
        for (i = 0; i < fg_list.getCellCount(); i++)
            fg_list.setCellColor(i, 0xDDDDDD);

        // The first row gets focus only when the list's screen is focused.
        if ( fg_list.screen != null && fg_list.screen.focused )
       	    fg_list.setFocusedRow(0);
    }
    
  
    public static void refreshRow(Grid  fg_list, int row)
    {
        Grid.setRowColors(fg_list, 0x4882a4, 0x225d7e, row);
    }
}
