package unnamed;

import java.util.Vector;

public final class MoveSearch extends MoveGenerator {

  public MoveSearch(Loggable loggable) {
    log = loggable;
  }

  /** Collects the moves for the current dice and returns how many were found. */
  public final int scoreMove(GameState2 state, int startPos) {
    moves = new Vector();
    seenKeys = new Vector();
    moveHistory = new Vector();
    currentMove = null;
    try {
      // At depth 4 only one dice order is searched; a second order matters only when the dice
      // differ.
      if (chainLength == 4) {
        expandChain(state, pointsSnapshot, 0, false, false, 0, startPos == -1);
        addMove(state, startPos == -1);
      } else {
        expandChain(state, pointsSnapshot, 0, false, false, 0, startPos == -1);
        addMove(state, startPos == -1);
        // Search once more with the dice in the other order.
        currentMove = null;
        swapDice();
        expandChain(state, pointsSnapshot, 0, false, false, 0, startPos == -1);
        addMove(state, startPos == -1);
      }
    } catch (Exception e) {
      // Failures are logged, not rethrown; the count still reflects whatever was collected.
      log.error("Error process dice! :( " + e);
    }
    return filterMoves(state.board, state.currentPlayer, startPos != -1);
  }

  /** Generate moves list. */
  protected final void expandChain(GameState2 state, byte[] currentPosition,
                                   int moveId, boolean reachedEnd,
                                   boolean onlyOne, int startPos,
                                   boolean spreadChains) {
    boolean hasMoves = false;
    int powers1 = 0x00000000;
    int myPieces = 0x00000000;
    // moveId 0 uses die 0 and every later move uses die 1, so moves 1 to 3 of a double share one
    // value.
    int diceIndex = moveId > 1 ? 1 : moveId;
    BackgammonRules _rules = (BackgammonRules)state.board;
    byte currentPlayer = state.currentPlayer;
    byte enemy = (byte)(currentPlayer == 0 ? 1 : 0);
    // Player 0 moves toward lower points, player 1 toward higher.
    int sign = (currentPlayer == 0 ? -1 : 1);
    int positionsCount = currentPosition.length;
    // Refilled from currentPosition before each candidate, so every candidate starts from the same
    // position.
    byte[] nextBoard = new byte[positionsCount];

    // If we have any TRAPPED checkers on the BAR we need to bring'em out
    // first.
    if (_rules.countCheckers(currentPosition, currentPlayer) > 0) {

      // Bring them out to corresponding corner position using the value of
      // the dice at diceIndex.
      // If there are any ENEMY checkers blocking us just return - no moves
      // on the stack.
      int posENTER = (currentPlayer == 0 ? 24 - diceSnapshot[diceIndex]
                                        : diceSnapshot[diceIndex] - 1);
      // Two or more enemy checkers block entry; a single one does not.
      if (GameBoard.matchesCount(currentPosition, posENTER,
                                 enemy) > 1) {
        return;
      }

      // We have a valid position to enter the game.
      byte bar = (byte)(currentPlayer == 0 ? 24 : 25);
      // A move packs the from point in the high byte and the to point in the low byte; entering 21
      // from bar 24 gives 0x1815.
      short move = (short)(bar << 8 | (byte)(posENTER));
      System.arraycopy(currentPosition, 0, nextBoard, 0,
                       currentPosition.length);
      _rules.canMove(nextBoard, (byte)(move >> 8), (byte)move,
                     currentPlayer);
      extendChain(state, nextBoard, move, moveId, reachedEnd, false,
                  onlyOne, spreadChains);
      // While any checker is on the bar, only this entry move is generated.
      return;
    }

    // Now when we know for sure that we have no trapped checkers on the
    // BAR we can start generating possible moves.
    // Fill the bit lists for my pieces and for opponent points that have 2
    // or more pieces.
    for (int i = 0; i <= 23; i++) {
      if (GameBoard.matchesCount(currentPosition, i, currentPlayer)>0) {
        myPieces |= GameBoard.powersOfTwo[i];
      }
      if (GameBoard.matchesCount(currentPosition, i, enemy)>1) {
        powers1 |= GameBoard.powersOfTwo[i];
      }
    }
    // The bits past point 23 count as blocked, so moves off the board are
    // not taken as plain moves.
    powers1 |= 0xFF000000;
    int positions = 0x00000000;
    int fromList = 0x00000000;
    int toList = 0x00000000;
    if (currentPlayer == 0) {
      // Shifting by the die puts each checker's bit on its landing point, blocked landings are
      // masked by powers1, and shifting back keeps bit i only when point i can move; bits pushed
      // below point 0 drop out. With a 3, a checker on 5 lands on 2.
      fromList = myPieces >>> diceSnapshot[diceIndex];
      toList = fromList << diceSnapshot[diceIndex];
      positions = fromList & powers1;
      toList &= ~(positions << diceSnapshot[diceIndex]);
    } else {
      // For player 1 a landing past 23 falls in the preset high bits and is removed.
      fromList = myPieces << diceSnapshot[diceIndex];
      toList = fromList >>> diceSnapshot[diceIndex];
      positions = fromList & powers1;
      toList &= ~(positions >>> diceSnapshot[diceIndex]);
    }
    // startPos above 0 limits the scan to that one point; 0 and -1 both scan points 0 to 23.
    for (int i = startPos > 0 ? startPos : 0;
         i <= (startPos > 0 ?  startPos : 23); ++i) {
      // Bear-off move of the checker at i, 0 when it can't bear off.
      short move = 0;
      // Bear-off is only tried once isFinished holds for the mover.
      if (GameBoard.matchesCount(currentPosition, i, currentPlayer) > 0
          && _rules.isFinished(currentPlayer, currentPosition)) {
        int bopFrom = 0;
        // 26 and 27 are the borne-off slots that winPoints reads for players 0 and 1.
        int er = 26;
        int homeEdge = 5;
        boolean inRange = true;
        switch (currentPlayer) {
          case 0:
            // Player 0 bears off from 0-5; the exact die is die minus 1, so a 4 bears off from 3.
            // A die too small for i leaves inRange false.
            if (i > 5 || (bopFrom = diceSnapshot[diceIndex] - 1) < i) {
              inRange = false;
            }
            break;
          case 1:
            homeEdge = 18;
            // For player 1 the exact point is 24 minus the die, so a 4 bears off from 20.
            if (i < 18 || (bopFrom = 23 - diceSnapshot[diceIndex] + 1) > i) {
              inRange = false;
            }
            er = 27;
            break;
          default:
            break;
        }
        if (inRange) {
          if (i == bopFrom) {
            if (GameBoard.matchesCount(currentPosition, i,
                                       currentPlayer)>0) {
              move = (short)((byte)i << 8 | (byte)er);
            }
          } else {
            // A higher die bears off only when no own checker stands
            // further back in the home board.
            boolean clear = true;
            if (currentPlayer == 0) {
              for (int x = homeEdge; x > i; x--) {
                if (GameBoard.matchesCount(currentPosition,
                                           x, currentPlayer) > 0) {
                  clear = false;
                  break;
                }
              }
            } else if (currentPlayer == 1) {
              for (int x = homeEdge; x < i; x++) {
                if (GameBoard.matchesCount(currentPosition,
                                           x, currentPlayer) > 0) {
                  clear = false;
                  break;
                }
              }
            }
            if (clear) {
              move = (short)((byte)i << 8 | (byte)er);
            }
          }
        }
      }

      // A possible bear-off replaces the plain move from the same point for this die.
      if (move != 0) {
        System.arraycopy(currentPosition, 0, nextBoard, 0,
                         currentPosition.length);
        _rules.canMove(nextBoard, (byte)(move >> 8),
                       (byte)move, currentPlayer);
        hasMoves = extendChain(state, nextBoard, move, moveId, reachedEnd,
                               hasMoves, onlyOne, spreadChains);
      } else if (((toList & GameBoard.powersOfTwo[i])>>>i) == 1) {
        System.arraycopy(currentPosition, 0, nextBoard, 0,
                         currentPosition.length);
        _rules.canMove(nextBoard, i,
                       i + sign * diceSnapshot[diceIndex],
                       currentPlayer);
        byte to = (byte)(i + sign * diceSnapshot[diceIndex]);
        hasMoves = extendChain(state, nextBoard, (short)((byte)i << 8 | to),
                               moveId, reachedEnd, hasMoves, onlyOne,
                               spreadChains);
      }
    }
  }

