/*
 * A named thread that shows an elapsed-time progress dialog for one appliance. The constructor
 * builds the dialog from resource strings formatted with the appliance name and
 * AmpController.progressMessageArgs. It also registers an AvrNmmInterface$3 listener that cancels
 * the dialog. run shows a wait cursor for 1.5 seconds and then shows the dialog. When
 * AmpControllerAvr.guardFlag is 0, a stop requested through stopThread or
 * stopThreadAndCloseProgress during that pause ends run early, and otherwise the Cancel button is
 * enabled first.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;

import java.awt.Cursor;
import java.text.MessageFormat;

class AvrNmmInterface$ThreadApplianceAvailable extends Thread
{

    AvrNmmInterface$ThreadApplianceAvailable(AvrNmmInterface nmmInterface, Object obj, String s)
    {
    	super(decodeText(""));
    	this.nmmInterface = nmmInterface;
        canceled = false;
        applianceKey = obj;
        applianceName = s;
        Object aobj[] = {
            applianceName
        };
        String s1 = MessageFormat.format(AvrNmmInterface.resourceManager.getString(decodeText("")), aobj);
        progressDialog = new JDialogElapsedTime(AvrNmmInterface._access$200(nmmInterface), AvrNmmInterface.resourceManager.getString(decodeText("")), s1);
        String s2 = MessageFormat.format(AvrNmmInterface.resourceManager.getString(decodeText("")), AmpController.progressMessageArgs);
        progressDialog.addMessage(decodeText(""), s2);
        progressDialog.pack();
        progressDialog.addListener(new AvrNmmInterface$3(this));
    }

    public void run()
    {
    	try
        {
        	// Predefined cursor 3 is Cursor.WAIT_CURSOR and 0 is Cursor.DEFAULT_CURSOR, so the
        	// wait cursor covers exactly the 1.5 second pause.
        	AvrNmmInterface._access$300(this.nmmInterface).setCursor(Cursor.getPredefinedCursor(3));
            Thread.sleep(1500L);
            AvrNmmInterface._access$400(this.nmmInterface).setCursor(Cursor.getPredefinedCursor(0));
        
        	if (AmpControllerAvr.guardFlag == 0) {
        		// stopRequested is checked only once, after the pause, so a stop that arrives
        		// later does not keep the dialog from being shown.
        		if (stopRequested)
                {
                    return;
                } else
                {
                    progressDialog.setEnableCancelButton(true);
                }
        	
        	}

            progressDialog.setVisible(true);
        }
        catch(Exception exception)
        {
        	// An interrupted sleep or any other failure restores the default cursor, and the
        	// dialog is not shown.
        	AvrNmmInterface._access$500(this.nmmInterface).setCursor(Cursor.getPredefinedCursor(0));
        }
    }

    JDialogElapsedTime getProgressDialog()
    {
        return progressDialog;
    }

    void stopThread()
    {
    	Trace.logInfo(decodeText(""), decodeText(""));
        stopRequested = true;
    }

    /**
     * Unlike stopThread, this also hides and disposes the dialog, but only when guardFlag is 0;
     * stopRequested is set in every case.
     */
    void stopThreadAndCloseProgress()
    {
    	Trace.logInfo(decodeText(""), decodeText(""));
    	if (AmpControllerAvr.guardFlag == 0) {
            if(progressDialog != null)
            {
                progressDialog.setVisible(false);
                progressDialog.dispose();
            }
    	}
        stopRequested = true;
    }

    boolean wasCanceled()
    {
        return canceled;
    }

    /**
     * Read by the AvrNmmInterface$3 listener, which disposes this dialog and removes applianceKey
     * from the map.
     */
    JDialogElapsedTime progressDialog;
    Object applianceKey;
    String applianceName;
    boolean canceled;
    boolean stopRequested;
    
    
    /**
     * XORs each char with one of five keys chosen by index mod 5, so index 7 uses the case 2 key;
     * applying it twice returns the input.
     */
    private static String decodeText(String s)
    {
    	char ac[] = s.toCharArray();
    	for(int i = 0; i < ac.length; i++)
    	{
    	    switch(i % 5)
    	    {
    	    case 0:
    	        ac[i] ^= 0x7d;
    	        break;

    	    case 1:
    	        ac[i] ^= 0x78;
    	        break;

    	    case 2:
    	        ac[i] ^= 0x31;
    	        break;

    	    case 3:
    	        ac[i] ^= 0x53;
    	        break;

    	    default:
    	        ac[i] ^= 0x21;
    	        break;
    	    }
    	}

    	return new String(ac);
    }

	private final AvrNmmInterface nmmInterface;

}
