/*
 * Second Swing action holding a JFrameViewer; its actionPerformed is empty, so invoking it has no
 * effect at all.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JFrameViewerNoOpAction2 extends AbstractAction {
	private final JFrameViewer viewer;

	JFrameViewerNoOpAction2(final JFrameViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void actionPerformed(final ActionEvent evt) {
		// do nothing
	}
}
