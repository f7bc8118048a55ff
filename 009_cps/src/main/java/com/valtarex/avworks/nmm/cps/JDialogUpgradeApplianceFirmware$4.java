/*
 * Forwards clicks on the upgrade button, with their event, to the dialog's
 * m_jbUpgradeButton_actionPerformed method, which does the work.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$4 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$4(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.m_jbUpgradeButton_actionPerformed(e);
    }
}
