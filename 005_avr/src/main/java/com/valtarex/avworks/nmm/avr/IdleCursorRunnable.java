/*
 * Undoes BusyCursorRunnable on the event thread once the file chooser has been built or has
 * failed: it re-enables the browse button and restores the default cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class IdleCursorRunnable implements Runnable
{
    IdleCursorRunnable(FileChooserThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        this.thread.firmware.asmpBrowseButton.setEnabled(true);
        this.thread.firmware.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private final FileChooserThread thread;
}
