/*
 * Runs a background thread, started by its constructor, that scans the JFrameThumbnail's appliance
 * panels round-robin until the frame stops being alive or starts closing. A panel is visited only
 * when scan is enabled and it has no interactive session. The thread connects it, shows a login
 * dialog during the first full round when the login status is 1 or 2, and holds the connection for
 * the frame's seconds per server. It then disconnects and waits the time between servers, and
 * seconds spent while the frame's scan is paused are not counted. On exit it terminates every
 * panel's thumbnail, empties and disposes the frame, and releases its reference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.text.MessageFormat;

/**
 * The JFrameThumbnail.threadScan() method runs while the JFrameThumbnail frame
 * is active. It will try and connect to all the designed appliances, one at a
 * time, and then remove the session to free up the key to the target for the
 * user.
 */
class ThreadScan extends Thread {
    //
    // Constants
    //

    public final static String TRACE_CONTEXT = "ThreadScan";
    
    //
    // Data declarations
    //
    JFrameThumbnail m_frame;
    /**
     * True from the start of run until cleanup has finished.
     */
    boolean m_bThreadScanActive;
    /**
     * Cleared for each panel; if it becomes true while the scan is paused, the current panel is
     * reconnected during the hold time.
     */
    boolean m_bConnectionChanged;
    /**
     * Index into m_frame.m_appliancePanels of the panel being scanned; it starts at 0 and wraps
     * after the last panel.
     */
    int m_nCurrentPanel;
    
    //
    // Constructor
    //
    
    /**
     * Create and start a new thread
     *
     * @param frame         the JFrameThumbnail that is using this thread.
     */
    public ThreadScan(JFrameThumbnail frame)
    {
        super("Scan Mode Thread");
        m_frame = frame;
        // The thread starts as soon as m_frame is set, so run may already be executing when the
        // constructor returns.
        start();
    }
    
    //
    // Public methods
    //
    
