/*
 * Keeps the board of a two-player checker-and-dice game as packed bytes. Each point of the
 * checkers array holds a count and an owner color, and each of the two dice has a value and a
 * state byte. Static helpers decode and write that packing, and the point scanners walk the 24
 * points with wrap-around. applyMove has the subclass expand a from-to request into packed steps,
 * marks dice, and writes each step and its die into the shared context's history. computeUndoSize
 * reads the generator's move history to decide how many undoMove calls to make.
 */
package unnamed;

import java.util.Vector;

public abstract class GameBoard {

    /**
     * Per-die state: applyMove only takes a die whose state is 2, then sets that die to 1.
     */
    public byte[] diceStates;

    /**
     * One byte per point: the low four bits are the count and bit 7 is the owner color. The length
     * comes from stateLength(), so it can have slots past point 23.
     */
    public byte[] checkers;
    public byte[] diceValues;

    public final byte[] getCheckers() {
        return checkers;
    }

    public final byte[] getDiceValues() {
        return diceValues;
    }

    /**
     * Index -1 writes both dice at once. Any other index outside the array is reported on stderr
     * and changes nothing.
     */
    public final void setDiceState(int diceIndex, byte state) {
        if (diceIndex == -1) {
            diceStates[0] = diceStates[1] = state;
        } else if (diceIndex >=0 && diceIndex < diceStates.length) {
            diceStates[diceIndex] = state;
        } else {
            System.err.println("setDicesState(): Wrong dices state index: " + diceIndex);
        }
    }

    public final byte[] getDiceStates() {
        return diceStates;
    }
    
    /**
     * Returns the count only when the point's color bit equals player, otherwise 0. An empty point
     * stores 0, so it yields 0 for either player.
     */
    public static int matchesCount(byte[] checkers, int point, int player){        
        if (getCheckerColor(checkers, point) == player) {
            return checkers[point] & 0x0f;
        } else {
            return 0;
        }
    }

    public static int getCheckerCount(byte[] checkers, int point) {
        return checkers[point]&0x0f;
    }

    /**
     * The byte sign-extends to int, but the 0x80 mask drops the extra bits; for example 0x83 reads
     * as color 1 with count 3.
     */
    public static byte getCheckerColor(byte[] checkers, int point) {
        return (byte)((checkers[point]&0x80)>>>7); 
    }

    /**
     * getCheckerCount reads back only the low four bits. Color goes into bit 7 only for a nonzero
     * count, so an emptied point reads back as color 0.
     */
    public static void setChecker(byte[] checkers, int point, int numCheck, byte color) {
        if (numCheck < 0) {
            throw new IllegalArgumentException("Try set negative num checkers: " + numCheck+" at index "+point);
        }
        checkers[point] = (byte)numCheck;
        if (numCheck != 0) {
            checkers[point] |= (color << 7);
        }
    }

    public abstract int rearmostPoint(byte player);

    public abstract boolean canMove(byte[] checkers, int from, int to, byte diceFrom);

    public abstract int countBorneOff(byte[] checkers, byte player);
    public abstract int countCheckers(byte[] checkers, byte player);

    public abstract int getPlayer();

    public abstract int undoMove();

    public int pipCount0, pipCount1;

    protected abstract void setUsedPoint(int from, int to);
    protected abstract int getFirstPoint();
    public abstract int getBarCount();
    protected abstract int getLastPoint();
    public abstract int getHomeCount();
    public abstract int getStartCount();
    
    protected abstract void markDiceUsed(int point, boolean lastMove);
    public abstract int gridIndex(int player, int point);
    public abstract int nextPointIndex(int player, int point);
    public abstract int prevPointIndex(int player, int point);
    
    public abstract int countPoint(boolean base, int point);
    public abstract int countOpponentPoint(boolean base, int point);
    
    public abstract int countPointRange(boolean base, int border, int point);
    public abstract int countOpponentPointRange(boolean base, int border, int point);    

    // get the next point used (higher)
    public final int nextUsedPoint(int i) {
        // Searches upward from i+1 to 23, then wraps to 0..i-1, returning the first point listed
        // in usedPoints, or i if none is. Example: usedPoints {3, 10} with i = 10 finds nothing in
        // 11..23, and the wrap returns 3.
        for (int p=i+1; p<=23; p++) {
                for (int j=0; j<usedPoints.length; j++) {
                        if (usedPoints[j]==p) {
                                return p;
                        }
                }
        }
        for (int p=0; p<i; p++) {
                for (int j=0; j<usedPoints.length; j++) {
                        if (usedPoints[j]==p) {
                                return p;
                        }
                }
        }
        return i;
    }

