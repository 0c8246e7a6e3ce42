/*
 * Callback that receives an array of ResultItems.
 */
package unnamed;

public interface ResultItemsCallback {
   void onResults(ResultItem[] items);
}
