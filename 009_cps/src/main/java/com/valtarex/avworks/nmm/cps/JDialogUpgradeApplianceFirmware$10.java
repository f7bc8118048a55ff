/*
 * Uploads the chosen firmware file over the appliance's ASMP session on a background thread. On
 * success it tells the appliance to upgrade from that file and starts a fresh upgrade monitor.
 * Upload failures are handed to Runnables queued with SwingUtilities.invokeLater, one class per
 * exception kind, each of which hides the progress dialog and re-enables the upgrade dialog.
 * Failures of the later upgrade request are reported directly, and the thread ends.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.dialogs.Message;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$10 extends Thread {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$10(JDialogUpgradeApplianceFirmware dialog2) {
        super();
        dialog = dialog2;
    }

    public void run() {
        try {
            // The length comes from firmwareFile while the bytes come from firmwareStream, so both
            // must refer to the same file before this thread starts.
            CpsSnmpHelper.sendFile(
                dialog.appliance.getAsmpConnection().getAsmpSession(),
                dialog.firmwareStream,
                dialog.firmwareFile.length(),
                dialog.getTargetFileName());
            dialog.firmwareStream.close();
        } catch (IOException e) {
            // On an I/O failure the stream is closed first, and any error from close is ignored so
            // that the original message is the one reported.
            try {
                dialog.firmwareStream.close();
            } catch (IOException f) {
            }
            String msg = e.getMessage();
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$11(this, msg));
            return;
        } catch (ExceptionAsmpRequestFailed aerf) {
            String msg = aerf.getMessage();
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$12(this, msg));
            return;
        } catch (ExceptionRequestFailed erf) {
            String msg = erf.getMessage();
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$13(this, msg));
            return;
        } catch (ExceptionUserCancelled euc) {
            try {
                dialog.firmwareStream.close();
            } catch (IOException f) {
            }
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$14(this));
            return;
        } catch (Exception e) {
            String msg = e.getMessage();
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$15(this, msg));
            return;
        }
        // Reached only after a successful upload: the progress dialog is dismissed and the upgrade
        // dialog disabled while the upgrade command is sent.
        dialog.progressDialog.reEnableParent();
        dialog.progressDialog.setVisible(false);
        dialog.enableDialog(false);
        Object[] ccmImageTableUpgradeOIDs = {"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName", "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeControl"};
        Object[] ccmImageTableUpgradeValues = new Object[2];
        ccmImageTableUpgradeValues[0] = dialog.getTargetFileName();
        // The file name is the same target name used for the upload, paired by position with
        // control value 3; the firmware type's string goes as the last argument of set.
        ccmImageTableUpgradeValues[1] = new Integer(3);
        try {
            CpsSnmpHelper.set(dialog.appliance.getAsmpConnection(), ccmImageTableUpgradeOIDs, ccmImageTableUpgradeValues, dialog.getFirmwareType().toString());
            // A monitor still alive from an earlier attempt is asked to finish through its
            // finished flag, then the field is replaced, so only the new monitor stays referenced.
            if (null != dialog.upgradeMonitor && dialog.upgradeMonitor.isAlive()) {
                dialog.upgradeMonitor.finished = true;
            }
            dialog.upgradeMonitor =
                new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(dialog);
            dialog.upgradeMonitor.start();
        } catch (ExceptionAsmpRequestFailed aerf) {
            // The error is reported and the dialog re-enabled only while it is still showing;
            // otherwise the thread simply returns.
            if (dialog.isShowing()) {
                String message = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"), JDialogUpgradeApplianceFirmware.productName);
                Message.show(dialog, message + " " + aerf.getMessage());
                dialog.enableDialog(true);
            }
            return;
        } catch (Exception e) {
            if (dialog.isShowing()) {
                String jDialogErrorMessage =
                    JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Exception_while_JDUAF");
                dialog.appliance.showException(null, dialog.getTraceContext(), jDialogErrorMessage, e);
                dialog.enableDialog(true);
            }
            return;
        }
    }

    /**
     * Lets the queued failure Runnables reach the dialog held by an upload thread.
     */
    static JDialogUpgradeApplianceFirmware getDialog(JDialogUpgradeApplianceFirmware$10 upgradeThread) {
        return upgradeThread.dialog;
    }
}
