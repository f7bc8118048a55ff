/*
 * Restores the dialog on the event thread when the user cancels the upload: the progress dialog is
 * released and hidden, and no message is shown.
 */
package com.valtarex.avworks.nmm.avr;

class CancelledRunnable implements Runnable
{
    CancelledRunnable(FirmwareUploadThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        this.thread.firmware.progressDialog.reEnableParent();
        this.thread.firmware.progressDialog.setVisible(false);
        this.thread.firmware.enableDialog(true);
    }

    private final FirmwareUploadThread thread;
}
