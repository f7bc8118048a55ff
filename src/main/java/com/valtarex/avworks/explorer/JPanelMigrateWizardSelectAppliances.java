/*
 * Builds the migration wizard page where the user picks which appliances to migrate, using two
 * lists with Add and Remove buttons between them. Each time the page is shown, onSetActive reloads
 * the left list from the appliance database, keeping only appliances whose migration state
 * qualifies, and clears the right list. The buttons move the selected IconNameValue entries
 * between the two list models. onNext refuses to leave with an empty right list; otherwise it
 * stores the chosen ApplianceInfo objects in the wizard under "AppliancesToMigrate" and sends the
 * wizard to the copy-names page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelMigrateWizardSelectAppliances
        extends JPanelMigrate_Base
{
    public static final String CNAME = "JPanelMigrateWizardSelectAppliances";

    //Components
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelAppliancesFound = new JLabel();
    JLabel jLabelAppliancesToMigrate = new JLabel();
    JScrollPane jScrollPaneAppliancesFound = new JScrollPane();
    /**
     * Left list of candidate appliances; each element is an IconNameValue whose value is the
     * ApplianceInfo, and Add/Remove move elements between this list and jListAppliancesToMigrate.
     */
    JListValtarex jListUpgradedAppliances = new JListValtarex();
    JButton jButtonAdd = new JButton();
    JButton jButtonRemove = new JButton();
    JScrollPane jScrollPaneAppliancesToMigrate = new JScrollPane();
    JListValtarex jListAppliancesToMigrate = new JListValtarex();
    JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

    /**
     * constructor
     */
    public JPanelMigrateWizardSelectAppliances(final JDialogWizard dialogwizard, final int nID, final String szTitle)
    {
        m_dialogWizard = dialogwizard;
        m_nID = nID;
        m_szTitle = szTitle;

        // Initialize the JPanel GUI.
        try
        {
            jbInit();
            onInit();
        }
        catch (final Exception e)
        {
            Trace.logError(CNAME, "*** constructor Unable to load page.");
            Trace.logError(CNAME, e.getMessage());
        }
    }  //end-constructor

    /**
     * initialize the JPanel GUI
     */
    void jbInit()
            throws Exception
    {
        // Grid plan: the wrapping label fills row 0 across all three columns. Row 1 is left empty.
        // The headings are on row 2. Both lists span rows 3 and 4. The buttons sit in column 1,
        // Add anchored SOUTH on row 3 and Remove anchored NORTH on row 4, so they meet in the
        // middle between the lists.
        this.setLayout(gridBagLayout1);

        jLabelAppliancesFound.setText(res.getString("JPanelMigrateWizardSelectAppliances_updated_0_"));
        jLabelAppliancesToMigrate.setText(res.getString("JPanelMigrateWizardSelectAppliances_0_to_migrate_"));
        jButtonAdd.setText(res.getString("JPanelMigrateWizardSelectAppliances_KEY"));
        jButtonAdd.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ae)
            {
                jButtonAdd_actionPerformed(ae);
            }
        });

        jButtonRemove.setText(res.getString("JPanelMigrateWizardSelectAppliances_KEY1"));
        jButtonRemove.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ae)
            {
                jButtonRemove_actionPerformed(ae);
            }
        });
        jListAppliancesToMigrate.setBackground(UIManager.getColor("List.background"));
        // A small fixed cell width keeps each list's preferred width independent of name length,
        // so the 1.0 weights and BOTH fill set the real width.
        jListAppliancesToMigrate.setFixedCellWidth(32);
        jListAppliancesToMigrate.setVisibleRowCount(5);
        jListUpgradedAppliances.setBackground(UIManager.getColor("List.background"));
        jListUpgradedAppliances.setFixedCellWidth(32);
        jListUpgradedAppliances.setVisibleRowCount(5);
        jwlNoNewAppliance.setText(res.getString("JPanelMigrateWizardSelectAppliances_The_following"));

        this.add(jLabelAppliancesFound, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));

        this.add(jScrollPaneAppliancesFound, new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));

        this.add(jButtonAdd, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

        this.add(jButtonRemove, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        this.add(jScrollPaneAppliancesToMigrate, new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));

        this.add(jLabelAppliancesToMigrate, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));

        this.add(jwlNoNewAppliance, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        jScrollPaneAppliancesToMigrate.getViewport().add(jListAppliancesToMigrate, null);
        jScrollPaneAppliancesFound.getViewport().add(jListUpgradedAppliances, null);
    } //end-jbInit()

    @Override
    public void onInit()
    {
        // Posted to the event queue from the constructor, so these models are installed before any
        // later queued onSetActive runnable. Every cast to DefaultListModel in this class depends
        // on that.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                Trace.logInfo(CNAME, "onInit");
                jListUpgradedAppliances.setCellRenderer(new ListCellRendererIconName());
                jListUpgradedAppliances.setModel(new DefaultListModel());
                jListAppliancesToMigrate.setCellRenderer(new ListCellRendererIconName());
                jListAppliancesToMigrate.setModel(new DefaultListModel());
            }
        }); //end-runnable()
    } //end-onInit()

    /**
     * Runs on each page activation and rebuilds the lists from scratch, so choices made on an
     * earlier visit are discarded.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                Trace.logInfo(CNAME, "onSetActive");
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);

                ApplianceInfo appliances[] = null;
                final Vector<ApplianceInfo> vAppliances = new Vector<ApplianceInfo>();
                try
                {
                    // If getAllAppliances fails, vAppliances stays empty and an empty left list is
                    // shown. If a property lookup fails partway, the appliances already collected
                    // are still shown.
                    appliances = AppliancesDb.getAllAppliances();
                    for (int i = 0; i < appliances.length; i++)
                    {
                        // migration states 2 and 3 are listed; 4 is the default when unset
                        int iState = AppliancePropertiesDb.getIntegerValue(appliances[i].getID(), "MigrationState", 4);
                        if ((2 == iState) || (3 == iState))
                        {
                            vAppliances.add(appliances[i]);
                        }
                    }
                }
                catch (final ExceptionRequestFailed e)
                {
                    Trace.logError("JPanelMigrateWizardSelectAppliances in onSetActive: ", e.getMessage());
                }
                catch (final ExceptionNoValue e)
                {
                    Trace.logError("JPanelMigrateWizardSelectAppliances in onSetActive: ", e.getMessage());
                }

                DefaultListModel model = (DefaultListModel) jListUpgradedAppliances.getModel();
                model.removeAllElements();
                for (int i = 0; i < vAppliances.size(); i++)
                {
                    // Every entry uses the same default icon, whatever the appliance.
                    String szIcon = "/com/valtarex/avworks/explorer/defaultappliance16.gif";
                    ApplianceInfo appliance = vAppliances.get(i);
                    IconNameValue newObject = new IconNameValue(szIcon, appliance.getName(), appliance);
                    model.addElement(newObject);
                }

                model = (DefaultListModel) jListAppliancesToMigrate.getModel();
                model.removeAllElements();

                // Preselects every entry; for example, three entries give interval 0..2, so a
                // single Add moves them all.
                jListUpgradedAppliances.setSelectionInterval(0, jListUpgradedAppliances.getModel().getSize() - 1);
                jListUpgradedAppliances.grabFocus();
            }
        }); //end-runnable()
    } //end-onSetActive()

    /**
     * Returns the ID of the page the wizard should show next.
     */
    public int onNext()
    {
        Trace.logInfo(CNAME, "onNext");
        final DefaultListModel model = (DefaultListModel) jListAppliancesToMigrate.getModel();
        final int iSize = model.getSize();
        // With nothing chosen, a message is queued near the right list and the wizard stays on
        // this page.
        if (0 == iSize)
        {
            Message.invokeLater(this, res.getString("JPanelMigrateWizardSelectAppliances_You_have_not_selected"), jListAppliancesToMigrate);
            return MIGRATION_SELECT_PAGE;
        }
        else
        {
            Vector<ApplianceInfo> vAppliances = new Vector<ApplianceInfo>();

            for (int i = 0; i < iSize; i++)
            {
                // Unwraps each IconNameValue back to its ApplianceInfo, keeping the order of the
                // right list.
                vAppliances.addElement((ApplianceInfo) (((IconNameValue) model.elementAt(i)).getValue()));
            }
            m_dialogWizard.putValue("AppliancesToMigrate", vAppliances);

            return MIGRATION_COPY_NAMES_PAGE;
        }
    }

    void jButtonAdd_actionPerformed(final ActionEvent ae)
    {
        // The selection is read once before the models change, because removing elements alters
        // the list's selection.
        final Object[] items = jListUpgradedAppliances.getSelectedValues();
        final DefaultListModel modelUpgraded = (DefaultListModel) jListUpgradedAppliances.getModel();
        final DefaultListModel modelToMigrate = (DefaultListModel) jListAppliancesToMigrate.getModel();
        for (int i = 0; i < items.length; i++)
        {
            // remove from available list, add to selected list.
            modelToMigrate.addElement(items[i]);
            // removeElement drops the first entry equal to the item, the same object that was just
            // copied across.
            modelUpgraded.removeElement(items[i]);
        }
    } //end-jButtonAdd_actionPerformed()

    /**
     * Mirror of the Add handler: moves the right list's selected entries back to the end of the
     * left list.
     */
    void jButtonRemove_actionPerformed(final ActionEvent ae)
    {
        final Object[] items = jListAppliancesToMigrate.getSelectedValues();
        final DefaultListModel modelUpgraded = (DefaultListModel) jListUpgradedAppliances.getModel();
        final DefaultListModel modelToMigrate = (DefaultListModel) jListAppliancesToMigrate.getModel();
        for (int i = 0; i < items.length; i++)
        {
            // remove from selected list, add to available list.
            modelUpgraded.addElement(items[i]);
            modelToMigrate.removeElement(items[i]);
        }
    } //end-jButtonRemove_actionPerformed()
}
