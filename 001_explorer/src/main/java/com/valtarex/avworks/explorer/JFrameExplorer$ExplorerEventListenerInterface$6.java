/*
 * Runnable that refreshes the explorer display: it updates the selector, writes the selection and
 * summary status texts, calls _access$6700 and _access$6800, and shows a message if the last one
 * fails. Any Exception from the selector update is swallowed, so the status texts are still
 * written. Every object it touches is reached through the listener's _access$7300 value.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$6 implements Runnable
{
	private final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$6(JFrameExplorer$ExplorerEventListenerInterface listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		try
		{
			// setSelected receives the _access$3200 value, then selector index 3 gets the
			// _access$5000(…, 0, false) string, which is computed again below for the selection
			// status field.
			JFrameExplorer._access$6600(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener))
					.setSelected(JFrameExplorer._access$3200(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener)));
			JFrameExplorer._access$6600(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener))
					.setSelectorText(3,
					JFrameExplorer._access$5000(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), 0, false));
		}
		catch (Exception ex)
		{
		}

		String temp = JFrameExplorer.resources.getString(decodeString(""));
		String temp2 = JFrameExplorer._access$5000(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), 0, false);
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSelection
				.setStatusText(MessageFormat.format(temp, temp2));
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSelection.setText(temp2);
			
		temp = JFrameExplorer.resources.getString(decodeString(""));
		// Here the boolean argument is true and indices 0 and 2 are used; the summary format
		// receives appliance name, server name, then these two strings as {0} to {3}.
		temp2 = JFrameExplorer._access$5000(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), 0, true);
		String temp3 = JFrameExplorer._access$5000(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), 2, true);
		String temp4 = BrandingInfo.getServerNameSingular();
		String temp5 = BrandingInfo.getApplianceNameSingular();
		JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener).statusFieldSummary
				.setStatusText(MessageFormat.format(temp, temp5, temp4, temp2,
				temp3));

		JFrameExplorer._access$6700(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener));
			
		try
		{
			// Only ExceptionRequestFailed is caught here; its resource message is shown by
			// Message.show with the listener's _access$7300 object, and other runtime exceptions
			// leave run.
			JFrameExplorer._access$6800(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener));
		}
		catch (ExceptionRequestFailed erf)
		{
			String msg = JFrameExplorer.resources.getString(decodeString(""));
			Message.show(JFrameExplorer$ExplorerEventListenerInterface._access$7300(listener), msg);
		}			
	}

	// strings are stored XOR-scrambled with a five-value key
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
