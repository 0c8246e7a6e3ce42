// STAND-IN: a plain stand-in for the game server, for local play-testing and tests only. It is not
// the real server. It speaks the client's wire format (see unnamed.ServiceHub): frames of
// {int32 length, int32 serviceId, envelope {msgId: message}} over one socket per client.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.ProtoReader;
import unnamed.ProtoWriter;

/**
 * Stand-in game server on loopback. Built in: control (0: service list, session id, error reports),
 * sign-in (3) from an accounts file, update check (6), billing (12, always unpaid: Billing). Other services
 * come from plug-ins: classes server.Lobby and server.Match, if present, are loaded at start and
 * their static install() registers ServiceHandlers.
 *
 * Usage: java server.StandInServer PORT ACCOUNTS_FILE [--update|--critical-update VERSION TEXT LINK]
 */
public final class StandInServer {
    /** Every message is handled, and every client opened and closed, under this lock. */
    public static final Object LOCK = new Object();
    public static final Random random = new Random();
    private static final String[] PLUGINS = {"server.Lobby", "server.Match"};
    private static final int[] SERVICES = {3, 6, 9, 12};
    private static final Map<Integer, List<ServiceHandler>> handlers = new HashMap<>();
    private static final List<Client> clients = new ArrayList<>();
    private static boolean pluginsLoaded;

    private final ServerSocket socket;
    private final File accountsFile;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final String[] update;

    private StandInServer(int port, File accountsFile, String[] update) throws IOException {
        this.accountsFile = accountsFile;
        this.update = update;
        if (accountsFile.exists()) {
            try (BufferedReader in = new BufferedReader(new FileReader(accountsFile))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length >= 2) {
                        accounts.put(parts[0], parts[1]);
                    }
                }
            }
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a server (port 0 picks a free one); update is null or {version, text, link[, "critical"]}. */
    public static StandInServer start(int port, File accountsFile, String[] update) throws IOException {
        synchronized (LOCK) {
            if (!pluginsLoaded) {
                pluginsLoaded = true;
                register(Billing.SERVICE, new Billing());
                for (String name : PLUGINS) {
                    try {
                        Class.forName(name).getMethod("install").invoke(null);
                        System.out.println("plug-in " + name + " installed");
                    } catch (ClassNotFoundException e) {
                        System.out.println("plug-in " + name + " not present");
                    } catch (ReflectiveOperationException e) {
                        throw new IOException("plug-in " + name + " failed", e);
                    }
                }
            }
        }
        StandInServer server = new StandInServer(port, accountsFile, update);
        Thread acceptor = new Thread(server::accept, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
        for (Client c : clients()) {
            c.close();
        }
    }

    /** Adds a handler for a service id; several may share one id. */
    public static void register(int serviceId, ServiceHandler handler) {
        synchronized (LOCK) {
            handlers.computeIfAbsent(serviceId, k -> new ArrayList<>()).add(handler);
        }
    }

    /** The connected clients (a copy). */
    public static List<Client> clients() {
        synchronized (LOCK) {
            return new ArrayList<>(clients);
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                s.setTcpNoDelay(true);
                Thread t = new Thread(new Client(this, s), "client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("accept failed: " + e);
                }
            }
        }
    }

    void opened(Client c) {
        synchronized (LOCK) {
            clients.add(c);
            System.out.println(c + " connected");
            ProtoWriter list = ProtoWriter.create();
            for (int id : SERVICES) {
                list.writeInt32Field(1, id);
            }
            c.send(0, 1, list.toByteArray());
            ProtoWriter session = ProtoWriter.create();
            session.writeStringField(1, c.sessionId);
            c.send(0, 4, session.toByteArray());
        }
    }

