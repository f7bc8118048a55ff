package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * This thread polls the appliance for status and updates the user dialog to keep the operator appraised of the progress through the reboot.
 * Polling is via the anonymous ASMP connection established by the dialog for MIB V2 appliances or
 * via an AIDP connection for MIB V1 appliances.
 */

class ThreadRebootMonitor extends Thread {

	/**
	 * Starts at -1, which getRebootStatus never returns, so the first status always updates the
	 * dialog.
	 */
	int lastStatus = -1;
	int status;
	/**
	 * Set from the event thread by the runnable and read here without synchronization.
	 */
	boolean stopRequested = false;
	boolean rebootComplete = false;
	final JDialogUpgradeApplianceFirmware dialog;

	ThreadRebootMonitor(JDialogUpgradeApplianceFirmware dialog) {
		super("Reboot Monitor");
		this.dialog = dialog;
	}

	/**
	 * Polls once a second. Status readings are ignored until 2 or 3 arrives, or a request fails,
	 * which shows the reboot has started. Each status is handed to the event thread, and this
	 * thread blocks until it has been applied.
	 */
	public void run() {
		boolean startupExpected = false;
		try {
			//sets up the runnable handler that manages the state of the dialog based on the status
			RebootStatusMonitorRunnable rebootMonitorHandler = new RebootStatusMonitorRunnable(this);
			//Loop until a stop is requested at the completion of the reboot or upon error
			do {
				if (stopRequested)
					return;
				//First, get the status from the appliance
				try {
					status = dialog.getRebootStatus();
					//2: reboot in progress, 3: subsystem upgrade
					if (!startupExpected
							&& (status == 2 || status == 3)) {
						startupExpected = true;//Valid entry point - assume reboot to start
						Trace.logInfo("Upgrade Firmware Dialog", " Detected start of reboot with first startup related appliance status.");
					}
					if (!startupExpected) {//report waiting until the start of the reboot is seen
						// -5 is a local marker that the runnable shows as the waiting card; the
						// appliance never reports it.
						status = -5;
						Trace.logInfo("Upgrade Firmware Dialog", " Status switched to WAITING.");
					}
				} catch (ExceptionRequestFailed ex) {
					Trace.logError("Upgrade Firmware Dialog", new StringBuffer("Exception: ").append(ex.getMessage()).toString(), ex);
					//a failed status request is taken as the start of the reboot
					startupExpected = true;
					Trace.logInfo("Upgrade Firmware Dialog", " Detected start of reboot with first apparent UDP timeout.");
				}
				//Force the update in the event thread
				synchronized (rebootMonitorHandler) {
					// The handler notifies on itself when done, and the lock is held across
					// invokeLater so that notify cannot happen before this wait starts.
					SwingUtilities.invokeLater(rebootMonitorHandler);
					rebootMonitorHandler.wait();
				}
				//Reopen the ASMP session once the reboot is complete
				if (rebootComplete) {
					// After a finished reboot the old session is gone, so the AMP needs a new ASMP
					// session; if that fails, the dialog and the AMP both close.
					boolean result = dialog.openAsmpSession();
					if (!result) {
						Trace.logError("Upgrade Firmware Dialog", " ASMP session was not created after firmware upgrade, the AMP will close.");
						stopRequested = true;
						if (dialog.isShowing()) {//skip the message if the user already closed the dialog
							String msg = MessageFormat.format(
									JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Request_Failed_ASMP_communications"),
									AVWorksBranding.getApplianceName(true));
							Message.show(dialog, msg);
						}
						dialog.closeDialog();
						dialog.amp.closeAmp();
					} else {
						dialog.amp.resetAmp();
						dialog.mibSpecificSetup();
						Trace.logInfo("Upgrade Firmware Dialog",
								"ASMP connection was successful, marking all panels as uninitialized and unmodified");
						dialog.enableDialog(true);
					}
				}
				//if a stop has been requested and loopFlag is not set then exit the thread
				if (stopRequested && AmpControllerAvr.loopFlag == 0)
					return;
				//wait one second
				Thread.sleep(1000);
			} while (AmpControllerAvr.loopFlag == 0);
		} catch (Exception ex) {
			if (dialog.isShowing()) {//skip the message if the user already closed the dialog
				String msg = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_reboot_error");
				dialog.amp.showException(null, dialog.getTraceContext(), msg, ex);
			}
			stopRequested = true;
			dialog.closeDialog();
			dialog.amp.closeAmp();
		}
	}
}
