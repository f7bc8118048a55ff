/*
 * Runs on the Swing event thread after the user cancels the upload, putting the dialogs back in
 * their usable state without showing any message, since a cancel is not reported as an error.
 */
package com.valtarex.avworks.nmm.cps;

class JDialogUpgradeApplianceFirmware$14 implements Runnable {
    private final JDialogUpgradeApplianceFirmware$10 upgradeThread;

    JDialogUpgradeApplianceFirmware$14(JDialogUpgradeApplianceFirmware$10 upgradeThread2) {
        upgradeThread = upgradeThread2;
    }

    public void run() {
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).progressDialog.reEnableParent();
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).progressDialog.setVisible(false);
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).enableDialog(true);
    }
}
