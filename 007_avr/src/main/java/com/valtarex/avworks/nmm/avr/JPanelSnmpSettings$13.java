package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** this class handles the action events (delete) of the trap destinations table.
 * 
 */
class JPanelSnmpSettings$13 implements ActionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$13(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        JPanelSnmpSettings._access$700(panel, panel.trapDestinationsTable, JPanelSnmpSettings._access$800(panel));
    }
}
