/*
 * Event-thread cleanup after an I/O error while sending the firmware file: the progress dialog is
 * released and hidden, the upgrade dialog is re-enabled, and the exception's message is shown.
 */
package com.valtarex.avworks.nmm.avr;

class IoFailureRunnable implements Runnable
{
    IoFailureRunnable(FirmwareUploadThread thread, String message)
    {
        this.thread = thread;
        this.message = message;
    }

    public void run()
    {
        this.thread.firmware.progressDialog.reEnableParent();
        this.thread.firmware.progressDialog.setVisible(false);
        this.thread.firmware.enableDialog(true);
        com.valtarex.lib.gui.dialogs.Message.show(this.thread.firmware.dialog, this.message);
    }

    private final FirmwareUploadThread thread;
    private final String message;
}
