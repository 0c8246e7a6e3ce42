/*
 * Handles events from the dialog shown while entering one table. When that dialog closes with
 * command id 0, the table id is added to TableManager.ignoredTables. Command 8 dismisses the
 * dialog with 0.
 */
package unnamed;

final class TableCancelListener implements ItemListener {

  private final int tableId;

  TableCancelListener(int tableId) {
    this.tableId = tableId;
  }

  public final void onEvent(int commandId, Field sender, Field data) {
    switch (commandId) {
    case 2:
      int returnVal = ((GalleryScreen) data).commandId;
      Logs.getLog().debug("RET VAL == " + returnVal);
      if (returnVal == 0) {
        Logs.getLog().debug("COME UP CANCELED for table " + tableId);
        TableManager.ignoredTables.addElement(new Integer(tableId));
      }
      break;
    case 8:
      // Back on the wait box cancels coming up
      ((GalleryScreen) data).dismiss(0);
      break;
    }
  }

}
