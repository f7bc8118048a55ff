/*
 * Runnable whose only work is to pass the listener's _access$7300 result to
 * JFrameExplorer._access$7900; it holds no other state.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$ExplorerEventListenerInterface$4 implements Runnable
{
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$4(JFrameExplorer$ExplorerEventListenerInterface listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		JFrameExplorer._access$7900(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener));
	}
}
