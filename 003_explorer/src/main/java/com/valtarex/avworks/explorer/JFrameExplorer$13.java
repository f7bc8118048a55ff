package com.valtarex.avworks.explorer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resize the pane when the explorer panel is resized
 */
class JFrameExplorer$13 extends ComponentAdapter {

    /**
     * Forwards every resize of the unit selector pane to the frame, which lays the pane out again.
     */
    public void componentResized(ComponentEvent e) {

        m_JFrameExplorer.jPanelUnitSelectorPane_componentResized(e);
    }

	JFrameExplorer$13(final JFrameExplorer target) {

		m_JFrameExplorer = target;
	}

	private final JFrameExplorer m_JFrameExplorer;
}
