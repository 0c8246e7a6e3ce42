package unnamed;

import java.util.Vector;

/**
 * Menu with capitulation entries, game option checkboxes and the game
 * properties entry.
 */
public final class OptionsMenu extends TableActionMenu {

	/**
	 * Das Spiel das zur Zeit gespielt wird
	 */
	private GameLogic game;
	/** Checkbox for rolling automatically. */
	private CheckBox autoRoll;
	/** Checkbox for automatic moves. */
	private CheckBox autoMove;
	/** Checkbox for the animation setting. */
	private CheckBox animation;
	/** Checkbox for confirming moves. */
	private CheckBox confirmMove;
	/** Checkbox for automatic flipping. */
	private CheckBox autoFlip;

	protected OptionsMenu() {}

	/**
	 * kind 1 builds capitulation entries, 3 the properties entry, and 2 the option checkboxes.
	 * Other kinds go to the superclass.
	 */
	public Vector createMenuItems(final int kind, final Object table) {
		final Vector itemlist = new Vector();
		final Font font = Font.getDefault();
		MenuItem item;
		game = (GameLogic) TableManager.getCurrentTable();

		switch (kind) {
			case 1:
			// capitulation entries
			game = (GameLogic) TableManager.getCurrentTable();

			// Capitulation is offered only while playing, when allowed, and while score is not 6.
			if (game.isPlaying() && game.game.score != 6 && game.canCapitulate()) {
				item = new MenuItem("_capitulate", font, (byte) 0);
				itemlist.addElement(item);
				final GameBoard board = game.game.board;
				final byte myColor = game.getMyColor();
				// gammon entries only while the count is not positive
				if (board.countBorneOff(board.checkers, myColor) <= 0) {
					// Gammon
					item = new MenuItem("_capitulategammon", font, (byte) 0);
					itemlist.addElement(item);
					// The backgammon entry exists only alongside the gammon entry, and only when
					// gameType is 2.
					if (game.gameType == 2) {
						// Backgammon
						item = new MenuItem("_capitulatebackgammon", font, (byte) 0);
						itemlist.addElement(item);
					}
				}
			}

			break;
			case 3:
				// game properties entry
				game = (GameLogic) TableManager.getCurrentTable();

				if (game.isPlaying()) {
					item = new MenuItem("_gameprops", font);
					itemlist.addElement(item);
				}
				// the owner changes the table's parameters in the create form (window 101)
				if (game.isOwner() && !game.isPlaying()) {
					itemlist.addElement(new MenuItem("_edittable", font));
				}
				// a local game can be saved to a slot (window 131)
				if (!game.isOnline()) {
					itemlist.addElement(new MenuItem("_savegame", font));
				}

				break;
			case 2:
			// game option checkboxes
			if (game.myPlace != -1) {
				// Auto-roll and auto-move are shown only for a player who has a seat.
				if (game.doublingAllowed) {
					autoRoll = new CheckBox("");
					autoRoll.setChecked(game.autoRoll);
					autoRoll.setAlign(2);
					item = new MenuItem(autoRoll, "_autoroll",
							font);
					// The checkbox rows are not selectable.
					item.selectable = false;
					itemlist.addElement(item);
				}

				autoMove = new CheckBox("");
				autoMove.setChecked(game.autoMoveSetting);
				autoMove.setAlign(2);
				item = new MenuItem(autoMove,
						"_automove", font);
				item.selectable = false;
				itemlist.addElement(item);
			}

			animation = new CheckBox("");
			// The box shows the inverse of game.animation. The _animation command flips both, so
			// they stay inverse.
			animation.setChecked(!game.animation);
			animation.setAlign(2);
			item = new MenuItem(animation, "_animation", font);
			item.selectable = false;
			itemlist.addElement(item);

			if (game.myPlace != -1) {
				confirmMove = new CheckBox("");
				confirmMove.setChecked(game.confirmMove);
				confirmMove.setAlign(2);
				item = new MenuItem(confirmMove, "_confmove",
						font);
				item.selectable = false;
				itemlist.addElement(item);
			}

			if (game.canAutoFlip()) {
				autoFlip = new CheckBox("");
				autoFlip.setChecked(game.autoFlip);
				autoFlip.setAlign(2);
				item = new MenuItem(autoFlip, "_autoflip", font);
				item.selectable = false;
				itemlist.addElement(item);
			}

			break;
			
			default:
				return super.createMenuItems(kind, table);
		}

		return itemlist;
	}

	public void onCommand(final String cmd, final Object object) {
		if (cmd.equals("_gameprops")) {
			WindowManager.createAndShow(800);
			WindowManager.showWindow(800, false, 16, true);
		} else if (cmd.equals("_edittable")) {
			GameHistory.editTable(game.info.tableId);
		} else if (cmd.equals("_savegame")) {
			WindowManager.showWindow(WindowManager.createAndShow(131), true, 16, true);
		} else if (cmd.equals("_autoroll")) {
			// Each option command expects its checkbox to have been created by createMenuItems(2,
			// ...).
			autoRoll.setChecked(!autoRoll.isChecked());
			if (game.autoRollButton != null) {
				// if the option in the menu is called, the button must be set, too
				game.autoRollButton.setChecked(!game.autoRollButton.isChecked());
			} else {
				game.toggleAutoRoll(!game.autoRoll);
			}
		} else if (cmd.equals("_automove")) {
			autoMove.setChecked(!autoMove.isChecked());
			// The new value is sent only while a game is playing. autoMoveSetting is not changed
			// here.
			final boolean autoMoveOn = !game.autoMoveSetting;
			if (game.isOnline() && game.isPlaying()) {
				game.sendAutoMoveParam(autoMoveOn);
			} else if (!game.isOnline()) {
				// a local game takes the option at once, as the server's echo would
				final FilterParams value = new FilterParams();
				value.booleanValue = new Boolean(autoMoveOn);
				game.onSessionParamChanged(new FilterEntry("automove", value, 4, "", ""));
			}
		} else if (cmd.equals("_animation")) {
			animation.setChecked(!animation.isChecked());
			game.animation = !game.animation;
			// The new value is stored right away so it persists.
			Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "animation", game.animation, true);
		} else if (cmd.equals("_confmove")) {
			confirmMove.setChecked(!confirmMove.isChecked());
			game.confirmMove = !game.confirmMove;
			Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "confirmmove", game.confirmMove, true);
		} else if (cmd.equals("_autoflip")) {
			autoFlip.setChecked(!autoFlip.isChecked());
			game.autoFlip = !game.autoFlip;
			Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "autoflip", game.autoFlip, true);
		} else if (cmd.equals("_capitulate")) {
			((GameView)game.view)
					.showCapitulateDialog("_capitulateconf?",
							2100, 2400);
		} else if (cmd.equals("_capitulategammon")) {
			((GameView)game.view)
					.showCapitulateDialog("_capitulateconf _capitulateconfg?",
							2200, 2400);
		} else if (cmd.equals("_capitulatebackgammon")) {
			((GameView)game.view)
					.showCapitulateDialog(
							"_capitulateconf _capitulateconfbg?",
							2300, 2400);
		} else {
			super.onCommand(cmd, object);
		}
	}

}
