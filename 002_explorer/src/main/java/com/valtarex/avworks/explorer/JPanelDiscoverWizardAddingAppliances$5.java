/*
 * Runnable that sets the owning panel's progress bar to one fixed percentage.
 * ThreadAddAppliances.updateProgress posts one of these through SwingUtilities.invokeLater after
 * each appliance, so the Swing component is changed on the event thread.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelDiscoverWizardAddingAppliances$5 implements Runnable
{

	public void run()
	{
		try
		{
			thread.panel.progressBar.setValue(percent);
		}
		catch(Exception ex)
		{
			// Any exception from setting the value is logged here instead of being thrown out of
			// the event-thread task.
			Trace.logError(decodeString(""), (new StringBuffer()).append(decodeString("")).append(ex.getMessage()).toString());
		}
	}

	JPanelDiscoverWizardAddingAppliances$5(JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances owner, int i)
	{
		thread = owner;
		percent = i;
	}

	// Decodes an encrypted string literal.
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		// Each character is XORed with one of five values picked by i % 5, so the key repeats
		// every five characters; an empty input returns an empty string.
		for(int i = 0; i < length; i++)
		{
			int keyValue;
			switch(i % 5)
			{
			case 0:
				keyValue = 67;
				break;
			case 1:
				keyValue = 110;
				break;
			case 2:
				keyValue = 124;
				break;
			case 3:
				keyValue = 31;
				break;
			default:
				keyValue = 68;
				break;
			}
			chars[i] = (char)(chars[i] ^ keyValue);
		}
		return new String(chars);
	}

	private final JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances thread;
	private final int percent;
}
