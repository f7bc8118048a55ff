/*
 * Key listener for the explorer frame that calls the frame's delete action when Delete is pressed
 * with no Control, Alt or Shift held.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$39 extends KeyAdapter {

	public void keyPressed(KeyEvent e) {

		if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() &&
				e.getKeyCode() == KeyEvent.VK_DELETE) {
			m_JFrameExplorer.doActionDelete();
		}
	}

	JFrameExplorer$39(final JFrameExplorer target) {

		m_JFrameExplorer = target;
	}

	private final JFrameExplorer m_JFrameExplorer;
}
