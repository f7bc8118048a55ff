/*
 * Handles the TFTP radio button. When it is selected, this enables the firmware type combo, shows
 * the TFTP card, restores the firmware type last chosen and focuses the server field.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$2 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$2(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog.tftpRadioButton.isSelected()) {
            dialog.firmwareTypeCombo.setEnabled(true);
            dialog.cardLayout.show(dialog.cardPanel, "TFTP_Panel");
            // lastSelectedIndex restores the choice that the ASMP handler cleared when it set the
            // type to -1.
            dialog.setSelectedFirmwareType(dialog.lastSelectedIndex);
            dialog.tftpServerField.requestFocus();
        }
    }
}
