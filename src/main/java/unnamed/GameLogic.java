/*
 * Runs one two-seat table of a backgammon-type dice game for bot, hot-seat and online play, with
 * game type 1 or 2 choosing the engine classes. Move messages reach handleMove from the server or,
 * offline, straight from sendMove, which also rolls dice and lets the bot answer doubles and
 * capitulations. Each tick gameUpdate runs the seat clocks online and advances a turn state kept
 * in game.score: it waits out shown dice, hands the turn on, replays steps through selectChecker
 * and continueMove, and settles a finished game. userMoveComplete passes the turn; saveState and
 * restoreState write and rebuild the whole position.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class GameLogic extends Table implements PairListener
{
    /**
     * True only when the constructor restored saved params; onSitDown then keeps the player's
     * saved side instead of deriving it from the place number, and shows or hides the move
     * controller by turn.
     */
    public boolean loadedFromSave;
    public boolean autoRoll;
    /**
     * Live auto-move switch read by isAutoMoving. It can lag behind autoMoveSetting: a change made
     * during this side's turn of a started game is copied over only by userMoveComplete offline or
     * by the echo of the own move in handleMove.
     */
    public boolean autoMove;
    /**
     * Requested auto-move value, set at once by setAutoMove and onSessionParamChanged; autoMove
     * catches up with it outside this side's turn.
     */
    public boolean autoMoveSetting;
    public boolean autoFlip;
    /**
     * When set, a manually played own turn ends in state 15 with confirm and undo buttons instead
     * of passing the turn at once (see continueMove).
     */
    public boolean confirmMove;
    /**
     * Read from the common preferences; when handleMove replays an opponent's move it calls
     * stopAnimation if this is set, and otherwise marks the controller as animating.
     */
    public boolean animation;

    /**
     * Raised by onValue when the state becomes 14 and cleared by gameUpdate right after it shows
     * the double question, so the question appears once per request.
     */
    private boolean doubleRequested = false;
    /**
     * Taken from the table's "doubling" parameter in readSettings, true when that parameter is
     * absent; it also gates the auto-roll checkbox in showAutoRollButton.
     */
    public boolean doublingAllowed = true;
    /**
     * Set when gameUpdate finds the dice shown for less than 1000 ms; once the wait is over it
     * costs one extra tick that only clears and repaints the dice.
     */
    private boolean delayedStart;
    /**
     * True when the move generator left exactly one filtered move after the roll; together with
     * autoMove it makes isAutoMoving true, so that single move is played without the player.
     */
    private boolean oneMoveLeft = false;

    /**
     * 1 or 2; picks StateFactory or DefaultStateCodec in initEngine and restoreState. restoreState
     * replaces it with the saved type and writes that back to the preferences.
     */
    public int gameType;
    /**
     * Counts gameUpdate ticks spent in state 10; the turn passes once it goes above 30.
     */
    private int idleCounter;
    /**
     * 1 while no party runs: gameUpdate then does nothing and the buttons offer places.
     * onPartyStart and restoreState set -1; a game over online and restartGame return it to 1.
     */
    private int partyState;
    /**
     * Online only: sums the dt of gameUpdate calls so the seat clocks are recomputed about once a
     * second, after which it is reset to 0.
     */
    private int timerAccumulator = 0;
    /**
     * Time the last dice result arrived; states 7 and 9 keep the dice visible until 1000 ms have
     * passed since it.
     */
    private long lastMoveTime;
    private StateCodec moveEngine;
    /**
     * game.score holds the turn state that this class switches on, not points; setScore changes
     * it.
     */
    public GameState2 game = null;
    public Point myPlayer;
    /**
     * Static, so all instances share one store of offline game, win and loss counts;
     * getSharedStore creates it on first use.
     */
    private static SharedStore sharedStore;
    /**
     * Setup bytes handed to moveEngine.wrap when initEngine builds a fresh game; built in the
     * constructor or by readSettings.
     */
    private byte[] playerSetup = null;
    /**
     * Result of the last finished game: first is the winner, second the loser, and score the
     * points before the cube value is applied. continueMove sets it to null after every step that
     * does not win.
     */
    PointPair match;
    /**
     * Match progress parsed from restored match info; null for a single game, which makes
     * gameUpdate show the result dialog and isWorthDoubling use the stake rule.
     */
    public MatchInfo pendingMatch;
    /**
     * Move log handed to whichever engine initEngine or restoreState creates.
     */
    MoveLog moveHistory;
    /**
     * Checkbox made by showAutoRollButton; updateAutoRollUI keeps its tick in step with autoRoll,
     * and it is null while no party runs.
     */
    public CheckBox autoRollButton = null;

    /**
     * Builds the table for a table type: types 1 and 4 make two seats and read the game type from
     * the preferences, type 2 reads it from the join parameters. With params a saved game is
     * restored, without them a fresh engine is made; the auto flags come from the preferences
     * first, and restoreState may then replace them with session values.
     */
    public GameLogic(Loggable logger, int tableType, TableJoinInfo joinInfo, TableParams params)
    {
        super(tableType, joinInfo, logger);
        moveHistory = new MoveLog();
        SavedState saved = null;
        partyState = 1;
        seatCount = 2;
        switch (tableType)
        {
            case 1:
            case 4:
                if (params != null) {
                    try {
                        // Parsed once here and passed on to restoreState, which parses
                        // params.state itself only when it receives null.
                        saved = new SavedState();
                        saved.parse(params.state);
                    } catch (Exception e) {
                        logger.error("Error obtaining num players from saved data: " + e);
                        e.printStackTrace();
                    }
                }
                // Game type 1 is the default when no preference is stored; a restored save
                // overrides it later.
                gameType = Settings.getInt(PrefKeys.GAME_PREFS, "1.0.0", "gtype", 1);
                sharedStore = (SharedStore) getSharedStore();
                byte[] setup = new byte[5];
                setup[0] = 0;
                setup[1] = 1;
                setup[2] = 0;
                // Byte 3 of the setup is 0 for hot seat and 1 otherwise; readSettings always gives
                // 0.
                if (isHotSeat()) {
                    setup[3] = 0;
                } else {
                    setup[3] = 1;
                }
                setup[4] = -1;
                playerSetup = setup;
                // seatCount is 2; without joinInfo the places are numbered 1 and 2, and a missing
                // name becomes empty text.
                for (int i = 0; i < seatCount; i++) {
                    TableSeat seat = new TableSeat(joinInfo != null ? joinInfo.players[i].placeNumber.intValue() : i + 1);
                    String name = joinInfo != null && joinInfo.players[i].playerInfo != null
                            ? joinInfo.players[i].playerInfo.name : "";
                    if (name == null) {
                        name = "";
                    }
                    seat.statusText = name;
                    seats.addElement(seat);
                }
            break;
            case 2:
                // Type 2 takes the game type, the doubling switch and the setup bytes from the
                // join parameters; no seats are created here.
                playerSetup = readSettings(joinInfo);
            break;
            default:
            	break;
        }
        // Both switches default to true when no preference is stored; autoMoveSetting starts equal
        // to autoMove.
        autoRoll = Settings.getBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", true, true);
        logger.debug(">>>> Load AutoRoll from RMS: " + autoRoll);
        autoMove = Settings.getBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", true, true);
        autoMoveSetting = autoMove;
		logger.debug(">>>> Load AutoMove from RMS: " + autoMove);
        loadedFromSave = false;
        // Without params a new engine is built. With params loadedFromSave is set first, so it
        // stays true even when restoring throws and only the error is logged.
        if (params == null) {
            initEngine();
        } else {
            loadedFromSave = true;
            try {
                restoreState(params, saved);
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("MidletGameLogic: Can't load game state!");
            }
        }
        animation = Settings.getBoolean(Settings.COMMON_PREFS, "1.0.0", "animation", false, false);
		confirmMove = Settings.getBoolean(Settings.COMMON_PREFS, "1.0.0", "confirmmove", true, false);
    }

    /**
     * Creates the engine for gameType and a new game from playerSetup, dropping any earlier game
     * object. Called at construction, after an online game over, by restartGame and when the table
     * parameters change.
     */
    final void initEngine()
    {
        switch (gameType) {
            case 1:
                moveEngine = new StateFactory(moveHistory, logger);
                break;
            case 2:
                moveEngine = new DefaultStateCodec(moveHistory, logger);
                break;
            default:
                break;
        }
        game = (GameState2) moveEngine.wrap(playerSetup);
        // -1 means no cube owner and the lowest level; each accepted double (handleMove type 8)
        // moves the owner and adds one to the level.
        game.cubeOwner = -1;
        game.cubeLevel = -1;
    }

    /**
     * Starts a party. Bot and hot-seat games take their two players from the engine, player 0 on
     * seat 0 being this side; online games rebuild the whole game from the event's state through
     * restoreState. Any error is logged and shown instead of thrown.
     */
    public final void onPartyStart(GameEvent event)
    {
        partyState = -1;
        try {
            if (isBotGame() || isHotSeat()) {
                game.listener = this;
                myPlayer = game.getPlayer((byte) 0);
                myPlace = myPlayer.index;
                Point p2 = game.getPlayer((byte) 1);
                if (isBotGame()) {
                    // In a bot game the move generator gets a snapshot of the starting board
                    // before any move is made.
                    game.moveGenerator.snapshotBoard(game);
                    myPlayer.name = Settings.getUserName();
                    p2.name = "BOT";
                } else {
                    myPlayer.name = "Player1";
                    p2.name = "Player2";
                }
                TableSeat s1 = (TableSeat)seats.elementAt(0);
                s1.player = myPlayer;
                s1.statusText = myPlayer.name;
                s1 = (TableSeat)seats.elementAt(1);
                s1.player = p2;
                s1.statusText = p2.name;
            } else {
                if (isOnline()) {
                    // restoreState replaces the game, the players and the auto flags, so the
                    // buttons are rebuilt afterwards.
                    restoreState(event.gameState, null);
                    setGameActionButtons();
                }
            }
            game.gameStarted = true;
        } catch (Exception e) {
            String message = "Error handling party start: " + e.toString();
            logger.error(message);
            view.showMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Reads the game type and the doubling switch from the table parameters and returns the same
     * setup bytes the constructor builds for hot seat.
     */
    private byte[] readSettings(TableJoinInfo tableJoinInfo)
    {
        gameType = ((Integer) Props.getValue(tableJoinInfo.params, "gtype")).intValue();
        Boolean doublingAllowed = Props.getBoolean(tableJoinInfo.params, "doubling");
        this.doublingAllowed = (doublingAllowed != null) ? doublingAllowed.booleanValue() : true;
        logger.debug("Play with doubling: " + this.doublingAllowed);
        byte[] b = new byte[5];
        b[0] = 0;
        b[1] = 1;
        b[2] = 0;
        b[3] = 0;
        b[4] = -1;
        return b;
    }

    /**
     * Announces the party and gives every seat the full party time with an empty move clock;
     * setMoveTimerActive later starts a move clock in full.
     */
    public final void startParty()
    {
        logger.debug("startParty - set partyTime to " + partyTime + "; moveTime to " + moveTime);
        view.showMessage(Language.localize("\n_party #") + partyId + Language.localize(" _started"));
        TableSeat seat;
        for(int i = 0; i < seats.size(); i++)
        {
            seat = (TableSeat)seats.elementAt(i);
            seat.setPartyTime(partyTime);
            seat.setMoveTime(0L);
        }
    }

    /**
     * Decodes one move message and applies it; the message carries field 1 type, field 2 data and
     * field 3 checksum. Server messages and, in local games, those built by sendMove arrive here
     * with the sender's place number, and isPendingRequest decides which events are echoes of this
     * side's own actions.
     */
    public final void handleMove(byte[] moveData, int playerID) throws ProtoException
    {
        MoveMessage move = new MoveMessage();
        GameView view = (GameView) this.view;
        ProtoReader reader = ProtoReader.newInstance(moveData);
        boolean hasType = false;
        // the field number is the tag without its three wire type bits
        for(int tag = reader.readTag(); tag != 0; tag = reader.readTag())
        {
            int fn = tag >>> 3;
            if(fn == 1)
            {
                move.type = reader.readUInt32();
                hasType = true;
            } else
            if(fn == 2)
            {
                move.data = reader.readBytes();
            } else
            if(fn == 3)
                move.checksum = new Integer(reader.readInt32());
            else
            {
                // Other field numbers are skipped whole, so they do not stop the parse.
                reader.skipField(tag);
            }
        }
        // Only the type is required; each case checks the length of data itself, and a message
        // without type throws before any state changes.
        if (!hasType) {
            throw ProtoException.missingRequiredField();
        }

        TableSeat place = getSeat(playerID);
        String playerName = place.statusText;
        logger.debug("handle move for player " + playerName + " (#" + playerID + ") type = " + move.type);
        switch (move.type)
        {
            // Dice result: type 2 is the opening roll, type 4 a normal roll, with the two dice in
            // data[0] and data[1]. Both stop the clocks and move to state 7 or 9, where gameUpdate
            // waits before using them.
            case 2:
            case 4:
            {
                if (move.data == null || move.data.length < 2) {
                    throw ProtoException.missingRequiredField();
                }
                view.updateDicePositions();
                if(move.type == 2)
                    logger.debug("ROLL_1ST_DICES_RES: stop");
                setMoveTimerActive(false);
                GameBoard board = game.board;
                byte first = move.data[0];
                byte second = move.data[1];
                if (board.diceValues != null) {
                    board.diceValues[0] = first;
                    board.diceValues[1] = second;
                }
                game.board.setDiceState(-1, (byte) 3);
                game.setScore(move.type == 2 ? 7 : 9);
                // gameUpdate uses this time stamp to keep the dice visible for at least 1000 ms.
                lastMoveTime = System.currentTimeMillis();
                game.turnPhase = 0;
            }
            break;

            // A played move. data follows the layout of startRequestAi: byte 1 holds the number of
            // steps and step k keeps its from-point at 4*(k+1) and its to-point at 4*(k+1)+1, so
            // byte 4 is where the first step starts.
            case 5:
            {
                // The echo of this side's own manual move is not replayed, because continueMove
                // already played it on the board; here autoMove catches up with a change held back
                // during the turn.
                if (myPlayer != null && myPlayer.index == playerID && !isAutoMoving()) {
                    logger.debug("My move received - skipping");
                    if (autoMoveSetting != autoMove) {
                        autoMove = autoMoveSetting;
                        logger.debug("Change autoMove by MOVE event: " + autoMove);
                        updateAutoMove();
                    }
                } else {
                    // Five bytes are needed to reach byte 4.
                    if (move.data == null || move.data.length < 5) {
                        throw ProtoException.missingRequiredField();
                    }
                    setMoveTimerActive(false);
                    logger.debug("MOVE received");
                    // The history index starts at 0 so selectChecker scores the moves from the
                    // first from-point and, unless the state is 1, animates the step in state 4;
                    // gameUpdate and continueMove then play the remaining steps.
                    game.movesHistory = move.data;
                    game.diceCount = move.data[1];
                    game.historyIndex = 0;
                    if (animation) {
                        view.controller.stopAnimation();
                    } else {
                        view.controller.animating = true;
                    }
                    view.controller.setSelectedPoint(move.data[4]);
                    selectChecker(move.data[4]);
                    view.controller.show();
                }
            }
            break;

            // Double offered. State 14 makes onValue raise doubleRequested and gameUpdate then
            // asks the question; online the offerer's own echo and spectators skip all of it, and
            // the player to move gets a full move clock.
            case 6:
            {
                if (!isPendingRequest(playerID, false)) {
                    restartMoveTimer();
                    game.setScore(14);
                    view.showMessage(playerName + ": " + Language.localize("_doublereqlog"));
                }
            }
            break;

            case 7:
            {
                // With ownAction true only this side's own echo is skipped; spectators still see
                // the message.
                if (isPendingRequest(playerID, true)) {
                    logger.debug("My DOUBLE_CANCELLED received - skipping");
                } else {
                    hideDialogs();
                    if (isOnline()) {
                        view.showMessage(playerName + ": " + Language.localize("_capit"));
                    } else {
                        // Offline, a declined double ends the game. The player to move, who
                        // offered the double, wins 1 point, and state 5 ends the game.
                        Point winner = game.getPlayer(game.currentPlayer);
                        Point loser = game.getPlayer((byte) (1 - game.currentPlayer));
                        System.out.println("!!!!!!!!!!!!!!!      GameLogic    !!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        System.out.println("WINNER: " + winner.name + " place # " + winner.index);
                        System.out.println("LOOSER: " + loser.name + " place # " + loser.index);
                        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        match = new PointPair(winner, loser);
                        match.score = 1;
                        game.setScore(5);
                    }
                }
            }
            break;

            // Double accepted. The cube passes to the side not on move and its level rises by one;
            // then the side on move rolls, offline always and online only with auto-roll off.
            // Example: in a bot game the human doubles in state 8, the bot answers type 8,
            // isMyTurn holds and moveToState(12) rolls.
            case 8:
            {
                if (!isPendingRequest(playerID, true) && WindowManager.isTopWindow(this.view)) {
                    hideDialogs();
                    WindowManager.showNotice("_gammon", "_doubleconfirmed", -1, 2000);
                }
				game.cubeOwner = (byte)(1 - game.currentPlayer);
				game.cubeLevel++;
                if (isMyTurn() || isBotTurn()) {
                    if (!autoRoll || !isOnline()) {
                        moveToState(12);
                    }
                }
                // In local games the message names the new cube owner instead of the sender.
                if (isBotGame() || isHotSeat()) {
                    playerName = game.getPlayer(game.cubeOwner).name;
                }
                view.showMessage(playerName + ": " + Language.localize("_doubleconfirmed"));
            }
            break;

            // Capitulation offer: the other side gets the capitulation dialog, while the log line
            // is shown to everyone, the offerer's own echo included.
            case 9:
            {
                if (!isPendingRequest(playerID, false)) {
                    hideDialogs();
                    view.showCapitulateDialog(playerName + " _capitulatereq\n_capitulatereq2", 2500, 2700);
                }
                view.showMessage(playerName + ": " + Language.localize("_giveuplog"));
            }
            break;

            // Types 10 and 14 share the decline message; the open dialogs close for those who were
            // shown the offer.
            case 10:
            case 14:
            {
                if (!isPendingRequest(playerID, false)) {
                    hideDialogs();
                }
                view.showMessage(playerName + ": " + Language.localize("_giveupdeclinelog"));
            }
            break;

            // Capitulation accepted; offline the game ends at once through giveUp, with 1 point
            // for type 11 and 2 for type 13.
            case 11:
            case 13:
            {
                hideDialogs();
                view.showMessage(playerName + ": " + Language.localize("_giveupconfirmedlog"));
                if (!isOnline()) giveUp(move.type == 11 ? 1 : 2);
            }
            break;

            // Gammon capitulation offer. Only game type 2 shows a dialog to answer it; in type 1
            // sendMove turns the offline request straight into type 13.
            case 12:
            {
                if (!isPendingRequest(playerID, false) && gameType == 2) {
                    hideDialogs();
                    view.showCapitulateDialog(playerName + " _capitulatereq" +
                          " _capitulateconfg" + "\n_capitulatereq2", 2600, 2800);
                }
                if (gameType == 2) {
                    view.showMessage(playerName + ": " + Language.localize("_giveupgammonlog"));
                } else {
                    view.showMessage(playerName + ": " + Language.localize("_giveupgammonlogrn"));
                }
            }
            break;

            // Type 15 ends the game offline with 3 points through giveUp; online only the message
            // is shown.
            case 15:
            {
                hideDialogs();
                view.showMessage(playerName + ": " + Language.localize("_giveupbackgammonlog"));
                if (!isOnline()) giveUp(3);
            }
            break;

            default:
            break;
        }
    }

    /** Offline a capitulation ends the game at once: the side that gave up loses these points. */
    private void giveUp(int points) {
        // In a bot game the loser is myPlayer, otherwise the player on move; the winner is the
        // player of the other side.
        Point loser = isBotGame() ? myPlayer : game.getPlayer(game.currentPlayer);
        match = new PointPair(game.getPlayer((byte) (1 - loser.side)), loser);
        // Points before the cube: in a match gameUpdate multiplies them by the cube value, so
        // giveUp(2) with the cube at 2 counts 4.
        match.score = points;
        game.setScore(5);
    }

    /**
     * Tells handleMove to skip its reply for an event this client caused or should not answer.
     * Offline it is always false, so every local message is handled fully. Online it is true for
     * an event from this side's own place, and, when ownAction is false, also for a spectator
     * whose myPlayer is null.
     */
    private boolean isPendingRequest(int playerID, boolean ownAction) {
        if (!isOnline()) {
            return false;
        } else if ((myPlayer != null && myPlayer.index == playerID) ||
                  (!ownAction && myPlayer == null)) {
            return true;
        }
        return false;
    }

    /**
     * Called each tick with the elapsed dt in ms. Online it first runs the seat clocks, then
     * handles one pending event, then acts on the turn state; it returns true only from the
     * game-over state once the game is reset, and false otherwise.
     */
    final boolean gameUpdate(int dt) {
        try {
            if (isOnline()) {
                // dt is only summed; the clocks below charge the wall-clock time since each seat's
                // timerStartTime, so the time charged does not depend on the tick size.
                timerAccumulator += dt;
                if (timerAccumulator >= 1000) {
                    for (int i = 0; i < seats.size(); i++) {
                        TableSeat seat = (TableSeat)seats.elementAt(i);
                        if (seat != null) {
                            if (seat.isQueued) {
                                boolean changed = false;
                                if (seat.isQueued)
                                {
                                    long time = System.currentTimeMillis();
                                    long timerDt = time - seat.timerStartTime;
                                    switch (seat.timerType)
                                    {
                                        // Type 1 runs down timerDMs first; the overdraw moves to
                                        // timerEMs and the seat switches to type 2. Example:
                                        // timerDMs 300 with 1000 ms elapsed gives -700, so
                                        // timerEMs loses 700 and timerDMs becomes 0.
                                        case 1:
                                            seat.timerStartTime = time;
                                            seat.timerDMs -= timerDt;
                                            if (seat.timerDMs < 0L) {
                                                seat.timerEMs += seat.timerDMs;
                                                seat.timerType = 2;
                                                seat.timerDMs = 0L;
                                            }
                                            changed = true;
                                        break;
                                        // Types 2 and 4 run down one counter each and stop at 0.
                                        case 2:
                                            seat.timerStartTime = time;
                                            seat.timerEMs -= timerDt;
                                            if (seat.timerEMs < 0L) {
                                                seat.timerEMs = 0L;
                                            }
                                            changed = true;
                                        break;
                                        case 4:
                                            seat.timerStartTime = time;
                                            seat.timerFMs -= timerDt;
                                            if (seat.timerFMs < 0L) {
                                                seat.timerFMs = 0L;
                                            }
                                            changed = true;
                                        break;
                                        default:
                                            changed = false;
                                    }
                                }
                                // Only a changed seat's time bar is repainted: place 1 uses bar 0,
                                // any other place bar 1.
                                if (changed) {
                                    GameView v = (GameView) view;
                                    Rect r = v.getTimeBarRect(seat.place == 1 ? 0 : 1);
                                    v.setDirtyRect(r.x, r.y, r.width, r.height);
                                }
                            }
                        }
                    }
                    timerAccumulator = 0;
                }
            }
        } catch (Exception ex) {
            logger.error("gameUpdate() error update Timers: " + ex.toString());
        }
        // At most one queued event is handled per tick, after the clocks.
        if (eventPending) {
            GameEvent event = pollEvent();
            if (event != null)
				onEvent(event);
        }
		GameView gameView = (GameView) view;
		switch (partyState) {
		// No party: there is nothing to advance.
		case 1:
		    return false;
		default:
            GameBoard board = game.board;
            switch (game.score) {
            // State 2 is a checker lifted by the player; only an automatic move animates it here,
            // a manual one waits for input.
            case 2:
                if (isAutoMoving()) {
                    break;
                }
                return false;
            // State 4 is a step being replayed; it always falls through to the animation below.
            case 4:
                break;
            // Game over. match was set by continueMove, giveUp, a declined double or onGameOver.
            case 5:
            {
                if (pendingMatch != null) {
                    // In a match this game is worth match.score times the cube value, added to the
                    // winner's last total. Example: target 7, winner at 3, a gammon of 2 with the
                    // cube at 2 gives 3 + 4 = 7, so the match is over and no interim notice is
                    // shown.
                    int points = match.getScore() * game.getCubeValue();
                    int total;
                    if (((Point) match.getFirst()).getIndex() == pendingMatch.firstPlayerId.intValue()) {
                        total = lastOf(pendingMatch.firstScores);
                    } else {
                        total = lastOf(pendingMatch.secondScores);
                    }
                    boolean matchOver = total + points >= pendingMatch.targetScore.intValue();
                    // An unfinished match shows this game's score and the running totals, then
                    // returns to state 0 without the result dialog; with the board covered the
                    // same reset happens below without the notice.
                    if (!matchOver && isDisplayed()) {
                        setMoveTimerActive(false);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("_game " + pendingMatch.gameNumber + ":\n");
                        int gamePoints = match.getScore() * game.getCubeValue();
                        Point first = (Point) match.getFirst();
                        Point second = (Point) match.getSecond();
                        buffer.append(first.name + " - " + second.name + "\n");
                        buffer.append(gamePoints + " - " + 0 + "\n");
                        buffer.append("_commonmatchres:\n");
                        int firstTotal = gamePoints;
                        int secondTotal = 0;
                        // With no earlier scores the totals are just this game's points; otherwise
                        // each total is taken by player id, the winner's gaining gamePoints.
                        if (pendingMatch.firstScores.length > 0) {
                            if (first.getIndex() == pendingMatch.firstPlayerId.intValue()) {
                                firstTotal = pendingMatch.firstScores[pendingMatch.firstScores.length - 1] + gamePoints;
                                secondTotal = pendingMatch.secondScores[pendingMatch.secondScores.length - 1];
                            } else {
                                secondTotal = pendingMatch.firstScores[pendingMatch.firstScores.length - 1];
                                firstTotal = pendingMatch.secondScores[pendingMatch.secondScores.length - 1] + gamePoints;
                            }
                        }
                        buffer.append(first.name + " - " + second.name + "\n");
                        buffer.append(firstTotal + " - " + secondTotal + "\n");
                        WindowManager.showNotice("_gammon", buffer.toString(), 10000, 5000);
                        logger.debug("G_GAMEOVER set G_IDLE and Game started false");
                        game.setScore(0);
                        view.removeActionButtons();
                        game.clearStarted(false);
                        return true;
                    }
                }
                // Single game: the result dialog needs the board on screen, so state 5 is kept and
                // retried on later ticks while it is covered.
                if(pendingMatch == null) {
                    if (!isDisplayed()) {
                        return false; // a window covers the board: the result waits for it
                    }
                    showResultDialog((SeatInfo[])null);
                    // Online the table goes back to no party with a fresh engine and empty seats;
                    // offline the plain reset below follows.
                    if(isOnline()) {
						initEngine();
						results = null;
						partyState = 1;

						for (int i = 0; i < seats.size(); i++) {
							((TableSeat) seats.elementAt(i)).player = null;
						}
						setGameActionButtons();
						game.clearStarted(false);
						return true;
					}
                }
                logger.debug("G_GAMEOVER set G_IDLE and Game started false");
                game.setScore(0);
                view.removeActionButtons();
                game.clearStarted(false);
                return true;
            }
            // Offline state 6 asks for the opening roll through state 11.
            case 6:
            {
				if (!isOnline()) {
					moveToState(11);
				}
                return false;
            }
            // Dice are on show: 7 after the opening roll, 9 after a normal roll.
            case 7:
            case 9:
            {
                boolean firstRoll = false;
                if (game.score == 7)
                    firstRoll = true;
                // A call inside that second sets delayedStart, so the first tick after it only
                // clears the dice.
                if (System.currentTimeMillis() - lastMoveTime < 1000L)
                    delayedStart = true;
                else
                {
                    byte dice[] = board.diceValues;
                    // The opening roll gives the first turn to player 0 when dice[0] is higher
                    // than dice[1], else to player 1; offline sendMove never makes them equal.
                    if(game.score == 7)
                        if(dice[0] > dice[1])
                        {
                            game.currentPlayer = 0;
                        } else
                        {
                            game.currentPlayer = 1;
                        }
                    board.setDiceState(-1, (byte)0);
                    // After a delayed start this tick only repaints; the next tick repeats the
                    // choice above and goes on.
                    if(delayedStart)
                    {
                        delayedStart = false;
                        gameView.repaintDiceArea();
                        return false;
                    }
                    // Moves are built for every roll except the type 1 opening roll, which only
                    // picks who starts; in type 2 the starter plays the opening dice.
                    if(game.score != 7 || gameType != 1) {
                        moveEngine.initialize(game);
                        gameView.controller.setSelectedPoint(board.rearmostPoint(game.currentPlayer));
                    }
                    String playerName;
                    if(game.getScore() == 7)
                        playerName = Language.getText("_rozigr");
                    else
                        playerName = game.getPlayer(game.currentPlayer).name;
                    // The dice are shown as dice[1]:dice[0]; the opening roll shows a fixed label
                    // instead of a player name.
                    gameView.showMessage(playerName + ": " + dice[1] + ":" + dice[0]);
                    logger.debug("moves amount = " + game.getDiceCount());
                    // With no legal move the turn goes to state 10. gameUpdate then waits 31
                    // ticks there before passing the turn.
                    if(game.getDiceCount() == 0 && (game.getScore() != 7 || gameType != 1))
                    {
                        game.setScore(10);
                        game.setTurnPhase(0);
                        view.showMessage(game.getPlayer(game.currentPlayer).name + Language.localize(": _nomove"));
                        setMoveTimerActive(false);
                    } else
                    {
						// A single remaining filtered move makes isAutoMoving true while autoMove
						// is on.
						oneMoveLeft = (game.getMoveGenerator().filteredMoves != null && game.getMoveGenerator().filteredMoves.size() == 1);
						switch(gameMode) {
							default:
								// Own turn, always true in hot seat: after a type 1 opening roll
								// the starter goes to the roll-or-double choice; otherwise state 1
								// lets the player move, or with one move and auto-move on the move
								// is chosen for the player, offline by startRequestAi.
								if(isMyTurn()) {
									if(game.getScore() == 7 && gameType == 1) {
										startPlayerMove(false);
									} else {
										game.setScore(1);
										if(isAutoMoving())
										{
											game.setTurnPhase(0);
											// Offline no server plays the only move: it is played here.
											if (!isOnline()) startRequestAi();
										} else
										{
											game.setTurnPhase(1);
											gameView.controller.show();
										}
									}
								} else {
									// Other side's turn, state 3. In a bot game the bot chooses
									// its move, or after a type 1 opening roll decides between
									// doubling and rolling.
									game.setScore(3);
									game.setTurnPhase(0);
									if(isBotGame()) {
										// The nardy opening roll only decides who starts: the bot then rolls.
										if (firstRoll && gameType == 1) offerDoubleOrRoll(); else startRequestAi();
									}
								}
								break;
						}
                        if(firstRoll) {
                            logger.debug("ROLL_1ST_DICES: start");
                        }
                        // Offline this gives the player to move a full move clock; online the call
                        // does nothing.
                        setMoveTimerActive(true);
                    }
                    gameView.repaintDiceArea();
                    gameView.updateDicePositions();
                }
                gameView.repaintDiceArea();
                return false;
            }
            case 10:
            {
                if(++idleCounter > 30)
                {
                    // idleCounter restarts from zero, so the next no-move pause lasts as long.
                    idleCounter = 0;
                    userMoveComplete();
                }
                return false;
            }
            // Waiting for dice after a roll request (11 opening, 12 normal); only the dice area is
            // redrawn.
            case 11:
            case 12:
            {
                gameView.repaintDiceArea();
                return false;
            }
            // Double asked: the confirm box opens once per raised doubleRequested.
            case 14:
            {
                if (doubleRequested) {
                    view.showConfirm("_double", "_confdouble", new String[0], new int[0], 1600, 1700,
                            TableView.getScreenWidth() / 2);
                    doubleRequested = false;
                }
                return false;
            }
            default:
                return false;
			}
            // Replay of one step: while animX is set the selection keeps moving by dt; once it has
            // landed the cursor is put on the to-point of step getMoveCounter in the move layout
            // and continueMove applies the step.
            if (gameView.controller.animX != null) {
                gameView.controller.moveSelection(-1, dt);
            } else {
                gameView.controller.setSelectedPoint(game.getHistoryValue(4 * (game.getMoveCounter() + 1) + 1));
                logger.debug("G_ENEMY_MOVING -> moveCounter: " + game.getMoveCounter());
                continueMove();
                logger.debug("G_ENEMY_MOVE complete");
            }
            return false;
		}
    }

    /**
     * Last element of a score list, or 0 for an empty list, the total before the first game.
     */
    public static int lastOf(int a[])
    {
        int last = 0;
        if(a.length > 0)
            last = a[a.length - 1];
        return last;
    }

    /**
     * Shows the end-of-game window only while the board is displayed, after stopping all clocks.
     * Its kind is "ordinary" unless server results exist, in which case it is the first result's
     * reason.
     */
    private void showResultDialog(SeatInfo[] aTableInfos) {
        if(!isDisplayed()) {
            return;
        }
        setMoveTimerActive(false);
        String gameId = "ordinary";
        if(results != null) {
			gameId = results[0].reason;
        }

        ResultDialog dialog = new ResultDialog(360, 597, this, gameMode, gameId, aTableInfos);
        WindowManager.registerWindow(dialog, view);
		WindowManager.showWindow(dialog, false, 8, true);
    }

    /**
     * Whether the player on move is a bot; game.players must already be filled.
     */
    final boolean isBotTurn()
    {
        Point player = this.game.getPlayer(this.game.currentPlayer);
        return player.isBot;
    }

    /** Runs the clock of the player to move, or stops every clock; a started move clock is full. Online the server starts them (EV_TIMER). */
    final void setMoveTimerActive(boolean on)
    {
        if (on && isOnline())
            return;
        // p is null when stopping or before players exist, so then every seat stops.
        Point p = on && game.players != null ? game.getPlayer(game.currentPlayer) : null;
        for (int i = 0; i < seats.size(); i++) {
            TableSeat s = (TableSeat) seats.elementAt(i);
            boolean runs = p != null && s.place == p.index;
            // A seat gets a fresh move clock only on the switch from stopped to running, so
            // repeated calls for the same player leave its clock running.
            if (runs && !s.isQueued) {
                s.startTimerD(moveTime);
            }
            s.isQueued = runs;
        }
    }

    /** The player to move gets a full move clock again. */
    final void restartMoveTimer()
    {
        if (isOnline())
            return;
        TableSeat s = getSeat(game.getPlayer(game.currentPlayer).index);
        if (s != null) {
            s.startTimerD(moveTime);
        }
    }

    /**
     * Lets the move generator pick a move for the player on move and sends it as a type 5 message.
     * The bytes are 2 plus 4 per step long, byte 1 holds the step count and step i's from and to
     * sit at 4*(i+1) and 4*(i+1)+1; two steps give 10 bytes with steps at 4-5 and 8-9. The
     * checksum is -1, as no board hash is computed.
     */
    private void startRequestAi() {
        MoveGenerator moveGenerator = game.moveGenerator;
        int best = moveGenerator.chooseMove(game);
        byte moves[] = new byte[2 + (game.diceCount << 2)];
        moves[1] = (byte)game.diceCount;
        MoveChain mc = (MoveChain)moveGenerator.moves.elementAt(best);
        // A chain shorter than diceCount leaves its remaining slots at 0.
        for (int i = 0; mc.hasMove(i); i++) {
            moves[(i + 1) << 2] = mc.getFrom(i);
            moves[((i + 1) << 2) + 1] = mc.getTo(i);
        }
        String debug = "";
        for (int i = 0; i < moves.length; i++) {
            debug += moves[i] + " ";
        }
        logger.debug("AI returned move: " + debug);
        sendMove(5, moves, (short)-1);
    }

    /**
     * In hot seat both players use this device, so it is always this side's turn once myPlayer
     * exists; otherwise myPlayer's side must match the player on move.
     */
    final boolean isMyTurn() {
		if (myPlayer == null) {
			return false;
		}
		if (!(isHotSeat()) && myPlayer.side == game.currentPlayer) {
			return true;
		} else if (isHotSeat()) {
			return true;
		}
        return false;
    }

    /**
     * Reacts to a change of the turn state; entering state 3 rebuilds the action buttons once a
     * view exists.
     */
    public final void onValue(int oldState, int newState)
    {
        String debugInfo = "======> GameLogic.onStateChanged(" + oldState + ", " + newState + ")";
        // State 14 raises doubleRequested, so gameUpdate asks the double question once and then
        // clears the flag.
        if (newState == 14) {
            doubleRequested = true;
        } else if (newState == 3 && view != null) {
            setGameActionButtons();
        }
        logger.debug(debugInfo);
    }

    /**
     * Picks a free place: when one is found placeState becomes 1 and the view and buttons refresh;
     * with -1 nothing changes.
     */
    public final void startSelectPlace()
    {
        logger.debug("--------------------> startSelectPlace()");
        selectedPlace = findPlace();
        logger.debug("selectedPlaceIndex: " + selectedPlace);
        if (selectedPlace != -1) {
            placeState = 1;
            view.updateView();
            setGameActionButtons();
        }
    }

    /**
     * A spectator sat down; if this client was choosing a place, the choice is made again, and
     * placeState 2 records that none is left.
     */
    public final void onSpectatorSat(TableSeat seat)
    {
        logger.debug("Gammon(): Handle spectator sat...");
        seat.setSpectatorStatus(1);
        logger.debug("Gammon(): selectedPlaceIdx = " + selectedPlace);
        logger.debug("Gammon(): place.placeNumber = " + seat.place);
        if (placeState == 1 && selectedPlace != -1) {
            selectedPlace = findPlace();
            if (selectedPlace == -1) {
                placeState = 2;
            }
            setGameActionButtons();
        }
    }

    /**
     * Only a client without a place refreshes its buttons here.
     */
    public final void refreshButtonsIfNoPlace()
    {
        if (myPlace == -1) {
            setGameActionButtons();
        }
    }

    /**
     * Rebuilds the action buttons from scratch. Without a party a seated player gets the seat
     * buttons and others get sit or play buttons by free places; during a party the auto-roll box
     * shows, and only on this side's turn do states 1, 8 and 15 add buttons.
     */
    final void setGameActionButtons()
	{
		logger.debug("setGameActionButtons().....");
		this.view.removeActionButtons();
		TableView tableView = (GameView) view;
		switch (partyState) {
		case 1:
			// No party: no auto-roll box. A seated player gets ready / stand up / sit out instead of the free places.
			view.addCheckBox(null);
			autoRollButton = null;
			if (myPlace != -1) {
				showSeatButtons();
				break;
			}
			// One free place gives a single sit button, two give two play buttons, and any other
			// count gives none.
			int freeSeats = countFreePlaces();
            logger.debug("freePlaces = " + freeSeats);
            switch (freeSeats) {
                case 1:
                    tableView.setActionButtons(new Object[]
                    { TableView.makeLabel("2.", "_sit") }, new int[]
                    { 2000 }, new int[]
                    { 50 }, true);
                    break;
                case 2:
                    tableView.setActionButtons(new Object[]
                    { TableView.makeLabel("1.", "_playw"), TableView.makeLabel("3.", "_playb") },
                    new int[]
                    { 1800, 1900 }, new int[]
                    { 49, 51 }, true);
                    break;
                default:
                    break;
            }
			break;
		default:
			showAutoRollButton();
            if (!isMyTurn()) {
                break;
            }
			switch (game.score) {
			case 1:
				// Undo is offered only after at least one step of the turn.
				if (game.historyIndex > 0) {
					tableView.setActionButtons(new Object[]
					{ TableView.makeLabel("3.", "_btundo") }, new int[]
					{ 1100 }, new int[]
					{ 51 }, true);
				}
				break;
			case 8:
                // Double is offered when allowed, worth it by isWorthDoubling, below the top cube
                // level, and with the cube in the middle or owned by the player on move. cubeLevel
                // starts at -1 and each accepted double adds one, so from a fresh engine six
                // doubles can be accepted.
                if (doublingAllowed && isWorthDoubling() &&
                    game.cubeLevel < 5 &&
                    (game.cubeOwner == -1 || game.cubeOwner == game.currentPlayer))
                {
                    tableView.setActionButtons(new Object[]
                    { TableView.makeLabel("1.", "_btndouble"),
                      TableView.makeLabel("3.", "_btnroll") }, new int[]
                    { 1200, 1300 }, new int[]
                    { 49, 51 }, true);
                } else {
                    // No double possible: the roll is requested at once, so drawing the buttons in
                    // state 8 already rolls.
                    moveToState(12);
                }
				break;
			// End of a manual turn with confirmMove on: confirm or take back.
			case 15:
				tableView.setActionButtons(new Object[]
				{ TableView.makeLabel("1.", "_confirmmove"),
						TableView.makeLabel("3.", "_btundo") }, new int[]
				{ 3000, 1100 }, new int[]
				{ 49, 51 }, true);
				break;
			default:
				break;
            }
            break;
		}
	}

    /**
     * This client sat on a place. Without a matching player the seat only gets status 1; otherwise
     * the side is kept from a save or derived from the place (place 1 is side 0), and the board is
     * turned so that it is flipped exactly when the side is 1.
     */
    public final void onSitDown(TableSeat seat)
    {
        logger.debug("I'am sit down " + seat.statusText + " on place #" + seat.place);
        myPlace = seat.place;
        placeState = 3;

        myPlayer = game.getPlayerById(myPlace);
        if (myPlayer == null) {
            seat.setSpectatorStatus(1);
            return;
        }

        if (loadedFromSave) {
            setGameActionButtons();
            if (!isMyTurn()) {
                ((GameView)view).controller.hide();
            } else {
                ((GameView)view).controller.show();
            }
        } else {
            myPlayer.side = (byte)(myPlace - 1);
        }
        Logs.getLog().debug("handlePlayerSitDown: color = " + myPlayer.side + " flipped = " + ((GameView)view).flipped);
        if ((myPlayer.side == 1 && !((GameView) view).flipped) ||
           (myPlayer.side == 0 && ((GameView) view).flipped)) {
            ((GameView) view).toggleFlipped();
            Logs.getLog().debug("rotating table detected!");
        }
        // A started game gives this seat status 2, as restoreState does for this side.
        if (game.gameStarted) {
            seat.setSpectatorStatus(2);
        }
    }

    /**
     * Server's game result. The winner is the first entry with result "win", matched to a player
     * by name; the points come from the "points" parameter of the first entry, 0 when absent. It
     * leaves state 5 for gameUpdate to show, stops the clocks and clears every seat's ready flag
     * and times.
     */
    public final void onGameOver(SeatInfo[] results)
	{
		WindowManager.closeDialogs(1, false);
		this.results = results;
		String winnerName = "";
		for (int i = 0; i < results.length; i++) {
			if (results[i].result.equals("win")) {
				winnerName = results[i].playerName;
				break;
			}
		}
		Point first;
		Point second;
		// A winner name that does not match player 0 makes player 1 the first of the pair.
		if (game.getPlayer((byte) 0).name.equals(winnerName)) {
			first = game.getPlayer((byte) 0);
			second = game.getPlayer((byte) 1);
		} else {
			first = game.getPlayer((byte) 1);
			second = game.getPlayer((byte) 0);
		}
		match = new PointPair(first, second);
		FilterEntry nodes[] = results[0].params;
		String paramName = "points";
		int scoreValue = 0;
		boolean found = false;
		for (int i = 0; i < nodes.length; i++) {
			System.out.println(">>>>>>>>>>>>>>> Parameter found: "
							+ nodes[i].name);
			if (nodes[i].name.equals(paramName)) {
				scoreValue = nodes[i].value.intValue;
				found = true;
				break;
			}
		}
		if (!found)
			System.out.println(">>>>>>>>>>>>>>> Parameter " + paramName
							+ " not found!");
		match.score = scoreValue;
		// On a timeout the loser's name is shown with the time-out text.
		if (results[0].reason.equals("timeout")) {
			for (int i = 0; i < results.length; i++) {
				if (results[i].result.equals("loose")) {
					view.showMessage(Language.localize("_timeexp "
							+ results[i].playerName));
					break;
				}
			}
		}
		String resultInfo = winnerName + Language.localize(" _won");
		// 2 and 3 points add the gammon and backgammon wording.
		switch (scoreValue) {
		case 2:
			resultInfo += Language.localize(" _wgammon");
			break;
		case 3:
			resultInfo += Language.localize(" _wbackgammon");
			break;
		default:
			break;
		}
		view.showMessage(resultInfo + "\n");
		game.setScore(5);
		setMoveTimerActive(false);

		for (int i = 0; i < this.seats.size(); i++) {
			TableSeat s = (TableSeat) this.seats.elementAt(i);
			s.setSpectatorStatus(1);
			s.setReady(false);
			s.setPartyTime(0L);
			s.setMoveTime(0L);
		}
    }

    /** The server's clock push (EV_TIMER) runs that seat's clock and stops the others. */
    public final void onEvent(GameEvent e)
    {
        super.onEvent(e);
        if (e.eventType == GameHistory.EV_TIMER && e.placeNumber != null) {
            for (int i = 0; i < seats.size(); i++) {
                TableSeat s = (TableSeat) seats.elementAt(i);
                // Only the seat named by the event keeps running; for timer type 2 that seat's
                // timerDMs is also emptied.
                s.isQueued = s.place == e.placeNumber.intValue();
                if (s.isQueued && e.timerType == 2)
                    s.timerDMs = 0L;
            }
        }
    }

    /**
     * Ends the party after a result: shows the dialog, makes a fresh engine, drops match progress
     * and seat players, and returns the buttons to the no-party layout.
     */
    public final void restartGame(SeatInfo[] results)
	{
		this.results = results;
		showResultDialog(results);
		initEngine();
		pendingMatch = null;
		this.partyState = 1;

		for (int i = 0; i < this.seats.size(); i++) {
			TableSeat s = (TableSeat) this.seats.elementAt(i);
			s.player = null;
		}
		game.gameStarted = false;
		setGameActionButtons();
	}

    public final boolean isGameStarted()
    {
        return game.gameStarted;
    }

    /**
     * Table parameters changed: settings, game type and setup bytes are read again and a fresh
     * engine replaces the game, so a game in progress is dropped; the BoardScreen registered as
     * window 800 reloads if it is open.
     */
    public final void onParamsChanged(TableJoinInfo joinInfo)
	{
		super.reloadSettings(joinInfo);
		playerSetup = readSettings(joinInfo);
		initEngine();
		BoardScreen screen = (BoardScreen) WindowManager.getWindow(800);
		if (screen != null) {
			screen.reload();
			screen.refresh();
		}
		view.updateView();
	}

    /**
     * A single entry naming the game type.
     */
    public final Vector getParameterList()
    {
        Vector nodes = new Vector<>();
        String gtypeValue = gameType == 1 ? Language.getText("_rn") : Language.getText("_bg");
        nodes.addElement(new FilterEntry("_gtype", null, -1, "_gtype", gtypeValue));
        return nodes;
    }

    /**
     * Serializes the position for restoreState. A lifted checker is first put back by
     * updateMoveHints, so the saved board holds no half-played step. Players are saved for sides 0
     * and 1 with color, bot flag, name and place, and the state bytes are nested inside the table
     * params.
     */
    public final byte[] saveState()
    {
        TableParams tableParams = new TableParams();
        SavedState tableData = new SavedState();
        updateMoveHints();
        tableData.state = new Integer(game.score);
        tableData.turnPhase = new Integer(game.turnPhase);
        tableData.gameType = new Integer(gameType);
        tableData.currentPlayer = new Integer(game.currentPlayer);
        tableData.turnInProgress = new Boolean(game.turnInProgress);
        tableData.doubled = new Boolean(game.doubled);
        tableData.cubeOwner = new Integer(game.cubeOwner);
        tableData.maxDepth = new Integer(game.maxDepth);
        tableData.historyIndex = new Integer(game.historyIndex);
        tableData.cubeLevel = new Integer(game.cubeLevel);
        tableData.movesHistory = game.movesHistory;
        tableData.checkers = game.board.checkers;
        tableData.diceValues = game.board.diceValues;
        tableData.diceStates = game.board.diceStates;
        tableParams.players = new PlayerSlotData[2];
        for (int i = 0; i < 2; i++) {
            PlayerSlotData slotData = new PlayerSlotData();
            PlayerData playerData = new PlayerData();
            Point player = game.getPlayer((byte) i);
            playerData.color = new Integer(player.side);
            playerData.isBot = new Boolean(player.isBot);
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.name = player.name;
            slotData.playerInfo = playerInfo;
            slotData.data = playerData.toBytes();
            slotData.placeNumber = new Integer(player.index);
            tableParams.players[i] = slotData;
        }
        tableParams.state = tableData.toBytes();
        return tableParams.toBytes();
    }

    /**
     * Save name: the game-type prefix followed by the current time.
     */
    public final String getName()
    {
        String paramName = gameType == 1 ? Language.getText("_rnpref") : Language.getText("_bgpref");
        return paramName + " " + Utils.formatDayMonthYearTime(System.currentTimeMillis());
    }

    /**
     * Rebuilds the game from saved or server state: match info, a new engine and game object for
     * the saved type, the turn state, cube, history and board, then the players and their session
     * switches, and finally marks the party as running. A tableData already parsed by the caller
     * is used as it is.
     */
    private void restoreState(TableParams params, SavedState tableData)
			throws ProtoException {
        if (tableData == null) {
            tableData = new SavedState();
            tableData.parse(params.state);
        }
        if (params.matchInfo != null) {
            pendingMatch = new MatchInfo();
            MatchInfo msg = pendingMatch;
            ProtoReader reader = ProtoReader.newInstance(params.matchInfo);
            Vector firstScores = new Vector<>();
            Vector secondScores = new Vector<>();
            // Match info fields: 1 game number, 2 and 4 the player ids, 3 and 5 one score each
            // (repeated, kept in the order read), 6 target score, 7 doubling switch.
            for (int tag = reader.readTag(); tag != 0; tag = reader.readTag())
            {
                int fn = tag >>> 3;
                if (fn == 1)
                    msg.gameNumber = new Integer(reader.readInt32());
                else if (fn == 2)
                    msg.firstPlayerId = new Integer(reader.readInt32());
                else if (fn == 3)
                    firstScores.addElement(new Integer(reader.readInt32()));
                else if (fn == 4)
                    msg.secondPlayerId = new Integer(reader.readInt32());
                else if (fn == 5)
                    secondScores.addElement(new Integer(reader.readInt32()));
                else if (fn == 6)
                    msg.targetScore = new Integer(reader.readInt32());
                else if (fn == 7)
                    msg.doublingEnabled = new Boolean(reader.readBool());
                else
                    reader.skipField(tag);
            }
            // The collected scores become arrays; lastOf reads the one read last.
            msg.firstScores = new int[firstScores.size()];
            for (int i = 0; i < firstScores.size(); i++) {
                msg.firstScores[i] = (Integer) firstScores.elementAt(i);
            }
            msg.secondScores = new int[secondScores.size()];
            for (int i = 0; i < secondScores.size(); i++) {
                msg.secondScores[i] = (Integer) secondScores.elementAt(i);
            }
        }
        // The saved type wins over the preference and is stored back, so the constructor reads it
        // next time.
        gameType = tableData.gameType;
        Settings.putInt(PrefKeys.GAME_PREFS, "1.0.0", "gtype", gameType, true);
        switch (gameType) {
            case 1:
                moveEngine = new StateFactory(moveHistory, logger);
                // Here the game object comes from the type, not from moveEngine.wrap as in
                // initEngine.
                game = new GameState3(logger);
                break;
            case 2:
                moveEngine = new DefaultStateCodec(moveHistory, logger);
                game = new GameState(logger);
                break;
            default:
                break;
        }
        game.listener = this;
        game.setScore(tableData.state);
        game.turnPhase = tableData.turnPhase;
        game.currentPlayer = (byte) tableData.currentPlayer.intValue();
        game.turnInProgress = tableData.turnInProgress;
        if (tableData.doubled != null) {
            game.doubled = tableData.doubled;
        }
        game.cubeOwner = (byte) tableData.cubeOwner.intValue();
        game.maxDepth = tableData.maxDepth;
        game.historyIndex = tableData.historyIndex;
        game.cubeLevel = (byte) tableData.cubeLevel.intValue();
        // Byte 1 of the history is the step count, as in the move layout.
        if (tableData.movesHistory != null) {
            game.movesHistory = tableData.movesHistory;
            game.diceCount = tableData.movesHistory[1];
        }
        game.board.checkers = tableData.checkers;
        game.board.diceValues = tableData.diceValues;
        game.board.diceStates = tableData.diceStates;
        // A turn saved half played is taken back, so that its moves can be generated again.
        while (game.historyIndex > 0) game.board.undoMove();
        // A turn saved with a checker lifted (2) or waiting for confirmation (15) resumes in state
        // 1 with the player choosing again.
        if (game.score == 15 || game.score == 2) {
            game.setScore(1);
            game.turnPhase = 1;
        }
        // The move generator gets the restored board; a move list is scored for every state but 6
        // and 8, which come before a roll in this class's flow.
        game.moveGenerator.snapshotBoard(game);
        if (game.score != 6 && game.score != 8) {
            game.moveGenerator.scoreMove(game, -1);
        }
        game.board.endTurn();
        boolean autoRollChanged = false;
        boolean autoMoveChanged = false;
        // Each of the two saved slots becomes a Point with its place, side and bot flag. Session
        // switches found for either slot go into the same autoRoll and autoMove fields, so the
        // later slot's value stays.
        for (int i = 0; i < 2; i++) {
            PlayerSlotData slotData = params.players[i];
            PlayerData playerData = new PlayerData();
            playerData.parse(slotData.data);
            byte playerColor = (byte) playerData.color.intValue();
            int placeNumber = slotData.placeNumber;
            Point player = new Point(placeNumber, playerColor,
                    playerData.isBot);
            player.name = slotData.playerInfo != null ? slotData.playerInfo.name : "";
            if (info == null) {
                player.name = slotData.playerInfo.name;
            } else {
                for (int n = 0; n < info.players.length; n++) {
                    if (info.players[n].placeNumber.intValue() == placeNumber) {
                        // For this client's own place the saved session parameters are used when
                        // present, otherwise those of the join info.
                        FilterEntry[] params1 = placeNumber == myPlace && slotData.sessionParams != null ? slotData.sessionParams : info.players[n].sessionParams;
                        if (params1 != null) {
                            for (int n1 = 0; n1 < params1.length; n1++) {
                                if (params1[n1].name.equals("autoroll")) {
                                    logger.debug(">>>>>> AutoRoll player session parameter found. Set autoroll to " + params1[n1].value.booleanValue);
                                    setAutoRoll(params1[n1].value.booleanValue.booleanValue());
                                    autoRollChanged = true;
                                } else if (params1[n1].name.equals("automove")) {
									logger.debug(">>>>>> AutoMove player session parameter found. Set autoMove to " + params1[n1].value.booleanValue);
									setAutoMove(params1[n1].value.booleanValue);
									autoMoveChanged = true;
								}
                            }
                        } else {
                            logger.debug("loadGameState(): player session parameters not found");
                        }
                        // A non-empty name from the join info replaces the saved one.
                        if (info.players[n].playerInfo != null && info.players[n].playerInfo.name != null && info.players[n].playerInfo.name.length() > 0) {
                            player.name = info.players[n].playerInfo.name;
                        }
                        break;
                    }
                }
            }
            try {
                if (game.players == null) {
                    game.players = new Point[2];
                }
                // Only sides 0 and 1 are stored; another value is logged and that player is left
                // out of game.players, though its seat still gets it.
                if (playerColor != 0 && playerColor != 1) {
                    throw new IllegalArgumentException("Wrong player's color: " + playerColor);
                }
                game.players[playerColor] = player;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                logger.error(e.toString());
            }
            TableSeat tableSeat = getSeat(player.index);
            tableSeat.player = player;
            if (tableSeat.statusText.equals("")) {
                tableSeat.statusText = player.name;
            }
            if(slotData.timeLeft != null) {
                tableSeat.setPartyTime(slotData.timeLeft.longValue());
            }
        }
        // A switch found in no session is turned off.
        if (!autoRollChanged) {
            logger.debug("autoRoll absent in session - set it to false");
            setAutoRoll(false);
        }
		if (!autoMoveChanged) {
			logger.debug("autoMove absent in session - set it to false");
			setAutoMove(false);
		}
        // Local games make side 0 this client's player; online this client's player is found by
        // place and, if seated, its seat gets status 2.
        if (isBotGame() || isHotSeat()) {
            myPlayer = game.getPlayer((byte) 0);
            myPlace = myPlayer.index;
            sharedStore = (SharedStore)getSharedStore();
        } else {
            myPlayer = game.getPlayerById(myPlace);
            if (myPlayer != null) {
                TableSeat tableSeat2 = getSeat(myPlace);
                tableSeat2.setSpectatorStatus(2);
            }
        }
        game.gameStarted = true;
        partyState = -1;
        // Party and move times come from the join info when there is one.
        if (info != null) {
            partyTime = Props.getPartyTime(info.params);
            moveTime = Props.getMoveTime(info.params);
            System.out.println(
                ">>> profilePartyTime = " + partyTime);
            System.out.println(
                ">>> profileMoveTime = " + moveTime);
        }
    }

    /**
     * Sets auto-roll and stores it in the preferences at once.
     */
    private void setAutoRoll(boolean v)
	{
		autoRoll = v;
		Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", autoRoll, true);
	}

	/**
	 * Records the request and applies it only outside this side's turn of a started game;
	 * otherwise autoMove keeps its value until the turn ends.
	 */
	private void setAutoMove(boolean v)
	{
		autoMoveSetting = v;
		if (!isGameStarted() || !isMyTurn()) {
			autoMove = autoMoveSetting;
			Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", autoMove, true);
		}
	}

    /**
     * Creates the shared store on first use and selects its slot 2 on every call.
     */
    private static SharedStoreBase getSharedStore()
    {
        if (sharedStore == null) {
            sharedStore = new SharedStore();
        }
        SharedStoreBase.useSlot(2);
        return sharedStore;
    }

    /**
     * Lifts the checker on a point; the first lift of a turn scores the moves from that point.
     * From state 1 it moves to state 2, animated when auto-moving, otherwise waiting for the
     * target in turn phase 2; from any other state it animates to the step's to-point and enters
     * state 4 for replay.
     */
    final void selectChecker(int checkerId)
    {
        logger.debug("select checker: cI = " + checkerId + " cmu = " + game.currentPlayer);
        if (game.historyIndex == 0) {
            logger.debug("selectChecker(): get All moves for index "
                    + checkerId);
            game.moveGenerator.scoreMove(game, checkerId);
        }
        game.board.liftChecker(checkerId);
        if (game.score == 1) {
            game.setScore(2);
            if(isAutoMoving()) {
                ((GameView)view).controller.setSelectedPoint(checkerId);
                ((GameView)view).controller.startAnimation(game.getHistoryValue(4 * (game.historyIndex + 1) + 1));
            } else {
                game.turnPhase = 2;
            }
        } else {
            ((GameView)view).controller.setSelectedPoint(checkerId);
            ((GameView)view).controller.startAnimation(game.getHistoryValue(4 * (game.historyIndex + 1) + 1));
            game.setScore(4);
            game.turnPhase = 0;
        }
        ((GameView)view).controller.setSelectedPoint(((GameView)view).controller.selectedIndex);
        view.updateView();
    }

    /**
     * Ends one step at the controller's selected point. Landing back on the origin only puts the
     * checker back. Otherwise the step is applied; a side with all checkers off wins, and else the
     * move lists for the remaining steps are stacked and the next step starts, the player chooses
     * again, or the turn ends.
     */
    final void continueMove()
    {
        GameBoard board = game.board;
        CheckerMoveView checkerMoveView = ((GameView)view).controller;
        int currentMoveValue = checkerMoveView.selectedIndex;
        int[] usedPoints = board.usedPoints;
        // usedPoints[0] is the lifted checker's origin; dropping it there cancels the step, which
        // updateMoveHints relies on.
        if (currentMoveValue == usedPoints[0]) {
            board.putBackChecker(currentMoveValue);
            checkerMoveView.setSelectedPoint(currentMoveValue);
            view.updateView();
            return;
        }
        Vector moves = game.moveGenerator.lastMoveList();
        short[] applyMoveResult = board.applyMove(usedPoints[0],
                currentMoveValue, moves);
        // Dice are highlighted for replayed steps and automatic moves.
        if (game.score == 4 || (game.score == 2 && isAutoMoving())) {
            ((GameView) view).highlightDice(currentMoveValue);
        }
        PointPair endMatch = null;
        // all checkers of the moving side have been borne off
        if ((board.checkers[board.getPlayer() + game.currentPlayer] & 0xf) == 15) {
            Point winner = game.getPlayer(game.currentPlayer);
            Point loser = game.getPlayer(
                    (byte) (1 - game.currentPlayer));
            endMatch = new PointPair(winner, loser);
            // The engine gives the points for the win, 2 and 3 being counted below as gammon and
            // backgammon.
            endMatch.score = moveEngine.winPoints(game, game.currentPlayer);
        }
        // Assigned even when null, so no result from an earlier step or game survives a move.
        match = endMatch;
        if (match != null) {
            // A manual winning step is sent here, with the board hash as checksum, since the turn
            // does not reach userMoveComplete.
            if (game.score == 2 && !isAutoMoving()) {
                sendMove(5, game.movesHistory, game.board
                        .hashCheckers());
            }
            // Offline the local statistics count the game as a win or loss for myPlayer, plus a
            // gammon or backgammon entry, and state 5 lets gameUpdate show the result; online the
            // state returns to 0.
            if (!isOnline()) {
                String sharedStoreText;
                if (match.first.equals(myPlayer)) {
                    sharedStoreText = "_totalwins";
                } else {
                    sharedStoreText = "_totalloose";
                }
                sharedStore.increment("_totalgame");
                sharedStore.increment(sharedStoreText);
                String personalStats = null;
                switch (match.score) {
                case 2:
                    if (sharedStoreText.equals("_totalwins")) {
                        personalStats = "winsg";
                    } else {
                        personalStats = "looseg";
                    }
                    break;
                case 3:
                    if (sharedStoreText.equals("_totalwins")) {
                        personalStats = "winsbg";
                    } else {
                        personalStats = "loosebg";
                    }
                    break;
                default:
                    break;
                }
                if (personalStats != null) {
                    sharedStore.increment(personalStats);
                }
                game.setScore(5);
            } else {
                game.setScore(0);
                setMoveTimerActive(true);
            }
            return;
        }
        // Steps remain. With fewer than 3 steps every die in state 2 is set to state 1; with more,
        // die 0 is set to state 1 once historyIndex reaches 2.
        if (game.historyIndex < game.diceCount) {
            if (game.diceCount < 3) {
                byte[] diceStates = game.board.diceStates;
                for (int n = 0; n < diceStates.length; n++) {
                    if (diceStates[n] == 2) {
                        diceStates[n] = 1;
                    }
                }
            } else if (game.historyIndex == 2) {
                game.board.setDiceState(0, (byte) 1);
            }
            Vector moveLog = game.moveGenerator.moveHistory;
            // Builds the continuations of the played steps: each legal chain whose first steps
            // equal them adds its remaining steps as a new chain. After a→b, the chain [a→b, c→d]
            // adds [c→d] while [e→f, …] adds nothing. The list is pushed on the generator's
            // history for the next step.
            MoveChain selectedMoves = new MoveChain(applyMoveResult);
            Vector selectedMovesToAdd = new Vector<>();
            for (int n = 0; n < moves.size(); n++) {
                MoveChain mc = (MoveChain) moves.elementAt(n);
                boolean validMove = true;
                for (int i = 0; selectedMoves.hasMove(i)
                        && validMove; i++) {
                    if (selectedMoves.getFrom(i) != mc
                            .getFrom(i)
                            || selectedMoves.getTo(i) != mc
                                    .getTo(i)) {
                        validMove = false;
                    }
                }
                if (validMove) {
                    int playedSteps = selectedMoves.moves.length;
                    int chainSteps = mc.moves.length;
                    if (chainSteps > playedSteps) {
                        MoveChain newMove = new MoveChain(-1,
                                chainSteps - playedSteps);
                        int n4 = 0;
                        for (int i = playedSteps; mc.hasMove(i); i++) {
                            newMove.moves[n4++] = mc.getMove(i);
                        }
                        selectedMovesToAdd.addElement(newMove);
                    }
                }
            }
            moveLog.addElement(selectedMovesToAdd);
            // Replay or automatic move: the next step starts from the from-point stored for step
            // historyIndex, and selectChecker carries it on.
            if (game.score != 2 || isAutoMoving()) {
                checkerMoveView.setSelectedPoint(game
                        .getHistoryValue(4 * (game.historyIndex + 1)));
                if (isMyTurn()) {
                    game.setScore(1);
                } else {
                    game.setScore(3);
                }
                selectChecker(checkerMoveView.selectedIndex);
                view.updateView();
                return;
            } else {
				// Manual step: the player chooses the next one in state 1, with undo now offered.
				// The cursor goes to getHomeCount() + currentPlayer when countCheckers finds
				// checkers for this side, to the rearmost point after a step onto the slot that
				// counts borne-off checkers, and otherwise stays on the step's target.
				game.setScore(1);
				game.turnPhase = 1;
				setGameActionButtons();
				if (board.countCheckers(board.checkers, game.currentPlayer) > 0) {
					checkerMoveView.setSelectedPoint(board.getHomeCount() + game.currentPlayer);
					view.updateView();
					return;
				} else if (currentMoveValue == board.getPlayer() + game.currentPlayer) {
					checkerMoveView.setSelectedPoint(board.rearmostPoint(game.currentPlayer));
				} else {
					checkerMoveView.setSelectedPoint(currentMoveValue);
				}
            }
        } else {
            // All steps played: every die is set to state 1, then a manual own turn with
            // confirmMove waits in state 15, while anything else passes the turn.
            for (int n = 0; n < board.diceStates.length; n++) {
                board.diceStates[n] = 1;
            }
            if(confirmMove && isMyTurn() && !isAutoMoving()) {
                game.setScore(15);
                setGameActionButtons();
            } else {
            	userMoveComplete();
			}
        }
        // Only paths that reach here clear usedPoints; the early returns above keep it.
        board.usedPoints = null;
        view.updateView();
    }

    /** Takes back the last steps of the own turn (button 1100 "_btundo"). */
    final void undoMove()
    {
        // After the board's undo the player chooses again in state 1 with turn phase 1.
        game.board.computeUndoSize();
        game.setScore(1);
        game.turnPhase = 1;
        view.updateView();
    }

    /**
     * Enters a waiting state, marks the dice with state 3 and requests a roll: state 11 asks for
     * the opening roll (kind 1), any other for a normal roll (kind 3). In bot and hot-seat games
     * the result comes back at once through handleMove.
     */
    final void moveToState(int stateID)
    {
        game.setScore(stateID);
        game.turnPhase = 0;
        ((GameView)view).updateDicePositions();
        game.board.setDiceState(-1, (byte) 3);
        sendMove(
            ((game.score == 11) ? 1 : 3),
            null, (short) -1);
    }

	/**
	 * Starts this side's turn in state 8, before the roll. With auto-roll the buttons give way to
	 * the auto-roll box and, offline, the dice are rolled at once; without it turn phase 1 shows
	 * the double and roll buttons, or rolls straight away when doubling is not possible.
	 */
	private void startPlayerMove(boolean restartTimer)
    {
        logger.debug("startPlayerMove()...");
        if(restartTimer) {
            restartMoveTimer();
        }
        if(autoRoll) {
			game.setScore(8);
			game.turnPhase = 0;
			view.removeActionButtons();
            logger.debug("startPlayerMove() after removeActionButtons()");
            showAutoRollButton();
            logger.debug("startPlayerMove() after setAutomoveCheckBox()");
            // Offline no server rolls for us.
            if (!isOnline()) moveToState(12);
        } else {
			game.setScore(8);
			game.turnPhase = 1;
			setGameActionButtons();
            logger.debug("startPlayerMove() autoRoll = false");
        }
    }

    /**
     * Bot's start of turn: double (kind 6) when the generator advises it, roll otherwise.
     */
    final void offerDoubleOrRoll() {
        if (game.moveGenerator.shouldDouble(game, game.board.checkers)) {
            sendMove(6, null, (short) -1);
        } else {
            moveToState(12);
        }
    }

    /**
     * Passes the turn to the other side and starts it. After the own move (state 2 or 15) hot seat
     * starts the next player at once; otherwise the move is sent unless it was automatic, and a
     * bot decides on doubling. A no-move pause towards the other side does the same without
     * sending; every other case starts this side's turn. The board then closes the move and the
     * new player's clock runs.
     */
    final void userMoveComplete()
    {
        logger.debug("userMoveComplete()...");
        game.currentPlayer = game.currentPlayer == 0 ? (byte) 1 : (byte) 0;
        // Offline an auto-move change held back during the turn applies from the next turn on.
        if (!isOnline() && autoMove != autoMoveSetting) {
            autoMove = autoMoveSetting;
            updateAutoMove();
        }
        GameView tableView = (GameView) view;
        if ((game.score == 2 || game.score == 15)) {
			view.removeActionButtons();
            if(isHotSeat()) {
				startPlayerMove(true);
            } else {
				game.setScore(3);
				game.turnPhase = 0;
				tableView.controller.hide();
                if(isBotGame()) {
                    offerDoubleOrRoll();
                } else if(!isAutoMoving()) {
                    sendMove(5, game.movesHistory, game.board.hashCheckers());
                }
            }
        } else if ((game.score == 10 && !isHotSeat() && !isMyTurn())) {
			game.setScore(3);
			game.turnPhase = 0;
			tableView.controller.hide();
            if(isBotGame()) {
                offerDoubleOrRoll();
            }
        } else {
			startPlayerMove(true);
        }
        game.board.finishMove();
        setMoveTimerActive(true);
    }

    /**
     * Side 0 is assumed while this client has no player.
     */
    public final byte getMyColor()
	{
		if (myPlayer == null) {
			return 0;
		}
		return myPlayer.side;
	}

    /**
     * Builds a move message of the given kind and routes it. Online games send it to the server.
     * Bot and hot-seat games feed it straight into handleMove as coming from the player on move,
     * after rolling dice locally and letting the bot answer; a manual hot-seat move (kind 5) is
     * not replayed, being already on the board.
     */
    public final void sendMove(int messageKind, byte[] moves, short checksum)
    {
        MoveMessage message = new MoveMessage();
        message.type = messageKind;
        switch (messageKind)
        {
            case 1:
            {
                // Offline opening roll: rerolled until the two dice differ, so one side always
                // starts.
                if (!isOnline()) {
                    message.type = 2;
                    message.data = new byte[2];
                    do {
                        message.data[0] = (byte) (Utils.rollDie() + 1);
                        message.data[1] = (byte) (Utils.rollDie() + 1);
                    } while (message.data[0] == message.data[1]);
                }
            }
            break;
            case 3:
            {
                // Offline normal roll; equal dice are allowed.
                if (!isOnline()) {
                    message.type = 4;
                    message.data = new byte[2];
                    message.data[0] = (byte) (Utils.rollDie() + 1);
                    message.data[1] = (byte) (Utils.rollDie() + 1);
                }
            }
            break;
            // Move bytes in the layout of startRequestAi, with the board hash or -1 as checksum.
            case 5:
            {
                message.data = moves;
                message.checksum = new Integer(checksum);
            }
            break;
            case 6:
            {
                // In a bot game the bot answers a double at once: type 8 accepts it and type 7
                // declines it. This does not happen when the current player is the bot.
                if (isBotGame() && !isBotTurn()) {
                    if (game.moveGenerator.shouldAcceptDouble(game, game.board.checkers)) {
                        message.type = 8;
                    } else {
                        message.type = 7;
                    }
                }
            }
            break;
            case 9:
            case 12:
            {
                // The bot accepts a capitulation at once; long nardy asks nothing for a gammon.
                if (isBotGame() || messageKind == 12 && gameType == 1 && !isOnline()) {
                    message.type = messageKind == 9 ? 11 : 13;
                }
            }
            break;
            default:
            break;
        }
        if (!isBotGame() && (!isHotSeat() || messageKind == 5 && !isAutoMoving())) {
            if (isOnline()) {
                GameHistory.sendMessage(info.session, message.toBytes(), new Long(partyId));
            }
            return;
        }
        try {
            Point currentPlayer = game.getPlayer(game.currentPlayer);
            // The sender is always the player on move, even for a bot's answer; that is why
            // handleMove's type 8 names the cube owner in local games instead.
            handleMove(message.toBytes(), currentPlayer.index);
        } catch (Exception e) {
            String error = "Error handle move! " + e.toString();
            logger.error(error);
            view.showMessage(error);
            e.printStackTrace();
        }
    }

    /**
     * Online only the session parameter is sent; offline the switch flips regardless of toggle and
     * is stored and announced at once.
     */
    public final void toggleAutoRoll(boolean toggle)
    {
        if (isOnline()) {
		    sendAutoRollParam(toggle);
        } else {
            autoRoll = !autoRoll;
            updateAutoRollUI();
        }
    }

	/**
	 * Stores auto-roll, announces it and keeps the checkbox in step.
	 */
	private void updateAutoRollUI()
	{
		Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", autoRoll, true);
		String msg = autoRoll ? "_autorollon" : "_autorolloff";
		view.showMessage(Language.localize(msg));
		if (autoRollButton != null) {
			autoRollButton.setChecked(autoRoll);
		}
	}

	private void updateAutoMove()
	{
		Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", autoMove, true);
	}

	/**
	 * Sends auto-roll as a boolean session parameter with entry kind 4.
	 */
	final void sendAutoRollParam(boolean value)
	{
		FilterParams params = new FilterParams();
		params.booleanValue = new Boolean(value);
		FilterEntry entry = new FilterEntry("autoroll", params,
				4, "", "");
		GameHistory.sendSessionParam(info.session, entry);
	}

	public final void sendAutoMoveParam(boolean value)
	{
		FilterParams params = new FilterParams();
		params.booleanValue = new Boolean(value);
		FilterEntry entry = new FilterEntry("automove", params,
				4, "", "");
		if (!isOnline()) {
			// Offline the change is taken as the server would echo it.
			onSessionParamChanged(entry);
			return;
		}
		GameHistory.sendSessionParam(info.session, entry);
	}

    /**
     * Applies a session switch. Auto-roll takes effect at once; an auto-move change is announced
     * at once, but during this side's turn of a started game only autoMoveSetting changes until
     * the turn ends.
     */
    public final void onSessionParamChanged(FilterEntry e)
    {
        if (e.name.equals("autoroll")) {
            autoRoll = e.value.booleanValue.booleanValue();
            logger.debug(">>>>> playerSessionParameter changed for autoRoll: " + autoRoll);
            updateAutoRollUI();
        } else if (e.name.equals("automove")) {
            autoMoveSetting = e.value.booleanValue.booleanValue();
			String msg;

			if (autoMoveSetting) {
				msg = "_automoveon";
			} else {
				msg = "_automoveoff";
			}
			view.showMessage(Language.localize(msg));

			if (!isGameStarted() || !isMyTurn()) {
				autoMove = autoMoveSetting;
				logger.debug(">>>>> playerSessionParameter changed for autoMove: " + autoMove);
				updateAutoMove();
			}
        }
    }

	/**
	 * Only in state 2: puts the lifted checker back on its origin, since continueMove treats a
	 * drop on usedPoints[0] as a cancel; saveState calls this first.
	 */
	final void updateMoveHints() {
		if (game.score == 2) {
			int pointIndex = game.board.usedPoints[0];
			GameView view = ((GameView) this.view);
			view.highlightDice(pointIndex);
			view.controller.setSelectedPoint(pointIndex);
			continueMove();
		}
	}

    /**
     * Whether a double still makes sense. Single game: while the cube value is below minbuyin /
     * stake, so 800 / 100 = 8 allows doubling at cube 4 but not at 8; parameters that cannot be
     * read count as worth it. Match: doubling must be enabled and the lower total must leave more
     * than the cube value to the target.
     */
    private boolean isWorthDoubling()
    {
        if (pendingMatch == null) {
            try {
                int minBuyIn = Props.getIntParam(info.params, "minbuyin").intValue();
                int stake = Props.getIntParam(info.params, "stake").intValue();
                int value = minBuyIn / stake;
                if (game.getCubeValue() < value) {
                    return true;
                }
            } catch (Exception e) {
                logger.debug("Error while min buyIn or stake retrieving in isWorthDoubling() methods!");
                return true;
            }
            return false;
        } else {
            // Uses the lower of the two last totals. Example: target 7 and totals 3 and 5 leave 4,
            // so a cube of 2 allows doubling (4 / 2 = 2, and 4 differs from 2) while a cube of 4
            // does not.
            int myPoints = Math.min(lastOf(pendingMatch.firstScores), lastOf(pendingMatch.secondScores));
            if (Boolean.TRUE.equals(pendingMatch.doublingEnabled) &&
				(pendingMatch.targetScore.intValue() - myPoints) / game.getCubeValue() != 0 &&
				pendingMatch.targetScore.intValue() - myPoints != game.getCubeValue()) {
                return true;
            }
            return false;
        }
    }

	/**
	 * Any room event other than type 1 rebuilds the buttons.
	 */
	public final void onRoomEvent(ServerResponse re) {
        if (re.type != 1) {
            setGameActionButtons();
        }
    }

    /**
     * Shown only during a started game, to a participant, and only where doubling is allowed.
     */
    public final void showAutoRollButton() {
        if (game.gameStarted && isParticipant() && doublingAllowed) {
            autoRollButton = view.createCheckBox(TableView.makeLabel("1.",
                    "_autoroll"), autoRoll, view.getControlStyle());
            view.addCheckBox(autoRollButton);
        }
    }

    /**
     * Automatic play needs both the auto-move switch and a single legal move; with more choices
     * the player moves by hand.
     */
    public final boolean isAutoMoving() {
        if (autoMove && oneMoveLeft) {
            return true;
        }
        return false;
    }
}