    // get the previous point used (lower)
    public final int prevUsedPoint(int i) {
        // Mirror of nextUsedPoint: searches down from i-1 to 0, then from 23 down to i+1, and
        // returns i when nothing matches.
        for (int p=i-1; p>=0; p--) {
                for (int j=0; j<usedPoints.length; j++) {
                        if (usedPoints[j]==p) {
                                return p;
                        }
                }
        }
        for (int p=23; p>i; p--) {
                for (int j=0; j<usedPoints.length; j++) {
                        if (usedPoints[j]==p) {
                                return p;
                        }
                }
        }
        return i;
    }

    // get the next point with a piece on it (higher)
    public final int nextValidPoint(int i, int color) {
        for (int p=i+1; p<=23; p++) {
            if (matchesCount(checkers, p, color)>0) {
                return p;
            }            
        }
        // Unlike the used-point scan, this wrap includes i itself, so i is returned both when it
        // is the only point of that color and when no point has one.
        for (int p=0; p<=i; p++) {
            if (matchesCount(checkers, p, color)>0) {
                return p;
            }
        }
        return i;
    }

    // get the previous point with a piece on it (lower)
    public final int prevValidPoint(int i, int color) {
        for (int p=i-1; p>=0; p--) {
            if (matchesCount(checkers, p, color)>0) {
                return p;
            }
        }
        // Wraps from 23 down to i inclusive, so i is returned when it is the only match or there
        // is none.
        for (int p=23; p>=i; p--) {
            if (matchesCount(checkers, p, color)>0) {
                return p;
            }
        }
        return i;
    }

    /**
     * Point indices read by nextUsedPoint and prevUsedPoint. Entry order does not matter, since
     * each scan checks every entry.
     */
    public int[] usedPoints;

    public abstract void resetTurn();
    public abstract void endTurn();
    public abstract void finishMove();

    public abstract short[] buildMoves(Vector chains, int from, int to);
    public abstract void putBackChecker(int point);
    /**
     * Static, so every board shares it. Each initArrays call refills it with 1 << i for i in
     * 0..23.
     */
    public static int[] powersOfTwo;

    /**
     * Shared game state. applyMove and computeUndoSize read and update its history index, move
     * history, score, current player and logger.
     */
    public GameState2 context;

    public final short[] applyMove(int from, int to, Vector chains) {
        // Each step packs the source in the high byte and the destination in the low byte. A zero
        // entry ends the list before the array does.
        final short[] steps = buildMoves(chains, from, to);
        for (int move = 0; move < steps.length && steps[move] != 0; move++) {
            final int currentMove = steps[move];
            // True only for the array's final slot, so a list ended early by a zero never passes
            // true to markDiceUsed.
            final boolean lastMove = move == steps.length - 1 ? true : false;
            // Advanced before use, so the first step of a turn is recorded as step 1.
            context.historyIndex++;
            byte src = (byte)(currentMove >> 8);
            byte dest = (byte)currentMove;
            context.logger.log("updateMovesHistory: mc = " + context.historyIndex + " start = " + src + "  dest = " + dest);
            markDiceUsed(dest, lastMove);
            // Only at score 2 are dice states changed and the step written to movesHistory.
            // Otherwise just markDiceUsed and the index advance happen.
            if (context.score == 2) {
                final int diceUsed = countDiceAt(context.currentPlayer, src, dest);
                boolean flag = false;
                // Takes the lowest-index die whose value equals the distance and whose state is 2.
                // With doubles both dice match: steps 1-2 record die 0, which closes after step 2,
                // and steps 3-4 record die 1, which closes after step 4.
                for (byte i = 0; i < diceValues.length && !flag; i++) {
                    if (diceUsed == diceValues[i] && diceStates[i] == 2) {
                        context.movesHistory[4 * context.historyIndex - 2] = i;
                        if (diceValues[0] == diceValues[1]) {
                            if (context.historyIndex == 2) {
                                diceStates[0] = 1;
                            } else if (context.historyIndex == 4) {
                                diceStates[1] = 1;
                            }
                        }
                        else {
                            diceStates[i] = 1;
                        }
                        flag = true;
                    }
                }
                // With no exact die and a destination past point 23, it takes the first open die
                // larger than the distance. Example: distance 2 with dice 5 and 3 both open picks
                // die 0.
                if (!flag && dest > 23) {
                    for (byte i = 0; i < diceValues.length && !flag; i++) {
                        if (diceUsed < diceValues[i] && diceStates[i] == 2) {
                            context.movesHistory[4 * context.historyIndex - 2] = i;
                            if (diceValues[0] == diceValues[1]) {
                                if (context.historyIndex == 2) {
                                    diceStates[0] = 1;
                                } else if (context.historyIndex == 4) {
                                    diceStates[1] = 1;
                                }
                            }
                            else {
                                diceStates[i] = 1;
                            }
                            flag = true;
                        }
                    }
                }
                // For step h the layout is: die index at 4h-2, source at 4h, destination at 4h+1.
                // Step 1 uses slots 2, 4 and 5, and the last step fits the 4 + 4*diceCount array
                // that StateFactory.initialize allocates.
                context.movesHistory[4 * context.historyIndex] = src;
                context.movesHistory[4 * context.historyIndex + 1] = dest;
            }
        }
        // Records the requested from-to pair once, after all its steps.
        setUsedPoint(from, to);
        return steps;
    }

