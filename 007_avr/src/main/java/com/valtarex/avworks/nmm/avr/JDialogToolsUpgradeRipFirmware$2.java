/*
 * A key listener bound to the dialog that overrides no KeyAdapter method, so every key event is
 * ignored.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyAdapter;

class JDialogToolsUpgradeRipFirmware$2
	extends KeyAdapter {

		private final JDialogToolsUpgradeRipFirmware dialog;

		JDialogToolsUpgradeRipFirmware$2(JDialogToolsUpgradeRipFirmware dialog) {
			this.dialog = dialog;
		}


}
