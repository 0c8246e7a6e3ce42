/*
 * Holds a saved game position as nullable fields and converts it to and from a tagged binary
 * message. toBytes writes fields in number order, skipping nulls. parse fills this object in place
 * and leaves fields absent from the data unchanged, so parsing into a used instance keeps its old
 * values for those fields.
 */
package unnamed;

/**
 * A game position as GameLogic saves and restores it: {1 state, 2 turnPhase, 3 gameType,
 * 4 currentPlayer, 5 turnInProgress, 6 doubled, 7 cubeOwner, 8 maxDepth, 9 historyIndex, 10 cubeLevel,
 * 11 movesHistory, 12 checkers, 13 diceValues, 14 diceStates}.
 */
public final class SavedState {
	public Integer state, turnPhase, gameType, currentPlayer, cubeOwner, maxDepth, historyIndex, cubeLevel;
	public Boolean turnInProgress, doubled;
	public byte[] movesHistory, checkers, diceValues, diceStates;

	public final byte[] toBytes() {
		ProtoWriter w = ProtoWriter.create();
		// Array order sets the field numbers: index i becomes field i + 1, so state is 1 and
		// currentPlayer 4.
		Integer[] ints = {state, turnPhase, gameType, currentPlayer};
		for (int i = 0; i < ints.length; i++)
			if (ints[i] != null)
				w.writeInt32Field(i + 1, ints[i].intValue());
		if (turnInProgress != null)
			w.writeBoolField(5, turnInProgress.booleanValue());
		if (doubled != null)
			w.writeBoolField(6, doubled.booleanValue());
		// The same mapping continues from 7: cubeOwner is 7 and cubeLevel 10.
		ints = new Integer[] {cubeOwner, maxDepth, historyIndex, cubeLevel};
		for (int i = 0; i < ints.length; i++)
			if (ints[i] != null)
				w.writeInt32Field(i + 7, ints[i].intValue());
		// Byte arrays take fields 11 to 14 in this order.
		byte[][] arrays = {movesHistory, checkers, diceValues, diceStates};
		for (int i = 0; i < arrays.length; i++)
			if (arrays[i] != null)
				w.writeBytesField(i + 11, arrays[i]);
		return w.toByteArray();
	}

	public final void parse(byte[] data) throws ProtoException {
		ProtoReader r = new ProtoReader(data);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			switch (tag >>> 3) {
			case 1: state = new Integer(r.readInt32()); break;
			case 2: turnPhase = new Integer(r.readInt32()); break;
			case 3: gameType = new Integer(r.readInt32()); break;
			case 4: currentPlayer = new Integer(r.readInt32()); break;
			case 5: turnInProgress = new Boolean(r.readBool()); break;
			case 6: doubled = new Boolean(r.readBool()); break;
			case 7: cubeOwner = new Integer(r.readInt32()); break;
			case 8: maxDepth = new Integer(r.readInt32()); break;
			case 9: historyIndex = new Integer(r.readInt32()); break;
			case 10: cubeLevel = new Integer(r.readInt32()); break;
			case 11: movesHistory = r.readBytes(); break;
			case 12: checkers = r.readBytes(); break;
			case 13: diceValues = r.readBytes(); break;
			case 14: diceStates = r.readBytes(); break;
			// Unknown field numbers are skipped by their wire type.
			default: r.skipField(tag);
			}
		}
	}
}
