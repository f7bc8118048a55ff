/*
 * Mouse listener adapter bound to the explorer frame through a stored reference.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;

class JFrameExplorer$37 extends MouseAdapter {

	JFrameExplorer$37(final JFrameExplorer target) {

		m_JFrameExplorer = target;
	}

	private final JFrameExplorer m_JFrameExplorer;
}
