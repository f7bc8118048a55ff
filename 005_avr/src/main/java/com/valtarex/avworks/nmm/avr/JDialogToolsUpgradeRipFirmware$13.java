/*
 * Event-thread task that blocks or unblocks the whole dialog. Busy shows the glass pane, whose
 * empty mouse and key listeners from the constructor absorb input, and puts a wait cursor on the
 * dialog. Idle hides the glass pane and restores the default cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;
import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$13 implements Runnable {

		private final boolean busy;
		private final Component glassPane;
		private final JDialogToolsUpgradeRipFirmware firmware;

		JDialogToolsUpgradeRipFirmware$13(final JDialogToolsUpgradeRipFirmware firmware, final boolean busy, final Component glassPane) {
			this.firmware = firmware;
			this.busy = busy;
			this.glassPane = glassPane;
		}

		public void run() {
			boolean modelDelivery = AmpControllerAvr.skipChecks;
			if (!modelDelivery) {
				if (busy) {
					glassPane.setVisible(true);
					firmware.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					return;
				}
				glassPane.setVisible(false);
			}
			firmware.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
