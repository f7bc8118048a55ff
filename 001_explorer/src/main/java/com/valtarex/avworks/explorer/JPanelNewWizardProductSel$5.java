/*
 * Makes the object returned by _access$000 visible for the panel given at construction. A trace
 * entry is written on each side of the call. It is shaped as a Runnable so that showing it can be
 * queued rather than done inline by the caller.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$5 implements Runnable {

    /**
     * Panel passed in at construction; only its _access$000 result is used.
     */
    private final JPanelNewWizardProductSel panel;


    JPanelNewWizardProductSel$5(JPanelNewWizardProductSel panel) {
        this.panel = panel;
    }


    public void run() {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));
        // The log entry after this line is written only once setVisible(true) has returned.
        JPanelNewWizardProductSel._access$000(panel).setVisible(true);
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));
    }


    // Reverses the XOR masking applied to the stored literals.
    private static String decodeString(String s) {
        // Key choice cycles with index modulo 5, and each char is XORed with its key; a second
        // pass undoes the first.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 85;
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
