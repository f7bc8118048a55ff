/*
 * Swing wizard page that applies a new IP configuration to a discovered appliance, waits for the
 * appliance to answer again, and collects its identity before moving the wizard on. onSetActive
 * runs on the event thread, reads addresses and product info from the wizard's values, and starts
 * a worker thread. The worker tests and sets the configuration over an AidpSession, then waits
 * through ASMP for Nautilus-family products or by SNMP polling otherwise, and gathers details with
 * the matching getApplianceInfo method. Results and error texts are written back into the wizard,
 * which is sent to page 7 on success or page 13 on failure. Worker threads update the progress bar
 * only through setProgress, and a ConnectionCompletion latch lets a progress animator stop when
 * the ASMP connection opens.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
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
 * Next, Back and Finish are not expected to be used, because the worker thread moves the wizard
 * itself through showPage.
 */
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{

    /**
     * The owning wizard serves both as the shared key/value store between pages and as the
     * navigation target.
     */
    private JDialogWizard wizard = null;

    private int panelId = -1;

    private String title = "";

    /**
     * Assigned by waitForApplianceViaAsmp and read by getApplianceInfoViaAsmp, so the ASMP lookup
     * depends on that wait having run first on this instance.
     */
    AsmpConnection connection;

    JWrappingLabel messageLabel = new JWrappingLabel();

    JWrappingLabel hintLabel = new JWrappingLabel();

    GridBagLayout layout = new GridBagLayout();

    /**
     * onSetActive sets the range to 0–100; the worker then pushes the bar to 25 and 50, the wait
     * stages move it toward 75, and the lookup stage sets 85.
     */
    JProgressBar progressBar = new JProgressBar();

    /**
     * Creates new JPanelAddWizardConfiguringNew.
     */
    public JPanelAddWizardConfiguringNew( JDialogWizard wizard, int panelId, String title )
            throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.panelId = panelId;
        this.title = title;

        // Get arguments
        wizardArgs = (Object[]) this.wizard.getValue(unscramble(""));

        // A failure in jbInit is logged and rethrown as ExceptionConstructorFailed, so onInit only
        // runs after the layout has been built.
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionConstructorFailed();
        }

        onInit();
    }

    /**
     * Component initialization.
     */
    void jbInit() throws Exception
    {

        // The branded appliance name fills placeholder {0} of the resource pattern through
        // MessageFormat.
        Object[] msgFormatArgs = new Object[]
        { AVWorksBranding.getApplianceName( true ) };
        messageLabel.setText(MessageFormat.format(resources.getString(unscramble("")), msgFormatArgs));
        setLayout(layout);

        hintLabel.setText(resources.getString(unscramble("")));

        // Single-column GridBag with three rows: message, hint and bar. The two labels stretch
        // horizontally, and the hint gets a 12 px top inset.
        add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // ipadx 150 widens the bar's minimum size by 150 px, and the 0.5 vertical weight gives
        // spare height to this row while the bar stays anchored at its top.
        add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    // ***************************************************************

    /**
     * Get the name of this panel.
     * 
     * @return Panel name
     */
    public String getTitle()
    {
        return (title);
    }

    /**
     * Get the ID of this panel.
     * 
     * @return Panel ID
     */
    public int getID()
    {
        return (panelId);
    }

    /**
     * Handle initialization of this panel.
     */
    public void onInit()
    {
        // Intentionally empty; all per-visit work happens in onSetActive.
        return;
    }

    /**
     * Make new panel active.
     */
    public void onSetActive()
    {
        // All of this runs later on the event thread, and the slow network work is handed to
        // tWorker so that the dialog keeps repainting.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                Trace.logInfo(unscramble(""), unscramble(""));

                // Initially display the CANCEL button only
                wizard.setWizardButtons(8);
                wizard.setDefaultButton(8);

                // configure and reset progress bar
                try
                {
                    // Any exception from the bar setters is swallowed, so a failure here does not
                    // stop the worker from starting.
                    progressBar.setMinimum(0);
                    progressBar.setMaximum(100);
                    progressBar.setValue(0);
                }
                catch( Exception e )
                {
                }

                // grab our arguments for clarity of code
                final IpAddress ipAddress = (IpAddress) wizard.getValue(unscramble(""));
                // These values are read once on the event thread and captured as finals for the
                // worker. If the discovery-info value is missing, the cast below succeeds on null
                // and getMacAddress throws before the worker starts.
                final IpAddress newIpAddress = (IpAddress) wizard.getValue(unscramble(""));
                final IpAddress newNetmask = (IpAddress) wizard.getValue(unscramble(""));
                final IpAddress newGateway = (IpAddress) wizard.getValue(unscramble(""));
                final MacAddress macAddress = ((AidpDiscoverInfo) wizard.getValue(unscramble(""))).getMacAddress();
                final ProductInfo productInfo = (ProductInfo) wizard.getValue(unscramble(""));

                // create an array of formatting arguments
                final Object[] msgFormatArgs = new Object[]
                { AVWorksBranding.getApplianceName( true ) };

                // start the thread that performs the test
                Thread tWorker = new Thread( new Runnable()
                {
                    public void run()
                    {
                        // The flag is sampled once, when the worker begins, and each helper method
                        // samples it again on its own.
                        boolean skipChecks = AmpControllerAvr.skipChecks;
                        Trace.logInfo(unscramble(""), unscramble(""));

                        try
                        {
                            // Set the IP configuration to the appliance
                            AidpDiscoverInfo info = new AidpDiscoverInfo(0,
                                    macAddress,
                                    ipAddress,
                                    newNetmask,
                                    newGateway );
                            // The session is built from the new address and netmask as longs,
                            // while info carries the MAC, the address read from the first wizard
                            // value, and the new netmask and gateway.
                            AidpSession session = new AidpSession(newIpAddress.getLong(), newNetmask.getLong());

                            setProgress(25);

                            // Test IP configuration
                            Trace.logInfo(unscramble(""), unscramble(""));

                            // A result of 0 is treated as success; with checks active, any other
                            // value throws and ends on the error page.
                            int nResult = session.testIpConfiguration(info);
                            setProgress(50);
                            // With skipChecks, setIpConfiguration is never called, and the test
                            // result alone decides the branch below.
                            if (!skipChecks)
                            {
                                if (nResult != 0)
                                {
                                    Trace.logError(unscramble(""), unscramble("") + nResult);
                                    throw new ExceptionRequestFailed();
                                }
                                Trace.logInfo(unscramble(""), unscramble(""));

                                nResult = session.setIpConfiguration(info);
                                // Progress stays at 50 here; the wait stage advances it from this
                                // point.
                                setProgress(50);
                            }
                            // For example, with checks active, if the test returns 0 and the set
                            // returns 3, control falls through to the error log and the thrown
                            // ExceptionRequestFailed, which leads to page 13.
                            if (0 == nResult)
                            {
                                Trace.logInfo(unscramble(""), unscramble(""));

                                // The ASMP path is taken only for Nautilus-family products with
                                // checks active; under skipChecks every product uses the SNMP
                                // wait.
                                if (!skipChecks && Products.isNautilusFamily(productInfo.getID()))
                                {
                                    // If the appliance is a Nautilus based unit,
                                    // we check for connection through ASMP.
                                    waitForApplianceViaAsmp(ipAddress);
                                }
                                else
                                {
                                    // Otherwise, we wait for connection through SNMP.
                                    waitForAppliance(ipAddress);
                                }

                                // Get appliance info
                                setProgress(85);
                                Trace.logInfo(unscramble(""), unscramble(""));
                                boolean found;
                                // This repeats the condition used for the wait, so the lookup
                                // always pairs with the wait that ran. The ASMP lookup needs the
                                // AvrAppliance that the ASMP wait stored.
                                if (!skipChecks && Products.isNautilusFamily(productInfo.getID()))
                                {
                                    found = getApplianceInfoViaAsmp(ipAddress.getString());
                                }
                                else
                                {
                                    found = getApplianceInfo(ipAddress.getString());
                                }
                                // Under skipChecks, found is ignored and the worker returns
                                // without changing page.
                                if (!skipChecks)
                                {
                                    if (found)
                                    {
                                        // Store the appliance address
                                        wizard.putValue(unscramble(""), ipAddress);

                                        // Transition to panel 07 - SUCCESS
                                        wizard.showPage(7);
                                        return;
                                    }
                                    Trace.logError(unscramble(""), unscramble(""));

                                    // Store the error message
                                    wizard.putValue(unscramble(""), MessageFormat.format(resources.getString(unscramble("")), msgFormatArgs));
                                    // This stores the same set of values the catch block writes
                                    // below, so page 13 receives the same keys whether the
                                    // appliance was not found or an exception occurred.
                                    wizard.putValue(unscramble(""), new Boolean(true));
                                    wizard.putValue(unscramble(""), MessageFormat.format(resources.getString(unscramble("")), msgFormatArgs));

                                    // Store the nonfatal error message to wizard
                                    wizard.putValue(unscramble(""), resources.getString(unscramble("")));
                                    wizard.putValue(unscramble(""), new Integer( 4 ));

                                    wizard.showPage(13);
                                }
                                // Reached under skipChecks, and also after page 13 has been shown
                                // when the appliance was not found.
                                return;
                            }
                            // Reached only when nResult is non-zero at this point.
                            Trace.logError(unscramble(""), unscramble("") + nResult);
                            if (skipChecks)
                            {
                                Trace.logError(unscramble(""), unscramble("") + nResult);
                            }

                            // The throw is caught by the handler just below, so non-zero results
                            // share the exception's error-page path.
                            throw new ExceptionRequestFailed();
                        }
                        catch( Exception exp )
                        {
                            // Covers failures from the session, both wait methods, the lookup and
                            // the wizard calls made before it.
                            Trace.logError(unscramble(""), unscramble(""), exp);

                            // Store the error message
                            wizard.putValue(unscramble(""), MessageFormat.format(resources.getString(unscramble("")), msgFormatArgs));
                            wizard.putValue(unscramble(""), new Boolean(true));
                            wizard.putValue(unscramble(""), MessageFormat.format(resources.getString(unscramble("")), msgFormatArgs));

                            // Store the nonfatal error message to wizard
                            wizard.putValue(unscramble(""), resources.getString(unscramble("")));
                            wizard.putValue(unscramble(""), new Integer( 4 ));

                            wizard.showPage(13);
                            return;
                        }
                    }

                    // Uses the same XOR scheme as the class-level helper but with its own five
                    // keys, so text passed here must suit these keys rather than the outer ones.
                    private String unscramble(String text)
                    {
                        char[] cs = text.toCharArray();
                        int length = cs.length;
                        for (int index = 0; index < length; index++)
                        {
                            int at = index;
                            char ch = cs[at];
                            int key;
                            switch (index % 5)
                            {
                                case 0:
                                    key = 114;
                                    break;
                                case 1:
                                    key = 72;
                                    break;
                                case 2:
                                    key = 58;
                                    break;
                                case 3:
                                    key = 33;
                                    break;
                                default:
                                    key = 56;
                                    break;
                            }
                            cs[at] = (char) (ch ^ key);
                        }
                        return new String(cs);
                    }
                } );

                Trace.logInfo(unscramble(""), unscramble(""));
                // Started last, once everything it captures is set; onSetActive's runnable returns
                // while the worker keeps running.
                tWorker.start();
            }

            // Same scheme with a third key set, used only by the event-thread runnable.
            private String unscramble(String text)
            {
                char[] cs = text.toCharArray();
                int length = cs.length;
                for (int index = 0; index < length; index++)
                {
                    int at = index;
                    char ch = cs[at];
                    int key;
                    switch (index % 5)
                    {
                        case 0:
                            key = 60;
                            break;
                        case 1:
                            key = 111;
                            break;
                        case 2:
                            key = 53;
                            break;
                        case 3:
                            key = 80;
                            break;
                        default:
                            key = 73;
                            break;
                    }
                    cs[at] = (char) (ch ^ key);
                }
                return new String(cs);
            }
        } );
    }	 // onSetActive method

    /**
     * Wait for an appliance to be connected via ASMP
     * 
     * @param newIpAddress IP address of the appliance
     * @throws Exception
     */
    void waitForApplianceViaAsmp(IpAddress newIpAddress) throws Exception
    {
        // The method returns without connecting if the wizard was canceled. Otherwise it opens an
        // ASMP connection on the calling thread while a helper thread animates progress, stores
        // the connection and an AvrAppliance in the wizard, and requests the SysObjectId.
        boolean skipChecks = AmpControllerAvr.skipChecks;

        if (!skipChecks && wizard.isCanceled())
        {
            Trace.logInfo(unscramble(""), unscramble(""));
            return;
        }

        // Kept in the field so that getApplianceInfoViaAsmp can reuse this connection.
        connection = new AsmpConnection();
        // Convert the Valtarex IP address to the familiar dotted string format
        InetAddress dstInetAddress = InetAddress.getByName(newIpAddress.getString());

        // Resetting before the animator starts stops a flag left over from an earlier attempt from
        // halting it at once.
        connectionCompletion.reset();
        // The animator adds 3 per round while the result stays at or below 75. Starting from 50,
        // it can reach 74 in eight steps if each posted update has been applied before the next
        // read. Each round also blocks for the latch's delay plus up to 1000 ms.
        new Thread(new Runnable () {
            public void run() {
                boolean skipChecks = AmpControllerAvr.skipChecks;

                // Advance the progress bar until the connection completes
                while (progressBar.getValue() + 3 <= 75) {
                    // Under skipChecks the latch is not consulted and exactly one step is taken.
                    if (!skipChecks && connectionCompletion.waitUntilConnectionComplete(1000)) {
                        break;
                    }
                    setProgress(progressBar.getValue() + 3);
                    if (skipChecks) {
                        break;
                    }
                }
                Trace.logInfo(unscramble(""), unscramble(""));
            }

            private String unscramble(String text) {
                char[] cs = text.toCharArray();
                int length = cs.length;
                for (int index = 0; index < length; index++) {
                    int at = index;
                    char ch = cs[at];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 125;
                            break;
                        case 1:
                            key = 90;
                            break;
                        case 2:
                            key = 120;
                            break;
                        case 3:
                            key = 35;
                            break;
                        default:
                            key = 61;
                            break;
                    }
                    cs[at] = (char) (ch ^ key);
                }
                return new String(cs);
            }
        }, unscramble("")).start();

        // Blocks this thread while the animator runs. If it throws, connectionComplete is never
        // called and the exception propagates to the worker's catch, which shows page 13.
        connection.openAnonymousConnection(dstInetAddress, 5, 2000);

        // Sets the latch and wakes the animator, so it stops advancing once its current check
        // returns.
        connectionCompletion.connectionComplete();

        // Update the progress bar
        setProgress(75);
        // The appliance object wraps the same connection that is stored next, so both wizard
        // values refer to one session.
        AvrAppliance avrAppliance = new AvrAppliance(connection);

        // Store connection and AvrAppliance
        wizard.putValue(unscramble(""), connection);
        // getApplianceInfoViaAsmp reads this AvrAppliance back from the wizard.
        wizard.putValue(unscramble(""), avrAppliance);

        if (!skipChecks) {
            if (wizard.isCanceled()) {
                Trace.logInfo(unscramble(""), unscramble(""));
                return;
            }
            Trace.logInfo(unscramble(""), unscramble(""));
        }

        // Request the SysObjectId from the appliance
        avrAppliance.getSysObjectId();
    }

    /**
     * Being final, one latch is shared by this panel and its animator threads. It is initialized
     * with the other instance fields before the constructor body runs.
     */
    protected final JPanelAddWizardConfiguringNew$ConnectionCompletion connectionCompletion =
            new JPanelAddWizardConfiguringNew$ConnectionCompletion(this);

    /**
     * Wait for an appliance to be connected via SNMP
     * 
     * @param ipAddress IP address of the appliance
     * @throws Exception
     */
    void waitForAppliance(IpAddress ipAddress) throws Exception
    {
        // Polls the appliance over SNMP up to 30 times, about one second apart. It returns early
        // only when an answer with status 1 arrives, and otherwise ends normally without throwing.
        boolean skipChecks = AmpControllerAvr.skipChecks;

        Trace.logInfo(unscramble(""), unscramble(""));

        // Convert the Valtarex IP address to the familiar dotted string format
        InetAddress dstInetAddress = InetAddress.getByName(ipAddress.getString());

        // The session is addressed at ipAddress, converted through its dotted string.
        AidpSession aidp = new AidpSession(dstInetAddress);
        // Poll the appliance once a second, up to 30 times
        Trace.logInfo(unscramble(""), unscramble(""));
        for (int i = 0; i < 30; i++)
        {
            try
            {
                // Progress follows the poll index: 50 on the first pass and up to 79 on the
                // thirtieth.
                setProgress(50 + i);
                Trace.logInfo(unscramble(""), unscramble(""));
                Thread.sleep(1000);

                Trace.logInfo(unscramble(""), unscramble(""));
                VarBind vb = new VarBind(unscramble(""));
                // The boolean result of snmpGet becomes 1 or 0. With checks active, a failed get
                // skips to the next poll, and a successful one replaces status with the integer
                // value that was read.
                int status = aidp.snmpGet(vb) ? 1 : 0;
                if (!skipChecks)
                {
                    if (status == 0)
                    {
                        Trace.logInfo(unscramble(""), unscramble(""));
                        continue;
                    }
                    status = vb.getIntegerValue();
                }
                // Logs the status that the decision below uses.
                Trace.logInfo(unscramble(""), unscramble("") + status);

                boolean connected;
                if (skipChecks)
                {
                    // Under skipChecks the loop ends after its first pass, since it breaks at the
                    // bottom.
                    connected = i == 5;
                }
                else
                {
                    // Give the appliance a few tries before judging its status
                    if (i < 5)
                    {
                        Trace.logInfo(unscramble(""), unscramble(""));
                        continue;
                    }
                    // From i = 5 onward only status 1 counts; a status of 1 on poll 3, for
                    // example, is still passed over.
                    connected = status == 1;
                }

                if (connected)
                {
                    Trace.logInfo(unscramble(""), unscramble(""));
                    if (!skipChecks)
                    {
                        // This return is the only early exit, so after 30 failed polls the caller
                        // goes on to the info lookup anyway.
                        return;
                    }
                }

                Trace.logInfo(unscramble(""), unscramble(""));
            }
            catch( Exception exp )
            {
                // An exception in one poll is logged, and the loop moves on to the next poll.
                Trace.logError(unscramble(""), exp.getMessage(), exp);
            }
            // Under skipChecks exactly one poll runs.
            if (skipChecks) {
                break;
            }
        }
    }

    /**
     * Update the progress bar on the event dispatch thread.
     * 
     * @param newProgressValue
     *            new value of the progress bar
     */
    private void setProgress(final int newProgressValue)
    {
        // Worker threads call this because the update is posted to the event thread; updates run
        // in posting order, and a failed setValue is swallowed.
        SwingUtilities.invokeLater(new Runnable()
        {
        
                public void run()
                {
                    try
                    {
                        progressBar.setValue(newProgressValue);
                    }
                    catch( Exception e )
                    {
                    }
                }
        
        });
    }

    /**
     * Handle activation of next button.
     * Execution should never get here.
     * 
     * @return integer ID of next panel or -1 if error
     */
    public int onNext()
    {
        // Returns -1 because no Next transition is defined for this page.
        Trace.logError(unscramble(""), unscramble(""));
        return (-1);
    }

    /**
     * Handle activation of back button.
     * Execution should never get here.
     * 
     * @return integer ID of next panel or -1 if error
     */
    public int onBack()
    {
        // Returns -1 for the same reason; Back is not offered from this page.
        Trace.logError(unscramble(""), unscramble(""));
        return (-1);
    }

    /**
     * Handle activation of finish button.
     * Execution should never get here.
     * 
     * @return true
     */
    public boolean onFinish()
    {
        // Returns true after logging, so the wizard is not blocked if Finish is ever triggered.
        Trace.logError(unscramble(""), unscramble(""));
        return (true);
    }

    /**
     * Report destruction of this panel.
     */
    public void onDestroy()
    {
        // Only logs; the panel holds no resources that it releases here.
        Trace.logInfo(unscramble(""), unscramble(""));
    }

    /**
     * Runs AIDP discovery at the given address and requires exactly one responder. It maps the
     * model to a product ID and checks the product entry, then reads the system name over SNMP and
     * makes it unique. It stores an ApplianceInfo plus the RIP and server arrays in the wizard,
     * and returns false on any rejected check or exception.
     */
    public boolean getApplianceInfo( final String ipAddress )
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;

        try
        {
            // Convert the dotted string to an internet address
            InetAddress dstInetAddress = InetAddress.getByName(ipAddress);
            Trace.logInfo(unscramble(""), unscramble("") + dstInetAddress.getHostAddress());

            AidpSession aidp = new AidpSession(dstInetAddress);

            // Discover the appliance
            AidpDiscoverInfo[] discovery = aidp.discover();
            // productId starts as the number of responses and keeps that value only under
            // skipChecks.
            int productId = discovery.length;

            if (!skipChecks)
            {
                // If no responses then no luck...
                if (discovery.length == 0)
                {
                    Trace.logError(unscramble(""), unscramble(""));
                    return (false);
                }
                if (discovery.length != 1)
                {
                    Trace.logError(unscramble(""), unscramble("") + discovery.length);
                    return (false);
                }

                // Get product ID for this appliance type
                Trace.logInfo(unscramble(""), unscramble("") + discovery[0].getMacAddress().getString());
                Trace.logInfo(unscramble(""), unscramble("") + discovery[0].getModel());
                // The model reported by the single responder selects the product ID.
                productId = Products.getProductIDForModelType(discovery[0].getModel());
            }

            Trace.logInfo(unscramble(""), unscramble("") + productId);
            // get the product information for this product ID
            ProductInfo productInfo = ProductsDb.getProductInfo(productId);
            Trace.logInfo(unscramble(""), unscramble("") + productInfo.getName());

            int nmmId = productInfo.getNmmID();
            if ( skipChecks )
            {
                // Under skipChecks the result is bit 0 of the NMM ID: an ID of 3 gives true, and
                // an ID of 2 gives false.
                return (nmmId & 1) != 0;
            }

            // NMM IDs do not match...
            if ( nmmId != 1 )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // Checking for add allowed
            if ( !productInfo.isAddAllowed() )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // Checking for appliance is not enabled
            if ( !productInfo.isEnabled() )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // Retrieve the appliance's name
            VarBind sysName = new VarBind(unscramble(""));
            // A failed SNMP read of the name rejects the appliance rather than falling back to a
            // generic name.
            if ( !aidp.snmpGet(sysName) )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }
            String systemName = sysName.getStringValue();
            Trace.logInfo(unscramble(""), unscramble("") + systemName);

            // Create a new appliance name if one wasn't returned
            if ( systemName.length() == 0 )
            {
                // Add a generic name
                Trace.logInfo(unscramble(""), unscramble(""));
                // Keeps the MAC string from index 9 on. A shorter string throws
                // StringIndexOutOfBoundsException, which the catch below turns into false.
                String macAddy = discovery[0].getMacAddress().getString().substring(9);
                Trace.logInfo(unscramble(""), unscramble("") + productInfo.getName() + unscramble("") + macAddy);
                systemName = productInfo.getName() + " " + macAddy;
                Trace.logInfo(unscramble(""), unscramble("") + systemName);
            }

            // Make sure the appliance's name is unique
            systemName = Unit.getUniqueName(systemName);
            // Logs the name after Unit.getUniqueName has adjusted it.
            Trace.logInfo(unscramble(""), unscramble("") + systemName);

            // Store the appliance info
            wizard.putValue(unscramble(""), new ApplianceInfo(
                    0,
                    systemName,
                    productInfo.getName(), 		// product type
                    productId, 					// product ID
                    "",
                    ipAddress, 					// dotted IP address
                    "",
                    "",
                    productInfo.getNmmID(), 	// the NMM ID
                    true ));

            // Discover RIP information via AIDP
            AvrRipInfo[] discoveredRips = AvrAidpHelper.getRipInfo(ipAddress);

            // Store the RIP information
            wizard.putValue(unscramble(""), discoveredRips);

            // Discover the servers via AIDP
            AvrServerInfo[] discoveredServers = AvrAidpHelper.getServerInfo(ipAddress);

            // Store the discovered servers
            wizard.putValue(unscramble(""), discoveredServers);

            // True is returned only after all three wizard values have been stored.
            return (true);
        }
        catch( Exception exp )
        {
            Trace.logError(unscramble(""), unscramble(""), exp);
            return (false);
        }
    } // getApplianceInfo method

    /**
     * The ASMP counterpart of getApplianceInfo. It needs the AvrAppliance and connection left by
     * waitForApplianceViaAsmp, takes the product ID directly from ASMP discovery with no responder
     * count, and reads RIP and server data over the open connection.
     */
    public boolean getApplianceInfoViaAsmp( final String ipAddress )
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;

        try
        {
            // Validate the dotted string address
            InetAddress.getByName(ipAddress);
            // If no AvrAppliance was stored, the cast yields null and the discover call below
            // throws, so the method returns false.
            AvrAppliance avrAppliance = (AvrAppliance)wizard.getValue(unscramble(""));
            Trace.logInfo(unscramble(""), unscramble("") + ipAddress);

            // Discover the appliance through the ASMP connection
            DiscoverInfo discovery = avrAppliance.discover();
            int productId = discovery.getProductID();

            Trace.logInfo(unscramble(""), unscramble("") + productId);
            // get the product information for this product ID
            ProductInfo productInfo = ProductsDb.getProductInfo(productId);
            Trace.logInfo(unscramble(""), unscramble("") + productInfo.getName());

            int nmmId = productInfo.getNmmID();
            if ( skipChecks )
            {
                // Under skipChecks this is the same bit-0 test as in getApplianceInfo.
                return (nmmId & 1) != 0;
            }

            // NMM IDs do not match...
            if ( nmmId != 1 )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // Checking for add allowed
            if ( !productInfo.isAddAllowed() )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // Checking for appliance is not enabled
            if ( !productInfo.isEnabled() )
            {
                Trace.logError(unscramble(""), unscramble(""));
                return (false);
            }

            // The name comes from the appliance over ASMP; an empty result falls back to the
            // product name plus a MAC suffix, as in the SNMP path.
            String systemName = avrAppliance.getSysName(true);
            Trace.logInfo(unscramble(""), unscramble("") + systemName);

            // Create a new appliance name if one wasn't returned
            if ( systemName.length() == 0 )
            {
                // Add a generic name
                Trace.logInfo(unscramble(""), unscramble(""));
                // The same index-9 substring rule applies, and a string that is too short also
                // ends in false.
                String macAddy = discovery.getMacAddress().getString().substring(9);
                Trace.logInfo(unscramble(""), unscramble("") + productInfo.getName() + unscramble("") + macAddy);
                systemName = productInfo.getName() + " " + macAddy;
                Trace.logInfo(unscramble(""), unscramble("") + systemName);
            }

            // Make sure the appliance's name is unique
            systemName = Unit.getUniqueName(systemName);
            Trace.logInfo(unscramble(""), unscramble("") + systemName);

            // Store the appliance info
            wizard.putValue(unscramble(""), new ApplianceInfo(
                    0,
                    systemName,
                    productInfo.getName(), 		// product type
                    productId, 					// product ID
                    "",
                    ipAddress, 					// dotted IP address
                    "",
                    "",
                    productInfo.getNmmID(), 	// the NMM ID
                    true ));

            // Discover RIP information via the existing ASMP connection
            AvrRipInfo[] discoveredRips = AvrSnmpHelper.getRipInfo(this.connection);

            // Store the RIP information
            wizard.putValue(unscramble(""), discoveredRips);

            // Discover the servers via the existing ASMP connection
            AvrServerInfo[] discoveredServers = AvrSnmpHelper.getServerInfo(this.connection);

            // Store the discovered servers
            wizard.putValue(unscramble(""), discoveredServers);

            // The wizard now holds the appliance info, RIP list and server list for the following
            // pages.
            return (true);
        }
        catch( Exception exp )
        {
            Trace.logError(unscramble(""), unscramble(""), exp);
            // Any failure, including a missing AvrAppliance or a short MAC string, gives false,
            // which the worker treats as not found.
            return (false);
        }
    } // getApplianceInfoViaAsmp method

    /**
     * This initializer runs before the constructor body, which then replaces the array with the
     * value it reads from the wizard.
     */
    private Object[] wizardArgs = new Object[]
    { unscramble("") };

    /**
     * Static and shared by every instance; it is created when the class initializes, so the static
     * helper below is already usable.
     */
    static ResourceManager resources = ResourceManager.getManager(unscramble(""));

    /**
     * XORs each character with one of five keys cycled by index % 5. For example, an input of 'A'
     * (65) at index 0 becomes 65 ^ 82 = 19, and XORing 19 with 82 again gives back 65.
     */
    private static String unscramble(String text)
    {
        char[] cs = text.toCharArray();
        int length = cs.length;
        for (int index = 0; index < length; index++)
        {
            int at = index;
            char ch = cs[at];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 126;
                    break;
            }
            cs[at] = (char) (ch ^ key);
        }
        return new String(cs);
    }

} // class JPanelAddWizardConfiguringNew
