package unnamed;

import java.util.Vector;

/**
 * One open table: an online table (kind 2) entered on the server, or a local game against the
 * phone (kind 1) or two players on one phone (kind 4). Holds the places, the own place, the clock
 * settings and the queue of server events, and hands each event to the game hooks of the concrete
 * table (GameLogic).
 */
public abstract class Table {
	public int number;
	public TableJoinInfo info;
	public Loggable logger;
	public TableView view;
	/** TableSeat per place, in place order. */
	public Vector seats = new Vector();
	public int seatCount;
	/** PlayerInfo of everybody at the table (players and spectators), as the server last sent. */
	public Vector players = new Vector();
	public Vector eventQueue = new Vector();
	public boolean eventPending;
	public String password;
	public boolean playing;
	/** Own place number, -1 while only watching. */
	public int myPlace = -1;
	/** Index in seats of the place chosen to sit down on. */
	public int selectedPlace = -1;
	/** 1 choosing a place, 2 no free place left, 3 seated. */
	public int placeState;
	public long partyId;
	public long partyTime;
	public long moveTime;
	public long maxValue;
	public SeatInfo[] results;
	/** 1 bot, 2 online, 4 hot seat. */
	public int gameMode;
	public String tableName = "";
	public Object lock = new Object();
	public Thread pendingThread;
	public boolean queueReady;

	protected Table(int tableType, TableJoinInfo info, Loggable logger) {
		this.logger = logger;
		gameMode = tableType;
		playing = tableType != 2;
		reloadSettings(info);
		if (info != null && tableType == 2) {
			for (int i = 0; i < info.players.length; i++) {
				PlayerSlotData slot = info.players[i];
				TableSeat seat = new TableSeat(slot.placeNumber.intValue());
				seat.statusText = slot.playerInfo != null && slot.playerInfo.name != null ? slot.playerInfo.name : "";
				seats.addElement(seat);
			}
			seatCount = seats.size();
			if (info.seat != null) {
				myPlace = info.seat.intValue();
				placeState = 3;
			}
		}
	}

	public abstract void onPartyStart(GameEvent e);

	public abstract void startParty();

	public abstract void handleMove(byte[] data, int place) throws ProtoException;

	public abstract void onGameOver(SeatInfo[] results);

	public abstract void restartGame(SeatInfo[] results);

	public abstract void onSitDown(TableSeat seat);

	public abstract void onSpectatorSat(TableSeat seat);

	public abstract void startSelectPlace();

	public abstract void refreshButtonsIfNoPlace();

	public abstract void onParamsChanged(TableJoinInfo info);

	public abstract void onSessionParamChanged(FilterEntry entry);

	public abstract void onRoomEvent(ServerResponse response);

	public abstract Vector getParameterList();

	public abstract byte[] saveState();

	public abstract String getName();

	public abstract boolean isGameStarted();

	public abstract byte getMyColor();

	/** Currency key of a money table's stake ("chips" tables play for chips). */
	public static String getCurrency(Limits params) {
		return "chips".equals(Props.getGameType(params)) ? "_chips" : "_money";
	}

	public final boolean isBotGame() {
		return gameMode == 1;
	}

	public final boolean isOnline() {
		return gameMode == 2;
	}

	public final boolean isHotSeat() {
		return gameMode == 4;
	}

	/** The places are set up. */
	public final boolean isReady() {
		return seats.size() > 0;
	}

	public final boolean isPlaying() {
		return playing;
	}

	/** Entered on the server (local games are not joined). */
	public final boolean isJoined() {
		return isOnline() && info != null;
	}

	public final boolean isOwner() {
		return isJoined() && info.ownerName != null && info.ownerName.equals(UserSession.getNick());
	}

	/** Plays at this table: always in a local game, online only on an own place. */
	public final boolean isParticipant() {
		return !isOnline() || myPlace != -1;
	}

	public final boolean isDisplayed() {
		return view != null && WindowManager.isTopWindow(view);
	}

	/** A player at the table (local games end a capitulation themselves). */
	public final boolean canCapitulate() {
		return myPlace != -1;
	}

	public final boolean canAutoFlip() {
		return isOnline();
	}

	public final String getGameType() {
		return info == null ? null : Props.getGameType(info.params);
	}

