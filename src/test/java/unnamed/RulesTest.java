package unnamed;

import static org.junit.Assert.*;
import java.util.Vector;
import org.junit.Test;

/** Rules slips on concrete boards (slot:byte, low 4 bits = count, 0x80 = colour 1), colour 0 to move unless said; each failed on the first commit. */
public class RulesTest {
    static final Loggable LOG = new Loggable() {
        public void debug(String s) {} public void error(String s) {} public void info(String s) {}
        public void log(String s) {} public void logError(String s) {}
    };

    /** A game of type 2 (backgammon, 28 slots) or 1 (long nardy, 26), the board set from slot/value pairs, the dice thrown and prepared. */
    static GameState2 turn(int type, int[] slots, int d0, int d1) {
        return turn(type, 0, slots, d0, d1);
    }

    static GameState2 turn(int type, int player, int[] slots, int d0, int d1) {
        StateCodec codec = type == 2 ? new DefaultStateCodec(null, LOG) : new StateFactory(null, LOG);
        GameState2 g = (GameState2) codec.wrap(new byte[] {0, 1, 0, 0, 0});
        byte[] c = g.board.checkers;
        for (int i = 0; i < c.length; i++) c[i] = 0;
        for (int i = 0; i < slots.length; i += 2) c[slots[i]] = (byte) slots[i + 1];
        g.currentPlayer = (byte) player;
        g.board.diceValues[0] = (byte) d0;
        g.board.diceValues[1] = (byte) d1;
        codec.initialize(g);
        return g;
    }

    /** Picks the checker on p as the user's first step does (state 1, then 2 = lifted); returns the point and its destinations. */
    static int[] pick(GameState2 g, int p) {
        g.setScore(1);
        g.moveGenerator.scoreMove(g, p);
        g.board.liftChecker(p);
        g.setScore(2);
        return g.board.usedPoints;
    }

    @Test
    public void aForcedBearOffWithTheLargerDieGreysTheSmallerDie() {
        // checkers on 3 and 1, the points 2 and 0 closed: only 3 -> off with the 6 is playable
        int[] bg = {3, 1, 1, 1, 26, 13, 2, 0x82, 0, 0x82, 20, 0x8B};
        int[] nardy = {3, 1, 1, 1, 24, 13, 2, 0x81, 0, 0x81, 12, 0x8D};
        for (int n = 0; n < 4; n++) {
            int six = n % 2;
            GameState2 g = turn(n < 2 ? 2 : 1, n < 2 ? bg : nardy, six == 0 ? 6 : 1, six == 0 ? 1 : 6);
            assertEquals("one step", 1, g.diceCount);
            assertEquals("type " + (n < 2 ? 2 : 1) + ": the 6 stays live", 0, g.board.diceStates[six]);
            assertEquals("type " + (n < 2 ? 2 : 1) + ": the 1 is greyed", 1, g.board.diceStates[1 - six]);
        }
    }

    @Test
    public void positionsWithTheSameCrc16AreBothKept() {
        // 3->2 4->0 and 19->15 1->0 end in distinct boards with the same crc16
        GameState2 g = turn(2, new int[] {0, 7, 1, 1, 2, 2, 3, 3, 4, 1, 19, 1,
                5, 0x81, 7, 0x81, 8, 0x81, 17, 0x81, 20, 0x84, 21, 0x81, 22, 0x86}, 4, 1);
        byte[] a = g.board.checkers.clone(), b = a.clone();
        a[0]++; a[2]++; a[3]--; a[4]--;
        b[0]++; b[1]--; b[15]++; b[19]--;
        assertEquals(LoginRequest.crc16(a), LoginRequest.crc16(b));
        boolean hasA = false, hasB = false;
        Vector moves = g.moveGenerator.moves;
        for (int i = 0; i < moves.size(); i++) {
            MoveChain mc = (MoveChain) moves.elementAt(i);
            byte[] c = g.board.checkers.clone();
            for (int s = 0; mc.hasMove(s); s++) g.board.canMove(c, mc.getFrom(s), mc.getTo(s), (byte) 0);
            hasA |= java.util.Arrays.equals(a, c);
            hasB |= java.util.Arrays.equals(b, c);
        }
        assertTrue("3-2 4-0 kept", hasA);
        assertTrue("19-15 1-0 kept", hasB);
    }

