/*
 * Item listener that opens its stored URL on a separate UrlOpener thread when a window reports
 * event 2 with command 0. Static helpers paint a translucent filled rectangle and reset a grid's
 * row and cell colours.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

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
        if ( eid == 2) 
        {
            // dst must be a GalleryScreen; the cast fails for any other field.
            if( ((GalleryScreen)dst).commandId == 0 )
            {
                try
                {
                    // The request runs on its own thread, which reads url and exitAfterOpen from
                    // this listener, so this event call returns at once.
                    new UrlOpener(this).start();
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
		// Alpha mode is switched on only around this fill, so later drawing is opaque again.
		Painter.setAlphaMode(true);
		Painter.fillRect(g, r, 0xE0222222, 0xe35b1b);
		Painter.setAlphaMode(false);
    }
    

    public static void refreshAll(Grid grid)
    {    
        // reset the colors of every row
        int i;
        for (i = 0; i < grid.getRowCount(); i++)
            Grid.setRowColors(grid, 0x4882a4, 0x225d7e, i);

        // reset the cell colors
        for (i = 0; i < grid.getCellCount(); i++)
            grid.setCellColor(i, 0xDDDDDD);

        // Row 0 gets focus only when the grid belongs to a screen that is currently focused.
        if ( grid.screen != null && grid.screen.focused )
       	    grid.setFocusedRow(0);
    }
    
  
    public static void refreshRow(Grid grid, int row)
    {
        Grid.setRowColors(grid, 0x4882a4, 0x225d7e, row);
    }
}
