// STAND-IN: the match part of the stand-in game server (service 9), not the real server. It runs the
// games on server.Lobby's tables: rolls the dice with StandInServer.random, relays the players'
// game actions (unnamed.MoveMessage) to everyone at the table, and applies the moves with the
// client's own rules classes (GameState / GameState3 and their boards) to see a game end and score it.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DefaultStateCodec;
import unnamed.FilterEntry;
import unnamed.FilterParams;
import unnamed.GameHistory;
import unnamed.GameState2;
import unnamed.Loggable;
import unnamed.LoginRequest;
import unnamed.MoveChain;
import unnamed.MoveMessage;
import unnamed.PlayerData;
import unnamed.PlayerInfo;
import unnamed.PlayerSlotData;
import unnamed.ProtoReader;
import unnamed.ProtoWriter;
import unnamed.SavedState;
import unnamed.SeatInfo;
import unnamed.StateCodec;
import unnamed.StateFactory;
import unnamed.TableParams;

/**
 * Games of the stand-in server. A party starts when both seated players of a Lobby table are ready
 * (START_GAME); place 1 plays colour 0, place 2 colour 1. The server sends the opening roll (type 2,
 * different dice, the higher die's colour starts), rolls on request (type 3 -> type 4), and for a
 * player whose session parameter "autoroll" is on it rolls by itself when his turn starts; with
 * "automove" on and exactly one legal outcome it plays his move (type 5 with his place). Every
 * action is relayed to all at the table (EV_MOVE, the mover included). A move is applied to the
 * server's board; when the mover has borne off all 15 the game is over (EV_GAME_OVER with "points"
 * 1/2/3 as the client's rules score it). Declined doubles and capitulations end the game as
 * GameLogic expects. A player who leaves a running game loses it (reason "timeout").
 * Clocks (table params "movetime", "partytime", seconds): the colour to act spends a fresh move
 * time, then its total reserve; when both are gone it loses on time (EV_TIMER pushes show them).
 * Table param "matchto" N > 0: the games form a match to N points (TableParams.matchInfo); the
 * next game starts by itself until a total reaches N, then EV_RESTART ends the match.
 */
public final class Match implements ServiceHandler {
    static final int SERVICE = GameHistory.SERVICE_ID;
    private static final Map<Integer, Party> parties = new HashMap<>();
    private static final Timer timer = new Timer("match", true);
    private static long nextPartyId = 1;
    /** Matches to N points by table id: running totals per place after each game. */
    private static final Map<Integer, List<List<Integer>>> series = new HashMap<>();

    /** The engine's log goes to stdout (errors only). */
    static final Loggable LOG = new Loggable() {
        public void debug(String s) { }
        public void info(String s) { }
        public void log(String s) { }
        public void error(String s) { System.out.println("rules: " + s); }
        public void logError(String s) { error(s); }
    };

    /** One game on a table. */
    static final class Party {
        final Lobby.Table table;
        final long id;
        final int gameType;
        final StateCodec codec;
        final GameState2 game;
        final Client[] clients = new Client[2];
        final String[] names = new String[2];
        /** Colour to move, -1 until the opening roll. */
        int current = -1;
        /** Dice rolled for current and not played yet. */
        boolean rolled;
        boolean over;
        int cube = 1, cubeLevel = -1, cubeOwner = -1;
        /** Clocks: total time left per colour (ms), the colour whose clock runs (-1 none), since when, on its reserve. */
        final long moveMs, partyMs;
        final long[] reserve = new long[2];
        int clock = -1, clockGen;
        long clockStart;
        boolean onReserve;
        /** "automove" as it counts per colour (GameLogic.setAutoMove): a change in his own turn counts after his own move. */
        final boolean[] autoMove = new boolean[2];

