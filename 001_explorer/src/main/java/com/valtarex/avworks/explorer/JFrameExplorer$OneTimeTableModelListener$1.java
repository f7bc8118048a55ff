/*
 * Runnable that moves keyboard focus to the explorer's units table and adds row 0 to its
 * selection; addSelectionInterval extends any existing selection rather than replacing it.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$OneTimeTableModelListener$1 implements Runnable
{
	private final JFrameExplorer$OneTimeTableModelListener listener;

	JFrameExplorer$OneTimeTableModelListener$1(JFrameExplorer$OneTimeTableModelListener listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		JFrameExplorer$OneTimeTableModelListener._access$10300(listener).tableUnits.requestFocusInWindow();
		JFrameExplorer$OneTimeTableModelListener._access$10300(listener).tableUnits.getSelectionModel().addSelectionInterval(0, 0);
	}
}
