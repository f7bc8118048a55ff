/*
 * Builds and shows a six-page resync wizard for an appliance, then disposes it. Page texts come
 * from this class's ResourceManager and are filled with the branded appliance, server and cascade
 * switch names. The appliance info and the controller's connection are stored as wizard values
 * under keys, where the page panels can read them. Each page panel receives the wizard, its page
 * index (2 to 5) and the shared title, and the completion page is index 6. Any failure while the
 * wizard is built or shown is logged and turned into ExceptionRequestFailed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AvrResyncWizard
{
    /**
     * Created once, when the class is initialised, and shared by every showWizard call.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(unscrambleString(""));
    /**
     * Filled on first use by lookupClass and reused for later logo lookups.
     */
    static Class cachedClass;

    /**
     * Show the resync wizard.
     * 
     * @param controller
     * 
     * @param applianceInfo
     * 
     * @return true once the wizard has been closed
     * @throws ExceptionRequestFailed
     *             if the wizard could not be run
     */
    public static boolean showWizard(AmpController controller, ApplianceInfo applianceInfo) throws ExceptionRequestFailed
    {
        Trace.logInfo(unscrambleString(""), unscrambleString(""));

        String title = null;

        String applianceName = AVWorksBranding.getApplianceName(true);

        Object[] args = { applianceName };

        title = MessageFormat.format(resourceManager.getString(unscrambleString("")), args);

        String serverName = AVWorksBranding.getServerName(true);
        // The two arrays hold the same names in opposite order, because the polling and warning
        // patterns expect the server and appliance at different argument positions.
        Object[] pollArgs = { serverName, applianceName };
        Object[] resyncArgs = { applianceName, serverName };

        try
        {
            // The controller supplies the parent frame.
            JDialogWizard wizard = new JDialogWizard(controller.getMainFrame());

            // Stored under a key so that the page panels can read the appliance info during the
            // run.
            wizard.putValue(unscrambleString(""), applianceInfo);

            wizard.putValue(unscrambleString(""), controller.getAsmpConnection());

            // The logo is loaded as a resource relative to the cached class.
            ImageIcon logo = new ImageIcon((cachedClass == null ? (cachedClass = lookupClass(unscrambleString(""))) : cachedClass).getResource(unscrambleString("")));

            wizard.addWelcomePage(1, 2, title, MessageFormat.format(resourceManager.getString(unscrambleString("")), args), MessageFormat.format(resourceManager.getString(unscrambleString("")), args), logo);

            JPanelResyncWizardWarning jpanelWarning = new JPanelResyncWizardWarning(wizard, 2, title);

            // The warning header is the resource text preceded by a single space.
            String warningPageHeader = " " + resourceManager.getString(unscrambleString(""));
            wizard.addInteriorPage(warningPageHeader, MessageFormat.format(resourceManager.getString(unscrambleString("")), resyncArgs), null, jpanelWarning);

            JPanelResyncWizardPollingAppliance jpanelPoll = new JPanelResyncWizardPollingAppliance(wizard, 3, title);
            wizard.addInteriorPage(MessageFormat.format(resourceManager.getString(unscrambleString("")), applianceName), MessageFormat.format(resourceManager.getString(unscrambleString("")), pollArgs), null, jpanelPoll);

            JPanelResyncWizardDetectedChanges jpanelProcess = new JPanelResyncWizardDetectedChanges(wizard, 4, title);
            wizard.addInteriorPage(resourceManager.getString(unscrambleString("")), MessageFormat.format(resourceManager.getString(unscrambleString("")), applianceName), null, jpanelProcess);

            String switchName = AVWorksBranding.getCascadeSwitchName(true);
            Object[] switchPageArgs = { switchName };
            Object[] switchPageTextArgs = { switchName, applianceName };
            JPanelResyncWizardEnterSwitchConfig jpanelSwitches = new JPanelResyncWizardEnterSwitchConfig(wizard, 5, title);
            wizard.addInteriorPage(MessageFormat.format(resourceManager.getString(unscrambleString("")), switchPageArgs), MessageFormat.format(resourceManager.getString(unscrambleString("")), switchPageTextArgs), null, jpanelSwitches);

            wizard.addCompletionPage(6, title, logo);

            Trace.logInfo(unscrambleString(""), unscrambleString(""));

            wizard.pack();

            // The Trace entries before and after this call mark the span in which the wizard is
            // shown; dispose runs once setVisible returns.
            wizard.setVisible(true);

            Trace.logInfo(unscrambleString(""), unscrambleString(""));

            wizard.dispose();
        }
        catch (Exception e)
        {
            // The original exception goes only to the log; the thrown ExceptionRequestFailed
            // carries no cause.
            Trace.logError(unscrambleString(""), unscrambleString(""), e);
            throw new ExceptionRequestFailed();
        }

        // Reached only when no exception occurred, so the result is always true.
        return true;
    }

    /**
     * Runs the wizard on its own: it sets the system look and feel, starts logging and the
     * service, shows the wizard with no controller or appliance, and always shuts the service
     * down.
     */
    public static void main(String[] args)
    {
        // Set the look and feel
        try
        {
            // A look-and-feel failure is only printed, and startup goes on.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Trace.startLogging(null);

        try
        {
            AVWorksService.start();

            AvrResyncWizard.showWizard(null, null);

        }
        catch (Exception e)
        {
            Trace.logError(unscrambleString(""), unscrambleString(""));
        }
        finally
        {
            // Runs on success and on failure alike, so the service started above is always shut
            // down.
            AVWorksService.shutdown();
        }

    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class lookupClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // initCause keeps the ClassNotFoundException as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

	/**
	 * Same per-position XOR as the other classes, with five different constants cycling by index
	 * mod 5.
	 */
	private static String unscrambleString(String scrambled) {
		
		char chars[] = scrambled.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (i%5==0?0x53:
				i%5==1?0x72:
				i%5==2?0x37:
				i%5==3?0xB:0x2);
		}
		return new String(chars);		
	}	
}
