/*
 * Reports a failure message captured at construction. When run, it closes the wizard object from
 * _access$000, logs the message as an error and shows it in a dialog. The wizard is closed first,
 * so the dialog appears after the wizard has been dismissed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

class JPanelNewWizardProductSel$6 implements Runnable {

    private final JPanelNewWizardProductSel panel;

    /**
     * Text used both for the error log and for the dialog, so both show the same wording.
     */
    private final String message;


    JPanelNewWizardProductSel$6(JPanelNewWizardProductSel panel, String message) {
        this.panel = panel;
        this.message = message;
    }


    public void run() {
        // Closing happens before the dialog is shown, which keeps the wizard from staying open
        // behind the message.
        JPanelNewWizardProductSel._access$000(panel).closeWizard(true);
        Trace
            .logError(
                decodeString(""),
                message);
        // A null parent means the dialog is not tied to any window of the panel.
        Message.show(null, message);
    }


    // Reverses the XOR masking applied to the stored literals.
    private static String decodeString(String s) {
        // Index modulo 5 selects one of five keys for each char's XOR, so applying the method
        // twice returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
