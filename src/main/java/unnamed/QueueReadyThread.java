/*
 * Background thread that wakes every waiter on the owner table's lock, then waits on that lock
 * itself for up to 60 seconds or a notify.
 */
package unnamed;

final class QueueReadyThread extends Thread {

	private final Table queueTable;

	private final Table ownerTable;

	QueueReadyThread(Table ownerTable_, String name_, Table queueTable_) {
		super(name_);
		ownerTable = ownerTable_;
		queueTable = queueTable_;
	}

	public final void run() {
		synchronized (ownerTable.lock) {
			try {
				ownerTable.lock.notifyAll();
				// A timeout, a notify or a caught exception all end the wait, after which the
				// queue table is flagged ready.
				ownerTable.lock.wait(60000L);
			} catch (Exception _ex) {
			}
		}
		// the wait is over, forget the pending thread
		ownerTable.pendingThread = null;
		ownerTable.logger.debug("setQueueReady: after wait!");
		queueTable.queueReady = true;
	}
}
