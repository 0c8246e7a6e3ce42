// STAND-IN: the lobby part of the stand-in game server (service 9), not the real server. Tables and
// seats live in memory; message ids and bodies are those of unnamed.GameHistory.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FilterEntry;
import unnamed.FilterParam;
import unnamed.FilterParams;
import unnamed.GameHistory;
import unnamed.GameState2;
import unnamed.PlayerData;
import unnamed.PlayerInfo;
import unnamed.PlayerSlotData;
import unnamed.ProtoReader;
import unnamed.ProtoWriter;
import unnamed.SavedState;
import unnamed.SeatInfo;
import unnamed.TableFilter;
import unnamed.TableJoinInfo;
import unnamed.TableParams;

/**
 * Lobby of the stand-in server: the table list with its filters and pushes (40-45) to subscribed
 * clients, creating and entering tables (password for protected ones), places, buy-in against a
 * per-account balance, sitting out, leaving, invitations, kicking and chat. START_GAME and
 * SESSION_PARAM are answered here and then passed on (handle returns false) to server.Match, which
 * runs the games on the tables (see Table.allReady()).
 */
public final class Lobby implements ServiceHandler {
    public static final int SERVICE = GameHistory.SERVICE_ID;
    /** Starting balance of every account for money ("jagmoney") and chip tables. */
    public static final int START_BALANCE = 1000;

    /** One table. Places are numbered 1 and 2 (index + 1). */
    public static final class Table {
        public final int id;
        public final String owner;
        public final Map<String, FilterEntry> params = new LinkedHashMap<>();
        public final String[] seats = new String[2];
        public final Client[] seatClients = new Client[2];
        public final boolean[] ready = new boolean[2];
        public final boolean[] sittingOut = new boolean[2];
        /** Session parameters ("autoroll", "automove") per place. */
        public final List<List<FilterEntry>> sessionParams = new ArrayList<>();
        /** Everybody at the table: players and spectators. */
        public final Set<Client> present = new LinkedHashSet<>();
        /** Logins whose connection dropped while at the table; they get it back when they enter again in time. */
        public final Set<String> away = new LinkedHashSet<>();
        public boolean running;

        Table(int id, String owner) {
            this.id = id;
            this.owner = owner;
            sessionParams.add(new ArrayList<>());
            sessionParams.add(new ArrayList<>());
        }

        public Object param(String name) {
            FilterEntry e = params.get(name);
            return e == null || e.value == null ? null : e.value.getValue();
        }

        public int intParam(String name, int def) {
            Object v = param(name);
            return v instanceof Integer ? (Integer) v : v instanceof Long ? (int) (long) (Long) v : def;
        }

        public String gameType() {
            Object v = param("gametype");
            return v == null ? "ordinary" : v.toString();
        }

        public boolean isMoney() {
            return gameType().equals("jagmoney") || gameType().equals("chips");
        }

        public int placeOf(Client c) {
            for (int i = 0; i < 2; i++) {
                if (seatClients[i] == c) {
                    return i + 1;
                }
            }
            return -1;
        }

        /** A place's session parameters as the viewer gets them: his own seat's alone, none of another's. */
        public FilterEntry[] sessionParamsFor(Client viewer, int place) {
            return viewer != null && placeOf(viewer) == place ? sessionParams.get(place - 1).toArray(new FilterEntry[0]) : null;
        }

        public int seated() {
            return (seats[0] != null ? 1 : 0) + (seats[1] != null ? 1 : 0);
        }

        /** Both places taken and both players ready and not sitting out. */
        public boolean allReady() {
            return seated() == 2 && ready[0] && ready[1] && !sittingOut[0] && !sittingOut[1];
        }

