/*
 * Switches the list panel between busy and idle. With enable true, it turns on event trapping and
 * shows the wait cursor (predefined type 3). With false, it turns trapping off and restores the
 * default cursor (type 0). A nonzero guardFlag skips trapping and only sets the default cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$13 implements Runnable {

    private final JDialogToolsUpgradeRipFirmware dialog;
    private final boolean enable;

    JDialogToolsUpgradeRipFirmware$13(JDialogToolsUpgradeRipFirmware dialog, boolean enable) {
        this.dialog = dialog;
        this.enable = enable;
    }

    public void run() {
        if (AmpControllerAvr.guardFlag == 0) {
            if (enable) {
                dialog.listPanel.enableEventTrapping();
                dialog.listPanel.setCursor(Cursor
                        .getPredefinedCursor(3));
                return;
            }
            dialog.listPanel.disableEventTrapping();
        }
        dialog.listPanel.setCursor(Cursor
                .getPredefinedCursor(0));
    }
}
