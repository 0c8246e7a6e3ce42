/*
 * Holds a sequence of moves, each a short with the source point in the high byte and the
 * destination in the low byte; a zero entry ends the sequence.
 */
package unnamed;

public final class MoveChain {

    public short start = -1;
    public short[] moves;

    public MoveChain(short[] moves) {
        this.moves = moves;
    }

    public MoveChain(int start, int maxMoves) {
        this.start = (short)start;
        moves = new short[maxMoves];
    }

    public final short getMove(int index) {
        // A null array or an out-of-range index yields -1, which getFrom and getTo both pass on as
        // -1.
        if (moves != null && index < moves.length && index >= 0) {
            return moves[index];
        } else {
            return -1;
        }
    }

    public final boolean hasMove(int index) {
        if (index < moves.length && getMove(index) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public final byte getFrom(int index) {
        final short move = getMove(index);
        // Example: the move 0x0C07 gives from 12 and, through getTo, to 7.
        return (byte)(move != -1 ? move >> 8 : -1);
    }

    public final byte getTo(int index) {
        final short move = getMove(index);
        return (byte)(move != -1 ? move & 0xff : -1);
    }

    public final void printTo(Loggable logger) {
        final StringBuffer result = new StringBuffer();
        result.append("Move chain: ");
        int index = 0;
        // Stops at the first zero move or at the end of the array.
        while (hasMove(index)) {
            result.append(getFrom(index) + " - " + getTo(index) + "   ");
            index++;
        }
        logger.log(result.toString());
    }
}
