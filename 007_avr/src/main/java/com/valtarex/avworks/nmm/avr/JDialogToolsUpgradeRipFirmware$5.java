/*
 * Action listener that passes each event and its dialog to the dialog's static onThirdAction,
 * which does all of the work.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogToolsUpgradeRipFirmware$5 implements ActionListener {
	private final JDialogToolsUpgradeRipFirmware dialog;

	JDialogToolsUpgradeRipFirmware$5(JDialogToolsUpgradeRipFirmware dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent event)
	{
		JDialogToolsUpgradeRipFirmware.onThirdAction(dialog, event);
	}
}
