/*
 * Applies backgammon rules to the checkers array and the GameState context held by GameBoard. It
 * lays out the opening position, performs and reverses single checker moves with hitting, keeps
 * pip counts current and converts slot pairs into die distances. canMove moves a checker and sends
 * a lone opponent checker to the bar; undoMove and MoveGenerator's replays use it on the live
 * board or on copies. endTurn must run after any change to checkers so that pipCount0 and
 * pipCount1 match the board. buildMoves turns a from/to pair into the packed steps a move list
 * holds.
 */
package unnamed;

import java.util.Vector;

/**
 * Rules over a 28-slot board array: points 0..23, bar slots 24+color, and slots 26+color read by
 * countBorneOff. The low four bits of a slot hold its checker count. Color 0 moves toward
 * point 0 and bears off to 26; color 1 moves toward 23 and bears off to 27.
 */
public final class BackgammonRules extends GameBoard {
    public BackgammonRules(GameState state) {
        context = state;
        initArrays();
    }
    protected final void setUsedPoint(int i, int i1)
    {
        // Both indices are ignored; this only recomputes the pip counts.
        endTurn();
    }
    /**
     * Constant slot index 26, color 0's bear-off slot in the layout above; getBarCount,
     * getStartCount and getHomeCount likewise return slots 27, 25 and 24.
     */
    public final int getPlayer()
    {
        return 26;
    }
    public final int getBarCount()
    {
        return 27;
}

   public final int getStartCount()
    {
return 25;
    }

   public final int getHomeCount()
    {
        return 24;
    }
    public final int countOpponentPoint(boolean flag, int i)
    {
        // The flag is ignored here and the search is left to GameBoard; the same holds for the
        // three methods below.
        return nextUsedPoint(i);
    }

    public final int countPoint(boolean flag, int i)
    {
       return prevUsedPoint(i);
    }

    public final int countPointRange(boolean flag, int i, int j)
    {
        return prevValidPoint(i, j);
    }

    public final int countOpponentPointRange(boolean flag, int i, int j)
    {
        return nextValidPoint(i, j);
    }
    public final void resetTurn()
    {
        // Opening layout, 15 checkers per color: color 1 on 0, 11, 16 and 18, and color 0 mirrored
        // on 23, 12, 7 and 5. Each side starts at 167 pips, e.g. color 0: 5*6 + 3*8 + 5*13 + 2*24.
        GameBoard.setChecker(checkers,0, 2, (byte)1);
        GameBoard.setChecker(checkers,5, 5, (byte)0);
        GameBoard.setChecker(checkers,7, 3, (byte)0);
        GameBoard.setChecker(checkers,11, 5, (byte)1);
        GameBoard.setChecker(checkers,12, 5, (byte)0);
        GameBoard.setChecker(checkers,16, 3, (byte)1);
        GameBoard.setChecker(checkers,18, 5, (byte)1);
        GameBoard.setChecker(checkers,23, 2, (byte)0);
        endTurn();
    }

    protected final int getLastPoint()
    {
        return 23;
    }

    protected final int getFirstPoint()
    {
        // With getLastPoint this bounds points 18..23, the final six points on color 1's path
        // toward 23.
        return 18;
    }

    public final void finishMove()
    {
        context.historyIndex = 0;
        context.turnInProgress = false;
    }

    /**
     * Recomputes pip counts: pipCount1 for color 1, pipCount0 for color 0. A checker on point j
     * costs color 1 24 - j pips and color 0 j + 1; a checker on the bar costs 25. E.g. color 0 on
     * point 5 counts 6, color 1 on point 18 counts 6.
     */
    public final void endTurn()
    {
        pipCount1 = 0;
        pipCount0 = 0;
        // Bar slots: color 1's bar is 25 and color 0's is 24, and each checker there counts a full
        // 25 pips.
        int i=GameBoard.matchesCount(this.checkers, 25, 1);
        this.pipCount1 += (25 * i);
        i=GameBoard.matchesCount(this.checkers, 24, 0);
        this.pipCount0 += (25 * i);
        for (int j = 23; j >= 0; j--) {
            int k = GameBoard.matchesCount(this.checkers, j, 1);
            int l = GameBoard.matchesCount(this.checkers, j, 0);
            // 23 - j + 1 is the distance from point j to color 1's bear-off past point 23.
            this.pipCount1 += ((23 - j + 1) * k);
            this.pipCount0 +=((j + 1) * l);
        }

    }

    public final int countDiceAt(byte byte0, int i, int j)
    {
        // Gives the die distance from slot i to slot j for the given color. Color 0 entering from
        // its bar (24) needs no special case, since 24 - j is already right: 24 to 20 is 4. Color
        // 1's bar is 25, so it counts j + 1: 25 to 3 is 4. Bearing off counts from the edge: color
        // 0 from point 2 is 3, color 1 from point 21 is 3.
        switch(byte0)
        {
        case 0:
            if(j == 26)
                return i + 1;
            else
                return i - j;

        case 1:
            if(j == 27)
                return 24 - i;
            if(i == 25)
                return j + 1;
            return j - i;
        }
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid player's color: ").append(byte0).toString());
    }

