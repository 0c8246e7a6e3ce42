package unnamed;

/**
 * Listener of one service; told when the server takes that service down.
 */
public interface ServiceListener {
   void onServiceLost();
}
