package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class WriteThread extends Thread
{
    private final JDialogFileSelection dialog;
    
    WriteThread( JDialogFileSelection dialog )
    {
        super( unscramble("") );
        this.dialog = dialog;
    }
    
    public void run()
    {
        
        try
        {
            boolean isWriteFileSuccess = dialog.writeFile(dialog.selectedFile);
            if(isWriteFileSuccess) 
            {
                // The cancel button is disabled while the file is loaded
                dialog.progressDialog.setEnableCancelButton(false);
                
                dialog.loadFile(dialog.selectedFile);
            }
            else {
                dialog.progressDialog.reEnableParent();
                dialog.progressDialog.setVisible(false);
            }
        }
        catch( Exception e )
        {
            if ( dialog.isShowing() )
            { 
                dialog.focusComponent.requestFocus();
                String messageString = null;
                if (dialog.selectedOperation.equals(JDialogFileSelection.resources.getString(unscramble("")))) 
                { 
                    messageString = JDialogFileSelection.resources.getString(unscramble("")); 
                } 
                else 
                { 
                    messageString = JDialogFileSelection.resources.getString(unscramble(""));
                }                
                String message = MessageFormat.format(messageString, e.getMessage());
                Message.show(dialog.progressDialog,message);
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
    }
    
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { '?', '\u0001', 'v', '\u001b', 'P' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
