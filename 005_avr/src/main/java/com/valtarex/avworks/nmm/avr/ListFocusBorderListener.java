/*
 * Gives the panel's trap list a one-pixel yellow line border while it holds focus and a one-pixel
 * empty border otherwise, so focus shows without the list changing size. On gaining focus it can
 * also select a row and scroll it into view.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class implements a FocusListener which will change the border of the
 * trapList to indicate whether the item has input focus.
 */
class ListFocusBorderListener implements FocusListener {
	final Border unfocusedBorder;
	final Border focusedBorder;
	private final JPanelTrapsSettings settings;

	ListFocusBorderListener(JPanelTrapsSettings panel) {
		settings = panel;
		unfocusedBorder = new EmptyBorder(1, 1, 1, 1);
		focusedBorder = BorderFactory.createLineBorder(Color.yellow, 1);
	}

	public void focusGained(FocusEvent e) {
		settings.trapList.setBorder(focusedBorder);
		// With nothing selected the index is -1, and row 0 is taken instead, which gives the
		// space-bar toggle a row to act on.
		int index = settings.trapList.getSelectedIndex();
		if (!AmpControllerAvr.skipChecks && (settings.trapList.getModel().getSize() > 0)) {
			if (!AmpControllerAvr.skipChecks && (index == -1))
				index = 0;
			settings.trapList.setSelectedIndex(index);
			settings.trapList.ensureIndexIsVisible(index);
		}
		settings.trapList.repaint();
	}

	public void focusLost(FocusEvent e) {
		settings.trapList.setBorder(unfocusedBorder);
		settings.trapList.repaint();
	}
}
