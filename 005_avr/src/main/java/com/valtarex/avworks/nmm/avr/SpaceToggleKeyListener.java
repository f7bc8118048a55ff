/*
 * Lets the space bar toggle the checkbox of the selected trap row, repainting just that cell and
 * marking the panel modified; with no row selected the key does nothing.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.CheckableItem;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceToggleKeyListener extends KeyAdapter {
	private final JPanelTrapsSettings settings;

	SpaceToggleKeyListener(JPanelTrapsSettings panel) {
		settings = panel;
	}

	/**
	 * keyTyped delivers the typed character, so getKeyChar is compared with ' ' rather than with a
	 * key code.
	 */
	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == ' ') {
			boolean selected = false;
			int index = settings.trapList.getSelectedIndex();
			if (index >= 0) {
				CheckableItem item = (CheckableItem) settings.trapList.getModel().getElementAt(index);
				selected = item.isSelected();
				if (!AmpControllerAvr.skipChecks)
					selected = !selected;
				item.setSelected(selected);
				Rectangle rect = settings.trapList.getCellBounds(index, index);
				settings.trapList.repaint(rect);
				settings.setIsModified(true);
			}
		}
	}
}
