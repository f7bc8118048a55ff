/*
 * Shows the wizard for setting up a new appliance. It takes the branded appliance name and puts it
 * into the title and the welcome-page texts with MessageFormat. It then adds a welcome page and a
 * product-selection page, shows the dialog and disposes of it. Any failure while building or
 * showing the wizard is logged and reported to the caller as ExceptionRequestFailed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

class NewApplianceWizard
{
	/* Resource manager for user interface strings. */
  static ResourceManager resources =
  ResourceManager.getManager(decodeString(""));
	
	public static void showWizard(Frame frame)
		throws ExceptionRequestFailed
	{
    // The name lookup and title formatting sit outside the try block, so their exceptions reach
    // the caller unwrapped.
    String name = AVWorksBranding.getApplianceName(true);
    String title = MessageFormat.format(resources.getString(decodeString("")), new Object[] { name });
    try
    {
    	JDialogWizard wizard = new JDialogWizard(frame);
      wizard.addWelcomePage(1, 2,
      		title, 
      		MessageFormat.format(resources.getString(decodeString("")), new Object[] { name }),
      		MessageFormat.format(resources.getString(decodeString("")), new Object[] { name }),
      		null);
      // The product-selection panel gets the wizard, the same title and the value 2 that is also
      // passed to the welcome page.
      JPanelNewWizardProductSel panel = new JPanelNewWizardProductSel(wizard, 2, title);
      wizard.addInteriorPage(resources.getString(decodeString("")), resources.getString(decodeString("")), null, panel);
      wizard.pack();
      wizard.setVisible(true);
      // Reached only if showing the wizard returns without throwing; after a failure the dialog is
      // not disposed here.
      wizard.dispose();
    }
    catch(Exception e)
    {
    	Trace.logError(decodeString(""), decodeString(""), e);
      // The new exception carries no cause; the original is kept only in the log entry above.
      throw new ExceptionRequestFailed();
    }
	}

	/* Restores a masked string literal. */
	private static String decodeString(String s)
	{
    // XORs each character with the cycle 79, 67, 50, 36, 87 chosen by index mod 5; index 6 gives 6
    // % 5 = 1, so key 67.
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++)
    {
      char c = chars[index];
      int key;
      switch (index % 5)
      {
        case 0:
          key = 79;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 87;
          break;
      }
      chars[index] = (char) (c ^ key);
    }
    return new String(chars);
	}
}
