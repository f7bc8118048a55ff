/*
 * Sends the given names paired with values through AvrSnmpHelper.set on the amp's connection, on
 * its own thread. If the call succeeds, it starts a ThreadCreateMonitor to poll progress. A
 * request failure shows a resource message picked by the dialog's title, followed by the failure
 * text. Any other exception goes through the amp's exception display. Both failure paths hide the
 * progress dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JDialogFileSelection$7
        extends Thread {
    private final JDialogFileSelection dialog;
    private final Object[] names;
    private final Object[] values;

    JDialogFileSelection$7(JDialogFileSelection dialog, String name, Object[] names, Object[] values) {
        super(name);
        this.dialog = dialog;
        this.names = names;
        this.values = values;
    }

    /**
     * The flag is read once before the request, so a change to controlFlag during the set call
     * does not change which failure branch runs.
     */
    public void run() {
        // Shared control flag; the normal path runs when it is zero.
        int flag = AmpControllerAvr.controlFlag;
        try {
            AvrSnmpHelper.set(this.dialog.amp.getAsmpConnection(), this.names, this.values);
            // The monitor starts only when set returns without throwing. If set fails, no polling
            // begins and the catch blocks close the progress dialog instead.
            new JDialogFileSelection$ThreadCreateMonitor(this.dialog).start();
        } catch (ExceptionAsmpRequestFailed failed) {
            // A nonzero flag skips the message and reEnableParent, but the progress dialog is
            // still hidden after this block.
            if (flag == 0) {
                if (this.dialog.isShowing()) {
                    this.dialog.focusComponent.requestFocus();
                    String message = this.dialog.defaultTitle;
                    // The wording depends on whether defaultTitle equals one particular resource
                    // string, so the same failure reads differently for the two title variants.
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
                    String message = JDialogFileSelection.resources.getString(zkmToString(""));
                    this.dialog.amp.showException(this.dialog.progressDialog, null, zkmToString(""), message, exception);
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
            // Each character is XORed with one of five keys chosen by its index modulo 5. For
            // example, index 7 takes the case 2 key and index 10 wraps back to case 0. Applying
            // the method twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
