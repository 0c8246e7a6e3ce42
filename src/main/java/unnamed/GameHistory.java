package unnamed;

import java.util.Vector;

/**
 * The client side of the game/lobby service (service 9): one static method per request, the
 * decoding of replies and pushes into the TableManager handlers, and the bookkeeping of a
 * session restore (re-entering the open tables after a reconnect).
 * Every reply carries field 1 = ServerResponse {1 code, 2 message, 3 type}; its other fields are
 * listed at the message ids below.
 */
public final class GameHistory {
	public static final int SERVICE_ID = 9;
	/** {1 gameId, 2 repeated FilterEntry, 3 subscribe, 4 tlfVersion} -> {2 repeated TableJoinInfo, 3 tlfVersion}. */
	public static final int TABLE_LIST = 1;
	/** {} stops the list pushes; no reply. */
	public static final int STOP_LIST = 2;
	/** {1 gameId} -> {2 repeated TableFilter, 3 tlfVersion}: the list-filter form. */
	public static final int LIST_FILTERS = 3;
	/**
	 * {1 gameId, 2 repeated FilterEntry, 3 tableId} -> {2 repeated TableFilter, 3 type}: the
	 * create-table form; with a tableId the form edits that table (type 3).
	 */
	public static final int CREATE_PARAMS = 4;
	/** {1 repeated FilterEntry} -> {2 TableJoinInfo}; then the creator gets an ENTER_TABLE reply. */
	public static final int CREATE_TABLE = 5;
	/** {1 tableId, 2 repeated FilterEntry} -> {2 TableJoinInfo}. */
	public static final int UPDATE_TABLE = 6;
	/** {1 tableId, 2 password} -> {2 TableJoinInfo, 3 TableParams}; protected: push PASSWORD instead. */
	public static final int ENTER_TABLE = 7;
	/** {1 tableId} -> {2 tableId}. */
	public static final int LEAVE_TABLE = 8;
	/** {1 tableId, 2 place} -> {2 tableId, 3 place, 4 readyForBuyin}. */
	public static final int SIT_DOWN = 9;
	/** {1 tableId, 2 spectator, 3 password, 4 sit} -> an ENTER_TABLE reply (and a SIT_DOWN reply). */
	public static final int JOIN_TABLE = 10;
	/** {1 tableId, 2 amount} -> {2 tableId, 3 timeout ms, 4 timerOn}. */
	public static final int BUY_IN = 11;
	/** {1 tableId} -> {2 tableId}: decline the buy-in and stand up. */
	public static final int REMOVE_PLAYER = 12;
	/** {1 tableId} -> {2 tableId}. */
	public static final int ADD_BUYIN = 13;
	/** {1 tableId, 2 place, 3 sittingOut} -> {2 tableId, 3 place, 4 ready, 5 isPlaying}. */
	public static final int SIT_OUT = 14;
	/** {1 tableId} -> {2 tableId}: ready to play. */
	public static final int START_GAME = 15;
	/** {1 tableId} -> {2 tableId}: stand up from the place. */
	public static final int LEAVE_GAME = 16;
	/** {1 gameId} -> {2 repeated PlayerInfo}: players to invite. */
	public static final int INVITE_LIST = 17;
	/** {1 tableId, 2 kind 1 game / 2 message / 3 SMS, 3 repeated name, 4 text} -> {2 kind, 3 text}. */
	public static final int INVITE = 18;
	/** {1 tableId, 2 name} -> {2 name}. */
	public static final int KICK = 19;
	/** {1 session, 2 MoveMessage, 3 partyId} -> only on error {2 tableId}. */
	public static final int MOVE = 20;
	/** {1 session, 2 FilterEntry} -> {2 tableId, 3 FilterEntry}. */
	public static final int SESSION_PARAM = 21;
	/** {1 tableId} -> {2 repeated PlayerInfo, 3 tableId}. */
	public static final int TABLE_PLAYERS = 22;
	/** {} -> {2 repeated TableParams}: played games (window 106). */
	public static final int PLAYED_GAMES = 23;
	/** {1 index} -> {2 TableParams}: load a played game (it opens as a local game). */
	public static final int LOAD_GAME = 24;
	/** {} -> {}: the session is back; code 1: the client re-enters its tables, else they are gone. */
	public static final int RESTORE = 25;
	/** {1 tableId, 2 text}: chat line, relayed as EV_TEXT; no reply. */
	public static final int CHAT = 26;
	/**
	 * Push {1 eventType, 2 tableId, 3 text, 4 placeNumber, 5 bet, 6 TableJoinInfo, 7 TableParams,
	 * 8 repeated SeatInfo, 9 PlayerInfo, 10 nextPlayerId, 11 data, 12 timerType, 13 boards,
	 * 14 pot, 15 FilterEntry, 16 timestamp} -> TableManager.queueTableRequest.
	 */
	public static final int PUSH = 100;

