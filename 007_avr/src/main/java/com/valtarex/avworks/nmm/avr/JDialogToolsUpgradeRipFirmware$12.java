/*
 * Runnable that the upgrade thread queues onto the Swing event thread. It reaches the dialog
 * through getOuter and disables the upgrade button.
 */
package com.valtarex.avworks.nmm.avr;

class JDialogToolsUpgradeRipFirmware$12 implements Runnable {

    private final JDialogToolsUpgradeRipFirmware$11 upgradeThread;

    JDialogToolsUpgradeRipFirmware$12(JDialogToolsUpgradeRipFirmware$11 upgradeThread) {
        this.upgradeThread = upgradeThread;
    }

    public void run() {
        JDialogToolsUpgradeRipFirmware$11.getOuter(upgradeThread).upgradeButton
        .setEnabled(false);
    }
}
