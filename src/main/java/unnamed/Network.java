/*
 * Owns one stream socket: send writes a length-prefixed frame while holding the object lock, so
 * frames from different threads do not mix. run reads frames on the thread that calls it and
 * passes each one to ServiceHub.dispatch until the stream fails or close is called. The shared
 * closed flag makes send drop frames and makes run stop without logging the read failure.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The one socket to the game server. A frame is an int length of the rest, an int service id and
 * the body. run() reads frames until the socket closes and hands them to ServiceHub.
 */
public final class Network {
   private final StreamConnection socket;
   private final DataInputStream in;
   private final DataOutputStream out;
   private volatile boolean closed;

   Network(String url) throws IOException {
      this.socket = (StreamConnection)Connector.open(url, Connector.READ_WRITE, true);
      this.in = this.socket.openDataInputStream();
      this.out = this.socket.openDataOutputStream();
   }

   public final void send(Service service, byte[] payload) {
      this.send(service.serviceId, payload);
   }

   public final synchronized void send(int serviceId, byte[] payload) {
      if(this.closed) {
         Logs.getLog().error("connection closed, frame for service " + serviceId + " dropped");
         return;
      }

      try {
         // The length counts the four bytes of the service id plus the payload.
         this.out.writeInt(payload.length + 4);
         this.out.writeInt(serviceId);
         this.out.write(payload);
         this.out.flush();
      } catch (IOException e) {
         Logs.getLog().error("send failed: " + e);
         this.close();
      }
   }

   final void run() {
      try {
         while(!this.closed) {
            int length = this.in.readInt();
            int serviceId = this.in.readInt();
            // Rejects lengths below 4, which cannot hold the service id, and above 4 << 20
            // (4194304 bytes).
            if(length < 4 || length > 4 << 20) {
               throw new IOException("bad frame length " + length);
            }

            byte[] body = new byte[length - 4];
            this.in.readFully(body);
            // A failure inside one service is logged, and the loop goes on with the next frame.
            try {
               ServiceHub.dispatch(this, serviceId, body);
            } catch (Throwable e) {
               Logs.getLog().error("service " + serviceId + " failed on a message: " + e);
               e.printStackTrace();
            }
         }
      } catch (IOException e) {
         if(!this.closed) {
            Logs.getLog().error("connection lost: " + e);
         }
      }

      this.close();
   }

   public final void close() {
      // Set first so that the read error caused by closing the streams is not reported as a lost
      // connection.
      this.closed = true;
      try {
         this.in.close();
      } catch (IOException e) {
      }
      try {
         this.out.close();
      } catch (IOException e) {
      }
      // Each close has its own try, so one failure does not leave the others open.
      try {
         this.socket.close();
      } catch (IOException e) {
      }
   }
}
