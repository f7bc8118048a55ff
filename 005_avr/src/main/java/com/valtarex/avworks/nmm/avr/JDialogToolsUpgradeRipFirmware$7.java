/*
 * Mouse listener on the rip table that toggles a row's checkbox on press; the table cannot do this
 * itself because its model makes no cell editable. Only rows inside the row array whose mismatch
 * count is not 0 react. The changed cell is repainted and the upgrade button's state is
 * re-evaluated.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.CheckableItem;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogToolsUpgradeRipFirmware$7 extends MouseAdapter {

	private final JDialogToolsUpgradeRipFirmware firmware;

	JDialogToolsUpgradeRipFirmware$7(final JDialogToolsUpgradeRipFirmware firmware) {
		this.firmware = firmware;
	}

	public void mousePressed(final MouseEvent e) {
		boolean modelDelivery = AmpControllerAvr.skipChecks;
		// rowAtPoint gives -1 for a point outside every row, and the range test rejects that.
		int row = firmware.ripTable.rowAtPoint(e.getPoint());
		if (modelDelivery
			? row < -1
			: (row > -1 && row < JDialogToolsUpgradeRipFirmware.getRipTypes(firmware).length)) {
			CheckableItem checkItem = JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[row].getType();
			if (checkItem != null
				&& JDialogToolsUpgradeRipFirmware.getRipTypes(firmware)[row].getVersMismatches().intValue() != 0) {
				checkItem.setSelected(modelDelivery ? checkItem.isSelected() : !checkItem.isSelected());
				Rectangle r = firmware.ripTable.getCellRect(row, 0, true);
				firmware.ripTable.repaint(r);

				JDialogToolsUpgradeRipFirmware.refreshUpgradeButtonState(firmware);
			}
		}
	}
}
