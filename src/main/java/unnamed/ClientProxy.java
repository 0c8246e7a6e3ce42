package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The window factory of the game (GameMidlet) as the lobby sees it: makes tables, opens their
 * windows, describes them, and creates the lobby's windows and forms.
 */
public abstract class ClientProxy extends Sound {

	public abstract Table createTable(Loggable logger, int kind, TableJoinInfo joinInfo, TableParams params);

	public abstract Table openTable(TableJoinInfo joinInfo, TableParams params);

	public abstract String describeTable(TableJoinInfo joinInfo);

	/** The lobby tabs: names/ids (value types)/items (values)/extraItems (labels) of the tab filter. */
	public abstract ItemData getFilterTabs();

	/** Starts a local game of the given kind (1 bot, 4 hot seat), new (params null) or loaded. */
	public abstract void loadGame(int kind, TableParams params);

	/** An error box: caption (default "_err") and details (default the server's message). */
	public void showError(ServerResponse result, String caption, String details) {
		WindowManager.createMessageDialog(caption != null ? caption : "_err",
				details != null ? details : result.message, null);
	}

	/** The windows of the lobby; table and shell windows are made by the subclass. */
	public GalleryScreen createWindow(int code) {
		switch (code) {
		case 8:
			return new TableListScreen(8, 0);
		case 10:
		case 11:
		case 13:
			return new RegistrationService(code);
		case 106:
			return new DialogScreen();
		case 115:
			return new VipStatusScreen();
		case 131:
			// Saving is offered while a local game's window is open; otherwise the main menu loads.
			Table table = TableManager.getCurrentTable();
			return table != null && !table.isOnline() && table.view != null && WindowManager.getWindow(table.view.getId()) != null
					? new SavedGamesMenu("_savegame", 1) : new SavedGamesMenu("_loadgame", 2);
		case 220:
			return createChat();
		case 230:
			return new ContactsScreen();
		}
		return super.createWindow(code);
	}

	/** The chat line window (220): OK sends the text to the current table. */
	private static GalleryScreen createChat() {
		final TextField text = new TextField("");
		text.setEditable(true);
		text.setFocusable(true);
		GalleryScreen chat = new GalleryScreen() {
			protected void onSelect(int id) {
			}

			public void onEvent(int ev, Field src, Field dst) {
				super.onEvent(ev, src, dst);
				Table table = TableManager.getCurrentTable();
				if (ev == 7 && table != null && table.isJoined())
					GameHistory.chat(table.info.tableId, text.input.getValue());
				if (ev == 7 || ev == 8)
					dismiss(0);
			}
		};
		Sound.setSoftKeyMode(-11);
		Padding panel = Sound.createPadding();
		panel.add(text);
		chat.setContent(panel, "_sendmsg", 220, -11, true);
		return chat;
	}

	/** The create-table form (window 101) for the server's parameter descriptors. */
	public static void showTables(TableFilter[] params, int mode, final int type) {
		final Hashtable states = new Hashtable();
		GalleryScreen form = new GalleryScreen() {
			protected void onSelect(int id) {
			}

			public void onEvent(int ev, Field src, Field dst) {
				super.onEvent(ev, src, dst);
				if (ev == 9 && states.get(dst) != null) {
					ParamState state = (ParamState) states.get(dst);
					if (dst instanceof CheckBox)
						state.value = new Boolean(((CheckBox) dst).isChecked());
					else if (dst instanceof ChoiceField)
						state.value = ParamUtils.readValue((ChoiceField) dst, state);
					else if (dst instanceof TextField)
						state.value = ((TextField) dst).input.getValue();
				} else if (ev == 7) {
					Vector v = new Vector();
					for (Enumeration e = states.elements(); e.hasMoreElements();) {
						ParamState state = (ParamState) e.nextElement();
						v.addElement(new FilterEntry(state.name, ParamUtils.toFilterParams(state), state.type, null, null));
					}
					FilterEntry[] entries = new FilterEntry[v.size()];
					v.copyInto(entries);
					Table table = TableManager.getCurrentTable();
					GameHistory.createTable(type == 3 && table != null && table.info != null ? table.info.tableId : null, entries);
				} else if (ev == 8) {
					WindowManager.closeWindow(101, true);
				}
			}
		};
		Padding panel = Sound.createPadding();
		panel.setFilled(true);
		Table edited = type == 3 ? TableManager.getCurrentTable() : null;
		for (int i = 0; i < params.length; i++) {
			// editing a table: the form starts from the table's values
			for (int k = 0; edited != null && edited.info != null && k < edited.info.params.entries.length; k++)
				if (edited.info.params.entries[k].name.equals(params[i].param.name))
					params[i].param.value = edited.info.params.entries[k].value;
			panel.add(new PaddingItem(ParamUtils.createField(params[i].param, states, PrefKeys.filterStore, "1.0.0", false, null)));
			if (params[i].variants.length > 0) {
				FilterParam[] sub = params[i].variants[Math.min(ParamUtils.selectedVariant, params[i].variants.length - 1)].params;
				for (int j = 0; j < sub.length; j++)
					panel.add(new PaddingItem(ParamUtils.createField(sub[j], states, PrefKeys.filterStore, "1.0.0", false, params[i].param.name)));
			}
		}
		Sound.setSoftKeyMode(-11);
		form.setContent(panel, type == 3 ? "_edittable" : "_createtable", 101, -11, true);
		WindowManager.registerWindow(form, form.getDefaultListener());
		WindowManager.showWindow(form, true, 16, true);
	}

	/** Opens the list-filter form (window 102) or refreshes it with new descriptors. */
	public static void setFilters(TableFilter[] filters) {
		GameSettingsForm form = (GameSettingsForm) WindowManager.getWindow(102);
		if (form != null) {
			form.loadParams(filters, true);
			return;
		}
		form = new GameSettingsForm(360, 597, "_tablesfilter", filters);
		WindowManager.registerWindow(form, form.getDefaultListener());
		WindowManager.showWindow(form, true, 16, true);
	}

	/** The lobby's title line for a game type ("jagmoney" -> "_jagmoney"). */
	public static Field getGameTypeLabel(String gameType) {
		return new Label("_" + gameType);
	}

	/**
	 * Sorts the tables by id, running ones last; returns the index of info after sorting (-1 when
	 * info is null or not in the list).
	 */
	public static int sort(Vector tables, TableJoinInfo info) {
		for (int i = 1; i < tables.size(); i++) {
			Object t = tables.elementAt(i);
			int j = i;
			while (j > 0 && before((TableJoinInfo) t, (TableJoinInfo) tables.elementAt(j - 1))) {
				tables.setElementAt(tables.elementAt(j - 1), j);
				j--;
			}
			tables.setElementAt(t, j);
		}
		return info == null ? -1 : tables.indexOf(info);
	}

	private static boolean before(TableJoinInfo a, TableJoinInfo b) {
		boolean ra = Boolean.TRUE.equals(a.running), rb = Boolean.TRUE.equals(b.running);
		return ra != rb ? rb : a.tableId.intValue() < b.tableId.intValue();
	}
}
