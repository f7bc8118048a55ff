/*
 * Applies one polled firmware-upgrade status to the dialog on the Swing event thread, then wakes
 * the polling thread that posted it. It acts only when status differs from lastStatus and switches
 * the message panel card: 1 is ready, 2 is in progress, 3 is success with a reboot prompt, 4 is
 * failure with a reason line, and any other value is an unexpected status. Cases 3 and 4 and the
 * default set finished, which ends the poller's loop. A yes to the reboot prompt sets
 * rebootRequested for the poller to act on.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable
implements Runnable {

  private final JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor upgradeMonitor;

  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(
      JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor upgradeMonitor) {
    this.upgradeMonitor = upgradeMonitor;
  }

  public void run() {
    int strictMutualExclusion = CpsPortInfo.strictMutualExclusion;
    try {
      // Only a change of status redraws; for example, two polls of 2 in a row show the in-progress
      // card once, since lastStatus is 2 after the first.
      if (upgradeMonitor.status != upgradeMonitor.lastStatus) {
        upgradeMonitor.lastStatus = upgradeMonitor.status;
        switch (upgradeMonitor.status) {
          case 1:
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messageLayout.show(
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messagePanel,
                "upgrade_ready");
            // Each break in this switch runs only when strictMutualExclusion is 0; otherwise
            // control falls through into the next case.
            if (strictMutualExclusion == 0) {
              break;
            }
          case 2:
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messageLayout.show(
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messagePanel,
                "upgrade_in_progress");
            if (strictMutualExclusion == 0) {
              break;
            }
          case 3:
            upgradeMonitor.finished = true;
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messageLayout.show(
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messagePanel,
                "upgrade_succeeded");
            String question = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Firmware_file_has"),
                JDialogUpgradeApplianceFirmware.cpsType);
            String title = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Confirm_Reboot"),
                JDialogUpgradeApplianceFirmware.cpsType);
            // Blocks the event thread until the user answers; a yes breaks out without re-enabling
            // the dialog, while a no re-enables it and leaves rebootRequested false.
            if (JOptionPaneFixedSize.showConfirmDialog(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor),
                question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              upgradeMonitor.rebootRequested = true;
              if (strictMutualExclusion == 0) {
                break;
              }
            }
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).enableDialog(true);
            if (strictMutualExclusion == 0) {
              break;
            }
          case 4:
            upgradeMonitor.finished = true;
            // Builds the failure line from the reason the poller fetched: it is trimmed, given a
            // closing period if it lacks one, then prefixed by the localized Reason text and a
            // space, so "disk full " becomes the Reason text followed by "disk full.".
            upgradeMonitor.failureReason = upgradeMonitor.failureReason.trim();
            int length = upgradeMonitor.failureReason.length();
            if (upgradeMonitor.failureReason == null || length == 0) {
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).upgradeFailedLabel.setText(" ");
            } else {
              if (upgradeMonitor.failureReason.charAt(length - 1) != '.') {
                upgradeMonitor.failureReason =
                    new StringBuffer().append(upgradeMonitor.failureReason).append(".").toString();
              }
              upgradeMonitor.failureReason =
                  new StringBuffer()
                      .append(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Reason"))
                      .append(" ").append(upgradeMonitor.failureReason).toString();
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).upgradeFailedLabel.setText(upgradeMonitor.failureReason);
              if (strictMutualExclusion != 0) {
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).upgradeFailedLabel.setText(" ");
              }
            }
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messageLayout.show(
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messagePanel,
                "upgrade_failed");
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).enableDialog(true);
            if (strictMutualExclusion == 0) {
              break;
            }
          // Any status outside 1 to 4, such as -1, ends polling and is logged together with its
          // value.
          default:
            upgradeMonitor.finished = true;
            String errMsg =
                JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_unexpected");
            Trace.logError("Upgrade Firmware Dialog", errMsg + " (status="
                + upgradeMonitor.status + ").");
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messageLayout.show(
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).messagePanel,
                "unexpected_status");
        }

      }
    } catch (Exception e) {
      // A failure while updating the dialog also ends polling and re-enables the dialog, then
      // reports the error if the dialog is still on screen.
      upgradeMonitor.finished = true;
      JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).enableDialog(true);
      if (JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).isShowing()) {
        String errMsg =
            JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_while_polling");
        JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).getAmp().showException(null,
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getDialog(upgradeMonitor).getTraceContext(), errMsg, e);
      }
    }
    // wake the polling thread waiting on this runnable
    synchronized (this) {
      // Runs on every path, including after an exception, because the poller waits on this object
      // with no timeout and would not wake otherwise.
      notify();
    }
  }
}
