/*
 * Watches an appliance reboot from a background thread, polling its status every five seconds,
 * each poll after a round trip to the Swing event thread. Each pass posts a
 * RebootStatusMonitorRunnable, waits for it, then asks the dialog for the status. The status is
 * reported as -1 (waiting) until a status of 0 or a request failure shows that the reboot has
 * begun. When asmpConnectPending is set, the pass also reopens the ASMP session and rebuilds the
 * main frame. A failed session or any other exception closes the dialog and the AMP.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$ThreadRebootMonitor extends Thread {

  /**
   * Starts at -2, so it differs from the initial status of -1, and is passed to getApplianceStatus
   * on every poll.
   */
  int lastStatus = -2;
  int status = -1;
  /**
   * Once true, the loop returns at its next check; it is set when the ASMP session fails or when
   * any exception ends the loop.
   */
  boolean stopped = false;
  boolean asmpConnectPending = false;
  private final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$ThreadRebootMonitor(JDialogUpgradeApplianceFirmware dialog) {
    super("Reboot Monitor");
    this.dialog = dialog;
  }

  public void run() {
    int strictMutualExclusion = CpsPortInfo.strictMutualExclusion;
    try {
      boolean sleepUnitlStartDetected = false;
      JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable runnable = new JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable(this);
      do {
        if (stopped) {
          return;
        }
        try {
          // The runnable's lock is held while it is posted, so a notify made under that lock
          // cannot arrive before wait releases it, and the poll runs only after the event-thread
          // step ends.
          synchronized (runnable) {
            SwingUtilities.invokeLater(runnable);
            runnable.wait();
          }
          status = dialog.getApplianceStatus(lastStatus);
          if (!sleepUnitlStartDetected && status == 0) {
            sleepUnitlStartDetected = true;
            Trace.logInfo("Upgrade Firmware Dialog", " Detected start of reboot with first startup related appliance status.");
          }

          // Until the reboot is seen starting, any status other than 0 is masked as -1; for
          // example, a first poll returning 2 is reported as -1.
          if (!sleepUnitlStartDetected) {
            status = -1;
            Trace.logInfo("Upgrade Firmware Dialog", " Status is WAITING.");
          }
        } catch (ExceptionRequestFailed e) {
          Trace.logError("Upgrade Firmware Dialog", "Exception: " + e.getMessage(), e);
          sleepUnitlStartDetected = true;
          Trace.logInfo("Upgrade Firmware Dialog", " Detected start of reboot with first apparent UDP timeout.");
        }

        // If the session fails while strictMutualExclusion is 0, the labelled break skips the
        // reset and frame rebuild, and the stopped check below then ends the thread.
        asmpConnect:
        if (asmpConnectPending) {
          if (!dialog.openAsmpSession()) {
            Trace.logError("Upgrade Firmware Dialog", " ASMP session was not created after firmware upgrade,"
                    + " the AMP will close.");
            stopped = true;
            if (dialog.isShowing()) {
              String msg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Request_Failed_ASMP_communications"),
                      AVWorksBranding.getApplianceName(true));
              Message.show(dialog, msg);
            }
            dialog.closeDialog();
            dialog.getAmp().closeAmp();
            if (strictMutualExclusion == 0) {
              break asmpConnect;
            }
          }
          dialog.getAmp().resetAmp();
          dialog.mibSpecificSetup();
          dialog.getAmp().getMainFrame().pack();
          dialog.getAmp().getMainFrame().getCategoryTree().setSelectionRow(0);
          dialog.messageLayout.show(dialog.messagePanel, "asmp connection done");
          Trace.logInfo(
                  "Upgrade Firmware Dialog",
                  "ASMP connection was successful, marking all panels as uninitialized and unmodified");
        }
        if (stopped && strictMutualExclusion == 0) {
          return;
        }
        Thread.sleep(5000); // sleep 5 seconds since not stopped yet
      } while (strictMutualExclusion == 0);
    } catch (Exception e) {
      if (dialog.isShowing()) {
        dialog.getAmp().showException(null, dialog.getTraceContext(),
                JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_reboot_error"),
                e);
      }
      stopped = true;
      dialog.closeDialog();
      dialog.getAmp().closeAmp();
    }
  }

  static JDialogUpgradeApplianceFirmware getDialog(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor monitor) {
    return monitor.dialog;
  }
}
