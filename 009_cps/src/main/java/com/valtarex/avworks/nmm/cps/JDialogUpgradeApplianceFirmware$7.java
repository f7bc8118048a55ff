/*
 * Forwards clicks on the ASMP file browse button, with their event, to the dialog's
 * m_jbfAsmpFileBrowse_actionPerformed method.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$7 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$7(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.m_jbfAsmpFileBrowse_actionPerformed(e);
    }
}