  protected final int getMinimumScore() {
    return -50;
  }

  /** Scores the board for player 1. */
  protected final int evaluateBoard(GameState2 state, byte[] currentBoard) {
    BackgammonRules board = (BackgammonRules)state.board;
    int bestPos = 23;
    int lowestPos = 0;
    int trapWeight = 0;
    int simpleOneCheckers = 0;
    int simpleOneCheckersENEMY = 0;
    int freeWays = 0;
    int backChecker = 0;
    int backChecker2 = 0;
    int homeBlotsUnderFire = 0;
    int homeBlots = 0;
    int outerPointCheckers = 0;
    int homeWeight = 0;
    int homeWeightENEMY = 0;
    int weight = 0;
    // Checkers on the bar of each side.
    int soucara2 = (board.countCheckers(currentBoard, (byte)0));
    int soucara = (board.countCheckers(currentBoard, (byte)1));
    int soucara4 = (board.countBorneOff(currentBoard,
                                                (byte)1));
    int trapState = soucara4;
    int pointsTaken = soucara4;
    // Stays true only while player 0 has no bar checkers and nothing above point 12.
    boolean freeWayState = (soucara2 == 0);

    for (int i = 0; i <= 23; ++i) {
      int unaffected;
      if ((unaffected = GameBoard.matchesCount(currentBoard, i, (byte)1))>0) {
        if (((GameState) state).variant == 2) {
          // Two checkers on point 1 add -80; point 5 adds nothing.
          if (i >= 0 && i <= 5) {
            // Increase weight for each trapped checker downhill
            trapWeight += -10 * (5 - i)*unaffected;
          }
        }
        // bestPos ends as player 1's lowest occupied point (23 if none); lowestPos as player 0's
        // highest.
        if (i < bestPos) {
          bestPos = i;
        }
      }
      int position;
      if ((position = GameBoard.matchesCount(currentBoard, i, (byte)0)) > 0) {
        lowestPos = i;
        if (i > 12) {
          freeWayState = false;
        }
      }
      if (i >= 18 && i <= 23) {
        // Nearer points weigh more: a checker on 18 adds 6, on 23 adds 1.
        homeWeight += ((23 - i + 1) * unaffected);
        homeWeightENEMY += GameBoard.matchesCount(currentBoard, i,
                                                  (byte)0);
        // Two or more player 1 checkers make a point and count in freeWays.
        if (unaffected > 1) {
          ++freeWays;
          pointsTaken += unaffected;
        } else if (unaffected == 1) {
          pointsTaken += unaffected;
          if (soucara2 > 0) {
            ++homeBlotsUnderFire;
          } else {
            ++homeBlots;
          }
        }
      }

      // COMPUTE simple weights.
      // For single checkers, weigh opponent checkers up to 12 tiles ahead.
      if (unaffected == 1) {
        // Each occupied opponent point adds i + 1 once; a blot on 4 facing a single checker on 7
        // adds 5 to backChecker.
        if (((GameState) state).variant == 2) {
          for (int x = (i + 1); x <= 23 && x <= (i + 12); ++x) {
            int pCount;
            if ((pCount = GameBoard.matchesCount(currentBoard, x,
                                                 (byte)0)) > 0) {
              if (x <= (i + 6)) {
                // Within 6 tiles.
                if (pCount == 2) {
                  backChecker2 += (i + 1);
                } else {
                  backChecker += (i + 1);
                }
              } else {
                if (pCount == 2) {
                  simpleOneCheckersENEMY += (i + 1);
                } else {
                  simpleOneCheckers += (i + 1);
                }
              }
            }
          }
        }
      }
    }
    // Checkers on point 17 while the opponent has checkers in that home.
    if (homeWeightENEMY > 0) {
      int guard;
      // Two or more here also count as a made point.
      if ((guard = GameBoard.matchesCount(currentBoard, 17, (byte)1)) > 1) {
        freeWays++;
        outerPointCheckers++;
      } else if (guard == 1) {
        outerPointCheckers++;
      }
    }

    // No contact left between the two sides.
    if (bestPos > lowestPos && soucara2 == 0 && soucara == 0
        && ((GameState) state).variant == 2 && bestPos >= 18) {
      int lockedCheckers = 0;
      boolean hasLoses = false;
      // Counts empty points after the first occupied one; checkers only on 18 and 20 give 4 gaps,
      // -120.
      for (int i = 18; i <= 23; ++i) {
        if (GameBoard.matchesCount(currentBoard, i, (byte)1) > 0) {
          hasLoses = true;
        } else {
          if (hasLoses) {
            ++lockedCheckers;
          }
        }
      }

      // The constant part adds 700.
      return trapState*100 + -homeWeight +
             lockedCheckers*-30 + bestPos + 100*5 + 20*10;
    }
    // Here made points and home blots are not weighed, only blots, pips and taken points.
    if (((GameState) state).variant == 2 && freeWayState) {
      weight = soucara*-150 + backChecker*-5 + backChecker2*-3 +
               simpleOneCheckers*-2 + simpleOneCheckersENEMY*-1 +
               pointsTaken*13 + trapState*15 + trapWeight + bestPos*4;
      return weight;
    } else {
      weight = pointsTaken*13 + freeWays*60 + soucara2*150 - soucara*150 +
               homeBlotsUnderFire*-80 + homeBlots*-8 +
               outerPointCheckers*15 + backChecker*-5 + backChecker2*-3 +
               simpleOneCheckers*-2 + simpleOneCheckersENEMY*-1 +
               trapState*15 + bestPos;
      if (((GameState) state).variant == 2) {
        weight += trapWeight;
      }
    }
    return weight;
  }

