/*
 * Fetches the created file's path through the controller's connection and reads that file into the
 * dialog, on its own thread started once creation reaches status 3. A one-OID request through
 * AvrSnmpHelper.getValues returns the absolute filename, which is logged and passed to
 * dialog.readFile before the progress dialog is hidden. A request failure appends the error text
 * to a message chosen by operation, while any other exception formats the error into the chosen
 * message pattern.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ThreadRetrieveFile extends Thread
{
    private final JDialogFileSelection dialog;
    
    ThreadRetrieveFile( JDialogFileSelection dialog )
    {
        super( unscramble("") );
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            // One OID, so element 0 of the result holds the path.
            Object[] oids = { unscramble("") };
            String absoluteFilename = AvrSnmpHelper.getValues(dialog.controller.getAsmpConnection(), oids)[0].getString();
            Trace.logInfo( unscramble(""),
                           unscramble("") + absoluteFilename );
            // Reading finishes before the progress dialog is hidden, so it stays up for the whole
            // read.
            dialog.readFile( absoluteFilename );
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
        catch ( ExceptionAsmpRequestFailed e )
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
                String message = messageString+" "+e.getMessage();
                Message.show(dialog.progressDialog,message);
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
        catch ( Exception e )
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
                // The resource text is a MessageFormat pattern; the exception message is
                // substituted for any {0} placeholder.
                String message = MessageFormat.format(messageString, e.getMessage());
                Message.show(dialog.progressDialog,message);
            }
            dialog.progressDialog.reEnableParent();
            dialog.progressDialog.setVisible(false);
        }
    }
    
    /**
     * XORs each character with a key chosen by index modulo 5; output length always equals input
     * length.
     */
    private static String unscramble( String s ) {
        char[] cArray = s.toCharArray();
        char[] cKeys = { 'd', 'C', 'A', 'o', 'z' };
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] ^= cKeys[i % 5];
        }
        return new String(cArray);
    }
}
