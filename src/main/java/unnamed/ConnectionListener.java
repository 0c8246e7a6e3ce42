package unnamed;

/**
 * Told by ServiceHub when the server connection opens and when it closes.
 */
public interface ConnectionListener {
   void onConnectionOpened();

   void onConnectionClosed();
}
