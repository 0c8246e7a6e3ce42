/*
 * Board rules for the game. Checkers live in a byte array indexed by absolute point 0-23 plus
 * borne-off slots 24 and 25, with each count in the low four bits. pointMap turns an absolute
 * point into each player's own numbering, in which both players move from 23 toward 0. canMove
 * moves single checkers; liftChecker, putBackChecker and undoMove keep the current player's pip
 * count and the four-byte-per-step movesHistory in step with the board. buildMoves turns one
 * requested move into the steps it stands for.
 */
package unnamed;

import java.util.Vector;

/**
 * Board logic and move generation for Backgammon.
 */
public final class BackgammonMoves extends GameBoard {
    public BackgammonMoves(GameState3 state) {
        this.context = state;
        this.initArrays();
    }

    public final void initArrays() {
        super.initArrays();
        // Player 0 uses absolute numbering, while player 1's is shifted by 12: absolute 11 is its
        // view 23 and absolute 12 its view 0. Each row is its own inverse, so the same lookup also
        // converts a view index back to absolute.
        pointMap = new int[2][24];

        int i;
        for(i = 0; i <= 23; i++) {
            pointMap[0][i] = i;
        }

        for(i = 0; i < 12; i++) {
            pointMap[1][i] = i + 12;
        }

        for(i = 12; i <= 23; i++) {
            pointMap[1][i] = i - 12;
        }

    }

    public final void resetTurn() {
        // Both starting stacks sit on their owner's view 23: absolute 23 for player 0 and absolute
        // 11 for player 1.
        setChecker(this.checkers, 23, 15, (byte)0);
        setChecker(this.checkers, 11, 15, (byte)1);
        this.endTurn();
    }

    public final void endTurn() {
        // Recomputes both pip counts from scratch at view index + 1 per checker, so a starting
        // stack of 15 on view 23 counts 360.
        this.pipCount1 = 0;
        this.pipCount0 = 0;

        for(int i = 23; i >= 0; --i) {
            int cp = GameBoard.matchesCount(this.checkers, pointMap[1][i], 1);
            int cp2 = GameBoard.matchesCount(this.checkers, i, 0);
            // pipCount1 belongs to player 1, pipCount0 to player 0.
            this.pipCount1 += (i + 1) * cp;
            this.pipCount0 += (i + 1) * cp2;
        }

    }

    public final void setUsedPoint(final int pfrom, final int pTo) {
        // countDiceAt gives the distance moved in view numbering, such as 3 from view 20 to 17 or
        // from view 2 to the borne-off slot; only the current player's count changes.
        final int pf = this.countDiceAt(this.context.currentPlayer, pfrom, pTo);
        switch (this.context.currentPlayer) {
            case 0:
                this.pipCount0 -= pf;
                break;
            case 1:
                this.pipCount1 -= pf;
        }
    }

    public final boolean canMove(final byte[] board, final int pfrom, final int pto, final byte player) {
        // Counts sit in the low nibble; the destination is raised before the source is lowered,
        // and the result is always false.
        final int cnt = board[pfrom] & 15;
        setChecker(board, pto, (board[pto] & 15) + 1, player);
        setChecker(board, pfrom, cnt - 1, player);
      return false;
    }

    public final int countBorneOff(final byte[] temp, final byte player) {
        return temp[24 + player] & 15;
    }

    public final int undoMove() {
        // Entry h spans 4h-2 (an index into diceStates), 4h-1 (the start-point flag), 4h and 4h+1
        // (points); the checker goes from the point at 4h+1 to the one at 4h.
        final byte pfrom = this.context.movesHistory[4 * this.context.historyIndex + 1];
        final byte pto = this.context.movesHistory[4 * this.context.historyIndex];
        this.context.movesHistory[4 * this.context.historyIndex - 1] = 0;
        this.canMove(this.checkers, pfrom, pto, this.context.currentPlayer);
      this.diceStates[this.context.movesHistory[4 * this.context.historyIndex - 2]] = 0;
        // Subtracts the distance from the point at 4h+1 to the one at 4h. When that reverses a
        // forward step the distance is negative, so the pips grow back.
        this.setUsedPoint(pfrom, pto);
        this.context.decrementHistoryIndex();
        return pto;
    }

    public final int rearmostPoint(final byte player) {
      int i;
      for(i = 23; i >= 0 && GameBoard.matchesCount(this.checkers, pointMap[player][i], player) == 0; i--) {
      }

      // Highest view index holding a checker, returned as an absolute point, or -1 when the player
      // has none on the board.
      return i >= 0?pointMap[player][i]:-1;
    }

    public final int countCheckers(final byte[] temp, final byte player) {
      return 0;
    }

    public final int stateLength() {
      // 24 points plus the two borne-off slots.
      return 26;
    }

    public final void liftChecker(final int pfrom) {
        final int cp = this.checkers[pfrom] & 15;
        setChecker(this.checkers, pfrom, cp - 1, this.context.currentPlayer);
        // Flags in the next history entry that the lifted checker left the starting point;
        // putBackChecker clears the flag again.
        this.context.movesHistory[4 * (this.context.historyIndex + 1) - 1] = pointMap[this.context.currentPlayer][pfrom] == 23 ? (byte)1 : 0;
        // Destinations reachable from pfrom in the generator's last move list stay in usedPoints
        // until putBackChecker clears them.
        final Vector vec = this.context.moveGenerator.lastMoveList();
        this.usedPoints = this.context.moveGenerator.collectDestinations(vec, pfrom);
    }

