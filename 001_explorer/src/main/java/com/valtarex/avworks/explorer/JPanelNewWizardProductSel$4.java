/*
 * Hides the object returned by _access$000 from the panel held in the constructor, after logging a
 * trace entry. It is meant to be posted as a Runnable so the hide happens whenever the caller's
 * queue runs it.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$4 implements Runnable {

    /**
     * The panel whose wizard object gets hidden; it is set once in the constructor.
     */
    private final JPanelNewWizardProductSel panel;


    JPanelNewWizardProductSel$4(JPanelNewWizardProductSel panel) {
        this.panel = panel;
    }


    public void run() {
        // The log entry is written before the hide, so it is recorded even if setVisible fails.
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));
        JPanelNewWizardProductSel._access$000(panel).setVisible(
            false);
    }


    // Reverses the XOR masking applied to the stored literals.
    private static String decodeString(String s) {
        // Keys repeat every five chars by index, and XOR with the same key restores the original
        // char.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
