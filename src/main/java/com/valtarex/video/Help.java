/*
 * Opens a Video Viewer help page in the default browser on a new thread, reading the page from the
 * Help resource bundle under the given key.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.LaunchBrowserHelp;

import java.util.ResourceBundle;

/**
 * Launches the help file for Video Viewer in a default browser.
 */
public class Help
{
    public static void launchHelp(String szTraceContext, final String szHelpResourceString)
    {
        // Loading the bundle and launching the browser run here, so the calling thread returns at
        // once.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                // Load the help properties as a resource for the browser launch
                ResourceBundle rb = null;
                try
                {
                    Trace.logInfo("Help", "Loading Help.properties resource bundle");
                    rb = ResourceBundle.getBundle("com.valtarex.video.Help");
                    Trace.logInfo("Help", "Successfully loaded Help.properties");
                }
                catch (Exception e)
                {
                    Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
                }
                try
                {
                    // If the bundle failed to load, rb is still null and the resulting exception
                    // is caught below and logged as a browser launch failure.
                    LaunchBrowserHelp.showPage(rb.getString(szHelpResourceString));
                }
                catch (Exception e)
                {
                    Trace.logError("Help", "Failed to launch default browser", e);
                }
            }
        });
        t.start();
    }
}
