/*
 * Runs on the Swing event thread after the firmware upload throws an IOException, restoring the
 * dialogs and showing that exception's message.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.gui.dialogs.Message;

class JDialogUpgradeApplianceFirmware$11 implements Runnable {
    private final JDialogUpgradeApplianceFirmware$10 upgradeThread;
    private final String message;

    JDialogUpgradeApplianceFirmware$11(JDialogUpgradeApplianceFirmware$10 upgradeThread2, String msg) {
        upgradeThread = upgradeThread2;
        message = msg;
    }

    public void run() {
        // The progress dialog's parent is re-enabled and the progress dialog hidden before the
        // upgrade dialog is enabled; the message is shown over parentDialog rather than over the
        // upgrade dialog.
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).progressDialog.reEnableParent();
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).progressDialog.setVisible(false);
        JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).enableDialog(true);
        Message.show(JDialogUpgradeApplianceFirmware$10.getDialog(upgradeThread).parentDialog, message);
    }
}
