/*
 * Runs a bot game, saves it and loads it back, then checks that the loaded game matches the saved
 * one. It opens menu item 201 and waits until the current table's game has score 1 or 8, then
 * records that game's checkers, dice, current player and score. Next it shows window 131 and
 * presses FIRE, closes the table by its code, reopens 131 through the menu and presses FIRE again.
 * It then waits for a GameLogic other than the first one and compares it with what was recorded.
 * Each UI call is made while holding UiLock's lock.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class SavedGamesTest {
    /**
     * Tries up to 200 times with 50 ms sleeps, about ten seconds in all. The first check runs at
     * once because the sleep sits in the update clause. Passing the previous logic as old skips
     * the table that is already open.
     */
    static GameLogic waitForMyTurn(GameLogic old) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            GameLogic logic = (GameLogic) TableManager.getCurrentTable();
            if (logic != null && logic != old && logic.game != null && (logic.game.score == 1 || logic.game.score == 8))
                return logic;
        }
        throw new AssertionError("no turn for the user");
    }

    static void menu(int item) {
        synchronized (UiLock.getLock()) {
            ExitPrompt.openItem((ClientProxy) WindowManager.getWindowFactory(), item);
        }
    }

    @Test
    public void botGameSavedToASlotLoadsToTheSamePosition() throws Exception {
        Emulator.start();
        menu(201);
        GameLogic logic = waitForMyTurn(null);
        GameState2 g = logic.game;
        // Cloned, so later moves on the live board cannot change the expected arrays.
        byte[] board = g.getBoard().getCheckers().clone();
        byte[] dice = g.getBoard().getDiceValues().clone();
        int player = g.currentPlayer, state = g.score;
        synchronized (UiLock.getLock()) {
            WindowManager.showWindow(WindowManager.createAndShow(131), true, WindowManager.MARGIN_SMALL, true);
        }
        Emulator.waitWindow(131, 2000);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(300);
        assertNull("saving closes the menu", WindowManager.getWindow(131));
        int code = TableManager.getCurrentTableCode();
        synchronized (UiLock.getLock()) {
            WindowManager.closeWindow(code, true);
        }
        Thread.sleep(400);
        menu(131);
        GalleryScreen load = Emulator.waitWindow(131, 2000);
        assertNotNull(load);
        Emulator.key(Emulator.FIRE);
        GameLogic loaded = waitForMyTurn(logic);
        assertTrue("a saved bot game loads as a bot game", loaded.isBotGame());
        assertEquals(2, loaded.gameType);
        assertArrayEquals(board, loaded.game.getBoard().getCheckers());
        assertEquals(player, loaded.game.currentPlayer);
        // Dice are compared only when the saved score was 1; after score 8 they are left
        // unchecked.
        if (state == 1) assertArrayEquals(dice, loaded.game.getBoard().getDiceValues());
    }
}
