/*
 * Action listener that hands every event and its dialog to the static onSecondAction, so the
 * handling logic lives in the dialog class.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogToolsUpgradeRipFirmware$4 implements ActionListener {
	private final JDialogToolsUpgradeRipFirmware dialog;

	JDialogToolsUpgradeRipFirmware$4(JDialogToolsUpgradeRipFirmware dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		JDialogToolsUpgradeRipFirmware.onSecondAction(dialog, event);
	}
}