    /**
     * Applies one step from i to j for color byte0 to whatever array it is given, the live
     * checkers or a scratch copy, and returns true when the step hits. The target count rises by
     * one and the source count drops by one.
     */
    public final boolean canMove(byte abyte0[], int i, int j, byte byte0)
    {
        boolean flag = false;
        byte byte1 = (byte)(abyte0[i] & 0xf);
        byte byte2 = (byte)(abyte0[j] & 0xf);
        byte byte3 = (byte)(byte0 != 0 ? 0 : 1);
        // a single opponent checker on the target point is sent to the bar
        if(byte2 == 1 && GameBoard.getCheckerColor(abyte0,j) == byte3)
        {
           // The hit checker joins its owner's bar at slot 24 + opponent, and the point is now
           // held by one of the mover's checkers.
           GameBoard.setChecker(abyte0,24 + byte3, countCheckers(abyte0, byte3) + 1, (byte)byte3);
            GameBoard.setChecker(abyte0,j, 1, (byte)byte0);
            flag = true;
        } else
        {
            GameBoard.setChecker(abyte0,j, byte2 + 1, (byte)byte0);
        }
        GameBoard.setChecker(abyte0,i, byte1 - 1, (byte)byte0);
        return flag;
    }

public final int countCheckers(byte abyte0[], byte byte0)
    {
    // Reads the bar slot 24 + color; countBorneOff below reads 26 + color.
    return abyte0[byte0 + 24] & 0xf;
    }
    public final int countBorneOff(byte abyte0[], byte byte0)
    {
       return  abyte0[byte0 + 26] & 0xf;
    }

    public final int undoMove()
    {
        // Each move record is addressed through 4 * historyIndex: the checker goes back from
        // movesHistory[4h+1] to movesHistory[4h], 4h - 1 holds the hit flag that markDiceUsed
        // sets, and 4h - 2 holds the index of the die to release.
        int i = context.movesHistory[4 * context.historyIndex + 1];
        int j = context.movesHistory[4 * context.historyIndex];
        // The mover's checker must leave i first: if the hit checker were restored while one mover
        // checker still stood on i, canMove would hit that checker instead.
        canMove(checkers,i, j, context.currentPlayer);
        if(context.movesHistory[4 * context.historyIndex - 1] == 1)
        {
            context.movesHistory[4 * context.historyIndex - 1] = 0;
            int k = context.currentPlayer != 0 ? 0 : 1;
            canMove(checkers,24 + k, i, (byte)k);
        }
        // Freeing the die, recounting pips and stepping the cursor back leave the state as it was
        // before the move; the return value is the slot the checker went back to.
        diceStates[context.movesHistory[4 * context.historyIndex - 2]] = 0;
        endTurn();
        context.decrementHistoryIndex();
        return j;
    }
    public final int rearmostPoint(byte byte0)
    {
        // A checker on the bar is always the furthest back.
        if(countCheckers(checkers, byte0) > 0)
            return byte0 + 24;
        switch(byte0)
        {
        case 0:
            // Color 0 travels toward 0, so its rearmost checker is the first occupied point found
            // scanning down from 23; color 1 scans up from 0. -1 means there is no checker on the
            // board or bar, or the color is unknown.
            for(int i = 23; i >= 0; i--)
            {
                int count = GameBoard.matchesCount(checkers, i, byte0);
                if(count != 0)
                    return i;
            }

            break;

        case 1:
            for(int j = 0; j <= 23; j++)
            {
                int count = GameBoard.matchesCount(checkers, j, byte0);
                if(count != 0)
                    return j;
            }

            break;
        }
        return -1;
    }
    public final int stateLength()
    {
        return 28;
    }
    public final void liftChecker(int i)
    {
       // Lifts one of the current player's checkers from i, then sets usedPoints to the slots that
       // checker reaches in the last recorded move list; if no list was recorded,
       // collectDestinations throws.
       GameBoard.setChecker(checkers, i, (checkers[i] & 0xf) - 1, context.currentPlayer);
        Vector vector = context.moveGenerator.lastMoveList();
        usedPoints = context.moveGenerator.collectDestinations(vector, i);
    }

