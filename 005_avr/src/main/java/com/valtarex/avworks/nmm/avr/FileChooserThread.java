/*
 * Builds the dialog's file chooser, opened at the dialog's default directory, on a separate
 * thread, with busy and idle cursor updates posted to the event thread before and after.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.SwingUtilities;

class FileChooserThread extends Thread
{
    FileChooserThread(JDialogUpgradeApplianceFirmware firmware, String threadName)
    {
        super(threadName);
        this.firmware = firmware;
    }

    public void run()
    {
        try {
            SwingUtilities.invokeLater(new BusyCursorRunnable(this));
            this.firmware.fileChooser = new javax.swing.JFileChooser(this.firmware.defaultDirectory);
        }
        finally {
            // Being in finally, the idle cursor and the re-enabled browse button are posted even
            // if building the chooser throws.
            SwingUtilities.invokeLater(new IdleCursorRunnable(this));
        }
    }

    final JDialogUpgradeApplianceFirmware firmware;	
}
