package unnamed;

/**
 * Common base of the client's services. A frame's body is an envelope whose field number is the
 * message id and whose value is the message; send wraps one, and every field of an incoming one
 * is handed to onMessage on the reader thread.
 */
public abstract class Service {
   public Network connection;
   public int serviceId;
   public ServiceListener listener;

   public void send(int messageId, byte[] body) {
      ProtoWriter envelope = ProtoWriter.create();
      envelope.writeBytesField(messageId, body);
      Network network = connection != null ? connection : ServiceHub.getNetwork();
      if(network == null) {
         Logs.getLog().error("service " + serviceId + ": not connected, message " + messageId + " dropped");
      } else {
         network.send(this, envelope.toByteArray());
      }
   }

   final void receive(byte[] payload) throws ProtoException {
      ProtoReader reader = new ProtoReader(payload);
      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if((tag & 7) == 2) {
            this.onMessage(tag >>> 3, reader.readBytes());
         } else {
            reader.skipField(tag);
         }
      }
   }

   protected abstract void onMessage(int messageId, byte[] body) throws ProtoException;
}
