/*
 * Builds game state either from a byte array or from fixed defaults. The byte constructor reads
 * two player entries from bytes 0-3 and a turn byte at 4. It then sets score 6 when that byte is
 * -1; otherwise it stores the byte as the current player and sets score 8.
 */
package unnamed;

public final class GameState3 extends GameState2 {

    public GameState3(Object data, Loggable logger) {
        final byte[] b = (byte[])data;
        this.logger = logger;
        players = new Point[2];
        players[0] = new Point(1, b[0], b[2] == 1);
        players[1] = new Point(2, b[1], b[3] == 1);
        board = new BackgammonMoves(this);
        moveGenerator = new BackgammonAi(logger);
        board.resetTurn();
        if (b[4] == -1) {
            setScore(6);
        } else {
            currentPlayer = b[4];
            setScore(8);
        }
   }

    public GameState3(Loggable logger) {
        this.logger = logger;
        board = new BackgammonMoves(this);
        players = new Point[2];
        players[0] = new Point(1, (byte)0, false);
        players[1] = new Point(2, (byte)1, false);
        moveGenerator = new BackgammonAi(logger);
    }
}
