/*
 * Queued once the file chooser is built or has failed: it re-enables the browse button and sets
 * the default cursor again.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.Cursor;

class JDialogUpgradeApplianceFirmware$18 implements Runnable {
    private final JDialogUpgradeApplianceFirmware$16 fileChooserThread;

    JDialogUpgradeApplianceFirmware$18(JDialogUpgradeApplianceFirmware$16 fileChooserThread2) {
        fileChooserThread = fileChooserThread2;
    }

    public void run() {
        JDialogUpgradeApplianceFirmware$16.getDialog(fileChooserThread).browseButton.setEnabled(true);
        // Predefined cursor type 0 is Cursor.DEFAULT_CURSOR.
        JDialogUpgradeApplianceFirmware$16.getDialog(fileChooserThread).setCursor(Cursor.getPredefinedCursor(0));
    }
}
