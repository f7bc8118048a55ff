/*
 * Resync wizard page that warns about the effect on the database and offers a checkbox to exclude
 * servers that have default names. Branding settings decide whether the checkbox is shown and what
 * it starts with. onNext stores the chosen flag as "ExcludeDefaultNames", which the polling page
 * later passes to the CpsResyncController. When the checkbox is hidden, the branding default is
 * stored in its place.
 */
package com.valtarex.avworks.nmm.cps;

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
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Resync wizard page - warns user about effects to the database.
 */
public class JPanelResyncWizardWarning
    extends JPanel
    implements InterfaceWizardPanel
{
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    private JDialogWizard wizard = null;

    private int pageId = -1;
    private String title = "";

    JWrappingLabel warningLabel = new JWrappingLabel();
    JWrappingLabel databaseLabel = new JWrappingLabel();

    GridBagLayout            layout = new GridBagLayout();

    JCheckBox excludeCheckBox = new JCheckBox();

    public JPanelResyncWizardWarning(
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
            Trace.logError("JPanelResyncWizardWarning","Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        onInit();
        wizard.pack();
    }

    /**
     * Builds the branded texts and stacks the warning label, the database label and the checkbox
     * in one column, with 12-pixel gaps between them. The warning's arguments are the plural
     * server name followed by the singular appliance name, and the checkbox text takes the
     * singular server name.
     */
    void jbInit()
        throws Exception
    {
        // For brandable strings
        String appNameSingular = AVWorksBranding.getApplianceName(true);

        String serverNamePlural = AVWorksBranding.getServerName(true);
        String serverNameSingular = AVWorksBranding.getServerName(false);

        Object[] forExcludeString = { serverNameSingular };
        Object[] forPlural = { serverNamePlural, appNameSingular };

        // Localized strings
        String messageWithBlank = MessageFormat.format(resources.getString(
                    "JPanelResyncWizardWarning_WARNING_This_wizard"),
                    forPlural);
        String message = " " + messageWithBlank;

        warningLabel.setText(message);

        setLayout(layout);

        databaseLabel.setText(MessageFormat.format(resources.getString(
                    "JPanelResyncWizardWarning_The_database_will_be"),
                    AmpControllerCps.PRODUCT_NAME));

        excludeCheckBox.setText(MessageFormat.format(resources.getString(
                    "JPanelResyncWizardWarning_ExcludeServersWithDefaultNames"),
                    forExcludeString));

        add(warningLabel, new GridBagConstraints(
            0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(databaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // The checkbox is the only component with vertical weight, so its row takes the spare
        // height, and the NORTHWEST anchor keeps the box at the top of that row.
        add(excludeCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    /**
     * Called once from the constructor, after jbInit. When ShowExcludeDefaultNames is on (the
     * default is true), the checkbox starts with ExcludeDefaultNamesValue (the default is false);
     * when it is off, the checkbox is hidden.
     */
    public void onInit()
    {
        if (AVWorksBranding.getBoolean("ShowExcludeDefaultNames", true))
            excludeCheckBox.setSelected(AVWorksBranding.getBoolean("ExcludeDefaultNamesValue", false));
        else
            excludeCheckBox.setVisible(false);

    }

    public void onSetActive()
    {
        Runnable doWarning = new Runnable()
        {
            public void run()
            {
                wizard.setWizardButtons(11);
                wizard.setDefaultButton(2);
            }
        };
        // Button setup is queued on the event thread and runs after onSetActive returns.
        SwingUtilities.invokeLater(doWarning);
    }

    /**
     * Checks the same branding switch as onInit, so a hidden checkbox is never read. For example,
     * with ShowExcludeDefaultNames false and ExcludeDefaultNamesValue true, TRUE is stored
     * whatever the box holds. The flag is always stored before 3 is returned.
     */
    public int onNext()
    {
        Boolean changeCheckBox = Boolean.FALSE;
        
        if (AVWorksBranding.getBoolean("ShowExcludeDefaultNames", true))
            changeCheckBox = new Boolean( excludeCheckBox.isSelected());
        else
            changeCheckBox = new Boolean( AVWorksBranding.getBoolean("ExcludeDefaultNamesValue", false));

        Trace.logInfo("JPanelResyncWizardWarning",
            "ExcludeDefaultNames=[" + changeCheckBox + "]");

        wizard.putValue("ExcludeDefaultNames", changeCheckBox);
        return 3;
    }

    public int onBack()
    {
        // Back returns the page id the wizard reports as previous, rather than a fixed number.
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
