/*
 * Polls the appliance's upgrade status about once a second on its own thread. Each reading goes to
 * a fresh UpgradeStatusMonitorRunnable on the Swing event thread, and this thread waits until that
 * runnable has drawn it. The runnable sets stopRequested and rebootRequested. Once polling ends,
 * this thread reboots the appliance if a reboot was asked for.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class ThreadUpgradeMonitor extends Thread {

	int lastStatus = -1;
	int status;
	String reason = null;
	boolean stopRequested = false;
	boolean rebootRequested = false;
	final JDialogUpgradeApplianceFirmware dialog;

	ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware dialog) {
		super("Firmware Upgrade Monitor");
		this.dialog = dialog;
	}

	public void run() {
		try {
			do {
				if (stopRequested)
					break;
				status = dialog.getUpgradeStatus();
				if (status == 4) {//upgrade failed
					// The runnable trims and prints reason, so a null from the appliance is
					// replaced by a stock message here.
					reason = dialog.getUpgradeReason();
					if (reason == null)
						reason = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_firmware_upgrade_failed");
				}
				//Force the update in the event thread
				UpgradeStatusMonitorRunnable uploadMonitorRunnable = new UpgradeStatusMonitorRunnable(this);
				// Because the runnable is posted inside the lock, its notify cannot come before
				// this wait.
				synchronized (uploadMonitorRunnable) {
					SwingUtilities.invokeLater(uploadMonitorRunnable);
					uploadMonitorRunnable.wait();
				}
				// With loopFlag nonzero, the loop makes a single pass whatever the status.
				if (stopRequested && AmpControllerAvr.loopFlag == 0)
					break;
				Thread.sleep(1000);
			} while (AmpControllerAvr.loopFlag == 0);
		} catch (ExceptionAsmpRequestFailed e) {
			if (dialog.isShowing()) {
				String promptMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"), JDialogUpgradeApplianceFirmware.applianceNameArgs);
				Message.show(dialog, promptMsg + " " + e.getMessage());
			}
			dialog.closeDialog();

		} catch (Exception ex) {
			if (dialog.isShowing())//skip the message if the user already closed the dialog
				dialog.amp.showException(null, dialog.getTraceContext(), JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_while_polling"), ex);
			dialog.closeDialog();
		}
		//Trigger the reboot if the user asked for it
		if (rebootRequested) {
			// Also reached after a polling error, so a reboot accepted before that error still
			// runs. A failed reboot closes both the dialog and the AMP.
			try {
				dialog.rebootAppliance();
			} catch (Exception ex) {
				if (dialog.isShowing())//skip the message if the user already closed the dialog
				{
					String promptMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Unable_to_Reboot"), JDialogUpgradeApplianceFirmware.applianceNameArgs);
					Message.show(dialog.amp.getMainFrame(), promptMsg + " " + ex.getMessage());
				}
				dialog.closeDialog();
				dialog.amp.closeAmp();
			}
		}
	}

}
