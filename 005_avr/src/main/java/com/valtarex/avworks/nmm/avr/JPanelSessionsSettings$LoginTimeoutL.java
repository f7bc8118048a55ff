/*
 * Marks the owning sessions panel as modified on every item state change of the login timeout
 * control, whether the item was selected or deselected.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSessionsSettings$LoginTimeoutL implements ItemListener {
	private final JPanelSessionsSettings panel;
	
	JPanelSessionsSettings$LoginTimeoutL(JPanelSessionsSettings settings) {
		this.panel = settings;
	}
	
	public void itemStateChanged(ItemEvent event) {
		this.panel.setIsModified(true);
	}
}
