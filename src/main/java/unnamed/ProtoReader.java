package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reads protobuf wire-format fields written by ProtoWriter. readTag returns 0 at the end of the
 * data; the field number is the tag shifted right by three bits.
 */
public final class ProtoReader {
  private final byte[] buffer;
  private int pos;

  public ProtoReader(byte[] buffer) {
    this.buffer = buffer == null ? new byte[0] : buffer;
  }

  public static ProtoReader newInstance(byte[] buffer) {
    return new ProtoReader(buffer);
  }

  public final int readTag() throws ProtoException {
    return pos >= buffer.length ? 0 : readInt32();
  }

  public final int readInt32() throws ProtoException {
    return (int)readInt64();
  }

  public final int readUInt32() throws ProtoException {
    return (int)readInt64();
  }

  /** Up to ten varint bytes; more is a malformed varint. */
  public final long readInt64() throws ProtoException {
    long result = 0;
    for (int shift = 0; shift < 70; shift += 7) {
      if (pos >= buffer.length) {
        throw ProtoException.truncatedMessage();
      }
      byte b = buffer[pos++];
      result |= (long)(b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw ProtoException.malformedVarint();
  }

  public final boolean readBool() throws ProtoException {
    return readInt64() != 0;
  }

  public final byte[] readBytes() throws ProtoException {
    int size = readInt32();
    if (size < 0) {
      throw ProtoException.negativeSize();
    }
    if (size > buffer.length - pos) {
      throw ProtoException.truncatedMessage();
    }
    byte[] data = new byte[size];
    System.arraycopy(buffer, pos, data, 0, size);
    pos += size;
    return data;
  }

  public final String readString() throws ProtoException {
    byte[] data = readBytes();
    try {
      return new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return new String(data);
    }
  }

  /** Skips the value of a field of wire type 0, 1, 2 or 5. */
  public final void skipField(int tag) throws ProtoException {
    switch (tag & 7) {
    case 0:
      readInt64();
      return;
    case 2:
      readBytes();
      return;
    case 1:
    case 5:
      int size = (tag & 7) == 1 ? 8 : 4;
      if (size > buffer.length - pos) {
        throw ProtoException.truncatedMessage();
      }
      pos += size;
      return;
    default:
      throw new ProtoException("Unknown wire type " + (tag & 7));
    }
  }
}
