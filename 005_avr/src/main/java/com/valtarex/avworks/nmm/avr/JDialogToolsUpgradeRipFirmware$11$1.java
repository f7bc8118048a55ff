/*
 * Event-thread task, posted by the upgrade thread after each command is written, that disables the
 * upgrade button.
 */
package com.valtarex.avworks.nmm.avr;

/* package */ class JDialogToolsUpgradeRipFirmware$11$1 implements Runnable {

	private final JDialogToolsUpgradeRipFirmware$11 owner;

	JDialogToolsUpgradeRipFirmware$11$1(final JDialogToolsUpgradeRipFirmware$11 owner) {
		this.owner = owner;
	}

	public void run() {
		JDialogToolsUpgradeRipFirmware$11.getFirmware(owner).upgradeButton.setEnabled(false);
	}
}
