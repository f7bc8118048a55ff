/*
 * A wizard page that applies the IP settings entered on earlier pages to a discovered appliance,
 * waits until the appliance answers at its new address, and then collects its details for the
 * pages that follow. onSetActive posts work to the Swing event thread. That work reads addresses,
 * the selected discovery result and product info from the wizard's value map, then starts a worker
 * thread. The worker tests and sets the configuration over AIDP, waits for the appliance either by
 * SNMP polling or over an anonymous ASMP connection, fetches its details, and moves the wizard on
 * with showPage. m_anonymousAsmpConnection, the "appliance" wizard value and
 * m_ConnectionCompletion link the ASMP wait to the ASMP info step, so the wait must run first.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.VarBind;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Description: Add Appliance Wizard page that configures the IP address of a
 * new appliance
 * </p>
 *
 */

public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
    /**
     * Trace context used by waitForApplianceViaAsmp and ConnectionCompletion; the other methods
     * log under literal contexts instead.
     */
    public final static String TRACE_CTXT = "Add Appliance Wizard";
    public final static String CNAME = "JPanelAddWizardConfiguringNew";

    // Resources for i18n
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Replaced on every waitForApplianceViaAsmp call and later read by getApplianceInfoViaAsmp for
     * RipInfo and ServerInfo.
     */
    AsmpConnection m_anonymousAsmpConnection;

    /**
     * Overwritten in the constructor by the wizard's "ProductType" value, which may be null if
     * that key was never set.
     */
    private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Runs from 0 to 100, as set in onSetActive. The ASMP progress thread also reads its current
     * value to decide how far to advance.
     */
    JProgressBar jProgressBar1 = new JProgressBar();
    /**
     * One instance per page; waitForApplianceViaAsmp resets it before every connection attempt.
     */
    protected final ConnectionCompletion m_ConnectionCompletion = new ConnectionCompletion();

    /**
     * Constructor
     */
    public JPanelAddWizardConfiguringNew(JDialogWizard dialogWizard, int nID, String szTitle)
            throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        // m_dialogWizard must be assigned first, because the product type is read from it here.
        m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");

        try
        {
            // Any layout failure is logged without its cause and rethrown as
            // ExceptionConstructorFailed, so onInit is then never reached.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError("DsAddWizard",
                    "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        // Handle initialize time handling
        onInit();
    }

    /**
     * Lays out three rows in column 0: the heading label, the please-wait label 12 pixels lower,
     * and the progress bar widened by 150 pixels. Only the bar row has vertical weight, so it
     * takes any spare height and its NORTH anchor keeps the bar at the top of that space.
     */
    void jbInit() throws Exception
    {
        String applianceName = AVWorksBranding.getApplianceName(true);
        Object[] aoApplianceNameSingular = { applianceName };

        // The branded appliance name fills the {0} placeholder of the localized message.
        jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardConfiguringNew_Updating_IP"),
                aoApplianceNameSingular));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("JPanelAddWizardConfiguringNew_Please_wait_"));
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, .5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, .5, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    /**
     * Empty hook, called once at the end of the constructor.
     */
    public void onInit()
    {
    }

    public void onSetActive()
    {
        // Everything below runs later on the event thread. The slow network work is handed to a
        // separate thread, so this Runnable only resets the bar, reads the wizard values and
        // starts that thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                Trace.logInfo("DsAddWizard",
                        "Configuring New Page Set Active - AVR NMM");

                // onNext and onBack both return INVALID_PAGE_ID, so this page is left only when
                // the worker calls showPage.
                m_dialogWizard.setWizardButtons(8);
                m_dialogWizard.setDefaultButton(8);

                // Resets the bar on each activation so a repeated visit starts from zero; any
                // exception from the bar is ignored.
                try {
                    jProgressBar1.setMinimum(0);
                    jProgressBar1.setMaximum(100);
                    jProgressBar1.setValue(0);
                }
                catch (Exception e)
                {
                }

                // Get IP address and mask from user input
                IpAddress ipaAppliance = (IpAddress)m_dialogWizard.getValue("IpAddress");
                // These values must have been stored by earlier pages. They are read here on the
                // event thread and captured by the worker as effectively final locals.
                IpAddress ipaNetwork = (IpAddress)m_dialogWizard.getValue("Network");
                IpAddress ipaMask = (IpAddress)m_dialogWizard.getValue("SubnetMask");
                IpAddress ipaGateway = (IpAddress)m_dialogWizard.getValue("Gateway");

                // Get MAC address and product info from search results
                AidpDiscoverInfo aidpdi = (AidpDiscoverInfo)m_dialogWizard.getValue("SelectedAppliance");
                // If no "SelectedAppliance" value is present, this throws inside the event-thread
                // Runnable, before the worker exists.
                MacAddress macAddr = aidpdi.getMacAddress();
                ProductInfo productInfo = (ProductInfo)m_dialogWizard.getValue("ProductInfo");

                // Reads the same "IpAddress" key as ipaAppliance. Its address family alone decides
                // between the IPv4 and IPv6 paths below.
                IpAddress ipaDiscover = (IpAddress)m_dialogWizard.getValue("IpAddress");

                String applianceName = AVWorksBranding.getApplianceName(true);
                Object[] aoApplianceNameSingular = { applianceName };

                // Create a new thread because we'll be taking some time and
                // don't want to freeze the UI
                Thread thread = new Thread(new Runnable()
                {
                    // Each normal path through this worker ends in showPage. It shows
                    // NEW_CONFIG_OK_PAGE after a successful info fetch, or FINISH_PAGE with
                    // failure text when the info fetch fails or any exception reaches the catch.
                    public void run()
                    {
                        Trace.logInfo("DsAddWizard",
                                "Configure New Appliance Thread created - AVR NMM");
                        try
                        {
                            // The version code is 1 on the IPv4 path and 4 on the IPv6 path. It is
                            // passed to testIpConfiguration and also selects the
                            // setIpConfiguration overload used further down.
                            int nIPVersion = 1;
                            int nStatus = 0;

                            AidpSession sess;
                            AidpDiscoverInfo aidpdiNew;

                            // Check if configuring a IPV6 Version
                            boolean bIPv4 = ipaDiscover.isIPV4();
                            if (bIPv4)
                            {
                                // IPV4
                                nIPVersion = 1;
                                // The IPv4 session is addressed by the network and mask as longs.
                                // The new settings carry the MAC from discovery plus the user's
                                // address, mask and gateway.
                                aidpdiNew = new AidpDiscoverInfo(0, macAddr, ipaAppliance,
                                        ipaMask, ipaGateway);
                                sess = new AidpSession(ipaNetwork.getLong(), ipaMask.getLong());

                                // Progress Bar
                                setProgress(25);

                                // TEST IP
                                Trace.logInfo("JPanelAddWizardConfiguringNew",
                                        "Testing New Configuration");
                                nStatus = sess.testIpConfiguration(nIPVersion, aidpdiNew);

                                // Progress Bar
                                setProgress(50);
                            }
                            else
                            {
                                // IPV6
                                String szMulticast = "ff0E::ffff:3211"; // global scope default
                                // The multicast scope follows the discovered address. A site-local
                                // address picks the site-scope literal, and a link-local one
                                // (fe80::/10) picks the link-scope literal. Anything else keeps
                                // the global default.
                                if (ipaDiscover.getInetAddress().isSiteLocalAddress())
                                {
                                    szMulticast = "ff08::ffff:3211"; // site scope
                                }
                                else if (ipaDiscover.getInetAddress().isLinkLocalAddress())
                                {
                                    szMulticast = "ff02::ffff:3211"; // link scope
                                }

                                // Defaults to 64 when no "IPv6PrefixLength" value is stored; a
                                // stored 48, for example, replaces it.
                                int nPrefixLength = 64;
                                Integer nPrefix = (Integer)m_dialogWizard
                                        .getValue("IPv6PrefixLength");
                                if (nPrefix != null)
                                    nPrefixLength = nPrefix.intValue();

                                // Create session first
                                sess = new AidpSession(InetAddress.getByName(szMulticast));

                                // Progress Bar
                                setProgress(25);

                                nIPVersion = 4;
                                aidpdiNew = new AidpDiscoverInfo(0, macAddr, ipaDiscover,
                                        new IpAddress("0.0.0.0"), ipaGateway, "", nPrefixLength,
                                        nIPVersion);

                                Trace.logInfo("JPanelAddWizardConfiguringNew",
                                        "Sending test IPV6 config command with the following:\n"
                                                + "MAC address=" + macAddr.toString()
                                                + " IP address=" + ipaDiscover.toString()
                                                + " Gateway=" + ipaGateway.toString());

                                nStatus = sess.testIpConfiguration(nIPVersion, aidpdiNew);

                                // Progress Bar
                                setProgress(50);
                            }

                            // Starts at -1 so it can only be 0 if setIpConfiguration actually
                            // reported success.
                            int nIpConfigStatus = -1;
                            if (nStatus == 0)
                            {
                                Trace.logInfo("DsAddWizard",
                                        "Test IP address successful, setting address...");

                                // IPv4 uses the single-argument overload; IPv6 passes the version
                                // code as well.
                                if (nIPVersion == 1)
                                    nIpConfigStatus = sess.setIpConfiguration(aidpdiNew);
                                else
                                    nIpConfigStatus = sess.setIpConfiguration(nIPVersion,
                                            aidpdiNew);

                                // Progress Bar
                                setProgress(70);

                                if (nIpConfigStatus == 0)
                                {
                                    Trace.logInfo("DsAddWizard",
                                            "Set IP address successful");

                                    // Nautilus family appliances are reached
                                    // over an anonymous ASMP connection
                                    if (Products.isNautilusFamily(productInfo.getID()))
                                    {
                                        waitForApplianceViaAsmp(ipaAppliance);
                                    }
                                    else
                                    {
                                        waitForAppliance(ipaAppliance);
                                    }

                                    // Progress Bar
                                    setProgress(85);

                                    Trace.logInfo("DsAddWizard",
                                            "Appliance Ready.  Get the appliance information.");
                                    if (Products.isNautilusFamily(productInfo.getID()))
                                    {
                                        if (getApplianceInfoViaAsmp(ipaAppliance.getString()))
                                        {
                                            // Stores the configured address under "IpAddress" for
                                            // the success page. The return then skips the failure
                                            // handling below.
                                            m_dialogWizard.putValue("IpAddress", ipaAppliance);
                                            m_dialogWizard
                                                    .showPage(AvrAddApplianceWizard.NEW_CONFIG_OK_PAGE);
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        if (getApplianceInfo(ipaAppliance.getString()))
                                        {
                                            m_dialogWizard.putValue("IpAddress", ipaAppliance);
                                            m_dialogWizard
                                                    .showPage(AvrAddApplianceWizard.NEW_CONFIG_OK_PAGE);
                                            return;
                                        }
                                    }

                                    // Reached only when the info fetch returned false. It fills in
                                    // the "Unable_to_save" status, which is distinct from the
                                    // "Unable_to_configure" text set by the catch.
                                    Trace.logError("DsAddWizard",
                                            "Unable to get appliance information");

                                    m_dialogWizard
                                            .putValue(
                                                    "FinishHeader",
                                                    MessageFormat
                                                            .format(res.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"),
                                                                    aoApplianceNameSingular));
                                    m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                                    m_dialogWizard
                                            .putValue(
                                                    "FinishStatus",
                                                    MessageFormat
                                                            .format(res.getString("JPanelAddWizardConfiguringNew_Unable_to_save_new_appliance"),
                                                                    aoApplianceNameSingular));
                                    m_dialogWizard
                                            .putValue("FinishClose",
                                                    res.getString("JPanelAddWizardConfiguringNew_Click_Finish_to_exit_"));
                                    m_dialogWizard.putValue("FinishButtons", new Integer(
                                            4));
                                    m_dialogWizard
                                            .showPage(AvrAddApplianceWizard.FINISH_PAGE);
                                    return;
                                }
                                else
                                {
                                    Trace.logError("DsAddWizard",
                                            "Set IP address failed. AIDP ErrorStatus="
                                                    + nIpConfigStatus);
                                }
                            }
                            else
                            {
                                Trace.logError("DsAddWizard",
                                        "Test IP address failed. AIDP ErrorStatus=" + nStatus);
                            }
                            // A failed test or set falls through to here, so both share the catch
                            // block's failure page.
                            throw new ExceptionRequestFailed();
                        }
                        catch (Exception e)
                        {
                            // Failed
                            Trace.logError("DsAddWizard",
                                    "Unable to set IP address. AIDP Exception", e);
                            // Handles exceptions from every step, including the wait methods and
                            // the ExceptionRequestFailed thrown above, by showing FINISH_PAGE with
                            // the configure-failure text.
                            m_dialogWizard
                                    .putValue(
                                            "FinishHeader",
                                            MessageFormat
                                                    .format(res.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"),
                                                            aoApplianceNameSingular));
                            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                            m_dialogWizard
                                    .putValue(
                                            "FinishStatus",
                                            MessageFormat
                                                    .format(res.getString("JPanelAddWizardConfiguringNew_Unable_to_configure"),
                                                            aoApplianceNameSingular));
                            m_dialogWizard
                                    .putValue("FinishClose",
                                            res.getString("JPanelAddWizardConfiguringNew_Click_Finish_to_exit_"));
                            m_dialogWizard.putValue("FinishButtons", new Integer(
                                    4));
                            m_dialogWizard.showPage(AvrAddApplianceWizard.FINISH_PAGE);
                            return;
                        }
                    }
                }); // End Thread
                Trace.logInfo("DsAddWizard", "Starting Search Existing Thread");
                thread.start();
            }
        });
    } 

    /**
     * Open up an anonymous ASMP connection to the appliance, and keep probing
     * the sysoid until the appliance is ready.
     * 
     */
    void waitForApplianceViaAsmp(IpAddress ipaAppliance) throws Exception
    {
        InetAddress siAppliance = null;

        // A cancel before connecting returns with no connection or "appliance" value from this
        // call. The caller still continues to the info step and the family-specific fetch.
        if(this.m_dialogWizard.isCanceled()) {
            Trace.logInfo(TRACE_CTXT, "User Cancel Wizard, prior to AnonASMP conn");
            return;
        }
        
        // A fresh connection is made on each call and replaces any earlier one held in the field.
        m_anonymousAsmpConnection = new AsmpConnection();

        siAppliance = InetAddress.getByName(ipaAppliance.getString());

        // Reset comes before the progress thread starts, so a completion flag left over from an
        // earlier attempt cannot stop it at once.
        m_ConnectionCompletion.reset();
        new Thread(new Runnable() {
            public void run() {
                // Advances the bar by 3 per round while the result stays at or below 75. From 70,
                // for example, it can step once to 73 and then stops, because 76 would pass 75.
                // Each round lasts at least the ten-second sleep inside
                // waitUntilConnectionComplete.
                while (jProgressBar1.getValue() + 3 <= 75) {
                    if (m_ConnectionCompletion.waitUntilConnectionComplete(1000)) {
                        break;
                    }
                    setProgress(jProgressBar1.getValue() + 3);
                }
                Trace.logInfo(TRACE_CTXT, "Progress Thread Completed.");
            }
        }, "ConfigNewWizardUpdateProgress").start();
        // Blocks this worker until the connection opens or throws. A throw skips
        // connectionComplete, so the progress thread keeps running until it reaches its cap.
        m_anonymousAsmpConnection.openAnonymousConnection(siAppliance, 10, 2000);       

        // Sets the flag the progress thread checks. Because both methods synchronize on the same
        // object, this call waits while a check is inside its sleep.
        m_ConnectionCompletion.connectionComplete();
        
        setProgress(75);
        // Both the connection and the wrapping appliance are stored in the wizard map.
        // getApplianceInfoViaAsmp later reads the "appliance" entry.
        AvrAppliance appliance = new AvrAppliance(m_anonymousAsmpConnection);

        m_dialogWizard.putValue("anonymous_asmp_session", m_anonymousAsmpConnection);
        m_dialogWizard.putValue("appliance", appliance);

        if (m_dialogWizard.isCanceled())
        {
            Trace.logInfo(TRACE_CTXT, "User Cancel Wizard, prior to sysObjectId get");
            return;
        }
        
        // Now poll for sysObjectId to verify
        Trace.logInfo(TRACE_CTXT, "Polling for sysObjectId to see if the appliance is ready.");
        // The returned value is not used; the call acts as a readiness probe, and any exception it
        // throws propagates to the worker's catch.
        appliance.getSysObjectId();
    }

    /**
     * Wait for Appliance
     */
    void waitForAppliance(IpAddress ipaAppliance) throws Exception
    {
        // Returns normally both when the appliance reports ready and after 30 tries without that,
        // so the caller goes on to getApplianceInfo in either case.
        int nTry = 0;
        Trace.logInfo("DsAddWizard",
                "Creating AIDP session to specific appliance");

        // Create session to appliance so that we do not get errors from other
        // appliances on the LAN
        InetAddress siAppliance = InetAddress.getByName(ipaAppliance.getString());

        // A unicast session to the new address, so replies from other appliances on the LAN are
        // not mixed in.
        AidpSession sess = new AidpSession(siAppliance);

        Trace.logInfo("DsAddWizard", "Appliance AIDP session created");
        // Loop up to 30 times waiting for the appliance
        for (nTry = 0; nTry < 30; ++nTry)
        {
            try
            {
                // Progress is 50 plus the try number: try 0 shows 50 and try 29 shows 79. The bar
                // can therefore drop below the 70 set just before this call.
                setProgress(50 + nTry);
                Trace.logInfo("DsAddWizard",
                        "Sleep 1 seconds to wait for the appliance.");
                Thread.sleep(1000);
                Trace.logInfo("DsAddWizard",
                        "Polling dsServerStatus to see if the appliance is ready.");

                VarBind oidDsServerStatus = new VarBind(
                        "valtarex.ds.dsManagement.dsServer.dsServerStatus.0");

                // A failed SNMP get skips to the next try without checking status.
                if (sess.snmpGet(oidDsServerStatus) == false)
                {
                    Trace.logInfo("DsAddWizard",
                            "Unable to obtain dsServerStatus");
                    continue;
                }

                // Get the dsServerStatus integer value
                int nStatus2 = oidDsServerStatus.getIntegerValue();
                Trace.logInfo("DsAddWizard",
                        "dsServerStatus Value is " + nStatus2);

                // Tries 0 to 4 ignore the status, so readiness can first be accepted on the sixth
                // poll, after at least six one-second sleeps.
                if (nTry < 5)
                {
                    Trace.logInfo("DsAddWizard",
                            "Try again. Always wait minimum of 6 seconds");
                    continue;
                }

                // The appliance is ready when the status is 1
                if (nStatus2 == 1)
                {
                    Trace.logInfo("DsAddWizard", "Appliance is ready");
                    return;
                }
                else
                {
                    Trace.logInfo("DsAddWizard",
                            "Appliance is NOT ready yet. Sleep 2 seconds");
                }

            }
            catch (Exception e)
            {
                // Exceptions in a try are logged and the loop moves on, so a single failed poll
                // never ends the wait.
                Trace.logError("Add Appliance Wizard", e.getMessage(), e);
            }
        }
    }

    /**
     * A one-shot flag guarded by this object's monitor. reset clears it, connectionComplete sets
     * it and wakes waiters, and waitUntilConnectionComplete reports it.
     */
    class ConnectionCompletion
    {
        private boolean m_bConnectionComplete = false;

        public ConnectionCompletion()
        {
        }

        public synchronized void reset()
        {
            Trace.logInfo(TRACE_CTXT, "Resetting Connection Complete");
            m_bConnectionComplete = false;
        }
        
        /**
         * Sleeps ten seconds while holding the monitor, then returns true at once if the flag is
         * already set. Otherwise it waits up to nconnectTimeout milliseconds, with the monitor
         * released, and returns the flag. With 1000 passed, one call lasts about ten to eleven
         * seconds.
         */
        public synchronized boolean waitUntilConnectionComplete(int nconnectTimeout)
        {
            Trace.logInfo(TRACE_CTXT, "Checking if Connection Completed.");
            
            try
            {
                Thread.sleep(10 * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            if (m_bConnectionComplete) 
            {
                Trace.logInfo(TRACE_CTXT, "Connection Complete, no wait.");
                return m_bConnectionComplete;
            }
            
            try
            {
                Trace.logInfo(TRACE_CTXT, "Waiting for connection to complete.");
                // wait releases the monitor, letting connectionComplete set the flag and notify
                // during this interval.
                this.wait(nconnectTimeout);
            }
            catch (InterruptedException e)
            {
                Trace.logInfo(TRACE_CTXT, "Wait on Connection Interrupted...");
            }
            // Connection must be complete if woken without timeout
            return m_bConnectionComplete;
        }

        public synchronized void connectionComplete()
        {
            Trace.logInfo(TRACE_CTXT, "Marking Connection Complete");
            m_bConnectionComplete = true;
            // Wakes any thread blocked in the wait call of waitUntilConnectionComplete.
            this.notifyAll();
        }
    }
    
    /**
     * Callable from any thread. The value is applied later on the event thread, in posting order,
     * and exceptions from the bar are ignored.
     */
    private void setProgress(final int nCurrentPercent)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // Progress Bar
                try
                {
                    jProgressBar1.setValue(nCurrentPercent);
                }
                catch (Exception e)
                {
                }
            }
        });
    }
    
    /**
     * Returning INVALID_PAGE_ID keeps the Next button from moving anywhere; only the worker's
     * showPage changes the page.
     */
    public int onNext()
    {
        // Return value should be an integer, unique to the destination page.
        Trace.logError("DsAddWizard", "onNext");
        return JDialogWizard.INVALID_PAGE_ID; // Forward Navigation Disabled
    }

    public int onBack()
    {
        // Return value should be an integer, unique to the destination page.
        Trace.logError("DsAddWizard", "onBack");
        return JDialogWizard.INVALID_PAGE_ID; // Backward Navigation Disabled
    }

    /**
     * Always allows the wizard to finish from this page.
     */
    public boolean onFinish()
    {
        Trace.logError("DsAddWizard", "onFinish");
        // Return value should be a boolean, reflecting the wizard completion
        // status
        return true;
    }

    public void onDestroy()
    {
        Trace.logInfo("DsAddWizard", "onDestroy");
    }

    // *********************************************************************************
    // Public method that will get all the information from the AVR appliance
    // *********************************************************************************
    public boolean getApplianceInfo(String szAddress)
    {
        // Returns true only after ApplianceInfo, RipInfo and ServerInfo are all stored. Any failed
        // check or exception returns false, and a later failure can leave an earlier value already
        // stored.
        try
        {
            // Create the inetaddr class
            InetAddress siAppliance = InetAddress.getByName(szAddress);

            Trace.logInfo("DsAddWizard", "Searching for existing DSR at"
                    + siAppliance.getHostAddress());
            // Create a AIDP session object on the specified Appliance
            AidpSession sess = new AidpSession(siAppliance);

            // The list of discovered appliances should only contain one. The
            // one we created the session against.
            AidpDiscoverInfo[] listApps = sess.discover();

            // Make sure we found the DS
            if (listApps.length == 0)
            {
                // The unicast discovery must return exactly one entry. Zero entries or several
                // both count as failure.
                Trace.logError("DsAddWizard", "No DSRs found");
                return false;
            }

            // Make sure we only found 1
            if (listApps.length != 1)
            {
                Trace.logError("DsAddWizard",
                        "Too many DSRs found. NumFound=" + listApps.length);
                return false;
            }

            // Print the model information and get the productID
            Trace.logInfo("DsAddWizard", "Found Appliance MAC="
                    + listApps[0].getMacAddress().getString());
            Trace.logInfo("DsAddWizard", "AIDP Model=" + listApps[0].getModel());
            // The model reported by AIDP maps to a product ID and then to ProductInfo. This
            // product must belong to Nmm.AVR_NMM, allow adding and be enabled.
            int nProductID = Products.getProductIDForModelType(listApps[0].getModel());
            Trace.logInfo("DsAddWizard", "Product ID =" + nProductID);
            ProductInfo productInfo = ProductsDb.getProductInfo(nProductID);
            Trace.logInfo("DsAddWizard", "Product Type ="
                    + productInfo.getName());

            // Check to make sure its a product we know about
            if (productInfo.getNmmID() != Nmm.AVR_NMM)
            {
                Trace.logError("DsAddWizard",
                        "Product ID not supported by AVR NMM.");
                return false;
            }

            // Check to make sure its an ADD allowed product
            if (productInfo.isAddAllowed() == false)
            {
                Trace.logError("DsAddWizard",
                        "Product Type does not support ADD.");
                return false;
            }

            // Check to make sure its an enabled product
            if (productInfo.isEnabled() == false)
            {
                Trace.logError("DsAddWizard",
                        "Product Type is not enabled.");
                return false;
            }

            // Create a varbind to the sysName
            VarBind oidSysName = new VarBind("mib-2.system.sysName.0");

            // Get the sysName value
            if (sess.snmpGet(oidSysName) == false)
            {
                // Failed to obtain MIB-II variables
                Trace.logError("DsAddWizard",
                        "Unable to obtain appliance MIB-II system vars");
                return false;
            }

            // Get the name value
            String szName = oidSysName.getStringValue();
            Trace.logInfo("DsAddWizard", "Appliance Name=" + szName);

            // If the name is empty then build a default name
            if (szName.length() == 0)
            {
                // Field should not be blank
                Trace.logInfo("DsAddWizard", "SysName was blank");
                // Extract the last 6 digits of the MAC address
                String szMac = listApps[0].getMacAddress().getString();
                // Keeps everything from index 9 onward. If getString gives a colon form such as
                // 00:11:22:33:44:55, that leaves 33:44:55. A string shorter than 9 characters
                // throws here and the method returns false.
                String szLastSixDigits = szMac.substring(9);
                Trace.logInfo("DsAddWizard", "Type="
                        + productInfo.getName() + " MAC=" + szLastSixDigits);
                // Create a default name
                szName = productInfo.getName() + " " + szLastSixDigits;
                // A blank sysName becomes the product name plus the MAC tail, and that name then
                // goes through the same uniqueness step as a reported one.
                Trace.logInfo("DsAddWizard", "Default SysName=" + szName);
            }

            // Make sure the name is unique
            szName = Unit.getUniqueName(szName);
            Trace.logInfo("DsAddWizard", "Unique Appliance Name=" + szName);

            // Create an appliance info structure
            ApplianceInfo applianceInfo = new ApplianceInfo(0, // ID
                    szName, // NAME
                    productInfo.getName(), // TYPE
                    nProductID, // PRODUCT ID
                    "", // URL
                    szAddress, // ADDRESS
                    "", // NOTES
                    "", // LiveInsight ID
                    productInfo.getNmmID(), // NMM ID
                    true); // Enabled

            // Add new device input properties
            this.m_dialogWizard.putValue("ApplianceInfo", applianceInfo);

            // Get Control driver info
            AvrRipInfo[] aRipInfo = AvrAidpHelper.getRipInfo(szAddress);
            // RipInfo and ServerInfo are fetched by address through AIDP; the ASMP path fetches
            // them through the anonymous connection instead.
            this.m_dialogWizard.putValue("RipInfo", aRipInfo);

            // Get Server emulator info
            AvrServerInfo[] aServerInfo = AvrAidpHelper.getServerInfo(szAddress);
            this.m_dialogWizard.putValue("ServerInfo", aServerInfo);
        }
        catch (Exception e)
        {
            Trace.logError("DsAddWizard",
                    "Error obtaining information from applianace", e);
            return false;
        }
        return true;
    }

    // *********************************************************************************
    // Public method that will get all the information from the AVR appliance
    // *********************************************************************************
    public boolean getApplianceInfoViaAsmp(String szAddress)
    {
        // Same checks and outputs as getApplianceInfo, but identity comes from the AvrAppliance
        // and connection stored by waitForApplianceViaAsmp. The resolved address is discarded, so
        // this call only makes a bad address throw early.
        try
        {
            // Resolve the address
            InetAddress.getByName(szAddress);
            // Null if waitForApplianceViaAsmp returned early on cancel. The discover call below
            // then throws, and the method returns false.
            AvrAppliance appliance = (AvrAppliance)this.m_dialogWizard.getValue("appliance");

            Trace.logInfo("DsAddWizard", "Searching for existing AVR at"
                    + szAddress);

            AidpDiscoverInfo aidpdi = (AidpDiscoverInfo)this.m_dialogWizard
                    .getValue("SelectedAppliance");

            // Looks up the appliance by the MAC of the discovered entry, over the ASMP-backed
            // appliance rather than an AIDP broadcast.
            DiscoverInfo sdi = appliance.discover(aidpdi.getMacAddress());

            // Print the model information and get the productID
            int nProductID = sdi.getProductID();
            Trace.logInfo("DsAddWizard", "Product ID =" + nProductID);
            ProductInfo productInfo = ProductsDb.getProductInfo(nProductID);
            Trace.logInfo("DsAddWizard", "Product Type ="
                    + productInfo.getName());

            // Check to make sure its a product we know about
            if (productInfo.getNmmID() != Nmm.AVR_NMM)
            {
                Trace.logError("DsAddWizard",
                        "Product ID not supported by AVR NMM.");
                return false;
            }

            // Check to make sure its an ADD allowed product
            if (productInfo.isAddAllowed() == false)
            {
                Trace.logError("DsAddWizard",
                        "Product Type does not support ADD.");
                return false;
            }

            // Check to make sure its an enabled product
            if (productInfo.isEnabled() == false)
            {
                Trace.logError("DsAddWizard",
                        "Product Type is not enabled.");
                return false;
            }

            // Get the sysName value
            String szName = appliance.getSysName(true);
            Trace.logInfo("DsAddWizard", "Appliance Name=" + szName);

            // If the name is empty then build a default name
            if (szName.length() == 0)
            {
                // Field should not be blank
                Trace.logInfo("DsAddWizard", "SysName was blank");
                // Extract the last 6 digits of the MAC address
                String szMac = sdi.getMacAddress().getString();
                // Same MAC-tail rule as in getApplianceInfo, but the MAC comes from the ASMP
                // discovery result.
                String szLastSixDigits = szMac.substring(9);
                Trace.logInfo("DsAddWizard", "Type="
                        + productInfo.getName() + " MAC=" + szLastSixDigits);
                // Create a default name
                szName = productInfo.getName() + " " + szLastSixDigits;
                Trace.logInfo("DsAddWizard", "Default SysName=" + szName);
            }

            // Make sure the name is unique
            szName = Unit.getUniqueName(szName);
            Trace.logInfo("DsAddWizard", "Unique Appliance Name=" + szName);

            // Create an appliance info structure
            ApplianceInfo applianceInfo = new ApplianceInfo(0, // ID
                    szName, // NAME
                    productInfo.getName(), // TYPE
                    nProductID, // PRODUCT ID
                    "", // URL
                    szAddress, // ADDRESS
                    "", // NOTES
                    "", // LiveInsight ID
                    productInfo.getNmmID(), // NMM ID
                    true); // Enabled

            // Add new device input properties
            this.m_dialogWizard.putValue("ApplianceInfo", applianceInfo);

            // Get Control driver info
            AvrRipInfo[] aRipInfo = AvrSnmpHelper.getRipInfo(m_anonymousAsmpConnection);
            // Reads through the connection field, which must still be the one opened by the most
            // recent waitForApplianceViaAsmp.
            this.m_dialogWizard.putValue("RipInfo", aRipInfo);

            // Get Server emulator info
            AvrServerInfo[] aServerInfo = AvrSnmpHelper.getServerInfo(m_anonymousAsmpConnection);
            this.m_dialogWizard.putValue("ServerInfo", aServerInfo);
        }
        catch (Exception e)
        {
            Trace.logError("DsAddWizard",
                    "Error obtaining information from applianace", e);
            return false;
        }
        return true;
    }
}
