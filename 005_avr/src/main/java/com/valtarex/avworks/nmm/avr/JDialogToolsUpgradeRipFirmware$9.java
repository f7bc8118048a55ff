/*
 * Table model over the dialog's row array, whose column layout follows the mib major version.
 * Below version 2 the columns are checkbox, available version, mismatches and status; from version
 * 2 on, the available-version column is dropped. While the dialog is busy, the mismatch column
 * shows the counts saved when the upgrade was sent rather than the live ones. No cell is editable;
 * checkbox clicks are handled by a separate mouse listener.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class JDialogToolsUpgradeRipFirmware$9 extends AbstractTableModel {

	private final JDialogToolsUpgradeRipFirmware firmware;

	JDialogToolsUpgradeRipFirmware$9(final JDialogToolsUpgradeRipFirmware firmware) {
		this.firmware = firmware;
	}

	public int getColumnCount() {
		return JDialogToolsUpgradeRipFirmware.getColumnNames(firmware).length;
	}

	public int getRowCount() {
		JDialogToolsUpgradeRipFirmware$RipType[] ripTypes = JDialogToolsUpgradeRipFirmware.getRipTypes(firmware);
		// With skipChecks off, a null row array counts as zero rows.
		return (!AmpControllerAvr.skipChecks && ripTypes == null) ? 0 : ripTypes.length;
	}

	public String getColumnName(int iColumn) {
		return JDialogToolsUpgradeRipFirmware.getColumnNames(firmware)[iColumn];
	}

	public Object getValueAt(int iRow, int iColumn) {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		// An out-of-range row raises a RuntimeException carrying the row and the last valid index;
		// with 3 rows, row 3 reports 3 and 2.
		if (modelDelivery || (iRow <= -1 || iRow >= JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length)) {
			int bound = modelDelivery ? iRow + 1 : JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length - 1;
			throw new RuntimeException(decodeText("") + iRow + "" + bound + "");
		}
		JDialogToolsUpgradeRipFirmware$RipType ripType = JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[iRow];
		if (iColumn == 0) {
			return ripType.getType();

		} else {
			// The content of the remaining table cells varies depending on mib version.
			int mibMajorVersion = JDialogToolsUpgradeRipFirmware.getMibMajorVersion(firmware);
			// Worked layout: with mib version 1, column 2 holds mismatches and column 3 holds
			// status; with version 2 the same data sits in columns 1 and 2.
			if (iColumn == 1 && mibMajorVersion < 2) {
				return ripType.getAvailableVers();
			} else if (iColumn == (mibMajorVersion >= 2 ? 1 : 2)) {
				// while busy, show the mismatches saved when the upgrade was sent
				Integer[] mismatchValues = JDialogToolsUpgradeRipFirmware.getMismatchValues(firmware);
				// The saved count is used only for rows the snapshot covers, so a row added by a
				// later poll shows its live count.
				if (JDialogToolsUpgradeRipFirmware.isBusy(firmware)
					&& mismatchValues != null && iRow < mismatchValues.length) {
					return mismatchValues[iRow];
				}
				return ripType.getVersMismatches();
			} else if (iColumn == (mibMajorVersion >= 2 ? 2 : 3)) {
				return ripType.getUpgradeStatus();
			} else {
				throw new RuntimeException(decodeText("") + iColumn + "" + (JDialogToolsUpgradeRipFirmware.getColumnNames(firmware).length-1) + "");
			}
		}
	}

	public boolean isCellEditable(int iRow, int iColumn) {
		return false;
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
	private static final char _chpr[] = { '\027'
			, 'F'
			, 'u'
			, 'G'
			, '\\' };
}
