/*
 * Background thread, started by the upgrade button, that writes the upgrade command for each
 * checked row to the device. It first suspends polling and raises upgradeRunning so that refreshes
 * and their error dialogs stay away while commands go out. It then stores every row's mismatch
 * count for the table to show while busy, and it marks the upgrade pending after each write. When
 * it finishes, it lifts the dialog-wide input block but leaves the table busy until a poll sees
 * the upgrade end. Any failure ends with the dialog disposed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogToolsUpgradeRipFirmware$11 extends Thread {

	private final JDialogToolsUpgradeRipFirmware firmware;

	JDialogToolsUpgradeRipFirmware$11(final JDialogToolsUpgradeRipFirmware firmware) {
		this.firmware = firmware;
	}

	public void run() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		try {
			JDialogToolsUpgradeRipFirmware.getPollThread(firmware).suspendThread();
			JDialogToolsUpgradeRipFirmware.setUpgradeRunning(firmware, true);

			// Save the current version mismatches
			Integer[] currentMismatchValues = new Integer[JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length];
			for (int i = 0; i < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length; i++) {
				currentMismatchValues[i] = JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getVersMismatches();
				if (modelDelivery) {
					break;
				}
				if (JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].isSelected()) {
					Trace.logInfo(
						decodeText(""),
						decodeText("")
										+ JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getType().toString()
										+ decodeText(""));

					// clear the status text of the row being upgraded
					JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getUpgradeStatus().setName("");

					// The row's own control object gets the command value and is wrapped in a
					// one-element array for a single setValues call. The pending flag is set only
					// after that write returns without throwing.
					InterfaceValueObject[] upgradeControl =
						new InterfaceValueObject[] { JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getUpgradeControl()};
					upgradeControl[0].setValue(JDialogToolsUpgradeRipFirmware.getUpgradeCommand());
					AvrSnmpHelper.setValues(firmware.controller.getAsmpConnection(), upgradeControl);
					JDialogToolsUpgradeRipFirmware.setUpgradePending(firmware, true);

					// Disabling the button is posted to the event thread because this code runs
					// off it.
					SwingUtilities.invokeLater(new JDialogToolsUpgradeRipFirmware$11$1(this));
				}
			}
			// the saved mismatch values are shown while the table is busy
			JDialogToolsUpgradeRipFirmware.setMismatchValues(firmware, currentMismatchValues);

			// Only the glass-pane block is lifted here. The table's busy state, set by the button
			// handler, is cleared later by the refresh task once no row reports status 2.
			firmware.setBusy(false);
			JDialogToolsUpgradeRipFirmware.setUpgradeRunning(firmware, false);

			if (modelDelivery || firmware.isShowing()) {
				if (!modelDelivery) {
					// Polling resumes 5000 ms after the last command, and only while the dialog is
					// still showing.
					Thread.sleep(5000);
				}
				JDialogToolsUpgradeRipFirmware.getPollThread(firmware).resumeThread();
			}

		} catch (ExceptionAsmpRequestFailed e) {
			Trace.logError(
				decodeText(""), decodeText("") + e.getMessage(), e);
			// On a request failure the user sees the product-specific message followed by the
			// exception text. The dialog is then disposed whether or not it was showing.
			if (!modelDelivery && firmware.isShowing()) {
				String msg = JDialogToolsUpgradeRipFirmware.getResources().getString(decodeText(""));
				msg = MessageFormat.format(msg, JDialogToolsUpgradeRipFirmware.getProductNameArgs());
				Message.show(firmware,
					msg + " " + e.getMessage());
				if (firmware.isShowing()) {
					JDialogToolsUpgradeRipFirmware.getPollThread(firmware).resumeThread();
				}
				JDialogToolsUpgradeRipFirmware.setUpgradeRunning(firmware, false);
			}
			firmware.dispose();
		} catch (Exception e) {
			Trace.logError(
				decodeText(""), decodeText("") + e.getMessage(), e);
			if (!modelDelivery && firmware.isShowing()) {
				firmware.controller.showException(
					null, decodeText(""), "", e);
				if (firmware.isShowing()) {
					JDialogToolsUpgradeRipFirmware.getPollThread(firmware).resumeThread();
				}
				JDialogToolsUpgradeRipFirmware.setUpgradeRunning(firmware, false);
			}
			firmware.dispose();
		}
	}

	static JDialogToolsUpgradeRipFirmware getFirmware(JDialogToolsUpgradeRipFirmware$11 thread) {
		return thread.firmware;
	}

	/**
	 * Decode the deliberately obscured text.
	 *
	 * @param message - the text to decode
	 * @return String - corresponding decoded string.
	 */
	private static String decodeText(final String message) {

		char ac[] = message.toCharArray();
		int j = ac.length;
		for (int i = 0; i < j; i++) {
			ac[i] = (char) (ac[i] ^ _chpr[i % _chpr.length]);
		}

		return (new String(ac));
	}

	/** obfuscated characters used to encode/decode text */
	private static final char _chpr[] = { 'u'
			, 'H'
			, 'N'
			, 'Q'
			, '[' };
}