  /* Compares pips, bar checkers, home points and blocked checkers of
   * player 1 against player 0.
   */
  protected final int evaluatePosition(GameState2 state, byte[] currentBoard) {
    BackgammonRules bR = (BackgammonRules)state.board;
    int myScores;
    int enemyScores;
    int weight = 0;
    // Checkers on the bar count as 25 pips each.
    int myBar = bR.countCheckers(currentBoard, (byte)1);
    int enemyBar = bR.countCheckers(currentBoard, (byte)0);
    int myBigChains = 0;
    int enemyBigChains = 0;
    int myFrontChecker = bR.countBorneOff(currentBoard, (byte)1);
    int enemyFrontChecker = bR.countBorneOff(currentBoard, (byte)0);
    myScores = myFrontChecker;
    enemyScores = enemyFrontChecker;

    int myPips = 25*myBar;
    int enemyPips = 25*enemyBar;
    int totalMy6 = 0;
    int totalEnemy6 = 0;
    int totalMy5 = 0;
    int totalEnemy5 = 0;
    int totalMy4 = 0;
    int totalEnemy4 = 0;
    for (int i = 0;i <= 23; ++i) {
      int cur;
      if ((cur = GameBoard.matchesCount(currentBoard, i, (byte)1)) > 0) {
        // A player 1 checker on point i counts 24 - i pips, a player 0 checker i + 1; point 0
        // gives 24 and 1.
        myPips += ((23 - i + 1)*cur);
        if (i >= 18 && i <= 23) {
          myScores += cur;
          if (cur > 1) {
            myBigChains++;
          }
        }
        
        // Count the opponent's points (two or more checkers) in the six
        // points ahead.
        if (i < 12) {
          int xScores = 0;
          for (int x = i + 1;x <= 23 && x <= (i + 6); x++) {
            if ((GameBoard.matchesCount(currentBoard, x, (byte)0)) >1) {
              ++xScores;
            }
          }
          // Only four to six blocking points ahead are penalized, by 5, 10 and 20 per checker.
          if (xScores == 6) {
            totalMy6 += cur;
          } else if (xScores == 5) {
            totalMy5 += cur;
          } else if (xScores == 4) {
            totalMy4 += cur;
          }
        }
      }
      if ((cur = GameBoard.matchesCount(currentBoard, i, (byte)0)) > 0) {
        enemyPips += cur * (i + 1);
        if (i >= 0 && i <= 5) {
          enemyScores += cur;
          if (cur > 1) {
            enemyBigChains++;
          }
        }

        // Count the opponent's points (two or more checkers) in the six
        // points ahead.
        if (i > 11) {
          int xScores = 0;
          // Mirrors the check above for player 0, looking toward lower points.
          for (int x = i - 1; x >= 0 && x >= (i - 6); x--) {
            if ((GameBoard.matchesCount(currentBoard, x, (byte)1)) > 1) {
              ++xScores;
            }
          }
          if (xScores == 6) {
            totalEnemy6 += cur;
          } else if (xScores == 5) {
            totalEnemy5 += cur;
          } else if (xScores == 4) {
            totalEnemy4 += cur;
          }
        }
      }
    }

    // Positive means player 1 is ahead; fewer pips score higher, and made home points count 15
    // each while the other side has bar checkers, else 2.
    weight = (myPips*-2 + myFrontChecker*30 + myScores*5 + myBigChains*(enemyBar > 0 ? 15 : 2) + totalMy4*-5 + totalMy5*-10 + totalMy6*-20) - 
             (enemyPips*-2 + enemyFrontChecker*30 + enemyScores*5 + enemyBigChains*(myBar > 0 ? 15 : 2) + totalEnemy4*-5 + totalEnemy5*-10 + totalEnemy6*-20);
    return weight;
  }

  protected final boolean isLegalChain(MoveChain chain, GameState2 state) {
    return true;
  }  
}
