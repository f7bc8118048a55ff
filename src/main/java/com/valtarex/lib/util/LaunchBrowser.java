/*
 * Starts a browser on a URL by handing a command and the URL to ExecuteCmd.execute, choosing the
 * command from the os.name value read when the class loads. Names starting with "Windows" take the
 * Win32 path, which asks Win32Library for the default browser and falls back to rundll32's
 * FileProtocolHandler. Every other name takes the Unix path, which tries fixed browser names in an
 * order set by the OS family and throws once its attempts have all failed. The public
 * launchBrowser runs one given command and turns an unaccepted return value into
 * ExceptionRequestFailed.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.win32.Win32Library;

/**
 * LaunchBrowser tries to launch the default operating
 * system browser with the specified url.
 * Operating systems are categorised into families namely Unix and Win32.
 * This is a static class. The caller invokes the launchDefaultBrowser method
 * to do their work. 
 */
public class LaunchBrowser
{
    /**
     * Read once at class initialisation, so later changes to the os.name property do not change
     * which path is taken.
     */
    private static String m_szOsName = System.getProperty("os.name");

    public static void launchDefaultBrowser(String szUrl)
        throws ExceptionRequestFailed,
        ExceptionFileNotFound, 
        ExceptionNotAFile, 
        ExceptionFileNotReadable
    {
        // Rejecting an empty URL here also lets the Windows path read the first character without
        // going out of range.
        if (null == szUrl || 0 == szUrl.length())
        {
            throw new ExceptionRequestFailed("Invalid URL argument");
        }

        // The prefix match is case-sensitive, so "Windows 10" takes this branch while "Linux" or
        // "SunOS" fall to the Unix one.
        if (m_szOsName.startsWith("Windows"))
        {
            launchDefaultBrowserOnWindows(szUrl);
        }
        else
        {
            launchDefaultBrowserOnUnix(szUrl);
        }
    }

    /**
     * As launchDefaultBrowser(String); when no browser could be started the exception carries
     * szNoDefaultBrowserMsg.
     */
    public static void launchDefaultBrowser(String szUrl, String szNoDefaultBrowserMsg)
        throws ExceptionRequestFailed,
        ExceptionFileNotFound, 
        ExceptionNotAFile, 
        ExceptionFileNotReadable
    {
        try
        {
            launchDefaultBrowser(szUrl);
        }
        catch (ExceptionRequestFailed e)
        {
            // Only ExceptionRequestFailed is replaced, with the original kept as cause, and the
            // file-related exceptions pass through unchanged. The empty-URL rejection also arrives
            // here, so it carries the caller's message too.
            throw new ExceptionRequestFailed(szNoDefaultBrowserMsg, e);
        }
    }

    /**
     * Defines the order in which the browsers are launched for Windows OS
     **/
    private static void launchDefaultBrowserOnWindows(String szUrl)
        throws ExceptionRequestFailed,
        ExceptionFileNotFound,
        ExceptionNotAFile,
        ExceptionFileNotReadable
    {
        String szDefaultBrowserPath = "";
        String szBrowserCommand = "";

        // A failure to read the default browser is only logged: the path stays empty and the
        // rundll32 fallback below is used.
        try 
        {
            Win32Library w32 = new Win32Library();
            szDefaultBrowserPath = w32.getDefaultBrowser();
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError("LaunchBrowser:Win32","Unable to read the win32DefaultBrowserPath preference "+
                 e.getMessage());
        }

        String szCmdArgs = "";
        if(szDefaultBrowserPath.length()!=0)
        {
            if ('"' != szUrl.charAt(0))
            {
                // The default browser gets the URL in quotes
                szUrl = '"' + szUrl + '"';
            }
            szBrowserCommand = szDefaultBrowserPath;
        }
        else
        {
            // No default browser known, let the shell pick the handler
            szBrowserCommand = "rundll32 url.dll,FileProtocolHandler";
        }
        
        Trace.logInfo("LaunchBrowser:Win32","About to exec the following command["+szBrowserCommand+"] URL["+szUrl+"]");
        launchBrowser(szUrl,szBrowserCommand);
    }
    /**
     * Defines the order in which the browsers are launched for Linux/Solaris
     */ 
    private static void launchDefaultBrowserOnUnix(String szUrl)
        throws ExceptionRequestFailed,
        ExceptionFileNotFound,
        ExceptionNotAFile, 
        ExceptionFileNotReadable
    {
        boolean bLaunched   = false;

        // On names starting with "Sun", a Netscape failure or exception falls back to HotJava, and
        // exceptions from HotJava itself propagate.
        if(m_szOsName.startsWith("Sun"))
        {
            try
            {
                bLaunched   = launchNetscape(szUrl);
            }
            catch(Exception e)
            {
                Trace.logError("LaunchBrowser:Unix","Unable to launch Netscape",e);
                bLaunched   = false;
            }
            if(bLaunched == false)
            {
               bLaunched   = launchHotjava(szUrl);
            }
        }
        else if (m_szOsName.startsWith("Linux"))
        {
            // On Linux any exception from Mozilla is logged and treated as a failure before
            // Netscape is tried, but Netscape's own exceptions are not caught.
            try
            {
                bLaunched   = launchMozilla(szUrl);
            }
            catch(Exception e)
            {
                Trace.logError("LaunchBrowser:Unix","Unable to launch Mozilla",e);
                bLaunched   = false;
            }
            if(bLaunched == false)
            {
                bLaunched   = launchNetscape(szUrl);
            }
        }
        else
        {
            // For any other OS name only Netscape is tried, and its exceptions reach the caller.
            bLaunched = launchNetscape(szUrl);
        }

        // we have tried every method, so let's throw the exception
        if (!bLaunched)
        {
            Trace.logInfo("LaunchBrowser:Unix","Unable to launch default browser");
            throw new ExceptionRequestFailed("Failed to launch the default browser ");
        }
    }

