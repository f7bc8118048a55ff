package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class SetValuesThread extends Thread
{
    private final Object[] oids;
    private final Object[] values;
    private final JDialogFileSelection dialog;
    
    SetValuesThread( JDialogFileSelection dialog, String name, Object[] oids, Object[] values )
    {
        super( name );
        this.dialog = dialog;
        this.oids = oids;
        this.values = values;
    }
    
    public void run()
    {
        try
        {
            AvrSnmpHelper.set(dialog.controller.getAsmpConnection(), oids, values);
            // Handle processing while file is being created
            ThreadCreateMonitor createMonitorThread = new ThreadCreateMonitor(dialog);
            createMonitorThread.start();
        }
        catch ( ExceptionAsmpRequestFailed e )
        {
            if ( dialog.isShowing())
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
        char[] cKeys = { '\u000b', '(', 'T', '<', 'Q' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
