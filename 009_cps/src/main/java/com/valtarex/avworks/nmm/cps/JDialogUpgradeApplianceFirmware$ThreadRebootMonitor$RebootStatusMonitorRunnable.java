/*
 * Applies the reboot monitor's latest status to the upgrade dialog, then wakes any thread waiting
 * on this Runnable. The message panel card changes only when status differs from lastStatus.
 * Status -1 shows the waiting card, 0 the reboot-in-progress card, 1 the completion card, and any
 * other value an unexpected-status card. Completion, an unexpected value and a caught exception
 * all end monitoring the same way: the dialog is re-enabled, the monitor is marked stopped with
 * asmpConnectPending set, and rebootInProgress is cleared.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;

class JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable implements Runnable {
    private final JDialogUpgradeApplianceFirmware$ThreadRebootMonitor monitor;

    JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor rebootMonitor) {
        monitor = rebootMonitor;
    }

    public void run() {
        try {
            // lastStatus is updated before the switch, so repeated runs with an unchanged status
            // do nothing; for example, statuses -1, -1, 0 log and switch cards twice, not three
            // times.
            if (monitor.status != monitor.lastStatus) {
                monitor.lastStatus = monitor.status;
                // each case ends its run with a break
                switch (monitor.status) {
                    case -1:
                        Trace.logInfo("Upgrade Firmware Dialog", "Waiting for reboot to start.");
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messageLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messagePanel, "waiting");
                        break;
                    case 0:
                        Trace.logInfo("Upgrade Firmware Dialog", "Reboot started");
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messageLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messagePanel, "reboot_in_progress");
                        break;
                    case 1:
                        Trace.logInfo("Upgrade Firmware Dialog", "Reboot done");
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messageLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messagePanel, "reboot_has_completed");
                        // Completion also ends monitoring, so the dialog becomes usable again and
                        // the ASMP connection is flagged for reconnecting.
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).enableDialog(true);
                        monitor.stopped = true;
                        monitor.asmpConnectPending = true;
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).rebootInProgress = false;
                        break;
                    default:
                        Trace.logError("Upgrade Firmware Dialog", "Unexpected status message.");
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messageLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).messagePanel, "unexpected_status");
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).enableDialog(true);
                        monitor.stopped = true;
                        monitor.asmpConnectPending = true;
                        JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).rebootInProgress = false;
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure during the update ends monitoring as a terminal status would, and the
            // error is shown only if the dialog is still showing.
            JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).enableDialog(true);
            monitor.stopped = true;
            monitor.asmpConnectPending = true;
            JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).rebootInProgress = false;
            if (JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).isShowing()) {
                String message = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_reboot_error");
                JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).appliance.showException(null, JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getDialog(monitor).getTraceContext(), message, e);
            }
        }
        // notify requires this object's lock, hence the synchronized block; it sits outside the
        // try, so it runs after both the normal path and the caught-exception path.
        synchronized (this) {
            notify();
        }
    }
}
