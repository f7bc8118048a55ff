/*
 * Wizard page that, once activated, polls a CPS appliance on a background thread and sends the
 * wizard either to a changes page or to a finish page. It reads the appliance info, amp controller
 * and exclude-default-names flag that earlier pages stored in the wizard's value map. It stores
 * the resulting CpsResyncController there, and when changes exist it also stores the port info,
 * CLI port and change list. The event thread resets the progress bar and starts the worker, and
 * the worker posts its progress updates back through setProgress. Any failure during polling ends
 * on the finish page in its error form.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Resync wizard page that polls the appliance. This panel runs the
 * CpsResyncController logic, and either advances to the Changes Found page
 * or to the finish page, depending on the results.
 */
public class JPanelResyncWizardPollingAppliance
    extends JPanel
    implements InterfaceWizardPanel
{
    /**
     * One bundle shared by every instance; the keys below are looked up by name and then filled in
     * with MessageFormat.
     */
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    private JDialogWizard wizard = null;

    private int pageId = -1;
    private String title = "";

    JWrappingLabel infoLabel = new JWrappingLabel();
    JWrappingLabel waitLabel = new JWrappingLabel();
    JProgressBar progressBar = new JProgressBar();

    GridBagLayout layout = new GridBagLayout();

    /**
     * Keeps the wizard, page id and title, builds the layout, then resizes the dialog. Any
     * exception from jbInit is logged and rethrown as ExceptionConstructorFailed, so the caller
     * either gets a fully laid-out panel or nothing.
     */
    public JPanelResyncWizardPollingAppliance(
            JDialogWizard wizard,
            int pageId,
            String pageTitle)
        throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = pageTitle;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError("JPanelResyncWizardPollingAppliance","Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        onInit();
        // Packing after the components are added sizes the dialog to fit this panel's preferred
        // size.
        wizard.pack();
    }

    /**
     * Lays out one column of three rows: the info label, the wait label 12 pixels below it, and
     * the progress bar 12 pixels below that.
     */
    void jbInit()
        throws Exception
    {
        infoLabel.setText(MessageFormat.format(
            resources.getString(
                "JPanelResyncWizardPollingAppliance_Polling_information"),
                AmpControllerCps.PRODUCT_NAME));

        setLayout(layout);

        waitLabel.setText(resources.getString(
            "JPanelResyncWizardPollingAppliance_Please_wait_"));

        add(infoLabel, new GridBagConstraints(
            0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(waitLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // Only the progress bar row has vertical weight, so it absorbs any extra height. Fill NONE
        // keeps the bar at its own size, and the internal x padding of 150 makes it 150 pixels
        // wider than its preferred width.
        add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
            GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    public void onInit()
    {
    }

    // Polling is started later on the event thread, in a separate worker thread
    public void onSetActive()
    {
        // Runs on the event thread. It sets the buttons and resets the bar to a range of 0 to 100
        // at value 0 before starting the worker, so the worker's first update of 25 lands on a
        // freshly reset bar.
        Runnable doPolling = new Runnable()
        {
            public void run()
            {
                Trace.logInfo("JPanelResyncWizardPollingAppliance", "Polling Appliance Page Set Active");

                wizard.setWizardButtons(8);
                wizard.setDefaultButton(8);

                progressBar.setMinimum(0);
                progressBar.setMaximum(100);
                progressBar.setValue(0);

                // The appliance calls may be slow, so they run on this separate thread, which
                // leaves the dialog able to repaint while polling goes on.
                Thread updateThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // These values are read here rather than in the constructor because
                        // earlier pages fill them in. ExcludeDefaultNames, for example, is stored
                        // by the warning page's onNext.
                        ApplianceInfo l_appliance =
                            (ApplianceInfo) wizard.getValue("ApplianceInfo");

                        AmpControllerCps l_amp = (AmpControllerCps)
                            wizard.getValue("AmpController");

                        // Progress advances in fixed steps: 25 before loading port info, 50 after,
                        // 75 after discovery, and 100 once the change list is built. Any exception
                        // in these steps, including a failed cast, falls to the catch below.
                        try
                        {
                            // Call setProgress to increment the progress bar
                            setProgress(25);

                            ApplianceCps laplinkCps = (ApplianceCps) l_amp.getAppliance();
                            CpsPortInfo[] ports = laplinkCps.loadPortInfo();

                            setProgress(50);

                            DiscoverInfo discoverInfo = l_amp.getAppliance().discover();

                            setProgress(75);

                            ProductsDb.getProductInfo(l_appliance.getProductID());

                            // Fetches the appliance again, cast as ApplianceCps, so it can be
                            // queried for the CLI port over SNMP.
                            ApplianceCps cpsAppliance = (ApplianceCps) l_amp.getAppliance();

                            // get CLI port
                            int cliPort = cpsAppliance.getIntSnmpAttribute(
                                "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0");

                            // Create CpsResyncController
                            Boolean excludeDefaultNames = (Boolean) wizard.getValue("ExcludeDefaultNames");
                            // The controller combines the appliance info, the loaded ports, the
                            // CLI port, the MAC address from discovery and the exclude flag. It is
                            // stored before getChanges runs, so later pages can reach it under
                            // "CpsResyncController".
                            CpsResyncController resyncController = new CpsResyncController(
                                 l_appliance, ports, cliPort, discoverInfo.getMacAddress(), excludeDefaultNames);

                            wizard.putValue("CpsResyncController", resyncController);

                            // Get the set of changes that need to be acted upon
                            String[] changeList = resyncController.getChanges();

                            // Set progress bar to 100%
                            setProgress(100);

                            // There are changes
                            if (changeList.length > 0)
                            {
                                // These three values are stored only on the changes path; the
                                // no-changes and error paths leave them unset.
                                wizard.putValue("CpsPortInfo", ports);
                                wizard.putValue("CliPort", new Integer(cliPort));
                                wizard.putValue("ChangesFound", changeList);

                                // Advance to the ChangesFound page
                                wizard.showPage(4);

                            }
                            // There are no changes detected
                            else
                            {
                                String appName = AVWorksBranding.getApplianceName(true);
                                // The same appliance name fills both placeholders of the
                                // no-changes message.
                                Object[] forPlural = {appName, appName};

                                // Fills the finish page with a completion title, false, the
                                // no-changes message, an instruction to click Finish, and 4. The
                                // error path passes true and 5 in the same slots, along with a
                                // back-to-retry instruction.
                                CpsResyncWizard.setFinishPageValues(
                                    wizard,
                                    MessageFormat.format(resources.getString(
                                        "JPanelResyncWizardPollingAppliance_Completing_the_Resync_Wizard"), AmpControllerCps.PRODUCT_NAME),
                                    new Boolean(false),
                                    MessageFormat.format(resources.getString(
                                        "JPanelResyncWizardPollingAppliance_There_were_no_changes"), forPlural),
                                    resources.getString(
                                        "JPanelResyncWizardPollingAppliance_Click_Finish_to_exit_"),
                                    new Integer(4));

                                // Advance to the FinishPage
                                wizard.showPage(5);
                            }

                        }
                        catch (Exception ex)
                        {
                            Trace.logError("JPanelResyncWizardPollingAppliance",
                                "Error polling information");

                            CpsResyncWizard.setFinishPageValues(
                                wizard,
                                MessageFormat.format(resources.getString(
                                    "JPanelResyncWizardPollingAppliance_Resync_Wizard_Unsuccessful"), AmpControllerCps.PRODUCT_NAME),
                                new Boolean(true),
                                MessageFormat.format(resources.getString(
                                    "JPanelResyncWizardPollingAppliance_There_was_an_error_detecting"), AmpControllerCps.PRODUCT_NAME),
                                resources.getString(
                                    "JPanelResyncWizardPollingAppliance_Click_Back_to_retry"),
                                new Integer(5));
                            // Both the no-changes and error outcomes show page 5; only the values
                            // given to setFinishPageValues differ.
                            wizard.showPage(5);

                        }
                    }
                });

                Trace.logInfo("JPanelResyncWizardPollingAppliance", "Starting Polling appliance Thread");
                updateThread.start();
            }
        };

        // Defers the setup until after onSetActive returns, queued on the event thread.
        SwingUtilities.invokeLater(doPolling);
    }

    /**
     * Can be called from any thread, because it only posts the bar update to the event thread.
     * Swing runs invokeLater tasks in the order they were posted, so 25, 50, 75 and 100 appear in
     * that order. Any exception from setValue is dropped.
     */
    private void setProgress(final int valueToSet)
    {
        Runnable aRunnable = new Runnable()
        {
            public void run()
            {
                try
                {
                    progressBar.setValue(valueToSet);
                }
                catch (Exception ex)
                {
                }// ignored
            }
        };
        SwingUtilities.invokeLater(aRunnable);
    }


    /**
     * Navigation away from this page happens through showPage in the worker thread, so Next and
     * Back only log and return -1.
     */
    public int onNext()
    {
        Trace.logError("JPanelResyncWizardPollingAppliance", "onNext");
        return -1;
    }

    public int onBack()
    {
        Trace.logError("JPanelResyncWizardPollingAppliance", "onBack");
        return -1;
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
