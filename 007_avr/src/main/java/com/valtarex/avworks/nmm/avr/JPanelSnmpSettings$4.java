package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** complete urgent ui tasks for the get settings. in this case updating the button the enabled/disabled state.
 * 
 */
class JPanelSnmpSettings$4 implements ListSelectionListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$4(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void valueChanged(ListSelectionEvent event) {
        JPanelSnmpSettings._access$200(panel, panel.roStringsTable, panel.roStringsEditButton, panel.roStringsDeleteButton);
    }
}