	public final TableSeat getSeat(int place) {
		for (int i = 0; i < seats.size(); i++) {
			TableSeat seat = (TableSeat) seats.elementAt(i);
			if (seat.place == place)
				return seat;
		}
		return null;
	}

	/** Index in seats of the first free place, -1 when all are taken. */
	public final int findPlace() {
		for (int i = 0; i < seats.size(); i++) {
			if (((TableSeat) seats.elementAt(i)).statusText.length() == 0)
				return i;
		}
		return -1;
	}

	public final int countFreePlaces() {
		int n = 0;
		for (int i = 0; i < seats.size(); i++) {
			if (((TableSeat) seats.elementAt(i)).statusText.length() == 0)
				n++;
		}
		return n;
	}

	/** Starts choosing a place to sit down on. */
	public final void goToSeat() {
		startSelectPlace();
	}

	/** Asks the server for the place chosen in selectedPlace. */
	public final void sitDownAtSelected() {
		if (selectedPlace < 0 || selectedPlace >= seats.size())
			return;
		TableSeat seat = (TableSeat) seats.elementAt(selectedPlace);
		GameHistory.sitDown(info.tableId, new Integer(seat.place));
	}

	public final void addBuyIn() {
		GameHistory.addBuyIn(info.tableId);
	}

	/** After the seat/money error dialog: without an own seat, choose a place again. */
	public final void onDialogConfirmed() {
		if (myPlace == -1)
			goToSeat();
	}

	public final void hideDialogs() {
		WindowManager.closeDialogs(2, false);
	}

	/** Session parameters that come with a resumed game ("autoroll", "automove"). */
	public final void applySettings(FilterEntry[] settings) {
		for (int i = 0; i < settings.length; i++)
			onSessionParamChanged(settings[i]);
	}

	public final void updatePlayers(Vector players) {
		this.players = players;
		Invitation list = (Invitation) WindowManager.getWindow(Invitation.TABLE_WINDOW);
		if (list != null)
			list.addPlayers(players);
	}

	public final void updateProfile(TableJoinInfo info) {
		reloadSettings(info);
		onParamsChanged(info);
	}

	/** Takes the table description and re-reads name and clocks from its parameters. */
	public void reloadSettings(TableJoinInfo info) {
		this.info = info;
		if (info == null)
			return;
		String description = Props.getStringParam(info.params, "description");
		tableName = description != null && description.length() > 0 ? description : "#" + info.tableId;
		partyTime = Props.getPartyTime(info.params);
		moveTime = Props.getMoveTime(info.params);
	}

	public final void postEvent(GameEvent e) {
		synchronized (eventQueue) {
			eventQueue.addElement(e);
			eventPending = true;
		}
	}

	public final GameEvent pollEvent() {
		synchronized (eventQueue) {
			if (eventQueue.size() == 0) {
				eventPending = false;
				return null;
			}
			GameEvent e = (GameEvent) eventQueue.elementAt(0);
			eventQueue.removeElementAt(0);
			eventPending = eventQueue.size() > 0;
			return e;
		}
	}

