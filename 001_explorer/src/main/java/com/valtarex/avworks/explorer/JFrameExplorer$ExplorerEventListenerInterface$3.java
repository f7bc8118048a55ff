/*
 * Runnable that holds a format string and four resource strings and, when run, sets the summary
 * status field text of the listener's _access$7300 object to the formatted result.
 */
package com.valtarex.avworks.explorer;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$3 implements Runnable
{
	private final String textFormat;
	private final String textResource1;
	private final String textResource2;
	private final String textResource3;
	private final String textResource4;
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$3(JFrameExplorer$ExplorerEventListenerInterface listener,
			String textFormat, String textResource1, String textResource2, String textResource3, String textResource4)
	{
		this.listener = listener;
		this.textFormat = textFormat;
		this.textResource1 = textResource1;
		this.textResource2 = textResource2;
		this.textResource3 = textResource3;
		this.textResource4 = textResource4;
	}

	public void run()
	{
		// The four strings fill {0} to {3} in that order; a placeholder with no matching argument
		// is left as literal text, so a format using {4} keeps "{4}".
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSummary
				.setStatusText(MessageFormat.format(textFormat, textResource1, textResource2,
				textResource3, textResource4));
	}
}
