/*
 * Forwards firmware type combo actions, with their event, to the dialog's
 * m_jcbFirmwareType_actionPerformed method.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$FirmwareTypeActionListener implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    private JDialogUpgradeApplianceFirmware$FirmwareTypeActionListener(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.m_jcbFirmwareType_actionPerformed(e);
    }

    /**
     * The JDialogUpgradeApplianceFirmware$1 argument is ignored and only delegates to the private
     * constructor, so callers may pass null.
     */
    JDialogUpgradeApplianceFirmware$FirmwareTypeActionListener(JDialogUpgradeApplianceFirmware dialog2, JDialogUpgradeApplianceFirmware$1 ignored) {
        this(dialog2);
    }
}
