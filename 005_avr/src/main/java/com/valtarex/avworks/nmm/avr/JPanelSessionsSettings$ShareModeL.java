/*
 * Keeps the four share mode options enabled only while the share mode check box is selected, and
 * marks the panel modified on each change.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$ShareModeL implements ItemListener {
	private final JPanelSessionsSettings panel;
	
	JPanelSessionsSettings$ShareModeL(JPanelSessionsSettings settings) {
		this.panel = settings;
	}
	
	public final void itemStateChanged(ItemEvent event) {
		// Item events fire both on selecting and on deselecting the box, so the options follow it
		// either way. Its state is re-read for each option.
		this.panel.shareModeOptionPrimary.setEnabled(this.panel.shareModeCheckBox.isSelected());
		this.panel.shareModeOptionSecondary.setEnabled(this.panel.shareModeCheckBox.isSelected());
		this.panel.shareModeOptionTertiary.setEnabled(this.panel.shareModeCheckBox.isSelected());
		this.panel.shareModeOptionExtra.setEnabled(this.panel.shareModeCheckBox.isSelected());
		this.panel.setIsModified(true);
	}
}
