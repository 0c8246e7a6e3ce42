/*
 * Reports wire-format encoding or decoding failures as an IOException, with static factories
 * building the fixed message for each kind; only missingRequiredField is public.
 */
package unnamed;

import java.io.IOException;

public final class ProtoException extends IOException {
  public ProtoException(String message) {
    super(message);
  }

  public static ProtoException missingRequiredField() {
    return new ProtoException("Message required field is not defined.");
  }

  static ProtoException truncatedMessage() {
    return new ProtoException("Message is truncated.");
  }

  static ProtoException negativeSize() {
    return new ProtoException("Embedded string or message have negative size.");
  }

  static ProtoException malformedVarint() {
    return new ProtoException("Message has a malformed varint.");
  }
}
