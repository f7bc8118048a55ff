/*
 * Runs one Swing event-thread step for the loading monitor. It checks the progress dialog's cancel
 * button, then reacts to the last polled loading status by refreshing the status text, filling the
 * progress bar, or closing the progress dialog with a message. Results return through the
 * monitor's cancelled and lastStatus fields. A final notify on this runnable releases the monitor
 * thread waiting on it. Compared with the create monitor's step, cancel here shows a message,
 * status 3 completes the bar and invalidates the users settings panel, and the status 4 text
 * includes the appliance name.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate
        implements Runnable {
    private final JDialogFileSelection$ThreadLoadingMonitor monitor;

    JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate(JDialogFileSelection$ThreadLoadingMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            // Checked before the status, so a pressed cancel overrides any polled status.
            boolean cancelPressed = JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.checkCancelButton();
            // A nonzero flag always closes the progress dialog, with a message only when cancel
            // was pressed, and leaves cancelled unset.
            if (flag != 0) {
                if (cancelPressed) {
                    JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                    Message.show(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")));
                }
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                this.monitor.lastStatus = this.monitor.status;
            } else if (cancelPressed) {
                if (JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).isShowing()) {
                    JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                    Message.show(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")));
                }
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                this.monitor.cancelled = true;
            } else {
                switch (this.monitor.status) {
                    case 2:
                        // lastStatus is updated after the switch, so only the first poll reporting
                        // 2 rewrites the text and repacks. For example, polls 2, 2 refresh once.
                        if (this.monitor.status != this.monitor.lastStatus) {
                            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setStatusMessage(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).getFileStatusMessage());
                            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.pack();
                        }
                        break;
                    // Status 3 sets the bar to its upper limit, hides it and sets cancelled. After
                    // this step the monitor thread sees status 3, shows the completion message and
                    // disposes the dialog.
                    case 3:
                        this.monitor.cancelled = true;
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setValue(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.getUpperLimit());
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).amp.invalidateUsersSettingsPanel();
                        break;
                    case 4:
                        this.monitor.cancelled = true;
                        if (JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).isShowing()) {
                            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                            // MessageFormat fills argument 0 of the resource pattern with
                            // getApplianceName(true). The monitor's reason then follows after a
                            // space.
                            Object[] arguments = {AVWorksBranding.getApplianceName(true)};
                            String message = MessageFormat.format(JDialogFileSelection.resources.getString(zkmToString("")), arguments);
                            Message.show(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog, message + " " + this.monitor.reason);
                        }
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                        break;
                    // Any status other than 2, 3 or 4 closes the progress dialog with a generic
                    // message when the dialog is showing.
                    default:
                        this.monitor.cancelled = true;
                        if (JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).isShowing()) {
                            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                            Message.show(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog, JDialogFileSelection.resources.getString(zkmToString("")));
                        }
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
                        JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
                }
                this.monitor.lastStatus = this.monitor.status;
            }
        } catch (Exception exception) {
            // Any exception from the UI calls sets cancelled and closes the progress dialog. The
            // exception display, parented to the file selection dialog, appears only with a zero
            // flag while that dialog is showing.
            this.monitor.cancelled = true;
            if (flag == 0 && JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).isShowing()) {
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).focusComponent.requestFocus();
                String message = JDialogFileSelection.resources.getString(zkmToString(""));
                JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).amp.showException(JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor), null, zkmToString(""), message, exception);
            }
            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.reEnableParent();
            JDialogFileSelection$ThreadLoadingMonitor.getDialog(this.monitor).progressDialog.setVisible(false);
        }
        // Always reached, including after the catch, so the monitor thread waiting on this object
        // resumes after every step.
        synchronized (this) {
            notify();
        }
    }

    // Decodes an obfuscated string literal.
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XORs each character with a key chosen by its index modulo 5. For example, index 5
            // reuses the case 0 key.
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
