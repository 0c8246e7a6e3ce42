package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Sends error reports to the server (control service 0, message 10 {1 text}). A report that can't
 * be sent now is kept, also across runs in record store "errreport", and goes out when the
 * connection opens; while one waits the report is active.
 */
public final class ErrorReport implements ConnectionListener {
   private static String pending;
   private static boolean installed;

   public static void install() {
      if(!installed) {
         installed = true;
         ServiceHub.addConnectionListener(new ErrorReport());
      }
   }

   /** Loads a report kept by an earlier run. */
   public static void init() {
      try {
         RecordStore store = RecordStore.openRecordStore("errreport", true);
         if(store.getNumRecords() > 0) {
            pending = new String(store.getRecord(1), "UTF-8");
         }
         store.closeRecordStore();
      } catch (Exception e) {
         Logs.getLog().error("error report store: " + e);
      }
   }

   public static boolean isActive() {
      return pending != null;
   }

   public static void send(String report) {
      pending = report;
      flush();
   }

   private static void flush() {
      Network network = ServiceHub.getNetwork();
      if(pending != null && network != null) {
         ProtoWriter message = ProtoWriter.create();
         message.writeStringField(1, pending);
         ProtoWriter envelope = ProtoWriter.create();
         envelope.writeBytesField(10, message.toByteArray());
         network.send(0, envelope.toByteArray());
         pending = null;
      }

      try {
         RecordStore.deleteRecordStore("errreport");
      } catch (Exception e) {
      }

      if(pending != null) {
         try {
            RecordStore store = RecordStore.openRecordStore("errreport", true);
            byte[] data = pending.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
         } catch (Exception e) {
            Logs.getLog().error("can't keep the error report: " + e);
         }
      }
      UiLock.requestFullRepaint(); // MainScreen shows its marker while a report waits
   }

   public final void onConnectionOpened() {
      flush();
   }

   public final void onConnectionClosed() {
   }
}
