package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * helper class, can do some conversions for data types
 */
public final class Utils {

	/** random number source for dice */
	private static Random random = null;

	/**
	 * this calendar gets once created and only once
	 */
	private static Calendar calendar = Calendar.getInstance();

	/** date used to feed the calendar */
	private static Date now = new Date();

	static {
		// instances created at class initialization and not kept
		new DoubleComparator();
		new StringComparator(false);
	}

	/**
	 * returns singleton ignore-case string comparator instance
	 */
	public static final ObjectComparator IGNORE_CASE =
		new StringComparator(true);

	/**
	 * returns a uniformly distributed random number from 0 to end - 1
	 *
	 * @return int randomly achieved number
	 */
	private static int nextInt(final int end) {
		// Draws from the upper partial block of the 31-bit range are rejected to keep results
		// uniform. For end 6, bits 2147483647 gives result 1, and 2147483646 + 5 overflows to
		// negative, so it draws again. end must be positive.
		int bits;
		int result;

		do {
			bits = random.nextInt() & 0x7fffffff;
			result = bits % end;
		} while (bits - result + (end - 1) < 0);

		return result;
	}

	/**
	 * rolls a six-sided die, the result ranges from 0 to 5
	 *
	 * @return int das Ergebnis des Würfels
	 */
	public static int rollDie() {
		int result;
		// The Random is created on the first roll. nextInt depends on it already existing.
		if (random == null) {
			random = new Random();
		}
		synchronized (random) {
			result = Math.abs(Utils.nextInt(6));
		}
		return result;
	}

