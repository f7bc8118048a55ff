/*
 * Shows, in a resync wizard, a two-column table of the changes found between the stored database
 * and a fresh discovery, and on Next applies the resync. The list comes from the wizard value
 * "Changes" as strings of the form name:event, which the inner table model splits at the first
 * colon. onNext passes the "DatabaseInfo", "DiscoveryXml" and "OverwriteDB" values to
 * ResyncWizard.resyncAppliance. Whether that call succeeds or fails, it then writes the Finish*
 * values that the finish page displays. Back returns to whichever page came before.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JPanelResyncWizardDetectedChanges extends JPanel
    implements InterfaceWizardPanel
{
    //
    // Static Variables
    //
    public static final String CNAME = "JPanelResyncWizardDetectedChanges";

    //ResourceBundle
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

    //
    // Final Variables
    //
    private static final int INITIAL_SORT_COLUMN_NUM = 0;
    private static final int AVCT_STD_TABLE_FEATURE_LEVEL = 1;


    //
    // Primitive Variables
    //
    private int     m_nID = -1;
    private String  m_szTitle = "";

    private boolean m_bSwitchDetected = false;


    //
    // Reference Variables
    //
    private JDialogWizard m_dialogWizard = null;

    JWrappingLabel          jWrappingLabel1 = new JWrappingLabel();
    JTableValtarex           jTableDetectedChanges = new JTableValtarex();
    JScrollPane             jScrollPaneDetectedChanges = new JScrollPane();
    JWrappingLabel          jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout           gridBagLayout1 = new GridBagLayout();
    TableCellRendererNoFocus m_cellRendererNoFocus = new TableCellRendererNoFocus();

    //
    // Constructor
    //
    public JPanelResyncWizardDetectedChanges(
        JDialogWizard   dialogWizard,
        int             nID,
        String          szTitle
    ) throws ExceptionConstructorFailed
    {
         // Copy parameters to member variables
         m_dialogWizard = dialogWizard;
         m_nID = nID;
         m_szTitle = szTitle;

         // Initialize panel - throw an exception if this fails
         try
         {
             jbInit();
         }
         catch( Exception e )
         {
            // The exception from jbInit is logged without its details and replaced by
            // ExceptionConstructorFailed.
            Trace.logError("Wizard", "Unable to initialize panel");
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
        jWrappingLabel1.setText(res.getString("JPanelResyncWizardDetectedChanges_The_following_changes"));

        this.setLayout(gridBagLayout1);

        // Giving the viewport the table background makes the empty area below the last row look
        // like part of the table.
        jScrollPaneDetectedChanges.getViewport().setBackground(UIManager.getColor("Table.background"));
        jScrollPaneDetectedChanges.setPreferredSize(new Dimension(200, 120));

        jWrappingLabel2.setText(res.getString("JPanelResyncWizardDetectedChanges_To_update_the"));
        jTableDetectedChanges.setBackground(UIManager.getColor("Table.background"));

        // Grid rows: top label at 0, table at 1, lower label at 2. Only the scroll pane has
        // vertical weight, so it takes any extra height. The lower label keeps a 50-pixel bottom
        // gap.
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));
        this.add(jScrollPaneDetectedChanges, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPaneDetectedChanges.getViewport().add(jTableDetectedChanges, null);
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
        // Called from the constructor after jbInit; it makes the table display-only, with no row
        // selection, column dragging or grid lines.
        jTableDetectedChanges.setRowSelectionAllowed(false);
        jTableDetectedChanges.getTableHeader().setReorderingAllowed(false);
        jTableDetectedChanges.setShowGrid(false);
    }

    // Assign values to controls
    public void onSetActive()
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    m_dialogWizard.setWizardButtons(11);
                    m_dialogWizard.setDefaultButton(2);

                    // A null "Changes" value makes the model constructor throw
                    // IllegalArgumentException, which abandons the rest of this runnable.
                    String[] aszChanges = (String[])m_dialogWizard.getValue("Changes");

                    // A new model is built on each activation, so the table always reflects the
                    // current "Changes" value.
                    jTableDetectedChanges.setModel(new AbstractTableModelChanges(aszChanges));
                    TableColumnModel columnModel = jTableDetectedChanges.getColumnModel();

                    // The no-focus renderer is set after setModel, on the columns that the column
                    // model holds at that moment.
                    for (int i = 0; i < columnModel.getColumnCount(); i++)
                    {
                        columnModel.getColumn(i).setCellRenderer(m_cellRendererNoFocus);
                    }
                    jTableDetectedChanges.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
                    jTableDetectedChanges.enableAvctStdTableFeatures();
                    // Initial sort on column 0, the name half of each change.
                    jTableDetectedChanges.sortTableData(INITIAL_SORT_COLUMN_NUM);
                }
            });
    }

    // Called by wizard dialog, executed when the panel next button is clicked
    // Return -1 to leave panel outside control of wizard
    public int onNext()
    {
        // Update NMM Database and then go to finish frame showing final status
        XmlDiscoveryInfo databaseFileInfo = (XmlDiscoveryInfo)m_dialogWizard.getValue("DatabaseInfo");
        XmlDiscoveryInfo discoveryFileInfo = (XmlDiscoveryInfo)m_dialogWizard.getValue("DiscoveryXml");

        try
        {
            // A failed resync, or an "OverwriteDB" value that is not a Boolean, jumps to the catch
            // block.
            ResyncWizard.resyncAppliance(databaseFileInfo, discoveryFileInfo, (Boolean)m_dialogWizard.getValue("OverwriteDB"));

            // show a successful finish page
            m_dialogWizard.putValue("FinishHeader", res.getString("JPanelResyncWizardDetectedChanges_Completing_the_Resync_Wizard"));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
            m_dialogWizard.putValue("FinishStatus", res.getString("JPanelResyncWizardDetectedChanges_The_database_was"));
            m_dialogWizard.putValue("FinishClose", res.getString("JPanelResyncWizardDetectedChanges_Click_Finish_to_exit_"));
            m_dialogWizard.putValue("FinishButtons", new Integer(4));
            // Both outcomes go to FINISH_PAGE; only the finish values tell it success from failure, and
            // the error path allows Back for a retry.
            return ResyncWizard.FINISH_PAGE;
        }
        catch (Exception e)
        {
            // This path returns the same page ID as a success, but it stores the error texts, an
            // exclamation flag of true and 5 as the button value.
            Trace.logError("JPanelResyncWizardDetectedChanges", "Error updating database", e);

            // show an error finish page
            m_dialogWizard.putValue("FinishHeader", res.getString("JPanelResyncWizardDetectedChanges_Resync_Wizard_Unsuccessful"));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
            m_dialogWizard.putValue("FinishStatus", res.getString("JPanelResyncWizardDetectedChanges_There_was_an_error_database"));
            m_dialogWizard.putValue("FinishClose", res.getString("JPanelResyncWizardDetectedChanges_Click_Back_to_retry"));
            m_dialogWizard.putValue("FinishButtons", new Integer(5));
            return ResyncWizard.FINISH_PAGE;
        }
    }

    // Called by wizard dialog, executed when the panel back button is clicked
    // Return -1 to leave panel outside control of wizard
    public int onBack()
    {
        // Back goes to whatever page the wizard came from instead of a fixed ID.
        return m_dialogWizard.getPreviousPageID();
    }

    // Called by wizard dialog, executed when the panel finish is clicked
    // Return false to prevent close of dialog
    public boolean onFinish()
    {
        return true;
    }

    // Executed when dialog is destroyed
    public void onDestroy()
    {
    }


    //
    // Custom AbstractTableModel for the changes table
    //
    public class AbstractTableModelChanges extends AbstractTableModel
    {
        String[] m_aszChanges = null;
        /**
         * The header of the first column joins the branded server name and appliance name with a
         * slash.
         */
        String szServerName = AVWorksBranding.getServerName(true)+"/"+AVWorksBranding.getApplianceName(true);
        Object[] aoServerName = {szServerName};

        String[] m_szColumns = {szServerName, res.getString("JPanelResyncWizardDetectedChanges_Change")};

        // Delimiter between what was changed and specifics
        protected final String   delimiter = ":";

        public AbstractTableModelChanges()
        {
            // The no-argument constructor gives a table with zero rows.
            this(new String[0]);
        }

        /**
         * The array is kept without copying, so later changes to it show up in the table.
         */
        public AbstractTableModelChanges(String[] aszChanges) throws IllegalArgumentException
        {
            if (aszChanges == null)
            {
                throw new IllegalArgumentException("Null param in constructor not accepted");
            }

            m_aszChanges = aszChanges;

            fireTableDataChanged();
        }

        public int getColumnCount()
        {
            return m_szColumns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            try
            {
                // Example: "Switch 3 : Removed" has its colon at index 9, giving name "Switch 3"
                // and event "Removed". Only the first colon splits, so "A:B:C" gives "A" and
                // "B:C".
                String szChange = m_aszChanges[rowIndex];

                // get delimiter
                int nDelimiterIndex = szChange.indexOf(delimiter);

                // No delimiter found, return empty
                if (nDelimiterIndex == -1)
                {
                    // An entry with no colon still counts as a row, but both of its cells are
                    // blank.
                    return "";
                }

                // extract the values from each text string of the columns
                String szName = szChange.substring(0, nDelimiterIndex).trim();
                String szEvent = szChange.substring(nDelimiterIndex+1).trim();

                switch(columnIndex)
                {
                case 0:
                    return szName;
                case 1:
                    return szEvent;
                default:
                    return "";
                }
            }
            catch(Exception e)
            {
                // A null entry or a row index out of range shows as an empty cell instead of
                // throwing.
                return "";
            }
        }

        public int getRowCount()
        {
            return m_aszChanges.length;
        }

        public String getColumnName(int columnIndex)
        {
            // Column 0 is titled with the server/appliance name and column 1 with the "Change"
            // resource string.
            return m_szColumns[columnIndex];
        }
    }
}
