/*
 * Writes the dialog's fileName on a background thread. When writeFile reports success, it disables
 * the progress dialog's cancel button and has the dialog load the same file, leaving the progress
 * dialog open for that call. A false result closes the progress dialog. An exception is shown as a
 * message formatted from a resource pattern chosen by the dialog's title.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JDialogFileSelection$WriteThread
        extends Thread {
    private final JDialogFileSelection dialog;

    JDialogFileSelection$WriteThread(JDialogFileSelection dialog) {
        super(zkmToString(""));

        this.dialog = dialog;
    }

    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            // The write always runs; the flag only decides what follows it.
            boolean written = this.dialog.writeFile(this.dialog.fileName);

            // With a nonzero flag the thread returns after writing, without loading the file or
            // closing the progress dialog.
            if (flag != 0)
                return;
            if (written) {
                // Cancel is disabled before loadFile, so the progress dialog offers no cancel
                // while loading runs on this thread.
                this.dialog.progressDialog.setEnableCancelButton(false);

                this.dialog.loadFile(this.dialog.fileName);
                return;
            }
            // Reached only when writeFile returns false.
            this.dialog.progressDialog.reEnableParent();
            this.dialog.progressDialog.setVisible(false);
        } catch (Exception exception) {
            if (flag == 0) {
                if (this.dialog.isShowing()) {
                    this.dialog.focusComponent.requestFocus();
                    String pattern = this.dialog.defaultTitle;
                    if (pattern.equals(JDialogFileSelection.resources.getString(zkmToString("")))) {
                        pattern = JDialogFileSelection.resources.getString(zkmToString(""));
                    } else {
                        pattern = JDialogFileSelection.resources.getString(zkmToString(""));
                    }
                    // Argument 0 of the chosen pattern receives the exception's message. A null
                    // message appears as the text null.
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
            // Each character is XORed with the key for its index modulo 5. For example, index 4
            // falls to the default key.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
