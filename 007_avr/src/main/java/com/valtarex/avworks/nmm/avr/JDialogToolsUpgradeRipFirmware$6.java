/*
 * Window listener that reacts only to window closing, passing the dialog and event to the static
 * onWindowClosing so the dialog decides what closing does.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogToolsUpgradeRipFirmware$6
	extends WindowAdapter {

		private final JDialogToolsUpgradeRipFirmware dialog;

		JDialogToolsUpgradeRipFirmware$6(JDialogToolsUpgradeRipFirmware dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event) {
			JDialogToolsUpgradeRipFirmware.onWindowClosing(dialog, event);
		}

}
