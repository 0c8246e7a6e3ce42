package unnamed;

import java.util.Vector;

/**
 * A list of players with a check box each: the players that can be invited to the current table
 * (LIST_TYPE, OK closes with 1 and InviteListener sends the invitation), or the people at a table
 * (MODE_IN_GAME, for the owner OK kicks the checked ones).
 */
public final class Invitation extends GalleryScreen {
	public static final int LIST_TYPE = 1;
	public static final int MODE_IN_GAME = 2;
	/** Window ids: the invitation list and the list of the people at a table. */
	public static final int LIST_WINDOW = 221, TABLE_WINDOW = 222;

	private final Vector names = new Vector();
	private final Vector boxes = new Vector();
	private final int mode;
	private final Table table;
	private String title;

	public Invitation(PlayerInfo[] players, String title, int mode) {
		this.mode = mode;
		this.title = title;
		table = TableManager.getCurrentTable();
		for (int i = 0; i < players.length; i++)
			names.addElement(players[i].name);
		build();
	}

	public Invitation(Table table, int mode) {
		this.mode = mode;
		this.table = table;
		title = "_plrsingame";
		for (int i = 0; i < table.seats.size(); i++) {
			String name = ((TableSeat) table.seats.elementAt(i)).statusText;
			if (name.length() > 0)
				names.addElement(name);
		}
		for (int i = 0; i < table.players.size(); i++) {
			String name = ((PlayerInfo) table.players.elementAt(i)).name;
			if (!names.contains(name))
				names.addElement(name);
		}
		build();
		if (table.isJoined())
			GameHistory.requestPlayers(table.info.tableId);
	}

	/** The server's list of the people at the table (Table.updatePlayers) completes the list. */
	public final void addPlayers(Vector players) {
		for (int i = 0; i < players.size(); i++) {
			String name = ((PlayerInfo) players.elementAt(i)).name;
			if (name != null && !names.contains(name))
				names.addElement(name);
		}
		build();
		layoutDialog();
	}

	/** The key of the OK command (e.g. "_invite"); shown as the window title. */
	public final void setActionText(String key) {
		title = key;
		build();
	}

	private void build() {
		Padding list = Sound.createPadding();
		boxes.removeAllElements();
		for (int i = 0; i < names.size(); i++) {
			CheckBox box = new CheckBox((String) names.elementAt(i));
			boxes.addElement(box);
			list.add(box);
		}
		if (names.size() == 0)
			list.add(new Label("_empty"));
		if (mode == LIST_TYPE)
			list.add(WindowManager.getWindowFactory().createSlotItem("_invfriendcapt", 230, true));
		Sound.setSoftKeyMode(-11);
		setContent(list, title, mode == MODE_IN_GAME ? TABLE_WINDOW : LIST_WINDOW, -11, true);
	}

	public final String[] getSelectedNames() {
		Vector v = new Vector();
		for (int i = 0; i < boxes.size(); i++)
			if (((CheckBox) boxes.elementAt(i)).isChecked())
				v.addElement(names.elementAt(i));
		String[] selected = new String[v.size()];
		v.copyInto(selected);
		return selected;
	}

	/** The friend-by-number line opens the contacts screen (230). */
	protected final void onSelect(int id) {
		if (id == 230)
			WindowManager.showWindow(WindowManager.createAndShow(230), true, WindowManager.MARGIN_SMALL, true);
	}

	public final void onEvent(int type, Field source, Field target) {
		super.onEvent(type, source, target);
		if (type == 7) {
			String[] selected = getSelectedNames();
			if (mode == MODE_IN_GAME && table != null && table.isOwner())
				for (int i = 0; i < selected.length; i++)
					GameHistory.kick(table.info.tableId, selected[i]);
			dismiss(1);
		} else if (type == 8) {
			dismiss(0);
		}
	}
}
