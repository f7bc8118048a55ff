/*
 * Runnable that writes a selection message: the formatted text and then the bare resource string
 * go into the selection status field of the listener's _access$7300 object.
 */
package com.valtarex.avworks.explorer;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$2 implements Runnable
{
	private final String textFormat;
	private final String textResource;
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$2(JFrameExplorer$ExplorerEventListenerInterface listener,
			String textFormat, String textResource)
	{
		this.listener = listener;
		this.textFormat = textFormat;
		this.textResource = textResource;
	}

	public void run()
	{
		// MessageFormat puts textResource at {0}; for a format "Selected: {0}" and resource
		// "Group" the status text becomes "Selected: Group".
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSelection
				.setStatusText(MessageFormat.format(textFormat, textResource));
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSelection.setText(textResource);
	}
}