        Party(Lobby.Table table, long id) {
            this.table = table;
            this.id = id;
            gameType = table.intParam("gtype", 2) == 1 ? 1 : 2;
            moveMs = table.intParam("movetime", 0) * 1000L;
            partyMs = table.intParam("partytime", 0) * 1000L;
            reserve[0] = reserve[1] = partyMs;
            codec = gameType == 1 ? new StateFactory(null, LOG) : new DefaultStateCodec(null, LOG);
            game = (GameState2) codec.wrap(new byte[] {0, 1, 0, 0, -1});
            for (int i = 0; i < 2; i++) {
                clients[i] = table.seatClients[i];
                names[i] = table.seats[i];
                autoMove[i] = option(i, "automove");
            }
        }

        int placeOf(Client c) {
            return clients[0] == c ? 1 : clients[1] == c ? 2 : -1;
        }

        /** The session parameter ("autoroll", "automove") of the player of this colour. */
        boolean option(int colour, String name) {
            for (FilterEntry e : table.sessionParams.get(colour)) {
                if (e.name.equals(name) && e.value != null && Boolean.TRUE.equals(e.value.booleanValue)) {
                    return true;
                }
            }
            return false;
        }

        /** The mover's legal plays for the dice on the board (GameLogic's moveEngine.initialize). */
        void prepare() {
            game.currentPlayer = (byte) current;
            game.board.setDiceState(-1, (byte) 0);
            codec.initialize(game);
        }

        byte[] finalBoard(MoveChain chain, int colour) {
            byte[] b = game.board.checkers.clone();
            for (int i = 0; chain.hasMove(i); i++) {
                game.board.canMove(b, chain.getFrom(i), chain.getTo(i), (byte) colour);
            }
            return b;
        }
    }

    public static void install() {
        StandInServer.register(SERVICE, new Match());
    }

