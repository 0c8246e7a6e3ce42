package unnamed;

/**
 * Window 106: the games played on the server. Asks for the list when created; pressing a game
 * asks the server to load it (the reply closes the window).
 */
public final class DialogScreen extends GalleryScreen {

	public DialogScreen() {
		Sound.setSoftKeyMode(-11);
		setContent(Sound.createPadding(), "_playedgames", 106, -11, true);
		GameHistory.requestPlayedGames();
	}

	public final void setGames(TableParams[] games) {
		Padding list = Sound.createPadding();
		for (int i = 0; i < games.length; i++) {
			String name = games[i].players != null && games[i].players.length > 1
					? games[i].players[0].playerInfo.name + " - " + games[i].players[1].playerInfo.name : "#" + (i + 1);
			list.add(WindowManager.getWindowFactory().createSlotItem(name, i, true));
		}
		if (games.length == 0)
			list.add(new Label("_empty"));
		setContent(list, "_playedgames", 106, -11, true);
		layoutDialog();
	}

	protected final void onSelect(int index) {
		WindowManager.createScreen("_loading", null);
		GameHistory.loadPlayedGame(index);
	}

	public final void onEvent(int type, Field source, Field target) {
		super.onEvent(type, source, target);
		if (type == 8)
			dismiss(0);
	}
}
