/*
 * Escape handler for a popup menu. It hides the popup, removes itself from the frame so it acts
 * once, and restores the last saved status text.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$79 extends KeyAdapter {

	public void keyTyped(KeyEvent e) {

		if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
			m_JPopupMenuKeyListener.setVisible(false);
			m_JFrameExplorer.removeKeyListener(this);
			m_JFrameExplorer.jLabelStatus.setText(m_JFrameExplorer.m_szLastStatusValue);
			// Consumed so later listeners ignore this Escape.
			e.consume();
		}
	}

	JFrameExplorer$79(final JFrameExplorer target, final JFrameExplorer.JPopupMenuKeyListener listener) {

		m_JFrameExplorer = target;
		m_JPopupMenuKeyListener = listener;
	}

	private final JFrameExplorer m_JFrameExplorer;
	private final JFrameExplorer.JPopupMenuKeyListener m_JPopupMenuKeyListener;
}
