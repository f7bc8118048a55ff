/*
 * Copies a property change's new value, as text, into the panel's valueField. The int state read
 * through _access$100 decides when this happens. When AmpControllerAvr.guardFlag is 0, a state of
 * 101 ends the call, and otherwise only a case-insensitive match of the property name against a
 * decoded name counts. When the flag is nonzero, the name is ignored and any nonzero state lets
 * the text through.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** this class shows the new value of the matching property in the value field, unless the panel state is 101.
 * 
 */
class JPanelSnmpSettings$2 implements PropertyChangeListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$2(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void propertyChange(PropertyChangeEvent event) {
        int state = JPanelSnmpSettings._access$100(panel);
        if(AmpControllerAvr.guardFlag == 0) {
            if (state == 101) {
                return;
            }
            state =  event.getPropertyName().equalsIgnoreCase(decodeString("")) ? 1 : 0;
        }
        if(state != 0)
            panel.valueField.setText(event.getNewValue().toString());
    }

    /** xor-decodes a masked string literal. */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // Each char is XORed with one of five keys chosen by its index modulo 5. Index 3 uses
            // 63, and index 8 (8 % 5 = 3) uses 63 again.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
