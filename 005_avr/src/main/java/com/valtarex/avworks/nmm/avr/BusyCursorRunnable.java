/*
 * Posted to the event thread while the file chooser is being built, it disables the browse button
 * and shows a wait cursor on the dialog.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class BusyCursorRunnable implements Runnable
{
    BusyCursorRunnable(FileChooserThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        this.thread.firmware.asmpBrowseButton.setEnabled(false);
        this.thread.firmware.setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private final FileChooserThread thread;
}
