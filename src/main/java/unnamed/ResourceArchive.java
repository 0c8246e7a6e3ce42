package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ResourceArchive represents a binary resource file whose contents are
 * exposed as several sub-resources.
 * For each contained resource, name, offset, and size can be queried.
 *
 * The file begins with a 4-byte identifier (MIRF).
 * This is followed by the byte size of the index and an index of
 * fixed-size records.
 * Each record consists of a 24-byte name field, followed by a 4-byte
 * offset into the file, and a 4-byte size field.
 * Resource names are stored bitwise-negated inside the 24-character field;
 * a byte that decodes to zero ends the name.
 */
public final class ResourceArchive {
	/** Expected header bytes identifying a ResourceArchive resource file. */
	private static byte[] MAGIC = { 'M', 'I', 'R', 'F' };
	/** Buffer used for loading and decoding resource names. */
	private byte[] buffer = new byte[24];
	/** Location string of this ResourceArchive. */
	final String location;
	/** Array of resource names. */
	private String[] names;
	/** Array of resource offsets. */
	private int[] offsets;
	/** Array of resource sizes. */
	private int[] sizes;
	/**
	 * Creates an archive without a location.
	 */
	ResourceArchive() {
		// An archive made here has no location, so any ResourceException built from it reads
		// "null: ...".
		location = null;
	}
	/**
	 * Read and compare resource header bytes.
	 *
	 * @param dis   DataInputStream to read header from
	 * @throws ResourceException if header does not match MAGIC
	 */
	private void readHeader(final DataInputStream dis) {
		// The stream is read byte by byte, and the first byte that differs stops the check. A
		// stream that ends early raises EOFException, which is reported as a read error.
		int i = 0;
		try {
			while (i < MAGIC.length) {
				if (dis.readByte() != MAGIC[i++]) {
					throw new ResourceException(this, "Invalid resource header");
				}
			}
		} catch (IOException e) {
			throw new ResourceException(this, "Error while reading resource header");
		}
	}
	/**
	 * Read resource index.
	 *
	 * @param dis   DataInputStream to read index from
	 * @throws ResourceException if ResourceArchive contains no entries
	 */
	private void readIndex(final DataInputStream dis) {
		try {
			int count;
			// each index entry takes 32 bytes: name, offset and size
			count = dis.readInt() / 32;
			// The count is the index byte size divided by 32 with integer division, so 100 gives 3
			// entries and the 4 leftover bytes are ignored. A size below 32, or a negative size,
			// is rejected.
			if (count <= 0) {
				throw new ResourceException(this, "Invalid number of index entries: " + count);
			}
			names = new String[count];
			offsets = new int[count];
			sizes = new int[count];
			for (int x = 0; x < count; ++x) {
				readEntry(dis, x);
			}
		} catch (IOException e) {
			throw new ResourceException(this, "Error while reading resource index");
		}
	}
	/**
	 * Read a resource index entry.
	 *
	 * @param dis   DataInputStream to read index entry from
	 * @param entrynum   numeric index of the entry
	 */
	private void readEntry(final DataInputStream dis, final int entrynum)
	throws IOException {
		// read the whole name field
		int offset = 0;
		// A single read may return fewer bytes than asked, so this loops until all 24 are filled.
		// At end of stream read returns -1, which makes the check below fail.
		while (offset < buffer.length) {
			final int read = dis.read(buffer, offset, buffer.length - offset);
			offset += read;
			if (read < 0 || offset > buffer.length) {
				throw new IOException();
			}
		}
		int i = 0;
		// Bytes are inverted in place only up to the first one that decodes to zero, so a stored
		// 0xFF ends the name. Bytes after it stay inverted until the next entry's read overwrites
		// the buffer.
		while (i < 24 && (buffer[i] ^= (byte) 0xFF) != 0) {
			++i;
		}
		// The name bytes are decoded with the platform default charset.
		names[entrynum] = new String(buffer, 0, i);
		// Offsets count from the start of the file, because openEntry skips from a freshly opened
		// stream.
		offsets[entrynum] = dis.readInt();
		sizes[entrynum] = dis.readInt();
	}
	/**
	 * Convenience method for opening the resource file.
	 *
	 * @return   DataInputStream for reading from resource file
	 * @throws ResourceException if unable to open resource for reading
	 */
	private DataInputStream openResource()
	{
		InputStream in;
		// The location is resolved relative to this class's package unless it starts with "/".
		if ((in = getClass().getResourceAsStream(location)) == null) {
			throw new ResourceException(this, "Can't open resource file");
		}
		return new DataInputStream(in);
	}
	/**
	 * Method to check correct validity of entry number/resource index
	 *
	 * @param entry   int entry number representing index/handle
	 * @throws ResourceException if entry not within bounds of names array
	 */
	private void checkEntry(final int entry) {
		if (entry < 0 || entry >= names.length) {
			throw new ResourceException(this,
			"Invalid resource entry index: " + entry);
		}
	}
	/**
	 * Create and configure a new ResourceArchive.
	 *
	 * @param loc   String containing the location of the ResourceArchive to create
	 */
	public ResourceArchive(final String loc) {
		final DataInputStream dis;
		if (loc == null) {
			throw new NullPointerException("null resource location string");
		}
		location = loc;
		// The header and index are read in sequence from one stream, so this order cannot change.
		dis = openResource();
		try {
			readHeader(dis);
			readIndex(dis);
		} finally {
			try { dis.close(); } catch (IOException e) {}
		}
	}
	/**
	 * Return the size of the resource represented by this ResourceArchive.
	 *
	 * @param entry   int entry number representing index/handle
	 * @return int size of the resource with entry number entry
	 * @see #checkEntry
	 */
	public int getSize(final int entry) {
		checkEntry(entry);
		return sizes[entry];
	}
	/**
	 * Open a resource for reading, and position the read pointer
	 * to the start of the resource entry with index entry.
	 *
	 * @param entry   int entry number representing index/handle
	 * @return DataInputStream for reading the resource entry
	 * @see #checkEntry
	 */
	public DataInputStream openEntry(final int entry) {
		checkEntry(entry);
		final DataInputStream dis = openResource();
		try {
			// skip to the offset of the entry
			final int offset = offsets[entry];
			int skipped = 0;
			// skip may move fewer bytes than asked, so this loops. A negative result or an
			// overshoot is turned into the seek error. The caller owns and closes the returned
			// stream.
			while (skipped < offset) {
				final int n = (int) dis.skip(offset - skipped);
				skipped += n;
				if (n < 0 || skipped > offset) {
					throw new IOException();
				}
			}
		} catch (IOException e) {
			try { dis.close(); } catch (IOException e2) {}
			throw new ResourceException(this, "Can't seek to resource data");
		}
		return dis;
	}
	/**
	 * @return the names of all contained resources
	 */
	public String[] getNames()
	{
		// This returns the internal array itself, so changes made by the caller affect this
		// archive.
		return names;
	}
}