	/** Push event types handled by TableManager. */
	public static final int EV_DESTROYED = 2, EV_INVITE = 21, EV_MODULE_STARTED = 32, EV_MODULE_STOPPING = 33,
			EV_REQUEST_BUYIN = 34, EV_PASSWORD = 36, EV_INVITE_SYSTEM = 37, EV_LIST_CREATED = 40,
			EV_LIST_DESTROYED = 41, EV_LIST_BUSY = 42, EV_LIST_EMPTY = 43, EV_LIST_STARTED = 44,
			EV_LIST_STOPPED = 45;
	/**
	 * Push event types handled by Table.onEvent: party start (gameState, bet = party id), move
	 * (boards = MoveMessage, placeNumber = sender), a place taken (placeNumber, player) or left,
	 * timer (placeNumber, timerType 1 move / 2 party / 4 queue, pot = ms), game over / restart
	 * (cards = results), parameters changed (playerList), text line (text), room event (text,
	 * timerType = type).
	 */
	public static final int EV_PARTY_START = 50, EV_MOVE = 51, EV_SEAT_TAKEN = 52, EV_SEAT_LEFT = 53,
			EV_TIMER = 54, EV_GAME_OVER = 55, EV_RESTART = 56, EV_PARAMS = 57, EV_TEXT = 58, EV_ROOM = 59;

	private static int pendingTables;
	/** Set by the first sign-in; later sign-ins are reconnects. */
	private static boolean signedIn;
	/** Server id of the table whose window was shown last. */
	public static Integer lastTableId;

	private static final Service service = new Service() {
		protected void onMessage(int id, byte[] body) throws ProtoException {
			synchronized (UiLock.getLock()) {
				dispatch(id, body);
			}
		}
	};

	/** Registers the game service and the restore after a reconnect; called once at start. */
	public static void load() {
		ServiceHub.registerService(SERVICE_ID, service);
		AuthenticateManager.addAuthListener(new AuthListener() {
			public void onLoginError(int errorCode) {
			}

			public void onLoggedIn() {
				synchronized (UiLock.getLock()) {
					// A new connection has no list subscription: the open lobby asks again.
					TableListScreen lobby = (TableListScreen) WindowManager.getWindow(8);
					if (lobby != null && signedIn) {
						lobby.clearTables();
						lobby.setStatus("_loading");
						requestTableList(new Integer(9), TableManager.getTableListFilters(), Boolean.TRUE,
								new Integer(TableManager.tlfVersion));
					}
				}
				signedIn = true;
				Vector tables = TableManager.getTables();
				for (int i = 0; tables != null && i < tables.size(); i++) {
					if (((Table) tables.elementAt(i)).isJoined()) {
						service.send(RESTORE, new byte[0]);
						return;
					}
				}
			}
		});
	}

	public static boolean isRestoring() {
		return pendingTables > 0;
	}

	public static void addPendingTable() {
		pendingTables++;
	}

	public static void tableRestored() {
		if (pendingTables > 0)
			pendingTables--;
	}

	public static Integer getLastTableId() {
		return lastTableId;
	}

