/*
 * Opens a web browser at a URL that is either passed in directly or read from the database for a
 * unit id, where the unit type is "Device" or "Appliance". launchBrowser reads the options at call
 * time to choose between the system default browser and a configured executable, and shows a wait
 * cursor on the parent frame meanwhile. It turns four kinds of launch failure into a logged error
 * plus a user message built by showUnableToLaunch. showHelpPage resolves a help page name to a URL
 * and launches it, and setBrowserSystemProperty publishes the configured browser path as a system
 * property.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;

/**
 * Launches a browser to a device on the network.
 */
public class BrowserHelper
{
	public static final String CNAME = "BrowserHelper";

	/**
	 * Resource bundle that supplies every user-visible message string used below, looked up by
	 * key.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.services.Res");

	private static final String TRACE_CONTEXT = CNAME;

	/**
	 * Frame for applying modality
	 */
	protected Frame m_fParent = null;

	/**
	 * The URL to browse to.
	 */
	protected String m_szUrl;

	/**
	 * Stores the URL as given without checking it, so a null URL reaches launchBrowser unchanged.
	 */
	public BrowserHelper(Frame fParent, String szUrl)
	{
		super();

		m_fParent = fParent;
		m_szUrl = szUrl;
	}

	/**
	 * Looks up the browser URL of the unit in the database.
	 */
	public BrowserHelper(Frame fParent, int nUnitId, String szUnitType) throws ExceptionConstructorFailed
	{
		super();

		Object oDm = null;
		try
		{
			// The unit type is compared case-sensitively; any other value, including null, only
			// logs an error and leaves m_szUrl null, which the null check below then turns into
			// ExceptionConstructorFailed.
			if("Device".equals(szUnitType))
			{
				m_szUrl = ServersDb.getBrowserUrl(nUnitId);
			}else if("Appliance".equals(szUnitType))
			{
				m_szUrl = AppliancesDb.getBrowserUrl(nUnitId);
			}else
			{
				Trace.logError(CNAME, "Unexpected unit type: "+szUnitType);
				
			}
		}
		catch (Exception e)
		{
			// Any database exception is wrapped so that callers see one exception type, with the
			// cause attached.
			throw new ExceptionConstructorFailed("Unable to get browser URL.", e);
		}

		if (null == m_szUrl)
		{
			throw new ExceptionConstructorFailed("Database does not have a browser url for the specified unit id/unit type: " + nUnitId + "/" + szUnitType);
		}
		m_fParent = fParent;
	}

