// STAND-IN: part of the stand-in game server (not the real server). See StandInServer.
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import unnamed.ProtoWriter;

/** One connected client: reads its frames on a thread of its own and writes frames back. */
public final class Client implements Runnable {
    private static int nextId = 1;

    public final int id;
    /** The signed-in account, null until sign-in. */
    public volatile String login;
    /** Free per-client state for plug-ins. */
    public final Map<String, Object> attrs = new HashMap<>();
    final String sessionId;
    private final Socket socket;
    private final StandInServer server;
    private final DataOutputStream out;

    Client(StandInServer server, Socket socket) throws IOException {
        synchronized (Client.class) {
            this.id = nextId++;
        }
        this.server = server;
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
        this.sessionId = Long.toHexString(StandInServer.random.nextLong());
    }

    /** Sends one message: frame {length, serviceId, envelope {msgId: body}}. */
    public void send(int serviceId, int msgId, byte[] body) {
        ProtoWriter envelope = ProtoWriter.create();
        envelope.writeBytesField(msgId, body);
        byte[] payload = envelope.toByteArray();
        synchronized (out) {
            try {
                out.writeInt(payload.length + 4);
                out.writeInt(serviceId);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            server.opened(this);
            while (true) {
                int length = in.readInt();
                int serviceId = in.readInt();
                if (length < 4 || length > 4 << 20) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] payload = new byte[length - 4];
                in.readFully(payload);
                server.received(this, serviceId, payload);
            }
        } catch (EOFException e) {
            // client left
        } catch (IOException e) {
            if (!socket.isClosed()) {
                System.out.println("client " + id + ": " + e);
            }
        } finally {
            close();
            server.closed(this);
        }
    }

    @Override
    public String toString() {
        return "client " + id + (login != null ? " (" + login + ")" : "");
    }
}
