package com.valtarex.video;

/*
 * Interface for handling the notification that an appliance session is being closed.
 */
public interface InterfaceNotifyOnClosing {
	/**
	 * Called when an appliance session closes, so listeners can release what they hold.
	 */
	public void applianceSessionClosing();
}
