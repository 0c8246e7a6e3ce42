package unnamed;

/**
 * Receives the answers of the billing service to a VIP request.
 */
public interface VipPurchaseCallback {
   void onVipPurchaseReject(Class rejectedClass);

   void onVipPurchaseStart();

   void onVipInfoResponse(VipInfoResponse response, VipStatus[] statuses, Integer minDays, Integer maxDays, int[] periods);
}