        /** The table as the given client sees it (own place, session = table id). */
        public TableJoinInfo describe(Client viewer) {
            TableJoinInfo t = new TableJoinInfo();
            t.tableId = id;
            t.ownerName = owner;
            t.maxPlayers = 2;
            t.curPlayers = seated();
            t.playerCount = 2 - seated();
            t.locked = "protected".equals(param("access"));
            t.running = running;
            t.seats = new SeatInfo[2];
            t.players = new PlayerSlotData[2];
            for (int i = 0; i < 2; i++) {
                SeatInfo s = new SeatInfo();
                s.seatNumber = i + 1;
                s.player = seats[i] == null ? null : new PlayerInfo(seats[i]);
                t.seats[i] = s;
                PlayerSlotData p = new PlayerSlotData();
                p.placeNumber = i + 1;
                p.playerInfo = seats[i] == null ? null : new PlayerInfo(seats[i]);
                p.sessionParams = sessionParamsFor(viewer, i + 1);
                t.players[i] = p;
            }
            List<FilterEntry> visible = new ArrayList<>();
            for (FilterEntry e : params.values()) {
                if (!e.name.equals("password") || viewer != null) {
                    visible.add(e);
                }
            }
            t.params.entries = visible.toArray(new FilterEntry[0]);
            if (viewer != null) {
                int place = placeOf(viewer);
                t.seat = place == -1 ? null : place;
                t.playing = running && place != -1;
                t.session = (long) id;
            }
            return t;
        }
    }

    private static final Map<Integer, Table> tables = new LinkedHashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    /** Each account's last finished games (newest first), for the played-games window. */
    private static final Map<String, List<TableParams>> played = new HashMap<>();
    public static final int PLAYED_KEPT = 10;
    /** How long a dropped client's places and tables are kept for its reconnect (ms). */
    public static long graceMs = 30000;
    private static final java.util.Timer timer = new java.util.Timer("lobby", true);
    private static int nextTableId = 1;

    public static void install() {
        StandInServer.register(SERVICE, new Lobby());
    }

    /** False while the game module is stopped: service 9 requests are dropped (for Match too). */
    public static boolean moduleUp = true;

