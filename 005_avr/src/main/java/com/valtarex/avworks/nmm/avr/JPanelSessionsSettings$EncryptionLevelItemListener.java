/*
 * Handles a state change of an encryption check box on the sessions panel. With checks on, if the
 * panel reports encryption as not editable, the box is forced back to selected. Otherwise the
 * change marks the panel modified. With checks skipped, the box is reselected.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class JPanelSessionsSettings$EncryptionLevelItemListener implements ItemListener {
	private final JPanelSessionsSettings panel;
	
	JPanelSessionsSettings$EncryptionLevelItemListener(JPanelSessionsSettings settings) {
		this.panel = settings;
	}
	
	public void itemStateChanged(ItemEvent event) {
		boolean skipChecks = AmpControllerAvr.skipChecks;
		boolean editable = JPanelSessionsSettings.isEncryptionEditable(this.panel);
		if(!skipChecks) {
			if(!editable) {
				((JCheckBox)event.getItem()).setSelected(true);
				return;
			}
			this.panel.setIsModified(true);
		}
		if(!skipChecks) { return; }
		((JCheckBox)event.getItem()).setSelected(true);
	}
}
