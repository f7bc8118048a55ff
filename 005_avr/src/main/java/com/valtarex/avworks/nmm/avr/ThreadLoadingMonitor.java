/*
 * Polls the dialog's loading status every two seconds and hands each reading to a
 * RunnableLoadingMonitorUpdate on the Swing event thread, blocking in wait until it notifies. That
 * runnable handles cancel, progress and failure, and sets cancelled to stop the loop. On status 3
 * this thread also shows the result, disposes the dialog, and calls closeAmp when a reboot is
 * required. Exceptions are reported and the progress dialog is hidden.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class ThreadLoadingMonitor extends Thread
{
    int lastStatus = -1;    // 'unknown'
    int status;
    boolean cancelled = false;
    String reason;
    final JDialogFileSelection dialog;
    
    ThreadLoadingMonitor( JDialogFileSelection dialog )
    {
        super( unscramble("") );
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            for ( ; ; )
            {
                if ( cancelled == true )
                    // exit as cancel initiated by user
                    break;
                status = dialog.getLoadingStatus();
                // add a reason to go along with failure 
                if ( status == 4 )
                {
                    reason = dialog.getLoadingReason();
                }
                RunnableLoadingMonitorUpdate r = new RunnableLoadingMonitorUpdate(this);
                // Held across invokeLater so the runnable's notify cannot run before this thread
                // waits.
                synchronized ( r )
                {
                    SwingUtilities.invokeLater( r );
                    r.wait();
                }
                // On completion show the result and close the dialog
                if (status == 3) 
                {
                    if ( dialog.isShowing() )
                    {
                        String title = null;
                        // The message key depends on which operation the user selected.
                        if (dialog.selectedOperation.equals(JDialogFileSelection.resources.getString(unscramble("")))) 
                        {
                            title = JDialogFileSelection.resources.getString(unscramble(""));
                        }
                        else
                        {
                            title = JDialogFileSelection.resources.getString(unscramble(""));
                        }
                        Message.show(dialog, title);
                    }
                    // The dialog is disposed even when it was not showing.
                    dialog.dispose();
                    // The reboot check runs only while the main frame is visible; if it returns
                    // true, closeAmp is called and the loop ends at once.
                    if ( dialog.controller.getMainFrame().isShowing() )
                    {
                        if ( dialog.controller.checkIfRebootRequired() ) 
                        {
                            dialog.controller.closeAmp();
                            break;
                        }
                    }
                }
                // After a completed load this break is reached too, because the runnable set
                // cancelled.
                if ( cancelled == true )
                    // exit as cancel initiated by user
                    break;
                Thread.sleep(2000);
            }
        }
        catch ( ExceptionAsmpRequestFailed e )
        {
            // Unlike the creation monitor, messages here are parented to the file dialog rather
            // than the progress dialog.
            if ( dialog.isShowing() )
            {
                dialog.focusComponent.requestFocus();
                String message = null;
                if (dialog.selectedOperation.equals(JDialogFileSelection.resources.getString(unscramble(""))))
                {
                    message = JDialogFileSelection.resources.getString(unscramble(""));
                }
                else
                {
                    message = JDialogFileSelection.resources.getString(unscramble(""));
                }
                Message.show(dialog, message+" "+e.getMessage());
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
        catch ( Exception e )
        {
            if ( dialog.isShowing() )
            {
                dialog.focusComponent.requestFocus();
                String title = JDialogFileSelection.resources.getString(unscramble(""));
                dialog.controller.showException( dialog, null, unscramble(""), title, e );
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
    }
    
    /**
     * Same cycling five-key XOR as the other helpers, with its own key table.
     */
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { 'm', '@', 'K', 'B', '\u0016' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
