/*
 * Polls the dialog's create status every two seconds on a background thread. Each result is handed
 * to a CreateMonitorUpdateRunnable on the Swing event thread, and this thread blocks until that
 * step finishes. The status, reason, cancelled and lastStatus fields are shared between the two:
 * this thread writes status and reason, and the update step writes cancelled and lastStatus.
 * Polling ends when the step sets cancelled. A request failure or other exception while polling
 * closes the progress dialog with a message.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class JDialogFileSelection$ThreadCreateMonitor
        extends Thread {
    /**
     * -1 means no status has been shown yet, so a first poll of 2 differs from it and refreshes
     * the status text.
     */
    int lastStatus = -1;
    int status;
    /**
     * Set by the update step on the event thread. It is checked at the loop head and again right
     * after each step, so the thread stops without another sleep.
     */
    boolean cancelled = false;
    /**
     * Filled only when the polled status is 4. The update step appends it to the message it shows
     * for that status.
     */
    String reason;
    private final JDialogFileSelection dialog;

    JDialogFileSelection$ThreadCreateMonitor(JDialogFileSelection dialog) {
        super(zkmToString(""));

        this.dialog = dialog;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            while (!this.cancelled) {
                this.status = this.dialog.getCreateStatus();
                // With a nonzero flag the thread ends after one poll and posts no UI step.
                if (flag != 0) {
                    return;
                }
                // The reason is fetched here, off the event thread, so the update step only reads
                // it.
                if (this.status == 4) {
                    this.reason = this.dialog.getCreateReason();
                }
                JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable updateRunnable = new JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable(this);
                // The runnable is posted while its lock is held, and the lock is released only
                // inside wait. The event thread's notify therefore cannot run before the wait
                // starts, and the wake-up is not missed.
                synchronized (updateRunnable) {
                    SwingUtilities.invokeLater(updateRunnable);
                    updateRunnable.wait();
                }
                // The step may have set cancelled. Returning here avoids a two-second sleep before
                // the loop condition would end the thread.
                if (this.cancelled) {
                    return;
                }
                // An interrupt during this sleep throws InterruptedException, which the generic
                // Exception handler below reports.
                Thread.sleep(2000L);
            }
        } catch (ExceptionAsmpRequestFailed failed) {
            // Errors from getCreateStatus or getCreateReason leave cancelled unchanged. The thread
            // simply ends after closing the progress dialog.
            if (flag == 0) {
                if (this.dialog.isShowing()) {
                    this.dialog.focusComponent.requestFocus();
                    String message = this.dialog.defaultTitle;
                    if (message.equals(JDialogFileSelection.resources.getString(zkmToString(""))))
                        message = JDialogFileSelection.resources.getString(zkmToString(""));
                    else {
                        message = JDialogFileSelection.resources.getString(zkmToString(""));
                    }
                    message = message + " " + failed.getMessage();

                    Message.show(this.dialog.progressDialog, message);
                }
                this.dialog.progressDialog.reEnableParent();
            }
            this.dialog.progressDialog.setVisible(false);
        } catch (Exception exception) {
            if (flag == 0) {
                if (this.dialog.isShowing()) {
                    this.dialog.focusComponent.requestFocus();
                    String message = JDialogFileSelection.resources.getString(zkmToString(""));
                    this.dialog.amp.showException(this.dialog.progressDialog, null, zkmToString(""), message, exception);
                }
                this.dialog.progressDialog.reEnableParent();
            }
            this.dialog.progressDialog.setVisible(false);
        }
    }

    /**
     * Static accessor through which the update runnable reaches the private dialog field.
     */
    static JDialogFileSelection getDialog(JDialogFileSelection$ThreadCreateMonitor monitor) {
        return monitor.dialog;
    }

    // Decodes an obfuscated string literal.
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with the key for its index modulo 5. For example, index 9
            // falls to the default key.
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
