package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class MessageGallery extends GalleryScreen {
	
	/** number of gallery images */
	static int imageCount;
	
	/** index of the current image */
	private int index;

	/** the picture of a game in its frame, and the game's description */
	private final PictureBox picture = new PictureBox();
	private final ContentPane frame = new ContentPane();
	private final TextLabel description = new TextLabel("");

	/** Shows the first game: OK opens its page, Next shows the next one, after the last it closes. */
	MessageGallery() {
		frame.setPadding(2, 2, 2, 2);
		frame.setFrameColor(Dimensions.SHADOW_COLOR);
		Sound.setSoftKeyMode(-11);
		Padding panel = Sound.createPadding();
		panel.add(frame);
		panel.add(description);
		setContent(panel, "_moregames", 140, -11, true);
		index = -1;
		onEvent(8, this, this);
	}
	
	protected void onSelect(final int state) {
	}
	
	public void onEvent(final int cmd, final Field src, final Field target) {
		super.onEvent(cmd, src, target);
		
		switch (cmd) {
			case 7: {
				// open the link belonging to the current image
				final StringBuffer buf = new StringBuffer();
				// The index is zero-padded to three digits, so index 4 looks up "_mgurl004".
				Utils.appendLong(buf, index < 0 ? imageCount - 1 : index);
				
				Logs.openUrl(
						Language.getText("_mgurl" + buf.toString()), false);
				
				break;
			}
			
			case 8: {
				// advance to the next image
				index++;
				// index is advanced before the check. Past the last image it resets.
				if (this.index < imageCount) {
					
					final Image image;
					if ((image = Resources.getGalleryImage(this.index)) == null) {
						frame.setVisible(false);
					} else {
						frame.setVisible(true);
					}
					picture.setImage(image);
					frame.setContent(picture);
					picture.pack();
					frame.setWidth(picture.getWidth() + frame.getExtraWidth());
					frame.setHeight(picture.getHeight() + frame.getExtraHeight());
					final StringBuffer buf = new StringBuffer();
					Utils.appendLong(buf, this.index);
					description.setLabel("_mgdesc" + buf.toString());
					layoutDialog();
					return;
				}
				// -1 makes the next advance start again at image 0.
				this.index = -1;
				this.dismiss(0);
				return;
			}
			
			default:
				break;
		}
	}
	
	public boolean onKeyPressed(final int key) {
		boolean handled = true;
		int xAxis = 0;
		int yAxis = 0;
		// scroll by 20 pixels on direction keys
		switch (key) {
			// Each pair of key codes maps to one 20-pixel scroll direction.
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				yAxis = -20;
				break;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				xAxis = -20;
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				xAxis = 20;
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				yAxis = 20;
				break;
			default:
				{
					// Unknown keys return false so the caller can handle them.
					handled = false;
				}
		}
		if (handled) {
			// Horizontal scrolling acts on content, while vertical scrolling acts on the screen
			// itself.
			content.scrollHorizontally(xAxis);
			scrollVertically(yAxis);
		}
		return handled;
	}
	
}
