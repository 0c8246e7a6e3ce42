package unnamed;

public class MainScreen extends BaseScreen implements RefreshListener
{

	private ImagePanel pointerPanel;
	private ScrollBar scrollBar;
	
	
	/** True if this screen is oriented in landscape mode. */
	private boolean isLandscape;


	/**
	 * Create the screen and a container holding the pointer panel, with a scroll bar for the container.
	 */
	public MainScreen()
	{
		// Fixed 360x640 screen.
		super(UiLock.WIDTH, UiLock.HEIGHT);

		pointerPanel =  new ImagePanel(Resources.getImage(8));		
		pointerPanel.setVisible(false);
		
		Layout panel = new Layout();
		panel.setPosition(-65, 0);
		panel.setAlign(40);	
		
		scrollBar = new ScrollBar(panel, this, true);
		
		panel.add(pointerPanel);		
		add(panel);
		
		setLandscape(false);
	}


	
	/**
	 * Switch between landscape and portrait modes.
	 * @param landscape true to switch to landscape mode
	 */
	public final void setLandscape(boolean landscape)
	{
		isLandscape = landscape;		
		scrollBar.setEnabled(landscape);
				
		// Style 0 in landscape with pointer events, 18 in landscape without, 19 in portrait.
		pointerPanel.setStyle(isLandscape?(Logs.hasPointerEvents()?0:18):19);
		
		pointerPanel.setAlignMode(1);
        
        // Leaving landscape collapses an expanded pointer panel.
        if(!isLandscape && pointerPanel.expanded)
			pointerPanel.setExpanded(false);
	}
	
	
	
	protected final void layoutContent(int screenWidth) 
	{		
		// Re-evaluated on every layout: the report state drives the scroll bar, in landscape only,
		// and the pointer panel. In landscape visibility changes together with expansion; in
		// portrait only visibility.
		boolean logged = ErrorReport.isActive();
		if (isLandscape)
			scrollBar.setEnabled(logged);
		
		if ( logged )
		{
			if(isLandscape)
			{
				if(!pointerPanel.expanded)
				{
					pointerPanel.setExpanded(true);
					pointerPanel.setVisible(true);
				}
			}
			else
				if(!pointerPanel.isVisible())
					pointerPanel.setVisible(true);
		}
		else
		{
			if(isLandscape)
			{
				if(pointerPanel.expanded)
				{
					pointerPanel.setExpanded(false);
					pointerPanel.setVisible(false);
				}					
			}
			else
				if(pointerPanel.isVisible())
					pointerPanel.setVisible(false);
		}
		super.layoutContent(screenWidth);
	}
	
	
	/**
	 * If the screen is displayed in landscape mode and the {@link ErrorReport} is active, shows window 210.
	 */
	public final void onRefresh()
	{
		if (isLandscape && ErrorReport.isActive())
		{
			// Shown with alignment 16 and centred.
			WindowManager.showWindow(WindowManager.createAndShow(210), true, 16, true);
		}
	}

}
