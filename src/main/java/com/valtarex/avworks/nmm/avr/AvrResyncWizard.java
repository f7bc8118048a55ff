/*
 * Builds and runs the appliance resync wizard, a JDialogWizard with welcome, warning, polling,
 * detected-changes, switch-configuration and completion pages. The ApplianceInfo and the
 * controller's ASMP connection are stored on the dialog under string keys so the page panels can
 * read them. Page titles and texts are localized strings formatted with the branded appliance,
 * server and cascade-switch names. The return value reports whether the dialog ended without being
 * cancelled, and any failure while building or showing it becomes an ExceptionRequestFailed.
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

public class AvrResyncWizard {
    public static final String CNAME = "AvrResyncWizard";
    
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	
    /**
     * Page identifiers passed to the page panels, and to the welcome page as its own ID and its
     * next-page ID.
     */
    public static final int WELCOME_PAGE					= 1;
    public static final int WARNING_PAGE					= 2;
    public static final int POLLING_APPLIANCE_PAGE		= 3;
    public static final int DETECTED_CHANGES_PAGE			= 4;
    public static final int ENTER_SWITCH_CONFIG_PAGE      = 5;
    public static final int FINISH_PAGE					= 6;
    public static final int FINISH_PAGE_UPDATE_DB_PAGE	= 7;
    
    /**
     * Key under which the dialog stores the ASMP connection for the page panels; the ApplianceInfo
     * is stored under the literal key ApplianceInfo.
     */
    public static final String ASMP_CONNECTION            = "ASMP_CONNECTION";
    
    /**
     * Displays and runs this wizard.
     * @param controller AmpController
     * @param info ApplianceInfo
     * @return True if wizard finished successfully.
     * @throws ExceptionRequestFailed 
     */
    public static boolean showWizard( AmpController controller, ApplianceInfo info) throws ExceptionRequestFailed {
		Trace.logInfo(CNAME, "showWizard");
		String applianceName = AVWorksBranding.getApplianceName(true);
		Object []substitutions1arg = { applianceName };
		String title = MessageFormat.format(res.getString("AvrResyncWizard_Resync_0_Wizard"), substitutions1arg);
		String serverName = AVWorksBranding.getServerName(true);
		Object []substitutions2args = { serverName, applianceName };
		// The same two names in the opposite order, for patterns that take the appliance name as
		// argument 0 and the server name as argument 1.
		Object []substitutions2argsReversed = { applianceName, serverName };
		
		try {
		    // Create the dialog
			JDialogWizard dialogWizard = new JDialogWizard(controller.getMainFrame());
			dialogWizard.putValue("ApplianceInfo", info);
			dialogWizard.putValue(ASMP_CONNECTION, controller.getAsmpConnection());

			// Add pages to the wizard

			// 1 welcome
			String welcomeText = MessageFormat.format(res.getString("AvrResyncWizard_Welcome_to_the_Resync"), substitutions1arg);
                        MessageFormat fmt = new MessageFormat(res.getString("AvrResyncWizard_This_wizard_resyncs"));
                        String message = fmt.format(substitutions1arg);
			
			// The welcome image is loaded relative to the JDialogWizard class and reused for the
			// completion page.
			ImageIcon logo = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));
			// The welcome page gets WELCOME_PAGE as its ID and WARNING_PAGE as the page that
			// follows it.
			dialogWizard.addWelcomePage(WELCOME_PAGE, WARNING_PAGE,
										title, welcomeText, message, logo);
										
			// 2 warning
			JPanelResyncWizardWarning warningPage = new JPanelResyncWizardWarning(dialogWizard, WARNING_PAGE, title);
			// Interior pages are added in the order shown, this title with a leading space, and
			// each panel also receives its own page ID.
			dialogWizard.addInteriorPage(" " + res.getString("AvrResyncWizard_Warning"),
							MessageFormat.format(res.getString("AvrResyncWizard_The_0_will_be_polled"), substitutions2argsReversed),
							 null, warningPage);
			
			// 3 polling device
			JPanelResyncWizardPollingAppliance pollingManagePage = new JPanelResyncWizardPollingAppliance(dialogWizard, POLLING_APPLIANCE_PAGE, title);
			dialogWizard.addInteriorPage(MessageFormat.format(res.getString("AvrResyncWizard_Polling_0_"),substitutions1arg),
						MessageFormat.format(res.getString("AvrResyncWizard_Polling_0_Information"), substitutions2args),
					 null, pollingManagePage);
			
			// 4 detected changes
			JPanelResyncWizardDetectedChanges detectedChangesPage = new JPanelResyncWizardDetectedChanges(dialogWizard, DETECTED_CHANGES_PAGE, title);
			dialogWizard.addInteriorPage(res.getString("AvrResyncWizard_Detected_Changes"),
							MessageFormat.format(res.getString("AvrResyncWizard_Detected_changes_in"), substitutions1arg),
							 null, detectedChangesPage);
			
			// 5 enter switch config information
			String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
                        Object []substitutions1switch = { cascadeSwitchName };
                        Object []substitutions2argsSwitchDevice = { cascadeSwitchName, applianceName };
			JPanelResyncWizardEnterSwitchConfig enterSwitchConfig = new JPanelResyncWizardEnterSwitchConfig(dialogWizard, ENTER_SWITCH_CONFIG_PAGE, title);
			dialogWizard.addInteriorPage(MessageFormat.format(res.getString("AvrResyncWizard_Enter_0_Information"), substitutions1switch),
			                MessageFormat.format(res.getString("AvrResyncWizard_Configure_0"), substitutions2argsSwitchDevice),
						 null, enterSwitchConfig);			
			
			
			// 6 finish
			dialogWizard.addCompletionPage(FINISH_PAGE, title, logo);


			Trace.logInfo(CNAME, "Showing DS Resync Appliance Wizard");

			// display the dialog
			dialogWizard.pack();
			// The result is read from isCanceled after setVisible returns and the dialog has been
			// disposed.
			dialogWizard.setVisible(true);
		
			Trace.logInfo(CNAME, "DS Resync Appliance Wizard Done");
			// Dispose the Wizard.
			dialogWizard.dispose();

			// True only when the wizard was finished, not cancelled.
			return(!dialogWizard.isCanceled());
		} catch (Exception e) {
			// Any exception, including a missing resource, is logged with its cause and replaced
			// by an ExceptionRequestFailed that carries neither message nor cause.
			Trace.logError(CNAME, "Unable to create Resync Wizard", e);
			throw new ExceptionRequestFailed();
		}
	}
    
    /**
     * Standalone launcher that applies the system look and feel, starts logging and the service
     * layer, runs the wizard with no controller or appliance info, and shuts the service down in
     * finally whatever the outcome.
     */
    public static void main(String []args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A look-and-feel failure is printed and the launch continues with the default look.
            e.printStackTrace();
        }
        Trace.startLogging(null);

        try {
        	AVWorksService.start();
            showWizard(null, null);
        } catch (Exception e) {
            Trace.logError(CNAME, "Unit Test Error");
        } finally {
        	AVWorksService.shutdown();
        }
    }
}
