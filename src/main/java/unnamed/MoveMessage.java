package unnamed;

/**
 * One game action sent to or received from the game service: 1 type (see GameLogic.sendMove),
 * 2 data (dice or movesHistory bytes), 3 checksum (crc16 of the board after a move).
 */
public final class MoveMessage {
    public int type;
    public byte[] data;
    public Integer checksum;

    public final byte[] toBytes() {
        ProtoWriter w = ProtoWriter.create();
        w.writeUInt32Field(1, type);
        if (data != null) {
            w.writeBytesField(2, data);
        }
        if (checksum != null) {
            w.writeInt32Field(3, checksum.intValue());
        }
        return w.toByteArray();
    }
}
