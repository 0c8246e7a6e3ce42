/*
 * Creates GameState3 objects from raw data and prepares each turn. initialize resets the turn
 * counters and has the move generator snapshot the board and count the playable dice. It sizes
 * movesHistory from that count and sets state 1 on dice that cannot be used. winPoints scores a
 * finished game from a count kept past the 24 points.
 */
package unnamed;

public final class StateFactory extends StateCodec {

    public final Object wrap(final Object data) {
        return new GameState3(data, this.logger);
    }

    // checks the count stored past the board points (index 24 or 25)
    public final int winPoints(final GameState2 state, final byte winner) {
        final byte[] checkers = state.board.getCheckers();
        // Reads slot 24 plus the other player's index; a zero low-nibble count there gives 2,
        // anything else gives 1.
        return (checkers[(winner == 0 ? 1 : 0) + 24] & 0xf) == 0 ? 2 : 1;
    }

    public final void initialize(GameState2 state) {
        final GameState3 userState = (GameState3)state;
        final BackgammonMoves bs = (BackgammonMoves)state.board;
        userState.turnInProgress = true;
        // True when all 15 of the current player's checkers sit on the point mapped to index 23
        // for that player.
        userState.doubled = GameBoard.matchesCount(bs.getCheckers(), BackgammonMoves.pointMap[userState.currentPlayer][23], userState.currentPlayer) == 15;

        userState.historyIndex = 0;
        userState.maxDepth = 2;
        if (bs.diceValues[0] == bs.diceValues[1]) {
            userState.maxDepth = 4;
        }
        state.moveGenerator.snapshotBoard(state);
        userState.diceCount = state.moveGenerator.scoreMove(state, -1);
        // Header slots 0 and 1 hold 0 and diceCount, and each playable step later takes four
        // slots.
        userState.movesHistory = new byte[4 + (userState.diceCount << 2)];
        userState.movesHistory[0] = (byte)0;
        userState.movesHistory[1] = (byte)userState.diceCount;
        if (userState.diceCount == 0) {
            bs.setDiceState(0, (byte)1);
            bs.setDiceState(1, (byte)1);
        }
        else if (userState.diceCount == 1) {
            final MoveChain chain = (MoveChain)state.moveGenerator.moves.firstElement();
            final int dice = bs.countDiceAt(userState.currentPlayer, chain.getFrom(0), chain.getTo(0));
            if (bs.diceValues[0] == bs.diceValues[1]) {
                bs.setDiceState(0, (byte)1);
            } else {
                for (int i = 0; i < bs.diceValues.length; ++i) {
                    // Marks the first die whose value differs from the single playable distance,
                    // provided the other die equals the distance or this die is smaller. Example:
                    // dice 5 and 3 with distance 5 marks die 1, and distance 2 also marks die 1
                    // because 3 < 5.
                    if (dice != bs.diceValues[i] && (dice == bs.diceValues[1 - i] || bs.diceValues[i] < bs.diceValues[1 - i])) {
                        bs.setDiceState(i, (byte)1);
                        break;
                    }
                }
            }
        }
    }

    public StateFactory(MoveLog moveLog, Loggable logger) {
        this.logger = logger;
    }
}
