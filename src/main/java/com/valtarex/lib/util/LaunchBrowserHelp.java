/*
 * Opens a help file in the system browser. showPage checks the path, turns it into a file URL with
 * forward slashes, and starts LaunchBrowser on a separate thread so the caller does not wait for
 * the browser. Every failure is reported through Message dialogs whose text comes from the Res
 * bundle. pageToURLStr builds the same URL without launching anything.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.util.ResourceBundle;

public class LaunchBrowserHelp
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.util.Res");  //$NON-NLS-1$
    public static void showPage (String relativeHtmlPage)
    {
        if(null == relativeHtmlPage || 0 == relativeHtmlPage.length())
        {
            Trace.logInfo("LaunchBrowserHelp.showPage()",
                          "The help page parameter is invalid. Bad value=" + relativeHtmlPage);
            String szErrorMessage = res.getString("IDS_Could_not_display_Invalid"); //$NON-NLS-1$
            String szReason = res.getString("IDS_Reason3"); //$NON-NLS-1$
            Message.show(null, szErrorMessage + szReason);
            return;
        }
        Trace.logInfo("LaunchBrowserHelp.showPage()",
         "About to launch the browser for relative URL=" + relativeHtmlPage);
        // A relative path is resolved against the working directory when getAbsolutePath is
        // called.
        final File fileHelpPage = new File(relativeHtmlPage);
        if (!fileHelpPage.exists())
        {
            String szErrorMessage = res.getString("IDS_Could_not_display"); //$NON-NLS-1$
            String szReason = res.getString("IDS_Reason2"); //$NON-NLS-1$
            Message.show(null, szErrorMessage + fileHelpPage.getAbsolutePath() +
                         szReason);
            return;
        }
        final String szUrl = "file://" + fileHelpPage.getAbsolutePath();
        final String szUrl2 = szUrl.replace(File.separatorChar, '/');
        Trace.logInfo("LaunchBrowserHelp.showPage()",
         "About to launch the browser for absolute URL=" + szUrl);
        // The launch and any error dialog run on this thread, so showPage returns before the
        // browser starts and never passes a launch failure back to its caller.
        Thread threadLaunchBrowser = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        LaunchBrowser.launchDefaultBrowser(szUrl2);
                    }
                    catch (Exception e)
                    {
                        Trace.logInfo("LaunchBrowserHelp.showPage()",
                          "Failed to launch the browser for absolute URL=" + szUrl + " " + e.getMessage());
                        String szErrorMessage = res.getString("IDS_Could_not_display"); //$NON-NLS-1$
                        String szReason = res.getString("IDS_Reason1"); //$NON-NLS-1$
                        Message.show(null, szErrorMessage + fileHelpPage.getAbsolutePath() +
                                     szReason);
                    }
                }
            });
        threadLaunchBrowser.start();
    }

    /**
     * The file URL of a help page given as a path relative to the working directory (or an
     * absolute one), or null if there is no such page.
     */
    public static String pageToURLStr(String relativeHtmlPage)
    {
        // The null and empty checks come first, so the File is only built from a usable path; each
        // of the three cases returns null.
        if(null == relativeHtmlPage || 0 == relativeHtmlPage.length() || !new File(relativeHtmlPage).exists())
        {
            Trace.logInfo("LaunchBrowserHelp.pageToURLStr()", "No help page " + relativeHtmlPage);
            return null;
        }
        return ("file://" + new File(relativeHtmlPage).getAbsolutePath()).replace(File.separatorChar, '/');
    }
    
}
