/*
 * Mouse listener that, on every click it receives, hands keyboard focus back to the viewer's
 * appliance panel so typed input keeps going there.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JFrameViewerFocusAdapter extends MouseAdapter {
	private final JFrameViewer viewer;

	JFrameViewerFocusAdapter(final JFrameViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		viewer.m_appliancePanel.requestFocus(); // reset focus to the appliance panel
	}
}
