/*
 * Acts as a second signed-in user on a plain TCP socket, letting tests create tables and take
 * places from outside the program. A frame is a four byte length that counts the four byte service
 * id plus the payload, then the service id, then an envelope whose single field number is the
 * message id and whose value is the body. Each request is followed by await, which skips pushed
 * frames until the matching answer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/** Test helper: a second client on a raw socket (frames as in the stand-in), signed in as login. */
final class RawClient {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    RawClient(int port, String login) throws Exception {
        socket = new Socket("127.0.0.1", port);
        // A 5 s read timeout makes await throw instead of blocking forever when an answer never
        // comes.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        ProtoWriter w = ProtoWriter.create();
        w.writeStringField(1, login);
        w.writeStringField(2, "pw");
        w.writeStringField(4, "raw");
        // Sign-in is message 3 of service 3 with the login in field 1, "pw" in field 2 and "raw"
        // in field 4; the constructor returns only after its answer.
        send(3, 3, w.toByteArray());
        await(3, 3);
    }

    void send(int service, int msgId, byte[] body) throws Exception {
        ProtoWriter envelope = ProtoWriter.create();
        envelope.writeBytesField(msgId, body);
        byte[] payload = envelope.toByteArray();
        // The length includes the service id: a 20 byte payload is sent as 24.
        out.writeInt(payload.length + 4);
        out.writeInt(service);
        out.write(payload);
        out.flush();
    }

    /** Reads frames until message msgId of the service comes; returns its body. */
    byte[] await(int service, int msgId) throws Exception {
        while (true) {
            // The reverse of send: a length of 24 leaves a 20 byte payload after the service id.
            byte[] payload = new byte[in.readInt() - 4];
            int serviceId = in.readInt();
            in.readFully(payload);
            ProtoReader r = new ProtoReader(payload);
            int tag = r.readTag();
            byte[] body = r.readBytes();
            // tag >>> 3 drops the three wire type bits, leaving the field number: tag 26 (field 3,
            // type 2) gives message 3. Frames of other services or messages are discarded.
            if (serviceId == service && tag >>> 3 == msgId) return body;
        }
    }

    static FilterEntry entry(String name, Object value) {
        // Integer values become an int parameter of kind 2, anything else is cast to String for
        // kind 3; a value of another type throws ClassCastException.
        FilterParams p = value instanceof Integer ? new FilterParams() : new FilterParams((String) value);
        if (value instanceof Integer) p.intValue = (Integer) value;
        return new FilterEntry(name, p, value instanceof Integer ? 2 : 3, null, null);
    }

    /** Creates a table with these parameters (name, value pairs); returns its id. */
    int createTable(Object... params) throws Exception {
        ProtoWriter w = ProtoWriter.create();
        // Params are read in name, value pairs, each pair a repeated field 1; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) w.writeBytesField(1, entry((String) params[i], params[i + 1]).toBytes());
        send(GameHistory.SERVICE_ID, GameHistory.CREATE_TABLE, w.toByteArray());
        // The id is taken from the first value at index 2 of the array GameHistory.fields returns
        // for the answer body.
        return TableJoinInfo.parse((byte[]) GameHistory.fields(await(GameHistory.SERVICE_ID, GameHistory.CREATE_TABLE))[2].elementAt(0)).tableId.intValue();
    }

    /** Enters the table and takes the place. */
    void sit(int tableId, int place) throws Exception {
        ProtoWriter w = ProtoWriter.create();
        // Enters with an empty password and waits for the answer, so the sit request is sent only
        // after entering completes.
        w.writeInt32Field(1, tableId);
        w.writeStringField(2, "");
        send(GameHistory.SERVICE_ID, GameHistory.ENTER_TABLE, w.toByteArray());
        await(GameHistory.SERVICE_ID, GameHistory.ENTER_TABLE);
        w = ProtoWriter.create();
        w.writeInt32Field(1, tableId);
        w.writeInt32Field(2, place);
        send(GameHistory.SERVICE_ID, GameHistory.SIT_DOWN, w.toByteArray());
        await(GameHistory.SERVICE_ID, GameHistory.SIT_DOWN);
    }

    void close() throws Exception {
        // Only the socket is closed; no sign-out message is sent.
        socket.close();
    }
}
