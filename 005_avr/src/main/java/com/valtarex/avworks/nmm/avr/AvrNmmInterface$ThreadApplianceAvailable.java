/*
 * Runs a background thread that shows a progress dialog while an appliance is checked, and lets
 * the user cancel that wait. The constructor builds the dialog from resource patterns filled with
 * the appliance name and AmpController.clientInfo, and registers a listener for it. run() shows
 * the wait cursor, pauses 1.5 seconds, restores the cursor, then shows the dialog. The listener
 * records a cancel and removes this thread's key from AvrNmmInterface.threadTable. Callers use
 * stopThread or stopThreadAndCloseProgress to set stopRequested, which run() reads only once,
 * after the pause.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

class AvrNmmInterface$ThreadApplianceAvailable extends Thread
{
    JDialogElapsedTime progressDialog;
    /**
     * Identifies this thread's entry in AvrNmmInterface.threadTable; the cancel listener removes
     * that entry.
     */
    Object key;
    String applianceName;
    /**
     * Set by either stop method; run() checks it only when AmpControllerAvr.skipChecks is false.
     */
    boolean stopRequested;
    /**
     * Becomes true only inside the dialog listener, and is reported by wasCanceled().
     */
    boolean canceled = false;
    private final AvrNmmInterface nmmInterface;

    AvrNmmInterface$ThreadApplianceAvailable(AvrNmmInterface nmmInterface, final Object key, String args)
    {
        super(unscrambleString(""));
        this.nmmInterface = nmmInterface;
        
        this.key = key;
        applianceName = args;
        String msg = null;

        Object[] messageArgs = { applianceName };

        // The appliance name fills argument {0} of the resource pattern.
        msg = MessageFormat.format(AvrNmmInterface.resourceManager.getString(unscrambleString("")), messageArgs);

        progressDialog = new JDialogElapsedTime(AvrNmmInterface.getDialogParent(nmmInterface), AvrNmmInterface.resourceManager.getString(unscrambleString("")), msg);

        String clientMessage = MessageFormat.format(AvrNmmInterface.resourceManager.getString(unscrambleString("")), AmpController.clientInfo);
        progressDialog.addMessage(unscrambleString(""), clientMessage);
        // Packing after addMessage sizes the dialog to include the client message.
        progressDialog.pack();

        progressDialog.addListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                progressDialog.dispose();
                AvrNmmInterface.threadTable.remove(AvrNmmInterface$ThreadApplianceAvailable.this.key);
                // The flag is set after the dialog is disposed and the table entry is removed.
                canceled = true;
            }
        });

    }


    public void run()
    {
        try
        {
            AvrNmmInterface.getBusyCursorComponent(nmmInterface).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // wait briefly before showing the cancel dialog
            Thread.sleep(1500L);

            AvrNmmInterface.getReadyCursorComponent(nmmInterface).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // When skipChecks is true, a stop request is not checked and the cancel button is left
            // as it is, so the dialog is still shown.
            if (!AmpControllerAvr.skipChecks)
            {

                if (stopRequested) return;

                progressDialog.setEnableCancelButton(true);
            }

            progressDialog.setVisible(true);
        }
        catch (Exception e)
        {
            AvrNmmInterface.getErrorCursorComponent(nmmInterface).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    JDialogElapsedTime getProgressDialog()
    {
        return progressDialog;
    }

    void stopThread()
    {
        Trace.logInfo(unscrambleString(""), unscrambleString(""));

        this.stopRequested = true;
    }

    void stopThreadAndCloseProgress()
    {
        Trace.logInfo(unscrambleString(""), unscrambleString(""));

        // With skipChecks true the dialog stays open; stopRequested is set either way.
        if (!AmpControllerAvr.skipChecks)
        {
            if (progressDialog != null)
            {
                progressDialog.setVisible(false);

                progressDialog.dispose();
            }
        }

        this.stopRequested = true;
    }

    boolean wasCanceled()
    {
        return canceled;
    }

	/**
	 * XORs each character with one of five fixed values chosen by its index mod 5, so indices 0
	 * and 5 both use 0x45; applying it twice returns the input.
	 */
	private static String unscrambleString(String scrambled) {
		
		char chars[] = scrambled.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (i%5==0?0x45:
				i%5==1?0x42:
				i%5==2?0x19:
				i%5==3?0x22:0x5);
		}
		return new String(chars);		
	}	
}
