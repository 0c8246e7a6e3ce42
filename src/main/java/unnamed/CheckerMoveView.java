/*
 * Draws the selection cursor over the board points and moves it in response to direction input.
 * moveSelection chooses the next point from the shared GameState2 board (usedPoints, stack counts
 * and bar, home and start indices). The choice depends on the score phase, the direction mode and
 * whether the view is flipped. pointToScreen then places the cursor over the top of that point's
 * stack, and the old and new rectangles are marked dirty on game.view so paint redraws them.
 * During animated moves, tweens built by startAnimation drive the cursor position each time
 * moveSelection is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckerMoveView {
	/**
	 * While true, paint draws nothing; hide and show still invalidate the last position so the
	 * change gets redrawn.
	 */
	private boolean hidden = false;
	/**
	 * Must be true for startAnimation to build tweens; stopAnimation clears it together with both
	 * tweens.
	 */
	boolean animating = false;

	/**
	 * Top-left corner of the cursor rectangle; it is null until the first point is selected, and
	 * paint skips drawing while it is null.
	 */
	private ScreenPoint position;
	private ScreenPoint targetPosition;

	public int selectedIndex;
	private int targetIndex;
	private int moveMode;
	
	/**
	 * Cursor sprite whose size defines every dirty rectangle here, so it must be set before any
	 * method that invalidates is called.
	 */
	Sprite board = null;
	
    /** Reference to main logic, it contains all required data */
    GameLogic game = null;
    
    /**
     * animX and animY are created and cleared together; moveSelection checks only animX and then
     * uses animY as well.
     */
    Tween animX = null;
    private Tween animY = null;
    
	CheckerMoveView(GameLogic game_) {
		game = game_;
    }
	
	final void setSelectedPoint(int p)	{
		selectedIndex = p;
		
		// The old rectangle is invalidated before the position changes, so both the old and the
		// new cursor areas repaint.
		if (position != null) {
			game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
		}
		
		position = pointToScreen(p);
		game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
	}

	final void hide() {
		hidden = true;

		if (position != null) {
			game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
		}
	}

	final void show() {
		hidden = false;

		if (position != null) {
			game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
		}
	}

    /**
     * Called with move -1 when there is no direction input; that call still advances a running
     * animation.
     */
    final void moveSelection(int move, int deltaTime) {
        // Marks the current area before anything changes, so position must already be set.
        game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());

        GameState2 gs = game.game;
        GameView v = (GameView) (game.view);

        if (gs.score == 4 || gs.score == 2 && game.isAutoMoving()) {
        	// while an animation is running the cursor only follows it
			if (animX != null) {
		    	targetPosition = ScreenPoint.create(animX.getValue(), animY.getValue());
		        position = targetPosition;
		        game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
				// The non-short-circuit & updates both tweens on every frame, and they are dropped
				// only when both updates return false; returning here means input is ignored while
				// the animation runs.
				if (!animX.update(deltaTime) & !animY.update(deltaTime)) {
					animX = null;
					animY = null;
				}
				return;
			}
        }

        if (move == -1) {
        	return;
        }
        
        // Modes 0 to 3 pick a direction; any other value leaves newIndex at the current point.
        moveMode = move;
        int point = selectedIndex;

        // move selection between possible moves
        int newIndex = point;
        GameBoard gameBoard = gs.board; 
    	int barPoint = gameBoard.getBarCount();
    	int lowerBarPoint = gameBoard.getPlayer();
        int startPoint = gameBoard.getStartCount();
        int homePoint = gameBoard.getHomeCount();
        byte player = gs.currentPlayer;

        // For a score other than 1 or 2, newIndex stays at the current point and only the cursor
        // is placed again.
        switch (gs.score) {
        	case 1 :
            	// movement among opponent's points
            	if (point >= 12 && point <= 23) {
					// Modes 0 and 2 jump to the first point holding this player's checkers in the
					// other half of the board; modes 1 and 3 use the board's range counts, with
					// the two swapped between halves.
					switch (moveMode) {
						case 0 :
						case 2 :
							newIndex = findNextPoint(point, player);
							break;
						case 1 :
							newIndex = gameBoard.countOpponentPointRange(v.flipped, point, player);
							break;
						case 3 :
							newIndex = gameBoard.countPointRange(v.flipped, point, player);
							break;
						default :
							break;
					}
					break;
            	}
            	// movement among home's points
            	if (point <= 11) {
					switch (moveMode) {
						case 0 :
						case 2 :
							newIndex = findNextPoint(point, player);
							break;
						case 1 :
							newIndex = gameBoard.countPointRange(v.flipped, point, player);
							break;
						case 3 :
							newIndex = gameBoard.countOpponentPointRange(v.flipped, point, player);
							break;
						default :
							break;
					}
            	}
            	break;
                
        	// move possible checkers on the board
            case 2 :
            	// movement among opponent's points
            	if (point >= 12 && point <= 23) {
	            	switch (moveMode) {
	            		case 0 :
	                		// Mode 0 jumps to the bar when the unflipped board shows player 1 and
	                		// the bar is a used point; otherwise it steps with countPoint.
	                		if (!v.flipped && player == 1 && containsPoint(barPoint)) {
	                			newIndex = barPoint;
	                		} else {
		                		newIndex = gameBoard.countPoint(false, point);
	                		}
	                		break;
	            		case 1 :
		                	newIndex = gameBoard.countPoint(v.flipped, point);
	                		break;
	            		case 2 :
	            			if (v.flipped && player == 1 && containsPoint(barPoint)) {
	            				newIndex = barPoint;
	            			} else {
	            				// Picks the first used point in 0 to 11 in array order, e.g.
	            				// usedPoints {14, 7, 3} gives 7; -1 falls back to
	            				// countOpponentPoint.
	            				int index = findPointInRange(0, 11);
	            				if (index != -1) {
	            					newIndex = index;
	            				} else {
		            				newIndex = gameBoard.countOpponentPoint(false, point);
	            				}
	            			}
	                		break;
	            		case 3 :
	                		newIndex = gameBoard.countOpponentPoint(v.flipped, point);
	            			break;
	            		default :
	            			break;
	            	}
	            	break;
            	}
            	// move possible checkers from home point
            	if (point == homePoint) {
            		switch (moveMode) {
            			case 0 :
            			case 1 :
            			case 2 :
            			case 3 :
            				// From home, start, lower bar or bar, every direction jumps to the
            				// first used point of a fixed range.
            				newIndex = findPointInRange(18, 23);
            				break;
            			default :
            				break;
            		}
					break;
            	}
            	// move possible checkers from start point
            	if (point == startPoint) {
            		switch (moveMode) {
            			case 0 :
            			case 1 :
            			case 2 :
            			case 3 :
            				newIndex = findPointInRange(0, 5);
            				break;
            			default :
            				break;
            		}
					break;
            	}
            	// movement among own's points
            	if (point <= 11 && point >= 0) {
            		switch (moveMode) {
	            		case 0 :
	                		// Mirrors the bar rule above for the flipped view and player 0, using
	                		// the lower bar point.
	                		if (v.flipped && player == 0 && containsPoint(lowerBarPoint)) {
	                			newIndex = lowerBarPoint;
	                		} else {
		            			int index = findPointInRange(12, 23);
		                		if (index != -1) {
		                			newIndex = index;
		                		} else {
		                			newIndex = gameBoard.countOpponentPoint(false, point);
		                		}
	                		}
	                		break;
	            		case 1 :
	            			newIndex = gameBoard.countOpponentPoint(v.flipped, point);
	            			break;
	            		case 2 :
		                	newIndex = !v.flipped && player == 0 && containsPoint(lowerBarPoint) ? lowerBarPoint : gameBoard.countPoint(false, point);
	                		break;
	            		case 3 :
		                	newIndex = gameBoard.countPoint(v.flipped, point);
	                		break;
	            		default :
		            		break;
            		}
                	break;
            	}
            	if (point == lowerBarPoint) {
            		switch (moveMode) {
            			case 0 :
            			case 1 :
            			case 2 :
            			case 3 :
            				newIndex = findPointInRange(0, 11);
            				break;
            			default :
            				break;
            		}
					break;
            	}
            	// move possible checkers from bar point
            	if (point == barPoint) {
            		switch (moveMode) {
            			case 0 :
            			case 1 :
            			case 2 :
            			case 3 :
            				newIndex = findPointInRange(12, 23);
            				break;
            			default :
            				break;
            		}
					break;
            	}
            	break;
        }

        // set target
		targetIndex = newIndex;

		// The dice highlight follows the new target only when score is 2.
		if (gs.score == 2) {
			v.highlightDice(targetIndex);
		}
		
		// save screen coordinates of the new point
        targetPosition = pointToScreen(targetIndex);
        position = targetPosition;
        
        game.view.setDirtyRect(position.x, position.y, board.getWidth(), board.getHeight());
        selectedIndex = targetIndex;
    }

	/**
	 * The duration scales with straight-line distance: 360 pixels gives 360 * 800 / 360 = 800 ms,
	 * and 90 pixels gives 200 ms. The tweens start from the current cursor position, so it must
	 * already be set.
	 */
	final void startAnimation(int targetIndex) {
        if (animating) {
        	ScreenPoint target = pointToScreen(targetIndex);
        	int length = MathUtil.sqrt(MathUtil.square(target.x - position.x) + MathUtil.square(target.y - position.y));
        	int time = length * 800 / 360;
        	animX = new Tween();
            animX.start(2, position.x, target.x, time);
        	animY = new Tween();
            animY.start(2, position.y, target.y, time);
		}
	}
	
	final void stopAnimation() {
		animating = false;
		animX = null;
		animY = null;
	}

	/**
	 * Finds point on the board. A problem is if there are no checkers at current position.
	 */
	private int findNextPoint(int point, int player) {
		GameState2 gs = game.game;

		int newPoint = point;
		
		GameBoard board = gs.board;
		
		int start = 0;
		int end = 11;
		int direction = 1;
		// move on home's points
		if (point >= 0 && point <= 11) {
			if (point >= 0 && point <= 5) {
				// move in decrease point direction
				start = 23;
				end = 12;
				direction = -1;
			} else {
				// move in increase point direction
				start = 12;
				end = 23;
				direction = 1;
			}
		// move on opponent's points
		} else if (point >= 12 && point <= 23) { 
			if (point >= 12 && point <= 17) {
				// move in decrease point direction
				start = 11;
				end = 0;
				direction = -1;
			}
		}
		
		// Stopping at end + direction makes end inclusive; when no point matches, the original
		// point is returned.
		for (int i = start; i != end + direction; i += direction) {
			if (GameBoard.matchesCount(board.checkers, i, player) == 0) {
				continue;
			}
			newPoint = i;
			break;
		}
		
		return newPoint;
	}

	private boolean containsPoint(int point) {
		GameState2 gs = game.game;
		
		int[] usedPoints = gs.board.usedPoints;

		// Linear search of the board's usedPoints for an exact match.
		for (int i = 0; i < usedPoints.length; i++) {
			if (usedPoints[i] == point) {
				return true;
			}
		}
		
		return false;
	}
	
	private int findPointInRange(int min, int max) {
		GameState2 gs = game.game;
		
		int[] usedPoints = gs.board.usedPoints;

		// Returns the first usedPoints entry inside [min, max] in array order, not the smallest
		// one, or -1 when none fits.
		for (int i = 0; i < usedPoints.length; i++) {
			if (usedPoints[i] < min || usedPoints[i] > max) {
				continue;
			}
			return usedPoints[i];
		}
		
		return -1;
	}
	
	// converts checkers point to screen
	private ScreenPoint pointToScreen(int index) {
        GameView v = (GameView) game.view;
        ScreenPoint res = v.getCheckerPosition(index);

        GameBoard board = game.game.board;
		
        int overlap = 0;
        // The stack size is the low four bits of the point's entry, so it ranges from 0 to 15.
        int len = board.checkers[index] & 0xf;
        int space = 374 - GameView.checkerSprite.getHeight();
        // shrink the step between stacked checkers until the whole stack fits
        do {
        	overlap++;
        } while (space < (GameView.checkerSprite.getHeight() - overlap) * (len + 1) << 1);

        int shift = -1;
        
        // Outside scores 2 to 4, the vertical offset uses one step fewer than the stack size.
        switch (game.game.score) {
	        case 2 :
	        case 3 :
	        case 4 :
	            shift = 0;
	            break;
	        default :
	            break;
        }

        // The flipped view mirrors points 0 to 23 and swaps home and start, so the direction
        // chosen below matches the side that is drawn; len was already read from the unmirrored
        // index.
        if (v.flipped) {
        	if (index >= 0 && index <= 23) {
        		index = 23 - index;
        	} else if (index == board.getHomeCount()) {
        		index = board.getStartCount();
        	} else if (index == board.getStartCount()) {
        		index = board.getHomeCount();
        	}
        }
		
        // The lower half and home move up by one step per checker, while the upper half and start
        // move down; other indices keep the base position.
        if (index >= 0 && index <= 11 || index == board.getHomeCount()) {
        	res.y -= (len + shift) * (GameView.checkerSprite.getHeight() - overlap);
        }

        if (index >= 12 && index <= 23 || index == board.getStartCount()) {
        	res.y += (len + shift) * (GameView.checkerSprite.getHeight() - overlap);
        }
        
        return res;
	}

	final boolean isPointBlocked(int point, GameBoard board) {
		// With a positive countCheckers result for the current player, only the point equal to
		// home count plus player is blocked. Otherwise the player and bar points are never
		// blocked, and any point matching this player's checkers is.
		byte player = game.game.currentPlayer;

		if (board.countCheckers(board.checkers, player) > 0) {
			if (point == board.getHomeCount() + player) {
				return true;
			} 
			return false;
		} 
        if (point == board.getPlayer() || point == board.getBarCount()) {
        	return false;
        }
        if (GameBoard.matchesCount(board.checkers, point, player) > 0) {
        	return true;
        }
        return false;
	}

	final void paint(Graphics g) {
	    // check drawable regions if there's entire canvas or nothing to paint
	    if (hidden || position == null || !Clipping.isVisible(g, new Rect(position.x, position.y, board.getWidth(), board.getHeight()))) {
	        return;
	    }

	    // Score 1 draws frame 3 in variant 0, scores 2 and 4 draw frame 1 in the current player's
	    // variant, and other scores draw nothing.
	    switch (game.game.score) {
	    	case 1 :
	    		board.setVariant(0);
	            board.setFrame(3);
	            board.drawAt(g, position.x, position.y);
	    		break;
	    	case 2 :
	    	case 4 :
	    		board.setVariant(game.game.currentPlayer);
	            board.setFrame(1);
	            board.drawAt(g, position.x, position.y);
	    		break;
	    }
	}		
}
