/*
 * Runs the appliance search step of an add wizard: once the page is shown, it searches the network
 * in the background for an appliance at an address stored in the wizard. Settings move between
 * pages through the wizard's named values: "ProductType", "IpAddress", "ProductInfo", "httpPort"
 * and "httpsPort" are read here. The search thread builds discovery properties, calls the
 * aggregator's discover, and checks the product ID. On success it registers the appliance, fills
 * in the finish page values and jumps to the finish page. Any exception jumps to the not-found
 * page instead, so it is the thread, not the Next and Back buttons, that moves the wizard on.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardSearchNetwork extends JPanel implements InterfaceWizardPanel, InterfaceSnmpConstants
{
    //
    // Final Variables
    //
    public static final String CNAME = "JPanelAddWizardSearchNetwork";

    //ResourceBundle
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

    // Trace Strings
    private static final String TRACE_CONTEXT = "JPanelAddWizardSearchNetwork";

    //
    // Controls
    //
    JWrappingLabel      m_jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel      m_jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout       m_gridBagLayout1 = new GridBagLayout();
    JProgressBar        m_jProgressBar1 = new JProgressBar();

    //
    // Reference Variables
    //
    private JDialogWizard   m_dialogWizard = null;
    private int             m_nID = -1;
    private String          m_szTitle = "";
    private AggregatorNMM   m_aggregatorNmm = null;
    /**
     * Message arguments for the product type text; replaced in the constructor by the wizard's
     * "ProductType" value, so that value must be set before this panel is built.
     */
    private Object[]        m_aoProductType = {"<PRODUCT TYPE>"};


    //
    // Constructor
    //
    public JPanelAddWizardSearchNetwork(
        JDialogWizard dialogWizard,
        int nID,
        String szTitle,
        AggregatorNMM aggregatorNmm
    ) throws ExceptionConstructorFailed
    {
         // Copy parameters to member variables
         m_dialogWizard = dialogWizard;
         m_nID = nID;
         m_szTitle = szTitle;
         m_aggregatorNmm = aggregatorNmm;

         // Read once at construction and reused by every status message, including the ones the
         // search thread builds later.
         m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");

         // Initialize panel - throw an exception if this fails
         try
         {
             // A layout failure is logged and turned into ExceptionConstructorFailed, so callers
             // see one exception type from construction.
             jbInit();
         }
         catch( Exception e )
         {
            Trace.logError(TRACE_CONTEXT, "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
         }

         // Do any setup
         onInit();

         // Dialog should layout controls
         m_dialogWizard.pack();
    }


    //
    // Initialization
    //
    void jbInit() throws Exception
    {
        // The same in-progress text is set again in onSetActive, so it is reset each time the page
        // is re-entered after a "found" message.
        m_jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Search_Appliance_InProgress"), m_aoProductType));
        m_jProgressBar1.setIndeterminate(true);
        this.setLayout(m_gridBagLayout1);
        m_jWrappingLabel2.setText(res.getString("JPanelAddWizardSearchNetwork_Please_wait_"));
        this.add(m_jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(m_jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }


    //
    // Methods
    //

    // Title for navigation panel
    public String getTitle()
    {
        return m_szTitle;
    }

    // ID used to identify page in InterfaceWizardPanel
    public int getID()
    {
        return m_nID;
    }

    // Executed when panel is constructed
    public void onInit()
    {
    }

    // Assign values to controls
    public void onSetActive()
    {
        Trace.logInfo(TRACE_CONTEXT, "Search Network Page Set Active");

        // All control changes and the thread start run on the Swing event thread; each activation
        // of the page starts a new search thread.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    m_dialogWizard.setWizardButtons(8);
                    m_dialogWizard.setDefaultButton(8);
                    setStatusMessage(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Search_Appliance_InProgress"), m_aoProductType));
                    m_jProgressBar1.setMinimum(0);
                    m_jProgressBar1.setMaximum(15);
                    m_jProgressBar1.setValue(0);
                    // A missing "IpAddress" value ends this runnable with a NullPointerException
                    // before any thread starts.
                    IpAddress ipAddress = (IpAddress)m_dialogWizard.getValue("IpAddress");
                    Thread threadSearch = new ThreadSearch(ipAddress.getString());
                    Trace.logInfo(TRACE_CONTEXT, "Starting Search Existing Thread");
                    threadSearch.start();
                }
            });
    }

    // Panel is being left - no action allowed
    public int onNext()
    {
        return JDialogWizard.INVALID_PAGE_ID;  // leave panel outside control of wizard
    }

    // Panel is being left - no action allowed
    public int onBack()
    {
        return JDialogWizard.INVALID_PAGE_ID;  // leave panel outside control of wizard
    }

    // Called by wizard dialog, executed when the panel finish is clicked
    public boolean onFinish()
    {
        return true;
    }

    // Executed when dialog is destroyed
    public void onDestroy()
    {
        Trace.logInfo(TRACE_CONTEXT, "onDestroy");
    }


    //
    // Custom Methods
    //
    public void setStatusMessage(final String szMessage)
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    m_jWrappingLabel1.setText(szMessage);
                }
            });
    }


    /**
     * Background worker that carries out one search for the address it was given, so the event
     * thread is not blocked by discovery.
     */
    class ThreadSearch extends Thread
    {
        String m_szApplianceAddress;

        public ThreadSearch(String szApplianceAddress)
        {
            super("NewApplianceSearch");
            this.m_szApplianceAddress = szApplianceAddress;
        }

        public void run()
        {
            Trace.logInfo(TRACE_CONTEXT, "Search Network search thread started");
            getApplianceInfo(m_szApplianceAddress);
            Trace.logInfo(TRACE_CONTEXT, "Search Network search thread stopped");
        }

        /**
         * Returns true after a successful add and false after any failure; run() ignores the value
         * because the page switch has already been made.
         */
        public boolean getApplianceInfo(String szApplianceAddress)
        {
            ApplianceInfo applianceInfo = null;

            // The branded appliance name fills the finish header, while the product type fills the
            // status texts.
            String szApplianceName = AVWorksBranding.getApplianceName(true);
            Object[] aoApplianceName = {szApplianceName};
            Trace.logInfo(TRACE_CONTEXT, "Searching for appliance at " + szApplianceAddress);

            try
            {
                ProductInfo productInfo = (ProductInfo)m_dialogWizard.getValue("ProductInfo");

                HashMap hashFieldMap = new HashMap();
                DiscoveryXmlHandler.getXmlDiscoverProperties(hashFieldMap);
                // Put after the loaded discovery properties, so this entry overrides any
                // "IncludeOfflineRips" value that they set.
                hashFieldMap.put("IncludeOfflineRips", new Boolean(false));

                String httpPort = (String) m_dialogWizard.getValue("httpPort");
                String httpsPort = (String) m_dialogWizard.getValue("httpsPort");
                // Ports missing from the wizard default to 80 for HTTP and 443 for HTTPS. They are
                // stored as strings and also override the loaded properties.
                if (httpPort == null)
                {
                    httpPort = "80";
                }
                if (httpsPort == null)
                {
                    httpsPort = "443";
                }
                hashFieldMap.put("HttpPort", httpPort);
                hashFieldMap.put("HttpsPort", httpsPort);

                // The address string is wrapped again as an IpAddress. A null result or a missing
                // "ProductInfo" raises a NullPointerException on the next lines, which goes to the
                // same not-found path.
                applianceInfo = m_aggregatorNmm.discover(new IpAddress(szApplianceAddress), hashFieldMap);
                int nDiscoverProductID = applianceInfo.getProductID();
                // Example: a selected ID of 150 with a discovered ID of 20 passes, because 150
                // lies in the range. A selected ID of 42 with a discovered ID of 43 throws and
                // leads to the not-found page.
                int nProductID = productInfo.getID();

                // reject a mismatched product type unless the selected ID lies in the 101-199 range
                 if (((nProductID < 101) || (nProductID > 199)) && (nDiscoverProductID != nProductID))
                 {
                     throw new ExceptionRequestFailed();
                 }

                // if it passes the checks, save the information
                setStatusMessage(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Found_Appliance"), m_aoProductType));
                // The appliance is registered only after the product check passes, so a mismatch
                // adds nothing.
                m_aggregatorNmm.addAppliance(applianceInfo);

                // set up finish page values
                AddApplianceWizard.setFinishPageValues(
                        m_dialogWizard,
                        MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Completing_the_New"), aoApplianceName),
                        new Boolean(false),
                        MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Appliance_was_successfuly"), m_aoProductType),
                        res.getString("JPanelAddWizardSearchNetwork_Click_Finish_to_exit_"),
                        new Integer(4));

                // end the wizard
                m_dialogWizard.showPage(AddApplianceWizard.FINISH_PAGE);
                return true;
            }
            catch( Exception e )
            {
                Trace.logError(TRACE_CONTEXT, "Error obtaining information from appliance", e);
                // Every failure, whether from discovery, the product check or registration, leads
                // to the same not-found page.
                m_dialogWizard.showPage(AddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
                return false;
            }
            finally
            {
                Trace.logInfo(TRACE_CONTEXT, "Finally Processing of getApplianceInfo()");
            }
        }
    }

}
