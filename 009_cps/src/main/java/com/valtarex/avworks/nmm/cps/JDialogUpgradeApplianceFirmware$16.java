/*
 * Builds the dialog's JFileChooser, opened at lastDirectory, on a named background thread. Two
 * Runnables queued on the Swing event thread bracket the work: they disable and then re-enable the
 * browse button and switch the cursor.
 */
package com.valtarex.avworks.nmm.cps;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$16 extends Thread {
    private final JDialogUpgradeApplianceFirmware dialog;

    JDialogUpgradeApplianceFirmware$16(JDialogUpgradeApplianceFirmware dialog2, String name) {
        super(name);
        dialog = dialog2;
    }

    public void run() {
        try {
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$17(this));
            dialog.fileChooser = new JFileChooser(dialog.lastDirectory);
        } finally {
            // Queued in finally, so the button and cursor are restored even if constructing the
            // chooser throws; invokeLater keeps it after the earlier Runnable.
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$18(this));
        }
    }

    static JDialogUpgradeApplianceFirmware getDialog(JDialogUpgradeApplianceFirmware$16 fileChooserThread) {
        return fileChooserThread.dialog;
    }
}
