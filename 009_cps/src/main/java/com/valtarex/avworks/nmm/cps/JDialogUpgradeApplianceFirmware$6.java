/*
 * Forwards clicks on the help button to the dialog's m_jbHelpButton_actionPerformed method; the
 * event itself is not passed on.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$6 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$6(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.m_jbHelpButton_actionPerformed();
    }
}
