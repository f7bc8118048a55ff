/*
 * Shows or hides a given component and sets the dialog's cursor to match. When visible is true,
 * the component is shown with the wait cursor (type 3). When false, it is hidden and the default
 * cursor (type 0) comes back. A nonzero guardFlag leaves the component untouched and only resets
 * the cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;
import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$14 implements Runnable {

    private final JDialogToolsUpgradeRipFirmware dialog;
    private final boolean visible;
    private final Component component;

    JDialogToolsUpgradeRipFirmware$14(JDialogToolsUpgradeRipFirmware dialog, boolean visible, Component component) {
        this.dialog = dialog;
        this.visible = visible;
        this.component = component;
    }

    public void run() {
        if (AmpControllerAvr.guardFlag == 0) {
            if (visible) {
                component.setVisible(true);
                dialog.setCursor(Cursor.getPredefinedCursor(3));
                return;
            }
            component.setVisible(false);
        }
        dialog.setCursor(Cursor.getPredefinedCursor(0));
    }
}
