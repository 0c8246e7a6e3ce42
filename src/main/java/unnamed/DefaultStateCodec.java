package unnamed;

public final class DefaultStateCodec extends StateCodec {
  public final Object wrap(Object state) {
    return new GameState(state, logger);
  }

  // 1 - the player has borne off checkers, 2 - none borne off,
  // 3 - none borne off and checkers left on the bar or the home board.
  public final int winPoints(GameState2 state, byte winner) {
    BackgammonRules rules = (BackgammonRules) state.board;
    // A winner of 0 checks player 1; any other value checks player 0.
    byte loser = (byte)(winner == 0 ? 1 : 0);
    // Slots 26 and 27 receive each player's borne-off checkers, the bear-off targets in
    // MoveSearch; only the low four bits are read.
    if ((rules.checkers[loser + 26] & 0x0F) == 0) {
      int startIndex = 0;
      int endIndex = 5;
      // These are the entry points from the bar: 18-23 for player 0 (24 minus the die), 0-5 for
      // player 1 (die minus 1).
      if (loser == 0) {
        startIndex = 18;
        endIndex = 23;
      }

      // Check BAR.
      int barScore = rules.countCheckers(rules.checkers, loser);
      if (barScore > 0) {
        return 3;
      }

      // Check HOME.
      for (int i = startIndex; i <= endIndex; ++i) {
        int score = GameBoard.matchesCount(rules.checkers, i, loser);
        if (score > 0) {
          return 3;
        }
      }

      return 2;
    }

    return 1;
  }

  public final void initialize(GameState2 state) {
    GameState gameState = (GameState)state;
    // Default initialization.
    gameState.turnInProgress = true;
    gameState.historyIndex = 0;
    gameState.maxDepth = 2;

    // Doubles allow four moves.
    BackgammonRules rules = (BackgammonRules)state.board;
    if (rules.diceValues[0] == rules.diceValues[1]) {
      gameState.maxDepth = 4;
    }
    state.moveGenerator.snapshotBoard(gameState);

    // Score moves.
    gameState.diceCount = state.moveGenerator.scoreMove(gameState, -1);

    // Add the dice list.
    int groupSize = 4;
    // Four bytes per move plus a four-byte header, so three moves give 16 bytes; byte 1 holds the
    // count cast to a byte.
    gameState.movesHistory = new byte[gameState.diceCount * groupSize + 4];
    gameState.movesHistory[0] = 0;
    gameState.movesHistory[1] = (byte)gameState.diceCount;

    // Disable die that can't be used.
    if (gameState.diceCount == 0) {
      // With no moves both dice get state 1.
      rules.setDiceState(0, (byte)1);
      rules.setDiceState(1, (byte)1);
    } else if (gameState.diceCount == 1) {
      // Check what die can used and disable another one.
      MoveChain chain = (MoveChain)state.moveGenerator.moves.firstElement();
      int useDie = rules.countDiceAt(gameState.currentPlayer, chain.getFrom(0),
                                     chain.getTo(0));
      // For doubles only die 0 is marked, leaving die 1 usable.
      if (rules.diceValues[0] == rules.diceValues[1]) {
        rules.setDiceState(0, (byte)1);
      } else {
        // Marks only the first die whose value differs from the one used, then returns.
        for (int i = 0; i < rules.diceValues.length; ++i) {
          if (useDie != rules.diceValues[i] && (useDie == rules.diceValues[1 - i] || rules.diceValues[i] < rules.diceValues[1 - i])) {
            rules.setDiceState(i, (byte)1);
            return;
          }
        }
      }
    }
  }

  public DefaultStateCodec(MoveLog moveLog, Loggable loggable) {
    logger = loggable;
  }
}
