/*
 * Forwards the resync button's action to the panel, whose handler opens the resync wizard on a
 * separate thread.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$4 implements ActionListener {
	private final JPanelSettingsServers settingsPanel;

	JPanelSettingsServers$4(JPanelSettingsServers panel) {
        super();
        settingsPanel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        settingsPanel.m_jButtonResync_actionPerformed(e);
    }
}
