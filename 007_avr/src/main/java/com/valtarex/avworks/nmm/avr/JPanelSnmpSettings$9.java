/*
 * Handles the edit action for the ro strings table. One call hands _access$400's result, a decoded
 * label, roStringsTable and the list from _access$300 to the panel's _access$600, which does the
 * editing.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** this class handles the action events (edit) of the snmp ro strings.
 * 
 */
class JPanelSnmpSettings$9 implements ActionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$9(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        JPanelSnmpSettings._access$600(panel, JPanelSnmpSettings._access$400(), decodeString(""), panel.roStringsTable, JPanelSnmpSettings._access$300(panel));
    }

    /** xor-decodes a masked string literal. */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // Positions 3 and 4 in each group of five share the key 98. So index 8 (8 % 5 = 3) and
            // index 9 (the default) are XORed with the same value.
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
