/*
 * Sends the TFTP upgrade request on a named background thread and then starts a fresh upgrade
 * monitor. When firmwareFileAsmpStatus is false, one set writes the TFTP server address, the file
 * name and control value 2 to the appliance's image table, using the firmware type chosen in the
 * combo. When it is true, the set is skipped and only the monitor restarts. Failures are printed
 * and reported, and the dialog re-enabled, only while it is showing.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;

import java.text.MessageFormat;

class JDialogUpgradeApplianceFirmware$8 extends Thread {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$8(JDialogUpgradeApplianceFirmware dialog2, String name) {
        super(name);
        dialog = dialog2;
    }

    public void run() {
        try {
            if (!dialog.firmwareFileAsmpStatus) {
                // The selected item must be a NameValue whose value is an Integer; any other item
                // makes this cast fail, and the general Exception handler below takes over.
                Integer firmwareType = (Integer) ((NameValue) dialog.firmwareTypeCombo.getSelectedItem()).getValue();
                Object[] ccmImageTableOIDs = new Object[]
                {"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableTftpIPAddress",
                 "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName",
                 "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeControl"};
                // The values line up by position with the OIDs above, and the field text is sent
                // as typed, without trimming.
                Object[] ccmImageTableValues = new Object[]
                {dialog.tftpServerField.getText(),
                 dialog.fileNameField.getText(),
                 new Integer(2)};
                CpsSnmpHelper.set(dialog.appliance.getAsmpConnection(),
                    ccmImageTableOIDs, ccmImageTableValues, firmwareType.toString());
            }
            // An older monitor still alive is asked to finish through its finished flag before the
            // field is replaced by the new one.
            if (null != dialog.upgradeMonitor && dialog.upgradeMonitor.isAlive()) {
                dialog.upgradeMonitor.finished = true;
            }
            dialog.upgradeMonitor =
                new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(dialog);
            dialog.upgradeMonitor.start();
        } catch (ExceptionAsmpRequestFailed aerf) {
            if (dialog.isShowing()) {
                aerf.printStackTrace();
                String message = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"), JDialogUpgradeApplianceFirmware.productName);
                Message.show(dialog, message + " " + aerf.getMessage());
                dialog.enableDialog(true);
            }
            return;
        } catch (Exception e) {
            if (dialog.isShowing()) {
                e.printStackTrace();
                String jDialogErrorMessage =
                    JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Exception_while_JDUAF");
                dialog.appliance.showException(null, dialog.getTraceContext(), jDialogErrorMessage, e);
                dialog.enableDialog(true);
            }
            return;
        }
    }
}
