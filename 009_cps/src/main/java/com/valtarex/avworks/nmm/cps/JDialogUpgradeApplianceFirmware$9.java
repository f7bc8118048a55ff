/*
 * Handles an action from the progress dialog by hiding that dialog and re-enabling the upgrade
 * dialog; it does not stop any work still running.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$9 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$9(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.progressDialog.setVisible(false);
        dialog.enableDialog(true);
    }
}
