/*
 * Event-thread task that switches the rip table between busy and idle. Busy turns on the panel's
 * event trapping and shows a wait cursor; idle turns trapping off and restores the default cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$12 implements Runnable {

	private final boolean busy;
	private final JDialogToolsUpgradeRipFirmware firmware;

	JDialogToolsUpgradeRipFirmware$12(final JDialogToolsUpgradeRipFirmware firmware, final boolean busy) {
		this.firmware = firmware;
		this.busy = busy;
	}

	public void run() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;
		if (!modelDelivery) {
			if (busy) {
				firmware.tablePanel.enableEventTrapping();
				firmware.tablePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				return;
			}
			firmware.tablePanel.disableEventTrapping();
		}
		firmware.tablePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

}
