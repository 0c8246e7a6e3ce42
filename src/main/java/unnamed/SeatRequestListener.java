/*
 * On confirmation (button 2), joins the stored table according to the dialog's commandId. Command
 * 1 joins with spec FALSE; command 2 sends a fixed password with sit false; any other command
 * joins with spec TRUE, an empty password and sit true. It then marks the queue ready.
 */
package unnamed;

final class SeatRequestListener implements ItemListener {

	/** Identifier of the table that requested by client */
	private Integer tableId;

	public SeatRequestListener(Integer requestedTableId) {
		tableId = requestedTableId;
	}

    public final void onEvent(int button, Field field, Field form) {
    	Logs.getLog().debug(">>>>>>> DialogListener.onAction()");
    	if (button == 2) {
			int command = ((GalleryScreen) form).commandId;

		Boolean spec = Boolean.TRUE;
		String pwd = "";
		boolean sit = true;

    	switch (command) {
			case 1 :
    				spec = Boolean.FALSE;
    				break;
    			case 2 :
    				pwd = "???";
    				sit = false;
    				break;
    		}
    		GameHistory.joinTable(tableId, spec, pwd, sit);
    		TableManager.setQueueReady();
    	}
    }

}
