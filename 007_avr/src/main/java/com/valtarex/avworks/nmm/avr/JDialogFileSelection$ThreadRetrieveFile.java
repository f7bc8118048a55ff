/*
 * Fetches a file name through the amp's connection with a single getValues request on a background
 * thread, logs it, and has the dialog read that file. It then re-enables the parent and hides the
 * progress dialog. The create monitor's update step starts it when the create status reaches 3.
 * Request failures and other exceptions are reported on the progress dialog using a resource
 * message chosen by the dialog's title. The progress dialog is hidden whether the thread succeeds
 * or throws.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JDialogFileSelection$ThreadRetrieveFile
        extends Thread {
    private final JDialogFileSelection dialog;

    JDialogFileSelection$ThreadRetrieveFile(JDialogFileSelection dialog) {
        super(zkmToString(""));

        this.dialog = dialog;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            Object[] names = {zkmToString("")};

            // One name is requested, so only element 0 of the result is read. An empty or null
            // result would throw here and go to the generic catch.
            String fileName = AvrSnmpHelper.getValues(this.dialog.amp.getAsmpConnection(), names)[0].getString();

            Trace.logInfo(zkmToString(""), zkmToString("") + fileName);

            // readFile runs on this thread before the progress dialog closes, so the dialog stays
            // up for the whole read.
            this.dialog.readFile(fileName);
            this.dialog.progressDialog.reEnableParent();
            this.dialog.progressDialog.setVisible(false);
        } catch (ExceptionAsmpRequestFailed failed) {
            // A nonzero flag skips the message and reEnableParent, but the progress dialog is
            // still hidden.
            if (flag == 0) {
                if (this.dialog.isShowing()) {
                    this.dialog.focusComponent.requestFocus();
                    String message = this.dialog.defaultTitle;
                    if (message.equals(JDialogFileSelection.resources.getString(zkmToString("")))) {
                        message = JDialogFileSelection.resources.getString(zkmToString(""));
                    } else {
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
                    String pattern = this.dialog.defaultTitle;
                    if (pattern.equals(JDialogFileSelection.resources.getString(zkmToString(""))))
                        pattern = JDialogFileSelection.resources.getString(zkmToString(""));
                    else {
                        pattern = JDialogFileSelection.resources.getString(zkmToString(""));
                    }
                    // MessageFormat fills argument 0 of the chosen pattern with the exception's
                    // message. A null message is formatted as the text null.
                    String message = MessageFormat.format(pattern, exception.getMessage());
                    Message.show(this.dialog.progressDialog, message);
                }
                this.dialog.progressDialog.reEnableParent();
            }
            this.dialog.progressDialog.setVisible(false);
        }
    }

    // Decodes an obfuscated string literal.
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XORs each character with a key picked by its index modulo 5. For example, index 11
            // takes the case 1 key.
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