	/**
	 * Returns 0 on every path, so the result does not tell success from failure; failures show up
	 * only as messages queued through Message.invokeLater.
	 */
	public int launchBrowser()
	{
		// Stays null when the default browser is chosen or when the options read fails before
		// assignment, and the ExceptionRequestFailed handler relies on that to pick the generic
		// message.
		String szBrowser = null;
		try
		{
			m_fParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// A missing option counts as true, so the system default browser is used unless the
			// option is explicitly false.
			if (OptionsDb.getBooleanValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, true))
			{
				Trace.logInfo(CNAME, "About to launch default browser to " + m_szUrl);
				// The cursor is reset before the launch call, so the wait cursor covers only the
				// options lookup; the finally block resets it again on failure paths.
				m_fParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				LaunchBrowser.launchDefaultBrowser(m_szUrl, res.getString("BrowserHelper_NoDefaultBrowserMsg"));
				Trace.logInfo(CNAME, "--- launched default browser ");
			}
			else
			{
				// With a null default, an unconfigured application passes null on to
				// LaunchBrowser.launchBrowser.
				szBrowser = OptionsDb.getStringValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, null);
				Trace.logInfo(CNAME, "About to launch specified browser to " + m_szUrl);
				m_fParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				LaunchBrowser.launchBrowser(m_szUrl, szBrowser);
				Trace.logInfo(CNAME, "--- launched specified browser to ");
			}
		}
		catch (ExceptionRequestFailed x)
		{
			Trace.logError(CNAME, "ERROR : Unable to launch Browser", x);
			if (null == szBrowser)
			{
				Message.invokeLater(m_fParent, res.getString("BrowserHelper_Unable_to_launch_browser"));
			}
			else
			{
				// The message names the configured executable that could not be run.
				showUnableToLaunch("BrowserHelper_UnableToPerform_ErrorEncountered", new File(szBrowser));
			}
			return 0;
		}
		catch (ExceptionFileNotFound x)
		{
			Trace.logError(CNAME, "ERROR : Command not found", x);
			showUnableToLaunch("BrowserHelper_UnableToPerform_FileNotFound", x.getFile());
			return 0;
		}
		catch (ExceptionNotAFile x)
		{
			Trace.logError(CNAME, "ERROR : Command not a file", x);
			showUnableToLaunch("BrowserHelper_UnableToPerform_NotAFile", x.getFile());
			return 0;
		}
		catch (ExceptionFileNotReadable x)
		{
			Trace.logError(CNAME, "ERROR : Command file not readable", x);
			showUnableToLaunch("BrowserHelper_UnableToPerform_FileNotReadable", x.getFile());
			return 0;
		}
		finally
		{
			// Restores the cursor on every exit, including exceptions not caught above.
			m_fParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return 0;
	}

	/**
	 * @param resKey
	 *          The resource string to use with the MessageFormat class.
	 * @param f
	 *          The executable file that we failed to execute.
	 */
	private void showUnableToLaunch(String resKey, File f)
	{
		Trace.logInfo(TRACE_CONTEXT, "Problem launching Browser via Browser Helper");

		// If either argument is missing, the generic message is shown instead of formatting a
		// pattern with missing pieces.
		if ((null == resKey) || (null == f))
		{
			Message.invokeLater(m_fParent, res.getString("BrowserHelper_Unable_to_launch_browser"));
			return;
		}

		// The resource pattern receives the browse action text as argument {0} and the executable
		// path as {1}.
		String szMessage = MessageFormat.format(res.getString(resKey), res.getString("BrowserHelper_BrowseAction"), f.getPath());
		Message.invokeLater(m_fParent, szMessage);
	}

	/**
	 * Shows help browser to the specified view
	 * 
	 * @param frame
	 *          frame for applying modality
	 * @param pageName
	 *          the file name of the help page
	 */
	public static void showHelpPage(JFrame frame, String pageName)
	{
		// pageToURLStr may return null; in that case nothing is launched and the log line is the
		// only trace.
		String url = LaunchBrowserHelp.pageToURLStr(pageName);
		Trace.logInfo(CNAME, "showHelpPage(frame," + pageName + ") -- URL is " + url);
		if (url != null)
		{
			BrowserHelper browserHelper = new BrowserHelper(frame, url);
			browserHelper.launchBrowser();
		}
	}
	/**
	 * Assign the browser found in the database to the system property "avct.browser.path".
	 * 
	 * If no browser is set in the database, set the property to emtpy string.
	 */
	public static void setBrowserSystemProperty()
	{
		try
		{
			// The empty string is kept when the default browser is selected, so the property is
			// always written once the options read succeeds.
			String szPath = "";
			if (!OptionsDb.getBooleanValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, true))
			{
				// The empty default also covers an application option that was never set.
				szPath = OptionsDb.getStringValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, "");
			}
			System.setProperty("avct.browser.path", szPath);
		}
		catch (ExceptionRequestFailed x)
		{
			// If the options read fails, the property keeps whatever value it had before.
			Trace.logError(CNAME, "Unable to set system property \"avct.browser.path\"", x);
		}
	};

	
	/**
	 * Runs both launch paths by hand: it seeds two appliance URLs, launches with the default
	 * browser, then switches the options to a named executable and launches again. Each option
	 * write must come before the matching launch, because launchBrowser reads the options when it
	 * is called.
	 */
	public static void main(String [] args)
	{
		try
		{
			AVWorksService.start();
			Trace.startLogging(null);

			DatabaseSession.verifyDatabaseStructure();
			
			OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, true);
			AppliancesDb.setBrowserUrl(1, "http://172.26.4.176");
			AppliancesDb.setBrowserUrl(2, "http://172.26.4.176");
			
			BrowserHelper serviceBrowserHelper = new BrowserHelper(null, 1, "Appliance");
			serviceBrowserHelper.launchBrowser();
			
			OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, "C:\\Program Files\\Netscape\\Netscape\\netscp");
			OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, false);

			serviceBrowserHelper = new BrowserHelper(null, 2, "Appliance");
			serviceBrowserHelper.launchBrowser();

			System.out.println(" Finished launching web browsers.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
}
