package unnamed;

/**
 * Test helper: one player of an online game, driven through the game screen's own keys and
 * dialogs, the bot engine choosing the moves. main = the second player (its own JVM):
 * args port, tableId, login; prints "RESULT winner points cube".
 */
public final class OnlinePlayer {
    public static void main(String[] args) throws Exception {
        System.setProperty("server-port", args[0]);
        Emulator.signInAt(args[2]);
        settings();
        GameLogic g = enter(new Integer(args[1]), '2');
        System.out.println("RESULT " + play(g, -1, -1));
        System.exit(0);
    }

    /** Manual rolls and moves, no animation (read when a table opens). */
    static void settings() {
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "autoroll", false, true);
        Settings.putBoolean(PrefKeys.GAME_PREFS, "1.0.0", "automove", false, true);
        Settings.putBoolean(Settings.COMMON_PREFS, "1.0.0", "animation", true, true);
    }

    /** Enters the table (null: the one just created), sits down with the key and says ready. */
    static GameLogic enter(Integer tableId, int sitKey) throws Exception {
        if (tableId != null) GameHistory.enterTable(tableId, "", null, true, null);
        GameLogic g = null;
        for (int i = 0; i < 100 && (g == null || !WindowManager.isTopWindow(g.view)); i++, Thread.sleep(100))
            synchronized (UiLock.getLock()) {
                g = (GameLogic) TableManager.getCurrentTable();
            }
        Thread.sleep(500);
        Emulator.key(sitKey);
        for (int i = 0; i < 100 && g.myPlace == -1; i++) Thread.sleep(50);
        Thread.sleep(300);
        Emulator.key('1'); // ready
        return g;
    }

    /**
     * Plays until the game is over: rolls, moves the bot's choice step by step with the cursor and
     * FIRE, confirms; answers every question with yes. After doubleAt own moves it doubles at its next
     * roll, after resignAt it resigns. Returns "winner points cube".
     */
    static String play(GameLogic g, int doubleAt, int resignAt) throws Exception {
        int turns = 0, cube = 1;
        long since = 0;
        MoveChain chain = null;
        boolean resigned = false;
        for (long end = System.currentTimeMillis() + 240000; System.currentTimeMillis() < end; Thread.sleep(150)) {
            synchronized (UiLock.getLock()) {
                if (TableManager.getCurrentTable() instanceof GameLogic) g = (GameLogic) TableManager.getCurrentTable(); // re-entered
                GameState2 s = g.game;
                if (g.match != null && g.match.first != null)
                    return g.match.first.name + " " + g.match.score + " " + cube;
                if (g.isGameStarted()) cube = s.getCubeValue();
                if (!WindowManager.isTopWindow(g.view)) { // a question or notice: yes / OK
                    if (since == 0) since = System.currentTimeMillis();
                    else if (System.currentTimeMillis() - since > 600) {
                        Emulator.key(Emulator.SOFT_LEFT);
                        since = 0;
                    }
                    continue;
                }
                since = 0;
                if (resigned || !g.isGameStarted() || !g.isMyTurn()) continue;
                if (s.score != 1 && s.score != 2) chain = null;
                if (s.score == 8 && s.turnPhase == 1) {
                    Emulator.key(doubleAt >= 0 && turns >= doubleAt ? '1' : '3');
                    if (turns >= doubleAt) doubleAt = -1;
                } else if (s.score == 15) {
                    Emulator.key('1');
                } else if ((s.score == 1 && s.turnPhase == 1) || s.score == 2) {
                    if (chain == null && resignAt >= 0 && turns >= resignAt) {
                        ((GameView) g.view).showCapitulateDialog("_capitulateconf", 2100, 2400);
                        resigned = true;
                        continue;
                    }
                    if (chain == null) {
                        chain = (MoveChain) s.moveGenerator.moves.elementAt(s.moveGenerator.chooseMove(s));
                        turns++;
                    }
                    GameView v = (GameView) g.view;
                    v.controller.setSelectedPoint(s.score == 1 ? chain.getFrom(s.historyIndex) : chain.getTo(s.historyIndex));
                    Emulator.key('5');
                }
            }
        }
        throw new IllegalStateException("the game did not end");
    }
}
