/*
 * Plays whole local games through GameLogic in the emulator with the UI lock held around each
 * step. start writes the settings, puts a Random that returns forced die faces into Utils, closes
 * the previous table and opens a game from the main menu. playSteps polls until the user may move,
 * then plays the chain the bot's chooser picks by selecting checkers and points as the cursor
 * would; tick clears lastMoveTime so moves are not held back by the delay. The tests then check
 * game endings, resigning, the flipped cursor, a mid-turn save and the clock drawing.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Whole local games through GameLogic (the user's side picks its moves with the bot's chooser and plays them
 * as cursor + fire would), and the GameLogic slips.
 */
public class BotGameTest {
    /** Opens a new local game from the main menu (the first dice forced to faces, if given) and waits for the user's turn. */
    static GameLogic start(int item, final int... faces) throws Exception {
        Emulator.start();
        Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "animation", true, true); // true = no slide animation
        Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "confirmmove", false, true);
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", true, true);
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", true, true);
        // Reflection swaps the private static random source so dice can be forced.
        java.lang.reflect.Field f = Utils.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(null, new java.util.Random() {
            int n;
            public int nextInt() {
                // Returns each forced face minus one in order, so faces 5, 2 yield 4 then 1; after
                // that the ordinary random values follow.
                return n < faces.length ? faces[n++] - 1 : super.nextInt();
            }
        });
        // The table open before the new game is passed to waitForMyTurn, which is given it
        // alongside the new one.
        GameLogic old = (GameLogic) TableManager.getCurrentTable();
        close();
        SavedGamesTest.menu(item);
        return SavedGamesTest.waitForMyTurn(old);
    }

    static void close() throws Exception {
        synchronized (UiLock.getLock()) {
            // Window 802 is the one the resign tests wait for as the shown result; it and any
            // table window are closed, and the sleep gives the tick thread time to finish the
            // slide-outs.
            WindowManager.closeWindow(802, true);
            if (TableManager.getCurrentTable() != null) WindowManager.closeWindow(TableManager.getCurrentTableCode(), true);
        }
        Thread.sleep(400);
    }

    /** Ticks the game (no dice delay) until the user may move, and plays up to n steps of the chosen chain. */
    static void playSteps(GameLogic logic, int n) throws Exception {
        // Up to 2000 polls 5 ms apart; the lock is released between polls so the tick thread can
        // run.
        for (int i = 0; i < 2000; i++, Thread.sleep(5)) {
            synchronized (UiLock.getLock()) {
                GameState2 g = logic.game;
                // Score 1 with turn phase 1 on the user's turn is where moves are played; score 0
                // means the game is over.
                if (g.score == 1 && g.turnPhase == 1 && logic.isMyTurn()) {
                    assertTrue("moves are prepared for the turn", g.diceCount > 0 && g.moveGenerator.moves.size() > 0);
                    MoveChain mc = (MoveChain) g.moveGenerator.moves.elementAt(g.moveGenerator.chooseMove(g));
                    // n = 0 only waits for the turn; the loop also stops where the chosen chain
                    // ends.
                    for (int s = 0; s < n && mc.hasMove(s); s++) {
                        logic.selectChecker(mc.getFrom(s));
                        ((GameView) logic.view).controller.setSelectedPoint(mc.getTo(s));
                        logic.continueMove();
                    }
                    return;
                }
                if (g.score == 0) return;
                tick(logic);
            }
        }
        // Reached only when 2000 polls never found a playable turn or a finished game.
        fail("stalls in state " + logic.game.score);
    }

    static void tick(GameLogic logic) throws Exception {
        java.lang.reflect.Field f = GameLogic.class.getDeclaredField("lastMoveTime");
        f.setAccessible(true);
        // With lastMoveTime at 0, gameUpdate acts at once instead of waiting.
        f.setLong(logic, 0L);
        if (logic.game.score == 14) { // the user takes the bot's double (command 1600); its question, if the canvas showed it, goes
            logic.hideDialogs();
            logic.sendMove(8, null, (short) -1);
        } else logic.gameUpdate(50);
    }

    static void playToEnd(GameLogic logic) throws Exception {
        // Each pass plays one user turn; the bot's turns are carried out by the ticks inside
        // playSteps, and 400 turns is the limit.
        for (int turns = 0; logic.game.score != 0; turns++) {
            assertTrue("the game ends in time", turns < 400);
            playSteps(logic, 4);
        }
        GameBoard b = logic.game.board;
        assertNotNull("a winner", logic.match);
        Point winner = (Point) logic.match.getFirst();
        // The low four bits of the winner's slot hold the count of borne-off checkers.
        assertEquals("the winner bore off all 15", 15, b.checkers[b.getPlayer() + winner.side] & 0xf);
        int points = logic.match.getScore();
        // gameType 2 allows up to 3 points, the other types up to 2.
        assertTrue("points " + points, points >= 1 && points <= (logic.gameType == 2 ? 3 : 2));
    }

    @Test
    public void backgammonAgainstTheBotPlaysToTheEnd() throws Exception {
        GameLogic logic = start(201);
        assertEquals(2, logic.gameType);
        playToEnd(logic);
    }

    @Test
    public void longNardyAgainstTheBotWhoWinsTheOpeningPlaysToTheEnd() throws Exception {
        GameLogic logic = start(202, 2, 5);
        assertEquals(1, logic.gameType);
        // Slot 11 starts with 15 checkers in its low bits, so fewer means the bot has already
        // moved from there.
        assertTrue("the bot won the opening roll and moved from its head", (logic.game.board.checkers[11] & 0xf) < 15);
        playToEnd(logic);
    }

    @Test
    public void hotSeatLongNardyPlaysToTheEnd() throws Exception {
        GameLogic logic = start(302);
        assertTrue(logic.isHotSeat());
        playToEnd(logic);
    }

    @Test
    public void resignOfflineEndsTheGame() throws Exception {
        GameLogic logic = start(201);
        synchronized (UiLock.getLock()) {
            logic.sendMove(9, null, (short) -1); // command 2100, the capitulation confirmed
        }
        assertNotNull("the result shows", Emulator.waitWindow(802, 3000));
        // Side 1 is the bot, so after the user resigns it is the winner with one point.
        assertEquals("the bot wins", 1, ((Point) logic.match.getFirst()).side);
        assertEquals(1, logic.match.getScore());
    }

    @Test
    public void onAFlippedBoardUpAndDownLeadOppositeWaysFromALiftedChecker() throws Exception {
        GameLogic logic = start(201, 5, 2); // the user opens
        synchronized (UiLock.getLock()) {
            GameState2 g = logic.game;
            byte[] c = g.board.checkers;
            java.util.Arrays.fill(c, (byte) 0);
            c[4] = 1; c[1] = 1; c[26] = 13; c[23] = (byte) 0x8F; // bearing off: 4 reaches 2 and the tray 26
            // The move generator is refreshed from the hand-built board so diceCount matches the
            // new position.
            g.moveGenerator.snapshotBoard(g);
            g.diceCount = g.moveGenerator.scoreMove(g, -1);
            logic.selectChecker(4);
            CheckerMoveView cursor = ((GameView) logic.view).controller;
            ((GameView) logic.view).toggleFlipped(); // key 7
            cursor.setSelectedPoint(2);
            cursor.moveSelection(0, -1); // Up
            assertEquals("Up reaches the tray", 26, cursor.selectedIndex);
            cursor.setSelectedPoint(2);
            cursor.moveSelection(2, -1); // Down
            assertTrue("Down goes the other way", cursor.selectedIndex != 26);
        }
    }

    @Test
    public void theDoubleAndRollButtonsGoWithTheGameThatEnds() throws Exception {
        GameLogic logic = start(201, 5, 2); // the user opens
        synchronized (UiLock.getLock()) {
            // With auto-roll off, the game stops where the Double and Roll buttons are offered.
            logic.toggleAutoRoll(false);
        }
        playSteps(logic, 4);
        // Ticks until state 8 with turn phase 1, where those buttons show.
        for (int i = 0; i < 2000 && !(logic.game.score == 8 && logic.game.turnPhase == 1); i++, Thread.sleep(5))
            synchronized (UiLock.getLock()) {
                tick(logic);
            }
        synchronized (UiLock.getLock()) {
            logic.sendMove(9, null, (short) -1); // resigns while Double / Roll show
        }
        assertNotNull("the result shows", Emulator.waitWindow(802, 3000));
        // After the game ends, key 3 must no longer act as Roll.
        assertFalse("no Roll button on key 3", ((GameView) logic.view).pressActionKey('3'));
    }

    @Test
    public void aGameSavedMidTurnLoadsAndTheTurnCanBePlayed() throws Exception {
        GameLogic logic = start(201);
        byte[] before = null, saved = null;
        while (saved == null) {
            playSteps(logic, 0);
            synchronized (UiLock.getLock()) {
                // A turn with fewer than two dice to play is finished and skipped, so the save
                // always happens partway through a turn.
                if (logic.game.diceCount < 2) {
                    playSteps(logic, 4);
                    continue;
                }
                // The board at the start of the turn, before the first step is played.
                before = logic.game.board.checkers.clone();
                playSteps(logic, 1);
                // After one step the history holds exactly one move.
                assertEquals(1, logic.game.historyIndex);
                saved = logic.saveState();
            }
        }
        close();
        TableParams params = new TableParams();
        params.load(saved);
        synchronized (UiLock.getLock()) {
            ((ClientProxy) WindowManager.getWindowFactory()).loadGame(1, params);
        }
        GameLogic loaded = SavedGamesTest.waitForMyTurn(logic);
        // Loading takes the half-played step back, so the board is the one from before the turn.
        assertArrayEquals("the half-played turn is taken back", before, loaded.game.board.checkers);
        playSteps(loaded, 4);
        // After the whole turn is played, the current player is 1.
        assertEquals("the turn is done", 1, loaded.game.currentPlayer);
    }

    @Test
    public void aZeroMoveLimitDrawsTheClockBarsWithoutError() throws Exception {
        GameLogic logic = start(201);
        java.lang.reflect.Method draw = GameView.class.getDeclaredMethod("drawTimeProgress", javax.microedition.lcdui.Graphics.class);
        draw.setAccessible(true);
        synchronized (UiLock.getLock()) {
            // Zero move limits with 5000 ms seat timers put the clock bars' limit at 0.
            logic.moveTime = logic.maxValue = 0;
            for (int i = 0; i < logic.seats.size(); i++)
                ((TableSeat) logic.seats.elementAt(i)).timerDMs = ((TableSeat) logic.seats.elementAt(i)).timerFMs = 5000;
            // gameStarted flips after each draw, so the bars are drawn once in each state and the
            // flag ends as it began.
            for (int i = 0; i < 2; i++, logic.game.gameStarted = !logic.game.gameStarted)
                draw.invoke(logic.view, javax.microedition.lcdui.Image.createImage(360, 640).getGraphics());
        }
    }
}