	/** Hands one table event to the game (event types: GameHistory.EV_*, TableManager replies). */
	public void onEvent(GameEvent e) {
		logger.debug("Table " + number + " event " + e);
		TableSeat seat = e.placeNumber == null ? null : getSeat(e.placeNumber.intValue());
		try {
			switch (e.eventType) {
			case -1: // own sit-down accepted
				myPlace = e.placeNumber.intValue();
				placeState = 3;
				seat.statusText = UserSession.getNick();
				onSitDown(seat);
				if (Boolean.TRUE.equals(e.ready))
					showBuyIn();
				else
					showSeatButtons();
				break;
			case -2: // buy-in accepted
				if ((seat = getSeat(myPlace)) != null)
					seat.setReady(true);
				view.updateReadyState();
				break;
			case -6: // ready / start reply
			case -11: // leave game reply
				if (e.result.code != 1) {
					view.showMessage(e.result.message);
				} else if ((seat = getSeat(myPlace)) != null) {
					if (e.eventType == -6) {
						seat.setReady(true);
						seat.setReadyText();
						showSeatButtons();
					} else {
						seat.statusText = "";
						seat.clearStatus();
						myPlace = -1;
						placeState = 1;
						refreshButtonsIfNoPlace();
					}
				}
				break;
			case -9: // seat request accepted: the queue timer runs
				if ((seat = getSeat(myPlace)) != null && Boolean.TRUE.equals(e.accepted) && e.score != null) {
					maxValue = e.score.intValue();
					seat.startTimerF(maxValue);
				}
				showSeatButtons();
				break;
			case -10: // sit out / back
				seat.setReady(Boolean.TRUE.equals(e.ready));
				seat.setSittingOut(!Boolean.TRUE.equals(e.isPlaying));
				view.updateReadyState();
				break;
			case 30:
				onSessionParamChanged(e.extraInfo);
				break;
			case 34: // REQUEST_BUYIN
				showBuyIn();
				break;
			case GameHistory.EV_PARTY_START:
				if (e.timeStamp != null)
					partyId = e.timeStamp.longValue();
				playing = true;
				for (int i = 0; i < seats.size(); i++) {
					// the "ready" marks are over; ready is asked again after this party
					((TableSeat) seats.elementAt(i)).clearStatus();
					((TableSeat) seats.elementAt(i)).setReady(false);
				}
				onPartyStart(e);
				startParty();
				break;
			case GameHistory.EV_MOVE:
				try {
					handleMove(e.data, e.placeNumber.intValue());
				} catch (ProtoException ex) {
					logger.error("bad move message: " + ex);
					TableManager.recoverGame(info.tableId);
				}
				break;
			case GameHistory.EV_SEAT_TAKEN:
				seat.statusText = e.player != null && e.player.name != null ? e.player.name : "";
				onSpectatorSat(seat);
				refreshButtonsIfNoPlace();
				view.updateView();
				break;
			case GameHistory.EV_SEAT_LEFT:
				seat.statusText = "";
				seat.clearStatus();
				seat.player = null;
				if (seat.place == myPlace) {
					myPlace = -1;
					placeState = 1;
				}
				refreshButtonsIfNoPlace();
				view.updateView();
				break;
			case GameHistory.EV_TIMER:
				long t = e.timeLeft == null ? 0 : e.timeLeft.longValue();
				if (e.timerType == 1)
					seat.startTimerD(t);
				else if (e.timerType == 2)
					seat.startTimerE(t);
				else if (e.timerType == 4)
					seat.startTimerF(t);
				break;
			case GameHistory.EV_GAME_OVER:
				results = e.results;
				playing = false;
				onGameOver(e.results);
				break;
			case GameHistory.EV_RESTART:
				results = e.results;
				playing = false;
				restartGame(e.results);
				break;
			case GameHistory.EV_PARAMS:
				updateProfile(e.playerList);
				if (!isOwner())
					view.showMessage("_tablechanged");
				break;
			case GameHistory.EV_TEXT:
				view.showMessage(e.message);
				break;
			case GameHistory.EV_ROOM:
				ServerResponse room = new ServerResponse();
				room.code = 1;
				room.message = e.message == null ? "" : e.message;
				room.type = e.timerType;
				onRoomEvent(room);
				break;
			default:
				logger.debug("Table: unhandled event " + e.eventType);
			}
		} catch (Exception ex) {
			logger.error("Table event " + e.eventType + " failed: " + ex);
		}
	}

	/**
	 * The buttons of a seated player before a party: ready (1, until the own seat is ready), leave
	 * the place (2), sit out (3). GameView handles their ids.
	 */
	public final void showSeatButtons() {
		TableSeat seat = getSeat(myPlace);
		view.removeActionButtons();
		if (seat == null)
			return;
		if (seat.isReady)
			view.setActionButtons(new Object[] {TableView.makeLabel("2.", "_standup"), TableView.makeLabel("3.", "_sitout")},
					new int[] {2, 3}, new int[] {50, 51}, true);
		else
			view.setActionButtons(new Object[] {TableView.makeLabel("1.", "_ready"), TableView.makeLabel("2.", "_standup"),
					TableView.makeLabel("3.", "_sitout")}, new int[] {1, 2, 3}, new int[] {49, 50, 51}, true);
	}

	/** The buy-in panel (window 109) for a money table. */
	private void showBuyIn() {
		BuyInPanel panel = new BuyInPanel(info);
		WindowManager.registerWindow(panel, panel.getDefaultListener());
		WindowManager.showWindow(panel, false, 16, false);
	}
}
