/*
 * Opens the product update page in a browser, using the URL from BrandingInfo. If no URL is
 * available, a message is shown instead and the method returns. The progress indicator is set at
 * the start, cleared before the browser is launched, and cleared again in finally on every exit.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.dialogs.Message;

import java.net.URL;

class JFrameExplorer$64 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$64(JFrameExplorer frame)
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

			// get the product update url
			String updateUrl = null;

			try
			{
				// ExceptionNoValue here means there is no update URL. The handler shows a message
				// and returns, and finally still clears the indicator.
				URL productUpdateUrl = BrandingInfo.getProductUpdateUrl();

	 			// retrieve the update url from the branding info
	 			updateUrl = productUpdateUrl.toString();
			}
			catch (ExceptionNoValue e)
			{
				 Trace.logInfo(
				 decodeText(""),
				 decodeText(""));

				String message1 = JFrameExplorer.resources.getString(
				 decodeText(""));

				Message.show(frame, message1);

				return;
			}

			// clear in progress indicator
			JFrameExplorer.clearOperationInProgress(frame);

			 Trace.logInfo(
			 decodeText(""),
			 new StringBuffer().append(decodeText("")).append(updateUrl).toString());

			// start browser
			BrowserHelper browserHelper = new BrowserHelper(frame, updateUrl);
			browserHelper.launchBrowser();

			 Trace.logInfo(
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
		// Each character is XORed with the key for its index mod 5, which cycles through five
		// values; an empty input comes back empty.
		char[] buffer = encoded.toCharArray();

		for (int i = 0, length = buffer.length; i < length; i++)
		{
		  switch (i % 5)
		  {
			  case 0 : buffer[i] = (char) (buffer[i] ^ 108); break;
			  case 1 : buffer[i] = (char) (buffer[i] ^ 74); break;
			  case 2 : buffer[i] = (char) (buffer[i] ^ 48); break;
			  case 3 : buffer[i] = (char) (buffer[i] ^ 62); break;
			  default : buffer[i] = (char) (buffer[i] ^ 36); break;
		  }
		}

		return new String(buffer);
	}
}
