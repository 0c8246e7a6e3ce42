package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the board and handles keys, softkeys and taps for one table, using fixed pixel
 * coordinates. Points 0..23 lie in columns from x 8 to 138 and from 197 to 327, home and start sit
 * at x 167, the bars are at y 19 and 482, and the dice row is at y 248 with a height of 31.
 * setGameState must run before painting, because the sprites, diceX and controller are created
 * there.
 */
public final class GameView
extends TableView
{

    // Whether board input is accepted
    private boolean inputEnabled = true;
        
    /**
     *  Indicates whether the game board is flipped (180 degrees)
     */
    public boolean flipped = false;


    /**
     * Horizontal positions of the two dice.
     */
    private int[] diceX;


    /**
     * A width of a checker image.
     */
    private int checkerWidth;


    /**
     * Vertical positions of the two player name lines,
     * swapped according to orientation.
     */
    private ScreenPoint statusPos;
            
            
    private GameLogic gameState;
    
    
    /**
     * Associated checker move controller
     */
    public CheckerMoveView controller;
    
    
    private Loggable log;



    /**
     * Frames for player labels: variant 0 is drawn below a name line and variant 1 above it.
     */
    private static Sprite pieceSprite;

    private static Font titleFont;

    
    private static Font smallFont;
    
    
    
    /**
     * Create new GameView that represent game screen.
     * <code>state</code> object is reference to shared data that holds
     * game state, rules etcetera.
     * 
     * @param logger logger to write to
     * @param state shared game logic
     */
    public GameView(Loggable logger, GameLogic state)
    {
        log = logger;
        log.debug("GameCanvas constructor...");
        this.gameState = state;
        // Registers this view on the shared logic, because onEvent and other code reach the view
        // through gameState.view.
        state.view = this;
    }
    
    
    
    
    /**
     * Reinitialize view with new game state.
     * @param state game state
     */
    public final void setGameState(GameLogic state)
    {
        gameState = state;

        // Sprites and fonts are static, loaded on the first call and shared by every view.
        // titleFont and smallFont come from the same resource.
        if (backgroundSprite == null) {
            backgroundSprite = Resources.loadSprite(26);
        }
        
        if (checkerSprite == null) {
            checkerSprite = Resources.loadSprite(27);
        }

        if (markerSprite == null) {
            markerSprite = Resources.loadSprite(28);
        }

        if (pieceSprite == null) {
            pieceSprite = Resources.loadSprite(29);

        }
        if (font == null) {
            font = Resources.getFont(1);
        }
        if (titleFont == null) {
            titleFont = Resources.getFont(0);
        }
        if (smallFont == null) {
            smallFont = Resources.getFont(0);
        }
        
        // controller, diceX and checkerWidth are rebuilt here, so updateDicePositions and painting
        // depend on this method having run.
        controller = new CheckerMoveView(gameState);
        controller.board = checkerSprite;
        diceX = new int[2];
        checkerWidth = checkerSprite.getWidth();
        
        Align.center(24, font.getHeight());

        // A non-timed game that is not yet running is started locally right away.
        if (!state.isOnline() && !state.isGameStarted()) {
            state.onPartyStart((GameEvent) null);
        }
        // This call must follow the allocation of diceX and the read of checkerWidth above.
        updateDicePositions();

        if (state.isGameStarted())
        {
            GameState2 us = gameState.game;
            
            GameBoard board = us.board;

            // Restore dice state for the current phase
            switch (gameState.game.score)
            {
                case 3:
                    board.setDiceState(-1, (byte) 1);
                    
                    if (gameState.isBotTurn()) {
                        gameState.offerDoubleOrRoll();
                    }
                    
                    break;

                case 4:
                    // A replay saved half way (taken back on load) is played again from its start.
                    gameState.sendMove(5, us.movesHistory, (short) -1);
                    break;

                case 6:
                case 8:
                    board.setDiceState(-1, (byte) 1);
                    break;

                default:
                    break;
            }

            // Set first point candidate
            controller.setSelectedPoint(board.rearmostPoint(us.currentPlayer));

            // Hide selector on opponent's turn
            if (gameState.isOnline() && !gameState.isMyTurn()) {
                controller.hide();
            }            
        }

        // This comes last so the menu reflects the restored state.
        gameState.setGameActionButtons();
    }



    /**
     * Update the game according to current timer value.
     */
    protected final void updateGame(int timerIncrement)
    {
        // Errors from the update are caught so the timer keeps calling. The message is shown and
        // the table is handed to TableManager.recoverGame. Only a true result from gameUpdate
        // triggers a repaint.
        try
        {
            if (gameState.gameUpdate(timerIncrement)) {
                repaint();
            }
        }
        catch (Exception ex)
        {
            String msg = "gameUpdate Error! " + ex.toString();
            log.error(msg);
            showMessage(msg);
            ex.printStackTrace();
            
            if (gameState.isOnline()) TableManager.recoverGame(gameState.info.tableId);
        }
    }
    
    

    

    /**
     * Handle a key press.
     * @return always <code>true</code>
     */
    public final boolean onKeyPressed(int key)
    {
        // The action buttons' keys ('1'..'3') come first.
        if (pressActionKey(key)) {
            return true;
        }
        GameState2 us = gameState.game;
        
        // -1 stands for no game state. gameState.game is read once into us and dereferenced only when
        // non-null.
        int gs = (gameState.game != null) ? us.score : -1;
        int phase = (gameState.game != null) ? us.turnPhase : -1;
        
        log.debug("keyPressed: gs = " + gs + " us = " + phase);

        // This is checked before every other key, so the animation can be cancelled on either
        // player's turn.
        if (gs == 4 && key == '3')
        {
            controller.stopAnimation();
            showMessage(Language.getText("_animcancel"));
            return true;
        }

        if (key == Canvas.KEY_NUM1)
        {
            // Auto-roll is toggled only when doublingAllowed. With a checkbox, only its state is
            // flipped here, and case 9 of onEvent sends toggleAutoRoll when the checkbox and
            // autoRoll differ. Without a checkbox the request is sent directly.
            if (gameState.doublingAllowed)
            {
                if (gameState.autoRollButton != null)
                {
                    gameState.autoRollButton.setChecked(
                            !gameState.autoRollButton.isChecked());
                }
                else
                {
                    log.debug(">>>>>>>>>> Send AutoRoll request from " +
                            "KeyPressed with value: " + !gameState.autoRoll);
                    gameState.toggleAutoRoll(!gameState.autoRoll);
                }
                
            }
            return true;
        }
        else if (key == Canvas.KEY_NUM7)
        {
            toggleFlipped();
            return true;
        }
        else if (gameState.isMyTurn() && inputEnabled && phase != 0)
        {
            switch (key)
            {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    controller.moveSelection(0, -1);
                    break;

                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    controller.moveSelection(3, -1);
                    break;

                case Canvas.RIGHT:
                case Canvas.KEY_NUM6:
                    controller.moveSelection(1, -1);
                    break;

                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    controller.moveSelection(2, -1);
                    break;

                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    handleAction();
                    break;

                default:
                    break;
            }
            return true;
        }

        // Every key counts as consumed, including keys ignored on the opponent's turn.
        return true;
    }

    

    

    /**
     * Handle action depending on current state of the game and current
     * selection.
     */
    private void handleAction()
    {
        GameState2 us = gameState.game;
        
        switch (us.score)
        {
            case 1:

                // Roll the dice
                gameState.selectChecker(controller.selectedIndex);

                // selectChecker may move the score to 2, and usedPoints is inspected only then.
                // usedPoints[0] holds the source, as highlightDice and the tap handler treat it.
                // So two entries, or three with the last two equal, leave a single target, which
                // is highlighted, selected and committed without a second press.
                if (gameState.game.score == 2)
                {
                    us = gameState.game;
                    int[] pp = us.board.usedPoints;
                    if (pp.length == 2 || (pp.length == 3 && pp[1] == pp[2]))
                    {
                        highlightDice(pp[1]);
                        controller.setSelectedPoint(pp[1]);
                        gameState.continueMove();                        
                    }
                }
                return;

            case 2:
                gameState.continueMove();
                return;
        }

        log.error("handleAction(): Wrong game state: " + us.score);
    }




    /**
     * Called when a softkey button is pressed.
     * Actual labels consists of commands and buttons.
     */
    public final void onEvent(int type, Field button1,
                               Field button2)
    {
        super.onEvent(type, button1, button2);
        
        Logs.getLog().info("onAction(" + type + ")");
        switch (type)
        {
        // Softkey press. Every branch of this case ends in return, so control never falls into
        // case 2.
        case 1:
            switch (button2.getId())
            {
                case 4:
                    pressKey(Canvas.KEY_NUM0);
                    return;

                case 5:
                    controller.moveSelection(3, -1);
                    return;

                case 6:
                    controller.moveSelection(0, -1);
                    return;

                case 7:
                    controller.moveSelection(1, -1);
                    return;

                case 8:
                    controller.moveSelection(2, -1);
                    return;

                case 9:
                    handleAction();
                    return;

                // Any id not handled above resets the buttons first and is then dispatched again
                // below.
                default:
                    String msg = "Button with id #"
                                 + button2.getId()
                                 + " has been pressed";
                    log.debug(msg);
                
                    resetButtons();

                    // Retrieve button ID
                    switch (button2.getId())
                    {
                    case 1:
                    {
                        // Set autoroll param
                        gameState.sendAutoRollParam(gameState.autoRoll);
                        log.debug(">>>>> Send autorol When BTN_START_GAME "
                                  + "pressed: " + gameState.autoRoll);

                        // Set automove param
                        gameState.sendAutoMoveParam(gameState.autoMove);
                        log.debug(">>>>> Send automove When BTN_START_GAME "
                                  + "pressed: " + gameState.autoMove);

                        // Start user game
                        GameHistory.startGame(gameState.info.tableId);
                        // Leaving the queue: the own seat is unmarked and its queue timer
                        // restarted from 0.
                        gameState.getSeat(gameState.myPlace).isQueued = false;

                        // Reset queued timer for myself
                        gameState.getSeat(gameState.myPlace).startTimerF(0L);

                        repaint();
                        return;
                    }

                    case 2:
                        GameHistory.leaveGame(gameState.info.tableId);
                        return;

                    case 3:
                    {
                        TableSeat seat = gameState.getSeat(
                                   gameState.myPlace);
                        
                        if (seat != null)
                        {
                            // The sit-out flag is flipped locally before the request is sent. With
                            // no seat at myPlace, nothing is sent.
                            seat.isSittingOut = !seat.isSittingOut;
                            
                            GameHistory.setSittingOut(
                                    gameState.info.tableId, 
                                    new Integer(seat.place), 
                                    new Boolean(seat.isSittingOut));
                            return;
                        }
                        break;
                    }

                    case 1100:
                    {
                        GameLogic gs = gameState;
                        // Score 15 is moved back to 1 before the undo.
                        if (gs.game.score == 15)
                        {
                            gs.game.setScore(1);
                        }
                        gs.undoMove();
                        controller.setSelectedPoint(
                                gs.game.board.rearmostPoint(gs.game.currentPlayer));
                        // A historyIndex of 0 leaves nothing to undo, so the menu is closed
                        // instead of refreshed.
                        if (gs.game.historyIndex == 0) {
                            resetButtons();
                            removeActionButtons();
                        }
                        else {
                            gs.setGameActionButtons();
                        }
                
                        repaint();
                        return;
                    }

                    case 1200:
                        // The two command ids come back through case 2: 1400 sends the double
                        // request and 1500 cancels request 12.
                        showConfirm("_double", "_doubleconf", new String[] { }, new int[] { },
                                1400, 1500, getHeight() / 2);
                        removeActionButtons();
                        return;

                    case 1300:
                        gameState.moveToState(12);
                        removeActionButtons();
                        return;

                    case 1800:
                    case 1900:
                        // 1800 picks place 0 and 1900 picks place 1.
                        gameState.selectedPlace =
                                (button2.getId() == 1800)
                                ? 0
                                : 1;
                        gameState.sitDownAtSelected();
                        return;

                    case 2000:
                        gameState.selectedPlace = 
                            gameState.findPlace();
                    
                        // findPlace returns -1 when no place is free, and then only an error
                        // is logged.
                        if (gameState.selectedPlace != -1) {
                            gameState.sitDownAtSelected();
                            return;
                        }
                        log.error(
                                ">>> BTN_SITDOWN handle: selectedPlaceIdx == -1!");
                        break;

                    case 3000:
                        gameState.userMoveComplete();
                        return;

                    default:
                        break;
                    }
                    return;
            }

        // Command event: button2 must be a GalleryScreen. Both the commandId switch and the id
        // switch below run for the same event.
        case 2:
            switch (((GalleryScreen) button2).commandId)
            {
                case 1400:
                    if (gameState.isGameStarted())
                    {
                        showMessage(gameState.myPlayer.name + ": "
                                    + Language.getText("_doublereqlog"));
                    }

                    gameState.sendMove(6, null, (short) -1);
                    // Timed games also move straight to score 13 after the request.
                    if (gameState.isOnline()) {
                        gameState.game.setScore(13);
                    }
                    break;

                case 1500:
                    gameState.moveToState(12);
                    break;

                case 1600:
                    gameState.sendMove(8, null, (short) -1);
                    break;

                case 1700:
                    if (gameState.isOnline()) {
                        WindowManager.showDialog(Dialogs.CAPITULATE, null);
                    }
                    
                    showMessage(gameState.myPlayer.name + ": "
                                + Language.getText("_capit"));

                    gameState.sendMove(7, null, (short) -1);
                    break;

                case 2100:
                    gameState.sendMove(9, null, (short) -1);
                    break;
                
                case 2200:
                    if (gameState.gameType == 1 && gameState.isOnline()) {
                        WindowManager.showDialog(Dialogs.CAPITULATE, null);
                    }
                    gameState.sendMove(12, null, (short) -1);
                    break;

                case 2300:
                    if (gameState.isOnline()) WindowManager.showDialog(Dialogs.CAPITULATE, null);
                    gameState.sendMove(15, null, (short) -1);
                    break;

                case 2500:
                    if (gameState.isOnline()) WindowManager.showDialog(Dialogs.CAPITULATE, null);
                    gameState.sendMove(11, null, (short) -1);
                    break;

                case 2600:
                    if (gameState.isOnline()) WindowManager.showDialog(Dialogs.CAPITULATE, null);
                    gameState.sendMove(13, null, (short) -1);
                    break;

                case 2700:
                    gameState.sendMove(10, null, (short) -1);
                    break;
                
                case 2800:
                    gameState.sendMove(14, null, (short) -1);
                    break;
                
                case 10001:
                    // Only non-timed games can be restarted locally.
                    if (!gameState.isOnline()) {
                        gameState.initEngine();
                        
                        gameState.onPartyStart((GameEvent) null);
                        
                        repaint();
                    }
                    break;
                
                case 10002:
                    dismiss(0);
                    break;

                default:
                    break;
            }

            switch (button2.getId())
            {
                case 3:
                {
                    // Open offers dialog
                    WindowManager.showWindow(800, false, 16, true);
            
                    BoardScreen dialog = 
                            (BoardScreen) WindowManager.getWindow(800);
                    if (dialog != null)
                    {
                        dialog.reload();
                        dialog.refresh();
                        return;
                    }
                    break;
                }

                case 10000:
                    break;

                default:
                    break;
            }
            return;

        case 9:
            // Change event: button2 must be a CheckBox. The request goes out only when the box
            // differs from autoRoll, so repeated events send nothing.
            boolean value = ((CheckBox) button2).isChecked();
            if (value != gameState.autoRoll)
            {
                log.debug(">>>>>>>>>> Send AutoRoll request from "
                          + "ON_CHANGED with value: " + value);
                gameState.toggleAutoRoll(value);
            }
            break;

        default:
            break;
        }
    }



    /**
     * Show dialog with capitulate submenu
     */
    public final void showCapitulateDialog(String label, int cancelBtn, int okBtn)
    {
        showConfirm("_capitulate", label, new String[] { }, new int[] { },
                cancelBtn, okBtn, getHeight() / 2);
    }







// GAME PAINTING HERE
// =================================================


    /**
     * Draw the current game state.
     */
    public final void drawGameState(Graphics g)
    {
        // Draw the background
        backgroundSprite.drawAt(g, 0, 0);

        // The background is drawn first, so the screen is cleared even without game state.
        if (gameState.game == null)
        {
            log.error("GameStatie is NULL in drawGameState()!");
            return;
        }

        // Draw checkers
        GameBoard board = gameState.game.getBoard();

        // Indices 0..23 are points; higher indices are the bars, home and start, as returned by
        // the board getters.
        for (int i = 0; i < board.stateLength(); i++)
        {
            GameState2 state = gameState.game;
            GameBoard b = gameState.game.getBoard();

            // Compute position
            int barCount = state.getBoard().getBarCount();
            int player = state.getBoard().getPlayer();
            ScreenPoint position = getCheckerPosition(i);
            int direction;

            // Direction 0 stacks upward from the bottom row, 2 stacks downward from the top row,
            // and 1 draws nothing; flipped swaps the rows. Home stacks like the lower points and
            // start like the upper ones.
            if (i >= 0 && i <= 11) {
                direction = (flipped) ? 2 : 0;
            }
            else if (i >= 12 && i <= 23) {
                direction = (flipped) ? 0 : 2;
            }
            else {
                GameBoard current = gameState.game.getBoard();
                direction = (i == current.getHomeCount())
                        ? ((flipped) ? 2 : 0)
                        : (i == current.getStartCount())
                                ? ((flipped) ? 0 : 2)
                                : 1;
            }

            int checkers = GameBoard.getCheckerCount(b.getCheckers(), i);
            byte color = GameBoard.getCheckerColor(b.getCheckers(), i);
            checkerSprite.setVariant(color);

            int dx = 0;
            int checkerHeight = checkerSprite.getHeight();
            int WHITE_BAR;

            // Only one of home and start is painted as a stack: home for color 0 and start
            // otherwise. Other indices above 23 are drawn only when they match a bar index.
            if (color == 0)
                WHITE_BAR = b.getHomeCount();
            else
                WHITE_BAR = b.getStartCount();

            // Paint checkers
            if (i > 23 && i != WHITE_BAR)
            {
                // Reflect group value if flipped
                int group = i;
                // Flipped swaps the two bar indices so each bar is drawn at the opposite edge.
                if (flipped)
                {
                    if (i == barCount) {
                        group = player;
                    }
                    else {
                        group = barCount;
                    }
                }

                if (group == player)
                {
                    // Paint bar by the bottom
                    checkerSprite.setFrame(2);
                    // Bar checkers sit side by side 10 pixels apart from x 196; for example, 4
                    // checkers land at x 196, 206, 216 and 226. Nothing is drawn when the 158 by
                    // 24 row lies outside the clip.
                    Rect chk = new Rect(196, 482, 158, 24);
                    if (checkers > 0 && Clipping.isVisible(g, chk))
                        for (int count = 1; count <= checkers; count++)
                            checkerSprite.drawAt(g, 196 + (count - 1) * 10 , 482);                        
                }
                else if (group == barCount)
                {
                    // Paint bar by the top
                    checkerSprite.setFrame(2);
                    Rect chk = new Rect(196, 19, 158, 24);
                    if (checkers > 0 && Clipping.isVisible(g, chk))
                        for (int count = 1; count <= checkers; count++)
                            checkerSprite.drawAt(g, 196 + (count - 1) * 10 , 19);
                }
            }
            // Paint checkers in the points
            else
            {
                // Shrink the overlap until the stack fits
                int maxHeight = 374 - checkerHeight;
                // Finds the overlap dx between stacked checkers. It grows from 1 until twice the
                // span of checkers + 1 checkers, at a step of checkerHeight - dx, fits in maxHeight.
                // The shift binds looser than the product, so the test is maxHeight < ((checkerHeight
                // - dx) * (checkers + 1)) * 2. Example with checkerHeight 24 (maxHeight 350): 5
                // checkers stop at dx 1 (23 * 12 = 276), and 15 checkers stop at dx 14 (10 * 32 =
                // 320, while dx 13 gives 352).
                do {
                    dx++;
                } while (maxHeight < (checkerHeight - dx) * (checkers + 1) << 1);

                checkerSprite.setFrame(0);

                switch (direction)
                {
                    // Paint checkers upwards
                    case 0:
                        // The rectangle spans the whole stack above position.y. Example: checkerHeight
                        // 24, dx 1 and 3 checkers give a top at y - 46 and a height of 70. With 0
                        // checkers nothing is drawn.
                        Rect diamondRect = new Rect(
                                position.x,
                                position.y - (checkers - 1)
                                * (checkerHeight - dx),
                                checkerWidth,
                                (checkers - 1)
                                * (checkerHeight - dx)
                                + checkerHeight);

                        if (!Clipping.isVisible(g, diamondRect)) {
                            break;
                        }

                        if (checkers > 0) {
                            checkerSprite.drawAt(g, position.x, position.y);
                        }
                            
                        for (int count = 1;
                                count < checkers; count++)
                            checkerSprite.drawAt(g,
                                 position.x,
                                 position.y
                                 - count
                                 * (checkerHeight - dx));
                        break;

                    // Paint checkers downwards
                    case 2:
                        // The same span, growing downward from position.y.
                        diamondRect = new Rect(
                                position.x, position.y,
                                checkerWidth,
                                (checkers - 1)
                                * (checkerHeight - dx)
                                + checkerHeight);
                        if (!Clipping.isVisible(g, diamondRect)) {
                            break;
                        }
                        
                        if (checkers > 0) {
                            checkerSprite.drawAt(g, position.x, position.y);
                        }

                        for (int count = 1;
                                count < checkers;
                                count++)
                            checkerSprite.drawAt(g,
                                 position.x,
                                 position.y
                                 + count
                                 * (checkerHeight - dx));
                        break;

                    default:
                        break;
                }
            }
        }


        if (gameState.isGameStarted())
        {
            // This area must stay in step with repaintDiceArea.
            Rect areaRect = new Rect(0, 248, getWidth(), 31);
            // Draw dice if any
            if (Clipping.isVisible(g, areaRect))
            {
                byte[] diceStates = gameState.game.getBoard().getDiceStates();

                // Dice state 3 in the first die replaces both faces with frame
                // moveHistory.getSize().
                if (diceStates[0] != 3)
                {
                    byte[] diceValues = new byte[2];
                
                    for (int j = 0; j < 2; j++)
                    {
                        markerSprite.setVariant(diceStates[j]);
                        diceValues[j] = gameState.game.getBoard()
                                        .getDiceValues()[j];
                        // Face values 1..6 map to frames 0..5.
                        markerSprite.setFrame(diceValues[j] - 1);
                        markerSprite.drawAt(g, diceX[j], 248);
                    }

                    // Draw doubles count
                    if (gameState.isMyTurn() && diceValues[0] == diceValues[1]
                            && gameState.game.getScore() != 8
                            && gameState.game.getScore() != 6
                            && gameState.game.getScore() != 7
                            && gameState.game.getScore() != 13)
                    {
                        String doublesStr = gameState.game.getMoveCounter()
                                                + "/"
                                                + gameState.game.diceCount;

                        int gapX = Align.center(getWidth() / 2,
                                font.getStringWidth(doublesStr));

                        // The counter is centered in the right half when flipped with color 0 or
                        // unflipped with color 1, and otherwise in the left half.
                        if (flipped && gameState.getMyColor() == 0
                            || !flipped && gameState.getMyColor() == 1) {
                            gapX += getWidth() / 2;
                        }

                        int gapY = Align.center(31, font.getHeight()) + 248;

                        // Draw the string
                        font.drawString(g, gapX, gapY, 0, doublesStr);
                    }
                }
                else
                {
                    markerSprite.setVariant(0);
                    markerSprite.setFrame(gameState.moveHistory.getSize());
                    markerSprite.drawAt(g, diceX[0], 248);

                    markerSprite.setFrame(gameState.moveHistory.getSize());
                    markerSprite.drawAt(g, diceX[1], 248);
                }
            }
        }


        // Draw on timed game
        if (gameState.isOnline())
        {
            drawTimeProgress(g);
        }


        // Draw table title and limits
        Rect limitsRect = new Rect(0, 0, getWidth(), 19);
        g.setColor(0x00FFFFFF);

        if (gameState.info != null && Clipping.isVisible(g, limitsRect))
        {
            Limits constraints = gameState.info.params;
            String titleStr = "";

            Integer stake = Props.getStake(constraints);

            // The table name and stake are shown only when both exist. With a positive target the
            // title ends with the target; otherwise it ends with the limit.
            if (gameState.tableName.length() > 0 && stake != null)
            {
                titleStr = gameState.tableName + ": "
                          + Props.getStake(constraints) + " ";
            }

            // If tourney is running draw non-zero target
            Integer target = Props.getTarget(constraints);
            String fullTitle;

            if (target != null && target.intValue() > 0)
            {
                int targetValue = target.intValue();

                // Draw pending match if any
                if (gameState.pendingMatch != null)
                {
                    TableSeat seatA = gameState.getSeat(
                            gameState.pendingMatch.firstPlayerId.intValue());
                    TableSeat seatB = gameState.getSeat(
                            gameState.pendingMatch.secondPlayerId.intValue());
                    
                    // The pending match score is appended only when both seats have non-empty
                    // status text; lastOf picks the latest score of each side.
                    if (seatA.statusText.length() > 0
                        && seatB.statusText.length() > 0)
                    {
                        int a = GameLogic.lastOf(
                                gameState.pendingMatch.firstScores);
                        int b = GameLogic.lastOf(
                                gameState.pendingMatch.secondScores);
                        
                        titleStr = titleStr
                                + seatA.statusText
                                + "-"
                                + seatB.statusText
                                + ": "
                                + a + "-" + b;
                    }
                }

                fullTitle = titleStr + " (" + Language.getText("_to")
                           + " " + targetValue + ")";
            }
            else
            {
                fullTitle = titleStr + "("
                         + Language.getText("_limit")
                         + ": " 
                         + Props.getLimit(constraints) + ")";
            }

            int strWidth = titleFont.getStringWidth(fullTitle);
            int posX = Align.center(getWidth(), strWidth);
            titleFont.drawString(g, posX, 1, 0, fullTitle);
        }


        // Draw player name strings
        drawPlayerNames(g);   


        // Draw the cube
        if (gameState.game.getCubeLevel() != -1)
        {
            // A cube level of -1 means no cube is drawn. Owner 0 puts the cube at y 455 and others
            // at y 45; flipped swaps them.
            int cubeY;
            if (gameState.game.cubeOwner == 0)
                cubeY = 455;
            else
                cubeY = 45;

            if (flipped)
                cubeY = (cubeY == 455) ? 45 : 455;
            
            markerSprite.setVariant(3);
            markerSprite.setFrame(gameState.game.getCubeLevel());
            markerSprite.drawAt(g, 168, cubeY);
        }

        // Draw current bounds
        statusPos = getPosition(24, 487);

        GameBoard current = gameState.game.getBoard();
        String szWhite = "" + current.pipCount1;
        String szBlack = "" + current.pipCount0;

        if (gameState.getMyColor() == 1)
        {
            String tmpStr = szWhite;
            szWhite = szBlack;
            szBlack = tmpStr;
        }

        int x = 0;
        int width = 0;
        width = font.getStringWidth(szWhite);
        x = 350 - width;
        font.drawString(g, x, statusPos.x, 0, szWhite);

        width = font.getStringWidth(szBlack);
        x = 350 - width;
        font.drawString(g, x, statusPos.y, 0, szBlack);
            
        // Draw possible move selection
        drawHighlights(g);
                
        // Draw the dice point selector
        controller.paint(g);
    }



    /**
     * Handle the event of pointer pressed.
     * @param x the x-coordinate of the location where the event occurred
     * @param y the y-coordinate of the location where the event occurred
     */
    public final boolean onPointerPressed(int x, int y)
    {
        // The base view gets the tap first, and board handling runs only when it did not consume
        // it.
        if (!super.onPointerPressed(x, y))
        {
            GameState2 us = gameState.game;
            // Without game state the phase counts as 0, so taps are ignored.
            int uss = (gameState.game != null) ? us.turnPhase : 0;

            // If it's my turn and input is possible
            if (gameState.isMyTurn() && inputEnabled
                && uss != 0) {
            
                GameBoard board = gameState.game.board;
                int index = -1;
                // Vertical middle of the board
                int dy = 263 - (checkerWidth >> 1);

                // Upper bar
                if (x >= 194 && y >= 19 && y <= 43)
                    index = (!flipped) ? board.getBarCount() 
                                   : board.getPlayer();

                // Lower bar
                else if (x >= 194 && y >= 482 && y <= 506)
                    index = (!flipped) ? board.getPlayer()
                                   : board.getBarCount();

                // HOME point and START point
                else if (x >= 167 && x <= 193
                         && y >= 19 && y <= 506)
                {
                    if (y < dy)
                        index = (!flipped) ? board.getStartCount()
                                       : board.getHomeCount();
                    else
                        index = (!flipped) ? board.getHomeCount()
                                       : board.getStartCount();
                }

                // Regular point
                else
                {
                    // A tap above or below the point rows is the only path that reports the event
                    // as not consumed.
                    if (y < 43 || y > 482) {
                        return false;
                    }

                    int yy = y;
                    // When flipped, yy is forced to a y on the opposite half so the upper/lower
                    // test is mirrored, and x is mapped through board.nextPointIndex before the
                    // column is computed.
                    if (flipped) {
                        yy = (y < dy) ? 441 : 61;
                        x = board.nextPointIndex(x, getWidth());
                    }

                    // Finds the column from x in 26-pixel steps, with the left half starting at x
                    // 8 and the right half at x 197. The upper half counts up (12..17, 18..23) and
                    // the lower half counts down (11..6, 5..0), matching getCheckerPosition. Example:
                    // x 60 is step 2, giving index 14 above the middle or 9 below it; x 250 gives
                    // 20 or 3. An x beyond 353 leaves index at -1, and nothing is selected.
                    if (x <= 164)
                        index = (yy < dy) ? 12 + (x - 8) / 26 : 11 - (x - 8) / 26;
                    else if (x <= 353)
                        index = (yy < dy) ? 18 + (x - 197) / 26 : 5 - (x - 197) / 26;
                }

                // Try to select the touched point
                boolean select;
                if (index != -1)
                {
                    GameBoard selBoard = controller.game.game.board;
                    int[] moves = selBoard.usedPoints;
                    // The label lets a tap on one of the highlighted targets leave the switch with
                    // select true. In score 1 the tap starts a new selection. In score 2 a tap
                    // elsewhere first commits the move to usedPoints[0], then tries the tapped
                    // point as a fresh source and drops back to score 1 on success.
                    selection:
                    switch (controller.game.game.score)
                    {
                        case 1:
                            select = controller.isPointBlocked(index, selBoard);
                            break;

                        case 2:
                            for (int k = 0; k < moves.length; k++)
                            {
                                if (moves[k] == index)
                                {
                                    select = true;
                                    break selection;
                                }
                            }
                            controller.setSelectedPoint(moves[0]);
                            controller.game.continueMove();
                            if (controller.isPointBlocked(index, selBoard))
                            {
                                controller.game.game.setScore(1);
                                select = true;
                                break;
                            }
                            select = false;
                            break;

                        default:
                            select = false;
                            break;
                    }
                }
                else
                {
                    select = false;
                }

                // handleAction acts on the score as it stands now, so a successful re-selection
                // in score 2 is handled as a score 1 action.
                if (select)
                {
                    if (board.usedPoints != null) {
                        highlightDice(index);
                    }
                    
                    controller.setSelectedPoint(index);
                    
                    handleAction();
                }
            }
        }
        
        return true;
    }




    /**
     * Flips the board by 180 degree
     */
    final void toggleFlipped()
    {
        flipped = !flipped;

        // The dice positions and the selector depend on flipped, so both are recomputed before
        // repainting.
        updateDicePositions();
        
        controller.setSelectedPoint(controller.selectedIndex);

        repaint();
    }



    /**
     * Update positions of dice.
     */
    final void updateDicePositions()
    {
        // Without game state, diceX keeps its previous values.
        if (gameState.game == null)
        {
            return;
        }

        // Scores 6 and 7 put one die in each half, with diceX[1] based on x 138 (left) and
        // diceX[0] on x 327 (right). Otherwise both dice share one half, the left one when flipped
        // equals currentPlayer == 0. Example with checkerWidth 26: the left half gives diceX[1] 48 and
        // diceX[0] 94, and the right half gives 237 and 283.
        switch (gameState.game.score)
        {
            case 6:
            case 7:
                diceX[1] = 138 + checkerWidth - 156;
                diceX[1] += Align.center(156, 31);
                diceX[0] = 327 + checkerWidth - 156;
                diceX[0] += Align.center(156, 31);
                return;

            default:
                if (flipped == (gameState.game.currentPlayer == 0))
                {
                    diceX[1] = 138 + checkerWidth - 39 - 62 - 15;
                    diceX[0] = 138 + checkerWidth - 39 - 31;
                }
                else
                {
                    diceX[1] = 327 + checkerWidth - 39 - 62 - 15;
                    diceX[0] = 327 + checkerWidth - 39 - 31;
                }
                return;
        }
    }




    /**
     * Estimate position of a checker.
     *
     * @param index Point's index
     * 
     * @return position of checker in game field
     */
    final ScreenPoint getCheckerPosition(int index)
    {
        GameState2 state = gameState.game;
        GameBoard board = state.board;
        
        // Indices that match nothing below keep (-1, -1).
        ScreenPoint p = ScreenPoint.create(-1, -1);

        // Home and start sit in the column at x 167, one checker height inside the bottom (441) or
        // top (61) row; flipped swaps them.
        if (index == board.getHomeCount())
        {
            p.x = 167;
            p.y = (!flipped)
                    ? 441 - checkerSprite.getHeight()
                    : 61 + checkerSprite.getHeight();
            return p;
        }

        if (index == board.getStartCount())
        {
            p.x = 167;
            p.y = (!flipped)
                    ? 61 + checkerSprite.getHeight()
                    : 441 - checkerSprite.getHeight();
            return p;
        }

        // The row is chosen from the unflipped index. Points are then remapped through
        // board.gridIndex(1, ...) to find the column.
        if (index >= 0 && index <= 11) {
            p.y = (flipped) ? 61 : 441;
        }

        if (index >= 12 && index <= 23) {
            p.y = (flipped) ? 441 : 61;
        }

        if (index <= 23)
            index = (flipped) ? board.gridIndex(1, index) : index;

        // Adjust horizontal index
        if (index < 6) {
            p.x = 327 - index * 26;
        }
        else if (index >= 6 && index <= 11) {
            p.x = 138 - (index - 6) * 26;
        }
        else if (index >= 12 && index < 18) {
            p.x = 138 - (17 - index) * 26;
        }
        else if (index >= 18 && index <= 23) {
            p.x = 327 - (23 - index) * 26;
        }

        // Adjust for bar
        if (index == board.getPlayer()) {
            p.x = 327;
            p.y = (!flipped) ? 482 : 19;
        }
        else if (index == board.getBarCount()) {
            p.x = 327;
            p.y = (!flipped) ? 19 : 482;
        }

        return p;
    }




    /**
     * Highlight possible moves for specified point
     *
     * @param index Group index
     */
    final void highlightDice(final int index)
    {
        log.debug("highlightDice()...");

        GameState2 state = gameState.game;
        GameBoard board = state.board;
        
        int white_start = board.getStartCount();
        int white_home = board.getHomeCount();
        
        // Points are converted to the current player's grid, while indices above 23 are kept as
        // they are. usedPoints[0] is the source.
        int which = index;
        if (which <= 23) {
            which = board.gridIndex(gameState.game.currentPlayer, which);
        }

        int selected = board.gridIndex(gameState.game.currentPlayer,
                            board.usedPoints[0]);

        byte points[] = board.diceValues;
        byte states[] = board.diceStates;

        // Deflect home and start points, since they have own exceptional logic
        if ((which > 23 || selected > 23) && selected != white_home
                && selected != white_start)
        {
            int diff = gameState.game.board
                           .prevPointIndex(selected, which);

            // The distance reaches the sum of both dice. With doubles and a distance equal to the
            // sum, only the first die not in state 1 is highlighted; otherwise both are. Example:
            // dice 3 and 3 at distance 6 light one die, and dice 2 and 5 at distance 7 light both.
            if (diff >= points[0] + points[1])
            {
                if (points[0] == points[1]
                        && diff <= points[0] + points[1])
                {
                    if (states[0] != 1)
                    {
                        board.setDiceState(0, (byte) 2);
                        if (states[1] != 1) {
                            board.setDiceState(1, (byte) 0);
                        }
                    }
                    else
                    {
                        board.setDiceState(1, (byte) 2);
                        if (states[0] != 1) {
                            board.setDiceState(0, (byte) 0);
                        }
                    }
                }
                else
                {
                    board.setDiceState(0, (byte) 2);
                    board.setDiceState(1, (byte) 2);
                }

                repaintDiceArea();
                return;
            }

            // Highlight first suitable die, starting with the smaller one
            int first = 0;
            int last = points.length;
            int step = 1;

            if (points[1] < points[0])
            {
                last = -1;
                first = points.length - 1;
                step = -1;
            }
            for (int idx = first; idx != last; idx += step)
                if (points[idx] >= diff && states[idx] != 1)
                {
                    board.setDiceState(idx, (byte) 2);

                    int another = (idx == 0) ? 1 : 0;

                    board.setDiceState(
                            (idx == 0) ? 1 : 0,
                            (states[another] == 1) 
                            ? (byte) 1
                            : (byte) 0);

                    break;
                }
        }
        else
        {
            // The target equals the source, so every die goes back to 0 except those in state 1.
            if (selected == which)
            {

                // Restore diceState for moved point
                for (int idx = 0; idx < points.length; idx++) {
                    board.setDiceState(idx, states[idx] == 1 ? (byte) 1 : (byte) 0);
                }
            }
            else
            {
                int diff = 0;

                // For any point opposed to start, end home point
                if (selected == white_home) {
                    diff = selected - which;
                }
                else if (selected == white_start) {
                    diff = which + 1;
                }
                // Everything else -- just subtract
                else {
                    diff = Math.abs(selected - which);
                }

                if (diff >= points[0] + points[1])
                {
                    if (points[0] == points[1]
                            && diff <= points[0] + points[1])
                    {
                        if (states[0] != 1)
                        {
                            board.setDiceState(0, (byte) 2);
                            if (states[1] != 1) {
                                board.setDiceState(1, (byte) 0);
                            }
                        }
                        else
                        {
                            board.setDiceState(1, (byte) 2);
                            if (states[0] != 1) {
                                board.setDiceState(0, (byte) 0);
                            }
                        }
                    }
                    else
                    {
                        board.setDiceState(0, (byte) 2);
                        board.setDiceState(1, (byte) 2);
                    }

                    repaintDiceArea();
                    return;
                }

                // Here a die must match the distance exactly. For doubles only the first match is
                // changed and the loop stops. For other dice each die is set on its own, matching
                // ones to 2 and the rest to 0, and state 1 is kept in both cases.
                for (int i = 0; i < points.length; i++)
                {
                    if (points[i] == diff)
                    {
                        if (points[0] == points[1])
                        {
                            board.setDiceState(i, (states[i] == 1)
                                             ? (byte) 1
                                             : (byte) 2);

                            int another = (i == 0) ? 1 : 0;

                            // If the other die of a double is already highlighted, it is cleared
                            // and this die keeps the highlight. If this die is in state 1, the
                            // other die takes the highlight instead.
                            if (states[another] != 1
                                    && states[another] == 2)
                            {
                                board.setDiceState(another, (byte) 0);
                                break;
                            }

                            if (states[i] == 1) {
                                board.setDiceState(another, (byte) 2);
                            }

                            break;
                        }

                        board.setDiceState(i, (states[i] == 1)
                                         ? (byte) 1
                                         : (byte) 2);
                    }
                    else
                    {
                        board.setDiceState(
                                i,
                                (states[i] == 1)
                                ? (byte) 1
                                : (byte) 0);
                    }
                }
            }
        }

        repaintDiceArea();
    }





    /**
     * Procedure used by paint method already
     */
    private void drawHighlights(final Graphics g)
    {
        GameState2 state = gameState.game;
        GameBoard board = state.board;
        
        int[] pp = board.usedPoints;

        // Targets are marked only in score 2.
        if (gameState.game.score == 2 && pp != null)
        {
            for (int p = 0; p < pp.length; p++)
            {
                int index = pp[p];

                // Don't highlight start & home points
                if (index == board.getHomeCount()
                        || index == board.getStartCount()) {
                    continue;
                }

                // Reflect bar and player indices if flipped
                int resIndex = index;
                // Flipped swaps the two bar indices so each outline lands at the opposite edge.
                if (index == board.getPlayer()
                        || index == board.getBarCount()) {
                    if (flipped) {
                        resIndex = (index == board.getBarCount())
                                ? board.getPlayer()
                                : board.getBarCount();
                    }
                }

                if (resIndex == board.getPlayer())
                {
                    g.setColor(0x00FFFFFF);
                    g.drawRect(194, 482, 158, 24);
                }
                else if (resIndex == board.getBarCount())
                {
                    g.setColor(0x00FFFFFF);
                    g.drawRect(194, 19, 158, 24);
                }
                else
                {
                    // Other points
                    ScreenPoint tp = getCheckerPosition(index);

                    // Adjust index value if flipped
                    if (flipped) {
                        index = 23 - index;
                    }

                    if (index <= 23 && index >= 12)
                    {
                        checkerSprite.setVariant(0);
                        tp.y = 49;
                    }
                    else if (index >= 0 && index <= 11)
                    {
                        checkerSprite.setVariant(1);
                        tp.y = 464;
                    }

                    checkerSprite.setFrame(4);
                    checkerSprite.drawAt(g, tp.x, tp.y);
                }
            }
        }
    }



    /**
     * Draws player's names.
     * The orientation is considered here.
     */
    private void drawPlayerNames(Graphics g) {

        byte color = gameState.getMyColor();
        // statusPos.y is my line and statusPos.x is the opponent's. Both names start at x 30, with
        // the seat marker at x 16.
        statusPos = getPosition(24, 487);
        final int gapX = 30;

        // My player
        if (color == 0 || color == 1)
        {
            Rect rect = new Rect(gapX, statusPos.y, 158, 24);
            if (Clipping.isVisible(g, rect))
            {
                Point p = gameState.game.getPlayerByColor(color);
                TableSeat seat = gameState.getSeat(p.index);
                String name = seat.statusText;

                // Draw the name
                font.drawString(g, gapX, statusPos.y, 0, name);

                // Draw marker if any
                if (name.length() > 0 && p.index != gameState.myPlace) {
                    int my = statusPos.y + Align.center(7, font.getHeight());
                    drawPlayerMarker(seat, g, 16, my);
                }
                    
                drawPlayerLabel(g, seat, gapX, statusPos.y);

                // In a started game, a queued seat gets a yellow outline at x 7, using the
                // same line swap from getPosition(19, 482).
                if (gameState.game.gameStarted && seat.isQueued) {
                    ScreenPoint pCheck = getPosition(19, 482);
                    g.setColor(0x00FFFF00);
                    g.drawRect(7, pCheck.y, 158, 24);
                }
            }
        }

        // Opponent's name
        color = (byte) (1 - gameState.getMyColor());
        if (color == 0 || color == 1) {
            final int startX = gapX;

            Rect rect = new Rect(startX, statusPos.x, 158, 24);
            if (Clipping.isVisible(g, rect))
            {
                Point p = gameState.game.getPlayerByColor(color);
                TableSeat seat = gameState.getSeat(p.index);
                String name = seat.statusText;

                font.drawString(g, startX, statusPos.x, 0, name);

                // Draw marker if any
                if (name.length() > 0 && p.index != gameState.myPlace) {
                    int my = statusPos.x + Align.center(7, font.getHeight());
                    drawPlayerMarker(seat, g, 16, my);
                }
                drawPlayerLabel(g, seat, startX, statusPos.x);
                
                if (gameState.game.gameStarted && seat.isQueued)
                {
                    ScreenPoint pCheck = getPosition(19, 482);
                    g.setColor(0x00FFFF00);
                    g.drawRect(7, pCheck.x, 158, 24);
                }
            }
        }
    }




    /**
     * Write opponent's label
     *
     * @param g graphics to write on
     * @param seat seat structure to write for
     * @param x left x coordinate
     * @param y y coordinate of the name line
     */
    private static void drawPlayerLabel(Graphics g, TableSeat seat, int x, int y)
    {
        String name = seat.waitingText;

        if (name == null) {
            return;
        }

        // Define Y
        int angle = 0;
        int pieceY = y + titleFont.getHeight();
        
        // The 487 and 24 tests match the y values from getPosition(24, 487), so the label
        // placement here must follow if those change. On the bottom line the label sits above the
        // name with variant 1. Otherwise it sits below the name with variant 0, and on the top
        // line its text is 2 pixels lower.
        if (y == 487)
        {
            angle = 1;
            pieceY = y - pieceSprite.getHeight();
        }
            
        // Draw frame
        pieceSprite.setVariant(angle);
        pieceSprite.drawAt(g, x, pieceY);

        int strY = 0;

        if (y == 24) {
            strY = 2;
        }

        smallFont.drawString(g, 
                             x + Align.center(pieceSprite.getWidth(),
                                                    smallFont.getStringWidth(name)),
                             pieceY + strY + Align.center(pieceSprite.getHeight(),
                                                          smallFont.getHeight()),
                             0, name);
    }







    /**
     * Show seat state flag
     */
    private static void drawPlayerMarker(TableSeat seat, Graphics g, int x, int y)
    {
        int state = seat.getSpectatorStatus();

        // State 1, and values of 0 or below, draw nothing. State 2 draws a yellow 7 by 7 square
        // and state 3 a red one.
        if (state == 1) {
            // Don't draw anything
            return;
        }

        if (state > 0)
        {
            switch (state)
            {
                case 2:
                    g.setColor(0x00FFFF00);
                    break;

                case 3:
                    g.setColor(0x00FF0000);
                    break;

                default:
                    break;
            }

            g.fillRect(x, y, 7, 7);
        }
    }




    /**
     * Display the progress of each player
     * on timed game
     */
    private void drawTimeProgress(Graphics g)
    {
        // With the game started, each color gets a time bar and its remaining clock. Otherwise
        // only the bar is drawn, and it is skipped when timerFMs is 0. Color 0 is at the bottom
        // unless flipped.
        if (gameState.game.gameStarted)
        {
            for (byte t = 0; t < 2; t++)
            {
                Rect clipRect = getTimeBarRect(t);

                // Draw only when visible
                if (!Clipping.isVisible(g, clipRect)) {
                    continue;
                }

                g.setColor(0x00FF0000);

                Point p = gameState.game.getPlayerByColor(t);
                TableSeat seat = gameState.getSeat(p.index);

                // The casts apply before the division. The long product is narrowed to int and
                // then divided by the time limit, so the bar is 153 pixels long when the timer
                // equals the limit. Example: 30000 of 60000 ms gives 4590000 / 60000 = 76 pixels.
                int lapX = gameState.moveTime > 0 ? (int) (seat.timerDMs * 153L) / (int) gameState.moveTime : 0;

                int lapY = t;
                
                // Adjust y for flipped dice
                if (flipped) {
                    lapY = (1 - lapY);
                }

                // Bars are 4 pixels high at y 501 (bottom) or 38 (top), inside the rectangles from
                // getTimeBarRect, so clipping by those rectangles keeps them.
                lapY = (lapY == 0) ? 501 : 38;

                // Draw portion remaining
                g.fillRect(9, lapY, lapX, 4);

                // Draw total time remaining
                long totalClock = seat.timerEMs;
                // Converts milliseconds to h:mm:ss, leaving the hours out when they are zero.
                // Example: 3725000 ms is 3725 s or 62 whole minutes, so 1 hour, 2 minutes and 5
                // seconds, shown as "1:02:05". 125000 ms gives "02:05". Minutes and seconds are
                // zero-padded below; hours are not.
                totalClock /= 1000L;
                long totalMinutes = totalClock / 60L;
                int hours = (int) (totalMinutes / 60L);
                long seconds = totalClock - totalMinutes * 60L;
                long minutes = totalMinutes - hours * 60;

                String strHours = (hours == 0) ? "" : hours + ":";
                String strMin = minutes + "";
            
                if (strMin.length() == 1) {
                    strMin = "0" + strMin;
                }

                String strSec = seconds + "";
                
                if (strSec.length() == 1) {
                    strSec = "0" + strSec;
                }

                String strTime = strHours + strMin + ":" + strSec;

                final int gapX = 4;
                // The clock is right-aligned 4 pixels left of x 167, on the name line of the same
                // edge.
                int gapY = (lapY == 38) ? 24 : 487;
                font.drawString(g, 
                    167 - font.getStringWidth(strTime) - gapX, 
                    gapY, 
                    0, strTime);
            }
        }

        // Progress of timed dice on non-tourney game
        else if (gameState.myPlayer != null)
        {
            for (byte t = 0; t < 2; t++)
            {
                Rect clipRect = getTimeBarRect(t);

                // Draw only when visible
                if (!Clipping.isVisible(g, clipRect)) {
                    continue;
                }

                Point p = gameState.game.getPlayerByColor(t);
                TableSeat seat = gameState.getSeat(p.index);

                // Don't draw if 0ms left
                if (seat.timerFMs == 0L) {
                    continue;
                }

                int lapY = t;
                
                // Adjust y for flipped dice
                if (flipped) {
                       lapY = (1 - lapY);
                }

                lapY = (lapY == 0) ? 501 : 38;
                
                g.setColor(0x00FF0000);

                // Uses the same 153-pixel scale as the pending-answer case, but against maxValue.
                // gameState must be a Table here, or the cast throws ClassCastException.
                int lapX = gameState.maxValue > 0 ? (int) (seat.timerFMs * 153L) / (int) ((Table) gameState).maxValue : 0;
                g.fillRect(9, lapY, lapX, 4);
            }
        }
    }




    /**
     * Get coordinates of the two name lines.
     * According to <code>flipped</code> flag and player's color,
     * the coordinates are swapped.
     */
    private ScreenPoint getPosition(int lockX, int lockY)
    {
        // Returns the two name-line y values in x and y. They are swapped when flipped, and
        // swapped again for color 1, in a game or not. Example: getPosition(24, 487)
        // for color 0 unflipped gives x 24 and y 487, so my line is at the bottom.
        ScreenPoint p = new ScreenPoint();

        // WHITE color (also without a place)
        if (gameState.getMyColor() == 0) {
            if (flipped)
            {
                p.x = lockY;
                p.y = lockX;
            }
            else {
                p.x = lockX;
                p.y = lockY;
            }
        }

        // Now take color into account
        else if (flipped) {
                p.x = lockX;
                p.y = lockY;
        }
        else {
            p.x = lockY;
            p.y = lockX;
        }

        return p;
    }


    


    /**
     * Request paint of dice area only
     */
    public final void repaintDiceArea()
    {
        // Uses the same rectangle that drawGameState uses for the dice row.
        setDirtyRect(0, 248, getWidth(), 31);
    }



    /**
     * Get coordinates of rectangle that is used as a clip area
     * when painting the time bar of a color.
     */
    public final Rect getTimeBarRect(int color)
    {
        // Color 0 is the bottom row unless flipped. The rectangle is the same 158 by 24 area as the
        // name line at x 7.
        if (flipped) {
            color = (1 - color);
        }
        
        int y = (color == 0) ? 482 : 19;

        return new Rect(7, y, 158, 24);
    }




    /**
     * Static, shared by every view, and loaded once in setGameState.
     */
    private static Sprite backgroundSprite;
    

    /**
     * Sprite for board resources
     */
    static Sprite checkerSprite;

    
    /**
     * Sprite for various symbols
     */
    private static Sprite markerSprite;

}