    void closed(Client c) {
        synchronized (LOCK) {
            clients.remove(c);
            System.out.println(c + " disconnected");
            for (List<ServiceHandler> list : handlers.values()) {
                for (ServiceHandler h : list) {
                    try {
                        h.onClose(c);
                    } catch (RuntimeException e) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        }
    }

    void received(Client c, int serviceId, byte[] payload) throws IOException {
        synchronized (LOCK) {
            ProtoReader envelope = new ProtoReader(payload);
            for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
                if ((tag & 7) != 2) {
                    envelope.skipField(tag);
                    continue;
                }
                int msgId = tag >>> 3;
                byte[] body = envelope.readBytes();
                try {
                    handle(c, serviceId, msgId, body);
                } catch (RuntimeException e) {
                    System.out.println(c + ": service " + serviceId + " message " + msgId + " failed");
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    private void handle(Client c, int serviceId, int msgId, byte[] body) throws IOException {
        Map<Integer, Object> f = fields(body);
        switch (serviceId) {
            case 0:
                if (msgId == 10) {
                    System.out.println("ERROR REPORT from " + c + ":\n" + text(f.get(1)) + "\n-- end of report");
                }
                return;
            case 3:
                signIn(c, msgId, f);
                return;
            case 6:
                ProtoWriter reply = ProtoWriter.create();
                reply.writeInt32Field(1, update == null ? 0 : update.length > 3 ? 2 : 1);
                if (update != null) {
                    reply.writeStringField(2, update[1]);
                    reply.writeStringField(3, update[2]);
                    reply.writeStringField(4, update[0]);
                }
                c.send(6, msgId, reply.toByteArray());
                return;
            default:
        }
        if (c.login == null) {
            System.out.println(c + ": service " + serviceId + " before sign-in, dropped");
            return;
        }
        List<ServiceHandler> list = handlers.get(serviceId);
        if (list != null) {
            for (ServiceHandler h : list) {
                if (h.handle(c, msgId, body)) {
                    return;
                }
            }
        }
        System.out.println(c + ": no handler for service " + serviceId + " message " + msgId);
    }

    /** 3: {1 login, 2 password} -> {1 code, 2 nick, 3 error, 4 session}; 11: {1 session} -> {1 code, 2 message}. */
    private void signIn(Client c, int msgId, Map<Integer, Object> f) throws IOException {
        ProtoWriter reply = ProtoWriter.create();
        if (msgId == 11) {
            byte[] session = (byte[]) f.get(1);
            String login = session == null ? null : sessions.get(new String(session, StandardCharsets.ISO_8859_1));
            reply.writeInt32Field(1, login != null ? 1 : 0);
            reply.writeStringField(2, login != null ? login : "Session unknown, please sign in again.");
            c.login = login != null ? login : c.login;
            System.out.println(c + ": sign-in by session " + (login != null ? "accepted" : "refused"));
            c.send(3, 11, reply.toByteArray());
            return;
        }
        if (msgId != 3) {
            return;
        }
        String login = text(f.get(1)).trim();
        String password = text(f.get(2));
        int code;
        String error = "";
        if (login.isEmpty() || password.isEmpty() || login.indexOf(' ') >= 0 || password.indexOf(' ') >= 0) {
            code = 9;
            error = "Login and password must be given, without spaces.";
        } else if (!accounts.containsKey(login)) {
            accounts.put(login, password);
            try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(accountsFile, true), StandardCharsets.UTF_8))) {
                out.println(login + " " + password);
            }
            code = 1;
            System.out.println("account created: " + login);
        } else {
            code = accounts.get(login).equals(password) ? 1 : 8;
            error = code == 8 ? "Wrong password for " + login + "." : "";
        }
        reply.writeInt32Field(1, code);
        reply.writeStringField(2, login);
        reply.writeStringField(3, error);
        if (code == 1) {
            byte[] session = new byte[16];
            random.nextBytes(session);
            sessions.put(new String(session, StandardCharsets.ISO_8859_1), login);
            reply.writeBytesField(4, session);
            c.login = login;
        }
        System.out.println(c + ": sign-in as " + login + " -> code " + code + " (" + text(f.get(4)) + ")");
        c.send(3, 3, reply.toByteArray());
    }

    /** The fields of a message by number (last one wins): Integer for varints, byte[] otherwise. */
    public static Map<Integer, Object> fields(byte[] body) throws IOException {
        Map<Integer, Object> f = new HashMap<>();
        ProtoReader r = new ProtoReader(body);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            if ((tag & 7) == 0) {
                f.put(tag >>> 3, r.readInt32());
            } else if ((tag & 7) == 2) {
                f.put(tag >>> 3, r.readBytes());
            } else {
                r.skipField(tag);
            }
        }
        return f;
    }

    /** A byte[] field as UTF-8 text, "" when absent. */
    public static String text(Object field) {
        return field instanceof byte[] ? new String((byte[]) field, StandardCharsets.UTF_8) : "";
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2 || (args.length > 2 && (args.length != 6 || !args[2].matches("--(critical-)?update")))) {
            System.out.println("usage: java server.StandInServer PORT ACCOUNTS_FILE [--update|--critical-update VERSION TEXT LINK]");
            System.exit(2);
        }
        String[] update = args.length < 6 ? null : args[2].startsWith("--c") ? new String[]{args[3], args[4], args[5], "critical"}
                : new String[]{args[3], args[4], args[5]};
        StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]), update);
        System.out.println("stand-in server listening on 127.0.0.1:" + server.getPort()
                + (update != null ? ", offering update " + update[0] : ""));
        Lobby.console(System.in); // "module stop" / "module start" typed on standard input
        synchronized (StandInServer.class) {
            try {
                StandInServer.class.wait();
            } catch (InterruptedException e) {
                server.stop();
            }
        }
    }
}