    @Test
    public void aCheckerThatCannotUseBothDiceCannotBePicked() {
        // dice 2-4: 2->0 leaves the 4 unplayable (12 is closed, no bear-off with 16 out); 16->14->10 uses both
        GameState2 g = turn(2, new int[] {0, 5, 1, 5, 2, 4, 16, 1, 12, 0x82, 23, 0x8D}, 2, 4);
        assertEquals(2, g.diceCount);
        MoveGenerator mg = g.moveGenerator;
        mg.scoreMove(g, 2); // as picking the checker on 2 does
        assertEquals("no destination from 2", 1, mg.collectDestinations(mg.lastMoveList(), 2).length);
        mg.scoreMove(g, 16);
        int[] to = mg.collectDestinations(mg.lastMoveList(), 16);
        assertEquals("16 reaches 14 and 10", 3, to.length);
        assertEquals(10, to[2]);
    }

    @Test
    public void bothDiceArePlayedWhenOneStepReachesTheSamePosition() {
        // 2 -> off in one step (the 6) ends where 2 -> 1 -> off does; the 1 must still be played
        GameState2 g = turn(2, new int[] {1, 5, 2, 1, 26, 9, 0, 0x85, 7, 0x81, 8, 0x81, 10, 0x81, 11, 0x82,
                15, 0x81, 21, 0x81, 22, 0x82, 23, 0x81}, 6, 1);
        assertEquals(2, g.diceCount);
        g.board.applyMove(pick(g, 2)[0], 26, g.moveGenerator.lastMoveList());
        assertEquals("2-1 1-off", 2, g.historyIndex);
        assertEquals(10, g.board.checkers[26]);
    }

    @Test
    public void aBearOffDragOverBothDiceMovesTheDraggedChecker() {
        // dice 3-4, 5 dragged off: 5-2 2-off, not the chain 5-1 2-off of two checkers
        GameState2 g = turn(2, new int[] {0, 13, 2, 1, 5, 1, 23, 0x8F}, 3, 4);
        byte[] start = g.board.checkers.clone();
        short[] steps = g.board.applyMove(pick(g, 5)[0], 26, g.moveGenerator.lastMoveList());
        assertArrayEquals(new short[] {5 << 8 | 2, 2 << 8 | 26}, steps);
        byte[] c = start.clone();
        for (int k = 0; k < 2; k++) g.board.canMove(c, g.movesHistory[4 * (k + 1)], g.movesHistory[4 * (k + 1) + 1], (byte) 0);
        assertArrayEquals("the sent steps give the shown board", g.board.checkers, c);
        g.board.computeUndoSize();
        assertArrayEquals("undo", start, g.board.checkers);
    }

    @Test
    public void theBotScoresAMirroredNardyPositionEven() {
        // five checkers on each side's own view 3 (board 3 and 15), ten off each: player 1's home counts as player 0's
        GameState2 g = turn(1, new int[] {3, 5, 24, 10, 15, 0x85, 25, 0x8A}, 6, 5);
        assertEquals(0, g.moveGenerator.evaluatePosition(g, g.board.checkers));
    }

    @Test
    public void nardyFirstTurnTakesTheSecondHeadCheckerInEitherDiceOrder() {
        // colour 1, 5-3 (sum 8) with the opponent on its view 3: two checkers may leave the head (board 11)
        int[] to = pick(turn(1, 1, new int[] {11, 0x8F, 23, 14, 3, 1}, 5, 3), 11);
        java.util.Arrays.sort(to);
        assertArrayEquals("11 reaches 8 and 6", new int[] {6, 8, 11}, to);
    }
}
