/*
 * Forwards the modify-name button's action to the panel, whose handler checks the selected row
 * before starting a background read of the server name.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$5 implements ActionListener {
	private final JPanelSettingsServers settingsPanel;

	JPanelSettingsServers$5(JPanelSettingsServers panel) {
        super();
        settingsPanel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        settingsPanel.m_jButtonModifyName_actionPerformed(e);
    }
}
