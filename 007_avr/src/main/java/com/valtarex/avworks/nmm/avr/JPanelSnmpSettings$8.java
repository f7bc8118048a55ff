/*
 * Handles the add action for the ro strings table. It passes _access$400's result, a decoded label
 * and the list from _access$300 to the panel's _access$500. When AmpControllerAvr.guardFlag is 0,
 * the list may hold at most four entries, and at that size the text looked up in resources under a
 * decoded key is shown and the add is skipped. When the flag is nonzero, the add runs with no size
 * check and a resource message is shown afterwards.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** this class handles the action events (add) of the snmp ro strings.
 * 
 */
class JPanelSnmpSettings$8 implements ActionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$8(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = AmpControllerAvr.guardFlag;
        if (flag == 0) {
            // The test is >= rather than ==, so a list already past four also refuses. With three
            // entries the add proceeds and the list can reach four.
            if (JPanelSnmpSettings._access$300(panel).size() >= 4) {
                String s = JPanelSnmpSettings.resources.getString(decodeString(""));
                
                Message.show(panel, s);
                return;
            }
        }
        JPanelSnmpSettings._access$500(panel, JPanelSnmpSettings._access$400(), decodeString(""), JPanelSnmpSettings._access$300(panel));
        if (flag == 0) {
            return;
        }
        String s = JPanelSnmpSettings.resources.getString(decodeString(""));
        Message.show(panel, s);
    }

    /** xor-decodes a masked string literal. */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
