/*
 * Shows the licensed options read over the controller's ASMP connection in a read-only two-column
 * table, and lets the user add or delete a license. getAndSetLicensedOptions fills the shared
 * m_licensedOptions array. The inner table model reads that array on every repaint, and the same
 * method sets the appliance's LDAP_AUTH_LICENSED value from the row whose index is 1. initialize
 * does the first load. The Add and Delete buttons change the license through a dialog or an SNMP
 * set and then reload the same way. The selection listener enables Delete only when the selected
 * row's status text matches the localized Yes string.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Displays Licensed Option information
 */

public class JPanelLicensedOptions extends JPanelAmpPanel
{

    /**
     * Context label passed to every Trace call in this panel.
     */
    public static final String TRACE_CONTEXT = "Licensed Options Panel";
    public static final String CNAME = "JPanelLicensedOptions";

    /**
     * Shared bundle that supplies every visible label, heading and message text used below.
     */
    static ResourceManager res = ResourceManager
        .getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * One row per licensed option, each holding three value objects in the same order as the OID
     * array in getAndSetLicensedOptions. Null means no rows, so the table model reports zero rows.
     */
    private InterfaceValueObject[][] m_licensedOptions =
        (InterfaceValueObject[][]) null;
    /**
     * Positions within each row of m_licensedOptions, matching the OID order name, status, index.
     * The status position is also model column 1, so the table's second column shows the status.
     */
    private int LICENSED_OPTION_NAME_INDEX = 0;
    private int LICENSED_OPTION_NAME_STATUS = 1;
    private int LICENSED_OPTION_INDEX = 2;

    /**
     * Display values for the status column, indexed by status minus one in getValueAt, so status 2
     * reads element 1.
     */
    private MibEnumObject[] m_licensedOptionStatusEnum = null;

    /**
     * Created only by the controller constructor. The no-argument constructor leaves it null.
     */
    private LicensedOptionsTableModel m_tmLicensedOptions = null;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    JPanel m_jpMainPanel = new JPanel();
    JLabel m_jLabelFiller = new JLabel();
    JTableValtarex m_jtOptionsTable = new JTableValtarex();
    JScrollPane m_jspOptionsScrollPane = new JScrollPane();
    JPanel jm_jpButtonPanel = new JPanel();
    JButton m_jbAddButton = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton m_jbDeleteButton = new JButton();
    ////////////////////////////////////////////////////
    //
    // Construction/Initialization
    //
    ////////////////////////////////////////////////////

