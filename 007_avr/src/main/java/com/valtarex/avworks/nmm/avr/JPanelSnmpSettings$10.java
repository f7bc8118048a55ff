package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** this class handles the action events (delete) of the snmp ro strings.
 * 
 */
class JPanelSnmpSettings$10 implements ActionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$10(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        JPanelSnmpSettings._access$700(panel, panel.roStringsTable, JPanelSnmpSettings._access$300(panel));
    }
}
