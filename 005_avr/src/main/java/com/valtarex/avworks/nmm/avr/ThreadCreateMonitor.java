/*
 * Polls the dialog's create status every two seconds on its own thread and hands each reading to a
 * CreateMonitorUpdateRunnable on the Swing event thread. It waits until that runnable notifies
 * before the next pass. The package-visible fields are the state the two share, and the runnable
 * sets cancelled when the user cancels or the status ends the wait. Request failures and other
 * exceptions both report to the user and hide the progress dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class ThreadCreateMonitor extends Thread
{
    /**
     * -1 never equals a polled status, so the first reading always counts as a change.
     */
    int lastStatus = -1;    // 'unknown'
    int status;
    boolean cancelled = false;
    String reason;
    final JDialogFileSelection dialog;
    
    ThreadCreateMonitor( JDialogFileSelection dialog )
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
                status = dialog.getCreateStatus();
                // add a reason to go along with failure 
                if ( status == 4 )
                {
                    // Only a failure fetches a reason; other passes keep the previous value, null
                    // at first.
                    reason = dialog.getCreateReason();
                }
                CreateMonitorUpdateRunnable r = new CreateMonitorUpdateRunnable(this);
                // Locking r before invokeLater makes the runnable's own synchronized notify wait
                // until this thread is in wait, which releases the lock.
                synchronized (r)
                {
                    SwingUtilities.invokeLater( r );
                    r.wait();
                }
                // The runnable may have set cancelled on this pass, so the loop ends here without
                // sleeping.
                if ( cancelled == true ) 
                    // exit as cancel initiated by user
                    break;
                Thread.sleep(2000);
            }
        }
        catch ( ExceptionAsmpRequestFailed e )
        {
            if ( dialog.isShowing() )
            {
                dialog.focusComponent.requestFocus();
                String title = null;
                if (dialog.selectedOperation.equals(JDialogFileSelection.resources.getString(unscramble("")))) 
                { 
                    title = JDialogFileSelection.resources.getString(unscramble("")); 
                } 
                else 
                { 
                    title = JDialogFileSelection.resources.getString(unscramble(""));
                }                                
                Message.show(dialog.progressDialog,title+" "+e.getMessage());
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
                dialog.controller.showException( dialog.progressDialog, null, unscramble(""), title, e );
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
    }
    
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { '_', '2', '\\', '\u0017', '\u001b' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
