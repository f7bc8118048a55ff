package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**change the dirty flag whenever the text changes. a text change occurs when inserting or removing text.
 * 
 */
class JPanelSnmpSettings$3 implements DocumentListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$3(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void changedUpdate(DocumentEvent event) {
    }

    public void insertUpdate(DocumentEvent event) {
        panel.setIsModified(true);
    }

    public void removeUpdate(DocumentEvent event) {
        panel.setIsModified(true);
    }
}
