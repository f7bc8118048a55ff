/*
 * Looks up product info for an appliance ID, then builds a JDialogWizard with eleven interior
 * pages and one completion page. Each page panel gets the wizard, its own page number and a shared
 * title. The wizard opens at page number 2 and is disposed once setVisible returns. The static
 * backPressed flag is reset before each run and read afterwards, so whatever calls setBackPressed
 * in between decides the result. Any failure while building or showing the wizard is logged and
 * rethrown as ExceptionRequestFailed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class AvrAddApplianceWizard {
    /**
     * Shared lookup for every page title and description, and for the wizard title pattern.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    /**
     * Static, so it holds only the outcome of the most recent wizard run.
     */
    private static boolean backPressed = false;
    /**
     * Class used to find the completion page icon; loadClass fills it on first use and later runs
     * reuse it.
     */
    static Class imageClass;


    public static boolean showWizard(Frame parent, int applianceID) throws ExceptionRequestFailed {
	Trace.logInfo(decodeString(""), decodeString(""));

	// Formatted once with the branded appliance name, then passed to every page panel and to the
	// completion page.
	String wizTitle = MessageFormat.format(resourceManager.getString(decodeString("")),
		new Object[] { AVWorksBranding.getApplianceName(true) });
	// Reset before the wizard opens so a value left by an earlier run cannot become this run's
	// result.
	backPressed = false;
	try {
	    Trace.logInfo(decodeString(""), decodeString(""));

	    // If the lookup throws, or returns null so getName fails, the catch below turns the
	    // failure into ExceptionRequestFailed.
	    ProductInfo productInfo = ProductsDb.getProductInfo(applianceID);

	    String applianceName = productInfo.getName();
	    Trace.logInfo(decodeString(""), decodeString("") + applianceName);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final JDialogWizard wizard = new JDialogWizard(parent);

	    // The name is stored on the wizard as a one-element Object array, and the product info as
	    // the object itself.
	    wizard.putValue(decodeString(""), new Object[] { applianceName });
	    wizard.putValue(decodeString(""), productInfo);

	    // make all the interior pages
	    Trace.logInfo(decodeString(""), decodeString(""));
	    // Page numbers are given in the order 2, 3, 8, 4, 5, 6, 7, 9, 11, 10, 12, so they do not
	    // follow insertion order; showPage below picks number 2 to start.
	    final int AVWORKS_WIZARD_PAGE_LEFT = 2;
	    JPanelAddWizardIsConfigured isConfiguredPanel = new JPanelAddWizardIsConfigured(wizard, AVWORKS_WIZARD_PAGE_LEFT, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, isConfiguredPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_ENTER_NEW = 3;
	    JPanelAddWizardEnterNewConfig enterNewConfigPanel = new JPanelAddWizardEnterNewConfig(wizard, AVWORKS_WIZARD_PAGE_ENTER_NEW, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, enterNewConfigPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_ENTER_EXISTING = 8;
	    JPanelAddWizardEnterExistingConfig enterExistingConfigPanel = new JPanelAddWizardEnterExistingConfig(wizard, AVWORKS_WIZARD_PAGE_ENTER_EXISTING, wizTitle);

	    // This formatted title gets a trailing space appended, as do the titles of several later
	    // pages; the other titles are plain resource strings.
	    wizard.addInteriorPage(
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}) + " ",
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, enterExistingConfigPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_LOCATE_NEW = 4;
	    JPanelAddWizardLocateNew locateNewPanel = new JPanelAddWizardLocateNew(wizard, AVWORKS_WIZARD_PAGE_LOCATE_NEW, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, locateNewPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_NEW_FOUND = 5;
	    JPanelAddWizardNewFound newFoundPanel = new JPanelAddWizardNewFound(wizard, AVWORKS_WIZARD_PAGE_NEW_FOUND, wizTitle);
	    wizard.addInteriorPage(
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}) + " ",
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, newFoundPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_CONFIGURING_NEW = 6;
	    JPanelAddWizardConfiguringNew configuringNewPanel = new JPanelAddWizardConfiguringNew(wizard, AVWORKS_WIZARD_PAGE_CONFIGURING_NEW, wizTitle);
	    wizard.addInteriorPage(
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}) + " ",
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, configuringNewPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_NEW_CONFIG_OK = 7;
	    JPanelAddWizardNewConfigOk newConfigOkPanel = new JPanelAddWizardNewConfigOk(wizard, AVWORKS_WIZARD_PAGE_NEW_CONFIG_OK, wizTitle);
	    wizard.addInteriorPage(
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}) + " ",
		    resourceManager.getString(decodeString("")),
		    null, newConfigOkPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_LOCATE_EXISTING = 9;
	    JPanelAddWizardLocateExisting locateExistingPanel = new JPanelAddWizardLocateExisting(wizard, AVWORKS_WIZARD_PAGE_LOCATE_EXISTING, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),

		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] {applianceName}),
		    null, locateExistingPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    int AVWORKS_WIZARD_PAGE_EXISTING_FOUND = 11;
	    JPanelAddWizardExistingFound existingFoundPanel = new JPanelAddWizardExistingFound(wizard, AVWORKS_WIZARD_PAGE_EXISTING_FOUND, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),

			    MessageFormat.format(resourceManager.getString(decodeString("")),
				    new Object[] {applianceName}),
			    null, existingFoundPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_EXISTING_NOT_FOUND = 10;
	    JPanelAddWizardExistingNotFound existingNotFoundPanel = new JPanelAddWizardExistingNotFound(wizard, AVWORKS_WIZARD_PAGE_EXISTING_NOT_FOUND, wizTitle);
	    wizard.addInteriorPage(resourceManager.getString(decodeString("")),
		    MessageFormat.format(
			    resourceManager.getString(decodeString("")),
			    new Object[] { applianceName }),
		    null, existingNotFoundPanel);

	    // The switch page's title uses the branded cascade switch name, and its description gets
	    // the switch name and then the appliance name, in that argument order.
	    final String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AVWORKS_WIZARD_PAGE_ENTER_SWITCH_CONFIG = 12;
	    JPanelAddWizardEnterSwitchConfig enterSwitchConfigPanel = new JPanelAddWizardEnterSwitchConfig(wizard, AVWORKS_WIZARD_PAGE_ENTER_SWITCH_CONFIG, wizTitle);
	    wizard.addInteriorPage(
		    MessageFormat.format(resourceManager.getString(decodeString("")),
			    new Object[] { cascadeSwitchName }),
	    MessageFormat
		    .format(
			    resourceManager.getString(decodeString("")),
			    new Object[] { cascadeSwitchName, applianceName }),
		    null, enterSwitchConfigPanel);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    final int AMPTRACKER_WIZARD_PAGE_COMPLETE = 13;
	    // getResource looks up the image relative to the cached class. If loadClass fails it
	    // throws NoClassDefFoundError, which is an Error, so it escapes the catch of Exception
	    // below.
	    wizard.addCompletionPage(AMPTRACKER_WIZARD_PAGE_COMPLETE, wizTitle, new ImageIcon((imageClass == null ? (imageClass = loadClass(decodeString(""))) : imageClass).getResource(decodeString(""))));

	    Trace.logInfo(decodeString(""), decodeString(""));

	    // Packs the dialog, selects the start page and shows it; when setVisible returns, the
	    // dialog is disposed and backPressed is read as the result.
	    wizard.pack();
	    wizard.showPage(AVWORKS_WIZARD_PAGE_LEFT);
	    wizard.setVisible(true);

	    Trace.logInfo(decodeString(""), decodeString(""));
	    wizard.dispose();

	    // A back press is logged only while skipChecks is false; the value returned is the same
	    // either way.
	    if (!AmpControllerAvr.skipChecks && backPressed) {
		    Trace.logInfo(decodeString(""), decodeString(""));
	    	}
	    return backPressed;
	} catch (Exception e) {
	    Trace.logError(decodeString(""), decodeString(""), e);
	    throw new ExceptionRequestFailed();
	}
    }

    /**
     * Standalone launch: sets the system look and feel, starts logging and the service, shows the
     * wizard for product 1 on a new JFrame, shuts the service down, then exits.
     */
    public static void main(String[] args) {
	try {
	    // A look-and-feel failure is only printed, and the wizard still runs with the default
	    // look.
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (Exception e) {
	    e.printStackTrace();
	}

	Trace.startLogging(null);

	// Start and wizard failures are logged without their exception, and the outcome is not
	// reported.
	try {
	    AVWorksService.start();
	    showWizard(new JFrame(), 1);
	} catch (Exception e2) {
	    Trace.logError(decodeString(""), decodeString(""));
	} finally {
	    // Runs even when the service start or the wizard fails, so the service is always shut down
	    // before exit.
	    AVWorksService.shutdown();
	}

	System.exit(0);
    }
    /**
     * to indicate that a back button has been pressed; otherwise, the finish
     * button was pressed
     */
    public static void setBackPressed(boolean b) {
	backPressed = b;
    }


    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
     * original as its cause.
     */
    static Class loadClass(String cc) {
  try {
    return Class.forName(cc);
  }
  catch (ClassNotFoundException cNFEx) {
    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cNFEx);
  }
}

    /**
     * Works like the table model's decoder but cycles the keys 72, 87, 57, 14, 48; for example
     * indices 3 and 8 both use 14. Applying the same XOR twice restores each char, so the function
     * undoes itself.
     */
    private static String decodeString(String xcode) {   
  char[] array = xcode.toCharArray();
  for(int i=0; i<array.length; i++)
  {
    char c = array[i];
    int mod = i%5;
    int keyc = 48;
    switch(mod)
    {
      case 0:
        keyc = 72;
        break;
      case 1:
        keyc = 87;
        break;
      case 2:
        keyc = 57;
        break;
      case 3:
        keyc = 14;
        break;
      default:
        keyc = 48;
        break;
    }
    array[i] = (char)(c ^ keyc);
  }
  return new String(array);
  }
}
