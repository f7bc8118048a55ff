/*
 * Drives the add-appliance wizard step that applies a new IP configuration to an appliance picked
 * on an earlier page, shows a progress bar, and then switches the wizard to a success or failure
 * page. onSetActive reads the addresses, MAC and options from the wizard's shared value store and
 * runs the AIDP test-then-set exchange on a worker thread, so the Swing event thread stays free.
 * All bar updates are posted back through setProgress. After a successful set,
 * waitForApplianceViaHttp probes the appliance's HTTPS port while a second thread creeps the bar
 * toward 85, and the ConnectionCompletion monitor coordinates the two. Two further methods build
 * an ApplianceInfo for the wizard from discovery data: one over AIDP and SNMP, the other through
 * an appliance object already stored in the wizard.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.avr.AvrAidpHelper;
import com.valtarex.avworks.nmm.avr.AvrRipInfo;
import com.valtarex.avworks.nmm.avr.AvrServerInfo;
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
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Configuration New wizard panel allowing a user to configure a new appliance.
 */
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel {
    /**
     * This module's name.
     */
    public static final String CNAME = "JPanelAddWizardConfiguringNew";

    /**
     * Resource bundle. (Do not expose publicly.)
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");
    /**
     * Shared wizard dialog whose value store is how this page receives input from earlier pages
     * and hands results and failure text to later ones.
     */
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Placeholder only until the constructor replaces it with the wizard's ProductType value.
     */
    private Object[] m_aoProductType = {"<PRODUCT TYPE>"};
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Ranges 0 to 100; it is written through setProgress on the event thread and read by the
     * progress-ticking thread in waitForApplianceViaHttp.
     */
    JProgressBar jProgressBar1 = new JProgressBar();
    /**
     * One instance is reused for every wait; waitForApplianceViaHttp resets it before each probe,
     * so a completion left from an earlier run cannot end the new progress loop at once.
     */
    protected final ConnectionCompletion m_ConnectionCompletion = new ConnectionCompletion();

    /**
     * Constructor.
     * 
     * @param dlgWizard parent dialog
     * @param nID panel ID
     * @param szTitle panel title
     */
    public JPanelAddWizardConfiguringNew(JDialogWizard dlgWizard, int nID, String szTitle)
            throws ExceptionConstructorFailed {
        m_dialogWizard = dlgWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // The product type is read at construction time, so the ProductType value must already be
        // stored in the wizard before this page is built.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
        try {
            // Any failure while building the components is logged and turned into
            // ExceptionConstructorFailed, so the caller never receives a half-built panel.
            jbInit();
        } catch (Exception e) {
            Trace.logError(CNAME, "Unable to initialize panel");
            throw (new ExceptionConstructorFailed());
        }

        // Hook run once after the layout is built; it is empty here.
        onInit();
    }

    /**
     * Initialize the panel.
     */
    void jbInit() throws Exception {
        // MessageFormat fills argument 0 of the status text with the singular appliance name from
        // branding.
        Object[] aoApplianceNameSingular = {AVWorksBranding.getApplianceName(true)};
        jWrappingLabel1.setText(MessageFormat.format(res
                .getString("JPanelAddWizardConfiguringNew_Updating_IP"), aoApplianceNameSingular));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("JPanelAddWizardConfiguringNew_Please_wait_"));
        // The panel is three rows in one column: the status text and the please-wait text stretch
        // horizontally, and the second is pushed down 12 pixels.
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0,
                0));
        // Only the bar gets vertical weight, so spare height falls below it while NORTH keeps it
        // under the text; ipadx of 150 widens its preferred width by 150 pixels, and NONE stops it
        // stretching.
        this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150,
                0));
    }

    /**
     * Get the titile of this panel, displayed in the left side of thre wizard panel. This is
     * normally a resource string defined by each implementor and will be localized per locale.
     * 
     * @return This pages title.
     */
    public String getTitle() {
        return (m_szTitle);
    }

    /**
     * Get the id for this panel.
     * 
     * @return panel id
     */
    public int getID() {
        return (m_nID);
    }

    /**
     * Initialize components on the panel.
     */
    public void onInit() {
    }

    /**
     * Activate this panel.
     */
    public void onSetActive() {
        // The work is queued on the event thread so that button and bar changes happen there; the
        // network exchange itself is then pushed onto a separate thread because it can block for
        // seconds.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Trace.logInfo(CNAME, "Configuring New Page Set Active - Aggregator NMM");

                m_dialogWizard.setWizardButtons(8);
                m_dialogWizard.setDefaultButton(8);

                try {
                    // The bar is reset to 0 of 100 each time the page is shown; a value left at 85
                    // from an earlier run would otherwise make the progress loop in
                    // waitForApplianceViaHttp stop at once.
                    jProgressBar1.setMinimum(0);
                    jProgressBar1.setMaximum(100);
                    jProgressBar1.setValue(0);
                } catch (Exception ex) {
                }

                // Inputs are copied into final locals because the anonymous worker Runnable below
                // can only capture final variables. A value of another type under any key raises
                // ClassCastException here, before the worker exists.
                final IpAddress ipaAppliance = (IpAddress) m_dialogWizard.getValue("IpAddress");
                final IpAddress ipaNetwork = (IpAddress) m_dialogWizard.getValue("Network");
                final IpAddress ipaMask = (IpAddress) m_dialogWizard.getValue("SubnetMask");
                final IpAddress ipaGateway = (IpAddress) m_dialogWizard.getValue("Gateway");
                final MacAddress macAddr = ((AidpDiscoverInfo) m_dialogWizard
                        .getValue("SelectedAppliance")).getMacAddress();
                final ProductInfo productInfo = (ProductInfo) m_dialogWizard
                        .getValue("ProductInfo");
                final IpAddress ipaDiscover = (IpAddress) m_dialogWizard.getValue("IpAddress");

                Object[] aoApplianceNameSingular = {AVWorksBranding.getApplianceName(true)};

                // The worker reports progress in fixed steps: 25 once the session exists, 50 after
                // the test, 70 after the set and 85 once the appliance answers, so the bar never
                // passes 85 on this page.
                Thread thr = new Thread(new Runnable() {
                    public void run() {

                        Trace.logInfo(CNAME,
                                "Configure New Appliance Thread created - Aggretaor NMM");

                        try {
                            final int addressType;
                            AidpDiscoverInfo aidpDiscover;
                            AidpSession aidpSession;
                            int iAidpStatus;
                            // The address family of the target address picks the protocol path.
                            // IPv4 uses address type 1 and a session created from the network and
                            // mask; IPv6 uses type 4 and a session created on a multicast address.
                            if (ipaDiscover.isIPV4()) {
                                // IPv4 address type
                                addressType = 1;
                                aidpDiscover = new AidpDiscoverInfo(0, macAddr, ipaAppliance,
                                        ipaMask, ipaGateway);
                                // The IPv4 session takes the network and mask as numeric longs,
                                // while the appliance's own address, mask and gateway travel in
                                // aidpDiscover.
                                aidpSession = new AidpSession(ipaNetwork.getLong(), ipaMask
                                        .getLong());
                                setProgress(25);
                                Trace.logInfo(CNAME, "Testing New Configuration");
                                iAidpStatus = aidpSession.testIpConfiguration(addressType,
                                        aidpDiscover);
                                setProgress(50);
                            } else {
                                // Multicast scope follows the scope of the discovered address
                                String ipv6MulticastAddress = "ff0E::ffff:3211";
                                // A site-local address picks ff08, a link-local one ff02, and any
                                // other address, global included, keeps the ff0E default.
                                if (ipaDiscover.getInetAddress().isSiteLocalAddress()) {
                                    ipv6MulticastAddress = "ff08::ffff:3211";
                                } else if (ipaDiscover.getInetAddress().isLinkLocalAddress()) {
                                    ipv6MulticastAddress = "ff02::ffff:3211";
                                }
                                // The prefix length defaults to 64 and is overridden only when an
                                // earlier page stored an Integer under IPv6PrefixLength.
                                int ipv6PrefixLength = 64;
                                Integer ipv6PrefixLengthInt = (Integer) m_dialogWizard
                                        .getValue("IPv6PrefixLength");
                                if (ipv6PrefixLengthInt != null) {
                                    ipv6PrefixLength = ipv6PrefixLengthInt.intValue();
                                }
                                // IPv6 address type
                                addressType = 4;
                                aidpSession = new AidpSession(InetAddress
                                        .getByName(ipv6MulticastAddress));
                                setProgress(25);
                                aidpDiscover = new AidpDiscoverInfo(0, macAddr, ipaDiscover,
                                        new IpAddress("0.0.0.0"), ipaGateway, "", ipv6PrefixLength,
                                        addressType);
                                Trace
                                        .logInfo(
                                                CNAME,
                                                "Sending test IPV6 config command with the following:\nMAC address="
                                                        + macAddr.toString() + " IP address="
                                                        + ipaDiscover.toString() + " Gateway="
                                                        + ipaGateway.toString());
                                iAidpStatus = aidpSession.testIpConfiguration(addressType,
                                        aidpDiscover);
                                setProgress(50);
                            }
                            // Status 0 is the only success value for both test and set. Any other
                            // status is logged and turned into ExceptionRequestFailed, so it takes
                            // the same failure path as a thrown exception.
                            if (iAidpStatus == 0) {
                                Trace.logInfo(CNAME, "Test IP address successful, setting address...");
                                iAidpStatus = -1;
                                // IPv4 uses the single-argument set call while IPv6 also passes
                                // the address type, matching how each case was tested above.
                                if (addressType == 1) {
                                    iAidpStatus = aidpSession.setIpConfiguration(aidpDiscover);
                                } else {
                                    iAidpStatus = aidpSession.setIpConfiguration(addressType,
                                            aidpDiscover);
                                }
                                setProgress(70);
                                if (iAidpStatus == 0) {
                                    Trace.logInfo(CNAME, "Set IP address successful");
                                    // Blocks this worker while the appliance is probed over HTTPS;
                                    // a helper thread moves the bar meanwhile.
                                    waitForApplianceViaHttp(ipaAppliance);
                                    setProgress(85);
                                    Trace.logInfo(CNAME, "Appliance Ready.");
                                    // The configured address is written back under IpAddress, so
                                    // the OK page and later steps see the appliance's new address.
                                    m_dialogWizard.putValue("IpAddress", ipaAppliance);
                                    m_dialogWizard.showPage(AddApplianceWizard.NEW_CONFIG_OK_PAGE);

                                } else {
                                    Trace.logError(CNAME,
                                            "Set IP address failed. AIDP ErrorStatus="
                                                    + iAidpStatus);
                                    throw (new ExceptionRequestFailed());
                                }
                            } else {
                                Trace.logError(CNAME, "Test IP address failed. AIDP ErrorStatus="
                                        + iAidpStatus);
                                throw (new ExceptionRequestFailed());
                            }
                        } catch (Exception e) {
                            // Any exception, from a non-zero AIDP status to a resolution or I/O
                            // error, ends here and sends the wizard to the finish page with
                            // failure text instead of leaving it on this page.
                            Trace.logError(CNAME, "Unable to set IP address. AIDP Exception", e);

                            // The failure page reads these Finish values, so they are stored
                            // before showPage(FINISH_PAGE) switches to it.
                            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                                    .getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"),
                                    aoApplianceNameSingular));
                            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                            m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                                    .getString("JPanelAddWizardConfiguringNew_Unable_to_configure"),
                                    aoApplianceNameSingular));
                            m_dialogWizard.putValue("FinishClose", res
                                    .getString("JPanelAddWizardConfiguringNew_Click_Finish_to_exit_"));
                            m_dialogWizard
                                    .putValue("FinishButtons", new Integer(4));

                            m_dialogWizard.showPage(AddApplianceWizard.FINISH_PAGE);
                        }

                    }
                });

                Trace.logInfo(CNAME, "Starting Search Existing Thread");
                // The thread is started without joining, so the event thread returns at once and
                // the worker alone decides which page follows.
                thr.start();
            }
        });
    }

    /**
     * Waits for the appliance to come online and service HTTP requests
     * 
     * @param ipaAppliance Appliance Ip Address
     */
    void waitForApplianceViaHttp(final IpAddress ipaAppliance) throws Exception {
        // If the wizard is already cancelled, the probe is skipped and no progress thread is
        // started.
        if (m_dialogWizard.isCanceled()) {
            Trace.logInfo(CNAME, "User Cancel Wizard, prior to AnonASMP conn");
            return;
        }

        // Clearing the flag first matters: a flag still set from an earlier run would make the
        // progress thread exit on its first check.
        m_ConnectionCompletion.reset();

        // Moves the bar one step per check while the probe runs, from wherever the worker left it
        // (roughly 70) up to 85 at most, and exits early once completion is signalled. The value
        // it reads can lag behind setProgress, which only queues updates on the event thread.
        new Thread(new Runnable() {
            public void run() {
                // The loop test stops once the next step would pass 85; for example, at 84 it
                // allows one step to 85 and then ends.
                while ((jProgressBar1.getValue() + 1) <= 85) {
                    // A true result means connectionComplete was called, so the bar stops
                    // advancing where it is.
                    if (m_ConnectionCompletion.waitUntilConnectionComplete(1000)) {
                        break;
                    }

                    setProgress((jProgressBar1.getValue() + 1));

                }
                Trace.logInfo(CNAME, "Progress Thread Completed.");
            }
        }, "ConfigNewWizardUpdateProgress").start();

        boolean bHttpServicesReady = false;
        int nRetries = 0;

        // At most six attempts are made. Each connect waits up to 5000 ms, so a host that never
        // answers can hold the worker for about 30 seconds of connect timeouts.
        while ((!bHttpServicesReady) && (nRetries < 6)) {
            Socket socket = null;
            try {
                // The address is resolved again from its string form on each attempt; a failed
                // lookup counts as a failed attempt, just like a refused connect.
                InetAddress aidpAddress = InetAddress.getByName(ipaAppliance.getString());
                InetSocketAddress endpoint = new InetSocketAddress(aidpAddress, 443);
                socket = new Socket();
                // Only the TCP handshake on port 443 is checked; no TLS or HTTP exchange happens,
                // and the socket is closed at once.
                socket.connect(endpoint, 5000);
                socket.close();
                bHttpServicesReady = true;

            } catch (Exception e) {
                // Closes the socket when it was created but the connect failed.
                if (socket != null) {
                    socket.close();
                }
                Trace.logError(CNAME, "Failed https coonect. Reason: connection failure", e);
                nRetries++;
                if (nRetries >= 6) {
                    return;
                }
            }
        }

        m_ConnectionCompletion.connectionComplete(); // Signal done to Status udpate thread

        setProgress(85); // ensure we hit 85 so that thread completes
        // Cancellation is checked again because the probe loop can take tens of seconds.
        if (m_dialogWizard.isCanceled()) {
            Trace.logInfo(CNAME, "User Cancel Wizard, prior to sysObjectId get");
            return;
        }

        Trace.logInfo(CNAME, "Polling for sysObjectId to see if the appliance is ready.");
    }

    /**
     * Update the progress indicator.
     * 
     * @param nCurrentPercent current percentage
     */
    private void setProgress(final int nCurrentPercent) {
        // Callable from any thread: the bar update is always queued on the event thread, so the
        // new value shows only after earlier queued updates have run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    jProgressBar1.setValue(nCurrentPercent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called when Next clicked. Return a 0 to allow the page change.
     * 
     * @return -1, the page change is not allowed
     */
    public int onNext() {
        Trace.logError(CNAME, "onNext");
        // Returning INVALID_PAGE_ID refuses the Next button; this page moves on through the
        // worker's showPage calls instead.
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    /**
     * Called when Back clicked. Return a 0 to allow the page change.
     * 
     * @return -1 when not successful
     */
    public int onBack() {
        Trace.logError(CNAME, "onBack");
        // Back is refused the same way, so the user cannot return to the address pages while
        // configuration is running.
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    /**
     * Called when Finish clicked.
     * 
     * @return true if page is exited successfully
     */
    public boolean onFinish() {
        Trace.logError(CNAME, "onFinish");
        // Finish is always accepted.
        return (true);
    }

    /**
     * Destroy the panel.
     */
    public void onDestroy() {
        Trace.logInfo(CNAME, "onDestroy");
    }

    /**
     * Retrieves appliance information.
     * 
     * @param applianceAddress appliance agent address
     * @return true when appliance data obtained, false otherwise
     */
    public boolean getApplianceInfo(final String applianceAddress) {
        // Any exception along the way, such as a failed name lookup or an AIDP error, is logged
        // and reported as false.
        try {

            InetAddress aidpAddress = InetAddress.getByName(applianceAddress);
            Trace.logInfo(CNAME, "Searching for existing DSR at" + aidpAddress.getHostAddress());
            AidpSession aidpSession = new AidpSession(aidpAddress);
            // Discovery is sent straight to the given address, and the code continues only when
            // exactly one appliance replies; zero or several replies return false.
            AidpDiscoverInfo[] aidpArrayDiscover = aidpSession.discover();
            if (aidpArrayDiscover.length == 0) {
                Trace.logError(CNAME, "No DSRs found");
                return (false);
            } else if (aidpArrayDiscover.length != 1) {
                Trace.logError(CNAME, "Too many DSRs found. NumFound=" + aidpArrayDiscover.length);
                return (false);
            }
            Trace.logInfo(CNAME, "Found Appliance MAC=" + aidpArrayDiscover[0].getMacAddress()
                    .getString());
            Trace.logInfo(CNAME, "AIDP Model=" + aidpArrayDiscover[0].getModel());
            int iProductID = -1;
            // The AIDP model string maps to a product ID that selects the ProductsDb entry. The
            // three checks below require it to belong to the aggregator NMM, allow adding and be
            // enabled, in that order.
            iProductID = Products.getProductIDForModelType(aidpArrayDiscover[0].getModel());
            Trace.logInfo(CNAME, "Product ID =" + iProductID);
            ProductInfo productInfo = ProductsDb.getProductInfo(iProductID);
            Trace.logInfo(CNAME, "Product Type =" + productInfo.getName());
            if (productInfo.getNmmID() != Nmm.AGGREGATOR_NMM) {
                Trace.logError(CNAME, "Product ID not supported by Aggragator NMM.");
                return (false);
            }
            if (!productInfo.isAddAllowed()) {
                Trace.logError(CNAME, "Product Type does not support ADD.");
                return (false);
            }
            if (!productInfo.isEnabled()) {
                Trace.logError(CNAME, "Product Type is not enabled.");
                return (false);
            }
            VarBind[] varBinds = new VarBind[1];
            // Only sysName is fetched, over the same AIDP session, and its value is read back from
            // the same VarBind after snmpGet reports success.
            varBinds[0] = new VarBind("mib-2.system.sysName.0");
            boolean bSuccess = aidpSession.snmpGet(varBinds[0]);
            if (!bSuccess) {
                Trace.logError(CNAME, "Unable to obtain appliance MIB-II system vars");
                return (false);
            }
            String szApplianceName = varBinds[0].getStringValue();
            Trace.logInfo(CNAME, "Appliance Name=" + szApplianceName);
            // A blank sysName is replaced by the product name, a space, and the MAC string without
            // its first nine characters; a 17-character MAC string thus keeps its last eight.
            if (szApplianceName.length() == 0) {
                Trace.logInfo(CNAME, "SysName was blank");
                String szType = null;
                szType = productInfo.getName();
                String szMAC = aidpArrayDiscover[0].getMacAddress().getString();
                szMAC = szMAC.substring(9);
                Trace.logInfo(CNAME, "Type=" + szType + " MAC=" + szMAC);
                szApplianceName = szType + " " + szMAC;
                Trace.logInfo(CNAME, "Default SysName=" + szApplianceName);
            }
            // The name stored in ApplianceInfo is the result of Unit.getUniqueName, not the raw
            // sysName or default.
            String szUniqueName = Unit.getUniqueName(szApplianceName);
            Trace.logInfo(CNAME, "Unique Appliance Name=" + szUniqueName);
            ApplianceInfo applianceInfo = new ApplianceInfo(0, szUniqueName, productInfo.getName(),
                    iProductID, "", applianceAddress, "", "", productInfo.getNmmID(), true);
            // ApplianceInfo is stored before the RIP and server lookups, so if either of them
            // throws, the method returns false with ApplianceInfo already in the wizard.
            m_dialogWizard.putValue("ApplianceInfo", applianceInfo);

            // RipInfo and ServerInfo come from separate AvrAidpHelper queries to the same address
            // and are stored under their own keys.
            AvrRipInfo[] ripInfo = AvrAidpHelper.getRipInfo(applianceAddress);
            m_dialogWizard.putValue("RipInfo", ripInfo);
            AvrServerInfo[] serverInfo = AvrAidpHelper.getServerInfo(applianceAddress);
            m_dialogWizard.putValue("ServerInfo", serverInfo);
            return (true);
        } catch (Exception e) {
            Trace.logError(CNAME, "Error obtaining information from applianace", e);
            return (false);
        }
    }

    /**
     * Applies the same product checks and naming as getApplianceInfo, but the product ID, MAC and
     * sysName come from the AggAppliance stored under the wizard key appliance. RipInfo and
     * ServerInfo are not fetched on this path.
     */
    public boolean getApplianceInfoViaAsmp(final String applianceAddress) {
        try {

            InetAddress aidpAddress = InetAddress.getByName(applianceAddress);

            // If no appliance value is stored, the discover call below throws
            // NullPointerException, which the catch turns into false.
            AggAppliance aggAppliance = (AggAppliance) m_dialogWizard.getValue("appliance");

            Trace.logInfo(CNAME, "Searching for existing AVR at" + applianceAddress);

            DiscoverInfo discInfo = aggAppliance.discover();

            if (discInfo == null) {
                Trace
                        .logError(CNAME,
                                "getApplianceInfoViaAsmp: appliance discover returned null");
                return (false);
            }
            int iProductID = -1;
            iProductID = discInfo.getProductID();
            Trace.logInfo(CNAME, "Product ID =" + iProductID);
            ProductInfo productInfo = ProductsDb.getProductInfo(iProductID);
            Trace.logInfo(CNAME, "Product Type =" + productInfo.getName());
            if (productInfo.getNmmID() != Nmm.AGGREGATOR_NMM) {
                Trace.logError(CNAME, "Product ID not supported by AVR NMM.");
                return (false);
            }
            if (!productInfo.isAddAllowed()) {
                Trace.logError(CNAME, "Product Type does not support ADD.");
                return (false);
            }
            if (!productInfo.isEnabled()) {
                Trace.logError(CNAME, "Product Type is not enabled.");
                return (false);
            }

            // getSysName(true) supplies the name, and a blank result gets the same
            // product-name-plus-MAC-tail default as the AIDP path.
            String szApplianceName = aggAppliance.getSysName(true);
            Trace.logInfo(CNAME, "Appliance Name=" + szApplianceName);
            if (szApplianceName.length() == 0) {
                Trace.logInfo(CNAME, "SysName was blank");
                String szType = null;
                szType = productInfo.getName();
                String szMAC = discInfo.getMacAddress().getString();
                szMAC = szMAC.substring(9);
                Trace.logInfo(CNAME, "Type=" + szType + " MAC=" + szMAC);
                szApplianceName = szType + " " + szMAC;
                Trace.logInfo(CNAME, "Default SysName=" + szApplianceName);
            }
            String szUniqueName = Unit.getUniqueName(szApplianceName);
            Trace.logInfo(CNAME, "Unique Appliance Name=" + szUniqueName);
            ApplianceInfo applianceInfo = new ApplianceInfo(0, szUniqueName, productInfo.getName(),
                    iProductID, "", applianceAddress, "", "", productInfo.getNmmID(), true);
            m_dialogWizard.putValue("ApplianceInfo", applianceInfo);

            return (true);
        } catch (Exception e) {
            Trace.logError(CNAME, "Error obtaining information from applianace", e);
            return (false);
        }
    }

    /**
     * Monitor shared by the HTTPS probe in waitForApplianceViaHttp and its progress thread: the
     * probe calls reset and then connectionComplete, while the progress thread polls
     * waitUntilConnectionComplete. All three methods synchronize on this object, so the flag is
     * read and written under one lock.
     */
    class ConnectionCompletion {
        // True if connected. False if not.

        private boolean m_bConnectionComplete;

        /**
         * Constructor.
         */
        public ConnectionCompletion() {
            m_bConnectionComplete = false;
        }

        /**
         * Mark as not connected.
         */
        public synchronized void reset() {
            Trace.logInfo(CNAME, "Resetting Connection Complete");
            m_bConnectionComplete = false;
        }

        /**
         * Wait up to milliseconds specified for connection to complete.
         * 
         * @return true if connection is complete
         */
        public synchronized boolean waitUntilConnectionComplete(int nMilliSeconds) {
            Trace.logInfo(CNAME, "Checking if Connection Completed.");
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } // Sleep a bit.

            // If the flag is already set, the method returns true without waiting, so a signal
            // sent before this call is not lost.
            if (m_bConnectionComplete) {
                Trace.logInfo(CNAME, "Connection Complete, no wait.");
                return (m_bConnectionComplete);
            }

            try {
                Trace.logInfo(CNAME, "Waiting for connection to complete.");
                // wait releases the monitor, which lets connectionComplete take it and wake this
                // thread early. After a timeout or interrupt the current flag is returned, and the
                // caller simply checks again.
                wait(nMilliSeconds);
            } catch (InterruptedException ex) {
                Trace.logInfo(CNAME, "Wait on Connection Interrupted...");
            }
            return (m_bConnectionComplete);
        }

        /**
         * Mark as connected and notify all waiting threads that connection is complete.
         */
        public synchronized void connectionComplete() {
            Trace.logInfo(CNAME, "Marking Connection Complete");
            // The flag is set before notifyAll, so any woken waiter sees true; notifyAll wakes
            // every thread waiting on this monitor, not just one.
            m_bConnectionComplete = true;
            notifyAll();
        }
    }
}
