package unnamed;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Keeps recent log messages in memory and prints them.
 */
public final class Log implements Loggable {
	
	/** store up to that many log entries in memory for optional saving */
	private static final int LOG_LENGTH = 250;
	
	/** vector of log entries */
	public Vector entries = new Vector();

	/** buffer to construct log messages */
	private StringBuffer sb = new StringBuffer();
	
	/** log message counter */
	private int counter = 0;
	
	/**
	 * Creates a new instance of Log
	 */
	public Log() {
	}

	/**
	 * internally print a log statement of an arbitrary log level
	 * 
	 * @param ps print stream to use for printing out the message
	 * @param s message
	 * @param tag log level tag
	 */
	private void write(final PrintStream ps, final String s, final String tag) {
		
		// reset buffer
		sb.setLength(0);
		
		// general message number
		sb.append('#');
		// The counter goes up once per message and wraps after Integer.MAX_VALUE.
		sb.append((counter++));
		sb.append(' ');
		sb.append(Thread.currentThread().getName());
		sb.append('>');
		sb.append(tag);
		
		String sd = Utils.formatClock(System.currentTimeMillis());
		sb.append('[');
		sb.append(sd);
		sb.append(']');
		
		String outString = s;
		// sb always holds the prefix at this point, so the stored text always carries number,
		// thread, tag and time.
		if (sb.length() > 0) {
			sb.append(s);
			// replace original message
			outString = sb.toString();
			sb.setLength(0);
		}
		
		// trim...
		while (entries.size() >= LOG_LENGTH) {
			// At most LOG_LENGTH entries are kept, and the oldest is dropped before each add once
			// 250 is reached.
			entries.removeElementAt(0);
		}
		// ...to specified maximum length
		
		entries.addElement(outString);
		
		// write actual message
		ps.println(outString);
	}

	/**
	 * print a debug message, prefixed with <code>[D]</code>
	 * 
	 * @param s message
	 */
	public final void debug(final String s) {
		write(System.out, s, "[D]");
	}
	
	/**
	 * print an error message, prefixed with <code>[E]</code>
	 * 
	 * @param s message
	 */
	public final void error(final String s) {
		write(System.err, s, "[E]");
	}

	/** print an information message, prefixed with <code>[I]</code> */
	public final void info(final String s) {
		write(System.out, s, "[I]");
	}

	/** a plain log line is a debug message */
	public final void log(final String s) {
		debug(s);
	}

	/** a logged error is an error message */
	public final void logError(final String s) {
		error(s);
	}
	
	/** collects the elements of an enumeration into a vector */
	private static Vector toVector(final Enumeration e) {
		final Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}
	
	/**
	 * writes the log entries to the given file below the memory card root
	 * 
	 * @return String status message
	 */
	public final String saveToFile(final String name) {
		FileConnection fc = null;
		DataOutputStream dos = null;
		try {
			// initialize file system
			final String s = System.getProperty("file.separator");
			// Each debug call here also adds an entry, so the saved log includes these lines.
			debug("file.separator='" + s + '\'');
			
			final Enumeration roots = FileSystemRegistry.listRoots();
			while (roots.hasMoreElements()) {
				debug("root: " + roots.nextElement());
			}
			
			// determination of the file system root
			String r = System.getProperty("fileconn.dir.memorycard");
			debug("root = " + r);
			
			// otherwise take the first root in the list
			if (r == null) {
				// If no memory-card property is set, the first listed root is used. An empty root
				// list throws, and the catch below reports it.
				r = "file:///" + ((String) toVector(FileSystemRegistry.listRoots()).elementAt(0));
			}
			
			debug("root = " + r);
			
			final String filename = r + name;
			
			// use System.getProperty("file.separator")
			final StringBuffer fileName = new StringBuffer(filename);
			if (s != null && !s.equals("/")) {
				// Every '/' in the full URL is replaced by the first character of the separator.
				for (int i = 0; i < fileName.length(); ++i) {
					if (fileName.charAt(i) == '/') {
						fileName.setCharAt(i, s.charAt(0));
					}
				}
			}
			debug("opening file: " + fileName);
			fc = (FileConnection) Connector.open(fileName.toString());
			// An existing file is deleted, so the log replaces it rather than being appended.
			if (fc.exists()) {
				debug("deleting old file: " + fileName);
				fc.delete();
			}
			debug("creating file: " + fileName);
			fc.create();

			debug("opening data output stream");
			dos = fc.openDataOutputStream();
			
			debug("writing log");
			for (int i = 0; i < entries.size(); i++) {
				final byte[] a = ((String)entries.elementAt(i))
					.getBytes("UTF-8");
				dos.write(a, 0, a.length);
				dos.write('\n');
			}
			dos.flush();
			dos.close();
			debug("closing data output stream");
			fc.close();
			debug("all done");
			return "Log was successfully saved to " + name;
		} catch (Throwable e) {
			// Any failure is returned as a message instead of being thrown.
			error("Error storing log to file: " + e);
			return "Error storing log to " + name + ": " + e;
		} finally {
			// closed on every path; a second close after the success path is ignored
			try { if (dos != null) dos.close(); } catch (Exception e) {}
			try { if (fc != null) fc.close(); } catch (Exception e) {}
		}
	}

	/**
	 * transform a log object into readable form, line by line.
	 */
	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			sb.append(entries.elementAt(i));
			sb.append("\n");
		}
		return sb.toString();
	}
	
}
