/*
 * Action listener that forwards each event, together with its dialog, to the dialog's static
 * onFirstAction, which holds the actual handling.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogToolsUpgradeRipFirmware$3 implements ActionListener {
	private final JDialogToolsUpgradeRipFirmware dialog;
	
	JDialogToolsUpgradeRipFirmware$3(JDialogToolsUpgradeRipFirmware dialog)
	{
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		JDialogToolsUpgradeRipFirmware.onFirstAction(dialog, event);
	}
}
