package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The <code>JPanelResyncWizardWarning</code> class is an implementation of the
 * InterfaceWizardPanel interface and is part of the ResyncWizard.
 * 
 */
public class JPanelResyncWizardWarning extends JPanel implements InterfaceWizardPanel
{

    /**
     * This panel's name.
     */
    public static final String CNAME = "JPanelResyncWizardWarning";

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
     * The label for the instructions.
     */
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jCheckBoxPanel = new JPanel();

    /**
     * Checkbox for including offline rips.
     */
    JCheckBox jCheckBoxIncludeOffline = new JCheckBox();

    /**
     * Checkbox for overwriting the database.
     */
    JCheckBox jCheckBoxOverwriteDb = new JCheckBox();

    /**
     * Creates a new <code>JPanelResyncWizardWarning</code> object.
     * 
     * @param dialogWizard The reference to the wizard that this panel is being run in.
     * @param nID The ID of this panel that is used by the wizard to determine navigation.
     * @param szTitle The title of the panel.
     * @throws ExceptionConstructorFailed If the panel cannot be initialized correctly.
     */
    public JPanelResyncWizardWarning(JDialogWizard dialogWizard, int nID, String szTitle)
            throws ExceptionConstructorFailed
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

        m_dialogWizard.pack();
    }

    /**
     * Constructs the components and adds them to the panel.
     * 
     * @throws Exception Thrown if the panel cannot be initialized and added to the dialog.
     */
    void jbInit() throws Exception
    {
        // Build the warning label
        String szWarning = res.getString("JPanelResyncWizardWarning_WARNING"); 
        // A leading space is prepended to the warning text before it is placed in the label.
        szWarning = " " + szWarning;
        jWrappingLabel1.setText(szWarning);

        this.setLayout(gridBagLayout1);
        jCheckBoxPanel.setLayout(gridBagLayout2);

        // Both checkboxes sit in their own panel so they stack in one column under the labels,
        // each with a small 4-pixel top gap.
        jCheckBoxPanel.add(jCheckBoxIncludeOffline, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0),
                0, 0));
        jCheckBoxPanel.add(jCheckBoxOverwriteDb, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0),
                0, 0));
        jWrappingLabel2.setText(res.getString("JPanelResyncWizardWarning_The_database_will_be")); 
        
        String szAppName = AVWorksBranding.getDsrIqName(false);
        // This argument array is built but is not passed to any of the strings set below.
        Object[] oArguments =
        {
            szAppName
        };
        jCheckBoxIncludeOffline.setText(res.getString("JPanelResyncWizardWarning_Include_Offline")); 
        jCheckBoxOverwriteDb.setText(res.getString("JPanelResyncWizardWarning_Overwrite_DB")); 
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0),
                0, 0));
        this.add(jCheckBoxPanel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0),
                0, 0));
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
     * Called when this panel is set active and prepares the panel for viewing.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // We need to enable the next and back buttons
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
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
        // Save the preferences and continue to the polling appliance
        boolean bIncludeOfflineOptions = jCheckBoxIncludeOffline.isSelected();
        boolean bOverwriteDB = jCheckBoxOverwriteDb.isSelected();

        m_dialogWizard.putValue("IncludeOffline", new Boolean(
                bIncludeOfflineOptions));
        m_dialogWizard.putValue("OverwriteDB", new Boolean(bOverwriteDB));

        // The polling page starts reading the appliance as soon as it is made active.
        return ResyncWizard.POLLING_APPLIANCE_PAGE;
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
        // Back returns to whichever page came before, not to a fixed ID, so this page can be
        // reached from more than one place.
        return m_dialogWizard.getPreviousPageID();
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
