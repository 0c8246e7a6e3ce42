/*
 * Carries the fields of one server event; which boxed fields are filled depends on eventType, and
 * null means the field is absent.
 */
package unnamed;

public final class GameEvent {

	public int eventType;
	public TableParams games[];

	public SeatInfo results[];

	public Long timeStamp;

	public String message;

	public String text;

	public Integer tableId;

	public FilterEntry extraInfo;

	public Boolean isPlaying;

	public ServerResponse result;

	public TableParams gameState;

	public Integer seatIndex;

	// Index of spectators place
	public Integer placeNumber;

	public byte[] data;

	public TableJoinInfo[] tables;

	public Integer score;
	
	public Long timeLeft;

	public PlayerInfo player; 

	public Integer pauseOutId;

	public int timerType;

	public TableJoinInfo playerList;

	public Boolean ready;

	public Boolean accepted;

	/** Returns information about server event */
	public final String toString() {
		String buffer = "GameEvent: ";

		// Negative types from -1 to -8 get readable names for logging, and every other type is
		// printed as its number.
		switch (eventType) {
			case -1 :
				buffer += "SITDOWN_SPECTATOR_RESPONSE";
				break;
			case -2 :
				buffer += "STANDUP_SPECTATOR_RESPONSE";
				break;
			case -3 :
				buffer += "LEAVE_SPECTATOR_RESPONSE";
				break;
			case -4 :
				buffer += "TABLES_LIST_RESPONSE";
				break;
			case -5 :
				buffer += "CREATE_TABLE_RESPONSE";
				break;
			case -6 :
				buffer += "SPECTATOR_READY_RESPONSE";
				break;
			case -7 :
				buffer += "PLAYED_GAME_LIST_RESPONSE";
				break;
			case -8 :
				buffer += "COME_UP_SPECTATOR_RESPONSE";
				break;
			default :
				buffer += "Event type: " + eventType;
				break;
		}

		// placeNumber is appended only when set, so events without a spectator place log just
		// their type.
		if (placeNumber != null) {
			buffer += "  PlaceNumber = " + placeNumber;
		}

		return buffer;
	}

}
