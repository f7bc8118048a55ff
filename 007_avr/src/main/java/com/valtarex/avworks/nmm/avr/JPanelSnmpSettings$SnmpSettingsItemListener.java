package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** For use with the combo boxes update the isModified flag when a selection occurs.
 *
 */
class JPanelSnmpSettings$SnmpSettingsItemListener
implements ItemListener
{
    JPanelSnmpSettings$SnmpSettingsItemListener(JPanelSnmpSettings settingsPanel) {
        panel = settingsPanel;
    }
	public void itemStateChanged(ItemEvent ie) {
		panel.setIsModified(true);
	}

	private final JPanelSnmpSettings panel;
}
