/*
 * Writes fields in the protobuf wire format into a growable byte array. Each field method appends
 * a tag varint and then the value, either as a varint (wire type 0) or as a length prefix plus raw
 * bytes (wire type 2). Writes only append, so fields come out in call order, and toByteArray
 * copies out whatever has been written so far.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ProtoWriter {
  private static final int kDefaultBufferSize = 4096;
  private byte[] buffer;
  private int capacity;
  // Number of bytes used in buffer.
  private int size;

  private ProtoWriter(byte[] buffer) {
    this.buffer = buffer;
    this.size = 0;
    this.capacity = kDefaultBufferSize;
  }

  public static ProtoWriter create() {
    return new ProtoWriter(new byte[kDefaultBufferSize]);
  }

  /* Field writing methods. */
  private void writeTag(int number, int wireType) {
    // Field 1 with wire type 2 gives (1 << 3) | 2 = 10, written as the single byte 0x0A.
    writeRawVarint32((number << 3) | wireType);
  }

  public final void writeInt32Field(int fieldNumber, int value) {
    writeTag(fieldNumber, 0);
    // A negative value is widened to long with its sign bits set, so it always takes ten bytes; -1
    // becomes nine 0xFF bytes and a final 0x01.
    if (value >= 0) {
      writeRawVarint32(value);
    } else {
      // Must sign-extend.
      writeRawVarint64(value);
    }
  }

  public final void writeUInt32Field(int fieldNumber, int value) {
    writeTag(fieldNumber, 0);
    writeRawVarint32(value);
  }

  public final void writeInt64Field(int fieldNumber, long value) {
    writeTag(fieldNumber, 0);
    writeRawVarint64(value);
  }

  public final void writeBoolField(int fieldNumber, boolean value) {
    writeTag(fieldNumber, 0);
    writeRawByte(value ? 0x01 : 0x00);
  }

  public final void writeBytesField(int fieldNumber, byte[] data) {
    writeTag(fieldNumber, 2);
    writeRawVarint32(data.length);
    writeRawBytes(data);
  }

  public final void writeStringField(int fieldNumber, String s) {
    writeTag(fieldNumber, 2);
    // Marshal string to bytes.
    byte[] data;
    try {
      data = s.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      data = s.getBytes();
    }

    writeRawVarint32(data.length);
    writeRawBytes(data);
  }

  public final void writeByteArrayField(int fieldNumber, byte[] value) {
    writeTag(fieldNumber, 2);
    writeRawVarint32(value.length);
    writeRawBytes(value);
  }

  public final byte[] toByteArray() {
    // Returns a copy sized to the bytes written, so the writer can keep appending afterwards.
    byte data[] = new byte[size];
    System.arraycopy(buffer, 0, data, 0, size);
    return data;    
  }

  /* Raw writing methods. */
  private void writeRawVarint32(int value) {
    while (true) {
      // Emits seven bits per byte, low bits first, with the high bit marking more to follow; 300
      // becomes 0xAC then 0x02.
      if ((value & ~0x7F) == 0) {
        writeRawByte(value);
        return;
      } else {
        writeRawByte((value & 0x7F) | 0x80);
        value >>>= 7;
      }
    }
  }

  private void writeRawVarint64(long value) {
    while (true) {
      if ((value & ~0x7FL) == 0) {
        writeRawByte((int)value);
        return;
      } else {
        writeRawByte(((int)value & 0x7F) | 0x80);
        value >>>= 7;
      }
    }
  }

  private void writeRawByte(int value) {
    byte b = (byte)value;
    if (size == capacity) {
      growBuffer(1024);
    }
    buffer[size++] = b;
  }

  private void writeRawBytes(byte[] data) {
    final int dataLength = data.length;
    if (capacity - size < dataLength) {
      // Grows just enough for the data plus 1024 spare bytes; with capacity 4096, size 4000 and
      // 200 bytes to write, it adds 1128, giving capacity 5224.
      growBuffer(dataLength - (capacity - size) + 1024);
    }
    System.arraycopy(data, 0, buffer, size, dataLength);
    size += dataLength;
  }

  private void growBuffer(int bytesToAdd) {
    byte[] copy = new byte[buffer.length + bytesToAdd];
    System.arraycopy(buffer, 0, copy, 0, buffer.length);
    buffer = copy;
    capacity = buffer.length;
  }
}
