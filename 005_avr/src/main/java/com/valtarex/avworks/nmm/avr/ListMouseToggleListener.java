/*
 * Toggles the checkbox of the trap row under the mouse when a button is pressed, repaints only
 * that row's cell and marks the panel modified.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.CheckableItem;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseToggleListener extends MouseAdapter {
	private final JPanelTrapsSettings settings;

	ListMouseToggleListener(JPanelTrapsSettings panel) {
		settings = panel;
	}

	public void mousePressed(final MouseEvent e) {
		// locationToIndex returns the nearest row, so a press below the last row still toggles
		// that last row.
		int index = settings.trapList.locationToIndex(e.getPoint());
		// an empty list has no item under the pointer
		if (index < 0)
			return;
		CheckableItem item = (CheckableItem) settings.trapList.getModel().getElementAt(index);
		boolean selected = item.isSelected();
		if (!AmpControllerAvr.skipChecks)
			selected = !selected;
		item.setSelected(selected);
		Rectangle rect = settings.trapList.getCellBounds(index, index);
		settings.trapList.repaint(rect);
		settings.setIsModified(true);
	}
}
