package com.valvoro.client.j2me;

import unnamed.AppStarter;
import unnamed.UiLock;
import unnamed.Logs;

public class ShellMIDlet
	extends javax.microedition.midlet.MIDlet
{
	/**
	 * True until the first startApp(); cleared before the starter thread is created, so later
	 * calls only repaint.
	 */
	private boolean firstStart = true;

	public void destroyApp(boolean unconditional) {
		UiLock.getLogger().info("destroyApp() received, unconditional="+unconditional);
		// Logs are shut down before notifyDestroyed(), since after that call the platform may
		// reclaim the MIDlet at any time.
		Logs.destroy();
		this.notifyDestroyed();
	}

	/**
	 * The startApp() and pauseApp() methods are invoked when an instance of this class starts and pause respectively.
	 */
	protected void pauseApp() {
		UiLock.getLogger().info( "pauseApp() received" );
	}

	/**
	 * The startApp() and pauseApp() methods are invoked when an instance of this class starts and pause respectively.
	 */
	protected void startApp() {
		UiLock.getLogger().info( "startApp() received" );
		if( firstStart ) {
			// this method can be called on resume, so only start will run the shell.
			firstStart = false;
			new AppStarter( this ).start();
		} else {
			// on resume a full repaint of the screen is requested
			UiLock.requestFullRepaint();
			
			UiLock.getLogger().info( "startApp() requesting full repaint of the screen" );
		}
	}

}
