/*
 * Polls the appliance's firmware-upgrade status on a background thread, about every five seconds,
 * until the status handler marks the upgrade finished or a request fails. Each poll fetches the
 * error message when the status is 4, then posts an UpgradeStatusMonitorRunnable to the event
 * thread and waits for it to update the dialog. After the loop, a reboot confirmed in that handler
 * triggers rebootAppliance. If the reboot fails, the dialog and the AMP are closed.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor extends Thread {

  /**
   * Starts at -1, so the first polled status other than -1 counts as a change and updates the
   * dialog.
   */
  int lastStatus = -1;
  int status;
  String failureReason = null;
  /**
   * Set by the event-thread runnable, and checked both at the top of each pass and before
   * sleeping.
   */
  boolean finished = false;
  boolean rebootRequested = false;
  private final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware dialog) {
    super("Firmware Upgrade Monitor");
    this.dialog = dialog;
  }

  public void run() {
    int strictMutualExclusion = CpsPortInfo.strictMutualExclusion;
    do {
      if (finished) {
        break;
      }
      try {
        status = dialog.pollAnotherApplianceStatus();
        if (status == 4) {
          failureReason = dialog.getUpgradeErrorMessage();
        }
        JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable runnable =
            new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(this);
        synchronized (runnable) {
          SwingUtilities.invokeLater(runnable);
          runnable.wait();
        }
        // After a final status the sleep is skipped when strictMutualExclusion is 0, so the loop
        // exits at once.
        if (!finished || strictMutualExclusion != 0) {
          Thread.sleep(5000);
        }
      } catch (ExceptionAsmpRequestFailed requestFailed) {
        if (dialog.isShowing()) {
          String condition1 =
              MessageFormat.format(
                  JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                  JDialogUpgradeApplianceFirmware.cpsType);
          Message.show(dialog, condition1 + " " + requestFailed.getMessage());
        }
        dialog.closeDialog();
        break;
      } catch (Exception exception) {
        if (dialog.isShowing()) {
          dialog.getAmp().showException(
              null,
              dialog.getTraceContext(),
              JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_while_polling"),
              exception);
        }
        dialog.closeDialog();
        // Polling stops once the dialog closes.
        break;
      }
    } while (true);
    if (rebootRequested) {
      try {
        dialog.rebootAppliance();
      } catch (Exception exception) {
        exception.printStackTrace();
        if (dialog.isShowing()) {
          String condition2 = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Reboot"),
                  JDialogUpgradeApplianceFirmware.cpsType);
          Message.show(
              dialog.getAmp().getMainFrame(),
              condition2 + " " + exception.getMessage());
        }
        dialog.closeDialog();
        dialog.getAmp().closeAmp();
      }
    }
  }

  static JDialogUpgradeApplianceFirmware getDialog(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor monitor) {
    return monitor.dialog;
  }
}
