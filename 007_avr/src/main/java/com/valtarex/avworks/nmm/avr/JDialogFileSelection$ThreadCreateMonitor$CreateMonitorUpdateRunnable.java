/*
 * Performs one UI step for the create monitor on the Swing event thread. It first checks the
 * progress dialog's cancel button, then acts on the status the monitor last polled. It either
 * refreshes the status text, hands over to file retrieval, or closes the progress dialog with a
 * message. Results go back through the monitor's cancelled and lastStatus fields. A final notify
 * on this runnable releases the monitor thread, which waits on it until the step is done.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable
        implements Runnable {
    private final JDialogFileSelection$ThreadCreateMonitor monitor;

    JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable(JDialogFileSelection$ThreadCreateMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            // The cancel button is checked before any status handling, so a cancel request
            // overrides whatever status was polled.
            boolean cancelPressed = JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.checkCancelButton();
            // With a nonzero flag the progress dialog is always closed, with a message only when
            // cancel was pressed. cancelled is left unchanged here, so the monitor does not stop
            // because of this branch.
            if (flag != 0) {
                if (cancelPressed) {
                    JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                    Message.show(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")));
                }
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                this.monitor.lastStatus = this.monitor.status;
            } else if (cancelPressed) {
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                this.monitor.cancelled = true;
            } else {
                // Only status 2 keeps monitoring going. Statuses 3 and 4 and every other value set
                // cancelled, ending the monitor's loop after this step.
                switch (this.monitor.status) {
                    case 2:
                        // lastStatus is assigned after the switch, so text and layout refresh only
                        // on the first poll reporting 2. For example, polls 2, 2, 2 update the
                        // message once.
                        if (this.monitor.status != this.monitor.lastStatus) {
                            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setStatusMessage(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).getFileStatusMessage());
                            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.pack();
                        }
                        break;
                    // Status 3 stops this monitor and starts a ThreadRetrieveFile. The progress
                    // dialog stays open with value 1 and the transfer message, and the retrieve
                    // thread later hides it.
                    case 3:
                        this.monitor.cancelled = true;
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setValue(1);
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setStatusMessage(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).getFileTransferMessage());
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.pack();
                        new JDialogFileSelection$ThreadRetrieveFile(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor)).start();
                        break;
                    // Status 4 shows a resource message with the monitor's reason, fetched from
                    // getCreateReason before this step was posted, appended directly with no
                    // separator.
                    case 4:
                        this.monitor.cancelled = true;
                        if (JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).isShowing()) {
                            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                            Message.show(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")) + this.monitor.reason);
                        }
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                        break;
                    // Any status other than 2, 3 or 4, such as 1 or a negative value, closes the
                    // progress dialog with a generic message when the dialog is showing.
                    default:
                        this.monitor.cancelled = true;
                        if (JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).isShowing()) {
                            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                            Message.show(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")));
                        }
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                        JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                }
                this.monitor.lastStatus = this.monitor.status;
            }
        } catch (Exception exception) {
            // An exception from any UI call stops the monitor and closes the progress dialog. The
            // error display appears only with a zero flag while the dialog is showing.
            this.monitor.cancelled = true;
            if (flag == 0 && JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).isShowing()) {
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                String message = JDialogFileSelection.resources.getString(zkmToString(""));
                // Unlike the status branches, the exception display is parented to the file
                // selection dialog rather than the progress dialog.
                JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).amp.showException(JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor), null, zkmToString(""), message, exception);
            }
            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
            JDialogFileSelection$ThreadCreateMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
        }
        // notify runs after every branch, including the catch, because the monitor thread blocks
        // in wait on this object. Without it that thread would never resume.
        synchronized (this) {
            notify();
        }
    }

    // Decodes an obfuscated string literal.
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XORs each character with a key picked by index modulo 5. For example, index 6 takes
            // the case 1 key.
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
