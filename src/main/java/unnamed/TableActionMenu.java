/*
 * Supplies four table menus and handles their commands. createMenuItems builds the items for menu
 * indexes 0 to 3 from the current table's state, and onCommand dispatches on the item's id string.
 * The sit-out checkbox built for menu 2 is the same one that the "_sitout" command toggles, so
 * menu 2 must have been built before that command arrives.
 */
package unnamed;

import java.util.Vector;

public class TableActionMenu extends MenuProvider implements MenuListener {

	// data retrieval pointers
	private CheckBox sitOutCheckbox;

	public TableActionMenu() {
		// add menu and self as listener, so we will be asked to add menu items
		super.registerMenu(getId(), this);
	}

	/**
	 * Dispatches on the menu item id; ids with no branch here do nothing.
	 */
	public void onCommand(String id, Object command) {
		if (id.equals("_sendmsg")) {
			// opening dialog to send messages
			final Table table = TableManager.getCurrentTable();
	    	if (!table.isJoined()) {
	   			WindowManager.showNotice("_info", "_sendingerr", -1, 2000);
	   			return;
	    	}

	    	WindowManager.createAndShow(220);
	    	WindowManager.showWindow(220, true, 16, false);
	        return;
		}

		if (id.equals("_plrsingame")) {
			// opening dialog to choose players from game
        	Table table = TableManager.getCurrentTable();
    		Invitation invitation = new Invitation(table, Invitation.MODE_IN_GAME);
    		WindowManager.registerWindow(invitation, null);
        	WindowManager.showWindow(invitation, true, 16, false);
            return;
		}
		
    	if (id.equals("_invtplrs")) {
    		// opening dialog to choose and invite players from players manager
        	final Table table = TableManager.getCurrentTable();
        	// Only a joined owner sends command 9; non-owners and players who have not joined get
        	// a notice instead.
        	if (table.isJoined()) {
            	if (table.isOwner()) {
            		GameHistory.sendCommand(9);
            	} else {
            		WindowManager.showNotice("_invtplrs", "_invitowneronly", -1, 2000);
            	}
        	} else {
        		// can't start invite if not joined to table
           		WindowManager.showNotice("_info", "_invitsingle", -1, 2000);
        	}
            return;
    	}

    	if (id.equals("_sitout")) {
    		Table table = TableManager.getCurrentTable();
			if (table != null) {
				TableSeat seat = table.getSeat(table.myPlace);
				if (seat != null) {
					// The seat flag and the checkbox flip together, and the server is then told
					// the new value; a seat that is ready and no longer sitting out gets its ready
					// state redrawn.
					seat.isSittingOut = !seat.isSittingOut;
					sitOutCheckbox.setChecked(!sitOutCheckbox.isChecked());

					GameHistory.setSittingOut(table.info.tableId,
							new Integer(seat.place), new Boolean(seat.isSittingOut));

					if (seat.isReady && !seat.isSittingOut) {
						table.view.updateReadyState();
					}
				}
			}
            return;
    	}

    	if (id.equals("_addjmbuyin")) {
    		Table table = TableManager.getCurrentTable();
    		if (table != null) {
    			table.getSeat(table.myPlace);
    			table.addBuyIn();
    		}
            return;
    	}
    	
		if (id.equals("_gameprops")) {
			WindowManager.createAndShow(800);
	    	WindowManager.showWindow(800, false, 16, true);
			return;
		}
	}

	public Vector createMenuItems(int menu, Object owner) {
		Vector out = new Vector();

		Font f = Font.getDefault();
		Table table = TableManager.getCurrentTable();

		switch (menu) {
			case 0 :
				out.addElement(new MenuItem("_invtplrs", f, (byte) 0));
				out.addElement(new MenuItem("_plrsingame", f, (byte) 0));
				out.addElement(new MenuItem("_sendmsg", f, (byte) 0));
				break;

			case 1 :
				// Offering a draw and capitulating are listed only while joined and playing.
				if (table != null && table.isJoined()) {
					if (table.isPlaying()) {
						out.addElement(new MenuItem("_offerdrawn", f, (byte) 0));
						out.addElement(new MenuItem("_capitulate", f, (byte) 0));
					}
				}
				break;

			case 2 :
				if (table != null && table.isJoined()) {
					TableSeat seat = table.getSeat(table.myPlace);
					if (seat != null) {
						sitOutCheckbox = new CheckBox("");
						sitOutCheckbox.setAlign(6);
						sitOutCheckbox.setChecked(seat.isSittingOut);

						MenuItem item = new MenuItem(sitOutCheckbox, "_sitout", f);
						// The menu stays open after selection, so the toggled checkbox stays
						// visible.
						item.closeOnSelect = false;
						out.addElement(item);
					}
				}
				break;

			case 3 :
				out.addElement(new MenuItem("_gameprops", f));
				break;
		}

		return out;
	}

	public final int getMenuCount() {
		return 4;
	}

}
