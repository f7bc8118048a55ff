/*
 * Wizard page on which the user ties the appliance's switches to the rips that report a detected
 * switch, then saves the result through AvrDatabaseHelper.resyncAppliance. The constructor builds
 * the layout and loads the appliance's switches from the database into the existing-switches
 * model. Each activation rebuilds the assign-switches model from the wizard's "AvrRipInfo" value
 * and refills the switch combo. Combo edits and the Add, Modify and Delete buttons change the
 * attached-rip lists in the existing-switches model, which onNext checks and saves. The wizard
 * dialog's value map is the shared state: the page reads "ApplianceInfo", "AvrRipInfo",
 * "AvrServerInfo" and "IncludeOfflineRips" from it, and onNext writes the Finish* values.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Implements InterfaceWizardPanel; onNext and onBack return the ID of the page to move to, and
 * onFinish does no work and returns true.
 */
public class JPanelResyncWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{
    public static final String CNAME = "JPanelResyncWizardEnterSwitchConfig";
    /**
     * Shared resource bundle for every label and message, and for the localized "None" and
     * "Offline" strings that the code also compares against, so those comparisons depend on this
     * same bundle.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    /**
     * Model column that both tables are sorted on each time the page is activated.
     */
    protected static int INITIAL_SORT_COLUMN_NUM = 0;
    /**
     * Feature level passed to setAvctStdTableFeatures for both tables before those features are
     * enabled.
     */
    protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

    JLabel jLabelAssignSwitch = new JLabel();
    JLabel jLabelExistingSwitches = new JLabel();
    JLabel jLabelLegend = new JLabel();

    JButton jButtonAdd = new JButton();
    JButton jButtonModify = new JButton();
    JButton jButtonDelete = new JButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Icon shown beside the legend text, loaded from a resource next to this class when the panel
     * is constructed.
     */
    ImageIcon m_iiSwitchConnected = new ImageIcon(JPanelResyncWizardEnterSwitchConfig.class.getResource("switchdetected16.gif"));

    JScrollPane jScrollPaneAssign = new JScrollPane();
    JScrollPane jScrollPaneExisting = new JScrollPane();

    /**
     * Owning wizard; its value map carries the inputs this page reads and the Finish* results that
     * onNext writes.
     */
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";

    /**
     * Switches of the appliance with their attached rip IDs; the combo edits and the Add, Modify
     * and Delete handlers change this model, and onNext saves from it.
     */
    AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();
    /**
     * Rows for the rips that have a switch detected, rebuilt by updateAssignSwitchTable;
     * getValidNumAttachedRips counts against these rows.
     */
    AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();

    JTableValtarex jTableAssignSwitches = new JTableValtarex(m_atmas);
    JTableValtarex jTableExistingSwitches = new JTableValtarex(m_atmes);
    /**
     * Row height and margin applied only to the assign table, whose switch column holds combo
     * boxes.
     */
    private static final int TABLE_ROW_HEIGHT = 24;
    private static final int TABLE_ROW_MARGIN = 5;
    /**
     * Separate renderer and editor instances: only the editor carries the ItemListener that
     * changes switch assignments, and only the editor is enabled and disabled along with the page.
     */
    JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer(); //renders the switch column
    JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer(); //edits the switch column

    /**
     * Rip list cached by updateAssignSwitchTable; enableDisableAddButton reads it, so it is null
     * until the page has been activated once.
     */
    private AvrRipInfo[] m_adri;

