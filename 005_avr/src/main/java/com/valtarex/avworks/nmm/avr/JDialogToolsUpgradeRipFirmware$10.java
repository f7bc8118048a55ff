/*
 * Runs on the Swing event thread to swap in the row array the poll thread has just read, carrying
 * each row's checkbox state over by matching row indexes. The busy flag, which the poll thread
 * stores before posting this task, then drives the in-progress label. Once no row reports an
 * upgrade in progress, the task ends the table's busy state. If an upgrade was pending, it also
 * reports the upgrade finished and unchecks every row.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.util.Vector;

class JDialogToolsUpgradeRipFirmware$10 implements Runnable {

	private final JDialogToolsUpgradeRipFirmware firmware;

	private final JDialogToolsUpgradeRipFirmware$RipType[] types;

	JDialogToolsUpgradeRipFirmware$10(final JDialogToolsUpgradeRipFirmware firmware,
			final JDialogToolsUpgradeRipFirmware$RipType[] types) {
		this.firmware = firmware;
		this.types = types;
	}

	public void run() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		// remember the selected rows before the rows are replaced
		Vector selectedKVMs = new Vector(JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length);
		int first = 0;
		int i = 0;
		for (; i < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length; i++) {
			boolean selected = JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].isSelected();
			if (modelDelivery) {
				first = selected ? 1 : 0;
				break;
			}
			if (selected) {
				selectedKVMs.addElement(JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getIndex());
			}
		}
		// The swap waits until the loop has visited every old row, so every checked index is
		// captured before the old array is dropped.
		if (i >= JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length) {
			JDialogToolsUpgradeRipFirmware.setRipTypes(firmware, types);
		}
		for (i = first; !modelDelivery && i < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length; i++) {
			// Rows are matched by getIndex, not by position. If rows indexed 1, 2 and 3 had 1 and
			// 3 checked, the new rows with indexes 1 and 3 are rechecked even when their order
			// changed. An index not seen before starts unchecked.
			if (selectedKVMs.contains(JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].getIndex())) {
				JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[i].setSelected(true);
			}
		}
		if (modelDelivery && first < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length) {
			JDialogToolsUpgradeRipFirmware.updateTableBusy(firmware, false);
		} else {
			JDialogToolsUpgradeRipFirmware.updateInProgressMsg(firmware, JDialogToolsUpgradeRipFirmware.isBusy(firmware));
			if (!modelDelivery && !JDialogToolsUpgradeRipFirmware.isBusy(firmware)) {
				// The pending flag is cleared only after busy has dropped, which means the last
				// poll found no row in status 2. The upgrade button, which the upgrade thread
				// disabled, is not re-enabled here; it waits for the next checkbox click.
				if (JDialogToolsUpgradeRipFirmware.isUpgradePending(firmware)) {
					JDialogToolsUpgradeRipFirmware.setUpgradePending(firmware, false);
					String msg = JDialogToolsUpgradeRipFirmware.getResources().getString(decodeText(""));
					Message.show(firmware, msg);
					for (int j = 0; j < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length; j++) {
						JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[j].setSelected(false);
					}
				}
				JDialogToolsUpgradeRipFirmware.updateTableBusy(firmware, false);
			}
		}
		// This is fired last so that the table re-reads the new array and the restored checks in
		// one pass.
		JDialogToolsUpgradeRipFirmware.getTableModel(firmware).fireTableDataChanged();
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
		// Each char is XORed with the key char at its position modulo the key length, so running
		// the result through again gives back the input.
		for (int i = 0; i < j; i++) {
			ac[i] = (char) (ac[i] ^ _chpr[i % _chpr.length]);
		}

		return (new String(ac));
	}

	/** obfuscated characters used to encode/decode text */
	private static final char _chpr[] = { 'L'
			, ')'
			, 'f'
			, '\033'
			, '=' };
}