  private static boolean launchNetscape(String szUrl)
      throws ExceptionRequestFailed,
      ExceptionFileNotFound,
      ExceptionNotAFile, 
      ExceptionFileNotReadable
   {
        String szBrowserCommand = "netscape";

        Trace.logInfo("LaunchBrowser:Netscape","About to exec the following command["+szBrowserCommand+"] URL["+szUrl+"]");
        int nRetVal = ExecuteCmd.execute(szBrowserCommand,
                                         szUrl, false, true);
        // Netscape accepts a return value of 1 as well as 0, while Mozilla and HotJava accept only
        // 0. An exit code of 1 from those two therefore moves on to the next browser or to the
        // failure.
        if(0 == nRetVal || 1 == nRetVal)
        {
            Trace.logInfo("LaunchBrowser:Netscape","Successfully launched netscape browser");
            return true;
        }
        else
        {
            return false;
        }   

  }

  private static boolean launchMozilla(String szUrl)
      throws ExceptionRequestFailed,
      ExceptionFileNotFound,
      ExceptionNotAFile, 
      ExceptionFileNotReadable
  {
        String szBrowserCommand = "mozilla";
        int nRetVal = 1;

        Trace.logInfo("LaunchBrowser:Mozilla","About to exec the following command["+szBrowserCommand+"] URL["+szUrl+"]");
        nRetVal = ExecuteCmd.execute(szBrowserCommand,szUrl,false,true);
        if( 0 == nRetVal)
        {
            Trace.logInfo("LaunchBrowser:Mozilla","Successfully launched mozilla browser");
            return true;
        }
        else
        {
            return false;
        }

  }

  private static boolean launchHotjava(String szUrl)
      throws ExceptionRequestFailed,
      ExceptionFileNotFound,
      ExceptionNotAFile, 
      ExceptionFileNotReadable
  {
        String szBrowserCommand = "hotjava";
        int nRetVal = 1;

        Trace.logInfo("LaunchBrowser:Hotjava","About to exec the following command["+szBrowserCommand+"] URL["+szUrl+"]");
        nRetVal = ExecuteCmd.execute(szBrowserCommand,szUrl,false,true);
        if( 0 == nRetVal)
        {
            Trace.logInfo("LaunchBrowser:Hotjava","Successfully launched the hotjava browser");
            return true;
        }
        else
        {
            return false;
        }
  }

    /**
     * Returns normally only when ExecuteCmd.execute gives 0 or 1; any other value is logged and
     * thrown, so callers learn of failure only by exception.
     */
    public static void launchBrowser(String szUrl,
         String szBrowserCommand)
        throws ExceptionRequestFailed,
        ExceptionFileNotFound,
        ExceptionNotAFile, 
        ExceptionFileNotReadable
  {

    Trace.logInfo("LaunchBrowser:Path","About to exec the following command["+szBrowserCommand+"] URL["+szUrl+"]");
    int nRetVal = ExecuteCmd.execute(szBrowserCommand,
                                     szUrl, false, true);
    if(0 == nRetVal || 1 == nRetVal)
    {
      Trace.logInfo("LaunchBrowser:Path","Successfully launched the specified browser "+
        szBrowserCommand);
    }
    else
    {
      Trace.logError("LaunchBrowser:Path","Failed to launch the specified browser "+szBrowserCommand);
      throw new ExceptionRequestFailed("Failed to launch the specified browser "+szBrowserCommand);
    }
  }

} /* LaunchBrowser */
