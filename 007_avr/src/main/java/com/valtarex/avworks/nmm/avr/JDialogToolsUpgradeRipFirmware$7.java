/*
 * Toggles a rip row's check mark on mouse press. It maps the press point to a row. If that row has
 * a CheckableItem and a nonzero version mismatch count, it flips the selection, repaints the row's
 * first cell, and lets the dialog update the upgrade button.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.CheckableItem;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogToolsUpgradeRipFirmware$7 extends MouseAdapter {

    private final JDialogToolsUpgradeRipFirmware dialog;

    JDialogToolsUpgradeRipFirmware$7(JDialogToolsUpgradeRipFirmware dialog) {
        this.dialog = dialog;
    }

    public void mousePressed(MouseEvent event) {
        int i = dialog.ripTable.rowAtPoint(event.getPoint());
        // rowAtPoint returns -1 when the press falls outside every row, so such presses return
        // here when guardFlag is zero.
        if (i <= -1 || i >= JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length) {
            if (AmpControllerAvr.guardFlag == 0) {
                return;
            }
        }
        CheckableItem item = JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i]
                .getType();
        // Only rows with a version mismatch can be toggled
        if (item != null
                && JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i]
                        .getVersMismatches().intValue() != 0) {
            boolean selected = item.isSelected();
            if (AmpControllerAvr.guardFlag == 0) {
                selected = !selected;
            }
            item.setSelected(selected);
            // Only column 0 is repainted; for row 2 the area is getCellRect(2, 0, true), which
            // includes the cell spacing.
            Rectangle rectangle = dialog.ripTable.getCellRect(i, 0, true);
            dialog.ripTable.repaint(rectangle);
            JDialogToolsUpgradeRipFirmware.updateUpgradeButton(dialog);
        }
    }
}
