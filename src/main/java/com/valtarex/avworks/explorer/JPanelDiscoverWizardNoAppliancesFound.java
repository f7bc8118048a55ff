package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The "No Appliances Found" page of the Discovery wizard.
 */

public class JPanelDiscoverWizardNoAppliancesFound extends JPanel implements
        InterfaceWizardPanel {
    public static final String CNAME = "JPanelDiscoverWizardNoAppliancesFound";

    // Resource manager for locale-specific resources
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    // Required reference to the parent dialog
    private JDialogWizard m_dialogWizard = null;

    // This page's ID
    private int m_nID = 4;
    private int m_nNextID = 5;

    // Title for this page
    private String m_szTitle = "";
    JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

    public JPanelDiscoverWizardNoAppliancesFound(JDialogWizard dialogWizard, int nID,
            String szTitle) {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        try {
            jbInit();
        } catch (Exception ex) {
            Trace.logError("DiscoverWizard-NoAppliancesFound",
                    "*** constructor Unable to load page.");
            Trace.logError("DiscoverWizard-NoAppliancesFound", ex.getMessage());
        }
    }

    /**
     * jbInit
     * 
     */
    void jbInit() throws Exception {
        String szText = res
                .getString("JPanelDiscoverWizardNoAppliancesFound_No_new_0");
        // Puts the branded plural appliance name into the {0} placeholder of the localized text.
        szText = MessageFormat.format(szText, new Object[] { BrandingInfo
                .getApplianceNamePlural() });
        jwlNoNewAppliance.setText(szText);
        this.setLayout(gridBagLayout1);
        // The label fills the page in both directions so that long text can wrap.
        this.add(jwlNoNewAppliance, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12,
                        12, 0, 11), 0, 0));
    }

    /**
     * getTitle
     * 
     * @return the localized title for this wizard panel
     */
    public String getTitle() {
        return m_szTitle;
    }

    /**
     * getID
     * 
     * @return the ID for this wizard panel
     */
    public int getID() {
        return m_nID;
    }

    /**
     * onInit
     */
    public void onInit() {
    }

    /**
     * onSetActive
     * <P>
     * Updates the wizard buttons.
     */
    public void onSetActive() {
        // Update the wizard buttons
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The button mask and default button are set on the event thread, after the panel
                // has been made current.
                m_dialogWizard.setWizardButtons(25);
                m_dialogWizard.setDefaultButton(2);
            }
        });
    }

    /**
     * onNext
     * <P>
     * Called when the user clicks the 'Next' button.
     * 
     * @return the ID of the page to make current
     */
    public int onNext() {
        // Next always returns page 3, so the user goes back to the step after the address range
        // page to try again.
        return DiscoverWizard.PAGE_3_SEARCHING_NETWORK;
    }

    /**
     * onBack
     * <P>
     * Called when the user clicks the 'Back' button.
     * 
     * @return the ID of the previous page
     */
    public int onBack() {
        // Back goes to whichever page the wizard recorded as the previous one, not to a fixed ID.
        return m_dialogWizard.getPreviousPageID();
    }

    /**
     * onFinish
     * 
     * @return true to close this wizard
     */
    public boolean onFinish() {
        return true;
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
    }
}
