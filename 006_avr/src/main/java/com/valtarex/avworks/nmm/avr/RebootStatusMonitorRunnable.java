/*
 * Applies one reboot-status reading from ThreadRebootMonitor to the upgrade dialog on the Swing
 * event thread, then wakes the monitor thread, which waits on this object. The monitor posts this
 * instance with invokeLater while holding its lock and then calls wait, so the notify at the end
 * cannot fire before the monitor is waiting. Terminal statuses set the monitor's stopRequested and
 * rebootComplete flags. The monitor reads these flags after it wakes, to decide whether to reopen
 * the ASMP session and stop polling.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;
import java.util.Vector;

// This handles thread-safe updates to the UI

class RebootStatusMonitorRunnable implements Runnable {
	private final ThreadRebootMonitor monitor;
	/**
	 * Carries a firmware rejection forward to a later good boot. It survives across polls because
	 * the monitor reuses one instance for its whole loop.
	 */
	boolean previousFirmwareLoaded;

	RebootStatusMonitorRunnable(ThreadRebootMonitor monitor) {
		this.monitor = monitor;
		previousFirmwareLoaded = false;
	}

	public void run() {
		try {
			//Don't bother to update the dialog if nothing has changed
			if (monitor.status != monitor.lastStatus) {
				monitor.lastStatus = monitor.status;
				switch (monitor.status) {
					case -5 ://waiting for the reboot to start
						Trace.logInfo("Upgrade Firmware Dialog", " Waiting for reboot to start.");
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "waiting");
						break;
					case 6 ://firmware rejected
						Trace.logInfo("Upgrade Firmware Dialog", "Firmware rejected during reboot.");
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "waiting");
						String rejectedMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources
								.getString("JDialogUpgradeApplianceFirmware_New_Firmware_rejected"), JDialogUpgradeApplianceFirmware.applianceNameArgs);
						Message.show(monitor.dialog.amp.getMainFrame(), rejectedMsg);
						// A rejection does not stop polling; the monitor keeps going until a good
						// boot, a failure or an unknown status.
						monitor.dialog.rebooting = true;
						previousFirmwareLoaded = true;
						break;
					case 2 ://reboot in progress
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_in_progress");
						break;
					case 3 ://subsystem upgrade
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_subsystem_upgrade");
						break;
					case 4 ://keyboard failure
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_keyboard_failure");
						monitor.stopRequested = true;
						monitor.rebootComplete = true;
						monitor.dialog.rebooting = false;
						monitor.rebootComplete = true;
						break;
					case 5 ://video failure
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_video_failure");
						monitor.stopRequested = true;
						monitor.rebootComplete = true;
						monitor.dialog.rebooting = false;
						monitor.rebootComplete = true;
						break;
					case 1 ://good boot up
						Trace.logInfo("Upgrade Firmware Dialog", "ASMP connection was successful, marking all panels as uninitialized and unmodified");
						// Marks every panel unmodified, sets state 101 and clears the MIB versions
						// before the monitor reopens the ASMP session and calls resetAmp and
						// mibSpecificSetup.
						Vector panels = monitor.dialog.amp.getPanelList();
						for (int i = 0; i < panels.size(); i++) {
							PanelTreePathPair panelTreePathPair = (PanelTreePathPair) panels.elementAt(i);
							InterfaceAmpPanel panel = panelTreePathPair.getPanel();
							Trace.logInfo("Upgrade Firmware Dialog", new StringBuffer(
									"Setting panel to uninitialized and unmodified = ").append(panel.getPanelTitle()).toString());
							panel.setIsModified(false);
							panel.setPanelState(101);
						}
						monitor.dialog.amp.clearMibMajorVersion();
						monitor.dialog.amp.clearMibMinorVersion();
						if (previousFirmwareLoaded) {
							monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "previous_fw_loaded");
							previousFirmwareLoaded = false;
							// With loopFlag nonzero, the completion card immediately replaces the
							// previous-firmware card.
							if (AmpControllerAvr.loopFlag != 0)
								monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_has_completed");
						} else {
							monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "reboot_has_completed");
						}
						// rebootComplete makes the monitor try to reopen the ASMP session once it
						// wakes.
						monitor.stopRequested = true;
						monitor.rebootComplete = true;
						monitor.dialog.rebooting = false;
						break;
					default :
						Trace.logError(monitor.dialog.getTraceContext(), "Unexpected status message.");
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "unexpected_status");
						monitor.stopRequested = true;
						monitor.rebootComplete = true;
						monitor.dialog.rebooting = false;
						break;
				}
			}
		} catch (Exception ex) {
			// Any failure ends monitoring the same way as a terminal status. The notify below
			// still runs, so the monitor is not left waiting.
			monitor.stopRequested = true;
			monitor.rebootComplete = true;
			monitor.dialog.rebooting = false;
			if (monitor.dialog.isShowing()) {//skip the message if the user already closed the dialog
				String msg = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_reboot_error");
				monitor.dialog.amp.showException(null, monitor.dialog.getTraceContext(), msg, ex);
			}
		}
		//Notify the monitor thread
		synchronized (this) {
			this.notify();
		}
	}
}
