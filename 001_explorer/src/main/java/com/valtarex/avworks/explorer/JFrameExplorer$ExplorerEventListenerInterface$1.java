/*
 * Runnable that passes the string from _access$5000 (arguments 0, false) to setSelectorText at
 * index 3 on the _access$6600 result, both reached through the listener's _access$7300 value.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

class JFrameExplorer$ExplorerEventListenerInterface$1 implements Runnable
{
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$1(JFrameExplorer$ExplorerEventListenerInterface listener)
	{
		this.listener = listener;
	}

	public void run() 
	{
		try
		{
			// An ExceptionInvalidArgument from either call is caught and ignored, so the run
			// simply ends without an update.
			JFrameExplorer._access$6600(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener))
					.setSelectorText(3,
					JFrameExplorer._access$5000(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), 0, false));
		}
		catch (ExceptionInvalidArgument eia)
		{
		}
	}

}
