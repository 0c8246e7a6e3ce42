/*
 * Builds the list of legal move chains for a roll, trims it to what the rules require and picks
 * the chain that the subclass's evaluation scores highest. snapshotBoard must run first: it copies
 * the board and dice and sets the chain length, and positionKey, chooseMove and filterMoves replay
 * chains on that copy through the board's canMove. The subclass's expandChain walks the move tree
 * and calls extendChain for each step; extendChain fills currentMove and commits finished chains
 * through addMove. filterMoves then keeps the longest chains and records them in moveHistory when
 * asked. lastMoveList and collectDestinations read that record.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class MoveGenerator {
    public MoveGenerator() {
    } 
    public abstract int scoreMove(GameState2 state, int i);
    protected abstract boolean isLegalChain(MoveChain moveChain, GameState2 state);
    protected abstract int evaluatePosition(GameState2 state, byte abyte0[]);

  

    protected abstract int getMinimumScore();

    protected abstract void expandChain(GameState2 state, byte abyte0[], int i, boolean flag, boolean flag1, int j, boolean flag2);
    protected abstract int evaluateBoard(GameState2 state, byte abyte0[]);
    /**
     * Commits currentMove if isLegalChain accepts it; rejected chains are logged. With flag, only
     * the first chain per final position and length is kept, tracked in seenKeys. A null currentMove is ignored.
     */
    public final void addMove(GameState2 state, boolean flag)
    {
        if(currentMove != null)
        {
            if(isLegalChain(currentMove, state))
            {
                if(flag)
                {
                    // The key is the final position plus the chain length, so the same end
                    // position reached in a different number of steps is still kept.
                    String key = positionKey(state.board, state.currentPlayer, currentMove) + countMoveLength(currentMove);
                    if(!seenKeys.contains(key))
                    {
                        seenKeys.addElement(key);
                        moves.addElement(currentMove);
                    }
                } else
                {
                    moves.addElement(currentMove);
                }
            } else
            {
            	log.debug("Skip not valid move: ");
            	currentMove.printTo(log);
            }
        }
    }

    /**
     * Places step word0 at depth i of the chain being built, then recurses through expandChain
     * until chainLength steps are filled. flag means the call continues an existing chain; flag1
     * means a step was already placed at this depth, so this call is a sibling branch. A sibling
     * commits the chain so far and copies its first i steps into a new chain: with steps a then b,
     * a second option c at depth 1 commits [a, b] and starts [a, c]. The returned flag tells the
     * caller's next sibling to branch.
     */
    public final boolean extendChain(GameState2 state, byte abyte0[], short word0, int i, boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        if(flag)
        {
            if(flag1)
            {

                addMove(state, flag3);
                MoveChain movechain = currentMove;
                currentMove = new MoveChain(LoginRequest.crc16(abyte0),chainLength);
                for(int l = 0; l < i; l++)
                {
                    currentMove.moves[l] = movechain.getMove(l);
                }

                currentMove.moves[i] = word0;
            } else
            {
                // The first option at this depth reuses currentMove in place and retags its start
                // with the board's crc16.
                currentMove.start = (short)LoginRequest.crc16(abyte0);
                currentMove.moves[i] = word0;
                flag1 = true;
            }
        } else
        {
            if(currentMove != null)
                addMove(state, flag3);
            // Depth 0 starts a new root chain after committing any previous one.
            currentMove = new MoveChain(LoginRequest.crc16(abyte0),chainLength);
            currentMove.moves[0] = word0;
        }
        if(i < chainLength - 1)
            expandChain(state, abyte0, i + 1, true, flag2, -1, flag3);
        return flag1;
    }

    public final boolean shouldDouble(GameState2 state, byte abyte0[])
    {
        // Doubling needs a cubeOwner other than 0, an evaluation above 110 and a cubeLevel of at
        // most 4.
        if(state.cubeOwner != 0 && evaluatePosition(state, abyte0) > 110 && state.cubeLevel < 5)
            return true;
        return false;
    }

    public final boolean shouldAcceptDouble(GameState2 state, byte abyte0[])
    {
        // A score equal to the minimum still accepts.
        if(evaluatePosition(state, abyte0) < getMinimumScore())
            return false;
        else
            return true;
    }

    public final void snapshotBoard(GameState2 state)
    {
        byte abyte0[] = state.board.checkers;
        byte abyte1[] = state.board.diceValues;
        pointsSnapshot = new byte[abyte0.length];
        System.arraycopy(abyte0, 0, pointsSnapshot, 0, abyte0.length);
        diceSnapshot = new byte[abyte1.length];
        System.arraycopy(abyte1, 0, diceSnapshot, 0, abyte1.length);
        // Doubles allow four steps; other rolls allow two.
        chainLength = 2;
        if(diceSnapshot[0] == diceSnapshot[1])
            chainLength = 4;
    }

    public final int chooseMove(GameState2 state)
    {
      
        byte abyte0[] = new byte[state.board.checkers.length];

        // A strict > keeps the earliest of equal scores; -1 is returned when moves is empty.
        int i = -999999;
        int j = -1;
        for(int k = 0; k < moves.size(); k++)
        {
            MoveChain movechain = (MoveChain)moves.elementAt(k);
            // Each chain replays on a fresh copy of the snapshot, because canMove changes the
            // array it gets.
            System.arraycopy(pointsSnapshot, 0, abyte0, 0, pointsSnapshot.length);
            for(int l = 0; movechain.hasMove(l); l++)
                state.board.canMove(abyte0, movechain.getFrom(l), movechain.getTo(l), state.currentPlayer);

            int i1;
            if((i1 = evaluateBoard(state, abyte0)) > i)
            {
                i = i1;
                j = k;
            }
        }

        return j;
    }

    public final int[] collectDestinations(Vector vector, int i)
    {
      

        if(vector == null)
        {
            throw new IllegalArgumentException("Moves chain is absent!");
        } else
        {
            Vector vector1 = new Vector();
            // The start slot itself is always listed first, e.g. for i = 5 and a chain 5→2, 2→0
            // the result is {5, 2, 0}.
            vector1.addElement(new Integer(i));
            for(int j = 0; j < vector.size(); j++)
            {
                MoveChain movechain = (MoveChain)vector.elementAt(j);
                if(movechain.getFrom(0) != i)
                    continue;
                Integer integer = new Integer(movechain.getTo(0));
                if(!vector1.contains(integer))
                    vector1.addElement(integer);
                addChainDestinations(movechain, vector1, movechain.getMove(0), 1);
            }

            int ai[] = new int[vector1.size()];
            for(int k = 0; k < vector1.size(); k++)
                ai[k] = ((Integer)vector1.elementAt(k)).intValue();

            return ai;
        }
    }

    private void addChainDestinations(MoveChain movechain, Vector vector, short word0, int i)
    {
       

        // (byte)word0 is the low byte, the previous step's target, so the walk follows one checker
        // and stops at the first step that moves another.
        for(; i < movechain.moves.length && (byte)word0 == movechain.getFrom(i); i++)
        {
           

            Integer integer = new Integer(movechain.getTo(i));
            if(!vector.contains(integer))
                vector.addElement(integer);
            word0 = movechain.getMove(i);
        }

    }

    public final void swapDice()
    {
        byte byte0 = diceSnapshot[0];
        diceSnapshot[0] = diceSnapshot[1];
        diceSnapshot[1] = byte0;
    }

    public final Vector lastMoveList()
    {
        if(moveHistory != null && moveHistory.size() > 0)
        {
            // The latest list recorded by filterMoves with flag set.
            return (Vector)moveHistory.elementAt(moveHistory.size() - 1);
        } else
        {
            return null;
        }
    }

    public final int filterMoves(GameBoard gameboard, byte byte0, boolean flag)
    {
        // i ends as the longest chain length, or 0 when moves is empty.
        int i = 0;
        for(int j = 0; j < moves.size(); j++)
        {
            int k;
            if((k = countMoveLength((MoveChain)moves.elementAt(j))) >= i)
                i = k;
        }

        // with a single move possible, keep only the moves using the larger die
        if(i == 1 && moves.size() > 1)
        {
            // Only neighbours are compared, and equal distances leave both. With distances 3, 5, 3
            // the first 3 is dropped, then 5 is compared with the last 3, which is dropped,
            // leaving 5.
            for(int l = 0; l < moves.size() - 1;)
            {
                MoveChain movechain = (MoveChain)moves.elementAt(l);
                MoveChain movechain1 = (MoveChain)moves.elementAt(l + 1);
                int k1 = gameboard.countDiceAt(byte0, movechain.getFrom(0), movechain.getTo(0));
                int l1 = gameboard.countDiceAt(byte0, movechain1.getFrom(0), movechain1.getTo(0));
                if(k1 < l1)
                {
                    moves.removeElementAt(l);
                    // the kept move is compared again with the one now before it
                    if(l > 0)
                        l--;
                } else
                if(l1 < k1)
                    moves.removeElementAt(l + 1);
                else
                    l++;
            }

        }
        int i1 = 0;
        // Chains shorter than the maximum are dropped. filteredMoves maps each final position to
        // its steps, so chains ending in the same position share one entry and its size can be
        // below moves.size().
        filteredMoves = new Hashtable();
        while(i1 < moves.size()) 
        {
            if(countMoveLength((MoveChain)moves.elementAt(i1)) < i)
            {
                moves.removeElementAt(i1);
            } else
            {
                MoveChain movechain2 = (MoveChain)moves.elementAt(i1);
                filteredMoves.put(positionKey(gameboard, byte0, movechain2), movechain2.moves);
                i1++;
            }
        }
        log.debug((new StringBuffer()).append("filtered moves amount:").append(filteredMoves.size()).toString());
        log.debug((new StringBuffer()).append("all moves amount:").append(moves.size()).toString());
        if(flag)
            moveHistory.addElement(moves);
        return i;
    }

    /**
     * The chain's final position, replayed on the snapshot, one char per slot: the identity of a
     * position, where the 16-bit start key may collide.
     */
    private String positionKey(GameBoard gameboard, byte byte0, MoveChain movechain)
    {
        byte abyte0[] = new byte[pointsSnapshot.length];
        System.arraycopy(pointsSnapshot, 0, abyte0, 0, pointsSnapshot.length);
        for(int l = 0; movechain.hasMove(l); l++)
            gameboard.canMove(abyte0, movechain.getFrom(l), movechain.getTo(l), byte0);
        StringBuffer key = new StringBuffer();
        // Each slot byte becomes one char from 0 to 255, so equal keys mean equal boards.
        for(int l = 0; l < abyte0.length; l++)
            key.append((char)(abyte0[l] & 0xff));
        return key.toString();
    }

    public static int countMoveLength(MoveChain movechain)
    {
        int i;
        for(i = 0; movechain.hasMove(i);)
            i++;

        return i;
    }

    public Vector moves;
    public Vector seenKeys;
     public MoveChain currentMove;
    public int chainLength;
    public byte diceSnapshot[];
    public byte pointsSnapshot[];
    public Hashtable filteredMoves;
    public Vector moveHistory;
    public Loggable log;
}
