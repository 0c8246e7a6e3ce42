/*
 * Decodes the update service's replies and hands them to the UpdateManager. onMessage reads every
 * field of the body, keeping the critical flag and up to three texts with empty defaults. Only
 * message id 1 reaches the manager; bodies under other ids are read and dropped.
 */
package unnamed;

/**
 * Update service (id 6). Reply 1: {1 critical 0/1/2, 2 title, 3 description (the download link),
 * 4 offered version}.
 */
public final class UpdateService extends Service {
   private final UpdateManager manager;

   public UpdateService(Network connection, UpdateManager listener) {
      this.connection = connection;
      this.listener = this.manager = listener;
   }

   protected final void onMessage(int messageId, byte[] body) throws ProtoException {
      ProtoReader reader = new ProtoReader(body);
      int critical = 0;
      String[] texts = new String[]{"", "", ""};
      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         // The high bits give the field number and the low three bits the wire type; tag 0x1A
         // gives field 3, wire type 2, so its string lands in texts[1]. Text fields with another
         // wire type are skipped.
         int field = tag >>> 3;
         if(field == 1) {
            critical = reader.readInt32();
         } else if(field >= 2 && field <= 4 && (tag & 7) == 2) {
            texts[field - 2] = reader.readString();
         } else {
            reader.skipField(tag);
         }
      }

      if(messageId == 1) {
         this.manager.onUpdateResponse(critical, texts[0], texts[1], texts[2]);
      }
   }
}
