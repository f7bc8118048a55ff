package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** When the contents of the list change, complete urgent ui tasks for the trap destinations. in this case updating the button the enabled/disabled state.
 * 
 */
class JPanelSnmpSettings$7 implements ListDataListener {
    private final JPanelSnmpSettings panel;

    JPanelSnmpSettings$7(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }

    public void contentsChanged(ListDataEvent event) {
    }

    public void intervalAdded(ListDataEvent event) {
        JPanelSnmpSettings._access$200(panel, panel.trapDestinationsTable, panel.trapDestinationsEditButton, panel.trapDestinationsDeleteButton);
    }

    public void intervalRemoved(ListDataEvent event) {
        JPanelSnmpSettings._access$200(panel, panel.trapDestinationsTable, panel.trapDestinationsEditButton, panel.trapDestinationsDeleteButton);
    }
}
