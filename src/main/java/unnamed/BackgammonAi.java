/*
 * Generates the legal move chains for the current dice and scores the boards they lead to for the
 * computer player. scoreMove resets the search state inherited from MoveGenerator and decides
 * whether a second checker may leave the start point. It then calls expandChain once for doubles,
 * or twice for a normal throw (larger die first, then smaller). expandChain tries the die on each
 * point, applies every legal step to a copy of the board and hands it to extendChain, and
 * filterMoves reduces what was gathered to the result. evaluateBoard and evaluatePosition score a
 * snapshot from player 1's side, and isBlocked is used to reject a chain that ends in a six-point
 * wall with no opponent checker past it.
 */
package unnamed;

import java.util.Vector;

/**
 * Move generation and board evaluation for the computer player.
 */
public final class BackgammonAi extends MoveGenerator {

    /** Allows one extra checker to leave the starting point during this turn. */
    private boolean doubleBearOffPossible;

    /**
     * Keeps the logger that scoreMove and evaluateBoard report caught exceptions to.
     */
    public BackgammonAi(final Loggable log) {
        this.log = log;
    }

    /**
     * Collects candidate move chains for the current throw and returns what filterMoves makes of
     * them. All per-call search state is reset first, so chains from an earlier throw never carry
     * over. Every point is scanned: -1 (the initial scan) keeps one chain per final position, and
     * a picked point keeps all, so the longest chains of the whole throw decide its checker too.
     */
    public final int scoreMove(final GameState2 gameState, final int topN) {

        final BackgammonMoves boardLogic = (BackgammonMoves)gameState.board;
        moves = new Vector();
        seenKeys = new Vector();
        moveHistory = new Vector();
        currentMove = null;
        doubleBearOffPossible = false;

        final byte player = gameState.currentPlayer;

        try {
            // True only while all 15 of the player's checkers still sit on the point numbered 23
            // in the player's own numbering; only then can an extra start-point checker be granted
            // below.
            final boolean allCheckersOutside =
                    GameBoard.matchesCount(boardLogic.checkers, BackgammonMoves.pointMap[player][23], player) == 15;

            if (chainLength == 4) {     /* doubles: four moves of the same value */

                if (allCheckersOutside) {
                    // Doubles unlock a second start-point checker as follows: 3, 4 and 6 always; 2
                    // only if the opponent has a checker on its own point 3; 5 only if the
                    // opponent has one on its point 15 or 20; 1 never.
                    switch (diceSnapshot[0]) {

                        case 2:
                            if (GameBoard.matchesCount(boardLogic.checkers,
                                    BackgammonMoves.pointMap[1 - player][3], 1 - player) > 0) {
                                doubleBearOffPossible = true;
                            }
                            break;

                        case 3:
                        case 4:
                        case 6:
                            doubleBearOffPossible = true;
                            break;

                        case 5:
                            if (GameBoard.matchesCount(boardLogic.checkers,
                                    BackgammonMoves.pointMap[1 - player][15], 1 - player) > 0
                            || GameBoard.matchesCount(boardLogic.checkers,
                                        BackgammonMoves.pointMap[1 - player][20], 1 - player) > 0) {
                                doubleBearOffPossible = true;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // One pass covers doubles because every step uses the same value; startPoint 0
                // makes expandChain scan every point.
                expandChain(gameState, pointsSnapshot, 0, false, false, 0, topN == -1);
                addMove(gameState, topN == -1);

            } else { /* normal throw – prepare two permutations  */

                if (allCheckersOutside) {
                    // A normal throw unlocks the extra start-point checker only when the dice add
                    // up to 8 and the opponent has a checker on its own point 3.
                    if (diceSnapshot[0] + diceSnapshot[1] == 8
                            && GameBoard.matchesCount(boardLogic.checkers, BackgammonMoves.pointMap[1 - player][3], 1 - player) > 0) {
                        doubleBearOffPossible = true;
                    }
                }

                final boolean extraHead = doubleBearOffPossible;
                // expand large-side first
                if (diceSnapshot[0] < diceSnapshot[1]) {
                    // After this swap diceSnapshot[0] holds the larger die; expandChain reads
                    // index 0 for the first step and index 1 for every later one.
                    swapDice();
                }
                expandChain(gameState, pointsSnapshot, 0, false, false, 0, topN == -1);
                addMove(gameState, topN == -1);

                currentMove = null; //-- reset for second permutation
                doubleBearOffPossible = extraHead; // the first pass may have used the extra head checker
                // Swapping back puts the smaller die first, so chains that need the smaller die
                // played first are found too.
                swapDice();
                expandChain(gameState, pointsSnapshot, 0, false, false, 0, topN == -1);
                addMove(gameState, topN == -1);
            }
        } catch (final Exception e) {
            // The search stops here, but filterMoves below still runs on whatever chains were
            // collected before the exception.
            log.error(new StringBuffer().append("getAllValidateMoves(): ").append(e).toString());
            e.printStackTrace();
        }

        // The flag is true for a picked point (topN != -1), the opposite of the initialScan flag
        // given to expandChain.
        return filterMoves(boardLogic, player, topN != -1);
    }

    /**
     * Scores a snapshot for player 1, higher being better. Borne-off checkers, home checkers and
     * runs of adjacent held points add to the score. Checkers left on the start point, pips still
     * beyond view 5 and the rearmost occupied point subtract from it. Any exception yields 0.
     */
    protected final int evaluateBoard(final GameState2 gameState, final byte[] boardSnapshot) {

        final BackgammonMoves board = (BackgammonMoves)gameState.board;
        // View index of player 1's rearmost checker, or 0 if none is on the board.
        int highestPointUsed = 0;
        // Lowest view index above 5 that player 1 occupies; it stays 23 when there is none.
        int usePoint = 23;
        // Ends as the highest point holding a player 0 checker; player 0's numbering equals the
        // absolute one, so this is also that player's rearmost point.
        int usedPoints = 0;
        int borneOff;
        // homeCheckers starts at the borne-off count, so borne-off checkers are also weighted by
        // factorTableA.
        int homeCheckers = borneOff = board.countBorneOff(boardSnapshot, (byte)1);
        int factorTableA = 8;
        int homePoints = 0;
        int value1 = 0;
        int sumAll = 0;
        int uniqueForward = 0;
        int blocks = 0;
        int chainValue = 0;
        // Stays -1 unless player 0's rearmost checker is above point 17; it then becomes player
        // 0's checker count on points 18-23.
        int opponentHome = -1;
        // Player 0 checkers on absolute points 0-11.
        int sum5 = 0;
        // Pips player 1 still needs to reach its view 5, at (idx - 5) per checker; two checkers on
        // view 9 add 8.
        int pipCount = 0;
        int value2;
        try {
            try {
                // Checkers still on player 1's start point (view 23, absolute 11), costing 4 each.
                value2 = GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][23], 1);
                for (int idx = 23; idx >= 0; idx--) {
                    final int cntCurrent;
                    if ((cntCurrent = GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][idx], 1)) > 0) {
                        // Absolute 12 and above is player 1's view 0-11, which feeds value1 and
                        // sumAll; view 12-23 feeds uniqueForward.
                        if ((BackgammonMoves.pointMap[1][idx]) >= 12) {
                            value1++;
                            sumAll += cntCurrent;
                        } else {
                            uniqueForward++;
                            if ((GameBoard.matchesCount(boardSnapshot, 11, 1)) > 4
                                    && (BackgammonMoves.pointMap[1][idx]) > 23
                                    && (BackgammonMoves.pointMap[1][idx]) < 16) {
                                blocks++;
                            }
                        }
                        if (idx > highestPointUsed) {
                            highestPointUsed = idx;
                        }
                        if (idx < usePoint && idx > 5) {
                            usePoint = idx;
                        }
                        if (idx > 5) {
                            pipCount += (idx - 5) * cntCurrent;
                        }
                    }
                    if ((GameBoard.matchesCount(boardSnapshot, idx, 0)) > 0
                            && idx > usedPoints) {
                        usedPoints = idx;
                    }
                    // Absolute 12-17 is player 1's view 0-5, the last six points before bearing
                    // off.
                    if ((BackgammonMoves.pointMap[1][idx]) >= 12
                            && (BackgammonMoves.pointMap[1][idx]) <= 17
                            && cntCurrent > 0) {
                        homePoints++;
                        homeCheckers += cntCurrent;
                    }
                    if (idx <= 11) {
                        sum5 += GameBoard.matchesCount(boardSnapshot, idx, 0);
                    }
                }
                // A rearmost checker past view 17 with fewer than 6 checkers in the second half
                // turns home checkers into a penalty of -15 each; otherwise they weigh 3 each once
                // player 0's rearmost checker is above point 11.
                if (highestPointUsed > 17 && sumAll < 6) {
                    factorTableA = -15;
                } else if (usedPoints > 11) {
                    factorTableA = 3;
                }
                // Each player 1 point above player 0's rearmost checker removes one from value1,
                // which only counts (times 8) once usedPoints reaches 15.
                if (usedPoints < 23 && usedPoints >= 12) {
                    for (int idx2 = usedPoints + 1; idx2 <= 23; idx2++) {
                        if (GameBoard.matchesCount(boardSnapshot, idx2, 1) > 0) {
                            value1--;
                        }
                    }
                }
                if (usedPoints > 17) {
                    opponentHome = 0;
                    for (int idx3 = 18; idx3 <= 23; idx3++) {
                        opponentHome += GameBoard.matchesCount(boardSnapshot, idx3, 0);
                    }
                }
                // Finds runs of adjacent points held by player 1 and scores each one; idx4 jumps
                // to the run's bottom, so a run is counted once.
                for (int idx4 = 23; idx4 > 0; idx4--) {
                    int valueLow = 0;
                    int valueFactor = 0;
                    // The middle test keeps view 12 (absolute 0) from being a run's top. Together
                    // with the stop at chainStart 12 below, this means no run joins view 12 to
                    // view 11, which are absolute 0 and 23.
                    if (GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][idx4], 1) > 0
                            && (BackgammonMoves.pointMap[1][idx4]) > 0
                            && GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][idx4 - 1], 1) > 0) {
                        final int tempIdx = idx4;
                        int chainStart;
                        // walk down to the lowest point of this run of occupied points
                        for (int next = (chainStart = idx4 - 1) - 1;
                                next >= 0
                                && chainStart != 12
                                && tempIdx != 12
                                && GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][next], 1) > 0;
                                next--, chainStart--) {
                        }
                        if (chainStart >= 0) {
                            // Jumping to the run's bottom makes the loop's next decrement look
                            // just below the run.
                            idx4 = chainStart;
                        }
                        // Only runs whose top lies below player 0's rearmost checker, in absolute
                        // terms, are scored, so player 0 still has a checker that must move past
                        // them.
                        if ((BackgammonMoves.pointMap[1][tempIdx]) < usedPoints) {
                            boolean skip = false;
                            int factor = 0;
                            // Midpoint of the run in view numbering, rounded up for two-point
                            // runs: run 20..18 gives 19, run 9..8 gives 9.
                            int sector = (tempIdx - chainStart >> 1) + chainStart;
                            if (tempIdx - chainStart == 1) {
                                sector++;
                            }
                            final int distance = tempIdx - chainStart + 1;
                            // The factor depends on the midpoint's band. Longer runs raise it, and
                            // in band 6-11 so do four or more player 0 checkers on points 18-23.
                            if (sector >= 18) {
                                if (usedPoints < 12
                                        && distance < 5
                                        && highestPointUsed <= tempIdx) {
                                    skip = true;
                                } else if (tempIdx < highestPointUsed
                                        && sum5 < 8) {
                                    if (distance > 4) {
                                        factor = 10;
                                    } else if (distance > 3) {
                                        factor = 8;
                                    } else {
                                        factor = 6;
                                    }
                                } else if (sum5 > 8
                                        && highestPointUsed > 17
                                        && highestPointUsed != tempIdx) {
                                    factor = 4;
                                } else if (distance > 3) {
                                    factor = 4;
                                } else {
                                    factor = 2;
                                }
                            } else if (sector >= 12) {
                                if (distance == 4
                                        && highestPointUsed <= tempIdx
                                        && tempIdx == 17) {
                                    factor = 4;
                                } else if (usedPoints < 12
                                        && distance < 5
                                        && highestPointUsed <= tempIdx) {
                                    factor = 2;
                                } else if (tempIdx < highestPointUsed
                                        && sum5 > 10) {
                                    if (distance > 3) {
                                        factor = 5;
                                    } else {
                                        factor = 4;
                                    }
                                } else {
                                    if (distance > 3) {
                                        factor = 4;
                                    } else {
                                        factor = 3;
                                    }
                                }
                            } else if (sector >= 6) {
                                if (opponentHome < 4) {
                                    if (distance > 3) {
                                        factor = 4;
                                    } else {
                                        factor = 3;
                                    }
                                } else {
                                    if (distance > 3) {
                                        factor = 10;
                                    } else {
                                        factor = 7;
                                    }
                                }
                            } else if (sector >= 0) {
                                if (distance > 3) {
                                    factor = 15;
                                } else {
                                    factor = 6;
                                }
                            } else {
                                factor = 2;
                            }
                            if (!skip) {
                                // Example: a 3-point run with midpoint 7 and opponentHome 2 adds 3
                                // * 3 = 9.
                                chainValue += distance * factor;
                            }
                            // A run topped at view 23 (absolute 11) continues onto absolute 12
                            // (view 0). Each occupied point from 12 upward adds 6, and the
                            // combined length earns 70 at 6 or more, or 15 at 4-5.
                            if (tempIdx == 23) {
                                int blockIndex;
                                for (blockIndex = 12; GameBoard.matchesCount(boardSnapshot, blockIndex, 1) > 0; blockIndex++) {
                                    chainValue += 6;
                                }
                                if (tempIdx - chainStart + 1 + (blockIndex - 12) >= 6) {
                                    chainValue += 70;
                                } else if (tempIdx - chainStart + 1 + (blockIndex - 12) > 3) {
                                    chainValue += 15;
                                }
                            }
                            // Any run of six or more earns a bonus: 70 when its midpoint is in
                            // view 0-11, otherwise 10.
                            if (tempIdx - chainStart + 1 >= 6) {
                                sector = (tempIdx - chainStart >> 1) + chainStart;
                                chainValue += (sector < 12 && sector >= 0) ? 70 : 10;
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                // The outer catch also turns Errors into 0, without logging them.
                log.error(new StringBuffer().append("evaluateBoard(): ").append(e).toString());
                return 0;
            }
        } catch (final Throwable e) {
            return 0;
        }
        // Several weights depend on usedPoints. The rearmost-point penalty is 5 per view index
        // while player 0 is back at point 12 or below. value1 counts only from usedPoints 15, and
        // uniqueForward only above 5. usePoint is doubled when all 15 player 0 checkers are on
        // points 0-11.
        return factorTableA * homeCheckers
                + homePoints * 5
                + borneOff * 50
                + (usedPoints < 13
                ? highestPointUsed * -5
                : -highestPointUsed)
                + value2 * -4
                + (usedPoints < 15
                ? 0
                : value1 << 3)
                + (usedPoints <= 5
                ? 0
                : uniqueForward * 3)
                + blocks * 13
                + chainValue
                + -pipCount
                + (sum5 == 15
                ? usePoint * -2
                : -usePoint);
    }

    /**
     * Scores a race from player 1's side. Each player gets -2 per pip, +30 per borne-off checker
     * and +5 per checker that is borne off or on its own view 0-5, and player 0's total is
     * subtracted. A lone checker on view 3 counts 4 pips, giving -8, plus 5 for being home.
     */
    protected final int evaluatePosition(final GameState2 gameState, final byte[] boardSnapshot) {
        final BackgammonMoves board = (BackgammonMoves)gameState.board;
        int counting;
        int countingAi;
        int stackedAi;
        int stackedOpp;
        int homeAi;
        int homeOpp;

        counting = countingAi = stackedAi = stackedOpp = 0;
        final int borneOffAi = board.countBorneOff(boardSnapshot, (byte)1);
        final int borneOffOpp = board.countBorneOff(boardSnapshot, (byte)0);
        homeAi = borneOffAi;
        homeOpp = borneOffOpp;

        for (int idx = 23; idx >= 0; idx--) {
            final int checkersAi;
            final int checkersOpp;
            // Player 0's numbering equals the absolute one, so idx is used directly for
            // checkersOpp.
            checkersAi = GameBoard.matchesCount(boardSnapshot, BackgammonMoves.pointMap[1][idx], 1);
            checkersOpp = GameBoard.matchesCount(boardSnapshot, idx, 0);
            stackedAi += (idx + 1) * checkersAi;
            stackedOpp += (idx + 1) * checkersOpp;

            /* home plate heuristics */
            if (idx >= 0 && idx <= 5) {
                homeOpp += checkersOpp;
            }
            if ((BackgammonMoves.pointMap[1][idx]) >= 12
                    && (BackgammonMoves.pointMap[1][idx]) <= 17) {
                homeAi += checkersAi;
            }
        }
        return stackedAi * -2 + borneOffAi * 30 + homeAi * 5
                - (stackedOpp * -2 + borneOffOpp * 30 + homeOpp * 5);
    }

    // ==========================================================
    //  Move-chain expansion
    // ==========================================================
    protected final void expandChain(final GameState2 gameState,
                                     final byte[] boardSnapshot,
                                     final int pathIndex,
                                     final boolean firstMove,
                                     final boolean secondMove,
                                     final int startPoint,
                                     final boolean initialScan) {

        // Tries this step's die on each source point: every point when startPoint is 0, otherwise
        // only startPoint. Each legal step is applied to a copy and passed to extendChain, so
        // boardSnapshot itself is left untouched, and path1 carries extendChain's result from one
        // point to the next.
        final byte player = gameState.currentPlayer;
        final int opp = player == 0 ? 1 : 0;
        // Reused for every candidate step; each use re-copies boardSnapshot first, so no step
        // leaks into the next candidate.
        final byte[] clipboard = new byte[boardSnapshot.length];
        boolean path1 = false;
        int pos = 0;
        int pos2 = 0;
        // The first step uses diceSnapshot[0], and steps 1, 2 and 3 all use diceSnapshot[1].
        final int diceRow = pathIndex > 1 ? 1 : pathIndex;
        final BackgammonMoves board = (BackgammonMoves)gameState.board;

        /* mark points occupied by the player and by the opponent */
        for (int point = 0; point <= 23; point++) {
            if (GameBoard.matchesCount(boardSnapshot, point, player) > 0) {
                pos |= GameBoard.powersOfTwo[BackgammonMoves.pointMap[player][point]];
            }
            if (GameBoard.matchesCount(boardSnapshot, point, opp) > 0) {
                pos2 |= GameBoard.powersOfTwo[BackgammonMoves.pointMap[player][point]];
            }
        }
        final int pos3 = pos >>> diceSnapshot[diceRow];
        // Bit v survives when the player holds view v, v >= die and view v - die has no opponent
        // checker. With die 3, own checkers on 10 and 5 and an opponent on 7: pos3 has bits 7 and
        // 2, the blocked part is bit 7 shifted back to 10, so only bit 5 remains.
        final int countDiff = pos3 << diceSnapshot[diceRow] & ~((pos3 & (pos2 | 0xff000000)) << diceSnapshot[diceRow]);
        // startPoint > 0 narrows the loop to that single point; 0 or less scans 0-23.
        final int maxPoint = startPoint > 0 ? startPoint : 23;

        for (int point = startPoint <= 0 ? 0 : startPoint; point <= maxPoint; point++) {
            short move;
            int currentIdx;
            boolean doublePerm = secondMove;
            final int diceVal = diceSnapshot[diceRow];
            final byte owner = player;
            final int checkerIdx = point;
            final byte[] boardRaw = boardSnapshot;
            final BackgammonMoves logic = board;

            /* bearing off */
            if (GameBoard.matchesCount(boardRaw, checkerIdx, owner) == 0) {
                move = 0;
            } else {
                currentIdx = BackgammonMoves.pointMap[owner][checkerIdx];

                // Bearing off is only tried once isFinished reports the player ready; otherwise
                // move stays 0 and the ordinary step below is tried.
                if (!logic.isFinished(owner, boardRaw)) {
                    move = 0;
                } else {
                    // Borne-off checkers go to slot 24 for player 0 and slot 25 for player 1, the
                    // slots countBorneOff reads.
                    final int newStackedIdx = owner == 0 ? 24 : 25;
                    if (currentIdx > 5) {
                        move = 0;
                    } else if (diceVal - 1 < currentIdx) {
                        move = 0;
                    } else {
                        // A larger die than needed bears off only if no own checker sits higher in
                        // the home stretch: with a 6, view 2 may leave only when views 3-5 are
                        // empty.
                        if (currentIdx != diceVal - 1) {
                            int allLessA = 5;
                        OUTER:
                            {
                                for (; allLessA > currentIdx; allLessA--) {
                                    if (GameBoard.matchesCount(boardRaw, BackgammonMoves.pointMap[owner][allLessA], owner) > 0) {
                                        move = 0;
                                        break OUTER;
                                    }
                                }
                                // One short per step: source point in the high byte, destination
                                // in the low byte.
                                move = (short)(((byte)(BackgammonMoves.pointMap[owner][currentIdx])) << 8 | (byte)newStackedIdx);
                            }
                        } else {
                            move = GameBoard.matchesCount(boardRaw, BackgammonMoves.pointMap[owner][currentIdx], owner) > 0
                                    ? (short)(((byte)(BackgammonMoves.pointMap[owner][currentIdx])) << 8 | (byte)newStackedIdx)
                                    : 0;
                        }
                    }
                }
            }
            if (move != 0) {
                System.arraycopy(boardSnapshot, 0, clipboard, 0, boardSnapshot.length);
                board.canMove(clipboard, (byte)(move >> 8), (byte)move, player);
                path1 = extendChain(gameState, clipboard, move, pathIndex,
                        firstMove, path1, doublePerm, initialScan);
            } else {
                final int pointIdxCurrent = BackgammonMoves.pointMap[player][point];
                // Skips points whose step the countDiff mask rules out.
                if (((countDiff & GameBoard.powersOfTwo[pointIdxCurrent])
                        >>> pointIdxCurrent) != 1) {
                    continue;
                }
                // Leaving the start point (view 23) first spends a granted extra checker, and that
                // flag then stays cleared for the rest of this pass. Otherwise a chain that
                // already took a start checker (secondMove) skips this step, and the first such
                // step sets doublePerm for extendChain.
                if (pointIdxCurrent == 23) {
                    if (doubleBearOffPossible) {
                        doubleBearOffPossible = false;
                    } else if (secondMove) {
                        continue;
                    } else {
                        doublePerm = true;
                    }
                }
                System.arraycopy(boardSnapshot, 0, clipboard, 0, boardSnapshot.length);
                // The destination is the absolute point of view v - die; pointMap converts both
                // ways because each row is its own inverse.
                board.canMove(clipboard, point,
                        BackgammonMoves.pointMap[player][pointIdxCurrent - diceSnapshot[diceRow]], player);

                /* the last move of a chain may not leave an illegal six-point block */
                if (pathIndex != gameState.maxDepth - 1
                        || !isBlocked(board, clipboard, player)) {
                    path1 = extendChain(gameState, clipboard,
                            (short)(((byte)point << 8) | (byte)(BackgammonMoves.pointMap[player][pointIdxCurrent - diceSnapshot[diceRow]])),
                            pathIndex, firstMove, path1, doublePerm, initialScan);
                }
            }
        }
    }

    protected final int getMinimumScore() { return -70; }

    /**
     * Replays the chain on a copy of the live board. It is legal if all 15 checkers are borne off
     * at any step; otherwise it is legal only if the final position passes isBlocked.
     */
    protected final boolean isLegalChain(final MoveChain moveChain, final GameState2 gameState) {
        final byte player = gameState.currentPlayer;

        final GameBoard board = gameState.board;
        final byte[] clipboard = new byte[board.checkers.length];
        System.arraycopy(board.checkers, 0, clipboard, 0, board.checkers.length);

        for (int pathIdx = 0; moveChain.hasMove(pathIdx); ++pathIdx) {
            board.canMove(clipboard, moveChain.getFrom(pathIdx),
                    moveChain.getTo(pathIdx), player);
            // 24 + player is the borne-off slot, so a finished bear-off is accepted before any
            // block check.
            if (GameBoard.matchesCount(clipboard, 24 + player, player) == 15) {
                return true;
            }
        }
        if (!isBlocked(board, clipboard, player)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the player holds a run of six occupied points
     * with no opponent checker beyond it.
     */
    private static boolean isBlocked(final GameBoard startBoard, final byte[] checkers, final byte player) {
        // First pass: walks the player's numbering from 23 down, counting consecutive occupied
        // points, with runStart recording the run's top.
        int runLength = 0;
        int runStart = 0;
        boolean opponentAhead = false;
        final byte opponent = (byte)(1 - player);
        for (int i = 23; i >= 0; i--) {
            if (GameBoard.matchesCount(checkers, BackgammonMoves.pointMap[player][i], player) > 0) {
                if (++runLength == 1) {
                    runStart = i;
                }
            } else {
                runLength = 0;
            }
            if (runLength == 6) {
                // Translates the run's bottom into the opponent's numbering; 0 there means no
                // point lies beyond it, so the block stands.
                if (BackgammonMoves.pointMap[opponent][BackgammonMoves.pointMap[player][i]] == 0) {
                    return true;
                }
                // Any opponent checker on a lower point in the opponent's numbering has already
                // passed the run, which allows it; the count then restarts near the run's top.
                for (int f = BackgammonMoves.pointMap[opponent][BackgammonMoves.pointMap[player][i]] - 1; f >= 0; f--) {
                    if (GameBoard.matchesCount(checkers, BackgammonMoves.pointMap[opponent][f], opponent) > 0) {
                        i = runStart - 1;
                        runLength = 0;
                        opponentAhead = true;
                        break;
                    }
                }
                if (!opponentAhead) {
                    return true;
                }
                opponentAhead = false;
            }
        }
        // Second pass covers runs that straddle the player's view 0/23 seam. It walks absolute
        // points from view 4 down to view 0, then wraps to view 23 and continues down through view
        // 19.
        int homeRun = 0;
        int point = BackgammonMoves.pointMap[player][4];
        while (point != BackgammonMoves.pointMap[player][18]) {
            if (GameBoard.matchesCount(checkers, point, player) > 0) {
                if (++homeRun == 1) {
                    runStart = point;
                }
            } else {
                homeRun = 0;
            }
            if (homeRun == 6) {
                int behind = point - 1;
                // Looks for opponent checkers on absolute points from just below the run down to
                // the point that is view 12 for the player.
                while (behind >= BackgammonMoves.pointMap[player][12]) {
                    if (GameBoard.matchesCount(checkers, behind, opponent) <= 0) {
                        behind--;
                        continue;
                    }
                    // When an opponent checker is found, the scan restarts below the run's top,
                    // using 23 when that top was absolute 0.
                    if (runStart == 0) {
                        point = 23;
                    } else {
                        point = runStart - 1;
                    }
                    homeRun = 0;
                    opponentAhead = true;
                    break;
                }
                if (opponentAhead) {
                    opponentAhead = false;
                    continue;
                }
                return true;
            }
            if (point != BackgammonMoves.pointMap[player][0]) {
                point--;
                continue;
            }
            // wrap around to the other end of the board
            point = BackgammonMoves.pointMap[player][23];
        }
        return false;
    }
}
