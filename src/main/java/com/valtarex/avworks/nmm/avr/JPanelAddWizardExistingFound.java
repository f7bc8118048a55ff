/*
 * This is the wizard page shown when an appliance being added was found on the network. It
 * displays the discovered name and, on Next, either routes to the switch configuration page or
 * writes the appliance to the database. Everything it exchanges with the other pages goes through
 * the wizard's shared value store. It reads "ProductType" at construction and "ApplianceInfo" each
 * time the page activates. On Next it also reads "RipInfo" and "ServerInfo", and it fills the
 * Finish* keys that the finish page displays.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.NmmDb;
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingFound extends JPanel implements InterfaceWizardPanel {

    public static final String CNAME = "JPanelAddWizardExistingFound";

    /**
     * One resource bundle is shared by all instances; every user-visible string and message
     * pattern on this page is looked up in it by key.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();

    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabel3 = new JLabel();

    JLabel jLabelName = new JLabel();

    private JDialogWizard m_dialogWizard = null;

    private int m_nID = -1;

    private String m_szTitle = "";
    
    /**
     * This placeholder is overwritten in the constructor and then serves as the argument array for
     * every MessageFormat call that mentions the product type.
     */
    private Object[] m_aoProductType = {"<PRODUCT TYPE>"};

    public JPanelAddWizardExistingFound(JDialogWizard dialogWizard, int nID, String szTitle)
        throws ExceptionConstructorFailed {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // This must run before jbInit, because the heading text built there is formatted with the
        // product type.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

        try {
            // Any layout failure is logged and rethrown as ExceptionConstructorFailed, so the
            // wizard never receives a half-built page; the original exception is not passed on.
            jbInit();
        }
        catch(Exception e) {
            Trace.logError("DsAddWizard", "Unable to initialize ExistingFound page");
            throw new ExceptionConstructorFailed();
        }

        onInit();
    }

    void jbInit() throws Exception {
        jWrappingLabel1.setText(MessageFormat.format(res.getString(
                "JPanelAddWizardExistingFound_The_Appliance_was_found"), m_aoProductType));
        setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("JPanelAddWizardExistingFound_To_continue_press"));
        jLabel3.setText(res.getString("JPanelAddWizardExistingFound_Name_"));
        // The grid has row 0 for the heading across two columns, row 1 for the name caption and
        // value, and row 3 for the continue prompt; row 2 is left empty.
        add(jWrappingLabel1, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(jWrappingLabel2, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
        add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    }

    public String getTitle() {
        return m_szTitle;
    }

    public int getID() {
        return m_nID;
    }

    // Called on initialization of the class
    public void onInit() {
    }

    // Called when panel set to visible
    public void onSetActive() {
        // The updates are queued on the Swing event thread. The name is re-read from
        // "ApplianceInfo" on every activation, so returning to this page shows the latest
        // discovery result.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Trace.logInfo("DsAddWizard", "Existing Found Page Set Active");
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);

                ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
                        .getValue("ApplianceInfo");

                jLabelName.setText(applianceInfo.getName());
            }
        });
    }

    // Called when Next button pressed - returns the ID of the next page.
    public int onNext() {
        Trace.logInfo("DsAddWizard", "Existing Found Page On Next");

        // The branded appliance name fills the finish header pattern, while m_aoProductType fills
        // the status patterns.
        String szName = AVWorksBranding.getApplianceName(true);
        Object[] aoParameters = {szName};

        ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
                .getValue("ApplianceInfo");

        // Appliances that did not come from XML discovery go through the RIP and server checks and
        // a resync. XML-discovered appliances are handed straight to the aggregator NMM.
        if(!(applianceInfo instanceof XmlDiscoveryInfo)) {
            AvrRipInfo[] aRipInfo = (AvrRipInfo[]) m_dialogWizard
                    .getValue("RipInfo");
            AvrServerInfo[] aServerInfo = (AvrServerInfo[]) m_dialogWizard
                    .getValue("ServerInfo");
            // check each RIP to see if any have an attached switch -- ignore
            // any offline RIPs
            Trace.logInfo("DsAddWizard", "Are any cascaded switches attached to appliance");
            // This acts as a flag: it becomes 1 if any RIP qualifies and never goes back to 0.
            int nSwitchFound = 0;
            // The loop runs over every RIP so that each one is logged, even after a switch has
            // been found. A RIP counts only if a switch was detected and its status equals the
            // localized "Online" string. For example, a RIP that reports a switch but has a
            // different status is logged as NO SWITCH.
            for(int i = 0; i < aRipInfo.length; i++) {
                if(aRipInfo[i].isSwitchDetected()
                        && aRipInfo[i].getRipStatus().equals(
                                res.getString("JPanelAddWizardExistingFound_Online"))) {
                    Trace.logInfo("DsAddWizard", "RIP " + aRipInfo[i].getRipID() + " HAS SWITCH");
                    nSwitchFound = 1;
                }
                else {
                    Trace.logInfo("DsAddWizard", "RIP " + aRipInfo[i].getRipID() + " NO SWITCH");
                    Trace.logInfo("DsAddWizard", "RIP " + aRipInfo[i].getRipID()
                            + " SWITCH DETECTED = " + aRipInfo[i].isSwitchDetected());
                    Trace.logInfo("DsAddWizard", "RIP " + aRipInfo[i].getRipID() + " STATUS = "
                            + aRipInfo[i].getRipStatus());
                }
            }

            // When a switch is found, nothing is written to the database here and no Finish*
            // values are set; the switch configuration page takes over.
            if(nSwitchFound != 0) {
                Trace.logInfo("DsAddWizard", "Some cascade switches detected so goto Cascade Switch page");
                // if a switch is attached, jump to the cascade switch page
                return AvrAddApplianceWizard.ENTER_SWITCH_CONFIG_PAGE;
            }
            else {
                Trace.logInfo("DsAddWizard", "No cascade switches detected. Add the appliance");
                try {
                    // The Finish* values for success are stored only after the resync returns
                    // without throwing.
                    AvrDatabaseHelper.resyncAppliance(applianceInfo, null, aRipInfo, aServerInfo);
                    m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                            .getString("JPanelAddWizardExistingFound_Appliance_was_successfuly"), m_aoProductType));
                    m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                            .getString("JPanelAddWizardExistingFound_Completing_the_New"), aoParameters));
                    m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
                    m_dialogWizard.putValue("FinishClose", res
                            .getString("JPanelAddWizardExistingFound_To_close_wizard_Finish"));
                    m_dialogWizard.putValue("FinishButtons", new Integer(4));
                }
                catch(Exception e) {
                    // Any exception from the resync produces the failure text and exclamation
                    // flag. Both outcomes go to FINISH_PAGE, which shows whichever set of Finish*
                    // values was stored last.
                    m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                            .getString("JPanelAddWizardExistingFound_The_wizard_did_not"), m_aoProductType));
                    m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                            .getString("JPanelAddWizardExistingFound_New_Wizard_Unsuccessful"), aoParameters));
                    m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                    m_dialogWizard.putValue("FinishClose", res
                            .getString("JPanelAddWizardExistingFound_Click_Back_to_retry"));
                    m_dialogWizard.putValue("FinishButtons", new Integer(5));
                }
                return AvrAddApplianceWizard.FINISH_PAGE;
            }
        } else {
            Trace.logInfo("DsAddWizard", "No cascade switches detected. Add the appliance");
            try {
                // The XML-discovered appliance is added through the aggregator NMM, with the same
                // success and failure Finish* handling as the resync branch.
                NmmDb.getNmm(Nmm.AGGREGATOR_NMM).addAppliance(applianceInfo);
                m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingFound_Appliance_was_successfuly"), m_aoProductType));
                m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingFound_Completing_the_New"), aoParameters));
                m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
                m_dialogWizard.putValue("FinishClose", res
                        .getString("JPanelAddWizardExistingFound_To_close_wizard_Finish"));
                m_dialogWizard.putValue("FinishButtons", new Integer(4));
            }
            catch(Exception e) {
                m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingFound_The_wizard_did_not"), m_aoProductType));
                m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingFound_New_Wizard_Unsuccessful"), aoParameters));
                m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                m_dialogWizard.putValue("FinishClose", res
                        .getString("JPanelAddWizardExistingFound_Click_Back_to_retry"));
                m_dialogWizard.putValue("FinishButtons", new Integer(5));
            }
            return AvrAddApplianceWizard.FINISH_PAGE;
        }
    }

    // Called when Back button pressed - returns Wizard ID.
    public int onBack() {
        // Back goes to whichever page the wizard records as previous, not to a fixed ID.
        return (m_dialogWizard.getPreviousPageID());
    }

    // Called when Finish button pressed - returns false to cancel the
    // completion of the wizard.
    public boolean onFinish() {
        return (true);
    }

    // Called when the panel is destroyed.
    public void onDestroy() {
    }
}
