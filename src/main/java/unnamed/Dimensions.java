/*
 * Shared UI constants plus row and slot sizes; a slot width comes from a cached value when one is
 * non-negative, otherwise from a quarter of image 0's width.
 */
package unnamed;

public class Dimensions {

	public final static int BG_COLOR = 0x103958;
	
	private static int cachedSlotWidth = -1;
	private static int cachedRowWidth = -1;
	
	public final static int BG_COLOR_ALT = 0x103958; 
	
	public static int getRowHeight()
	{
		// Rows are taller on devices with pointer events: 56 versus 37.
		return Logs.hasPointerEvents()?56:37 ;	
	}

	public static int getSlotWidth()
	{
		int r;
		if(cachedSlotWidth>=0)
		{
			r = cachedSlotWidth;
		}
		else 
		{
			// With no cached value, image 0's width is shifted right by two: a width of 200 gives
			// 50.
			r = Resources.getImage(0).getWidth()>>2;	
		}		
		return r;
	}
	
	public static int getSlotWidthOrDefault()
	{
		int r;
		// A non-negative cachedRowWidth wins; otherwise the result is whatever getSlotWidth()
		// returns.
		if(cachedRowWidth>=0)
		{
			r = cachedRowWidth;
		}
		else 
		{
			r = getSlotWidth();
		}		
		return r;
	}
	
	public final static String SERVER_NAME = "Nokia"; 
	public final static String SCREEN_SIZE = "360x640"; 
			
	public final static String PLAYER_NAME = "Player"; 	
	public final static int SHADOW_COLOR = 0xe35b1b;
	public final static String HOME_URL ="http://wap.mobilegames.example";
	public final static String GAME_NAME ="gammon";	
	
	public final static String SENDING_SUFFIX = "_sending";
	public final static String PB_SEARCHING_SUFFIX = "_pbsearching";
	
	public final static String THREAD_PREFIX = "MThr";
}
