/*
 * Writes one debug line through the program's log, saves it as log.txt and reads the file back
 * from the first file system root with the JSR 75 file API, checking the line ends in a single
 * newline and the UTF-8 text holds no NUL.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.DataInputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import org.junit.Test;

public class LogFileTest {
    @Test
    public void writeFileSavesTheLogLinesOnTheMemoryCard() throws Exception {
        Emulator.start();
        Log log = (Log) Logs.getLog();
        log.debug("line for the file");
        // The status text returned by saveToFile serves as the failure message if the file is
        // missing.
        String status = log.saveToFile("log.txt");
        String root = (String) javax.microedition.io.file.FileSystemRegistry.listRoots().nextElement();
        FileConnection fc = (FileConnection) Connector.open("file:///" + root + "log.txt");
        assertTrue(status, fc.exists());
        DataInputStream in = fc.openDataInputStream();
        byte[] all = new byte[(int) fc.fileSize()];
        in.readFully(all);
        in.close();
        fc.close();
        String text = new String(all, "UTF-8");
        assertTrue("each line ends in one 0A byte", text.contains("line for the file\n"));
        assertEquals("no NUL in the UTF-8 text", -1, text.indexOf('\0'));
    }
}
