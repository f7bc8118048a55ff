/*
 * Turns one upgrade-status reading from ThreadUpgradeMonitor into dialog changes on the Swing
 * event thread, then notifies the monitor, which waits on this instance. Any status other than 1
 * or 2 sets stopRequested. A success can also set rebootRequested, which the monitor acts on after
 * its loop ends.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

// This handles thread-safe updates to the UI

class UpgradeStatusMonitorRunnable implements Runnable {
	private final ThreadUpgradeMonitor monitor;

	UpgradeStatusMonitorRunnable(ThreadUpgradeMonitor monitor) {
		this.monitor = monitor;
	}

	public void run() {
		try {
			//Don't bother to update the dialog if nothing has changed
			if (monitor.status != monitor.lastStatus) {
				monitor.lastStatus = monitor.status;
				switch (monitor.status) {
					case 1 ://ready
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "upgrade_ready");
						break;
					case 2 ://in progress
						if (monitor.dialog.asmpRadio.getModel().isSelected())
							monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "upgrade_in_progress");
						else
							monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "upgrade_in_progress");
						break;
					case 3 ://succeeded
						monitor.stopRequested = true;
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "upgrade_succeeded");
						String rebootQuestionMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources
								.getString("JDialogUpgradeApplianceFirmware_Firmware_file_has"), JDialogUpgradeApplianceFirmware.applianceNameArgs);
						String rebootActionMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources
								.getString("JDialogUpgradeApplianceFirmware_Confirm_Reboot"), JDialogUpgradeApplianceFirmware.applianceNameArgs);
						// The confirm dialog runs on the event thread while the monitor thread
						// stays blocked in wait, so polling pauses until the operator answers.
						int choice = JOptionPaneFixedSize.showConfirmDialog(monitor.dialog, rebootQuestionMsg, rebootActionMsg,
								JOptionPane.YES_NO_OPTION);
						// Yes only sets the flag; the monitor thread starts the reboot after
						// polling stops. No re-enables the dialog instead.
						if (choice == JOptionPane.YES_OPTION)
							monitor.rebootRequested = true;
						else
							monitor.dialog.enableDialog(true);
						break;
					case 4 ://failed
						monitor.stopRequested = true;
						// reason is not null here because the monitor substitutes a stock message.
						// For example, ' flash error ' becomes 'flash error.' and then gets the
						// localized reason prefix and a space.
						monitor.reason = monitor.reason.trim();
						int len = monitor.reason.length();
						// An empty reason leaves a single space in the label.
						if (monitor.reason == null || len == 0)
							monitor.dialog.errorReasonLabel.setText(" ");
						else {
							if (monitor.reason.charAt(len - 1) != '.')
								monitor.reason = new StringBuffer().append(monitor.reason).append(".").toString();
							monitor.reason = new StringBuffer().append(JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Reason")).append(" ").append(monitor.reason).toString();
							monitor.dialog.errorReasonLabel.setText(monitor.reason);
							// With loopFlag nonzero, the reason text is blanked again right after
							// being set.
							if (AmpControllerAvr.loopFlag != 0)
								monitor.dialog.errorReasonLabel.setText(" ");
						}
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "upgrade_failed");
						monitor.dialog.enableDialog(true);
						break;
					default :
						// An unknown status stops polling without re-enabling the dialog, unlike a
						// failure.
						monitor.stopRequested = true;
						String errorText = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_unexpected");
						Trace.logError("Upgrade Firmware Dialog", new StringBuffer(errorText).append(" (status=").append(monitor.status).append(").").toString());
						monitor.dialog.messageLayout.show(monitor.dialog.messagePanel, "unexpected_status");
						break;
				}
			}
		} catch (Exception ex) {
			// A UI error stops polling and re-enables the dialog. The notify below still runs, so
			// the monitor wakes.
			monitor.stopRequested = true;
			monitor.dialog.enableDialog(true);
			if (monitor.dialog.isShowing()) {//skip the message if the user already closed the dialog
				String msg = JDialogUpgradeApplianceFirmware.resources.getString("JDialogUpgradeApplianceFirmware_Error_while_polling");
				monitor.dialog.amp.showException(null, monitor.dialog.getTraceContext(), msg, ex);
			}
		}
		//Notify the monitor thread
		synchronized (this) {
			this.notify();
		}
	}
}