    /**
     * Begin the JFrameThumbnail.threadScan, the main scanning thread for this class.
     */
    public void run()
    {
        m_bThreadScanActive = true;
        
        // Login prompts are offered only until the first full round over all panels completes.
        boolean firstPass = true;
        
        //Initialize username/password status object
        AVSPStatus avspStatus = new AVSPStatus();
        
        // Checked once per panel visit, so a closing frame is noticed between panels; the waits
        // below stop early only when the frame is no longer alive.
        while ((m_frame.isAlive()) && (!m_frame.isClosing()))
        {
            boolean bEndPressed = false;
            m_bConnectionChanged = false;
            
            // Determine configuration for this panel. Is it in scan mode?
            DSPath dsPathInteractiveSession = 
                m_frame.m_appliancePanels[m_nCurrentPanel].getDSPathInteractiveSession();
            // Panels with scan disabled, or with an interactive session already open, are skipped
            // and only logged.
            if ((m_frame.m_appliancePanels[m_nCurrentPanel].isScanEnabled()) && 
                (dsPathInteractiveSession == null))
            {
                // Repeats only through the continue after a successful login; every other path
                // reaches the break at the end.
                while(true)
                {
                    // Try and connect.
                    Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan connecting to appliance");
                    m_frame.m_appliancePanels[m_nCurrentPanel].connectAppliance(true, avspStatus);
                    
                    
                    // login status 2 or 1: credentials rejected or required
                    if (firstPass &&
                        (avspStatus.getLoginStatus() == 2 ||
                         avspStatus.getLoginStatus() == 1))
                    {
                        // The status read here is the AVSPStatus just passed to connectAppliance;
                        // the same object is reused for every panel.
                        try
                        {
                            // Holds the monitor of the shared JFrameThumbnail.m_bModalDlgRequest
                            // object for the whole prompt, so other code synchronizing on it waits
                            // until the dialogs close.
                            synchronized (JFrameThumbnail.m_bModalDlgRequest)
                            {
                                // When the first DS path has UCC set, an invalid server
                                // credentials message naming the server appears before the login
                                // dialog.
                                if (m_frame.m_appliancePanels[m_nCurrentPanel].getFirstDSPath().getUCC()) {
                                	Object messageParams[] = {m_frame.m_appliancePanels[m_nCurrentPanel].getServerName()};
                                    String msg = MessageFormat.format(JFrameThumbnail.RES.getString("JFrameThumbnail_Invalid_Server_Credentials"), messageParams);
                                    Message.show(m_frame, msg);
                                }
                                final JDialogLogin dlg = new JDialogLogin(m_frame, JFrameThumbnail.RES.getString("JFrameThumbnail_Login"), 
                                                m_frame.m_appliancePanels[m_nCurrentPanel].getUserCredentials());
                                dlg.setModal(true);
                                // Because the dialog is modal, this call returns only after the
                                // user closes it.
                                dlg.setVisible(true);
                                // Anything but OK counts as End, which skips the retry and the
                                // hold time but still runs the wait between servers.
                                bEndPressed = !dlg.wasOkPressed();
                                if (!bEndPressed)
                                {
                                    UsernamePassword up = m_frame.m_appliancePanels[m_nCurrentPanel].getUserCredentials();
                                    String serverIPAddress = m_frame.m_appliancePanels[m_nCurrentPanel].getIPAddress();
                                    
                                    // The accepted credentials become the frame's current
                                    // credentials and, for UCC paths, are also stored in
                                    // CachedCredentials.
                                    m_frame.m_userCredentials = up;
                                    
                                    //Update the credential cache
                                    if (m_frame.m_appliancePanels[m_nCurrentPanel].getFirstDSPath().getUCC()) {
                                    	CachedCredentials.setCredentials(m_frame.m_userCredentials);
                                    }
                                    
                                    //Propagate the "new" credential across all matching panels
                                    //so they will work.
                                    for(int i=0; i < m_frame.m_appliancePanels.length; i++)
                                    {
                                        // Every panel whose IP address string equals this
                                        // server's, the current panel included, gets the same
                                        // credentials.
                                        if(m_frame.m_appliancePanels[i].getIPAddress().compareTo(serverIPAddress) == 0)
                                        {
                                            m_frame.m_appliancePanels[i].setUserCredentials(up, true);
                                        }
                                    }
                                }
                            }
                        }   
                        catch (ExceptionConstructorFailed e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                            // A dialog that cannot be built is treated like End.
                            bEndPressed = true;
                        }
                    }
                    
                    // After OK the same panel is connected again with the new credentials; for
                    // example, two rejected logins show the dialog twice before the third connect.
                    if (!bEndPressed && firstPass &&
                        (avspStatus.getLoginStatus() == 2 ||
                         avspStatus.getLoginStatus() == 1))
                    {
                        //Just try again
                        continue; //while(true)
                    }

                    if (!bEndPressed)
                    {
                        try
                        {
                            // wait for a number of seconds, allowing remote access to
                            // take over control.
                            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan starting time per server seconds: " + m_frame.m_nSecondsPerServer);
                            // Counts whole seconds, and i-- undoes each second spent while
                            // scanning is paused, so with 10 seconds per server and 3 paused
                            // seconds the loop sleeps about 13 times.
                            for (int i = 0; i < m_frame.m_nSecondsPerServer; i++)
                            {
                                // stop waiting if the frame is no longer alive
                                if (!m_frame.isAlive())
                                {
                                    Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                    break;
                                }
                                Thread.sleep(1000);
                                if (m_frame.isScanPaused())
                                {
                                    if (m_bConnectionChanged)
                                    {
                                        // A connection change during a pause reconnects the
                                        // current panel once and clears the flag.
                                        m_frame.m_appliancePanels[m_nCurrentPanel].connectAppliance(true, avspStatus);
                                        m_bConnectionChanged = false;
                                    }
                                    i--;
                                }
                            }
                            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan ending time per server seconds: " + m_frame.m_nSecondsPerServer);
                        }
                        catch (InterruptedException e)
                        {
                            // ignore interrupted exceptions
                        }
                        
                        // disconnect once the time per server is over
                        if (m_frame.m_appliancePanels[m_nCurrentPanel].isConnectedForThumbnail())
                        {
                            // Reached after the full hold time, an early stop because the frame
                            // died, or an interrupt; a panel not connected for thumbnail is left
                            // alone.
                            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan disconnecting appliance");
                            m_frame.m_appliancePanels[m_nCurrentPanel].disconnect();
                        }
                    }

                    // wait some more time between servers
                    try
                    {
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan starting time between servers seconds: " + m_frame.m_nSecondsBetweenServers);
                        // Follows the same paused-second rule as the hold loop but does no
                        // reconnect; this wait also runs after End was pressed.
                        for (int i = 0; i < m_frame.getTimeBetweenServers(); i++)
                        {
                            // stop waiting if the frame is no longer alive
                            if (!m_frame.isAlive())
                            {
                                Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                break;
                            }
                            Thread.sleep(1000);
                            if (m_frame.isScanPaused())
                            {
                                i--;
                            }
                        }
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan ending time between servers seconds: " + m_frame.m_nSecondsBetweenServers);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore interrupted exceptions
                    }
                    // Leaves the inner loop after one connect, hold and wait, unless a login retry
                    // continued above.
                    break;
                }
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan did not scan, isScanEnabled:" + 
                                   m_frame.m_appliancePanels[m_nCurrentPanel].isScanEnabled() + " isThisDeviceIDSessionRunning:" + 
                                   (dsPathInteractiveSession != null));
            }
            
            // advance to the next panel
            m_nCurrentPanel++;
            // With 3 panels the index goes 0, 1, 2, then 3 wraps to 0 and ends the first round;
            // the 100 ms pause is skipped at the wrap.
            if (m_nCurrentPanel >= m_frame.m_appliancePanels.length)
            {
                m_nCurrentPanel = 0;
                firstPass = false;
            }
            else
            {
                try
                {
                    // let the UI have some time
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    // ignore interrupted exceptions
                }
            }
        }
        // perform cleanup
        for (int i = 0; i < m_frame.m_appliancePanels.length; i++)
        {
            // Entries may already be null; every slot is set to null afterward either way.
            if (m_frame.m_appliancePanels[i] != null)
                m_frame.m_appliancePanels[i].terminateThumbnail();
            m_frame.m_appliancePanels[i] = null;
        }

        // Runs on this scan thread after every panel is released; m_frame is nulled last, so it
        // must not be used past this point.
        m_frame.getContentPane().removeAll();
        m_frame.m_toolbar = null;
        m_frame.dispose();
        m_frame = null;

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan leaving threadScan");
        // Cleared only after dispose, so a true value means cleanup has not yet finished.
        m_bThreadScanActive = false;
    }
}
