package unnamed;

/**
 * Told by ServiceHub which services the server offers: the whole list after connecting, and
 * single services going up or down later.
 */
public interface ServiceStateListener {
   void onServiceStateSet(int serviceId);

   void onServiceStateClear(int serviceId);

   void onServiceStates(int[] serviceIds);
}
