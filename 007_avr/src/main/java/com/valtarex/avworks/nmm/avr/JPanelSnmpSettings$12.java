/*
 * Handles the edit action for the trap destinations table. One call hands _access$900's result, a
 * decoded label, trapDestinationsTable and the list from _access$800 to the panel's _access$600,
 * which does the editing.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** this class handles the action events (edit) of the trap destinations table.
 * 
 */
class JPanelSnmpSettings$12 implements ActionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$12(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        JPanelSnmpSettings._access$600(panel, JPanelSnmpSettings._access$900(), decodeString(""), panel.trapDestinationsTable, JPanelSnmpSettings._access$800(panel));
    }

    /** xor-decodes a masked string literal. */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // The key cycles through five values by position. Index 6 (6 % 5 = 1) uses 18, and
            // index 9 (9 % 5 = 4) falls to the default key 87. Output length equals input length.
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
