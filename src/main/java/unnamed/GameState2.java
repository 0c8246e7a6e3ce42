/*
 * Holds the shared state of one game in public fields that the board and the move generator read
 * and write directly, with a few accessors on top. setScore reports each change to the listener as
 * an old and a new value, and the turn history is a byte array walked by historyIndex. players
 * holds two entries, found by slot, by side or by index.
 */
package unnamed;

public abstract class GameState2 {
    public GameState2()
    {
        turnInProgress = false;
        doubled = false;
        gameStarted = false;
    }
    public final GameBoard getBoard()
    {
        return board;
    }

    public final int getScore()
    {
        return score;
    }

    public final void setScore(int i)
    {
        // The old value is kept so the listener gets both, e.g. onValue(1, 2) when the score goes
        // from 1 to 2.
        int j = score;
        score = i;
        if(listener != null)
        {
            listener.onValue(j, i);
        }
    }

    public final void setTurnPhase(int i)
    {
        turnPhase = i;
    }

    public final Point getPlayer(int i)
    {
        if(i < 0 || i >= 2)
            return null;
        else
            return players[i];
    }

    public final Point getPlayerByColor(byte color)
    {
        if(color != 0 && color != 1)
            throw new IllegalArgumentException((new StringBuffer()).append("Wrong player's color: ").append(color).toString());
        // Only players[0] is checked; when its side differs, players[1] is returned without
        // checking its side.
        if((players[0]).side == color)
            return players[0];
        else
            return players[1];
    }

    public final Point getPlayerById(int i)
    {
        for(int j = 0; j < 2; j++)
            if((players[j]).index == i)
                return players[j];

        // Null when neither player has that index.
        return null;
    }

    public final int getDiceCount()
    {
        return diceCount;
    }

    public final int getMoveCounter()
    {
        return historyIndex;
    }

    public final void decrementHistoryIndex()
    {
        historyIndex--;
    }

    public final byte getCubeLevel()
    {
        return cubeLevel;
    }

    public final int getCubeValue()
    {
        // The cube value is 2 to the power cubeLevel + 1, e.g. level 0 gives 2 and level 4 gives
        // 32; -1 and any lower level give 1.
        if(cubeLevel != -1)
        {
            int i = cubeLevel + 1;
            int j = 1;
            for(; i > 0; i--)
                j <<= 1;
            return j;
        } else
        {
            return 1;
        }
    }

   public final int getHistoryValue(int i)
    {
        if(movesHistory == null)
            throw new NullPointerException("Moves history array is null!");
        if(i < 0 || i >= movesHistory.length)
            throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append("No such element at moves history array: ").append(i).toString());
        else
            return movesHistory[i];
    }

    /**
     * The argument is ignored; gameStarted is always cleared.
     */
    public final void clearStarted(boolean flag)
    {
        gameStarted = false;
    }

 public final MoveGenerator getMoveGenerator()
    {
        return moveGenerator;
    }

    public int score;
    public int turnPhase;
    public byte currentPlayer;
    public int diceCount;
    public GameBoard board;
    public Point players[];
    public boolean turnInProgress;
    public boolean doubled;
    public boolean gameStarted;
    public byte cubeOwner;
    public int historyIndex;
    public byte cubeLevel;

    /**
     * Read by BackgammonRules in groups addressed through 4 * historyIndex.
     */
    public byte movesHistory[];
    public MoveGenerator moveGenerator;
    public int maxDepth;
    public PairListener listener;
    public  Loggable logger;
    {
        listener = null;
    }

}
