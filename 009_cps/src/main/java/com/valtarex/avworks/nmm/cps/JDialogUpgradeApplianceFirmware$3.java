/*
 * Handles the ASMP radio button. When it is selected, this shows the ASMP card, focuses the file
 * field, clears the firmware type selection with -1 and disables the combo.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$3 implements ActionListener {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$3(JDialogUpgradeApplianceFirmware dialog2) {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog.asmpRadioButton.isSelected()) {
            dialog.cardLayout.show(dialog.cardPanel, "ASMP_Panel");
            dialog.asmpFileNameField.requestFocus();
            dialog.setSelectedFirmwareType(-1);
            dialog.firmwareTypeCombo.setEnabled(false);
            // The firmware file is refreshed only when the field holds non-blank text; a field of
            // only spaces trims to length 0 and is skipped.
            if (dialog.asmpFileNameField.getText().trim().length() > 0) {
                dialog.updateFirmwareFile();
            }
        }
    }
}