    /**
     * Handles a landing on point i: a lone opponent checker there goes to its bar and the hit is
     * flagged at movesHistory[4 * historyIndex - 1] for undoMove. The current player's checker is
     * added only when flag is set, so a point holding one opponent checker then ends with one of
     * ours.
     */
    protected final void markDiceUsed(int i, boolean flag)
    {
        byte byte0 = (byte)(checkers[i] & 0xf);
        byte byte1 = (byte)(context.currentPlayer != 0 ? 0 : 1);
        if(byte0 == 1 && GameBoard.getCheckerColor(checkers, i) == byte1)
        {
            GameBoard.setChecker(checkers, 24 + byte1, countCheckers(checkers, byte1) + 1, (byte)byte1);
            byte0--;
            GameBoard.setChecker(checkers, i, 0, (byte)byte1);
            context.movesHistory[4 * context.historyIndex - 1] = 1;
        }
        if(flag)
        {
           GameBoard.setChecker(checkers, i, byte0 + 1, context.currentPlayer);
        }
    }
    public final void putBackChecker(int i)
    {
        // Returns a lifted checker to i, undoing liftChecker's decrement, and drops its
        // destination list.
        usedPoints = null;
        byte byte0 = (byte)(checkers[i] & 0xf);
        GameBoard.setChecker(checkers, i, byte0 + 1, context.currentPlayer);
        context.setScore(1);
        context.turnPhase = 1;
    }

    public final int gridIndex(int i, int j)
    {
        return j;
    }

    public final int nextPointIndex(int i, int j)
    {
        return i;
    }

    public final int prevPointIndex(int i, int j)
    {
        // Bear-off distance as in countDiceAt: to 26 it is i + 1, to 27 it is 24 - i; any other
        // target gives 0.
        int k = 0;
        if(j == 26)
            k = i + 1;
        else
        if(j == 27)
            k = 24 - i;
        return k;
    }

    /**
     * Expands a from/to pair into single steps, each packed as from << 8 | to. A distance within
     * one die stays one step, unless it is a bear-off of ours that the list makes only in two steps.
     */
    public final short[] buildMoves(Vector vector, int i, int j)
    {
        // k is the die distance. The move is expanded into steps when it is longer than either
        // die, or when context.score is 2 and isFirstStep rejects a bear-off.
        int k = countDiceAt(context.currentPlayer, i, j);
        Vector vector1 = new Vector();
        if(k > diceValues[0] && k > diceValues[1] || j > 23 && context.score == 2 && !isFirstStep(vector, i, j))
        {
            if(diceValues[0] == diceValues[1])
            {
                // doubles: split the summary move into single-die steps
                int from = i;
                if(context.currentPlayer == 0)
                {
                    // -1 stands for off the board, so the clamp stops one past point 0. With
                    // double 3s, 5 to 26 gives 5→2, then 2→26; 12 to 3 gives 12→9, 9→6, 6→3.
                    int end = j == 26 ? -1 : j;
                    int to;
                    for(; from > end; from = to)
                    {
                        if((to = from - diceValues[0]) < end)
                            to = end;
                        int target = to == -1 ? j : to;
                        vector1.addElement(new Short((short)((byte)from << 8 | (byte)target)));
                    }
                    return LoginRequest.toShortArray(vector1);
                }
                // For color 1 the bar is treated as -1, so double 4s from 25 to 7 give 25→3, then
                // 3→7. A step past 23 becomes the bear-off target j and ends the loop.
                int pos = i == 25 ? -1 : i;
                while(true)
                {
                    int start = pos;
                    if(pos >= j)
                        return LoginRequest.toShortArray(vector1);
                    int to;
                    if((to = start + diceValues[0]) > 23)
                        to = j;
                    int source = start == -1 ? 25 : start;
                    vector1.addElement(new Short((short)((byte)source << 8 | (byte)to)));
                    pos = to;
                }
            }
            // Among one checker's chains from i ending at j, one whose first landing hits a lone opponent
            // checker wins. Otherwise the first match is returned once a second match is seen or
            // the scan ends. No match throws.
            MoveChain movechain1 = null;
            for(int l = 0; l < vector.size(); l++)
            {
                MoveChain movechain = (MoveChain)vector.elementAt(l);
                if(movechain.getFrom(0) != i || movechain.getTo(movechain.moves.length - 1)!= j || movechain.getFrom(1) != movechain.getTo(0))
                    continue;
                byte byte0 = movechain.getTo(0);
                byte byte1 = (byte)(checkers[byte0] & 0xf);
                byte byte2 = (byte)(context.currentPlayer != 0 ? 0 : 1);
                if(byte1 == 1 && GameBoard.getCheckerColor(checkers, movechain.getTo(0))== byte2)
                    return movechain.moves;
                if(movechain1 != null)
                    return movechain1.moves;
               movechain1 = new MoveChain(-1, movechain.moves.length);
                for(int i1 = 0; i1 < movechain.moves.length; i1++)
                {
                    short word0 = movechain.getMove(i1);
                    movechain1.moves[i1] = word0;
                }

            }

            if(movechain1 != null)
                return movechain1.moves;
            else
                throw new IllegalStateException("Move chain not found for summary move!");
        } else
        {
            // A one-die move stays a single packed step, e.g. from the bar 24 to 20 is 24 << 8 |
            // 20 = 6164.
            short word1 = (short)(byte)i;
            short word2 = (short)(byte)j;
            short aword0[] = new short[1];
            aword0[0] = (short)(word1 << 8 | word2);
            return aword0;
        }
    }

}
