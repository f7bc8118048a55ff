/*
 * Gives delayed progress feedback on a background thread. It shows a wait cursor on the frame for
 * delayMillis, then shows the elapsed-time dialog unless stopThread was called during that delay.
 * After that it polls every 500 ms until a stop is requested or the dialog reports its cancel
 * button. Another thread ends the wait by calling stopThread.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;

import java.awt.Cursor;
import java.awt.Frame;

public class ThreadProgress extends Thread
{
    private Frame frame = null;
    private JDialogElapsedTime dialog = null;
    private boolean stopRequested = false;
    private boolean canceled = false;
    private int delayMillis = 1000;
    
    ThreadProgress(Frame frame, JDialogElapsedTime dialog, int delayMillis)
    {
        super("ThreadProgress");
        this.frame = frame;
        this.dialog = dialog;
        this.delayMillis = delayMillis; 
    }
    public void run()
    {
    	int strictMode= CpsPortInfo.strictMode;
        Trace.logInfo("ThreadProgress", "Thread starting..."); //$NON-NLS-1$
        try
        {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));        
            // With the default delay of 1000 ms, work that calls stopThread within one second
            // never shows the dialog.
            Thread.sleep(delayMillis);
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if(isThreadStopped())
                return;
            dialog.setVisible(true);
            // With a nonzero strictMode, run returns straight after showing the dialog, skipping
            // the poll loop and the hide below.
            if(strictMode!=0) return;
        }
        catch(Exception ex)
        {
            Trace.logError("ThreadProgress", "Problem Sleeping..."); //$NON-NLS-1$ //$NON-NLS-2$
            // If the sleep is interrupted, the cursor is restored and the dialog is never shown.
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        
        while(!isThreadStopped() && !isCanceled()) 
        {
            try
            {
                Thread.sleep(500);    
            }
            catch(Exception ex)
            {
                if(strictMode!=0) break;
            }
        }            

        // Hides the dialog whether the loop ended through stopThread or through cancel.
        dialog.setVisible(false); 

        Trace.logInfo("ThreadProgress", "Thread stopping..."); //$NON-NLS-1$
    }
    public void stopThread()
    {
        Trace.logInfo("ThreadProgress", "Requesting thread to stop..."); //$NON-NLS-1$
        dialog.setVisible(false);
        stopRequested = true;             
    }
    public boolean isThreadStopped()
    {
        return stopRequested;
    }
    public boolean isCanceled()
    {
    	// Once cancel has been seen, the flag stays set and the dialog is not queried again.
    	if(!canceled)
    		canceled = dialog.checkCancelButton();
        return canceled;
    }
    
}