    /** The stand-in's console (StandInServer.main): lines "module stop" / "module start". */
    public static void console(java.io.InputStream in) {
        Thread t = new Thread(() -> {
            try {
                java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
                for (String line; (line = r.readLine()) != null; ) {
                    if (line.trim().matches("module (stop|start)")) {
                        setModule(line.trim().endsWith("start"));
                    } else if (!line.trim().isEmpty()) {
                        System.out.println("console: unknown command '" + line.trim() + "' (module stop | module start)");
                    }
                }
            } catch (IOException e) {
                System.out.println("console closed: " + e);
            }
        }, "console");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Takes the game module down as a server restart would (push 33 to every signed-in client, then
     * control 3 "service down") or brings it up again (control 2 "service up", then push 32).
     */
    public static void setModule(boolean up) {
        synchronized (StandInServer.LOCK) {
            if (up == moduleUp) {
                return;
            }
            moduleUp = up;
            ProtoWriter push = ProtoWriter.create();
            push.writeInt32Field(1, up ? GameHistory.EV_MODULE_STARTED : GameHistory.EV_MODULE_STOPPING);
            ProtoWriter service = ProtoWriter.create();
            service.writeInt32Field(1, SERVICE);
            for (Client x : StandInServer.clients()) {
                if (x.login != null) {
                    if (!up) {
                        x.send(SERVICE, GameHistory.PUSH, push.toByteArray());
                    }
                    x.send(0, up ? 2 : 3, service.toByteArray());
                    if (up) {
                        x.send(SERVICE, GameHistory.PUSH, push.toByteArray());
                    }
                }
            }
            System.out.println("game module (service " + SERVICE + ") " + (up ? "started" : "stopped"));
        }
    }

    public static Table table(int id) {
        return tables.get(id);
    }

    public static int balance(String login) {
        return balances.computeIfAbsent(login, k -> START_BALANCE);
    }

    @Override
    public boolean handle(Client c, int msgId, byte[] body) throws IOException {
        if (!moduleUp) {
            System.out.println(c + ": game module stopped, message " + msgId + " dropped");
            return true;
        }
        Map<Integer, List<Object>> f = fields(body);
        Table t = tables.get(num(f, 1, -1));
        switch (msgId) {
            case GameHistory.TABLE_LIST: {
                Map<String, Object> filter = new HashMap<>();
                for (Object o : all(f, 2)) {
                    FilterEntry e = FilterEntry.parse((byte[]) o);
                    if (e.value != null && e.value.getValue() != null) {
                        filter.put(e.name, e.value.getValue());
                    }
                }
                if (num(f, 3, 0) != 0) {
                    c.attrs.put("listFilter", filter);
                }
                ProtoWriter w = reply(1, null);
                for (Table x : tables.values()) {
                    if (matches(x, filter)) {
                        w.writeBytesField(2, x.describe(null).toBytes());
                    }
                }
                w.writeInt32Field(3, 1);
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.STOP_LIST:
                c.attrs.remove("listFilter");
                return true;
            case GameHistory.LIST_FILTERS: {
                ProtoWriter w = reply(1, null);
                w.writeBytesField(2, filter(choice("gametype", "_gametype", 3, new Object[] {"jagmoney", "chips", "rating", "ordinary"},
                        new String[] {"_jagmoney", "_chips", "_rating", "_ordinary"})).toBytes());
                w.writeBytesField(2, filter(choice("matchto", "_matchto", 2, new Object[] {-1, 0, 3, 5}, new String[] {"_any", "0", "3", "5"})).toBytes());
                w.writeInt32Field(3, 1);
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.CREATE_PARAMS: {
                for (Object o : all(f, 2)) {
                    FilterEntry e = FilterEntry.parse((byte[]) o);
                    if (e.value != null && e.value.getValue() != null) {
                        c.attrs.put("create." + e.name, e.value.getValue());
                    }
                }
                ProtoWriter w = reply(1, null);
                w.writeBytesField(2, filter(choice("stake", "_bet", 2, new Object[] {10, 50, 100}, new String[] {"10", "50", "100"})).toBytes());
                w.writeBytesField(2, filter(choice("matchto", "_matchto", 2, new Object[] {0, 3, 5}, new String[] {"0", "3", "5"})).toBytes());
                w.writeBytesField(2, filter(choice("movetime", "_time", 2, new Object[] {60, 30, 120}, new String[] {"60", "30", "120"})).toBytes());
                w.writeBytesField(2, filter(choice("partytime", "_partytime", 2, new Object[] {300, 600, 0}, new String[] {"5", "10", "-"})).toBytes());
                FilterParam doubling = choice("doubling", "_withdoubling", 4, new Object[0], new String[0]);
                doubling.value = new FilterParams();
                doubling.value.booleanValue = Boolean.TRUE;
                w.writeBytesField(2, filter(doubling).toBytes());
                w.writeBytesField(2, filter(choice("access", "_access", 3, new Object[] {"public", "protected"},
                        new String[] {"_public", "_protected"})).toBytes());
                FilterParam password = new FilterParam();
                password.name = "password";
                password.label = "_eterpass";
                password.type = 3;
                w.writeBytesField(2, filter(password).toBytes());
                w.writeInt32Field(3, first(f, 3) != null ? 3 : 0); // 3 = edit the table given in field 3
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.CREATE_TABLE: {
                Table x = new Table(nextTableId++, c.login);
                put(x, "gametype", 3, c.attrs.getOrDefault("create.gametype", "ordinary"));
                put(x, "gtype", 2, c.attrs.getOrDefault("create.gtype", 2));
                for (Object o : all(f, 1)) {
                    FilterEntry e = FilterEntry.parse((byte[]) o);
                    x.params.put(e.name, e);
                }
                if (x.isMoney()) {
                    put(x, "minbuyin", 2, x.intParam("stake", 10) * 10);
                    put(x, "limit", 2, x.intParam("stake", 10) * 100);
                }
                put(x, "description", 3, "Table of " + c.login);
                tables.put(x.id, x);
                ProtoWriter w = reply(1, null);
                w.writeBytesField(2, x.describe(c).toBytes());
                c.send(SERVICE, msgId, w.toByteArray());
                listPush(x, GameHistory.EV_LIST_CREATED, null, null);
                enter(c, x, GameHistory.ENTER_TABLE);
                return true;
            }
            case GameHistory.UPDATE_TABLE: {
                if (t == null || !t.owner.equals(c.login) || t.running) {
                    c.send(SERVICE, msgId, reply(0, t != null && t.running ? "The game is running."
                            : "Only the owner can change the table.").toByteArray());
                    return true;
                }
                for (Object o : all(f, 2)) {
                    FilterEntry e = FilterEntry.parse((byte[]) o);
                    t.params.put(e.name, e);
                }
                ProtoWriter w = reply(1, null);
                w.writeBytesField(2, t.describe(c).toBytes());
                c.send(SERVICE, msgId, w.toByteArray());
                for (Client p : t.present) {
                    push(p, GameHistory.EV_PARAMS, t, null, null, t.describe(p), null);
                }
                return true;
            }
            case GameHistory.ENTER_TABLE:
            case GameHistory.JOIN_TABLE: {
                if (t == null) {
                    c.send(SERVICE, GameHistory.ENTER_TABLE, reply(0, "The table does not exist.").toByteArray());
                    return true;
                }
                String pwd = StandInServer.text(first(f, msgId == GameHistory.ENTER_TABLE ? 2 : 3));
                if ("protected".equals(t.param("access")) && !t.owner.equals(c.login) && !java.util.Arrays.asList(t.seats).contains(c.login) && !pwd.equals(java.util.Objects.toString(t.param("password"), ""))) {
                    push(c, GameHistory.EV_PASSWORD, t, null, null, null, null);
                    return true;
                }
                enter(c, t, GameHistory.ENTER_TABLE);
                if (msgId == GameHistory.JOIN_TABLE && num(f, 2, 1) == 0 && num(f, 4, 0) != 0) {
                    int place = t.seats[0] == null ? 1 : t.seats[1] == null ? 2 : -1;
                    sitDown(c, t, place);
                }
                return true;
            }
            case GameHistory.LEAVE_TABLE: {
                ProtoWriter w = reply(t == null ? 0 : 1, t == null ? "The table does not exist." : null);
                w.writeInt32Field(2, num(f, 1, -1));
                if (t != null) {
                    leave(c, t);
                }
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.SIT_DOWN:
                if (t != null) {
                    sitDown(c, t, num(f, 2, -1));
                } else {
                    ProtoWriter w = reply(0, "The table does not exist.");
                    w.writeInt32Field(2, num(f, 1, -1));
                    c.send(SERVICE, msgId, w.toByteArray());
                }
                return true;
            case GameHistory.BUY_IN: {
                int amount = num(f, 2, 0);
                ProtoWriter w;
                if (t == null || t.placeOf(c) == -1) {
                    w = reply(0, "You have no place at this table.");
                } else if (balance(c.login) < amount) {
                    w = reply(30, "Not enough money: balance " + balance(c.login) + ", buy-in " + amount + ".");
                } else {
                    balances.put(c.login, balance(c.login) - amount);
                    w = reply(1, null);
                }
                w.writeInt32Field(2, num(f, 1, -1));
                w.writeInt32Field(3, 60000);
                w.writeBoolField(4, true);
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.ADD_BUYIN: {
                int amount = t == null ? 0 : t.intParam("minbuyin", 0);
                ProtoWriter w = t == null || balance(c.login) < amount ? reply(30, "Not enough money.") : reply(1, null);
                if (t != null && balance(c.login) >= amount) {
                    balances.put(c.login, balance(c.login) - amount);
                }
                w.writeInt32Field(2, num(f, 1, -1));
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.REMOVE_PLAYER:
            case GameHistory.LEAVE_GAME: {
                boolean seated = t != null && t.placeOf(c) != -1 && !t.running;
                ProtoWriter w = reply(seated ? 1 : 0, seated ? null : t != null && t.running ? "The game is running." : "You have no place.");
                w.writeInt32Field(2, num(f, 1, -1));
                c.send(SERVICE, msgId, w.toByteArray());
                if (seated) {
                    standUp(t, t.placeOf(c));
                }
                return true;
            }
            case GameHistory.SIT_OUT: {
                int place = t == null ? -1 : t.placeOf(c);
                ProtoWriter w = reply(place == -1 ? 0 : 1, place == -1 ? "You have no place." : null);
                boolean out = num(f, 3, 0) != 0;
                if (place != -1) {
                    t.sittingOut[place - 1] = out;
                }
                w.writeInt32Field(2, num(f, 1, -1));
                w.writeInt32Field(3, place);
                w.writeBoolField(4, place != -1 && t.ready[place - 1]);
                w.writeBoolField(5, !out);
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.START_GAME: {
                int place = t == null ? -1 : t.placeOf(c);
                ProtoWriter w = reply(place == -1 ? 0 : 1, place == -1 ? "You have no place." : null);
                w.writeInt32Field(2, num(f, 1, -1));
                c.send(SERVICE, msgId, w.toByteArray());
                if (place == -1) {
                    return true;
                }
                t.ready[place - 1] = true;
                for (Client p : t.present) {
                    if (p != c) {
                        push(p, GameHistory.EV_TEXT, t, c.login + " _ready", null, null, null);
                    }
                }
                return false; // server.Match starts the party when t.allReady()
            }
            case GameHistory.SESSION_PARAM: {
                t = tables.get(num(f, 1, -1));
                FilterEntry e = first(f, 2) == null ? null : FilterEntry.parse((byte[]) first(f, 2));
                int place = t == null ? -1 : t.placeOf(c);
                if (place != -1 && e != null) {
                    List<FilterEntry> list = t.sessionParams.get(place - 1);
                    list.removeIf(x -> x.name.equals(e.name));
                    list.add(e);
                }
                ProtoWriter w = reply(place == -1 ? 0 : 1, place == -1 ? "You have no place." : null);
                w.writeInt32Field(2, num(f, 1, -1));
                if (e != null) {
                    w.writeBytesField(3, e.toBytes());
                }
                c.send(SERVICE, msgId, w.toByteArray());
                return false;
            }
            case GameHistory.INVITE_LIST: {
                ProtoWriter w = reply(1, null);
                for (Client x : StandInServer.clients()) {
                    if (x.login != null && x != c) {
                        w.writeBytesField(2, new PlayerInfo(x.login).toBytes());
                    }
                }
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.INVITE: {
                List<String> sent = new ArrayList<>();
                String text = first(f, 4) == null ? null : StandInServer.text(first(f, 4));
                for (Object o : all(f, 3)) {
                    String name = StandInServer.text(o);
                    for (Client x : StandInServer.clients()) {
                        if (t != null && name.equals(x.login)) {
                            push(x, GameHistory.EV_INVITE, t, text == null ? null : c.login + ": " + text,
                                    null, t.describe(x), null, String.valueOf(t.param("description")), t.id);
                            sent.add(name);
                        }
                    }
                }
                ProtoWriter w = reply(sent.isEmpty() ? 22 : 1, sent.isEmpty() ? "Nobody of them is online." : null);
                w.writeInt32Field(2, num(f, 2, 1));
                w.writeStringField(3, String.join(", ", sent));
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.KICK: {
                String name = StandInServer.text(first(f, 2));
                Client victim = null;
                if (t != null && t.owner.equals(c.login)) {
                    for (Client x : t.present) {
                        if (name.equals(x.login) && x != c) {
                            victim = x;
                        }
                    }
                }
                ProtoWriter w = reply(victim == null ? 25 : 1, victim == null ? "Cannot kick " + name + "." : null);
                w.writeStringField(2, name);
                c.send(SERVICE, msgId, w.toByteArray());
                if (victim != null) {
                    leave(victim, t);
                    push(victim, GameHistory.EV_DESTROYED, t, null, null, null, null);
                }
                return true;
            }
            case GameHistory.TABLE_PLAYERS: {
                ProtoWriter w = reply(t == null ? 0 : 1, t == null ? "The table does not exist." : null);
                if (t != null) {
                    for (Client x : t.present) {
                        w.writeBytesField(2, new PlayerInfo(x.login).toBytes());
                    }
                }
                w.writeInt32Field(3, num(f, 1, -1));
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.PLAYED_GAMES: {
                ProtoWriter w = reply(1, null);
                for (TableParams g : played.getOrDefault(c.login, new ArrayList<>())) {
                    w.writeBytesField(2, g.toBytes());
                }
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.LOAD_GAME: {
                List<TableParams> games = played.getOrDefault(c.login, new ArrayList<>());
                int index = num(f, 1, -1);
                boolean ok = index >= 0 && index < games.size();
                ProtoWriter w = reply(ok ? 1 : 0, ok ? null : "No played game " + index + ".");
                if (ok) {
                    w.writeBytesField(2, games.get(index).toBytes());
                }
                c.send(SERVICE, msgId, w.toByteArray());
                return true;
            }
            case GameHistory.RESTORE: {
                boolean held = false;
                for (Table x : tables.values()) {
                    held |= x.away.contains(c.login) || x.present.stream().anyMatch(p -> c.login.equals(p.login));
                }
                c.send(SERVICE, msgId, reply(held ? 1 : 2, held ? null : "Your tables were closed while you were away.").toByteArray());
                return true;
            }
            case GameHistory.CHAT:
                if (t != null && t.present.contains(c)) {
                    for (Client p : t.present) {
                        push(p, GameHistory.EV_TEXT, t, c.login + ": " + StandInServer.text(first(f, 2)), null, null, null);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * A dropped client is away from its tables: its places are kept (seatClients null) for
     * graceMs, then it leaves them. Entering again in time gives them back (a reconnect).
     */
    @Override
    public void onClose(Client c) {
        for (Table t : new ArrayList<>(tables.values())) {
            if (t.present.contains(c) && c.login != null) {
                t.present.remove(c);
                t.away.add(c.login);
                int place = t.placeOf(c);
                if (place != -1) {
                    t.seatClients[place - 1] = null;
                }
                String login = c.login;
                timer.schedule(new java.util.TimerTask() {
                    public void run() {
                        synchronized (StandInServer.LOCK) {
                            if (t.away.remove(login)) {
                                for (int i = 0; i < 2; i++) {
                                    if (login.equals(t.seats[i]) && t.seatClients[i] == null) {
                                        standUp(t, i + 1);
                                    }
                                }
                                if (t.present.isEmpty() && t.away.isEmpty() && tables.remove(t.id) != null) {
                                    listPush(t, GameHistory.EV_LIST_DESTROYED, null, null);
                                }
                            }
                        }
                    }
                }, graceMs);
            } else if (t.present.contains(c)) {
                leave(c, t);
            }
        }
    }

    /** Keeps a short record of a finished game for both players (called by server.Match). */
    public static void gameFinished(Table t, String[] names, int winner, int points, String reason, GameState2 game) {
        SavedState s = new SavedState();
        s.state = 0; // over, its result given (the winner's points in his name); 5 asks for a result no field carries
        s.turnPhase = 0;
        s.gameType = t.intParam("gtype", 2) == 1 ? 1 : 2;
        s.currentPlayer = game.currentPlayer < 0 ? 0 : (int) game.currentPlayer;
        s.turnInProgress = true;
        s.doubled = false;
        s.cubeOwner = -1;
        s.maxDepth = 2;
        s.historyIndex = 0;
        s.cubeLevel = -1;
        s.checkers = game.board.checkers.clone();
        s.diceValues = game.board.diceValues[0] == 0 ? new byte[] {6, 6} : game.board.diceValues.clone(); // its last roll
        s.diceStates = new byte[] {0, 0};
        TableParams g = new TableParams();
        g.state = s.toBytes();
        g.players = new PlayerSlotData[2];
        for (int i = 0; i < 2; i++) {
            PlayerData d = new PlayerData();
            d.color = i;
            d.isBot = false;
            g.players[i] = new PlayerSlotData();
            g.players[i].placeNumber = i + 1;
            g.players[i].playerInfo = new PlayerInfo(names[i] + (i == winner ? " (+" + points + ")" : ""));
            g.players[i].data = d.toBytes();
        }
        for (String login : names) {
            List<TableParams> list = played.computeIfAbsent(login, k -> new ArrayList<>());
            list.add(0, g);
            if (list.size() > PLAYED_KEPT) {
                list.remove(PLAYED_KEPT);
            }
        }
    }

    /** Sends the ENTER_TABLE reply and adds the client to the table (back to its place after a drop). */
    private static void enter(Client c, Table t, int msgId) {
        t.present.add(c);
        if (t.away.remove(c.login)) {
            for (int i = 0; i < 2; i++) {
                if (c.login.equals(t.seats[i]) && t.seatClients[i] == null) {
                    t.seatClients[i] = c;
                }
            }
        }
        ProtoWriter w = reply(1, null);
        w.writeBytesField(2, t.describe(c).toBytes());
        byte[] game = Match.resume(t.id, c); // a running game goes on for who (re-)enters
        if (game != null) {
            w.writeBytesField(3, game);
        }
        c.send(SERVICE, msgId, w.toByteArray());
    }

    private static void sitDown(Client c, Table t, int place) {
        ProtoWriter w;
        boolean ok = false;
        if (!t.present.contains(c)) {
            w = reply(0, "Enter the table first.");
        } else if (place < 1 || place > 2 || t.seats[place - 1] != null) {
            w = reply(0, "The place is taken.");
        } else if (t.placeOf(c) != -1) {
            w = reply(0, "You already have a place.");
        } else if (t.isMoney() && balance(c.login) < t.intParam("minbuyin", 0)) {
            w = reply(30, "Not enough money for the buy-in of " + t.intParam("minbuyin", 0) + ".");
        } else {
            w = reply(1, null);
            ok = true;
        }
        w.writeInt32Field(2, t.id);
        w.writeInt32Field(3, place);
        w.writeBoolField(4, ok && t.isMoney());
        if (ok) {
            t.seats[place - 1] = c.login;
            t.seatClients[place - 1] = c;
            t.ready[place - 1] = false;
            t.sittingOut[place - 1] = false;
        }
        c.send(SERVICE, GameHistory.SIT_DOWN, w.toByteArray());
        if (ok) {
            for (Client p : t.present) {
                if (p != c) {
                    push(p, GameHistory.EV_SEAT_TAKEN, t, null, place, null, new PlayerInfo(c.login));
                }
            }
            listPush(t, GameHistory.EV_LIST_BUSY, place, new PlayerInfo(c.login));
        }
    }

    private static void standUp(Table t, int place) {
        t.seats[place - 1] = null;
        t.seatClients[place - 1] = null;
        t.ready[place - 1] = false;
        t.sessionParams.get(place - 1).clear();
        for (Client p : t.present) {
            push(p, GameHistory.EV_SEAT_LEFT, t, null, place, null, null);
        }
        listPush(t, GameHistory.EV_LIST_EMPTY, place, null);
    }

    /** The client leaves the table; an empty table is destroyed. */
    public static void leave(Client c, Table t) {
        int place = t.placeOf(c);
        t.present.remove(c);
        if (place != -1) {
            standUp(t, place);
        }
        if (t.present.isEmpty() && t.away.isEmpty()) {
            tables.remove(t.id);
            listPush(t, GameHistory.EV_LIST_DESTROYED, null, null);
        }
    }

    /** Marks a table running or stopped (for server.Match) and tells the lobby lists. */
    public static void setRunning(Table t, boolean running) {
        t.running = running;
        listPush(t, running ? GameHistory.EV_LIST_STARTED : GameHistory.EV_LIST_STOPPED, null, null);
        if (!running) {
            t.ready[0] = t.ready[1] = false;
        }
    }

    private static boolean matches(Table t, Map<String, Object> filter) {
        for (Map.Entry<String, Object> e : filter.entrySet()) {
            Object v = t.param(e.getKey());
            boolean any = e.getValue() instanceof Integer && (Integer) e.getValue() == -1;
            if (!any && (e.getKey().equals("gametype") || e.getKey().equals("gtype") || v != null) && !e.getValue().equals(v)) {
                return false;
            }
        }
        return true;
    }

    /** A lobby-list push (40-45) to every subscribed client whose filter shows the table. */
    @SuppressWarnings("unchecked")
    private static void listPush(Table t, int type, Integer place, PlayerInfo player) {
        for (Client x : StandInServer.clients()) {
            Object filter = x.attrs.get("listFilter");
            if (filter != null && matches(t, (Map<String, Object>) filter)) {
                push(x, type, t, null, place, type == GameHistory.EV_LIST_CREATED ? t.describe(null) : null, player);
            }
        }
    }

    public static void push(Client c, int type, Table t, String text, Integer place, TableJoinInfo info, PlayerInfo player) {
        push(c, type, t, text, place, info, player, null, null);
    }

    /** GameHistory.PUSH {1 type, 2 tableId, 3 text, 4 place, 6 table, 9 player, 10 nextPlayerId, 11 data}. */
    public static void push(Client c, int type, Table t, String text, Integer place, TableJoinInfo info, PlayerInfo player,
            String data, Integer nextPlayerId) {
        ProtoWriter w = ProtoWriter.create();
        w.writeInt32Field(1, type);
        w.writeInt32Field(2, t.id);
        if (text != null) {
            w.writeStringField(3, text);
        }
        if (place != null) {
            w.writeInt32Field(4, place);
        }
        if (info != null) {
            w.writeBytesField(6, info.toBytes());
        }
        if (player != null) {
            w.writeBytesField(9, player.toBytes());
        }
        if (nextPlayerId != null) {
            w.writeInt32Field(10, nextPlayerId);
        }
        if (data != null) {
            w.writeStringField(11, data);
        }
        c.send(SERVICE, GameHistory.PUSH, w.toByteArray());
    }

    /** A reply starting with field 1 = ServerResponse {1 code, 2 message}. */
    public static ProtoWriter reply(int code, String message) {
        ProtoWriter r = ProtoWriter.create();
        r.writeInt32Field(1, code);
        if (message != null) {
            r.writeStringField(2, message);
        }
        ProtoWriter w = ProtoWriter.create();
        w.writeBytesField(1, r.toByteArray());
        return w;
    }

    private static void put(Table t, String name, int type, Object value) {
        FilterParams v = new FilterParams();
        if (value instanceof Integer) {
            v.intValue = (Integer) value;
        } else if (value instanceof Boolean) {
            v.booleanValue = (Boolean) value;
        } else {
            v.stringValue = String.valueOf(value);
        }
        t.params.put(name, new FilterEntry(name, v, value instanceof Integer ? 2 : value instanceof Boolean ? 4 : 3, null, null));
    }

    private static FilterParam choice(String name, String label, int type, Object[] values, String[] labels) {
        FilterParam p = new FilterParam();
        p.name = name;
        p.label = label;
        p.type = type;
        p.choices = new FilterParams[values.length];
        for (int i = 0; i < values.length; i++) {
            FilterParams v = new FilterParams();
            if (values[i] instanceof Integer) {
                v.intValue = (Integer) values[i];
            } else {
                v.stringValue = (String) values[i];
            }
            p.choices[i] = v;
        }
        p.labels = labels;
        return p;
    }

    private static TableFilter filter(FilterParam p) {
        TableFilter f = new TableFilter();
        f.param = p;
        return f;
    }

    /** Fields by number, each a list of values (Long for varints, byte[] otherwise). */
    static Map<Integer, List<Object>> fields(byte[] body) throws IOException {
        Map<Integer, List<Object>> f = new HashMap<>();
        ProtoReader r = new ProtoReader(body);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            Object v;
            if ((tag & 7) == 0) {
                v = r.readInt64();
            } else if ((tag & 7) == 2) {
                v = r.readBytes();
            } else {
                r.skipField(tag);
                continue;
            }
            f.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
        }
        return f;
    }

    static Object first(Map<Integer, List<Object>> f, int n) {
        List<Object> l = f.get(n);
        return l == null ? null : l.get(0);
    }

    static List<Object> all(Map<Integer, List<Object>> f, int n) {
        List<Object> l = f.get(n);
        return l == null ? new ArrayList<>() : l;
    }

    static int num(Map<Integer, List<Object>> f, int n, int def) {
        Object v = first(f, n);
        return v instanceof Long ? (int) (long) (Long) v : def;
    }
}
