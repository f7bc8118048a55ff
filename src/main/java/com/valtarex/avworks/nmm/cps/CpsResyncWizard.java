package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class CpsResyncWizard
{
    // the resource class
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Create and show the Resync Appliance wizard
     * 
     * <p>
     * @param ampController The AmpController for this call
     * @return true for success
     * @throws ExceptionRequestFailed
     */
    public static boolean showWizard(AmpController ampController) throws ExceptionRequestFailed
    {
        Trace.logInfo("CpsResyncWizard", "showWizard");

        String title = MessageFormat.format(resources.getString("CpsResyncWizard_Resync_0_Wizard"), new Object[] {AmpControllerCps.PRODUCT_NAME});
        String applianceName = AVWorksBranding.getApplianceName(true);
        String serverName = AVWorksBranding.getServerName(true);
        // Two argument orders are kept because some messages name the server first and others name
        // the appliance first.
        Object[] serverApp = new Object[] {serverName, applianceName};
        Object[] appServer = new Object[] {applianceName, serverName};
        
        try
        {
            // Create the wizard
            JDialogWizard wizard = new JDialogWizard(ampController.getMainFrame());
            wizard.putValue("AmpController", ampController);
            wizard.putValue("ApplianceInfo", ampController.getApplianceInfo());

            // Create the icon
            ImageIcon logo = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));      
            
            // Welcome panel
            String message = MessageFormat.format(resources.getString("CpsResyncWizard_Welcome_to_the_Resync"), new Object[] {AmpControllerCps.PRODUCT_NAME});
            String info1 = MessageFormat.format(resources.getString("CpsResyncWizard_This_wizard_resyncs"), new Object[] {AmpControllerCps.PRODUCT_NAME});
            // The page numbers passed to the pages must follow the order of the pages: welcome 1,
            // then 2 to 4, then completion 5.
            wizard.addWelcomePage(1, 2, title, message, info1, logo);

            // Warning panel
            JPanelResyncWizardWarning warning = new JPanelResyncWizardWarning(wizard, 2, title);
            String subtitle = " " + resources.getString("CpsResyncWizard_Warning");
            String instructions = MessageFormat.format(resources.getString("CpsResyncWizard_The_0_will_be_polled"), appServer);
            wizard.addInteriorPage(subtitle, instructions, null, warning);

            // Polling panel
            JPanelResyncWizardPollingAppliance polling = new JPanelResyncWizardPollingAppliance(wizard, 3, title);
            subtitle = MessageFormat.format(resources.getString("CpsResyncWizard_Polling_0_"), new Object[] {AmpControllerCps.PRODUCT_NAME});
            instructions = MessageFormat.format(resources.getString("CpsResyncWizard_Polling_0_Information"), serverApp);
            wizard.addInteriorPage(subtitle, instructions, null, polling);

            // Confirm panel
            JPanelResyncWizardDetectedChanges detectedChanges = new JPanelResyncWizardDetectedChanges(wizard, 4, title);
            subtitle = resources.getString("CpsResyncWizard_Detected_Changes");
            instructions = MessageFormat.format(resources.getString("CpsResyncWizard_Detected_changes_in"), new Object[] {AmpControllerCps.PRODUCT_NAME});
            wizard.addInteriorPage(subtitle, instructions, null, detectedChanges);

            // Completion panel
            wizard.addCompletionPage(5, title, logo);

            // Show the wizard
            Trace.logInfo("CpsResyncWizard", "Showing CPS Resync Appliance Wizard");
            wizard.pack();
            // The wizard is expected to be modal, so setVisible returns only after it closes, and
            // dispose then releases it.
            wizard.setVisible(true);

            // Resync Appliance wizard is done
            Trace.logInfo("CpsResyncWizard", "CPS Resync Appliance Wizard Done");
            wizard.dispose();
            
            // The method returns true only when the user finished the wizard, false when it was
            // cancelled.
            return !wizard.isCanceled();
        }
        catch(Exception e)
        {
            Trace.logError("CpsResyncWizard", "Unable to create Resync Wizard", e);
            // The original exception is logged but not attached, so callers see only a generic
            // failure.
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Set the values to be displayed on the finish page
     * @param wizard The wizard
     * @param finishHeading The finish heading value
     * @param finishExclamation The finish exclamation point value
     * @param finishStatus The finish status value
     * @param finishClose The finish close drawer value
     * @param finishButtons The finish buttons value
     */
    public static void setFinishPageValues(JDialogWizard wizard, Object finishHeading, Object finishExclamation, Object finishStatus, Object finishClose, Object finishButtons) 
    {
        // The panels read these keys from the wizard, so the key names here must match the ones
        // they use.
        wizard.putValue("FinishHeader", finishHeading);
        wizard.putValue("FinishExclamation", finishExclamation);
        wizard.putValue("FinishStatus", finishStatus);
        wizard.putValue("FinishClose", finishClose);
        wizard.putValue("FinishButtons", finishButtons);
    }
    
    /**
     * Unit Test
     * @param args
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // turn on tracing
        Trace.startLogging(null);
        
        try
        {
            // start up services
            AVWorksService.start();

            // create an NMM interface
            CpsNmmInterface nmmInterface = new CpsNmmInterface(Nmm.CPS_NMM, null);

            // get the appliance id
            ApplianceInfo[] appliances = AppliancesDb.getAllAppliances("where address='172.26.12.158'");
            if (appliances != null && appliances.length > 0)
            {
                // create an AmpControllerCps
                AmpControllerCps ampController = new AmpControllerCps(nmmInterface, appliances[0].getID(), null);
            
                // show the wizard
                CpsResyncWizard.showWizard(ampController);
            }
            else
            {
                throw new Exception("Unable to find requested appliance");
            }
        }
        catch(Exception e)
        {
            Trace.logError("CpsResyncWizard", "Unit Test Error");
        }
        finally
        {
            // shut down services
            AVWorksService.shutdown();
        }
    }
}
