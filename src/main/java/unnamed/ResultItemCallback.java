/*
 * Callback that receives a single ResultItem.
 */
package unnamed;

public interface ResultItemCallback {
   void onResult(ResultItem item);
}