	public static void requestTableList(Integer gameId, FilterEntry[] filters, Boolean subscribe, Integer tlfVersion) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, gameId.intValue());
		writeEntries(w, 2, filters);
		w.writeBoolField(3, subscribe.booleanValue());
		w.writeInt32Field(4, tlfVersion.intValue());
		service.send(TABLE_LIST, w.toByteArray());
	}

	public static void clear() {
		service.send(STOP_LIST, new byte[0]);
	}

	public static void request(Integer gameId) {
		sendInts(LIST_FILTERS, gameId.intValue(), null);
	}

	public static void requestFiltered(Integer gameId, FilterEntry[] filters) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, gameId.intValue());
		writeEntries(w, 2, filters);
		service.send(CREATE_PARAMS, w.toByteArray());
	}

	/** Asks for the create-table form to edit the table (its owner only). */
	public static void editTable(Integer tableId) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, 9);
		w.writeInt32Field(3, tableId.intValue());
		service.send(CREATE_PARAMS, w.toByteArray());
	}

	/** The create-table form's values (tableId null) or a table's new parameters. */
	public static void createTable(Integer tableId, FilterEntry[] params) {
		ProtoWriter w = ProtoWriter.create();
		if (tableId != null)
			w.writeInt32Field(1, tableId.intValue());
		writeEntries(w, tableId == null ? 1 : 2, params);
		service.send(tableId == null ? CREATE_TABLE : UPDATE_TABLE, w.toByteArray());
	}

	/**
	 * Enters a table (as a spectator). With showWait a wait box (text waitKey, default "_loading")
	 * stays until the reply; closing it reports to cancelListener.
	 */
	public static void enterTable(Integer tableId, String password, String waitKey, boolean showWait,
			ItemListener cancelListener) {
		if (showWait)
			WindowManager.createScreen(waitKey != null ? waitKey : "_loading", cancelListener);
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeStringField(2, password == null ? "" : password);
		service.send(ENTER_TABLE, w.toByteArray());
	}

	public static void leaveTable(Integer tableId) {
		sendInts(LEAVE_TABLE, tableId.intValue(), null);
	}

	public static void sitDown(Integer tableId, Integer place) {
		sendInts(SIT_DOWN, tableId.intValue(), place);
	}

	public static void joinTable(Integer tableId, Boolean spectator, String password, boolean sit) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeBoolField(2, spectator.booleanValue());
		w.writeStringField(3, password == null ? "" : password);
		w.writeBoolField(4, sit);
		service.send(JOIN_TABLE, w.toByteArray());
	}

	public static void buyIn(Integer tableId, Integer amount) {
		sendInts(BUY_IN, tableId.intValue(), amount);
	}

	public static void removePlayerFromTable(Integer tableId) {
		sendInts(REMOVE_PLAYER, tableId.intValue(), null);
	}

	public static void addBuyIn(Integer tableId) {
		sendInts(ADD_BUYIN, tableId.intValue(), null);
	}

	public static void setSittingOut(Integer tableId, Integer place, Boolean sittingOut) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeInt32Field(2, place.intValue());
		w.writeBoolField(3, sittingOut.booleanValue());
		service.send(SIT_OUT, w.toByteArray());
	}

	public static void startGame(Integer tableId) {
		sendInts(START_GAME, tableId.intValue(), null);
	}

	public static void leaveGame(Integer tableId) {
		sendInts(LEAVE_GAME, tableId.intValue(), null);
	}

	/** Asks for the players that can be invited. */
	public static void sendCommand(int gameId) {
		sendInts(INVITE_LIST, gameId, null);
	}

	public static void invite(Integer tableId, int kind, String[] names, String text) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeInt32Field(2, kind);
		for (int i = 0; i < names.length; i++)
			w.writeStringField(3, names[i]);
		if (text != null)
			w.writeStringField(4, text);
		service.send(INVITE, w.toByteArray());
	}

	public static void kick(Integer tableId, String name) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeStringField(2, name);
		service.send(KICK, w.toByteArray());
	}

	public static void chat(Integer tableId, String text) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, tableId.intValue());
		w.writeStringField(2, text);
		service.send(CHAT, w.toByteArray());
	}

	public static void sendMessage(Long session, byte[] moveMessage, Long partyId) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt64Field(1, session.longValue());
		w.writeBytesField(2, moveMessage);
		if (partyId != null)
			w.writeInt64Field(3, partyId.longValue());
		service.send(MOVE, w.toByteArray());
	}

	public static void sendSessionParam(Long session, FilterEntry param) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt64Field(1, session.longValue());
		w.writeBytesField(2, param.toBytes());
		service.send(SESSION_PARAM, w.toByteArray());
	}

	public static void requestPlayers(Integer tableId) {
		sendInts(TABLE_PLAYERS, tableId.intValue(), null);
	}

	public static void requestPlayedGames() {
		service.send(PLAYED_GAMES, new byte[0]);
	}

	public static void loadPlayedGame(int index) {
		sendInts(LOAD_GAME, index, null);
	}

	private static void sendInts(int messageId, int first, Integer second) {
		ProtoWriter w = ProtoWriter.create();
		w.writeInt32Field(1, first);
		if (second != null)
			w.writeInt32Field(2, second.intValue());
		service.send(messageId, w.toByteArray());
	}

	private static void writeEntries(ProtoWriter w, int field, FilterEntry[] entries) {
		for (int i = 0; entries != null && i < entries.length; i++)
			w.writeBytesField(field, entries[i].toBytes());
	}

	/** The fields of a message by number: a Vector of Long (varint) or byte[] (bytes) each. */
	static Vector[] fields(byte[] body) throws ProtoException {
		Vector[] f = new Vector[17];
		ProtoReader r = new ProtoReader(body);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			int n = tag >>> 3;
			if (n >= f.length || ((tag & 7) != 0 && (tag & 7) != 2)) {
				r.skipField(tag);
				continue;
			}
			if (f[n] == null)
				f[n] = new Vector();
			f[n].addElement((tag & 7) == 0 ? (Object) new Long(r.readInt64()) : r.readBytes());
		}
		return f;
	}

	private static Long num(Vector[] f, int n) {
		return f[n] == null ? null : (Long) f[n].elementAt(0);
	}

	private static Integer integer(Vector[] f, int n) {
		return f[n] == null ? null : new Integer((int) num(f, n).longValue());
	}

	private static Boolean bool(Vector[] f, int n) {
		return f[n] == null ? null : new Boolean(num(f, n).longValue() != 0);
	}

	private static byte[] bytes(Vector[] f, int n) {
		return f[n] == null ? null : (byte[]) f[n].elementAt(0);
	}

	private static String string(Vector[] f, int n) {
		try {
			return f[n] == null ? null : new String(bytes(f, n), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(bytes(f, n));
		}
	}

	private static int count(Vector[] f, int n) {
		return f[n] == null ? 0 : f[n].size();
	}

	private static byte[] item(Vector[] f, int n, int i) {
		return (byte[]) f[n].elementAt(i);
	}

	private static TableJoinInfo[] tables(Vector[] f, int n) throws ProtoException {
		TableJoinInfo[] a = new TableJoinInfo[count(f, n)];
		for (int i = 0; i < a.length; i++)
			a[i] = TableJoinInfo.parse(item(f, n, i));
		return a;
	}

	private static TableFilter[] filters(Vector[] f, int n) throws ProtoException {
		TableFilter[] a = new TableFilter[count(f, n)];
		for (int i = 0; i < a.length; i++)
			a[i] = TableFilter.parse(item(f, n, i));
		return a;
	}

	private static PlayerInfo[] players(Vector[] f, int n) throws ProtoException {
		PlayerInfo[] a = new PlayerInfo[count(f, n)];
		for (int i = 0; i < a.length; i++)
			a[i] = PlayerInfo.parse(item(f, n, i));
		return a;
	}

	private static TableParams params(byte[] data) throws ProtoException {
		if (data == null)
			return null;
		TableParams p = new TableParams();
		p.load(data);
		return p;
	}

	private static void dispatch(int id, byte[] body) throws ProtoException {
		Vector[] f = fields(body);
		ServerResponse res = id == PUSH || f[1] == null ? new ServerResponse() : ServerResponse.parse(bytes(f, 1));
		Logs.getLog().debug("game service message " + id + " code " + res.code);
		switch (id) {
		case TABLE_LIST:
			TableManager.handleTableListResponse(res, tables(f, 2), integer(f, 3));
			break;
		case LIST_FILTERS:
			TableManager.handleStoreFilters(res, filters(f, 2), integer(f, 3));
			break;
		case CREATE_PARAMS:
			Integer type = integer(f, 3);
			TableManager.handleTableFilters(filters(f, 2), res, type == null ? 0 : type.intValue());
			break;
		case CREATE_TABLE:
			TableManager.handleCreateTableResponse(res, f[2] == null ? null : TableJoinInfo.parse(bytes(f, 2)));
			break;
		case UPDATE_TABLE:
			TableManager.handleUpdateTableProfileResponse(res, f[2] == null ? null : TableJoinInfo.parse(bytes(f, 2)));
			break;
		case ENTER_TABLE:
		case JOIN_TABLE:
			TableManager.handleEnterTableResponse(res, f[2] == null ? null : TableJoinInfo.parse(bytes(f, 2)),
					params(bytes(f, 3)));
			break;
		case LEAVE_TABLE:
			TableManager.handleLeaveSpectatorResponse(res, integer(f, 2));
			break;
		case SIT_DOWN:
			TableManager.handleSitDownSpectatorResponse(res, integer(f, 2), integer(f, 3), bool(f, 4));
			break;
		case BUY_IN:
			TableManager.handleSeatRequestResponse(res, integer(f, 2), integer(f, 3), bool(f, 4));
			break;
		case REMOVE_PLAYER:
		case LEAVE_GAME:
			TableManager.handleLeaveTableClosed(res, num(f, 2));
			break;
		case ADD_BUYIN:
			TableManager.handleBuyinResponse(res, integer(f, 2));
			break;
		case SIT_OUT:
			TableManager.handleChangeSitOutResponse(res, integer(f, 2), integer(f, 3), bool(f, 4), bool(f, 5));
			break;
		case START_GAME:
			TableManager.handleLeaveTableResponse(res, integer(f, 2));
			break;
		case INVITE_LIST:
			TableManager.handleInviteResponse(res, players(f, 2));
			break;
		case INVITE:
			Integer kind = integer(f, 2);
			TableManager.handleInviteCommandResponse(res, kind == null ? 0 : kind.intValue(), string(f, 3));
			break;
		case KICK:
			TableManager.handleKickResponse(res, string(f, 2));
			break;
		case MOVE:
			TableManager.handleMoveError(integer(f, 2), res);
			break;
		case SESSION_PARAM:
			TableManager.handleFilterUpdate(res, integer(f, 2), f[3] == null ? null : FilterEntry.parse(bytes(f, 3)));
			break;
		case TABLE_PLAYERS:
			TableManager.handlePlayersUpdate(res, players(f, 2), integer(f, 3));
			break;
		case PLAYED_GAMES:
			TableParams[] games = new TableParams[count(f, 2)];
			for (int i = 0; i < games.length; i++)
				games[i] = params(item(f, 2, i));
			TableManager.handleGameParams(res, games);
			break;
		case LOAD_GAME:
			TableManager.handleGameLoadError(res);
			// the loaded game goes on at this phone (hot seat) from where it was kept
			if (res.code == 1 && f[2] != null)
				((ClientProxy) WindowManager.getWindowFactory()).loadGame(4, params(bytes(f, 2)));
			break;
		case RESTORE:
			// not ok: the server kept none of the tables; they all close
			if (res.code == 1)
				TableManager.handleSaveTablesResponse(res);
			else
				TableManager.closeAllTables(res);
			break;
		case PUSH:
			SeatInfo[] cards = null;
			if (f[8] != null) {
				cards = new SeatInfo[count(f, 8)];
				for (int i = 0; i < cards.length; i++)
					cards[i] = SeatInfo.parse(item(f, 8, i));
			}
			Integer timerType = integer(f, 12);
			TableManager.queueTableRequest(integer(f, 1).intValue(), integer(f, 2), string(f, 3), integer(f, 4),
					num(f, 5), f[6] == null ? null : TableJoinInfo.parse(bytes(f, 6)), params(bytes(f, 7)), cards,
					f[9] == null ? null : PlayerInfo.parse(bytes(f, 9)), integer(f, 10), string(f, 11),
					timerType == null ? 0 : timerType.intValue(), bytes(f, 13), num(f, 14),
					f[15] == null ? null : FilterEntry.parse(bytes(f, 15)), integer(f, 16));
			break;
		default:
			TableManager.handleNoOpResponse(res);
		}
	}
}
