/*
 * Sends a window-close request on the upgrade dialog to its checkCloseWindow method, so closing
 * from the frame goes through the dialog's own check.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogUpgradeApplianceFirmware$1 extends WindowAdapter {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$1(JDialogUpgradeApplianceFirmware dialog2) {
        super();
        dialog = dialog2;
    }

    public void windowClosing(WindowEvent e) {
        dialog.checkCloseWindow();
    }
}
