package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** A whole game against the bot, per game type: the user's side picks its moves with the bot's chooser. */
public class BotGameTest {
    static GameLogic play(int item) throws Exception {
        Emulator.start();
        Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "animation", true, true); // true = no slide animation
        Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "confirmmove", false, true);
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", true, true);
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", true, true);
        GameLogic old = (GameLogic) TableManager.getCurrentTable();
        SavedGamesTest.menu(item);
        GameLogic logic = SavedGamesTest.waitForMyTurn(old);
        java.lang.reflect.Field lastMoveTime = GameLogic.class.getDeclaredField("lastMoveTime");
        lastMoveTime.setAccessible(true);
        int turns = 0;
        for (long end = System.currentTimeMillis() + 240000; logic.game.score != 0; Thread.sleep(5)) {
            assertTrue("the game ends in time (state " + logic.game.score + ")", System.currentTimeMillis() < end);
            synchronized (UiLock.getLock()) {
                GameState2 g = logic.game;
                lastMoveTime.setLong(logic, 0L);
                if (g.score == 14) logic.sendMove(8, null, (short) -1); // the user takes the bot's double
                if (g.score != 1 || g.turnPhase != 1 || g.currentPlayer != 0) continue;
                MoveChain mc = (MoveChain) g.moveGenerator.moves.elementAt(g.moveGenerator.chooseMove(g));
                for (int i = 0; mc.hasMove(i); i++) { // the steps as the cursor and fire would play them
                    logic.selectChecker2(mc.getFrom(i));
                    ((GameView) logic.view).controller.setSelectedPoint(mc.getTo(i));
                    logic.continueMove();
                }
                turns++;
            }
        }
        GameBoard b = logic.game.board;
        assertNotNull("a winner", logic.match);
        Point winner = (Point) logic.match.getFirst();
        assertEquals("the winner bore off all 15", 15, b.checkers[b.getPlayer() + winner.side] & 0xf);
        assertTrue("the user played turns", turns > 3);
        int points = logic.match.getScore();
        assertTrue("points " + points, points >= 1 && points <= (logic.gameType == 2 ? 3 : 2));
        assertNotNull("the result shows", Emulator.waitWindow(802, 3000));
        synchronized (UiLock.getLock()) {
            WindowManager.closeWindow(802, true);
            WindowManager.closeWindow(TableManager.getCurrentTableCode(), true);
        }
        Thread.sleep(400);
        return logic;
    }

    @Test
    public void backgammonAgainstTheBotPlaysToTheEnd() throws Exception {
        assertEquals(2, play(201).gameType);
    }

    @Test
    public void longNardyAgainstTheBotPlaysToTheEnd() throws Exception {
        assertEquals(1, play(202).gameType);
    }
}