    public JPanelLicensedOptions(AmpControllerAvr acController)
        throws ExceptionConstructorFailed
    {
        // The same resource string is passed twice, followed by a description and a help topic id
        // for the base panel.
        super(
            acController,
            res.getString("JPanelLicensedOptions_License"),
            res.getString("JPanelLicensedOptions_License"),
            res.getString("JPanelLicensedOptions_Specify_License"),
            "IDH_SETTINGS_LICENSED_OPTIONS");

        try
        {

            jbInit();

            // Register event listeners
            m_jbAddButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addActionPerformed();
                }
            });
            m_jbDeleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteActionPerformed();
                }
            });

            // The model keeps no copy of the data. It reads m_licensedOptions and
            // m_licensedOptionStatusEnum directly, so reassigning those fields and firing a change
            // is enough to refresh the view.
            m_tmLicensedOptions = new LicensedOptionsTableModel();
            m_jtOptionsTable.setModel(m_tmLicensedOptions);
            m_jtOptionsTable.setAutoResizeMode(JTableValtarex.AUTO_RESIZE_ALL_COLUMNS);
            m_jtOptionsTable.setColumnSelectionAllowed(false);

            // Prevent column reordering
            m_jtOptionsTable.getTableHeader().setReorderingAllowed(false);

            // Set the grid and cell spacing
            m_jtOptionsTable.setShowGrid(false);
            m_jtOptionsTable.setIntercellSpacing(new Dimension(0, 0));
            m_jtOptionsTable.setShowVerticalLines(false);
            ListSelectionModel rowSM = m_jtOptionsTable.getSelectionModel();
            // This listener is what enables and disables Delete after initialize first disables
            // it.
            rowSM.addListSelectionListener(new LicensedOptionsTableSelectionListener());

        }
        catch (Exception e)
        {
            Trace.logError(
                TRACE_CONTEXT,
                "Constructor failed with exception: " + e.getMessage(),
                e);
            // Only the message is carried into ExceptionConstructorFailed. The full stack trace
            // survives only in the log entry written above.
            throw new ExceptionConstructorFailed(e.getMessage());
        }

    }

    //Component initialization
    public JPanelLicensedOptions()
    {

        try
        {
            // Builds the layout only. There is no controller, the table keeps its default model
            // and neither button gets a listener.
            jbInit();
        }
        catch (Exception e)
        {
            // The failure is printed and swallowed, so the panel is still constructed with
            // whatever layout was applied.
            e.printStackTrace();
        }
    }

    //Component initialization
    void jbInit() throws Exception  {
        this.setLayout(gridBagLayout1);
        m_jpMainPanel.setLayout(m_gridBagLayout2);
        m_jspOptionsScrollPane.getViewport().setBackground(Color.white);
        m_jbAddButton.setText(res.getString("JPanelLicensedOptions_Add_"));
        jm_jpButtonPanel.setLayout(gridBagLayout2);
        m_jbDeleteButton.setText(res.getString("JPanelLicensedOptions_Delete"));
        this.setMinimumSize(new Dimension(257, 186));
        this.setPreferredSize(new Dimension(356, 186));
        // The main panel sits in grid column 0 and takes all the extra width and height. The 57
        // internal padding adds 57 pixels to its minimum height.
        this.add(m_jpMainPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 57));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the filler label fills the rest of
        // row 2 below the table.
        m_jpMainPanel.add(m_jLabelFiller,
                          new GridBagConstraints(GridBagConstraints.RELATIVE,
                   2, 0, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                   0, 0));
        // The table's scroll pane stacks in column 0 at the next free row and stretches both ways
        // inside a 15-pixel margin.
        m_jpMainPanel.add(m_jspOptionsScrollPane,
                          new GridBagConstraints(0,
                   GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                   new Insets(15, 15, 15, 15), 0, 0));
        // The button column sits at grid column 1 with weightx 0.1 against the main panel's 1.0,
        // so most of the extra width goes to the table.
        this.getContentPane().add(jm_jpButtonPanel,
                                  new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 5), 0, 0));
        m_jspOptionsScrollPane.getViewport().add(m_jtOptionsTable, null);
        // Add and Delete stack in rows 0 and 1 at their natural sizes. initialize later equalizes
        // their widths.
        jm_jpButtonPanel.add(m_jbAddButton,
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jm_jpButtonPanel.add(m_jbDeleteButton,
                             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    ////////////////////////////////////////////////////
    //
    // WizardPanel (important) events
    //
    ////////////////////////////////////////////////////

    /* WizardPanel Event - onKillActive
     * Logs the call and always returns false.
     */
    public boolean onKillActive()
    {
        Trace.logInfo(
            TRACE_CONTEXT,
            "onKillActive() called for Licensed Options");
        return false;

    }

    /* WizardPanel Event - onSetActive
     * Delegates to the base panel and always returns true.
     */
    public boolean onSetActive()
    {
        super.onSetActive();

        return true;
    }

    ////////////////////////////////////////////////////
    //
    // Custom initialization
    //
    ////////////////////////////////////////////////////

    /* Initialize
     * Lays out the buttons, disables Delete and loads the licensed options.
     * Returns false and records the error status if loading fails.
     */
    protected boolean initialize()
    {
        // Gives both buttons a common size before the panel is shown.
        com.valtarex.lib.util.ButtonPanel.equalize(this.jm_jpButtonPanel);

        // Nothing is selected yet, so Delete stays off until the selection listener finds a row
        // whose status is Yes.
        m_jbDeleteButton.setEnabled(false);

        try
        {

            // get licensed options
            getAndSetLicensedOptions();
            
            return true;

        }
        catch (ExceptionSnmpRequestFailed e)
        {
            // The request's error code is stored in the inherited m_nErrorStatus. The generic
            // catch below returns false but leaves that status unchanged.
            m_nErrorStatus = e.getErrorCode();
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return false;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return false;
        }
    }

    /* 
     * Gets the licensed options from the CC and then sets the
     * LDAP Authentication licensed field on the appliance.
     * @throws ExceptionAsmpRequestFailed
     * @throws ExceptionSnmpRequestFailed
     * @throws Exception
     */
    private void getAndSetLicensedOptions()
        throws ExceptionAsmpRequestFailed,
            ExceptionSnmpRequestFailed,
            Exception
    {
        // Each catch logs the failure and rethrows it unchanged, so the caller's own handler logs
        // the same failure a second time.
        try
        {
            // Get the values of the entire licensed options table
            Trace.logInfo(TRACE_CONTEXT, "Getting table values for " +
            		"Licensed Options");
            
            // saved for later
            m_licensedOptionStatusEnum =
                MibEnum.getEnumObjectsForOID(
                    "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus");

            // retrieve all of the licensed options from the CC
            Object[] oids =
            { "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableName",
                "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus",
                "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableIndex" };

            // Clearing the field first means that if getTableValues throws, the table shows zero
            // rows rather than stale data.
            m_licensedOptions = (InterfaceValueObject[][]) null;

            m_licensedOptions =
                AvrSnmpHelper.getTableValues(
                    m_acController.getAsmpConnection(),
                    oids);

            // One array row per option, so this also becomes the table's row count unless the loop
            // below clears the array.
            int nOptions = m_licensedOptions.length;

            Trace.logInfo(
                TRACE_CONTEXT,
                "Retrieved Licensed Options, number of options = " + nOptions);

            // loop through each licensed option and see if
            // the ldap authentication option exists
            m_acController.getAppliance().setValue(
                "LDAP_AUTH_LICENSED", new Boolean(false));
            // LDAP_AUTH_LICENSED is reset to false before the scan, and only rows whose index
            // value is 1 can change it. For example, index 1 with status 2 sets it true. Index 1
            // with status 3 sets it false, empties the table and stops the scan. Any other status
            // leaves it false.
            for (int i = 0; i < nOptions; ++i)
            {
                // The index value is cast straight to Integer, whereas the table model parses the
                // status from its string form.
                if (((Integer) m_licensedOptions[i][this.LICENSED_OPTION_INDEX]
                    .getValue()).intValue() == 1)
                {
                    int iStatus =
                        ((Integer) m_licensedOptions[i][this.LICENSED_OPTION_NAME_STATUS]
                            .getValue()).intValue();

                    // Status 2 does not stop the loop, so later rows are still examined.
                    if (iStatus == 2)
                    {
                        m_acController.getAppliance().setValue(
                            "LDAP_AUTH_LICENSED",
                            new Boolean(true));
                    }
                    // "notInUse": not licensed, and the table is cleared
                    if (iStatus == 3)
                    {
                        m_acController.getAppliance().setValue(
                            "LDAP_AUTH_LICENSED",
                            new Boolean(false));
                        // Dropping the whole array makes getRowCount return 0, so the view shows
                        // no options at all.
                        m_licensedOptions = (InterfaceValueObject[][]) null;
                        break;
                    }
                }
            }

            // This fires after every successful load, including when the array was just cleared,
            // so the view always redraws from the current field.
            m_tmLicensedOptions.fireTableDataChanged();

            Trace.logInfo(
                TRACE_CONTEXT,
                "Updated the Licensed Options table with latest data");
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            throw e;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            throw e;
        }
    }

    ////////////////////////////////////////////////////
    //
    // INTERNAL CONTROL EVENTS
    //
    ////////////////////////////////////////////////////    
    private void addActionPerformed()
    {
        try
        {
            // The list is reloaded whenever showAdd returns without an exception, whether or not a
            // license was actually added.
            new JDialogAddLicense(this, m_acController).showAdd();
            // get licensed options
            getAndSetLicensedOptions();
        }
        catch (Exception e)
        {
            Trace.logError(
                TRACE_CONTEXT,
                "Exception while attempting to add Licensed Option.  "
                    + e.getMessage(),
                e);
            // Any failure in the dialog or the reload produces the same localized message. The
            // specific cause appears only in the log.
            Message.show(
                this,
                res.getString("JPanelLicensedOptions_License_Option_Add_Failed"));
        }
    }

    private void deleteActionPerformed()
    {        
    	try
        {
            // Only the Yes answer proceeds. No or closing the dialog leaves the license untouched.
            if (JOptionPane
                .showConfirmDialog(
                m_acController.getMainFrame(),
                res.getString("JPanelLicensedOptions_Are_you_sure_delete_option"), 
            res.getString("JPanelLicensedOptions_Confirm_Deletion"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                Trace.logInfo(
                    TRACE_CONTEXT,
                    "User Selected to delete license option");

                // set control field
                Object[] oids =
                {
                    "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableControl" };

                // Writes 1 to the control column of the licensed options table.
                Object[] values ={ new Integer(1) };

                // The instance suffix "" + 1 is "1", the same index value getAndSetLicensedOptions
                // checks. The selected row is not consulted.
                AvrSnmpHelper.set(
                    m_acController.getAsmpConnection(),
                    oids,
                    values,
                    "" + 1);

                // get licensed options
                getAndSetLicensedOptions();

            }
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            // The error is logged without its throwable, and the raw exception message is shown to
            // the user.
            Trace.logError(TRACE_CONTEXT, e.getMessage());
            Message.show(this, e.getMessage()); 
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage());
            Message.show(this, e.getMessage()); 
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,e.getMessage());
            Message.show(this, e.getMessage()); 
        }
    }
    ////////////////////////////////////////////////////
    //
    // INTERNAL CLASSES
    //
    ////////////////////////////////////////////////////

    /* =========================================================
       ================ LicensedOptionsTableModel ==========================
       ========================================================= */
    class LicensedOptionsTableModel extends AbstractTableModel
    {
        /**
         * Two headings, name then status. Model column 1 lines up with
         * LICENSED_OPTION_NAME_STATUS.
         */
        String[] m_szColumnName =
        {
            res.getString("JPanelLicensedOptions_Option_Name"),
            res.getString("JPanelLicensedOptions_Option_Enabled") };

        /* ================ LicensedOptionsTableModel ==========================
           getColumnCount - Return the number of columns 
           */
        public int getColumnCount()
        {
            // Always 2, so the index value in each row is loaded but never displayed.
            return m_szColumnName.length;
        }

        /* ================ LicensedOptionsTableModel ==========================
            getRowCount - Return the number of rows.  
            */
        public int getRowCount()
        {
            // Returning 0 for a null array keeps JTable from calling getValueAt on rows that do
            // not exist.
            if (m_licensedOptions != null)
            {
                return m_licensedOptions.length;
            }
            else
            {
                return 0;
            }
        }

        /* ================ LicensedOptionsTableModel ==========================
            getColumnName - Return the heading of the column 
            */
        public String getColumnName(int column)
        {
            return m_szColumnName[column];

        }

        /* ================ LicensedOptionsTableModel ==========================
        getValueAt - Define the value of each individual column and row pair 
        */
        public Object getValueAt(int row, int column)
        {
            if (column == LICENSED_OPTION_NAME_STATUS)
            {
                // The status is parsed from the value object's string form.
                int index =
                    Integer.parseInt(
                        m_licensedOptions[row][LICENSED_OPTION_NAME_STATUS]
                            .toString());
                // status == "Not in use"
                if (index == 3)
                {
                    // Status 3 displays as blank, which also keeps Delete disabled for that row.
                    return "";
                }
                // All other status (yes or no)
                else
                {
                    // The pre-decrement turns the one-based status into an array position. Status
                    // 1 reads element 0 and status 2 reads element 1.
                    return m_licensedOptionStatusEnum[--index].getStrValue();
                }
            }
            else
            {
                // the name of the licensed option
                if (m_licensedOptions != null)
                {
                    // Returns the value object itself. The default Object renderer displays it
                    // through toString.
                    return m_licensedOptions[row][LICENSED_OPTION_NAME_INDEX];
                }
                else
                {
                    return "";
                }
            }
        }

        /* ================ LicensedOptionsTableModel ==========================
           isCellEditable - Make the cell either editable (true) or not editable(false) 
           */
        public boolean isCellEditable(int row, int column)
        {
            // Every cell is read-only. Changes go only through the Add and Delete buttons.
            return false;
        }

    } /* ==================== End of <LicensedOptionsTableModel> ================ */

    /* =========================================================
       ============= LicensedOptionsTableSelectionListener ======
       ========================================================= */
    private class LicensedOptionsTableSelectionListener
        implements ListSelectionListener
    {
        /* =========================================================
           valueChanged - New row was selected
           ========================================================= */
        public void valueChanged(ListSelectionEvent event)
        {
            // Returns -1 when nothing is selected, for example after a reload empties the table.
            int selectedRow = m_jtOptionsTable.getSelectedRow();

            if (selectedRow == -1)
            {
                m_jbDeleteButton.setEnabled(false);
            }
            else
            {
                m_jtOptionsTable.getSelectedColumn();

                // Reads through the JTable, which maps the view row to the model row. The cast
                // holds because the status column returns only strings.
                String rData =
                    (String) m_jtOptionsTable.getValueAt(
                        selectedRow,
                        LICENSED_OPTION_NAME_STATUS);

                // Only an exact, case-insensitive match with the localized Yes text enables
                // Delete. Blank and every other status text disable it.
                if (rData
                    .equalsIgnoreCase(res.getString("JPanelLicensedOptions_Yes")))
                {
                    m_jbDeleteButton.setEnabled(true);
                }
                else
                {
                    m_jbDeleteButton.setEnabled(false);
                }
            }
        }

    } /* ================ End of <LicensedOptionsTableSelectionListener> ======== */

} /* ==================== End of <JPanelLicensedOptions> ==================== */