    /**
     * Stores the wizard, page ID and title, builds the components, loads the switch table, then
     * packs the dialog to fit this page. Any exception from jbInit is logged and turned into
     * ExceptionConstructorFailed; onInit lies outside that try and handles its own errors.
     */
    public JPanelResyncWizardEnterSwitchConfig(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;

        m_nID = nID;
        m_szTitle = szTitle;

        try {
            jbInit();

        } catch (Exception e) {
            Trace.logError("Wizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        onInit();

        m_dialogWizard.pack();
    }

    /**
     * Sets label texts, button listeners and the grid layout; each button listener only forwards
     * to its handler further down.
     */
    void jbInit() throws Exception
    {
        //%0 = cascade switch name
        String szName = AVWorksBranding.getCascadeSwitchName(true);
        Object []objData = new Object[1];
        objData[0] = szName;
        // Fills placeholder 0 of the assign label with the singular cascade switch name; objData
        // is reused later for the legend text.
        String szBuf = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Assign_Switch0_"), objData);

        jLabelAssignSwitch.setText(szBuf);
        this.setLayout(gridBagLayout1);

        //%0 = cascade switch name (plural)
        szName = AVWorksBranding.getCascadeSwitchName(false);
        Object []objDataExisting = new Object[1];
        objDataExisting[0] = szName;
        // The existing-switches label takes the plural name instead.
        szBuf = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Existing_Switches0_"), objDataExisting);

        jLabelExistingSwitches.setText(szBuf);
        jLabelLegend.setIcon(m_iiSwitchConnected);
        jLabelLegend.setText(MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig__0_detected"), objData));

        jButtonAdd.setMargin(new Insets(0,5,0,5));
        jButtonAdd.setText(res.getString("JPanelResyncWizardEnterSwitchConfig_Add_"));
        jButtonAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonModify.setMargin(new Insets(0,5,0,5));
        jButtonModify.setText(res.getString("JPanelResyncWizardEnterSwitchConfig_Modify_"));
        jButtonModify.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonModify_actionPerformed(e);
            }
        });
        jButtonDelete.setMargin(new Insets(0,5,0,5));
        jButtonDelete.setText(res.getString("JPanelResyncWizardEnterSwitchConfig_Delete"));
        jButtonDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });

        // Both viewports and both tables use the look-and-feel table background, so the space
        // below the last row matches the rows.
        jScrollPaneAssign.getViewport().setBackground(UIManager.getColor("Table.background"));
        // The 350x40 preferred size is small; the grid weights below let the panes grow beyond it.
        jScrollPaneAssign.setPreferredSize(new Dimension(350, 40));
        jScrollPaneExisting.getViewport().setBackground(UIManager.getColor("Table.background"));
        jScrollPaneExisting.setPreferredSize(new Dimension(350, 40));
        jTableAssignSwitches.setBackground(UIManager.getColor("Table.background"));
        jTableExistingSwitches.setBackground(UIManager.getColor("Table.background"));

        // Grid: row 0 holds the assign label in column 0 and the legend from column 1 rightwards;
        // row 1 the assign table across three columns; row 2 the existing label; rows 3 to 5 the
        // existing table in columns 0 and 1, beside the Add, Modify and Delete buttons in column
        // 2.
        this.add(jLabelAssignSwitch,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
        // Only the assign pane has vertical weight (0.5), so extra height goes to it; the existing
        // pane spans three rows to sit beside the three buttons.
        this.add(jScrollPaneAssign, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabelExistingSwitches, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0, 0));
        this.add(jScrollPaneExisting, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        this.add(jLabelLegend,  new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonAdd, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonModify, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        this.add(jButtonDelete, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));

        jScrollPaneExisting.getViewport().add(jTableExistingSwitches, null);
        jScrollPaneAssign.getViewport().add(jTableAssignSwitches, null);
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    /**
     * Configures both tables, then loads the appliance's switches into the existing model. The
     * assign model is left empty here and filled on activation. A database failure is only logged,
     * and the existing table keeps whatever data it had.
     */
    public void onInit()
    {
        setupExistingSwitchesTable();
        setupAssignSwitchesTable();

        // The wizard must already hold "ApplianceInfo"; getSwitchesFromDB matches switches against
        // its ID.
        ApplianceInfo ai = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

        try
        {
            Vector vecSwitches = getSwitchesFromDB(ai);
            m_atmes.setTableData(vecSwitches);
        }
        catch(Exception e)
        {
            Trace.logError("Resync Wizard:Enter Switch Config Page", "Error in on Init.");
        }
    }

    /**
     * Existing table: fixed column order, no grid lines, and Modify and Delete enabled from the
     * number of selected rows.
     */
    private void setupExistingSwitchesTable()
    {
        jTableExistingSwitches.getTableHeader().setReorderingAllowed(false);
        jTableExistingSwitches.setShowGrid(false);
        jTableExistingSwitches.setIntercellSpacing(new Dimension(0,0));
        jTableExistingSwitches.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // No rows turns both buttons off, exactly one turns both on, and two or more leave
                // only Delete on, since Modify works on the single selected row.
                int nNumSelectedRows = jTableExistingSwitches.getSelectedRowCount();
                if(nNumSelectedRows == 0)
                {
                    jButtonModify.setEnabled(false);
                    jButtonDelete.setEnabled(false);
                }
                else if(nNumSelectedRows == 1)
                {
                    jButtonModify.setEnabled(true);
                    jButtonDelete.setEnabled(true);
                }
                else if(nNumSelectedRows > 1)
                {
                    jButtonModify.setEnabled(false);
                    jButtonDelete.setEnabled(true);
                }
            }
        });
        jTableExistingSwitches.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
        jTableExistingSwitches.enableAvctStdTableFeatures();
    }

    /**
     * Assign table: cells are edited rather than rows selected; column 0 is the port, column 2 the
     * switch combo and column 3 the detected icon.
     */
    private void setupAssignSwitchesTable()
    {
        jTableAssignSwitches.setRowSelectionAllowed(false);
        jTableAssignSwitches.getTableHeader().setReorderingAllowed(false);
        jTableAssignSwitches.setShowGrid(false);
        jTableAssignSwitches.setRowHeight(TABLE_ROW_HEIGHT);
        jTableAssignSwitches.setRowMargin(TABLE_ROW_MARGIN);
        jTableAssignSwitches.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
        jTableAssignSwitches.enableAvctStdTableFeatures();
        // Customize the icon column
        TableColumn tcSwitchIcon = jTableAssignSwitches.getColumnModel().getColumn(3);
        // Equal minimum and maximum widths fix the icon column at 25 pixels, so resizing never
        // widens it.
        tcSwitchIcon.setMinWidth(25);
        tcSwitchIcon.setMaxWidth(25);
        tcSwitchIcon.setCellRenderer(new DefaultTableCellRendererIconName());

        TableColumn tcList = jTableAssignSwitches.getColumnModel().getColumn(2);
        tcList.setCellRenderer(m_jcbCellRenderer);
        // Column 2 shows the switch name through the render combo and edits it through a
        // DefaultCellEditor wrapping the edit combo, whose ItemListener below performs the
        // reassignment.
        tcList.setCellEditor(new DefaultCellEditor(m_jcbCellRendererEdit));

        // One no-focus renderer instance is shared by the port column and column 1.
        TableCellRendererNoFocus tc = new TableCellRendererNoFocus();
        TableColumn TableCvt =jTableAssignSwitches.getColumnModel().getColumn(1); // CVT
        TableCvt.setCellRenderer(tc);
        TableColumn TablePort =jTableAssignSwitches.getColumnModel().getColumn(0); // PORT
        TablePort.setCellRenderer(tc);

        // Runs when an item is picked in a row's combo: "None" detaches the row's rip from its
        // current switch; any other item attaches the rip to that switch if the switch has room,
        // otherwise the edit is cancelled and a message is shown.
        m_jcbCellRendererEdit.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                //make sure we have a state change. don't care about deselect event
                if(e.getStateChange() == ItemEvent.SELECTED)
                {
                    int nEditingModelRow = jTableAssignSwitches.getEditingRow();
                    int nEditingRow = jTableAssignSwitches.mapIndex(nEditingModelRow);
                    int nEditingCol = jTableAssignSwitches.getEditingColumn();

                    if((nEditingRow != -1) && (nEditingCol != -1))
                    {
                        int nSelectedRowModelRow = jTableAssignSwitches.getSelectedRow();
                        int nSelectedRow = jTableAssignSwitches.mapIndex(nSelectedRowModelRow);

                        // The entry supplies the rip ID and the name of the switch the rip is
                        // currently assigned to.
                        AvrAssignSwitchInfo asi = m_atmas.getAssignedSwitchEntry(nSelectedRow);
                        try
                        {
                            ApplianceInfo ai = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

                            String szItem = (String) e.getItem();

                            // Compared with the same localized "None" string that
                            // populateAssignSwitchCombo puts last in the combo list.
                            if(szItem.equals(res.getString("JPanelResyncWizardEnterSwitchConfig_None")))
                            {
                                String szSwitchName = asi.getAssignedSwitch();

                                // The model finds switches by their full "<applianceID>:<name>"
                                // form, so a name without a colon gets the prefix; appliance 7 and
                                // "SW1" give "7:SW1".
                                if(szSwitchName.indexOf(':') == -1)
                                {
                                    szSwitchName = ai.getID() + ":" + szSwitchName;
                                }

                                m_atmes.deleteRipFromSwitch(asi.getRipID(), szSwitchName);
                            }
                            else
                            {
                                // The selected combo item is prefixed the same way, without the
                                // colon test.
                                String szSwitchName = ai.getID() + ":" + szItem;

                                //find the switch by its full name
                                AvrSwitchInfo si = m_atmes.getSwitch(szSwitchName);
                                //need to look up how many users this switch has
                                int nSwitchUserCount = AvrDatabaseHelper.getSwitchUserCount(si.getSwitchType());
                                // Capacity is the user count for the switch's type, while the
                                // current load counts only attached rips that are still listed in
                                // the assign table.
                                String []szaAttachedRips = si.getAttachedRipIDs();

                                int nValidRips = getValidNumAttachedRips(szaAttachedRips);

                                // Room exists while the load is below capacity: a type with 4
                                // users and 3 listed rips accepts one more, while 4 listed rips
                                // reject the pick.
                                if(nValidRips < nSwitchUserCount)
                                {
                                    //if there is a switch there, delete that one
                                    if(!asi.getAssignedSwitch().equals(res.getString("JPanelResyncWizardEnterSwitchConfig_None")))
                                    {
                                        // The rip is first detached from its old switch, so
                                        // through this path a rip is attached to one switch at a
                                        // time.
                                        String szOldSwitch = asi.getAssignedSwitch();

                                        if(szOldSwitch.indexOf(':') == -1)
                                        {
                                            szOldSwitch = ai.getID() + ":" + szOldSwitch;
                                        }

                                        m_atmes.deleteRipFromSwitch(asi.getRipID(), szOldSwitch);
                                    }
                                    //add the new rip to the switch
                                    m_atmes.addRipToSwitch(asi.getRipID(), szSwitchName);
                                }
                                else
                                {
                                    //need to set the selected item back to the original item
                                    jTableAssignSwitches.getCellEditor().cancelCellEditing();

                                    //System Appliance Type(s)
                                    String szHubName = AVWorksBranding.getDsrIqName(false);
                                    //Switch appliance type
                                    String szCascadeName = AVWorksBranding.getCascadeSwitchName(true);

                                    Object[] objData = new Object[2];
                                    objData[0] = szHubName;
                                    objData[1] = szCascadeName;

                                    // Placeholder 0 takes the plural system name and placeholder 1
                                    // the singular switch name.
                                    String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_The_maximum_number_attached"), objData);

                                    Message.show(getParent(), szMessage);
                                }
                            }
                        }
                        catch(Exception x)
                        {
                            //need to set the selected item back to the original item
                            jTableAssignSwitches.getCellEditor().cancelCellEditing();

                            // Any exception in the lookup or update, such as from the user-count
                            // query, cancels the edit and is reported with singular names.
                            Trace.logError("JPanelResyncWizardEnterSwitchConfig:itemStateChanged", "Error getting user count for switch.");

                            //System Appliance Type(s)
                            String szHubName = AVWorksBranding.getDsrIqName(true);
                            //Switch appliance type
                            String szSwitchName = AVWorksBranding.getCascadeSwitchName(true);

                            Object[] objData = new Object[2];
                            objData[0] = szHubName;
                            objData[1] = szSwitchName;

                            String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Unable_to_attach_the"), objData);

                            Message.show(getParent(), szMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one AvrSwitchInfo for each appliance with AMP=0 whose name parses to a parent ID
     * equal to this appliance's ID, each carrying the names of this appliance's interfaces
     * connected to that switch.
     */
    public Vector getSwitchesFromDB(ApplianceInfo ai) throws ExceptionNoValue, ExceptionRequestFailed
    {
        Vector vecSwitches = new Vector();
        try
        {
            //need to get all the appliances that are not an AMP
            ApplianceInfo[] aiaSwitches = AppliancesDb.getAllAppliances("WHERE AMP=" + Integer.toString(0));

            for(int i = 0; i < aiaSwitches.length; i++)
            {
                //get the parent id of this switch to see if it matches with this appliance
                //if it does, add it to the list
                int nParentID = ConnectionPath.parseSwitchNameForParentID(aiaSwitches[i].getName());
                if(nParentID == ai.getID())
                {
                    Vector vecinterfacenames = new Vector();
                    String []szaInterfaceNames = new String[0];
                    try
                    {
                        //get all the connected interfaces for each switch
                        InterfaceInfo []ifoaData = InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID=" + Integer.toString(ai.getID()) + ") AND (CONN_ID=" + Integer.toString(aiaSwitches[i].getID()) + ") AND (CONN_TYPE=" + Integer.toString(InterfaceInfo.CONN_APPLIANCE) + ")");

                        // The interfaces matched belong to this appliance, point at this switch's
                        // ID and have connection type CONN_APPLIANCE; their names become the
                        // switch's attached list.
                        for(int n = 0; n < ifoaData.length; n++)
                        {
                            vecinterfacenames.add(ifoaData[n].getName());
                        }
                        // The count is known only after the loop, so the vector is copied into an
                        // array of exactly that length.
                        szaInterfaceNames = new String[vecinterfacenames.size()];
                        vecinterfacenames.copyInto(szaInterfaceNames);
                    }
                    catch(ExceptionNoValue e)
                    {
                        // Having no matching interfaces is not an error: the switch is still added
                        // with the empty array.
                        Trace.logInfo("JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "No interfaces connected to switch.");
                    }
                    vecSwitches.add(new AvrSwitchInfo(aiaSwitches[i].getName(), aiaSwitches[i].getType(), aiaSwitches[i].getProductID(), aiaSwitches[i].getID(), szaInterfaceNames));
                }
            }
        }
        catch(ExceptionNoValue e)
        {
            //return empty switch table
            return vecSwitches;
        }
        catch(Exception e)
        {
            // ExceptionNoValue from the outer calls returns whatever was collected so far, empty
            // if the appliance query found nothing; any other exception is logged and rethrown as
            // ExceptionRequestFailed, which onInit catches.
            Trace.logError("JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "Error getting switches from db.");
            throw new ExceptionRequestFailed();
        }

        return vecSwitches;
    }
    /**
     * Builds one assign row for each rip that has a switch detected and is either not offline or
     * let in by the "IncludeOfflineRips" option; each row names the model switch that lists the
     * rip, or "None".
     */
    public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo []adri)
    {
        Vector vecSwitches = m_atmes.getTableData();
        AvrSwitchInfo []asia = new AvrSwitchInfo[vecSwitches.size()];
        vecSwitches.copyInto(asia);

        Vector vecAssigned = new Vector();

        // get User selected "include server that are offline"
        boolean bIncludeOffline = ((Boolean)m_dialogWizard.getValue("IncludeOfflineRips")).booleanValue();

        for(int i = 0; i < adri.length; i++)
        {
            //need to ignore offline rips unless "include offline rips" is checked
            if(adri[i].getRipStatus().equals(res.getString("JPanelResyncWizardEnterSwitchConfig_Offline")) == false || bIncludeOffline)
            {
                //only add this rip if it has a switch detected
                if(adri[i].isSwitchDetected())
                {
                    // Default used when no switch in the model lists this rip.
                    String szSwitchName = res.getString("JPanelResyncWizardEnterSwitchConfig_None");
                    // Searches the current model switches, so edits made on this page show up in
                    // the rebuilt rows.
                    AvrSwitchInfo asi = AvrDatabaseHelper.getSwitchForRip(adri[i].getRipID(), asia);

                    if(asi != null)
                    {
                        szSwitchName= asi.getSwitchName();
                    }
                    // Ports are shown one-based: input port 0 appears as "1".
                    vecAssigned.add(new AvrAssignSwitchInfo(String.valueOf(adri[i].getInputPort() + 1), adri[i].getRipID(), szSwitchName, adri[i].isSwitchDetected()));
                }
            }
        }
        AvrAssignSwitchInfo []asi = new AvrAssignSwitchInfo[vecAssigned.size()];
        vecAssigned.copyInto(asi);
        return asi;
    }
    /**
     * Re-reads the rip list from the wizard, rebuilds the assign rows from it and the current
     * switch model, then refreshes the combo lists; it has to run before enableDisableAddButton,
     * which uses the cached m_adri.
     */
    private void updateAssignSwitchTable()
    {

        m_adri = (AvrRipInfo[])m_dialogWizard.getValue("AvrRipInfo");

        AvrAssignSwitchInfo []apsi = getAssignedSwitches(m_adri);
        m_atmas.setTableData(apsi);

        populateAssignSwitchCombo();
    }
    /**
     * Deferred with invokeLater, so the wizard button setup, table rebuild and state reset run on
     * the event thread after the current event completes.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);

                // Order matters: initializeComponentStates calls enableDisableAddButton, which
                // needs the m_adri set here, and it re-enables controls that onNext disabled.
                updateAssignSwitchTable();
                initializeComponentStates();
            }
        });
    }
    /**
     * The combo list has one short name per model switch, in model order, from
     * ConnectionPath.parseSwitchName, plus "None" last, so two switches give three items. Both
     * combos get the same list, then the assign table is told its data changed so it repaints.
     */
    private void populateAssignSwitchCombo()
    {
        Vector vecSwitches = m_atmes.getTableData();

        String []szaList = new String[vecSwitches.size() + 1];

        for(int i = 0; i < vecSwitches.size(); i++)
        {
            AvrSwitchInfo asi = (AvrSwitchInfo)vecSwitches.elementAt(i);
            szaList[i]= ConnectionPath.parseSwitchName(asi.getSwitchName());
        }
        szaList[vecSwitches.size()] = res.getString("JPanelResyncWizardEnterSwitchConfig_None");

        m_jcbCellRenderer.addItems(szaList);
        m_jcbCellRendererEdit.addItems(szaList);
        m_atmas.fireTableDataChanged();
    }
    /**
     * Add is enabled only when at least one rip qualifies for the assign table; with none, no rip
     * could be attached to a new switch.
     */
    private void enableDisableAddButton()
    {
        //adding a switch is only allowed when some avr server has a detected switch
        AvrAssignSwitchInfo []aasi = getAssignedSwitches(m_adri);
        int nDetectedSwitches = aasi.length;

        if(nDetectedSwitches > 0)
        {
            jButtonAdd.setEnabled(true);
        }
        else
        {
            jButtonAdd.setEnabled(false);
        }
    }

    /**
     * Checks the assignments, asks for confirmation on two warnings, saves, and records the finish
     * page texts. Returning ENTER_SWITCH_CONFIG_PAGE keeps the user on this page; otherwise
     * FINISH_PAGE is returned whether the save worked or not.
     */
    public int onNext()
    {
        //get the appliancetype
        String szApplianceType = AVWorksBranding.getApplianceName(true);
        Object[] objData = new Object[1];
        objData[0] = szApplianceType;

        //push data back to database
        try
        {
        	ApplianceInfo oldai = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");
            AvrRipInfo []adri = (AvrRipInfo[]) m_dialogWizard.getValue("AvrRipInfo");
            AvrServerInfo []asia = (AvrServerInfo[])m_dialogWizard.getValue("AvrServerInfo");
            // get User selected "include server that are offline"
            boolean bIncludeOffline = ((Boolean)m_dialogWizard.getValue("IncludeOfflineRips")).booleanValue();

            Vector vecSwitches = m_atmes.getTableData();
            // Set when any switch has no rip still listed in the assign table; such switches are
            // left out of vecUpdate and so out of the save.
            Boolean bNoUserAssignBeCanceled = new Boolean(false);
            Vector vecUpdate = new Vector();
            for(int i = 0; i < vecSwitches.size(); i++)
            {
                AvrSwitchInfo asi = (AvrSwitchInfo)vecSwitches.elementAt(i);
                int nValidRips = getValidNumAttachedRips(asi.getAttachedRipIDs());
                if(nValidRips == 0)
                {
                    bNoUserAssignBeCanceled = new Boolean(true);
                }
                else //at least one valid rip, so it has been assigned (but might have too few)
                {
                    vecUpdate.addElement(asi);
                }
            }

            if(bNoUserAssignBeCanceled.booleanValue()==true)
            {
                String szSwitchType = AVWorksBranding.getCascadeSwitchName(true);
                String szDsrIqName = AVWorksBranding.getDsrIqName(false);
                Object[] objDataSwitch = new Object[3];
                objDataSwitch[0] = szSwitchType;
                objDataSwitch[1] = szDsrIqName;
                objDataSwitch[2] = szSwitchType;

                Object[] objDataSwitchTitle = new Object[1];
                objDataSwitchTitle[0] = szSwitchType;

                String szMsg = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Switch_Not_Assigned"), objDataSwitch);
                String szTitle = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Switch_Not_Assigned_Title"), objDataSwitchTitle);
                // Any answer other than Yes stays on this page without saving.
                if(JOptionPaneFixedSize.showConfirmDialog(getParent(), szMsg, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    return AvrResyncWizard.ENTER_SWITCH_CONFIG_PAGE;
                }
            }


            AvrSwitchInfo []asi = new AvrSwitchInfo[vecUpdate.size()];
            vecUpdate.copyInto(asi);

            // The second check runs on the switches that will be saved, using the same offline
            // option as the assign table.
            if(AvrDatabaseHelper.isSwitchDetectedButNotAssigned(adri, asi, bIncludeOffline))
            {
                String szSwitchType = AVWorksBranding.getCascadeSwitchName(true);
                String szDsrIqName = AVWorksBranding.getDsrIqName(true);

                Object[] objDataSwitch = new Object[4];
                objDataSwitch[0] = szSwitchType;
                objDataSwitch[1] = szDsrIqName;
                objDataSwitch[2] = szSwitchType;
                objDataSwitch[3] = szDsrIqName;

                Object []objDataSwitchTitle = new Object[1];
                objDataSwitchTitle[0] = szSwitchType;

                String szMsg = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_A0_has_been_detected"), objDataSwitch);
                String szTitle = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_No_0_assigned"), objDataSwitchTitle);
                if(JOptionPaneFixedSize.showConfirmDialog(getParent(), szMsg, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    return AvrResyncWizard.ENTER_SWITCH_CONFIG_PAGE;
                }
            }

            // Controls stay disabled after the save; initializeComponentStates turns them back on
            // at the next activation.
            disableComponents();
            // Saves the appliance with the kept switches, the rips and the servers; an exception
            // here or earlier in the try goes to the catch below.
            AvrDatabaseHelper.resyncAppliance(oldai, asi, adri, asia, bIncludeOffline);

            // Success texts for the finish page; the header names the singular appliance type.
            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Completing_the_Resync_Wizard"), objData));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
            m_dialogWizard.putValue("FinishStatus", res.getString("JPanelResyncWizardEnterSwitchConfig_The_database_was"));
            m_dialogWizard.putValue("FinishClose", res.getString("JPanelResyncWizardEnterSwitchConfig_Click_Finish_to_exit_"));
            m_dialogWizard.putValue("FinishButtons", new Integer(4));
        }
        catch(Exception e)
        {
            // On failure the finish page gets the error texts and a different FinishButtons value,
            // while the switch and rip edits stay in the models.
            Trace.logError("AvrResyncWizard:Enter Switch Configuration Page", "Error updating database");

            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Resync_Wizard_Unsuccessful"), objData));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
            m_dialogWizard.putValue("FinishStatus", res.getString("JPanelResyncWizardEnterSwitchConfig_There_was_an_error_database"));
            m_dialogWizard.putValue("FinishClose", res.getString("JPanelResyncWizardEnterSwitchConfig_Click_Back_to_retry"));
            m_dialogWizard.putValue("FinishButtons", new Integer(5));
        }
        return AvrResyncWizard.FINISH_PAGE;
    }

    public int onBack()
    {
        // Goes back to whichever page the wizard records as the previous one.
        return m_dialogWizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy() {}
    /**
     * Turns off every table, scroll bar and button, and the edit combo, before the save.
     */
    private void disableComponents()
    {

        jScrollPaneAssign.setEnabled(false);
        jScrollPaneAssign.getVerticalScrollBar().setEnabled(false);
        jTableAssignSwitches.setEnabled(false);
        jTableAssignSwitches.getTableHeader().setEnabled(false);
        jScrollPaneExisting.setEnabled(false);
        jScrollPaneExisting.getVerticalScrollBar().setEnabled(false);
        jTableExistingSwitches.setEnabled(false);
        jTableExistingSwitches.getTableHeader().setEnabled(false);
        jButtonAdd.setEnabled(false);
        jButtonModify.setEnabled(false);
        jButtonDelete.setEnabled(false);
        m_jcbCellRendererEdit.setEnabled(false);
    }

    /**
     * Re-enables the controls and resets the buttons: Add follows enableDisableAddButton, and
     * Modify and Delete start off until a row is selected; both tables are then sorted on
     * INITIAL_SORT_COLUMN_NUM.
     */
    private void initializeComponentStates()
    {
        jScrollPaneAssign.setEnabled(true);
        jScrollPaneAssign.getVerticalScrollBar().setEnabled(true);
        jTableAssignSwitches.setEnabled(true);
        jTableAssignSwitches.getTableHeader().setEnabled(true);
        jScrollPaneExisting.setEnabled(true);
        jScrollPaneExisting.getVerticalScrollBar().setEnabled(true);
        jTableExistingSwitches.setEnabled(true);
        jTableExistingSwitches.getTableHeader().setEnabled(true);
        enableDisableAddButton();
        jButtonModify.setEnabled(false);
        jButtonDelete.setEnabled(false);
        m_jcbCellRendererEdit.setEnabled(true);
        jTableAssignSwitches.sortTableData(INITIAL_SORT_COLUMN_NUM);
        jTableExistingSwitches.sortTableData(INITIAL_SORT_COLUMN_NUM);
    }

    /**
     * Opens the cascade switch dialog with no switch to edit plus the names of all current
     * switches; on OK the new switch is added to the model and the combo lists are refreshed. Any
     * exception shows an error message instead.
     */
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        try
        {
            Vector vecSwitches = m_atmes.getTableData();
            String []szaHostNames = new String[vecSwitches.size()];
            for(int i = 0; i < vecSwitches.size(); i++)
            {
                AvrSwitchInfo asi = (AvrSwitchInfo)vecSwitches.elementAt(i);
                szaHostNames[i]= asi.getSwitchName();
            }

            ApplianceInfo ai = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");
            JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch(m_dialogWizard, ai.getID(), ai.getProductID(), null, szaHostNames);
            jdcs.setLocationRelativeTo(this);
            jdcs.show();
            if(jdcs.wasOkPressed() == true)
            {
                // the following fields all have valid entries
                AvrSwitchInfo asi = jdcs.getSwitchInfo();
                // Only the combo lists are refreshed here, not the assign rows.
                m_atmes.addSwitch(asi);
                populateAssignSwitchCombo();
            }
        }
        catch(Exception x)
        {
            String szSwitchType = AVWorksBranding.getCascadeSwitchName(true);
            Object[] objData = new Object[1];
            objData[0] = szSwitchType;

            String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Unable_to_display_the_Add"), objData);

            Message.show(getParent(), szMessage);
        }
    }
    /**
     * Edits the single selected switch: the view row is mapped to its model row, the dialog gets
     * that switch plus all current names, and on OK the model row is replaced and the assign table
     * fully rebuilt so its rows and combos reflect the changed switch.
     */
    void jButtonModify_actionPerformed(ActionEvent e)
    {

        try
        {
            Vector vecSwitches = m_atmes.getTableData();
            String []szaHostNames = new String[vecSwitches.size()];
            for(int i = 0; i < vecSwitches.size(); i++)
            {
                AvrSwitchInfo asi = (AvrSwitchInfo)vecSwitches.elementAt(i);
                szaHostNames[i]= asi.getSwitchName();
            }

            // The selection listener enables Modify only when exactly one row is selected.
            int nSelectedRow = jTableExistingSwitches.getSelectedRow();
            // Get the mapped row for sorted table
            int nRow = jTableExistingSwitches.mapIndex(nSelectedRow);

            AvrSwitchInfo asi = m_atmes.getSwitch(nRow);

            ApplianceInfo ai = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

            JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch(m_dialogWizard, ai.getID(), ai.getProductID(), asi, szaHostNames);
            jdcs.setLocationRelativeTo(this);
            jdcs.show();
            if(jdcs.wasOkPressed() == true)
            {
                // the following fields all have valid entries
                asi = jdcs.getSwitchInfo();
                m_atmes.setSwitch(nRow, asi);
                updateAssignSwitchTable();
            }
        }
        catch(Exception x)
        {
            String szSwitchType = AVWorksBranding.getCascadeSwitchName(true);
            Object[] objData = new Object[1];
            objData[0] = szSwitchType;

            String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Unable_to_display_the1"), objData);

            Message.show(getParent(), szMessage);
        }
    }
    /**
     * Deletes the selected switches after confirmation, using a longer warning when any of them
     * still has a rip listed in the assign table.
     */
    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        int []nSelectedRows = jTableExistingSwitches.getSelectedRows();

        if(nSelectedRows.length==0)
        {
            Trace.logInfo("JPanelResyncWizardEnterSwitchConfig:delete", "no entries selected");
            return;
        }

        try
        {
            boolean bAtLeastOneRipAttachedToSwitch = false;
            // The scan stops at the first switch with a listed rip; one is enough to choose the
            // longer message.
            for(int i = 0; i < nSelectedRows.length; i++)
            {
                int nRow = jTableExistingSwitches.mapIndex(nSelectedRows[i]);
                AvrSwitchInfo asi = m_atmes.getSwitch(nRow);
                if(getValidNumAttachedRips(asi.getAttachedRipIDs()) > 0)
                {
                    bAtLeastOneRipAttachedToSwitch = true;
                    break;
                }
            }

            String szSwitchType = AVWorksBranding.getCascadeSwitchName(false);
            Object[] objData = new Object[1];
            objData[0] = szSwitchType;
            String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Are_you_sure_you_want_to_delete_selected1"), objData);

            if(bAtLeastOneRipAttachedToSwitch == true)
            {
                //System Appliance Type(s)
                String szHubName = AVWorksBranding.getDsrIqName(false);
                //Server Appliance Type(s)
                String szServerName = AVWorksBranding.getServerName(false);
                //Switch appliance type
                String szSwitchName = AVWorksBranding.getCascadeSwitchName(true);

                // Five placeholders: plural switch type, plural system name, singular switch name,
                // plural server name, singular switch name.
                Object[] objDataMsg = new Object[5];
                objDataMsg[0] = szSwitchType;
                objDataMsg[1] = szHubName;
                objDataMsg[2] = szSwitchName;
                objDataMsg[3] = szServerName;
                objDataMsg[4] = szSwitchName;

                szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Are_you_sure_you_want_to_delect_selected2"), objDataMsg);
            }

            if(JOptionPaneFixedSize.showConfirmDialog(getParent(), szMessage,
                res.getString("JPanelResyncWizardEnterSwitchConfig_Delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // Each view index is mapped to its model row, as in the loop above, and the
                // model rows are kept in ascending order before deleting.
                int []nModelRows = new int[nSelectedRows.length];
                for(int i = 0; i < nSelectedRows.length; i++)
                {
                    nModelRows[i] = jTableExistingSwitches.mapIndex(nSelectedRows[i]);
                }
                Arrays.sort(nModelRows);
                m_atmes.deleteSwitch(nModelRows);
                // Rebuilding the assign rows looks each rip up again against the remaining
                // switches and refreshes the combo lists.
                updateAssignSwitchTable();
            }
        }
        catch(Exception x)
        {
            String szSwitchType = AVWorksBranding.getCascadeSwitchName(false);
            Object[] objData = new Object[1];
            objData[0] = szSwitchType;

            String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardEnterSwitchConfig_Unable_to_delete_the"), objData);

            Message.show(getParent(), szMessage);
        }
    }
    /**
     * Counts the given rip IDs that match a rip ID in the assign table; each given ID adds at most
     * one, so IDs {A, B, C} with A and C in the table give 2. Rips filtered out of the assign
     * table, being offline without the option or with no switch detected, are not counted, and
     * onNext, Delete and the capacity check all use this count.
     */
    private int getValidNumAttachedRips(String []szaRipIDs)
    {
        int nActualValidAttachedRips = 0;
        //count how many of this switch's rips are still listed in the assign table
        AvrAssignSwitchInfo []aasi = m_atmas.getTableData();

        for(int i = 0; i < szaRipIDs.length; i++)
        {
            String szRipID = szaRipIDs[i];

            for(int x = 0; x < aasi.length; x++)
            {
                //if these match up, then the rip is valid, so we will add.
                if(szRipID.equals(aasi[x].getRipID()))
                {
                    nActualValidAttachedRips = nActualValidAttachedRips + 1;
                    break;
                }
            }
        }
        return nActualValidAttachedRips;
    }

}
