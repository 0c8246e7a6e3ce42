package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The text table: one UTF-8 resource of "key=text" lines ('#' starts a comment, "\n" in a text
 * is a line break). A key without a text stands for itself.
 */
public final class Language {
	private static final String RESOURCE = "/texts.txt";
	private static Hashtable texts;

	private static synchronized Hashtable load() {
		if (texts == null) {
			texts = new Hashtable();
			try {
				InputStream in = Language.class.getResourceAsStream(RESOURCE);
				byte[] buffer = new byte[4096];
				int length = 0;
				for (int n; (n = in.read(buffer, length, buffer.length - length)) > 0;) {
					length += n;
					if (length == buffer.length) {
						byte[] larger = new byte[length * 2];
						System.arraycopy(buffer, 0, larger, 0, length);
						buffer = larger;
					}
				}
				in.close();
				String all = new String(buffer, 0, length, "UTF-8");
				for (int start = 0, end; start < all.length(); start = end + 1) {
					if ((end = all.indexOf('\n', start)) < 0) {
						end = all.length();
					}
					String line = all.substring(start, end).trim();
					int eq = line.indexOf('=');
					if (eq > 0 && line.charAt(0) != '#') {
						texts.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
					}
				}
			} catch (Exception e) {
				Logs.getLog().error("Language: cannot read " + RESOURCE + ": " + e);
			}
		}
		return texts;
	}

	private static String unescape(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				c = '\n';
				i++;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** the text of a key, or the key itself when it has none */
	public static String getText(String key) {
		String text = (String) load().get(key);
		return text == null ? key : text;
	}

	/** replaces every "_key" token (an underscore, then letters and digits) that has a text */
	public static String localize(String text) {
		if (text == null || text.indexOf('_') < 0) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int length = text.length();
		for (int i = 0; i < length;) {
			int end = i + 1;
			if (text.charAt(i) == '_' && (i == 0 || !isWordChar(text.charAt(i - 1)))) {
				while (end < length && isWordChar(text.charAt(end))) {
					end++;
				}
			}
			String token = text.substring(i, end);
			sb.append(end > i + 1 ? getText(token) : token);
			i = end;
		}
		return sb.toString();
	}

	private static boolean isWordChar(char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
	}
}
