/*
 * Applies one polled create status from ThreadCreateMonitor to the progress dialog. It runs on the
 * Swing event thread after the monitor queues it with invokeLater. A pressed cancel button takes
 * priority over any status. Otherwise status 2 refreshes the message, 3 hands off to a new
 * ThreadRetrieveFile, and 4 or any other value reports the problem. Every path except status 2
 * sets cancelled to end the monitor's loop, and the closing notify wakes the monitor thread
 * blocked in wait on this object.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class CreateMonitorUpdateRunnable implements Runnable
{
    /**
     * Shared with the polling thread: status and reason are read here, while lastStatus and
     * cancelled are written here for its next pass.
     */
    private final ThreadCreateMonitor monitor;
    
    CreateMonitorUpdateRunnable( ThreadCreateMonitor monitor )
    {
        this.monitor = monitor;
    }
    
    public void run()
    {
        try
        {
            if ( monitor.dialog.progressDialog.checkCancelButton() == true )
            {
                monitor.dialog.focusComponent.requestFocus();
                monitor.dialog.progressDialog.reEnableParent();
                monitor.dialog.progressDialog.setVisible(false);
                // exit in cancel mode
                monitor.cancelled = true;
            }
            else
            {
                switch( monitor.status )
                {
                    case 2  : // in progress, update the status message on change
                            // lastStatus starts at -1, so the first 2 always refreshes the
                            // message; a run of 2, 2, 2 repacks the dialog only once.
                            if ( monitor.status != monitor.lastStatus )
                            {
                                monitor.dialog.progressDialog.setStatusMessage( monitor.dialog.getFileStatusMessage() );
                                monitor.dialog.progressDialog.pack();
                            }
                            break;

                    case 3  : // complete, start retrieving the file
                            // Success also stops the monitor loop; the retrieve thread then owns
                            // the dialog and hides it when done.
                            monitor.cancelled = true;
                            monitor.dialog.progressDialog.setValue(1);
                            monitor.dialog.progressDialog.setStatusMessage(monitor.dialog.getFileTransferMessage());
                            monitor.dialog.progressDialog.pack();
                            ThreadRetrieveFile t = new ThreadRetrieveFile( monitor.dialog );
                            t.start();
                            break;

                    case 4  : // failed, show the reason and stop monitoring
                            monitor.cancelled = true;
                            if ( monitor.dialog.isShowing() )
                            {
                                monitor.dialog.focusComponent.requestFocus();
                                String title = JDialogFileSelection.resources.getString(unscramble(""));
                                Message.show(monitor.dialog.progressDialog, title+monitor.reason);
                            }
                            monitor.dialog.progressDialog.reEnableParent();
                            monitor.dialog.progressDialog.setVisible(false);
                            break;
                            
                    // Any status other than 2, 3 or 4 ends monitoring with a generic message.
                    default : // problem, stop monitoring
                            monitor.cancelled = true;
                            if ( monitor.dialog.isShowing() )
                            {
                                monitor.dialog.focusComponent.requestFocus();
                                Message.show(monitor.dialog.progressDialog, JDialogFileSelection.resources.getString(unscramble("")));
                            }
                            monitor.dialog.progressDialog.reEnableParent();
                            monitor.dialog.progressDialog.setVisible(false);
                }
                monitor.lastStatus = monitor.status;
            }
        }
        catch( Exception e )
        {
            monitor.cancelled = true;
            if ( monitor.dialog.isShowing() )
            {
                monitor.dialog.focusComponent.requestFocus();
                String title = JDialogFileSelection.resources.getString(unscramble(""));
                monitor.dialog.controller.showException( monitor.dialog, null, unscramble(""), title, e );
            }
            monitor.dialog.progressDialog.reEnableParent();
            monitor.dialog.progressDialog.setVisible(false);
        }

        // The monitor thread holds this lock from invokeLater until it enters wait, so this notify
        // follows the wait; it is reached after the cancel branch, the switch or the catch.
        synchronized (this)
        {
            notify();
        }
    }
    
    /**
     * Returns a string of the same length, each character XORed with a five-entry key picked by
     * index modulo 5, so index 5 reuses the first key.
     */
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { '.', '\\', 4, '\t', '\u0012' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
