/*
 * Gallery window that lists five named save slots and, in load mode, an extra autosave slot, all
 * stored in the "sg_s9" record store. Slot ids run from 1001 to 1005, with 1006 for autosave; each
 * slot's name is stored under "sn" plus the id and its data under "sd" plus the id. Saving
 * serializes the current table with saveState. Loading parses TableParams, chooses a game kind
 * from whether any player is a bot, and hands the result to ClientProxy.loadGame. mode is static,
 * so the most recently built menu decides what onSelect does.
 */
package unnamed;

import java.io.IOException;

public final class SavedGamesMenu extends GalleryScreen {
	private static final String slotNamePrefix = "sn";

	private static final String slotContentPrefix = "sd";

	static {
		// ids of the automatic save slots; the results are not kept
		new StringBuffer().append("sg_s").append(9).toString();
		new StringBuffer().append("sg_hs").append(9).toString();
		new StringBuffer().append("sg_bt").append(9).toString();
	}

    private static String recordStoreName = "sg_s9";
    
	/**
	 * Shared by menu instances and autoSave; each opens it through openRecordStore and closes it
	 * when finished.
	 */
	private static RecordStorage recordStore = null;

	/** Is this menu for saving or loading? One of MODE_... */
	private static int mode;
	
	// slots number
	private static final int NumberOfSlots = 5;

	// modes
	private static final int MODE_SAVE = 1;
	private static final int MODE_LOAD = 2;
	
	/** Constructor */
	public SavedGamesMenu(String title, int menuMode) {
		super(title);
		mode = menuMode;

		openRecordStore();

		Sound.setSoftKeyMode(-11);
		Padding layout = Sound.createPadding();

		// Fill all memory slots
		for (int i = 1; i <= NumberOfSlots; i++) {
			// For example, i = 3 gives slot 1003, whose name is read from key "sn1003".
			int slotId = 1000 + i;

			String slotName;
			// When no store is open, every slot shows as empty.
			if (recordStore == null) {
				slotName = "";
			} else {
				slotName = recordStore.getString(slotNamePrefix + slotId, "");
			}

			boolean enabled = true;
			if (slotName.length() == 0) {
				slotName = Language.getText("_empty") + " " + i;
				// Empty slots can be selected only in save mode, so loading cannot pick an empty
				// slot.
				enabled = mode == MODE_SAVE ? true : false;
			}

			Field slot = WindowManager.getWindowFactory().createSlotItem(slotName, 1000 + i, enabled);
			slot.setPadding(10, 1, 1, 1);
			layout.add(slot);
		}

        // auto save slot
        if (mode == MODE_LOAD) {
        	// Id 1006 matches the slot that autoSave writes.
        	Field field = WindowManager.getWindowFactory().createSlotItem("_autosave", 1000 + 6, true);
        	field.setPadding(10, 1, 1, 1);
        	layout.add(field);
        }

        setContent(layout, title, 0x83, -11, true);

		pack();
	}

	private static void openRecordStore() {
	    recordStore = RecordStores.open(recordStoreName, "1.0.0");
	}

	/** Uses plain colors instead of the background image */
	public final void setBackgroundImage(Sprite img) {
        // The given image is ignored and fixed colors are used instead.
        setBackgroundColor(0x4488bb);
        setFrameColor(0x103958);
        setShadow(false);
	}

	/** Function saves game in record store slot */
	private static void saveGameSlot(int slotId, String friendlyName, byte[] data) {
		// The label and the bytes go under separate keys that share the slot id.
		recordStore.putString(slotNamePrefix + slotId, friendlyName);
		recordStore.putBytes(slotContentPrefix + slotId, data);
	}
	
    /** Function for top level "autosave" save of all tables in game */
    public static void autoSave(Table table) {
    	openRecordStore();
    	Logs.getLog().debug("auto saving game with slot id " + 1006);

		// A null state writes nothing, but the store is still closed below.
		byte[] data = table.saveState();

		if (data != null) {
			Logs.getLog().debug("data size = " + data.length);
			saveGameSlot(1006, "_autosave", data);
		}

        recordStore.close();
    }

	/** This method must release resources used by field */
	protected final void onDestroy() {
		recordStore.close();
	}

    /** For processing mouse and action events */
    public final void onEvent(int type, Field item, Field form) {
        switch (type) {
            // Type 7 presses the focused item; type 8 closes this window.
            case 7 :
               	pressItem(getFocusIndex());
            	return;
            case 8 :
               	WindowManager.closeWindow(getId(), true);
                break;
        }
    }

    /** For processing key events */
    protected final void onSelect(int keyCode) {
        // keyCode is used directly as the slot id in the record keys.
        Loggable logger = Logs.getLog();
        logger.debug(">>>>>>>>>>> pressed item " + keyCode);
        switch (mode) {
        	case MODE_SAVE : {
            	Table table = TableManager.getCurrentTable();
            	if (table != null) {
            		String tableName = table.getName();
                	// The message stays as the error text unless the state was actually written.
                	String message = "_gamesavederr";
                	String messageType = "_err";
                	byte[] content = table.saveState();
                	if (content != null) {
                		// The table name becomes the slot label the next time the menu is built.
                		saveGameSlot(keyCode, tableName, content);
                		message= "_gamesaved";
                		messageType = "_info";
                	}
                	WindowManager.closeWindow(131, true);
                	WindowManager.closeWindow(4095, true);
	    			WindowManager.showNotice(messageType, message, -1, 2000);
            	} else {
                	logger.error("========>>> Can't find table for game saving!!!");
            	}
	    		break;
        	}
        case MODE_LOAD : {
        	// Returns null for a slot that was never written, and the menu then stays open.
        	byte[] content = recordStore.getBytes(slotContentPrefix + keyCode, null);
        	if (content == null) {
        		Logs.getLog().debug("No saved game in slot " + keyCode);
        		return;
        	}
        	TableParams params = new TableParams();
        	try {
				params.load(content);
				ClientProxy client = (ClientProxy) WindowManager.getWindowFactory();
				// A game with a phone player (isBot) is against the bot, otherwise hot seat.
				int kind = 4;
				PlayerData player = new PlayerData();
				for (int i = 0; i < params.players.length; i++) {
					player.parse(params.players[i].data);
					if (Boolean.TRUE.equals(player.isBot))
						kind = 1;
				}
				WindowManager.closeWindow(131, false);
				client.loadGame(kind, params);
			} catch (IOException e) {
				Logs.getLog().error("Error loading game from slot " + keyCode + ": " + e);
				e.printStackTrace();
			}
        	break;
        }
        default :
        	logger.error("SavingLoadingMenu(): Wrong window mode: " + mode);
        }
	}

}
