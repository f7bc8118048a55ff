package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The <code>JPanelResyncWizardPollingAppliance</code> class is an implementation of the InterfaceWizardPanel
 * interface and is part of the ResyncWizard.
 * 
 */
public class JPanelResyncWizardPollingAppliance extends JPanel implements InterfaceWizardPanel
{
    /**
     * This panel's name.
     */
    public static final String CNAME = "JPanelResyncWizardPollingAppliance";

    /**
     * The resource manager in the ResourceManager package for non-standard strings.
     */
    static ResourceManager res = ResourceManager
        .getManager("com.valtarex.avworks.nmm.aggregator.Res");

    /**
     * Reference to the wizard that this panel is being run in.
     */
    private JDialogWizard m_dialogWizard = null;

    /**
     * The ID of this page in the Wizard.
     */
    private int m_nID = -1;

    /**
     * The title of this panel as it appears to the user.
     */
    private String m_szTitle = "";

    /**
     * The label for the page information.
     */
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    JProgressBar jProgressBar1 = new JProgressBar();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Creates a new <code>JPanelResyncWizardPollingAppliance</code> object.
     * 
     * @param dialogWizard The reference to the wizard that this panel is being run in.
     * @param nID The ID of this panel that is used by the wizard to determine navigation.
     * @param szTitle The title of the panel.
     * @throws ExceptionConstructorFailed If the panel cannot be initialized correctly.
     */
    public JPanelResyncWizardPollingAppliance(JDialogWizard dialogWizard, int nID,
            String szTitle) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Trace.logError("Wizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        onInit();

        // The dialog is packed after the components are added so it is sized to fit this panel.
        m_dialogWizard.pack();
    }

