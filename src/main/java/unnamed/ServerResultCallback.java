/*
 * Callback that receives one ServerResult.
 */
package unnamed;

public interface ServerResultCallback {
   void onResult(ServerResult result);
}
