package unnamed;

import static org.junit.Assert.*;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class OnlineMatchTest {
    /**
     * Two clients of the program (this JVM as "ann", a second JVM as "ben") play a backgammon game
     * through the stand-in on loopback: moves chosen by the bot engine and made with the game
     * screen's keys, ann doubles and ben accepts, later ann resigns and ben accepts; both see ben
     * win 1 point with the cube at 2. The stand-in finds every move legal and its board checksum right.
     */
    @Test
    public void twoClientsPlayAnOnlineGameToItsResult() throws Exception {
        final java.io.PrintStream stdout = System.out;
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) { stdout.write(b); log.write(b); }
        }, true));
        server.StandInServer stub = Emulator.signIn("ann");
        OnlinePlayer.settings();
        GameHistory.createTable(null, new FilterEntry[] {RawClient.entry("gtype", 2)});
        GameLogic g = OnlinePlayer.enter(null, '1');
        assertEquals(1, g.myPlace);
        File out = File.createTempFile("ben", ".txt");
        Process ben = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "unnamed.OnlinePlayer", "" + stub.getPort(), "" + g.info.tableId, "ben").redirectErrorStream(true).redirectOutput(out).start();
        try {
            assertEquals("ben 1 2", OnlinePlayer.play(g, 1, 3));
            assertTrue("ben's JVM ends", ben.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
            assertTrue("ben sees the same result", new String(Files.readAllBytes(out.toPath())).contains("RESULT ben 1 2"));
            assertFalse("moves as the stand-in applies them", log.toString().matches("(?s).*(checksum differs|not a legal play|without its roll).*"));
        } finally {
            ben.destroy();
            stub.stop();
        }
    }
}