	/**
	 *
	 * Convert an <code>String</code> into it's byte-representation with UTF
	 * encoding
	 *
	 * @param str  string, arbitrary
	 * @return byte[] the UTF encoded bytes
	 *
	 */
	public static byte[] toUtf(final String str) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);
		// writeUTF writes a 2-byte length followed by modified UTF-8, so "ab" becomes 00 02 61 62.
		// Strings longer than 65535 encoded bytes throw UTFDataFormatException.
		dos.writeUTF(str);
		return baos.toByteArray();
	}

	/**
	 *
	 * returns <code>String</code> from byte-Array with UTF encoding
	 *
	 * @param b   byte array
	 * @return String decoded string
	 *
	 * @see #toUtf
	 *
	 */
	public static String fromUtf(final byte[] b) throws IOException {
		final ByteArrayInputStream bais = new ByteArrayInputStream(b);
		final DataInputStream dis = new DataInputStream(bais);
		// The input must start with the 2-byte length prefix that toUtf writes.
		return dis.readUTF();
	}

	/**
	 * Convert an <code>int</code> into it's byte-representation
	 *
	 * @param i int
	 * @return byte[] byteArray
	 */
	public static byte[] intToBytes(final int i) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);
		// The result is 4 bytes, big-endian, so 1 becomes 00 00 00 01.
		dos.writeInt(i);
		return baos.toByteArray();
	}

	/**
	 * Creates an <code>int</code> from it's byte-representation
	 *
	 * @param b byte array
	 * @return int real integer
	 */
	public static int bytesToInt(final byte[] b) throws IOException {
		final ByteArrayInputStream bais = new ByteArrayInputStream(b);
		final DataInputStream dais = new DataInputStream(bais);
		// Only the first 4 bytes are read. Fewer than 4 bytes throw EOFException.
		return dais.readInt();
	}

	/**
	 * Convert a <code>long</code> into it's byte-representation
	 *
	 * @param l long
	 * @return byte[] byteArray
	 */
	public static byte[] longToBytes(final long l) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);
		// The result is 8 bytes, big-endian.
		dos.writeLong(l);
		return baos.toByteArray();
	}

	/**
	 * Creates a <code>long</code> from it's byte-representation
	 *
	 * @param b byte array
	 * @return long value
	 */
	public static long bytesToLong(final byte[] b) throws IOException {
		final ByteArrayInputStream bais = new ByteArrayInputStream(b);
		final DataInputStream dais = new DataInputStream(bais);
		// Only the first 8 bytes are read. Fewer than 8 throw EOFException.
		return dais.readLong();
	}

	/**
	 * formats a time as "D.MM H:MM"
	 *
	 * @param l time in milliseconds
	 * @return formatted string
	 */
	public synchronized static String formatDayMonthTime(final long l) {
		String s = new String();
		// reset the calendar to l
		now.setTime(l);
		// The shared now and calendar are safe only because every formatter is synchronized on the
		// class. The default time zone applies.
		calendar.setTime(now);

		// now make the calendar representation
		final int month = calendar.get(Calendar.MONTH) + 1;

		final String strMonth = (month < 10 ? "0" : "")
				+ (new Integer(month)).toString();
		final int minutes = calendar.get(Calendar.MINUTE);
		final String strMinutes = (minutes < 10 ? "0" : "")
				+ (new Integer(minutes)).toString();

		// Day and hour are not zero-padded, so the 5th of March at 09:07 gives "5.03 9:07".
		s = calendar.get(Calendar.DAY_OF_MONTH) + "." + strMonth + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ strMinutes;

		return s;
	}

	/**
	 * formats a time as "D.MM.YY H:MM"
	 *
	 * @param l time in milliseconds
	 * @return formatted string
	 */
	public synchronized static String formatDayMonthYearTime(final long l) {
		String s = new String();
		// reset the calendar to l
		now.setTime(l);
		calendar.setTime(now);

		// now make the calendar representation
		final int month = calendar.get(Calendar.MONTH) + 1;

		final String strMonth = (month < 10 ? "0" : "")
				+ (new Integer(month)).toString();
		final int minutes = calendar.get(Calendar.MINUTE);
		final String strMinutes = (minutes < 10 ? "0" : "")
				+ (new Integer(minutes)).toString();
		final String year = String.valueOf(calendar.get(Calendar.YEAR));
		// The year's third and fourth digits are kept. A year string shorter than 4 characters
		// throws StringIndexOutOfBoundsException.
		final String strYear = year.substring(2, 4);

		s = calendar.get(Calendar.DAY_OF_MONTH) + "." + strMonth
				+ "." + strYear + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ strMinutes;

		return s;
	}

	/**
	 * formats a date as "D.MM.YY"
	 *
	 * @param l time in milliseconds
	 * @return formatted string
	 */
	public synchronized static String formatDayMonthYear(final long l) {
		String s = new String();
		// reset the calendar to l
		now.setTime(l);
		calendar.setTime(now);

		// now make the calendar representation
		final int month = calendar.get(Calendar.MONTH) + 1;
		final String strMonth = (month < 10 ? "0" : "")
				+ (new Integer(month)).toString();

		final String strYear = String.valueOf(calendar.get(Calendar.YEAR))
				.substring(2, 4);

		s = calendar.get(Calendar.DAY_OF_MONTH) + "."
				+ strMonth + "." + strYear;

		return s;
	}

	/**
	 * reformats a long to a clock representation "HH:MM:SS"
	 *
	 * @param l long
	 * @return String clocktime
	 */
	public synchronized static String formatClock(final long l) {
		String s = "";
		// reset the calendar to l
		now.setTime(l);
		calendar.setTime(now);

		// now make the time representation
		final int h = calendar.get(Calendar.HOUR_OF_DAY);
		final int m = calendar.get(Calendar.MINUTE);
		final int sec = calendar.get(Calendar.SECOND);

		// All three fields are zero-padded, so 9:05:03 gives "09:05:03".
		final String sh = (h < 10 ? "0" : "") + (new Integer(h)).toString();
		final String sm = (m < 10 ? "0" : "") + (new Integer(m)).toString();
		final String ss = (sec < 10 ? "0" : "")
				+ (new Integer(sec)).toString();

		s = sh + ":" + sm + ":" + ss;
		return s;
	}

	/**
	 * takes an <code>int</code> array and converts it into
	 * a <code>String</code> like "{1, 2, 3}"
	 *
	 * @param array int
	 * @return String str
	 */
	public static String arrayToString(final int[] array) {
		String str = null;
		try {
			str = "{";
			// An empty array gives "{}".
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					str += ", ";
				}
				str += Integer.toString(array[i]);
			}
			str += "}";
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * calculates crc-16 checksum
	 *
	 * @param data data, bytewise
	 * @return checksum, int
	 *
	 */
	public static final int crc16(final byte[] data) {

		// CRC with start value 0xFFFF and reflected polynomial 0xA001, processed LSB first. Empty
		// data returns 0xFFFF.
		int r = 0xFFFF;

		for (int i = 0; i < data.length; i++) {

			r ^= data[i] & 0xFF;

			for (int j = 0; j < 8; j++) {
				if ((r & 0x01) == 1) {
					r = (r >>> 1) ^ 0xA001;
				} else {
					r = r >>> 1;
				}
			}
		}
		// Only the low 16 bits are returned.
		r &= 0xFFFF;
		return r;
	}

	/**
	 * writes l, padded with zeros to at least three digits, into the
	 * beginning of the buffer, with a leading '-' if negative
	 * @param sb stringbuffer
	 * @param l value
	 */
	public static final void appendLong(final StringBuffer sb, long l) {
		boolean neg = (l < 0);
		l = Math.abs(l);
		// Counts decimal digits, with a minimum of 3, so 7 gives "007" and -42 gives "-042" with j
		// = 4.
		int digits = 1;

		long power = 1;
		while (l >= (power *= 10)) {
			++digits;
		}
		digits = Math.max(3, digits);
		int j = digits;

		if (neg) {
			++j;
		}

		if (sb.length() < j) {
			sb.setLength(j);
		}

		for (int i = j - 1; digits-- > 0; l /= 10) {
			sb.setCharAt(i--, (char) ('0' + (l % 10)));
		}

		if (neg) {
			sb.setCharAt(0, neg ? '-' : '+');
		}
	}

	// support methods for sorting --------------------------------------------
	/**
	 * sorts an array of objects given a comparator
	 * @param arr array if objects
	 * @param cmp comparator object
	 */
	public static void sort(final Object[] arr, final ObjectComparator cmp) {
		// An empty array gives hi = -1, so nothing is sorted.
		quickSort(arr, 0, arr.length - 1, cmp);
	}

	/**
	 * sorts an array of objects given a comparator up until a given number of
	 * items
	 * @param arr array of objects
	 * @param cmp comparator
	 * @param n number of items to sort
	 */
	public static void sortPrefix(final Object[] arr,
			final ObjectComparator cmp, final int n) {
		// n must not exceed arr.length. An n of 1 or less sorts nothing.
		quickSort(arr, 0, n - 1, cmp);
	}

	/**
	 * internal helper method for quicksort
	 */
	private static void quickSort(final Object[] arr, final int lo,
			final int hi, final ObjectComparator cmp) {
		int i, j;
		int left = lo;
		final int right = hi;
		Object entry;

		// The first element of the range is the pivot. The left part is sorted by recursion and
		// the right part by looping.
		while (left < right) {
			i = left;
			j = right + 1;
			entry = arr[i];

			while (true) {
				// The scans stop at the range bounds, so they never run past right or left.
				while (isLess(arr[++i], entry, cmp) && i != right) {
					;
				}

				while (isLess(entry, arr[--j], cmp) && j != left) {
					;
				}

				if (i >= j) {
					break;
				}

				swap(arr, i, j);
			}

			// This puts the pivot into its final position at j.
			swap(arr, left, j);
			quickSort(arr, left, j - 1, cmp);
			left = j + 1;
		}
	}

	/**
	 * internal helper method for quicksort
	 */
	private static boolean isLess(final Object a, final Object b,
			final ObjectComparator cmp) {
		if (cmp.compare(a, b) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * internal helper method for quicksort
	 */
	private static void swap(final Object[] arr, final int a, final int b) {
		Object t = arr[a];
		arr[a] = arr[b];
		arr[b] = t;
	}
	// -------------------------------------------------------------------------

	private static int[] sortTarget;
	private static boolean ascending;

	/**
	 * Sorts an int array using quick sort in ascending order.
	 *
	 * @param target
	 *            array to sort. Being sorted in place
	 */
	public static synchronized void sortInts(final int[] target) {
		if ((target == null) || (target.length == 0)) {
			return;
		}
		sortInts(target, true);
	}

	/**
	 * Sorts an int array using quick sort.
	 *
	 * @param target
	 *            array to sort - gets sorted in place
	 * @param ascending
	 *            sorting direction flag
	 */
	private static void sortInts(final int[] target, final boolean ascending) {
		// The state is held in static fields, so the public entry point must hold the class lock
		// for the whole sort.
		sortTarget = target;
		Utils.ascending = ascending;
		quickSortInts(0, target.length - 1);
		sortTarget = null;
	}

	/**
	 * Compares the indices i and j depending on the sorting direction.
	 */
	private static int compareInts(final int i, final int j) {
		if (ascending) {
			return i - j;
		} else {
			return j - i;
		}
	}

	private static void quickSortInts(int l, final int r) {
		int i;
		do {
			i = l;
			int j = r;
			// l + (r - l) / 2 picks the middle without the overflow risk of l + r.
			final int pivot = sortTarget[(l + (r - l) / 2)];

			while (compareInts(i, j) <= 0) {
				while (sortTarget[i] < pivot) {
					i++;
				}
				while (sortTarget[j] > pivot) {
					j--;
				}
				if (compareInts(i, j) <= 0) {
					final int temp = sortTarget[i];
					sortTarget[i] = sortTarget[j];
					sortTarget[j] = temp;
					i++;
					j--;
				}
			}

			// The left part is sorted by recursion, and the loop continues with the right part
			// starting at i.
			if (l < j) {
				quickSortInts(l, j);
			}
		} while ((l = i) < r);
	}

}
