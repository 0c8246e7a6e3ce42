package unnamed;

/** Class contains information about game seat and player in it */
public final class TableSeat {
	
	/**
	 * Fixed at construction. Until resetTimers runs, timerType is 0, which matches none of the
	 * timer types 1, 2 and 4.
	 */
	public int place;
	public boolean isReady;
	public boolean isSittingOut;
	public boolean isQueued;
	
	/** Status displayed on seat image */
	public String statusText;
	
	public String waitingText;
	
	// active timer type, -1 if no timer runs
	public int timerType;
	
	/** Time of start timer */
	public long timerStartTime;
	
	/**
	 * Each timer keeps its own duration, and timerType records only the one started last (E=2,
	 * D=1, F=4). Starting one timer leaves the other durations as they were.
	 */
	public long timerEMs;

	public long timerDMs;

	public long timerFMs;
	
	/**
	 * Stays -1 until setSeatIndex is called.
	 */
	public int seatIndex = -1;

	public Point player;

	// status of spectator
	public int spectatorStatus;

	public TableSeat(int i) {
		place = i;
		statusText = "";
		waitingText = null;
	}
	
	/** Shows message "ready" at seat */
	public final void setReadyText() {
		setStatus(Language.getText("_ready"));
	}
	
	/** Sets some status text at the seat */
	public final void setStatus(String message) {
		// Writes waitingText, not statusText. statusText keeps the empty string from the
		// constructor.
		waitingText = message;
		System.currentTimeMillis();
	}

	public final void clearStatus() {
		waitingText = null;
	}

	/** Returns status of spectator */
	public final int getSpectatorStatus() {
		return spectatorStatus;
	}
	
	public final void setSpectatorStatus(int newSpectatorStatus) {
		Logs.getLog().debug(">>>>>> Spectator status changed: (" + spectatorStatus + ", " + newSpectatorStatus + ") at palce " + place);
		spectatorStatus = newSpectatorStatus;
	}

	public final void setQueued() {
		isQueued = true;
	}

	public final void clearQueued() {
		isQueued = false;
	}

	/** Sets the party clock (timer E) without starting it. */
	public final void setPartyTime(long time) {
		timerEMs = time;
	}

	/** Sets the move clock (timer D) without starting it. */
	public final void setMoveTime(long time) {
		timerDMs = time;
	}

	/** Starts character timer */
	public final void startTimerE(long time) {
		timerType = 2;
		timerEMs = time;
		timerStartTime = System.currentTimeMillis();
	}

	/** Starts character timer */
	public final void startTimerD(long time) {
		timerType = 1;
		timerDMs = time;
		timerStartTime = System.currentTimeMillis();
	}

	/** Starts character timer */
	public final void startTimerF(long time) {
		timerType = 4;
		timerFMs = time;
		timerStartTime = System.currentTimeMillis();
	}

	public final boolean isReady() {
		return isReady;
	}

	/** sets ready status of player */
	public final void setReady(boolean ready) {
		isReady = ready;
	}

	public final boolean isSittingOut() {
		return isSittingOut;
	}

	public final void setSittingOut(boolean sittingOut) {
		isSittingOut = sittingOut;
	}
	
	/**
	 * Sets timerType to -1 but leaves timerStartTime as it was.
	 */
	public final void resetTimers() {
		timerEMs = 0;
		timerDMs = 0;
		timerFMs = 0;
		timerType = -1;
	}

	/** Sets index of player in tables array list */
	public final void setSeatIndex(int index) {
		seatIndex = index;
	}

	public final Point getPlayer() {
		return player;
	}

	public final void clearPlayer(Point currentTableSeat) {
		// The argument is ignored, and the player is always cleared.
		player = null;
	}

}
