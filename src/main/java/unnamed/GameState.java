/*
 * Builds a two-player game state, either from a byte array or with sides 0 and 1 and no bots, and
 * gives it a new BackgammonRules board and MoveSearch generator.
 */
package unnamed;

public final class GameState extends GameState2 {
  public GameState(Object information, Loggable loggable) {
    variant = 2;
    logger = loggable;
    // Needs at least five bytes: two sides, two bot flags where 1 means bot, then the current
    // player, with -1 passing 6 to setScore instead of 8.
    byte[] binary = (byte[]) information;
    players = new Point[2];

    players[0] = new Point(1, binary[0], (binary[2] == 1));

    players[1] = new Point(2, binary[1], (binary[3] == 1));

    // Create the board.
    board = new BackgammonRules(this);
    moveGenerator = new MoveSearch(loggable);
    board.resetTurn();
    if (binary[4] == -1) {
      setScore(6);
    } else {
      currentPlayer = binary[4];
      setScore(8);
    }
  }

  public GameState(Loggable loggable) {
    logger = loggable;
    variant = 2;
    players = new Point[2];

    players[0] = new Point(1, (byte)0, false);

    players[1] = new Point(2, (byte)1, false);

    // Create the board.
    board = new BackgammonRules(this);
    moveGenerator = new MoveSearch(loggable);
  }

  public int variant;
}