    /**
     * Constructs the components and adds them to the panel.
     * 
     * @throws Exception Thrown if the panel cannot be initialized and added to the dialog.
     */
    void jbInit() throws Exception
    {
        jWrappingLabel1 
                .setText(res.getString("JPanelResyncWizardPollingAppliance_Polling_information")); 
        setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("JPanelResyncWizardPollingAppliance_Please_wait_")); 
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0),
                0, 0));
        this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0, 0.5
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150,
                0));
    }

    /**
     * Returns the title of this panel.
     * 
     * @return The title of this panel.
     */
    public String getTitle()
    {
        return m_szTitle;
    }

    /**
     * Returns the ID of this panel.
     * 
     * @return The ID of this panel.
     */
    public int getID()
    {
        return m_nID;
    }

    /**
     * Called to initialize the panel when it is first added.
     */
    public void onInit()
    {
    }

    /**
     * Called when this panel is set active; polls the appliance in the background and then moves
     * on to the changes page or the finish page.
     */
    public void onSetActive()
    {
        // The button state and progress bar are changed on the event thread; the poll itself runs
        // on a separate thread so the dialog stays responsive while the appliance is read.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Trace.logInfo("JPanelResyncWizardPollingAppliance",
                        "Polling Appliance Page Set Active");

                // The same mask, 8, sets both the enabled buttons and the default button, so the
                // user cannot go Back or Next while polling is running.
                m_dialogWizard.setWizardButtons(8);
                m_dialogWizard.setDefaultButton(8);

                // The exception is ignored, so the bar stays determinate rather than stopping the
                // poll.
                try
                {
                    // Turn on indeterminate mode
                    jProgressBar1.setIndeterminate(true);
                }
                catch (Exception ex)
                {
                }

                // Create a thread to get the information in the background
                Thread thrOperation = new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Retrieve the selected appliance and the database information there
                            ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
                                    .getValue("ApplianceInfo");
                            // The database view is read before the appliance is polled so the two
                            // can be compared below; both are stored in the wizard so later pages
                            // can use them without polling again.
                            XmlDiscoveryInfo dbDiscoveryInfo = ResyncWizard
                                    .getDiscoveryInfo(applianceInfo);

                            // Save the database info
                            m_dialogWizard.putValue("DatabaseInfo",
                                    dbDiscoveryInfo);

                            // And the two other preferences
                            boolean bIncludeOffline = ((Boolean) m_dialogWizard
                                    .getValue("IncludeOffline"))
                                    .booleanValue();
                            boolean bOverwriteDB = ((Boolean) m_dialogWizard
                                    .getValue("OverwriteDB"))
                                    .booleanValue();

                            // Create a map for the discovery properties
                            HashMap hashDiscoveryProperties = new HashMap();
                            // The defaults are loaded first so the offline flag and ports put in
                            // below override them for this poll only.
                            DiscoveryXmlHandler.getXmlDiscoverProperties(hashDiscoveryProperties);

                            // Make sure we use the include offline variable
                            hashDiscoveryProperties.put("IncludeOfflineRips",
                                    new Boolean(bIncludeOffline));
                            
                            // Use the HTTP/HTTPS ports known for that appliance
                            HttpInfo httpInfo = HttpInfo.getHttpPortsByAppliance(applianceInfo.getID());
                            // The ports are looked up per appliance because one set of defaults
                            // would not reach an appliance configured with other ports.
                            hashDiscoveryProperties.put("HttpPort", httpInfo.m_szHttpPort);
                            hashDiscoveryProperties.put("HttpsPort", httpInfo.m_szHttpsPort);

                            // Read the discovery XML from the appliance
                            XmlDiscoveryInfo discoveryInfo = DiscoveryXmlHandler.readDiscoveryXml(
                                    applianceInfo.getAddress(), hashDiscoveryProperties);

                            // Save the discovery information
                            m_dialogWizard.putValue(
                                    "DiscoveryXml",
                                    discoveryInfo);

                            // Now compute the changes between the database and the appliance
                            String[] szChanges = ResyncWizard.getChanges(dbDiscoveryInfo,
                                    discoveryInfo, bOverwriteDB);

                            // We have to update the server/appliance index before finishing in case
                            // we didn't have any serial changes but still showed that we went
                            // through the wizard
                            boolean bOldServerIndex = ResyncWizard.updateServerApplianceIndex(
                                    discoveryInfo.servers);

                            // Let's see if we have any changes noted
                            Trace.logInfo("JPanelResyncWizardPollingAppliance",
                                    "The following changes occurred: "
                                            + StringUtilities.arrayToString(szChanges));

                            // Do we have any changes to show?
                            if (szChanges.length > 0)
                            {
                                // Save the changes and go to the next page
                                m_dialogWizard.putValue("Changes",
                                        szChanges);
                                // The changes page reads the "Changes" value saved
                                // just above, so the put must come before the page switch.
                                m_dialogWizard.showPage(ResyncWizard.DETECTED_CHANGES_PAGE);
                            }
                            else
                            {
                                // With no changes to list, the event is still fired when the index
                                // was updated, so listeners see the resync even though nothing is
                                // shown.
                                if (bOldServerIndex)
                                {
                                    // Notify that the server/appliance index has updated
                                    AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(applianceInfo);
                                    
                                    // The finish page is driven entirely by these values, so every
                                    // key must be set before showPage(FINISH_PAGE) or it shows stale text
                                    // from an earlier pass.
                                    m_dialogWizard.putValue(
                                            "FinishHeader", res
                                                    .getString("JPanelResyncWizardPollingAppliance_Completing_the_Resync_Wizard")); 
                                    m_dialogWizard.putValue(
                                            "FinishExclamation",
                                            new Boolean(false));
                                    m_dialogWizard.putValue(
                                            "FinishStatus", res
                                                    .getString("JPanelResyncWizardPollingAppliance_There_were_no_changes_2")); 
                                    m_dialogWizard.putValue(
                                            "FinishClose", res.
                                                    getString("JPanelResyncWizardPollingAppliance_Click_Finish_to_exit_")); 
                                    // Button mask 4 differs from the 5 used on error, which also
                                    // allows Back so the user can retry.
                                    m_dialogWizard.putValue(
                                            "FinishButtons",
                                            new Integer(4));
                                    m_dialogWizard
                                            .showPage(ResyncWizard.FINISH_PAGE);
                                }
                                else
                                {
                                    m_dialogWizard.putValue(
                                            "FinishHeader", res
                                                    .getString("JPanelResyncWizardPollingAppliance_Completing_the_Resync_Wizard")); 
                                    m_dialogWizard.putValue(
                                            "FinishExclamation",
                                            new Boolean(false));
                                    m_dialogWizard.putValue(
                                            "FinishStatus", res
                                                    .getString("JPanelResyncWizardPollingAppliance_There_were_no_changes")); 
                                    m_dialogWizard.putValue(
                                            "FinishClose", res
                                                    .getString("JPanelResyncWizardPollingAppliance_Click_Finish_to_exit_")); 
                                    m_dialogWizard.putValue(
                                            "FinishButtons",
                                            new Integer(4));
                                    m_dialogWizard
                                            .showPage(ResyncWizard.FINISH_PAGE);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // Something happened so show the finish page
                            Trace.logError("JPanelResyncWizardPollingAppliance",
                                    "Error polling information", ex);
                            m_dialogWizard.putValue("FinishHeader",
                                    res.getString("JPanelResyncWizardPollingAppliance_Resync_Wizard_Unsuccessful")); 
                            m_dialogWizard.putValue(
                                    "FinishExclamation", new Boolean(
                                            true));
                            m_dialogWizard.putValue("FinishStatus",
                                    res.getString("JPanelResyncWizardPollingAppliance_There_was_an_error_detecting")); 
                            m_dialogWizard.putValue("FinishClose",
                                    res.getString("JPanelResyncWizardPollingAppliance_Click_Back_to_retry")); 
                            m_dialogWizard.putValue("FinishButtons",
                                    new Integer(5));
                            m_dialogWizard.showPage(ResyncWizard.FINISH_PAGE);
                        }
                    }
                });

                // Calls from the worker thread into the wizard run off the event thread; showPage
                // is what moves the user on when polling ends.
                Trace.logInfo("JPanelResyncWizardPollingAppliance", "Starting Polling appliance Thread");
                thrOperation.start();
            }
        });
    }

    /**
     * Called when the next button is pressed to enable to terminate the Wizard or cancel the change
     * to the next panel.
     * 
     * @return The ID of the panel which should be displayed after this one or
     *         <code>-1</code> to cancel the changing of pages.
     */
    public int onNext()
    {
        // Navigation from this page is driven only by showPage in the worker, so Next and Back
        // return -1 to keep the page in place.
        Trace.logError("JPanelResyncWizardPollingAppliance", "onNext");
        return JDialogWizard.INVALID_PAGE_ID;
    }

    /**
     * Called when the back button is pressed to enable to terminate the Wizard or cancel the change
     * to the next back panel.
     * 
     * @return The ID of the panel which should be displayed after this one or
     *         <code>-1</code> to cancel the changing of pages.
     */
    public int onBack()
    {
        Trace.logError("JPanelResyncWizardPollingAppliance", "onBack");
        return JDialogWizard.INVALID_PAGE_ID;
    }

    /**
     * Called when the finish button is pressed to enable to terminate the Wizard or cancel the
     * finishing of the wizard.
     * 
     * @return <code>true</code> to finish the wizard or <code>false</code> to prevent the wizard
     *         from ending.
     */
    public boolean onFinish()
    {
        return true;
    }

    /**
     * Called when this panel is being destroyed on closing a Wizard.
     */
    public void onDestroy()
    {
    }
}
