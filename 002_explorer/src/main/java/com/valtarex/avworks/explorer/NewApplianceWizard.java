/*
 * Builds and shows the new-appliance wizard. A branded appliance name is formatted into the lead
 * and welcome texts, then a welcome page and a product-selection page are added, and the dialog is
 * packed, shown and disposed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

class NewApplianceWizard {

	
	static ResourceManager resources =
		ResourceManager.getManager( decode("") );

	
	/**
	 * Shows the new appliance wizard.
	 *
	 * @param owner the owner frame of the wizard dialog
	 * @throws ExceptionRequestFailed the wizard could not be shown
	 */
	public static void showWizard(Frame owner) throws ExceptionRequestFailed
	{
		String applianceName = null;
		String leadTxt       = null;

		// The branded name is the only element of cmdArgs, so every pattern below fills its
		// argument index 0 with it.
		applianceName = AVWorksBranding.getApplianceName( true );

		// This formatting runs outside the try, so a failure here propagates as-is instead of
		// being logged and wrapped.
		MessageFormat args = new MessageFormat(
				resources.getString(
						decode("") ) );

		Object[] cmdArgs = { applianceName };
		leadTxt = args.format( cmdArgs );
		
		// Any exception while building or showing the dialog is logged and rethrown as
		// ExceptionRequestFailed.
		try
		{
			// Welcome page texts
	        
	        String strTopTitle = MessageFormat.format( resources.getString(decode("")), cmdArgs );
	        String strWUHTitle = MessageFormat.format( resources.getString(decode("")), cmdArgs );

			JDialogWizard dlg = new JDialogWizard( owner );
		                                            
			dlg.addWelcomePage( 1, 
						  		2, 
						  		leadTxt, 
						  		strTopTitle,
						  		strWUHTitle,
	                            null );
	        
	        // The product-selection panel gets the same lead text and the same number 2 that was
	        // passed to the welcome page.
	        JPanelNewWizardProductSel productSelPanel =
	            new JPanelNewWizardProductSel( dlg, 2, leadTxt );
	        
	        dlg.addInteriorPage(
	                resources.getString( decode("") ),
	                resources.getString( decode("") ),
	                null,
	                productSelPanel );
	        
			dlg.pack();
	        dlg.setVisible( true );
	        // Dispose runs right after setVisible returns, releasing the dialog's window
	        // resources.
	        dlg.dispose();
		} 
		catch ( Exception e )
		{
			Trace.logError( 
				decode(""), 
				decode(""), 
				e);
			throw new ExceptionRequestFailed();
		}
		
	}

    /**
     * XORs each char with a mask picked by its index mod 5. For example, index 7 gives 7 % 5 = 2,
     * so mask 83. Applying it twice returns the input.
     */
    private static String decode(String input)
	{
        char chars[] = input.toCharArray();
        for(int i = 0, len = chars.length; i < len; i++)
        {
            char c1 = chars[i];
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 21;
                break;

            case 1:
                mask = 125;
                break;

            case 2:
                mask = 83;
                break;

            case 3:
                mask = 65;
                break;

            default:
                mask = 52;
                break;
            }
            c1 = (char)(c1 ^ mask);
            chars[i] = c1;
        }

        return new String(chars);
	}

}
