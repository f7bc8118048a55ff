/*
 * Shows the license manager dialog, centered on the explorer frame, with the progress indicator
 * set. An ExceptionConstructorFailed from creating the dialog is only logged, and finally always
 * clears the indicator.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

class JFrameExplorer$65 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$65(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		try
		{
			// set in progress indicator
			JFrameExplorer.showOperationInProgress(frame);

			JDialogLicenseManager jDialogLicenseManager =
			 new JDialogLicenseManager(frame, "", true);

			jDialogLicenseManager.setLocationRelativeTo(frame);
			jDialogLicenseManager.setVisible(true);
		}
		catch (ExceptionConstructorFailed e)
		{
			 Trace.logError(
			 decodeText(""),
			 decodeText(""));
		}
		finally
		{
			// clear in progress indicator
			JFrameExplorer.clearOperationInProgress(frame);
		}
	}

	// reverses the string obfuscation
	private static String decodeText(String encoded)
	{
		// Each character is XORed with one of five keys picked by its index mod 5, so running the
		// function twice restores the input.
		char[] buffer = encoded.toCharArray();

		for (int i = 0, length = buffer.length; i < length; i++)
		{
		  switch (i % 5)
		  {
			  case 0 : buffer[i] = (char) (buffer[i] ^ 12); break;
			  case 1 : buffer[i] = (char) (buffer[i] ^ 77); break;
			  case 2 : buffer[i] = (char) (buffer[i] ^ 120); break;
			  case 3 : buffer[i] = (char) (buffer[i] ^ 93); break;
			  default : buffer[i] = (char) (buffer[i] ^ 99); break;
		  }
		}

		return new String(buffer);
	}
}
