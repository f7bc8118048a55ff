package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class RunnableLoadingMonitorUpdate implements Runnable
{
    private final ThreadLoadingMonitor monitor;
    
    RunnableLoadingMonitorUpdate( ThreadLoadingMonitor monitor )
    {
        this.monitor = monitor;
    }

    public void run()
    {
        try
        {
            if ( monitor.dialog.progressDialog.checkCancelButton() == true )
            {
                if ( monitor.dialog.isShowing() )
                {
                    monitor.dialog.focusComponent.requestFocus();
                    Message.show(monitor.dialog.progressDialog, JDialogFileSelection.resources.getString(unscramble("")));
                }
                monitor.dialog.progressDialog.reEnableParent();
                monitor.dialog.progressDialog.setVisible(false);
                // exit as cancel initiated by user
                monitor.cancelled = true;
            }
            else
            {
                switch( monitor.status )
                {
                    case 2  : // in progress, update the status message on change
                            if ( monitor.status != monitor.lastStatus )
                            {
                                monitor.dialog.progressDialog.setStatusMessage( monitor.dialog.getFileStatusMessage() );
                                monitor.dialog.progressDialog.pack();
                            }
                            break;

                    case 3  : // complete
                            monitor.cancelled = true;
                            monitor.dialog.progressDialog.setValue(monitor.dialog.progressDialog.getUpperLimit());
                            monitor.dialog.progressDialog.reEnableParent();
                            monitor.dialog.progressDialog.setVisible(false);
                            monitor.dialog.controller.invalidateUsersSettingsPanel();
                            break;

                    case 4  : // failed, show the reason and stop monitoring
                            monitor.cancelled = true;
                            if ( monitor.dialog.isShowing() )
                            {
                                monitor.dialog.focusComponent.requestFocus();
                                Object[] args = { AVWorksBranding.getApplianceName(true) };
                                String title = MessageFormat.format( JDialogFileSelection.resources.getString(unscramble("")), args );
                                title += " " + monitor.reason;
                                Message.show(monitor.dialog.progressDialog, title);
                            }
                            monitor.dialog.progressDialog.reEnableParent();
                            monitor.dialog.progressDialog.setVisible(false);
                            break;
                            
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

        synchronized (this)
        {
            notify();
        }
    }
    
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { 'h', '3', 'K', '.', '\u000f' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
