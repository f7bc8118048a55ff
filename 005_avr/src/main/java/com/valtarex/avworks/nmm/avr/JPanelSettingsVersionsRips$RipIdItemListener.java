package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// ripIdComboBox is the combo box that lists the rips by ID.
class JPanelSettingsVersionsRips$RipIdItemListener implements ItemListener {

	private final JPanelSettingsVersionsRips panel;
	
	JPanelSettingsVersionsRips$RipIdItemListener(JPanelSettingsVersionsRips panel) {
		this.panel = panel;
	}
	
	public void itemStateChanged(ItemEvent itemEvent) {
		boolean bpd = AmpControllerAvr.skipChecks;
		boolean ignoreEvent = JPanelSettingsVersionsRips._access$1000(panel);
		if (!bpd) {
			if (ignoreEvent) {
				JPanelSettingsVersionsRips._access$1002(panel, false);
				return;
			}
			JPanelSettingsVersionsRips._access$1102(panel, panel.ripIdComboBox.getSelectedIndex());		
		}
		// clear the message table and enable the controls
		JPanelSettingsVersionsRips._access$1800(panel, "", "");
		panel.upgradeControls.setEnabled(true);
		JPanelSettingsVersionsRips._access$500(panel, false, false);
		JPanelSettingsVersionsRips$Rip rip = JPanelSettingsVersionsRips._access$700(panel);
		if (!bpd) {
			// if there's currently no rip selected, give up.
			if (rip == null) {
				panel.upgradeButton.setVisible(false);
				return;
			}
			if (!JPanelSettingsVersionsRips._access$2700(panel)) {
				return;
			}
		}
		// otherwise show the upgrade button
		panel.upgradeButton.setVisible(true);
		NameValue nv = rip.getType();
		JPanelSettingsVersionsRips._access$2800(panel, nv);
	}	
}