    protected final void markDiceUsed(final int point, final boolean lastMove) {
        if(lastMove) {
            final int cp = this.checkers[point] & 15;
            setChecker(this.checkers, point, cp + 1, this.context.currentPlayer);
        }
    }

    public final void putBackChecker(final int pfrom) {
        this.usedPoints = null;
        final int cp = this.checkers[pfrom] & 15;
        setChecker(this.checkers, pfrom, cp + 1, this.context.currentPlayer);
        if(pointMap[this.context.currentPlayer][pfrom] == 23) {
            this.context.movesHistory[4 * (this.context.historyIndex + 1) - 1] = 0;
        }

        this.context.setScore(1);
        this.context.turnPhase = 1;
    }

    public final int gridIndex(final int ypos, final int num) {
      return pointMap[ypos][num];
    }

    public final int getBarCount() {
      return 25;
    }

    public final int getPlayer() {
      return 24;
    }

    public final void finishMove() {
      this.context.historyIndex = 0;
        this.context.turnInProgress = false;
        ((GameState3) this.context).doubled = false;
    }

    public final int getStartCount() {
      return -1;
    }

    public final int getHomeCount() {
      return -1;
    }

    public final int countPoint(final boolean turnDirection, final int side) {
        return turnDirection?this.nextUsedPoint(side):this.prevUsedPoint(side);
    }

    public final int countOpponentPoint(final boolean turnDirection, final int side) {
        return turnDirection?this.prevUsedPoint(side):this.nextUsedPoint(side);
    }

    public final int countPointRange(final boolean turnDirection, final int point, final int color) {
        return turnDirection?this.nextValidPoint(point, color):this.prevValidPoint(point, color);
    }

    public final int countOpponentPointRange(final boolean turnDirection, final int point, final int color) {
        return turnDirection?this.prevValidPoint(point, color):this.nextValidPoint(point, color);
    }

    public final int nextPointIndex(final int point, final int index) {
        return index - point;
    }

    public final int prevPointIndex(final int point, final int index) {
        return point + 1;
    }

    /**
     * A drag longer than either die, or our bear-off the list makes only in steps, is split. For doubles it steps by the die value
     * with the last step clamped to the target; with 3s from view 20 to 11 that is 20, 17, 14, 11.
     * Otherwise the first chain moving one checker from pfrom to pto is reused, and anything else
     * becomes one move.
     */
    public final short[] buildMoves(final Vector chains, final int pfrom, final int pto) {
        int p = pointMap[this.context.currentPlayer][pfrom];
        final int pcount = pto <= 23?pointMap[this.context.currentPlayer][pto]:-1;
        int cp;
        // Splits when the distance exceeds both dice, or when bearing off while context.score is 2
        // and isFirstStep returns false.
        if((cp = p - pcount) > this.diceValues[0] && cp > this.diceValues[1] || pto > 23 && this.context.score == 2 && !isFirstStep(chains, pfrom, pto)) {
            final Vector vec = new Vector();
            if(this.diceValues[0] == this.diceValues[1]) {
                while(p > pcount) {
                    int i;
                    // The last step is clamped to the target. When bearing off, pcount is -1, so
                    // double 2s from view 3 give view 3 to 1, then 1 to the borne-off slot.
                    if((i = p - this.diceValues[0]) < pcount) {
                        i = pcount;
                    }
                    final byte ipos = (byte)pointMap[this.context.currentPlayer][p];
                    byte target = (byte)(i == -1?pto:i);
                    if(target <= 23) {
                        target = (byte)pointMap[this.context.currentPlayer][target];
                    }

                    vec.addElement(new Short((short)(ipos << 8 | target)));
                    p = i;
                }

                return LoginRequest.toShortArray(vec);
            }

            for(int i = 0; i < chains.size(); ++i) {
                final MoveChain obj = (MoveChain)chains.elementAt(i);
              // A chain qualifies when it starts at pfrom, ends at pto and its second step starts
              // where the first ended, so one checker makes both steps.
              if(obj.getFrom(0) == pfrom && obj.getTo(obj.moves.length - 1) == pto && obj.getFrom(1) == obj.getTo(0)) {
                  return obj.moves;
              }
            }
        }
        // Source in the high byte, destination in the low byte.
        return new short[]{(short)((byte)pfrom << 8 | (byte)pto)};
    }

    public final int countDiceAt(final byte side, final int pfrom, final int pto) {
        final byte pt = (byte)pto;
        final byte pf = (byte)pfrom;
        // Borne-off slots (above 23) count as view -1, so a checker travelling off from view 2
        // covers 3 points.
        return (pfrom > 23?-1:pointMap[side][pf]) - (pto > 23?-1:pointMap[side][pt]);
    }

    protected final int getLastPoint() {
        return 17;
    }

    protected final int getFirstPoint() {
        return 12;
    }

    public static int[][] pointMap;
}
