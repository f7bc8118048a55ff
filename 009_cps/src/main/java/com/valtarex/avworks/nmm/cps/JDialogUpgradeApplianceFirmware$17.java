/*
 * Queued before the file chooser is built: it disables the browse button and sets the wait cursor
 * on the dialog.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.Cursor;

class JDialogUpgradeApplianceFirmware$17 implements Runnable {
    private final JDialogUpgradeApplianceFirmware$16 fileChooserThread;

    JDialogUpgradeApplianceFirmware$17(JDialogUpgradeApplianceFirmware$16 fileChooserThread2) {
        fileChooserThread = fileChooserThread2;
    }

    public void run() {
        JDialogUpgradeApplianceFirmware$16.getDialog(fileChooserThread).browseButton.setEnabled(false);
        // Predefined cursor type 3 is Cursor.WAIT_CURSOR.
        JDialogUpgradeApplianceFirmware$16.getDialog(fileChooserThread).setCursor(Cursor.getPredefinedCursor(3));
    }
}
