/*
 * Runnable that re-enables the whole menu bar and three controls of the listener's _access$7300
 * object; it only ever sets enabled to true.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JMenu;

class JFrameExplorer$ExplorerEventListenerInterface$5 implements Runnable
{
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$5(JFrameExplorer$ExplorerEventListenerInterface listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		// enable every menu of the menu bar and the related controls
		JMenu menu;
		// The menu count is read once before the loop; for a bar of 4 menus, indices 0 to 3 are
		// enabled in turn.
		int m = JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).menuBar.getMenuCount();
		for (int i = 0; i < m; i++)
		{
			menu = JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).menuBar.getMenu(i);
			menu.setEnabled(true);
		}
		// The three controls are enabled after the menus, each with its own call.
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).controlReenabledFirst.setEnabled(true);
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).controlReenabledSecond.setEnabled(true);
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).controlReenabledThird.setEnabled(true);
	}
}
