/*
 * A mouse listener bound to the upgrade dialog that overrides no handler, so MouseAdapter's empty
 * methods ignore every mouse event.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.MouseAdapter;

class JDialogToolsUpgradeRipFirmware$1
	extends MouseAdapter {

		private final JDialogToolsUpgradeRipFirmware dialog;

		JDialogToolsUpgradeRipFirmware$1(JDialogToolsUpgradeRipFirmware dialog) {
			this.dialog = dialog;
		}


}
