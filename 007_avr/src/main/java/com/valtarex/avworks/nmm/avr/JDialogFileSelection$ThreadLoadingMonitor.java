/*
 * Polls the dialog's loading status every two seconds on a background thread, posting each result
 * to a RunnableLoadingMonitorUpdate on the Swing event thread and waiting for it. After the step
 * for status 3, it shows a completion message, disposes the file selection dialog and, when the
 * main frame is showing and the amp reports a reboot is required, closes the amp. Failures while
 * polling hide the progress dialog first, then report on the file selection dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class JDialogFileSelection$ThreadLoadingMonitor
        extends Thread {
    /**
     * -1 means nothing has been shown yet, so a first poll of 2 differs from it and refreshes the
     * text.
     */
    int lastStatus = -1;
    int status;
    /**
     * Written by the update step on the event thread; read here at the loop head and after each
     * step.
     */
    boolean cancelled = false;
    String reason;
    private final JDialogFileSelection dialog;

    JDialogFileSelection$ThreadLoadingMonitor(JDialogFileSelection dialog) {
        super(zkmToString(""));

        this.dialog = dialog;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            while (!this.cancelled) {
                this.status = this.dialog.getLoadingStatus();
                // With a nonzero flag the thread ends after one poll and posts no UI step.
                if (flag != 0) {
                    return;
                }
                // The reason is fetched off the event thread so the update step only reads it.
                if (this.status == 4) {
                    this.reason = this.dialog.getLoadingReason();
                }
                JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate updateRunnable = new JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate(this);
                // The lock is held while posting and released only inside wait, so the step's
                // notify cannot arrive before the wait starts.
                synchronized (updateRunnable) {
                    SwingUtilities.invokeLater(updateRunnable);
                    updateRunnable.wait();
                }
                // By this point the step has already set cancelled and hidden the progress dialog
                // for status 3. This block therefore runs once, and the cancelled check below ends
                // the loop.
                if (this.status == 3) {
                    if (this.dialog.isShowing()) {
                        String message = this.dialog.defaultTitle;
                        if (message.equals(JDialogFileSelection.resources.getString(zkmToString("")))) {
                            message = JDialogFileSelection.resources.getString(zkmToString(""));
                        } else {
                            message = JDialogFileSelection.resources.getString(zkmToString(""));
                        }
                        Message.show(this.dialog, message);
                    }
                    // The dialog is disposed whether or not the completion message was shown.
                    this.dialog.dispose();

                    // When the amp is closed the thread returns immediately, without reaching the
                    // cancelled check.
                    if (this.dialog.amp.getMainFrame().isShowing()
                            && this.dialog.amp.checkIfRebootRequired()) {
                        this.dialog.amp.closeAmp();
                        return;
                    }
                }
                if (this.cancelled) {
                    return;
                }
                // An interrupt during this sleep is reported by the generic Exception handler
                // below.
                Thread.sleep(2000L);
            }
        } catch (ExceptionAsmpRequestFailed failed) {
            // Unlike the create monitor, the progress dialog is hidden before the showing check,
            // so it closes even when no message follows.
            this.dialog.progressDialog.reEnableParent();
            this.dialog.progressDialog.setVisible(false);
            if (flag == 0 && !this.dialog.isShowing())
                return;
            this.dialog.focusComponent.requestFocus();
            String message = this.dialog.defaultTitle;
            // A nonzero flag skips both the showing check and this lookup, so the raw defaultTitle
            // becomes the prefix of the failure text.
            if (flag == 0) {
                if (message.equals(JDialogFileSelection.resources.getString(zkmToString("")))) {
                    message = JDialogFileSelection.resources.getString(zkmToString(""));
                } else {
                    message = JDialogFileSelection.resources.getString(zkmToString(""));
                }
            }
            Message.show(this.dialog, message + " " + failed.getMessage());
        } catch (Exception exception) {
            this.dialog.progressDialog.reEnableParent();
            this.dialog.progressDialog.setVisible(false);
            // As above, a nonzero flag bypasses the showing check, so the exception display
            // appears even when the dialog is hidden.
            if (flag == 0 && !this.dialog.isShowing()) return;
            this.dialog.focusComponent.requestFocus();
            String message = JDialogFileSelection.resources.getString(zkmToString(""));
            this.dialog.amp.showException(this.dialog, null, zkmToString(""), message, exception);
        }
    }

    /**
     * Static accessor through which the update runnable reaches the private dialog field.
     */
    static JDialogFileSelection getDialog(JDialogFileSelection$ThreadLoadingMonitor monitor) {
        return monitor.dialog;
    }

    // Decodes an obfuscated string literal.
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with the key for its index modulo 5. For example, index 8
            // takes the case 3 key.
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
