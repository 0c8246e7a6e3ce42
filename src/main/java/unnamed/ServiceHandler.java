package unnamed;

/**
 * A service owner that ServiceHub starts when the connection opens and stops when it closes.
 */
public interface ServiceHandler extends ServiceListener {
   void startService();

   void stopService();
}