    @Override
    public boolean handle(Client c, int msgId, byte[] body) throws IOException {
        checkSeats();
        Map<Integer, List<Object>> f = Lobby.fields(body);
        switch (msgId) {
            case GameHistory.START_GAME: {
                Lobby.Table t = Lobby.table(Lobby.num(f, 1, -1));
                if (t != null && t.allReady() && !t.running) {
                    start(t);
                }
                return true;
            }
            case GameHistory.SESSION_PARAM: { // stored by Lobby; a changed "automove" counts at once only outside the player's turn
                Party p = parties.get(Lobby.num(f, 1, -1));
                int place = p == null ? -1 : p.placeOf(c);
                if (place != -1 && p.current != place - 1) p.autoMove[place - 1] = p.option(place - 1, "automove");
                return true;
            }
            case GameHistory.MOVE: {
                int tableId = Lobby.num(f, 1, -1);
                Party p = parties.get(tableId);
                Object message = Lobby.first(f, 2);
                int place = p == null ? -1 : p.placeOf(c);
                if (p == null || message == null || place == -1) {
                    ProtoWriter w = Lobby.reply(0, p == null ? "No game is running at this table." : "You do not play here.");
                    w.writeInt32Field(2, tableId);
                    c.send(SERVICE, msgId, w.toByteArray());
                    return true;
                }
                action(p, place, (byte[]) message);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onClose(Client c) {
        checkSeats();
    }

    /** A player who left (or lost the connection to) a running game loses it. */
    private static void checkSeats() {
        for (Party p : parties.values().toArray(new Party[0])) {
            for (int i = 0; i < 2 && !p.over; i++) {
                if (p.table.seatClients[i] != p.clients[i] || Lobby.table(p.table.id) == null) {
                    gameOver(p, 1 - i, 1, "timeout");
                }
            }
        }
    }

    private static void start(Lobby.Table t) {
        Party p = new Party(t, nextPartyId++);
        parties.put(t.id, p);
        Lobby.setRunning(t, true);
        System.out.println("table " + t.id + ": party " + p.id + " starts, " + (p.gameType == 1 ? "nardy" : "backgammon")
                + ", " + p.names[0] + " (colour 0) against " + p.names[1] + " (colour 1)");
        for (Client x : t.present) {
            ProtoWriter w = event(GameHistory.EV_PARTY_START, t, null);
            w.writeInt64Field(5, p.id);
            w.writeBytesField(7, params(p, x).toBytes());
            x.send(SERVICE, GameHistory.PUSH, w.toByteArray());
        }
        later(p, 1000, () -> {
            if (p.current == -1) {
                roll(p, 0, true);
            }
        });
    }

    /** The running game of the table (TableParams for ENTER_TABLE field 3), null if none: who (re-)enters goes on from there. */
    public static byte[] resume(int tableId, Client viewer) {
        Party p = parties.get(tableId);
        return p == null ? null : params(p, viewer).toBytes();
    }

    /** The game as it stands: before the opening roll (6), before the roll (8) or rolled (9: the clients resolve the dice). */
    private static TableParams params(Party p, Client viewer) {
        Lobby.Table t = p.table;
        SavedState s = new SavedState();
        s.state = p.current == -1 ? 6 : p.rolled ? 9 : 8;
        s.turnPhase = 0;
        s.gameType = p.gameType;
        s.currentPlayer = Math.max(p.current, 0);
        s.turnInProgress = false;
        s.doubled = false;
        s.cubeOwner = p.cubeOwner;
        s.maxDepth = 2;
        s.historyIndex = 0;
        s.cubeLevel = p.cubeLevel;
        s.checkers = p.game.board.checkers.clone();
        s.diceValues = p.current == -1 ? new byte[] {6, 6} : p.game.board.diceValues.clone();
        s.diceStates = new byte[] {0, 0};
        TableParams params = new TableParams();
        params.state = s.toBytes();
        params.players = new PlayerSlotData[2];
        for (int i = 0; i < 2; i++) {
            PlayerData d = new PlayerData();
            d.color = i;
            d.isBot = false;
            PlayerSlotData slot = new PlayerSlotData();
            slot.placeNumber = i + 1;
            slot.playerInfo = new PlayerInfo(p.names[i]);
            slot.data = d.toBytes();
            slot.sessionParams = t.sessionParamsFor(viewer, i + 1);
            slot.timeLeft = p.reserve[i];
            params.players[i] = slot;
        }
        int target = t.intParam("matchto", 0);
        if (target > 0) {
            List<List<Integer>> m = series.computeIfAbsent(t.id, k -> new ArrayList<>());
            ProtoWriter w = ProtoWriter.create(); // MatchInfo
            w.writeInt32Field(1, m.size() + 1);
            w.writeInt32Field(2, 1);
            m.forEach(totals -> w.writeInt32Field(3, totals.get(0)));
            w.writeInt32Field(4, 2);
            m.forEach(totals -> w.writeInt32Field(5, totals.get(1)));
            w.writeInt32Field(6, target);
            w.writeBoolField(7, !Boolean.FALSE.equals(t.param("doubling")));
            params.matchInfo = w.toByteArray();
        }
        return params;
    }

    /** One MoveMessage {1 type, 2 data, 3 checksum} from the player at place. */
    private static void action(Party p, int place, byte[] message) throws IOException {
        int type = 0;
        byte[] data = null;
        Integer checksum = null;
        ProtoReader r = new ProtoReader(message);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: type = r.readInt32(); break;
                case 2: data = r.readBytes(); break;
                case 3: checksum = r.readInt32(); break;
                default: r.skipField(tag);
            }
        }
        int colour = place - 1;
        switch (type) {
            case 1: // opening roll request (GameLogic sends it only offline)
                if (p.current == -1) {
                    roll(p, colour, true);
                }
                return;
            case 3:
                if (!(p.rolled && p.current == colour)) {
                    roll(p, colour, false);
                }
                return;
            case 5:
                if (data == null || data.length < 2 || data.length < 4 * data[1] + 2) {
                    System.out.println("table " + p.table.id + ": bad move from place " + place);
                    return;
                }
                p.autoMove[colour] = p.option(colour, "automove"); // his own move: a change held in his turn counts now
                move(p, colour, data, checksum, message);
                return;
            case 7: // double declined: the one who offered it wins
                relay(p, place, message);
                gameOver(p, 1 - colour, 1, "normal");
                return;
            case 8: // double accepted: the doubler rolls next
                relay(p, place, message);
                p.cube *= 2;
                p.cubeLevel++;
                p.cubeOwner = colour;
                startClock(p, p.current);
                autoRoll(p, 1 - colour, 1500);
                return;
            case 11: // capitulation accepted by the sender
                relay(p, place, message);
                gameOver(p, colour, 1, "normal");
                return;
            case 12: // gammon capitulation: nardy ends at once, backgammon waits for 13 / 14
                relay(p, place, message);
                if (p.gameType == 1) {
                    gameOver(p, 1 - colour, 2, "normal");
                } else {
                    startClock(p, 1 - colour);
                }
                return;
            case 13:
                relay(p, place, message);
                gameOver(p, colour, 2, "normal");
                return;
            case 15:
                relay(p, place, message);
                gameOver(p, 1 - colour, 3, "normal");
                return;
            default: // 6 double offered, 9 capitulation offered (the other answers), 10 and 14 declined
                relay(p, place, message);
                startClock(p, type == 6 || type == 9 ? 1 - colour : p.current);
        }
    }

    /** Rolls for the colour: the opening roll (type 2) or a turn's roll (type 4). */
    private static void roll(Party p, int colour, boolean opening) {
        byte d0 = (byte) (1 + StandInServer.random.nextInt(6));
        byte d1 = (byte) (1 + StandInServer.random.nextInt(6));
        while (opening && d1 == d0) {
            d1 = (byte) (1 + StandInServer.random.nextInt(6));
        }
        MoveMessage m = new MoveMessage();
        m.type = opening ? 2 : 4;
        m.data = new byte[] {d0, d1};
        p.current = opening ? (d0 > d1 ? 0 : 1) : colour;
        relay(p, opening ? 1 : colour + 1, m.toBytes());
        startClock(p, p.current);
        p.game.board.diceValues[0] = d0;
        p.game.board.diceValues[1] = d1;
        if (opening && p.gameType == 1) {
            // Nardy: the opening roll only decides who starts; he then rolls.
            autoRoll(p, p.current, 1500);
            return;
        }
        p.rolled = true;
        p.prepare();
        if (p.game.diceCount == 0) {
            // No legal move: the clients pass the turn after about 3 s.
            p.rolled = false;
            p.current = 1 - p.current;
            startClock(p, p.current);
            autoRoll(p, p.current, 6000);
        } else if (p.autoMove[p.current] && p.game.moveGenerator.filteredMoves.size() == 1) {
            MoveChain only = (MoveChain) p.game.moveGenerator.moves.firstElement();
            int mover = p.current;
            later(p, 2500, () -> {
                if (p.rolled && p.current == mover) {
                    byte[] data = new byte[4 + 4 * p.game.diceCount];
                    data[1] = (byte) p.game.diceCount;
                    for (int i = 0; only.hasMove(i); i++) {
                        data[(i + 1) << 2] = only.getFrom(i);
                        data[((i + 1) << 2) + 1] = only.getTo(i);
                    }
                    MoveMessage m5 = new MoveMessage();
                    m5.type = 5;
                    m5.data = data;
                    move(p, mover, data, null, m5.toBytes());
                }
            });
        }
    }

    /** Applies a move (GameState2.movesHistory layout) for the colour, relays it and ends the turn or the game. */
    private static void move(Party p, int colour, byte[] data, Integer checksum, byte[] message) {
        GameState2 g = p.game;
        int steps = data[1];
        if (p.rolled && p.current == colour) {
            // Check it against the rules (the clients replay it as it is, so it is applied anyway).
            p.prepare();
            byte[] after = g.board.checkers.clone();
            for (int k = 0; k < steps; k++) {
                g.board.canMove(after, data[4 * (k + 1)], data[4 * (k + 1) + 1], (byte) colour);
            }
            boolean legal = false;
            for (int i = 0; i < g.moveGenerator.moves.size() && !legal; i++) {
                legal = java.util.Arrays.equals(after, p.finalBoard((MoveChain) g.moveGenerator.moves.elementAt(i), colour));
            }
            if (!legal && !(steps == 0 && g.diceCount == 0)) {
                System.out.println("table " + p.table.id + ": move of colour " + colour + " is not a legal play of "
                        + g.board.diceValues[0] + "-" + g.board.diceValues[1]);
            }
        } else {
            System.out.println("table " + p.table.id + ": colour " + colour + " moves without its roll");
        }
        for (int k = 0; k < steps; k++) {
            g.board.canMove(g.board.checkers, data[4 * (k + 1)], data[4 * (k + 1) + 1], (byte) colour);
        }
        if (checksum != null && checksum.intValue() != (short) LoginRequest.crc16(g.board.checkers)) {
            System.out.println("table " + p.table.id + ": board checksum differs from the mover's");
        }
        relay(p, colour + 1, message);
        p.rolled = false;
        if ((g.board.checkers[g.board.getPlayer() + colour] & 0x0f) == 15) {
            gameOver(p, colour, p.codec.winPoints(g, (byte) colour), "normal");
            return;
        }
        p.current = 1 - colour;
        startClock(p, p.current);
        autoRoll(p, p.current, 1000 + 1000 * steps);
    }

    /** With "autoroll" on, the server rolls for the colour when its turn starts (after the clients show the last action). */
    private static void autoRoll(Party p, int colour, long delay) {
        if (p.option(colour, "autoroll")) {
            later(p, delay, () -> {
                if (!p.rolled && p.current == colour) {
                    roll(p, colour, false);
                }
            });
        }
    }

    /** Runs the task under the server lock after the delay, unless the party has ended. */
    private static void later(Party p, long delay, Runnable task) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (StandInServer.LOCK) {
                    if (!p.over) {
                        try {
                            task.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace(System.out);
                        }
                    }
                }
            }
        }, delay);
    }

    private static void gameOver(Party p, int winner, int points, String reason) {
        if (p.over) {
            return;
        }
        p.over = true;
        parties.remove(p.table.id);
        Lobby.gameFinished(p.table, p.names, winner, points * p.cube, reason, p.game);
        System.out.println("table " + p.table.id + ": party " + p.id + " won by " + p.names[winner] + ", " + points
                + " point(s) x cube " + p.cube + ", " + reason);
        List<List<Integer>> m = series.get(p.table.id);
        boolean matchOver = true;
        if (m != null) {
            List<Integer> totals = new ArrayList<>(m.isEmpty() ? java.util.Arrays.asList(0, 0) : m.get(m.size() - 1));
            totals.set(winner, totals.get(winner) + points * p.cube);
            m.add(totals);
            matchOver = Math.max(totals.get(0), totals.get(1)) >= p.table.intParam("matchto", 0);
            System.out.println("table " + p.table.id + ": match " + totals.get(0) + "-" + totals.get(1)
                    + " to " + p.table.intParam("matchto", 0));
        }
        // game over, and when a match to N points ends also EV_RESTART, with the same results
        for (int type : m == null || !matchOver ? new int[] {GameHistory.EV_GAME_OVER}
                : new int[] {GameHistory.EV_GAME_OVER, GameHistory.EV_RESTART}) {
            ProtoWriter w = event(type, p.table, null);
            for (int i = 0; i < 2; i++) {
                FilterParams v = new FilterParams();
                v.intValue = points;
                SeatInfo s = new SeatInfo();
                s.seatNumber = i + 1;
                s.player = new PlayerInfo(p.names[i]);
                s.result = i == winner ? "win" : "loose";
                s.playerName = p.names[i];
                s.reason = reason;
                s.params = new FilterEntry[] {new FilterEntry("points", v, 2, null, null)};
                w.writeBytesField(8, s.toBytes());
            }
            byte[] body = w.toByteArray();
            for (Client x : p.table.present) {
                x.send(SERVICE, GameHistory.PUSH, body);
            }
        }
        if (!matchOver) {
            // the clients show the game's result for 5 s, then the next game of the match starts
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (StandInServer.LOCK) {
                        Lobby.Table t = Lobby.table(p.table.id);
                        if (t != null && t.seatClients[0] == p.clients[0] && t.seatClients[1] == p.clients[1]) {
                            start(t);
                        } else if (series.remove(p.table.id) != null && t != null) {
                            Lobby.setRunning(t, false);
                        }
                    }
                }
            }, 6000);
            return;
        }
        series.remove(p.table.id);
        if (Lobby.table(p.table.id) != null) {
            Lobby.setRunning(p.table, false);
        }
    }

    /** Stops the running clock (a clock on its reserve keeps what is left) and starts the colour's: its move time, then its reserve; then it loses on time. */
    private static void startClock(Party p, int colour) {
        long now = System.currentTimeMillis();
        if (p.clock >= 0 && p.onReserve) {
            p.reserve[p.clock] = Math.max(0, p.reserve[p.clock] - (now - p.clockStart));
        }
        final int gen = ++p.clockGen;
        p.clock = p.moveMs + p.partyMs > 0 && colour >= 0 ? colour : -1;
        if (p.clock < 0) {
            return;
        }
        p.clockStart = now;
        p.onReserve = p.moveMs == 0;
        long ms = p.onReserve ? p.reserve[colour] : p.moveMs;
        timerEvent(p, colour, p.onReserve ? 2 : 1, ms);
        later(p, ms, () -> {
            if (p.clockGen == gen && !p.onReserve && p.reserve[colour] > 0) {
                p.onReserve = true;
                p.clockStart = System.currentTimeMillis();
                timerEvent(p, colour, 2, p.reserve[colour]);
                later(p, p.reserve[colour], () -> {
                    if (p.clockGen == gen) {
                        gameOver(p, 1 - colour, 1, "timeout");
                    }
                });
            } else if (p.clockGen == gen) {
                gameOver(p, 1 - colour, 1, "timeout");
            }
        });
    }

    /** EV_TIMER {4 place, 12 timerType 1 move / 2 total, 14 ms left} to everybody at the table. */
    private static void timerEvent(Party p, int colour, int type, long ms) {
        ProtoWriter w = event(GameHistory.EV_TIMER, p.table, colour + 1);
        w.writeInt32Field(12, type);
        w.writeInt64Field(14, ms);
        byte[] body = w.toByteArray();
        for (Client x : p.table.present) {
            x.send(SERVICE, GameHistory.PUSH, body);
        }
    }

    /** EV_MOVE {1 type, 2 tableId, 4 place = sender, 13 MoveMessage} to everybody at the table. */
    private static void relay(Party p, int place, byte[] message) {
        ProtoWriter w = event(GameHistory.EV_MOVE, p.table, place);
        w.writeBytesField(13, message);
        byte[] body = w.toByteArray();
        for (Client x : p.table.present) {
            x.send(SERVICE, GameHistory.PUSH, body);
        }
    }

    private static ProtoWriter event(int type, Lobby.Table t, Integer place) {
        ProtoWriter w = ProtoWriter.create();
        w.writeInt32Field(1, type);
        w.writeInt32Field(2, t.id);
        if (place != null) {
            w.writeInt32Field(4, place);
        }
        return w;
    }
}
