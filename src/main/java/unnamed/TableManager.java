/*
 * Keeps the client's open tables in one ordered static list and turns server responses into
 * actions on them. Most handle… methods check result.code, where 1 means success, and show an
 * error through the ClientProxy window factory otherwise. On success many build a GameEvent and
 * append it to a shared queue. processEventQueue removes one event per call and either acts on it
 * here (opening or destroying tables, updating list screens, showing dialogs) or hands it to the
 * matching table's postEvent. Some handlers skip the queue and post to the table at once.
 * initialize must run first, because it creates the list, the queue and the logger every other
 * method uses.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class TableManager {

    /**
     * Version of the stored table filter list. initialize loads it from Settings,
     * handleStoreFilters and handleTableListResponse replace and persist it, and
     * getTableListFilters uses the stored filters only when the saved version equals this value.
     */
    public static int tlfVersion = 1;
    /**
     * Read only when selectedGameType is "command": 71 adds a gamestarted=true filter, 69 adds a
     * playernick filter with the user's nick, and any other value adds nothing.
     */
    public static int teamGameListType;
    /**
     * Sent as the gametype filter and used to build the stored-filter key "keys_" + this value.
     * isValidGameType accepts only "jagmoney" and "chips".
     */
    public static String selectedGameType = "jagmoney";
    /**
     * Open tables in display order. currentIndex points into this list, and findTableById,
     * findTableByNumber and findTableByView all scan it from the front.
     */
    private static Vector tables;
    /**
     * Server table ids whose enter response is turned into a leave, and whose leave-spectator
     * response is dropped once and then removed from here. Lookups use Integer equality.
     */
    public static Vector ignoredTables;
    static Loggable logger;
    /**
     * FIFO of GameEvents, guarded by synchronizing on the Vector itself. enqueueEvent appends to
     * it, and dequeueEvent takes the head.
     */
    private static Vector pendingEvents;
    /**
     * Maps filterRequestId, boxed as an Integer, to the TableFilter array that handleTableFilters
     * received. It is replaced by an empty table when the game module stops.
     */
    private static Hashtable filterCache;
    private static Thread worker = null;
    /**
     * Index of the current table. setCurrentTable ignores values out of range, and removeTable
     * lowers it to the last index, which is -1 once the list is empty.
     */
    private static int currentIndex;
    /**
     * Local table number given to the next appended table. It starts at 1 and only grows, so
     * numbers of removed tables are not reused.
     */
    private static int nextTableId;
    /**
     * processEventQueue does nothing until this is true. In this class it is set only by
     * setQueueReady and never cleared.
     */
    private static boolean queueReady;
    /**
     * Key under which the next filter result of a type other than 2 or 3 is cached. It is set from
     * outside through setFilterRequestId.
     */
    private static int filterRequestId;
    /**
     * Settings key that holds tlfVersion in the filter store.
     */
    private static final String TABLE_FILTER_LIST_VERSION = "tlfversion";
    public static TableFilter[] tableFilters;
    /**
     * Server table ids recorded by handleGameModuleStopping. Tables without info are left out, and
     * the vector is only replaced when at least one table is open.
     */
    static Vector storedTables;
    /**
     * tableId of the table that was current when the module stopped, or null if that table had no
     * info.
     */
    private static Integer currentTableHash;
    /** The "game module stopped" notice, withdrawn when the module has started again. */
    private static Dialog moduleStoppedNotice;

    /**
     * Order matters here. logger is assigned before setQueueReady, because that method writes to
     * it.
     */
    public static void initialize(Loggable logger) {
        TableManager.logger = logger;
        tables = new Vector();
        ignoredTables = new Vector();
        pendingEvents = new Vector();
        currentIndex = 0;
        nextTableId = 1;
        setQueueReady();
        filterCache = new Hashtable();
        // The default is -1 when nothing is stored. getTableListFilters reads the same key with
        // default 0, so with no stored version the two differ and the stored filters are skipped.
        tlfVersion = Settings.getInt(PrefKeys.filterStore, "1.0.0", "tlfversion", -1);
        new MessageScreen();
    }

    /**
     * Replaces an existing table when playerList.tableId matches one; otherwise appends. Example:
     * with tables [A number 1, B number 2] and nextTableId 3, a table for B's server id takes
     * number 2 at index 1 and nextTableId stays 3. An unknown id gets number 3 at index 2, and
     * nextTableId becomes 4. Either way the new table becomes current.
     */
    public static Table addTable(Loggable logger, int kind, TableJoinInfo playerList,
            TableParams gameState) {
        // -1 means no table is being replaced; index is only meaningful when tableId is not -1.
        int tableId = -1;
        int index = 0;
        if (playerList != null && playerList.tableId != null) {
            Table oldTable = TableManager.findTableById(playerList.tableId.intValue());
            if (oldTable != null) {
                tableId = oldTable.number;
                index = tables.indexOf(oldTable);
            }
        }
        // The window factory must be a ClientProxy, or the cast throws ClassCastException.
        Table newTable = ((ClientProxy) WindowManager.getWindowFactory())
                .createTable(logger, kind, playerList, gameState);
        if (tableId == -1) {
            newTable.number = nextTableId++;
            tables.addElement(newTable);
        } else {
            newTable.number = tableId;
            tables.setElementAt(newTable, index);
        }
        // Settings are applied after the table has its number and place in the list.
        if (gameState != null && gameState.settings != null)
            newTable.applySettings(gameState.settings);
        // Makes the table's slot current: the one just appended, or the one it replaced.
        setCurrentTable(tableId == -1 ? tables.size() - 1 : index);
        return newTable;
    }

    /**
     * Returns null when the list is empty, and also when currentIndex is out of range, through
     * getTableAt.
     */
    public static Table getCurrentTable() {
        if (tables == null || tables.size() == 0)
            return null;
        return getTableAt(currentIndex);
    }

    public static void setCurrentTable(int index) {
        // The log text says setCurrentGame, while the method is setCurrentTable.
        logger.debug("TableManager.setCurrentGame(" + index + ")");
        // An out-of-range index is ignored silently and the current table stays as it was.
        if (index < 0 || index >= tables.size())
            return;
        currentIndex = index;
    }

    /**
     * Removes by Vector.removeElement, that is by equals, and returns whether anything was
     * removed. currentIndex keeps its value unless it now points past the end. Example: with 3
     * tables and currentIndex 2, removing any table leaves currentIndex 1. Removing a table before
     * the current one keeps the index, so the table that follows becomes current.
     */
    public static boolean removeTable(Table table) {
        logger.debug("removing table " + table);
        if (tables.removeElement(table)) {
            if (currentIndex > tables.size() - 1) {
                currentIndex = tables.size() - 1;
            }
            return true;
        }
        return false;
    }

    public static boolean isValidGameType() {
        if (selectedGameType.equals("jagmoney")
                || selectedGameType.equals("chips"))
            return true;
        return false;
    }

    /**
     * The table is looked up first, then handled by result code. Code 30 shows the table error
     * dialog. Any other failure shows the generic error and calls goToSeat when the table has no
     * seat. Success queues a -1 event with the player id in placeNumber and the buy-in flag in
     * ready.
     */
    public static void handleSitDownSpectatorResponse(ServerResponse result,
            Integer tableId, Integer playerId,
            Boolean readyForBuyin) {
        WindowManager.showDefaultWindow();
        Table table = findTableById(tableId.intValue());
        if (result.code != 1) {
            // The return inside the synchronized block releases the UI lock before leaving the
            // method.
            synchronized (UiLock.getLock()) {
                if (result.code == 30) {
                    showTableError(result.message, table);
                    return;
                }
            }
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null,
                    null);
            if (table.info.seat == null)
                table.goToSeat();
            return;
        } else {
            logger.debug("sitDownSpectatorResponse: table = " + table);
            GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -1;
            tableEvent.tableId = tableId;
            tableEvent.placeNumber = playerId;
            tableEvent.ready = readyForBuyin;
            enqueueEvent(tableEvent);
        }
    }

    /**
     * Failures show the "_errsitdownspectator" caption under the UI lock. On success the table
     * lookup is only used for the log line, and the event is queued with type -10, carrying ready
     * and isPlaying.
     */
    public static void handleChangeSitOutResponse(ServerResponse result,
            Integer tableId, Integer placeNumber,
            Boolean ready, Boolean isPlaying) {
        WindowManager.showDefaultWindow();
        if (result.code != 1) {
            synchronized (UiLock.getLock()) {
                {
                    ((ClientProxy) WindowManager.getWindowFactory()).showError(result,
                            "_errsitdownspectator", null);
                }
            }
        } else {
            Table table = findTableById(tableId.intValue());
            logger.debug("changeSitOutResponse: table = " + table);
            GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -10;
            tableEvent.tableId = tableId;
            tableEvent.placeNumber = placeNumber;
            tableEvent.ready = ready;
            tableEvent.isPlaying = isPlaying;
            enqueueEvent(tableEvent);
        }
    }

    /**
     * Linear scan by server tableId. Tables with no info or no tableId never match, and the first
     * match wins.
     */
    public static Table findTableById(int tableId) {
        for (int i = 0; i < tables.size(); i++) {
            Table t = getTableAt(i);
            if ((t.info != null) && (t.info.tableId != null) && (t.info.tableId.intValue() == tableId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Matches the local number given by addTable, not the server tableId.
     */
    public static Table findTableByNumber(int number) {
        for (int i = 0; i < tables.size(); i++) {
            final Table table = getTableAt(i);
            if (table.number == number) {
                return table;
            }
        }
        return null;
    }

    public static void handleEnterTableResponse(ServerResponse result,
            TableJoinInfo playerList,
            TableParams gameState) {
        // The ignore check comes before the result code, so an ignored table is left through
        // GameHistory whether entering succeeded or not.
        if ((playerList != null)
                && ignoredTables.contains(playerList.tableId)) {
            logger.debug("SKIP ENTERING to the table " + playerList.tableId);
            GameHistory.leaveTable(playerList.tableId);
            return;
        }

        // On success, processEventQueue later opens the table as event -8.
        if (result.code == 1) {
            GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -8;
            tableEvent.playerList = playerList;
            tableEvent.gameState = gameState;
            enqueueEvent(tableEvent);
        } else {
            WindowManager.showDefaultWindow();
            String errorDetails = result.message;
            // During a restore a failed entry still counts as restored, as case -8 does on
            // success, and "_rectabledel" is added to the error text.
            if (GameHistory.isRestoring()) {
                GameHistory.tableRestored();
                errorDetails += "\n_rectabledel";
            }

            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, errorDetails);
        }
    }

    /**
     * Parameters are stored under fields with other names, and receivers read them from those
     * fields: text goes to message, cards to results, boards to data, nextPlayerId to
     * seatIndex, data to text, bet to timeStamp, pot to timeLeft, and timestamp to score. Types
     * without a case in processEventQueue are delivered to the table by tableId.
     */
    public static void queueTableRequest(int eventType,
            Integer tableId,
            String text,
            Integer placeNumber,
            Long bet,
            TableJoinInfo playerList,
            TableParams gameState,
            SeatInfo[] cards,
            PlayerInfo player,
            Integer nextPlayerId,
            String data,
            int timerType,
            byte[] boards,
            Long pot, FilterEntry filterEntries, Integer timestamp) {
        GameEvent tableEvent = new GameEvent();
        tableEvent.eventType = eventType;
        tableEvent.tableId = tableId;
        tableEvent.message = text;
        tableEvent.player = player;
        tableEvent.placeNumber = placeNumber;
        tableEvent.gameState = gameState;
        tableEvent.results = cards;
        tableEvent.data = boards;
        tableEvent.seatIndex = nextPlayerId;
        tableEvent.text = data;
        tableEvent.timerType = timerType;
        tableEvent.timeStamp = bet;
        tableEvent.playerList = playerList;
        tableEvent.timeLeft = pot;
        tableEvent.extraInfo = filterEntries;
        tableEvent.score = timestamp;

        // Queued rather than posted, so processEventQueue decides whether the event is handled
        // here or by the table.
        enqueueEvent(tableEvent);
    }

    public static void handleMoveError(Integer tableId,
            ServerResponse result) {
        // A null tableId makes the call do nothing, not even log.
        if (tableId != null) {
            String text = "Move error #" + result.code
                    + ": " + result.message;
            logger.error(text);
            recoverGame(tableId);
        }
    }

    /**
     * Sends the buffered log as an error report, closes the current table's window, and re-enters
     * the given table. Logs.getLog() must be a Log, or the cast throws
     * ClassCastException.
     */
    public static void recoverGame(Integer tableId) {
        final StringBuffer log = new StringBuffer();
        log.append("======= Exception auto generation =======\n");
        log.append(((Log) Logs.getLog()).toString());
        ErrorReport.send(log.toString());
        // Taken before removeTable, since removal can change which table is current or leave none,
        // which gives -1. It is the current table's window that gets closed, whichever table
        // tableId names.
        int code = getCurrentTableCode();
        // dropped first, so closing its window does not leave the place on the server
        removeTable(findTableById(tableId.intValue()));
        WindowManager.closeWindow(code, true);
        // Re-enters with an empty password and the "_recovergame" key.
        GameHistory.enterTable(tableId, "", "_recovergame", true, null);
    }

    public static void handleBuyinResponse(ServerResponse result,
            Integer tableId) {
        // On success only, with a non-null tableId and a known table, does anything reach the
        // table. Otherwise the call ends quietly.
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            Table table;
            if (tableId != null) {
                if ((table = findTableById(tableId.intValue())) != null) {
                    // The table's own queue, which shadows the static pendingEvents. It is locked
                    // the same way, on the Vector itself.
                    Vector pendingEvents = table.eventQueue;
                    synchronized (pendingEvents) {
                        GameEvent tableEvent = null;
                        for (int i = 0; i < pendingEvents.size(); i++) {
                            tableEvent = (GameEvent) pendingEvents.elementAt(i);
                            // Only the first queued type-34 event is removed. The break comes
                            // right after removeElementAt, so the shifted indices are never
                            // visited.
                            if (tableEvent.eventType == 34) {
                                pendingEvents.removeElementAt(i);
                                logger.debug("Removing REQUEST_BUYIN from queue by index " + i);
                                break;
                            }
                        }
                    }
                    GameEvent tableEvent = new GameEvent();
                    tableEvent.eventType = -2;
                    tableEvent.tableId = tableId;

                    // Posted to the table at once instead of through the manager queue.
                    table.postEvent(tableEvent);
                }
            }
        }
    }

    public static void handlePlayersUpdate(ServerResponse result,
            PlayerInfo[] players,
            Integer tableId) {
        // A failed result, a null tableId or an unknown table all make the call do nothing, and no
        // error is shown.
        if (result.code == 1
                && tableId != null) {
            Table table = findTableById(tableId.intValue());
            if (table != null) {
                // Copies the array into a Vector in the same order, as updatePlayers expects.
                Vector vec = new Vector(players.length);
                for (int i = 0; i < players.length; i++) {
                    vec.addElement(players[i]);
                }
                table.updatePlayers(vec);
            }
        }
    }

    public static void handleLeaveTableResponse(ServerResponse pResponse,
            Integer tableId) {
        // Built and posted whatever the result code is. The table reads the outcome from result.
        final GameEvent pTableEvent = new GameEvent();
        pTableEvent.eventType = -6;
        pTableEvent.result = pResponse;
        pTableEvent.tableId = tableId;

        Table pTable = null;
        if (tableId != null)
            pTable = findTableById(tableId.intValue());
        // If the table is unknown, the event is dropped.
        if (pTable != null)
            pTable.postEvent(pTableEvent);
    }

    /**
     * Builds filters in a fixed order: gametype, then an optional team filter, then the selected
     * tab, then the stored filters. Example: with selectedGameType "command" and teamGameListType
     * 69, the first two entries are gametype="command" and playernick=the user's nick.
     */
    public static FilterEntry[] getTableListFilters() {
        Vector list = new Vector();

        // Game type filter
        FilterParams filterParams = new FilterParams();
        filterParams.stringValue = selectedGameType;
        // The type code 3 marks a string value, matching the tab switch below. Code 4 marks a
        // boolean.
        FilterEntry gameType = new FilterEntry("gametype", filterParams,
                3, null, null);
        list.addElement(gameType);

        Logs.getLog().debug("getTableListFilter: selectedGameType = "
                + selectedGameType + " teamGameListType = "
                + teamGameListType);

        if (selectedGameType.equals("command")) {
            switch (teamGameListType) {
                case 71:
                    filterParams = new FilterParams();
                    filterParams.booleanValue = new Boolean(true);
                    FilterEntry teamOpenTable = new FilterEntry(
                            "gamestarted", filterParams,
                            4, null, null);
                    list.addElement(teamOpenTable);
                    break;
                case 69:
                    filterParams = new FilterParams();
                    filterParams.stringValue = UserSession.getNick();
                    FilterEntry playerNick = new FilterEntry(
                            "playernick", filterParams,
                            3, null, null);
                    list.addElement(playerNick);
                    break;
                default:
                    break;
            }
        }

        // Selected tab filter
        ClientProxy cp = ((ClientProxy) WindowManager.getWindowFactory());
        ItemData comboState = cp.getFilterTabs();
        // The tab index comes from Settings, and 0 is used when nothing is saved.
        int index = Settings.getInt(PrefKeys.tabsStore, "1.0.0",
                "tabselectedindex", 0);
        Logs.getLog().debug("===========> getTablesFilter: tabIndex = "
                + index);
        if (comboState != null) {
            // This writes the chosen item into comboState.data, so the shared ItemData keeps the
            // last selection.
            comboState.data = comboState.items.elementAt(index);
            filterParams = new FilterParams();
            // The id code picks both the FilterParams field and the cast: 1 is Long, 2 is Integer,
            // 3 is String, 4 is Boolean. Any other code leaves FilterParams empty.
            switch (comboState.ids[index]) {
                case 1:
                    filterParams.longValue = (Long) comboState.data;
                    break;
                case 2:
                    filterParams.intValue = (Integer) comboState.data;
                    break;
                case 3:
                    filterParams.stringValue = (String) comboState.data;
                    break;
                case 4:
                    filterParams.booleanValue = (Boolean) comboState.data;
                    break;
            }
            FilterEntry savedTable = new FilterEntry(
                    comboState.names[index], filterParams,
                    comboState.ids[index], null, null);
            list.addElement(savedTable);
        }

        // Stored filters
        int savedTlfVersion = Settings.getInt(PrefKeys.filterStore, "1.0.0",
                TABLE_FILTER_LIST_VERSION, 0);
        // Stored filters are kept per game type under getFilterKey, and are used only while their
        // saved version matches tlfVersion.
        if (savedTlfVersion == tlfVersion) {
            byte[] bytes = Settings.getBytes(PrefKeys.filterStore, "1.0.0",
                    getFilterKey());
            if (bytes != null) {
                FilterDecoder fDecoder = new FilterDecoder();
                try {
                    fDecoder.decode(bytes);
                } catch (IOException e) {
                    logger.error("getTablesFilter(): can't decode filter!");
                    e.printStackTrace();
                }

                // Decoded entries go after the built-in filters, in decoded order.
                for (int i = 0; i < fDecoder.entries.length; i++) {
                    list.addElement(fDecoder.entries[i]);
                }
            }
        }

        FilterEntry[] array = new FilterEntry[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (FilterEntry) list.elementAt(i);
        }
        return array;
    }

    public static void handleTableFilters(TableFilter[] fresh,
            ServerResponse result, int type) {
        // On failure the default window is shown before the error, while on success it is shown
        // after the tables. Code 30 shows the table error dialog with no table attached.
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            if (result.code == 30) {
                synchronized (UiLock.getLock()) {
                    {
                        showTableError(result.message, null);
                    }
                }
            } else {
                ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
            }
        } else {
            // Results of types 2 and 3 are shown but not cached.
            if (type != 2
                    && type != 3) {
                filterCache.put(new Integer(filterRequestId), fresh);
            }
            ClientProxy.showTables(fresh,
                    2, type);
            WindowManager.showDefaultWindow();
        }
    }

    public static void handleStoreFilters(ServerResponse result,
            TableFilter[] filters, Integer newTlfVersion) {
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            // Filters and version change only on success. A null newTlfVersion leaves the version
            // as it was.
            TableManager.tableFilters = filters;
            logger.debug(">>> Store table filters params...");
            if (newTlfVersion != null) {
                tlfVersion = newTlfVersion.intValue();
                Settings.putInt(PrefKeys.filterStore,
                        "1.0.0", TABLE_FILTER_LIST_VERSION, tlfVersion,
                        true);
            }
            ClientProxy.setFilters(filters);
            WindowManager.showDefaultWindow();
        }
    }

    /**
     * For example, "chips" gives "keys_chips".
     */
    public static String getFilterKey() {
        return "keys_" + selectedGameType;
    }

    /**
     * Window code of the current table: 4096 plus its local number. For example, number 3 gives
     * 4099. With no current table it returns -1.
     */
    public static int getCurrentTableCode() {
        if (getCurrentTable() == null)
            return -1;
        return 4096 + getCurrentTable().number;
    }

    /**
     * Returns the live list itself, so changes made by a caller affect the manager.
     */
    public static Vector getTables() {
        return tables;
    }

    public static Table getTableAt(int index) {
        if (index >= 0 && index < tables.size())
            return (Table) tables.elementAt(index);
        return null;
    }

    /**
     * Matches by reference to the view object, not by equals.
     */
    public static Table findTableByView(TableView view) {
        for (int i = 0; i < tables.size(); i++) {
            Table t = (Table) tables.elementAt(i);
            if (t.view == view)
                return t;
        }
        return null;
    }

    public static void handleInviteResponse(ServerResponse result,
            PlayerInfo[] info) {
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            // Shows the received players as a list, with "_invite" as the action and an
            // InviteListener registered for the window.
            Invitation invitation = new Invitation(info,
                    "_plrsinthegame", Invitation.LIST_TYPE);
            invitation.setActionText("_invite");
            WindowManager.registerWindow(invitation, new InviteListener(invitation));
            WindowManager.showWindow(invitation, true, 16, true);
            WindowManager.showDefaultWindow();
        }
    }

    public static void handleInviteCommandResponse(ServerResponse result,
            int type, String text) {
        WindowManager.showDefaultWindow();

        // Failure code 22 gets the "_info" caption instead of "_err".
        if (result.code != 1) {
            String caption = "_err";
            if (result.code == 22)
                caption = "_info";
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result,
                    caption, null);
        } else {

            // Type 0 shows nothing on success. Types other than 1 to 3 leave the caption key
            // empty, so the text starts with " _invcommmsg".
            if (type != 0) {
                String captionMessageKey = "";
                switch (type) {
                    case 1:
                        captionMessageKey = "_invtogame";
                        break;
                    case 2:
                        captionMessageKey = "_invmsg";
                        break;
                    case 3:
                        captionMessageKey = "_invsms";
                        break;
                }
                String invalidPlayersText = new StringBuffer()
                        .append(captionMessageKey).append(" _invcommmsg ")
                        .append(text).toString();
                synchronized (UiLock.getLock()) {
                    {
                        WindowManager.showNotice(
                                "_info", invalidPlayersText, -1, 2000);
                    }
                }
            }
        }
    }

    /**
     * Handles at most one event per call, so the caller must call it again to drain the queue.
     * When the queue is not ready or empty, it returns at once.
     */
    public static void processEventQueue() {
        if (!queueReady)
            return;

        final GameEvent tableEvent = dequeueEvent();
        if (tableEvent == null)
            return;

        logger.debug("===========> TableManager event: " + tableEvent.eventType);
        switch (tableEvent.eventType) {
            case 2:
                destroyTable(findTableById(tableEvent.tableId.intValue()));
                break;
            // A leave-spectator event does not destroy the table during a restore.
            case -3:
                Table table = findTableById(tableEvent.tableId.intValue());
                Logs.getLog().debug("leaveSpectatorResponse(): table = "
                        + table);
                if (!GameHistory.isRestoring()) {
                    destroyTable(table);
                }
                break;
            case -8:
                logger.debug("==================================> comeUpSpectatorResponse");
                // Event -8 comes from a successful enter. The factory opens the table window from
                // the join info and game parameters.
                Table pTable = ((ClientProxy) WindowManager.getWindowFactory())
                        .openTable(tableEvent.playerList, tableEvent.gameState);
                pTable.logger
                        .debug("---------------------------------> initUserStatus()");
                // A ready table where the user has no place and no seat is sent through goToSeat.
                if (pTable.isReady() && pTable.myPlace == -1) {

                    if (pTable.info.seat == null)
                        pTable.goToSeat();
                }

                // A missing playing flag counts as not playing.
                final Boolean playing = tableEvent.playerList.playing;
                if (playing != null)
                    pTable.playing = playing.booleanValue();
                else
                    pTable.playing = false;

                final String tableAccess = (String) Props.getValue(tableEvent.playerList.params, "access");
                // The password is kept only for protected tables. handleSaveTablesResponse uses it
                // later to re-enter them.
                if (tableAccess != null && tableAccess.equals("protected")) {
                    pTable.password = (String) Props.getValue(tableEvent.playerList.params,
                            "password");
                }
                // Only fills the game type when none is selected yet.
                if (selectedGameType == null)
                    selectedGameType = pTable.getGameType();

                // During a restore each entered table counts once. When this table ends the
                // restore, the last played table is shown without animation, then animation is
                // turned back on. While the restore continues, the new table is shown with
                // animated left false.
                if (GameHistory.isRestoring()) {
                    GameHistory.tableRestored();
                    if (!GameHistory.isRestoring()) {
                        final Integer hashCode = GameHistory.getLastTableId();

                        if (hashCode != null) {
                            Table lastTable = findTableById(hashCode.intValue());
                            if (lastTable != null) {
                                lastTable.view.animated = false;
                                WindowManager.showWindow(lastTable.view, true, 16, false);
                                lastTable.view.animated = true;
                            } else
                                Logs.getLog().error("Last played table not found: "
                                        + hashCode);
                        } else
                            Logs.getLog().error("Last played table hash code is null");
                    } else {
                        pTable.view.animated = false;
                        WindowManager.showWindow(pTable.view, true, 16, false);
                    }
                } else {
                    // Outside a restore this table becomes the last played one before it is shown.
                    GameHistory.lastTableId = pTable.info.tableId;
                    WindowManager.showWindow(pTable.view, true, 16, false);
                }
                WindowManager.showDefaultWindow();

                // Once a table is entered, the table list in window 8 is emptied.
                final TableListScreen listScreen = (TableListScreen) WindowManager.getWindow(8);
                if (listScreen != null)
                    listScreen.clearTables();
                break;

            case -7:
                // Event -7 carries game parameters from handleGameParams to the dialog in window
                // 106, if it is open.
                final DialogScreen gameParamsScreen = (DialogScreen) WindowManager.getWindow(106);
                if (gameParamsScreen != null)
                    gameParamsScreen.setGames(tableEvent.games);
                break;
            case -4:
                TableListScreen.updateTableList(tableEvent.tables);
                break;
            case -5:
                // Event -5 follows a successful table creation and only closes window 101. The
                // playerList it carries is not read.
                WindowManager.closeWindow(101, false);
                break;
            case 32:
                // The "stopped" notice goes without its listener: the main window would leave the tables.
                WindowManager.destroyEntry(WindowManager.findEntry(moduleStoppedNotice), false, true);
                WindowManager.createSimpleDialog("_info", "_gamemodulestarted", null, null,
                        new ComeUpTableListener(), -1, -1, -14, 0);
                break;
            case 33:
                handleGameModuleStopping();
                break;
            case 40:
                final TableListScreen listScreenCreated = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenCreated != null)
                    listScreenCreated.onTableCreated(tableEvent.tableId, tableEvent.playerList);
                break;
            case 41:
                final TableListScreen listScreenDestroyed = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenDestroyed != null)
                    listScreenDestroyed.onTableDestroyed(tableEvent.tableId);
                break;
            // Uses player.name and placeNumber, so the event must carry both.
            case 44:
                final TableListScreen listScreenStarted = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenStarted != null)
                    listScreenStarted.onTableStarted(tableEvent.tableId);
                break;
            case 45:
                final TableListScreen listScreenStopped = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenStopped != null)
                    listScreenStopped.onTableStopped(tableEvent.tableId);
                break;
            case 42:
                final TableListScreen listScreenBusy = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenBusy != null)
                    listScreenBusy.onPlaceBusy(tableEvent.tableId, tableEvent.player.name,
                            tableEvent.placeNumber.intValue());
                break;
            case 43:
                final TableListScreen listScreenEmpty = (TableListScreen) WindowManager.getWindow(8);
                if (listScreenEmpty != null)
                    listScreenEmpty.onPlaceEmpty(tableEvent.tableId,
                            tableEvent.placeNumber.intValue());
                break;
            case 21:
            case 37:
                String text = tableEvent.text;
                // The id handed to SeatRequestListener is read from seatIndex, which
                // queueTableRequest fills from its nextPlayerId argument.
                Integer tableId = tableEvent.seatIndex;
                String message = tableEvent.message;
                TableJoinInfo list = tableEvent.playerList;

                // Text layout: message, a space and "_invreqmsgstart" (or "_invreqsystemmsgstart"
                // when there is no message), then the table description or a newline, then the
                // optional text and a newline, then "_invreqmsgend".
                StringBuffer description = new StringBuffer();
                if (message != null) {
                    description.append(message);
                    description.append(' ');
                    description.append("_invreqmsgstart");
                } else {
                    description.append("_invreqsystemmsgstart");
                }

                description.append((list == null) ? "\n" : ((ClientProxy) WindowManager.getWindowFactory())
                        .describeTable(list));

                if (text != null) {
                    description.append(text);
                    description.append('\n');
                }

                description.append("_invreqmsgend");

                SeatRequestListener listener = new SeatRequestListener(tableId);

                Dialog dialog = WindowManager.createDialogEx(
                        "_invinfidialogcaption",
                        description.toString(),
                        new String[]{"_yes", "_no"},
                        new int[]{1, 2}, listener,
                        1, 2,
                        -10, 0, true);
                // Centers the dialog on a 360 by 597 area. For example, a width of 300 gives x =
                // 30.
                dialog.setPosition((360 - dialog.getWidth()) / 2,
                        (597 - dialog.getHeight()) / 2);

                dialog.timeout = 60000; // a minute to answer (ms)
                WindowManager.showWindow(dialog, false, 16, true);
                break;
            case 36:
                final Integer pTableHashCode = tableEvent.tableId;
                WindowManager.showDefaultWindow();

                TextField textField = new TextField("");
                textField.setEditable(true);
                textField.setFocusable(true);
                textField.setAlign(17);
                textField.setConstraints(65536);
                textField.setHint("_eterpass");
                // Builds a password dialog for the table whose id came in tableId.
                PasswordDialog dialogScreen = new PasswordDialog(360, 597, "_eterpass", textField, pTableHashCode);

                Sound.setSoftKeyMode(-11);
                Layout content = new Padding();
                content.setPadding(10, 5, 10, 5);
                content.add(textField);
                dialogScreen.setContent(content, "_eterpass", 107, -11, false);
                dialogScreen.layoutDialog();
                WindowManager.registerWindow(dialogScreen, dialogScreen.getListener());

                // Shown by id 107, the id given to setContent above, after it is registered.
                WindowManager.showWindow(107, false, 16, true);
                break;
            default:
                dispatchToTable(tableEvent);
                break;
        }
    }

    /**
     * Shows the stopped notice and keeps it so event 32 can remove it. Then it records the open
     * tables' server ids and the current one, and clears the table list, the filter cache and
     * tableFilters. The tables themselves stay open.
     */
    private static void handleGameModuleStopping() {
        moduleStoppedNotice = WindowManager.createSimpleDialog("_info", "_gamemodulestopped", null, null,
                new RefreshDialogListener(), -1, -1, -14, 0);
        Vector tables = TableManager.tables;
        if (tables != null && tables.size() > 0) {
            storedTables = new Vector(tables.size());
            for (int i = 0; i < tables.size(); i++) {
                Table table = (Table) tables.elementAt(i);
                if (table.info == null)
                    continue; // a local game: nothing to come back to on the server
                storedTables.addElement(table.info.tableId);
                logger.debug("handleGameModuleStopping(): stored table " + table.info.tableId);
            }
            // tables is not empty here, so a current table normally exists. Its id is null when it
            // has no info.
            currentTableHash = getCurrentTable().info == null ? null : getCurrentTable().info.tableId;
            logger.debug("handleGameModuleStopping(): current table = "
                    + currentTableHash);
        }

        final TableListScreen listScreen = (TableListScreen) WindowManager.getWindow(8);
        if (listScreen != null)
            listScreen.clearTables();
        filterCache = new Hashtable();
        tableFilters = null;
    }

    /**
     * A null table is ignored. Otherwise the table is removed from the list first, then its window
     * is closed by its view id.
     */
    private static void destroyTable(Table table) {
        Logs.getLog().debug("destroyTable(): table = " + table);
        if (table == null)
            return;
        removeTable(table);
        WindowManager.closeWindow(table.view.getId(), true);
    }

    /**
     * Events with no tableId, or for an unknown table, are dropped without a log.
     */
    private static void dispatchToTable(GameEvent tableEvent) {
        if (tableEvent.tableId != null) {
            Table table = findTableById(tableEvent.tableId.intValue());

            if (table != null) {
                table.postEvent(tableEvent);
            }
        }
    }

    private static void enqueueEvent(GameEvent e) {
        synchronized (pendingEvents) {
            pendingEvents.addElement(e);
        }
    }

    /**
     * Returns null when the queue is empty. The head is taken and removed under one lock, so two
     * callers never get the same event.
     */
    private static GameEvent dequeueEvent() {
        GameEvent res;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0)
                res = null;
            else {
                res = (GameEvent) pendingEvents.firstElement();
                pendingEvents.removeElement(res);
            }
        }
        return res;
    }

    public static void handleUpdateTableProfileResponse(ServerResponse result,
            TableJoinInfo tableInfo) {
        logger
                .debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        logger.debug(" PROFILE Updated ");
        logger
                .debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        WindowManager.showDefaultWindow();
        // Window 101 is closed whatever the result.
        WindowManager.closeWindow(101, true);

        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            Table table;
            if ((table = findTableById(tableInfo.tableId.intValue())) != null) {
                table.updateProfile(tableInfo);
            } else {
                logger
                        .error("handleUpdateTableProfileResponse(): Can't find table for profile updating!");
            }
        }
    }

    public static void handleGameParams(ServerResponse result,
            TableParams[] params) {
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            final GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -7;
            tableEvent.games = params;
            enqueueEvent(tableEvent);
        }
    }

    public static void handleGameLoadError(ServerResponse result) {
        // On success, window 106, the game parameters dialog used by event -7, is closed.
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null,
                    "_errgameload\n" + result.message);
        } else {
            WindowManager.showDefaultWindow();
            WindowManager.closeWindow(106, false);
        }
    }

    public static void handleKickResponse(ServerResponse result, String name) {
        WindowManager.showDefaultWindow();
        if (result.code != 1) {
            String caption = "_err";
            // Failure code 25 gets the "_info" caption.
            if (result.code == 25)
                caption = "_info";
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, caption,
                    null);
        } else {

            WindowManager.showNotice(
                    "_info", name + " _kicked",
                    -1, 2000);
        }

    }

    public static void handleLeaveSpectatorResponse(ServerResponse result,
            Integer tableId) {

        // An ignored table's response is dropped, even a failure, and the id leaves the ignore
        // list so later responses are handled.
        if (ignoredTables.removeElement(tableId)) {
            return;
        } else {
            if (result.code != 1) {
                ((ClientProxy) WindowManager.getWindowFactory())
                        .showError(result, null, null);
            } else {
                GameEvent tableEvent = new GameEvent();
                tableEvent.eventType = -3;
                tableEvent.tableId = tableId;
                enqueueEvent(tableEvent);
            }
        }
    }

    public static void handleSaveTablesResponse(ServerResponse result) {
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            final Vector openedTables = new Vector();// store hash codes
            final Hashtable tablePasswords = new Hashtable();
            int i = 0;
            // First pass: every table with info adds its id, its password if it has one, and one
            // pending entry to GameHistory.
            for (i = 0; i < tables.size(); i++) {
                Table t = getTableAt(i);
                if (t.info != null) {
                    openedTables.addElement(t.info.tableId);

                    if (t.password != null) {
                        tablePasswords.put(t.info.tableId, t.password);
                    }

                    GameHistory.addPendingTable();
                }
            }

            // Second pass: enters each recorded table, with "" when no password is kept. Every
            // addPendingTable call happens before the first enterTable.
            for (i = 0; i < openedTables.size(); i++) {
                final Integer tableHashCode = (Integer) openedTables
                        .elementAt(i);

                String tablePassword = (String) tablePasswords
                        .get(tableHashCode);
                if (tablePassword == null) {
                    tablePassword = "";
                }

                GameHistory.enterTable(tableHashCode, tablePassword, null, false, null);
            }
        }
    }

    public static void closeAllTables(ServerResponse resultOrNull) {
        // A failed result is shown with "_info", but the tables are closed anyway.
        if (resultOrNull != null && resultOrNull.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(resultOrNull,
                    "_info", null);
        }

        // Walks backwards so removals do not shift the indices still to visit.
        for (int i = tables.size() - 1; i >= 0; i--) {
            Table table = getTableAt(i);
            destroyTable(table);
        }
    }

    public static void handleTableListResponse(ServerResponse result,
            TableJoinInfo[] playerLists, Integer newTlfVersion) {
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            final GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -4;
            tableEvent.tables = playerLists;
            // The new version is stored and persisted before the list event is queued.
            if (newTlfVersion != null) {
                tlfVersion = newTlfVersion.intValue();
                Settings.putInt(PrefKeys.filterStore, "1.0.0", TABLE_FILTER_LIST_VERSION,
                        tlfVersion, true);
            }
            enqueueEvent(tableEvent);
        }
    }

    public static void handleCreateTableResponse(ServerResponse result,
            TableJoinInfo playerList) {
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory())
                    .showError(result, "_errcreatetable", null);
        } else {
            final GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -5;
            tableEvent.playerList = playerList;
            enqueueEvent(tableEvent);
        }
    }

    public static void handleSeatRequestResponse(ServerResponse result,
            Integer tableId, Integer timeOutPeriod, Boolean timerOn) {
        // Window 109 is closed before any result is shown.
        WindowManager.closeWindow(109, false);
        WindowManager.showDefaultWindow();
        if (result.code != 1) {
            if (result.code == 30) {
                synchronized (UiLock.getLock()) {
                    {
                        Table table = findTableById(tableId
                                .intValue());
                        showTableError(result.message, table);
                    }
                }
            } else {
                ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
            }
        } else {
            // The timeout travels in score and the timer flag in accepted.
            final GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = -9;
            tableEvent.tableId = tableId;
            tableEvent.score = timeOutPeriod;
            tableEvent.accepted = timerOn;
            enqueueEvent(tableEvent);
        }
    }

    /**
     * One "_cshdsk" button with code 1. The table may be null, as it is from handleTableFilters.
     */
    private static void showTableError(String message, Table table) {
        WindowManager.createSimpleDialog("_err", message, new String[]{"_cshdsk"},
                new int[]{1}, new TableDialogListener(
                table), -1, -1, -14, 0);
    }

    public static void handleFilterUpdate(ServerResponse result,
            Integer tableId, FilterEntry filter) {
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        } else {
            // Posted straight to the table as type 30, without the queue.
            final GameEvent tableEvent = new GameEvent();
            tableEvent.eventType = 30;
            tableEvent.tableId = tableId;
            tableEvent.extraInfo = filter;
            dispatchToTable(tableEvent);
        }
    }

    public static void setFilterRequestId(int id) {
        filterRequestId = id;

    }

    public static void handleLeaveTableClosed(ServerResponse result,
            Long tableNumber) {
        WindowManager.showDefaultWindow();
        // The error is shown, but the event is still delivered, and the table reads the result
        // from result.
        if (result.code != 1) {
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        }

        final GameEvent tableEvent = new GameEvent();
        tableEvent.eventType = -11;
        // The long is narrowed to int, so values outside the int range wrap. For example,
        // 4294967297 becomes 1.
        tableEvent.tableId = new Integer((int) tableNumber.longValue());
        tableEvent.result = result;
        dispatchToTable(tableEvent);
    }

    static void setQueueReady() {
        // The logged value is always true.
        logger.debug("TM.setQueueReady: " + true);
        queueReady = true;
    }

    /**
     * On success nothing happens. On failure the error is shown over the default window, as in
     * handleAckResponse.
     */
    public static void handleNoOpResponse(ServerResponse result) {
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        }
    }

    public static void handleAckResponse(ServerResponse result) {
        if (result.code != 1) {
            WindowManager.showDefaultWindow();
            ((ClientProxy) WindowManager.getWindowFactory()).showError(result, null, null);
        }
    }
}