    public abstract int countDiceAt(byte player, int fromPos, int toPos);

    // true when a chain in the list starts with the single step from-to
    protected static boolean isFirstStep(Vector chains, int from, int to) {
        for (int i = 0; i < chains.size(); i++) {
            // Uses the same packing as the steps from buildMoves: from in the high byte, to in the
            // low byte.
            if (((MoveChain)chains.elementAt(i)).getMove(0) == (short)(from << 8 | to)) {
                return true;
            }
        }
        return false;
    }

    // true when all of the player's checkers are in the home range or borne off
    public final boolean isFinished(byte player, byte[] checkers) {
        int start;
        int end;
        // Player 0's home is fixed at points 0-5, while the other player's range comes from the
        // subclass.
        if (player == 0) {
            start = 0;
            end = 5;
        } else {
            start = getFirstPoint();
            end = getLastPoint();
        }
        int count = 0;
        for (; start <= end; start++) {
            count += matchesCount(checkers, start, player);
        }
        // A player is finished when the checkers in the home range plus those borne off make 15.
        return count + countBorneOff(checkers, player) == 15;
    }
    
    public final short hashCheckers() {
        // Checksums the whole checkers array, including any slots past point 23, and narrows the
        // result to a short.
        return (short)LoginRequest.crc16(checkers);
    }

    public final int computeUndoSize() {
        int size;
        final Vector allMoves = context.moveGenerator.moveHistory;
        // Vector.lastElement throws NoSuchElementException on an empty history, so at least one
        // entry must exist.
        final Vector lastChain = (Vector)allMoves.lastElement();
        // With a single entry, every step taken this turn (historyIndex) is undone.
        if (allMoves.size() == 1) {
            size = context.historyIndex;
            context.logger.log("UndoSize = " + size + " (when allMoves.size = 1)");
        }
        else if (context.historyIndex < context.diceCount) {
            final Vector prevChain = (Vector)allMoves.elementAt(allMoves.size() - 2);
            size = MoveGenerator.countMoveLength((MoveChain)prevChain.firstElement()) - MoveGenerator.countMoveLength((MoveChain)lastChain.firstElement());
            allMoves.removeElement(lastChain);
            context.logger.log("UndoSize = " + size + " (when delta culc)");
        }
        else {
            size = MoveGenerator.countMoveLength((MoveChain)lastChain.firstElement());
            context.logger.log("UndoSize = " + size + " (when last Chain size taken)");
        }
        int result = 0;
        // Returns only the last undoMove result, or 0 when size is 0.
        for (int i = 0; i < size; ++i) {
            result = undoMove();
        }
        return result;
    }

    public void initArrays() {
        // The arrays stay null until this runs, and the subclass sets the board length through
        // stateLength().
        checkers = new byte[stateLength()];

        diceValues = new byte[2];
        diceValues[0] = diceValues[1] = 6;

        diceStates = new byte[2];
        powersOfTwo = new int[24];
        for (int i=0; i<=23; i++) {
            powersOfTwo[i] = 1 << i;
        }        
    }
    
    public abstract int stateLength();
    public abstract void liftChecker(int point);
}
