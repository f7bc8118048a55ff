/*
 * Wizard page where the user maps each listed RIP of an appliance to one of the appliance's
 * switches, or to a "no switch" entry, and adds, modifies or deletes switches before the appliance
 * is resynced. The constructor builds the layout in jbInit, then onInit loads the appliance's
 * switches from the database into existingSwitchesModel. Each onSetActive, queued on the event
 * thread, rebuilds the assign table from the wizard's RIP array against that model and refills the
 * switch combo boxes. Combo edits and the Add/Modify/Delete buttons change the switch-to-RIP lists
 * in existingSwitchesModel. onNext checks those lists, asks for confirmation where needed, calls
 * AvrDatabaseHelper.resyncAppliance and stores success or failure values in the wizard.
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
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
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
 * Wizard page that lets the user assign the appliance's RIPs to existing switches or to no switch,
 * and add, modify or delete switches.
 */
public class JPanelResyncWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{
    //***************************************************************************
    // Constants
    //***************************************************************************
    
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    /**
     * Sort mode passed to sortTableData for both tables each time the page is activated.
     */
    protected static int defaultSortMode = 0;
    /**
     * Feature flags handed to setAvctStdTableFeatures for both tables before
     * enableAvctStdTableFeatures is called.
     */
    protected static int stdTableFeatures = 1;
    
    //***************************************************************************
    // Component Definitions
    //***************************************************************************
    
    JLabel introLabel = new JLabel();
    JLabel helpLabel = new JLabel();
    JLabel iconLabel = new JLabel();
    JButton addButton = new JButton();
    JButton modifyButton = new JButton();
    JButton deleteButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
    /**
     * The icon is loaded once per panel from a resource path resolved relative to this class.
     */
    ImageIcon wizardIcon = new ImageIcon(com.valtarex.avworks.nmm.avr.JPanelResyncWizardEnterSwitchConfig.class.getResource(decodeString("")));
    JScrollPane assignScrollPane = new JScrollPane();
    JScrollPane existingScrollPane = new JScrollPane();

    //***************************************************************************
    // Member Variables
    //***************************************************************************
    
    /** The wizard that holds this panel. */
    private JDialogWizard wizard = null;
    /**
     * Stays -1 until the constructor stores the wizard's logical page id, which getID returns.
     */
    private int pageId = -1;
    private String title = "";
    /**
     * Holds one AvrSwitchInfo per switch, each carrying the IDs of its attached RIPs. Both the
     * combo contents and the assign rows are derived from it.
     */
    AbstractTableModelExistingSwitches existingSwitchesModel = new AbstractTableModelExistingSwitches();
    /**
     * Holds one AvrAssignSwitchInfo per listed RIP. It is replaced as a whole by
     * updateAssignSwitchTable, and getValidNumAttachedRips reads it to decide which RIP IDs still
     * count.
     */
    AbstractTableModelAssignSwitches assignSwitchesModel = new AbstractTableModelAssignSwitches();
    JTableValtarex assignTable = new JTableValtarex(assignSwitchesModel);
    JTableValtarex existingTable = new JTableValtarex(existingSwitchesModel);
    /**
     * switchRenderer draws the switch column and switchCombo edits it. populateAssignSwitchCombo
     * fills both with the same name array so the displayed and editable choices match.
     */
    JComboBoxCellRenderer switchRenderer = new JComboBoxCellRenderer();
    JComboBoxCellRenderer switchCombo = new JComboBoxCellRenderer();
    /**
     * Cached copy of the wizard's RIP array, set by updateAssignSwitchTable.
     * enableDisableAddButton reads it, so it must be filled before that runs.
     */
    private AvrRipInfo ripInfos[];

    //***************************************************************************
    // Constructors
    //***************************************************************************
    
    /**
     * Default constructor.
     * 
     * @param wizard the wizard that holds the panel.
     * @param pageID the logical id of the panel
     * @param title the title of the panel
     */
    public JPanelResyncWizardEnterSwitchConfig(
        JDialogWizard wizard,
        int pageID,
        String title)
        throws ExceptionConstructorFailed
    {
        // The fields are assigned before jbInit and onInit because both read the wizard.
        this.wizard = wizard;
        this.pageId = pageID;
        this.title = title;
        
        try
        {
            // Any failure while building the components is logged and turned into
            // ExceptionConstructorFailed, so a half-built panel is never returned.
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        // Runs outside the try because onInit catches and logs its own database errors.
        onInit();
        
        // Packing after the components and table data are in place lets the dialog size itself to
        // this page.
        this.wizard.pack();
    }
    
    //***************************************************************************
    // Initialization
    //***************************************************************************
    
    void jbInit() throws Exception
    {
        // The label form of the cascade switch name (true) fills the {0} placeholder of the intro
        // text. The same argument array is reused for the icon label below.
        String cascadeStrLabel = AVWorksBranding.getCascadeSwitchName(true);
        Object[] labelArgs = { cascadeStrLabel };
        String introMsg = MessageFormat.format(resources.getString(decodeString("")), labelArgs);
        introLabel.setText(introMsg);

        this.setLayout(layout);
        
        // The help text uses the message form of the cascade switch name (false) instead of the
        // label form.
        String cascadeStrMsg = AVWorksBranding.getCascadeSwitchName(false);
        Object[] messageArgs = { cascadeStrMsg };
        String helpMsg = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
        helpLabel.setText(helpMsg);
        
        iconLabel.setIcon(wizardIcon);
        iconLabel.setText(MessageFormat.format(resources.getString(decodeString("")),labelArgs));

        // Narrow left and right margins of 5 pixels, repeated for all three buttons, keep the
        // stacked buttons compact.
        addButton.setMargin(new Insets(0, 5, 0, 5));
        addButton.setText(resources.getString(decodeString("")));
        addButton.addActionListener(new ActionListener() 
                                    {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          jButtonAdd_actionPerformed(e);
                                      }
                                    });
        modifyButton.setMargin(new Insets(0, 5, 0, 5));
        modifyButton.setText(resources.getString(decodeString("")));
        modifyButton.addActionListener(new ActionListener() 
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             jButtonModify_actionPerformed(e);
                                         }
                                       });
        deleteButton.setMargin(new Insets(0, 5, 0, 5));
        deleteButton.setText(resources.getString(decodeString("")));
        deleteButton.addActionListener(new ActionListener() 
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             jButtonDelete_actionPerformed(e);
                                         }
                                       });
        // Both viewports and both tables take their backgrounds from UIManager colours so the
        // empty area under the rows matches the look and feel.
        assignScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
        assignScrollPane.setPreferredSize(new Dimension(350, 40));
        existingScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
        existingScrollPane.setPreferredSize(new Dimension(350, 40));
        assignTable.setBackground(UIManager.getColor(decodeString("")));
        existingTable.setBackground(UIManager.getColor(decodeString("")));

        // The grid has the intro at row 0, column 0 and the icon label spanning columns 1-3 on the
        // east. The assign table spans three columns in row 1 and is the only component with
        // vertical weight, so it takes extra height. The help label sits in row 2. The
        // existing-switch table covers columns 0-1 over rows 3-5, next to the three buttons
        // stacked in column 2.
        this.add(introLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
        this.add(assignScrollPane, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(helpLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0, 0));
        this.add(existingScrollPane, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        this.add(iconLabel, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(addButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(modifyButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        this.add(deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        // The tables go into the scroll-pane viewports last, after their panes are placed in the
        // layout.
        existingScrollPane.getViewport().add(existingTable, null);
        assignScrollPane.getViewport().add(assignTable, null);
    }
    
    //***************************************************************************
    // State Event Methods
    //***************************************************************************
    
    public String getTitle()
    {
        // Title passed to the constructor and used by the wizard for this page.
        return title;
    }
    
    public int getID()
    {
        return pageId;
    }

    /**
     * Handles the init event.
     */
    public void onInit()
    {
        // Both tables are configured before any data is loaded into the models.
        setupExistingSwitchesTable();
        setupAssignSwitchesTable();

        // read the switches of this appliance from the database into the existing switches model
        ApplianceInfo dsrApplianceInfo = (ApplianceInfo)wizard.getValue(decodeString(""));
        try
        {
            Vector existingDBSwitches = getSwitchesFromDB(dsrApplianceInfo);
            existingSwitchesModel.setTableData(existingDBSwitches);
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), decodeString(""));
        }
    }   
    
    /**
     * Handles the displaying of the existing switch connected to appliance.
     */
    private void setupExistingSwitchesTable()
    {
        // Column reordering is turned off, so view column indexes stay equal to model column
        // indexes. The selection logic and mapIndex calls depend on this.
        existingTable.getTableHeader().setReorderingAllowed(false);
        existingTable.setShowGrid(false);
        existingTable.setIntercellSpacing(new Dimension(0, 0));
        
        // Enable the Modify and Delete buttons according to the number of selected rows
        existingTable.getSelectionModel().addListSelectionListener
        (
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Button states follow the selection count: with 0 rows both buttons are off,
                    // with 1 row both are on, and with 2 or more only Delete is on. Modify works
                    // on a single switch only.
                    final int numRows = existingTable.getSelectedRowCount();
                    if (numRows == 0)
                    {
                        modifyButton.setEnabled(false);
                        deleteButton.setEnabled(false);
                    }
                     else if (numRows == 1)
                    {
                        // can only modify one row at a time
                        modifyButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                    }
                     else if (numRows > 1)
                    {
                        modifyButton.setEnabled(false);
                        deleteButton.setEnabled(true);
                    }
                }
            }
        );
        
        // Shared table features are applied after the selection listener is registered.
        existingTable.setAvctStdTableFeatures(stdTableFeatures);
        existingTable.enableAvctStdTableFeatures();
    }
    
    /**
     * Handles the displaying of the assigned switch table.
     */
    private void setupAssignSwitchesTable()
    {
         // Row selection is turned off so a click on the assign table only starts editing a cell.
         assignTable.setRowSelectionAllowed(false);
         assignTable.getTableHeader().setReorderingAllowed(false);
         assignTable.setShowGrid(false);
         // A 24-pixel row height with a 5-pixel margin leaves room for the combo box that edits
         // the switch column.
         assignTable.setRowHeight(24);
         assignTable.setRowMargin(5);

        assignTable.setAvctStdTableFeatures(stdTableFeatures);
        assignTable.enableAvctStdTableFeatures();
        
        // Columns are fetched by position: 3 is a fixed 25-pixel indicator column with an icon
        // renderer, 2 is the combo-edited switch column, and 0 and 1 use the no-focus renderer.
        // This works only because reordering is disabled.
        TableColumn colSw = assignTable.getColumnModel().getColumn(3);
        colSw.setMinWidth(25);
        colSw.setMaxWidth(25);
        DefaultTableCellRendererIconName switchIndicatorRenderer = new DefaultTableCellRendererIconName();
        colSw.setCellRenderer(switchIndicatorRenderer);

        // only the combo box is editable
        TableColumn col1 = assignTable.getColumnModel().getColumn(2);
        col1.setCellRenderer(switchRenderer);
        col1.setCellEditor(new DefaultCellEditor(switchCombo));
        
        // apply the border focus cell renderer to other columns
        TableCellRendererNoFocus defaultCellRenderer = new TableCellRendererNoFocus();
        assignTable.getColumnModel().getColumn(1).setCellRenderer(defaultCellRenderer);
        assignTable.getColumnModel().getColumn(0).setCellRenderer(defaultCellRenderer);
        
        // Reacts to a switch chosen in the editor combo by moving the edited RIP between switches
        // in existingSwitchesModel. This keeps the switch-side RIP lists in step with the assign
        // table.
        switchCombo.addItemListener
        (
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // A change of selection produces both a DESELECTED and a SELECTED event. Only
                    // SELECTED is handled, so each change is processed once.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        // If the mapped editing row or the editing column is -1, no cell is being
                        // edited and the event is ignored.
                        int tableRow = assignTable.getEditingRow();
                        int modelRow = assignTable.mapIndex(tableRow);

                        // return if no cell is being edited
                        int col = assignTable.getEditingColumn();
                        if (modelRow == -1)
                        {
                            return;
                        }
                        if (col == -1)
                        {
                            return;
                        }
                        // The row is then re-read from the selection and mapped to the model. That
                        // model row picks the AvrAssignSwitchInfo whose RIP is moved.
                        tableRow = assignTable.getSelectedRow();
                        modelRow = assignTable.mapIndex(tableRow);
                        
                        // a cell in the table is in the editing state, and the user selected a different switch
                        // from the combo box.
                        // first, store the current switch name assigned to this RIP.                        
                        AvrAssignSwitchInfo currSwitchInfo = assignSwitchesModel.getAssignedSwitchEntry(modelRow);
                        try
                        {
                            ApplianceInfo dsrApplianceInfo = (ApplianceInfo) wizard.getValue(decodeListenerString(""));
                            // the new switch name that the user selected
                            String newSwitchName = (String) e.getItem();
                            // This branch handles the choice of the resource-named entry. The RIP
                            // is only removed from its current switch and not added anywhere else.
                            if (newSwitchName.equals(resources.getString(decodeListenerString(""))))
                            {
                                String oldSwitchName = currSwitchInfo.getAssignedSwitch();
                                // Stored switch names carry the appliance ID, while the combo
                                // shows the bare name. A name without ':' gets the appliance ID
                                // put in front of it so deleteRipFromSwitch can match the stored
                                // name.
                                int idx = oldSwitchName.indexOf(':');
                                if (idx == -1)
                                {
                                    // prefix the appliance id as the parent of the switch name
                                    oldSwitchName = dsrApplianceInfo.getID() + "" + oldSwitchName;
                                }

                                // remove the RIP from the switch
                                existingSwitchesModel.deleteRipFromSwitch(currSwitchInfo.getRipID(), oldSwitchName);
                            }
                             else
                            {
                                // Combo items are always bare names, so the appliance ID is put in
                                // front without a ':' check before the switch is looked up.
                                newSwitchName = dsrApplianceInfo.getID() + "" + newSwitchName;
                                AvrSwitchInfo swInfo = existingSwitchesModel.getSwitch(newSwitchName);
                                // before adding the RIP to this switch, make sure that it still has room for another RIP
                                int maxNumRips = AvrDatabaseHelper.getSwitchUserCount(swInfo.getSwitchType());
                                String[] attachedRipIDs = swInfo.getAttachedRipIDs();
                                int numRipInDb = getValidNumAttachedRips(attachedRipIDs);

                                if (numRipInDb >= maxNumRips)
                                {
                                    // cancel the edit and show a warning
                                    assignTable.getCellEditor().cancelCellEditing();
                                    String productName = AVWorksBranding.getDsrIqName(false);
                                    String productType = AVWorksBranding.getCascadeSwitchName(true);
                                    String [] tempArgs = new String[]{ productName,productType };
                                    String dispMsg = MessageFormat.format(resources.getString(decodeListenerString("")), tempArgs);
                                    Message.show(getParent(),dispMsg);
                                }
                                 else
                                {
                                    // True when the RIP currently shows the resource-named entry,
                                    // meaning it belongs to no switch and there is nothing to
                                    // remove it from.
                                    boolean isNewSwitch = (currSwitchInfo.getAssignedSwitch().equals(resources.getString(decodeListenerString(""))));

                                    // if the currSwitchInfo is already assigned to a switch, remove it
                                    if (isNewSwitch == false)
                                    {
                                        String oldSwitchName = currSwitchInfo.getAssignedSwitch();
                                        // prefix the appliance id to the switch name
                                        if ((oldSwitchName.indexOf(':')) == -1)
                                        {   
                                            oldSwitchName = dsrApplianceInfo.getID() + "" + oldSwitchName;   
                                        }

                                        // The RIP is removed from its old switch before it is
                                        // added to the new one, so it ends up in exactly one
                                        // switch's list.
                                        existingSwitchesModel.deleteRipFromSwitch(currSwitchInfo.getRipID(), oldSwitchName);
                                    }

                                    // finally, add the RIP to the switch which the user selected
                                    existingSwitchesModel.addRipToSwitch(currSwitchInfo.getRipID(), newSwitchName);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any failure in the move, such as a failed lookup or cast, cancels
                            // the edit, logs the error and tells the user. The models are left as
                            // they were at the point of failure.
                            assignTable.getCellEditor().cancelCellEditing();
                            Trace.logError(decodeListenerString(""), decodeListenerString(""));
                            String productName = AVWorksBranding.getDsrIqName(true);
                            String productType = AVWorksBranding.getCascadeSwitchName(true);
                            String [] tempArgs = new String[]{ productName,productType };
                            String str = MessageFormat.format(resources.getString(decodeListenerString("")), tempArgs);
                            Message.show(getParent(),str);
                        }
                    }
                }

                // Listener-local decoder with the same scheme as decodeString. Each character is
                // XORed with a five-value key, taken cyclically by position modulo 5.
                private String decodeListenerString(String encoded)
                {
                    char[] chars = encoded.toCharArray();
                    int[] mask = new int[] { 23, 22, 59, 4, 26 };
                    for (int pos = 0; pos < chars.length; pos++)
                    {
                        chars[pos] = (char) (chars[pos] ^ mask[pos % mask.length]);
                    }
                    return new String(chars);
                }
            }
        );
    }
    
    /**
     * Returns all switches that connects to the appliance.
     * 
     * @return all switches that connects to the appliance that already exists 
     * in the database 
     */
    public Vector getSwitchesFromDB(ApplianceInfo applianceInfo) throws ExceptionNoValue,ExceptionRequestFailed
    {
        // Every appliance matching the built attribute is scanned. Only those whose switch name
        // parses to this appliance's ID as parent are kept, and each kept switch has its RIP
        // interface names read.
        Vector allSwitchInfo = new Vector();
        try
        {
            String attribName = decodeString("") + Integer.toString(0);
            ApplianceInfo[] allSwitches = AppliancesDb.getAllAppliances(attribName);
            // lets read the switches connected to this appliance from the database
            for (int i = 0; i < allSwitches.length; i++)
            {
                if (ConnectionPath.parseSwitchNameForParentID(allSwitches[i].getName()) == applianceInfo.getID())
                {
                    // read all RIPs of this switch from the database
                    Vector rips = new Vector();
                    String[] switchRipNames = new String[0];
                    try
                    {
                        // The interface query attribute combines the appliance ID, the switch's ID
                        // and the constant 2, so only that switch's RIP interfaces under this
                        // appliance are returned.
                        String ripInfoAttribName = decodeString("") + Integer.toString(applianceInfo.getID()) + "" +
                                                   decodeString("") + decodeString("") + Integer.toString(allSwitches[i].getID()) + "" +
                                                   decodeString("") + decodeString("") + Integer.toString(2) + "";
                        InterfaceInfo[] ripInfo = InterfacesDb.getInterfaceInfoList(ripInfoAttribName);
                        for (int j = 0; j < ripInfo.length; j++)
                        {
                            rips.add(ripInfo[j].getName());
                        }

                        // The Vector is copied into an exactly sized array because the switch info
                        // takes a String array.
                        switchRipNames = new String[rips.size()];
                        rips.copyInto(switchRipNames);
                    }
                    catch(ExceptionNoValue ex)
                    {
                        // A switch with no RIP records is still added, with the empty array set
                        // before the query.
                        Trace.logInfo(decodeString(""), decodeString(""));
                    }
                    
                    // The stored name keeps its full form with the parent part. parseSwitchName
                    // strips it later for display only.
                    AvrSwitchInfo switchInfo = new AvrSwitchInfo(allSwitches[i].getName(),
                                                                 allSwitches[i].getType(),
                                                                 allSwitches[i].getProductID(),
                                                                 allSwitches[i].getID(),
                                                                 switchRipNames);
                    allSwitchInfo.add(switchInfo);
                }
            }
        }
        catch(ExceptionNoValue ex)
        {
            // no valid switch information was found in the database
        }
        catch(Exception ex)
        {
            // Any other failure is logged and rethrown as ExceptionRequestFailed, which onInit
            // catches.
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
            
        return allSwitchInfo;
    }

    /**
     * Builds the assign switch entries for the given RIPs, each with the name of the
     * switch the RIP is attached to.
     * 
     * @return assigned switch info for the listed RIPs
     */
    public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] rips)
    {
        // The current switches are copied into an array so AvrDatabaseHelper.getSwitchForRip can
        // look up which switch holds each RIP ID.
        Vector avrSwitchData = existingSwitchesModel.getTableData();
        AvrSwitchInfo[] avrSwitchInfo = new AvrSwitchInfo[avrSwitchData.size()];
        avrSwitchData.copyInto(avrSwitchInfo);
        Vector ripsToIgnore = new Vector();
        boolean convertServicePort = ((Boolean) wizard.getValue(decodeString(""))).booleanValue();

        for (int i = 0; i < rips.length; i++)
        {
            boolean ripOK = false;
            AvrRipInfo rip = rips[i];
            // Listing rule: a RIP whose status equals this resource string is listed only when the
            // wizard flag is true and its switch is detected. Any other RIP is listed when its
            // switch is detected. For example, that status with flag false and switch detected
            // gives not listed, while any other status with switch detected gives listed.
            boolean isDeleteAllowed = rip.getRipStatus().equals(resources.getString(decodeString("")));
            if (isDeleteAllowed)
            {
                // a RIP with this status is only listed if the flag is set and its switch is detected
                ripOK = convertServicePort && rip.isSwitchDetected();
            }
             else
            {
                // any other RIP is listed if its switch is detected
                ripOK = rip.isSwitchDetected();
            }

            if (ripOK)
            {
                AvrAssignSwitchInfo assignedSwitchInfo;
                // If no switch lists the RIP, the row shows the resource default instead of a
                // switch name.
                String defaultSwitchName = resources.getString(decodeString(""));
                AvrSwitchInfo swInfo = AvrDatabaseHelper.getSwitchForRip(rip.getRipID(),avrSwitchInfo);
                if (swInfo != null)
                {
                    defaultSwitchName = swInfo.getSwitchName();
                }
                // Input ports are zero-based, so a RIP on input port 0 is shown as port "1".
                assignedSwitchInfo = new AvrAssignSwitchInfo(String.valueOf(rip.getInputPort() + 1),
                                                             rip.getRipID(),
                                                             defaultSwitchName,
                                                             rip.isSwitchDetected());
                
                ripsToIgnore.addElement(assignedSwitchInfo);
            }
        }
        // The result keeps the order of the input RIP array, with unlisted RIPs left out.
        AvrAssignSwitchInfo[] assignSwitchInfo = new AvrAssignSwitchInfo[ripsToIgnore.size()];
        ripsToIgnore.copyInto(assignSwitchInfo);

        return assignSwitchInfo;
    }

    /**
     * Returns the number of the given RIPs that appear in the assign switch table
     */
    private int getValidNumAttachedRips(String[] rips)
    {
        // Each given RIP ID is counted once if any assign row has the same RIP ID. The inner break
        // stops duplicate rows from counting twice. An empty array gives 0, and an ID dropped from
        // the assign table no longer counts.
        int numAttachedRips = 0;
        
        AvrAssignSwitchInfo[] assignedSwitches = assignSwitchesModel.getTableData();
        for(int i = 0; i < rips.length; i++)
        {
            String ripID = rips[i]; 
            for (int j = 0; j < assignedSwitches.length ; j++)
            {
                AvrAssignSwitchInfo switchInfo = assignedSwitches[j];
                if (ripID.equals(switchInfo.getRipID()))
                {
                    numAttachedRips++;
                    break;
                }
            }
        }
        return numAttachedRips;
    }

    // make the table show the latest appliance to switch / switch to rip mappings
    private void updateAssignSwitchTable()
    {
        // The wizard's RIP array is read again and cached on every refresh. The rows are rebuilt
        // from it, and then the combos are refilled so the names match the current switches.
        ripInfos = (AvrRipInfo[]) wizard.getValue(decodeString(""));
        AvrAssignSwitchInfo[] assignSwitchInfo = getAssignedSwitches(ripInfos);
        assignSwitchesModel.setTableData(assignSwitchInfo);
        populateAssignSwitchCombo();
    }
    
    /**
     * Handles set active event.
     */
    public void onSetActive()
    {
        // Update the page on the event thread.
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                // invokeLater postpones the refresh until the current event has been handled. The
                // wizard button codes are set first, then the table is rebuilt before the
                // component states are reset, because enableDisableAddButton needs the fresh
                // ripInfos.
                public void run()
                {
                    wizard.setWizardButtons(11);
                    wizard.setDefaultButton(2);
                    
                    updateAssignSwitchTable();
                    initializeComponentStates();
                }
            }
        );
    }
    
    /**
     * Update the data, then populate combo box with newly discovered switch info.
     */
    private void populateAssignSwitchCombo()
    {
        // The array is one longer than the switch list, and its last slot holds the resource
        // entry. For example, 2 switches give 3 items, with the extra entry at index 2.
        Vector existingSwitches = existingSwitchesModel.getTableData();
        String switchArray[] = new String[existingSwitches.size() + 1];
        for (int i = 0; i < existingSwitches.size(); i++)
        {
            // we need to display only the name that the user has specified for the switch
            AvrSwitchInfo switchInfo = (AvrSwitchInfo)existingSwitches.elementAt(i);
            // Only the user-facing part of the stored name is shown. The edit listener puts the
            // appliance ID back before any lookup.
            switchArray[i] = ConnectionPath.parseSwitchName(switchInfo.getSwitchName());
        }
        switchArray[existingSwitches.size()] = resources.getString(decodeString(""));
        switchRenderer.addItems(switchArray);
        switchCombo.addItems(switchArray);
        // Signals a full data change so the switch column repaints with the new combo items.
        assignSwitchesModel.fireTableDataChanged();
    }
    
    /**
     * Handles onNext state event. Asks for confirmation about switches without assigned RIPs
     * and about detected switches that are not assigned, then resyncs the appliance.
     */
    public int onNext()
    {
        // The result stays -1 only if neither the success path nor the catch sets it, and both set
        // it to 6.
        int nextPage = -1;

        String productName = AVWorksBranding.getApplianceName(true);

        try
        {
            ApplianceInfo dsrApplianceInfo = (ApplianceInfo) wizard.getValue(decodeString(""));
            AvrRipInfo[] ripInfos = (AvrRipInfo[])wizard.getValue(decodeString(""));
            AvrServerInfo[] docList = (AvrServerInfo[])wizard.getValue(decodeString(""));
            boolean isOverwrite = ((Boolean)wizard.getValue(decodeString(""))).booleanValue();

            // get the Vector of switches from the existing switches model
            // and make an array out of it.
            Vector assignedSwitchList = existingSwitchesModel.getTableData();
            Vector validSwitchList = new Vector();
            boolean hasSwitchesWithNoRipsAssigned = false;
            // Switches are split by the number of their RIPs still listed. Any switch with a count
            // of 0 sets the warning flag and is left out of the resync. For example, switch A with
            // 2 listed RIPs and switch B with none give switches = [A] plus a confirmation prompt.
            for (int j = 0 ; j < assignedSwitchList.size(); j++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo)assignedSwitchList.elementAt(j);
                String[] attachedRipIDs = switchInfo.getAttachedRipIDs();
                
                // Get the valid number of attached rips for this switch
                int numValidRips = getValidNumAttachedRips(attachedRipIDs);
                if (numValidRips == 0)
                {
                    hasSwitchesWithNoRipsAssigned = true;
                }
                 else
                {
                    // If a rip is assigned to the switch, add the switch to the list of switches to configure
                    validSwitchList.addElement(switchInfo);
                }
            }

            int returnCode;
            if(hasSwitchesWithNoRipsAssigned)
            {
                // Prompt the user to ignore the switches with no rips assigned
                String cascadeStr = AVWorksBranding.getCascadeSwitchName(true);
                String [] tempArgs = new String[]{cascadeStr,
                                                  AVWorksBranding.getDsrIqName(false),
                                                  cascadeStr};
                String dispMsg = MessageFormat.format(resources.getString(decodeString("")), tempArgs);
                String title = MessageFormat.format(resources.getString(decodeString("")), new Object[]{cascadeStr});
                returnCode = JOptionPaneFixedSize.showConfirmDialog(this.getParent(), dispMsg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                // Any answer other than Yes, including closing the dialog, returns 5 before
                // anything is disabled or resynced.
                if (returnCode != JOptionPane.YES_OPTION)
                {
                    return 5;
                }
            }

            // Convert the valid switch list vector into an array. This array has switches with
            // attached rips that need to be configured.
            AvrSwitchInfo [] switches = new AvrSwitchInfo[validSwitchList.size()];
            validSwitchList.copyInto(switches);

            // The second check uses only the filtered switches and the overwrite flag read from
            // the wizard.
            boolean switchDetectedNotAssigned = AvrDatabaseHelper.isSwitchDetectedButNotAssigned(ripInfos,switches,isOverwrite);
            if (switchDetectedNotAssigned)
            {
                // Prompt the user that we have detected switches that are not assigned
                String cascadeStr = AVWorksBranding.getCascadeSwitchName(true);
                String dsrIqStr = AVWorksBranding.getDsrIqName(true);
                String [] tempArgs = new String[]{cascadeStr,
                                                  dsrIqStr,
                                                  cascadeStr,
                                                  dsrIqStr};
                String dispMsg = MessageFormat.format(resources.getString(decodeString("")), tempArgs);

                String title = MessageFormat.format(resources.getString(decodeString("")), new Object[]{cascadeStr});
                returnCode = JOptionPaneFixedSize.showConfirmDialog(this.getParent(), dispMsg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                // As with the first prompt, declining returns 5 and leaves the page editable.
                if (returnCode != JOptionPane.YES_OPTION)
                {
                    return 5;
                }
            }

            // disable all the components
            disableComponents();

            // resync the appliance
            AvrDatabaseHelper.resyncAppliance(dsrApplianceInfo,switches,ripInfos,docList,isOverwrite);

            // On success, a message, Boolean false, two resource strings and Integer 4 are stored
            // in the wizard before moving to page 6.
            String [] tempArgs2 = new String[] { productName };
            String append = MessageFormat.format(resources.getString(decodeString("")),tempArgs2) ;
            wizard.putValue(decodeString(""),append);
            wizard.putValue(decodeString(""),new Boolean(false));
            wizard.putValue(decodeString(""),resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),new Integer(4));
            nextPage = 6;
        }
        catch (Exception ex)
        {
            // Any exception in the try, including a failed cast of a wizard value or a failed
            // resync, ends here. The same kinds of values are stored with Boolean true and Integer
            // 5, and the wizard still moves to page 6.
            Trace.logError(decodeString(""), decodeString(""));
            
            // Store the failure status values
            String [] messageParams = new String[]{productName};
            String append = MessageFormat.format(resources.getString(decodeString("")), messageParams);
            wizard.putValue(decodeString(""),append);
            wizard.putValue(decodeString(""),new Boolean(true));
            wizard.putValue(decodeString(""),resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),new Integer(5));
            nextPage = 6;        
        }

        return nextPage;
    }

    /**
     * Handles onBack state event.
     * 
     * @return the ID of the next page
     */
    public int onBack()
    {
        // Goes back to whatever page the wizard reports as the previous one, not to a fixed ID.
        return wizard.getPreviousPageID();
    }

    /**
     * Handles an on finish event.
     * 
     * @return true
     */
    public boolean onFinish()
    {
        // does nothing
        return true;
    }

    /**
     * Handles on destroy event.
     */
    public void onDestroy()
    {
        // does nothing
    }

    /**
     * Turns off every interactive part of the page, including scroll bars, table headers and the
     * combo editor.
     */
    private void disableComponents()
    {
        assignScrollPane.setEnabled(false);
        assignScrollPane.getVerticalScrollBar().setEnabled(false);
        assignTable.setEnabled(false);
        assignTable.getTableHeader().setEnabled(false);
        existingScrollPane.setEnabled(false);
        existingScrollPane.getVerticalScrollBar().setEnabled(false);
        existingTable.setEnabled(false);
        existingTable.getTableHeader().setEnabled(false);
        addButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        switchCombo.setEnabled(false);
    }

    /**
     * Reverses disableComponents, except that Modify and Delete start off and wait for the
     * selection listener. Add depends on whether any RIP is listed. Both tables are then sorted
     * with the default mode.
     */
    private void initializeComponentStates()
    {
        assignScrollPane.setEnabled(true);
        assignScrollPane.getVerticalScrollBar().setEnabled(true);
        assignTable.setEnabled(true);
        assignTable.getTableHeader().setEnabled(true);
        existingScrollPane.setEnabled(true);
        existingScrollPane.getVerticalScrollBar().setEnabled(true);
        existingTable.setEnabled(true);
        existingTable.getTableHeader().setEnabled(true);
        enableDisableAddButton();
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        switchCombo.setEnabled(true);
        
        // Sort the table initially
        assignTable.sortTableData(defaultSortMode);
        existingTable.sortTableData(defaultSortMode);
    }

    private void enableDisableAddButton()
    {
        // disable the Add button if there's no assigned switch
        if(getAssignedSwitches(ripInfos).length <= 0)
        {
            addButton.setEnabled(false);
        }
        else
        {
          addButton.setEnabled(true);
        }
    }
    
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        try
        {
            // The full stored names of all current switches are handed to the dialog along with
            // the appliance ID and product ID.
            Vector switchInstance = existingSwitchesModel.getTableData();
            String[] switchNames = new String[switchInstance.size()];
            for (int i = 0; i < switchInstance.size(); i++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo) switchInstance.elementAt(i);
                switchNames[i] = switchInfo.getSwitchName();
            }
            ApplianceInfo applianceInfo = (ApplianceInfo) wizard.getValue(decodeString(""));
            // Passing null as the switch opens the dialog for a new switch, whereas Modify passes
            // the selected one.
            JDialogCascadeSwitch configSwitch = new JDialogCascadeSwitch(wizard,applianceInfo.getID(),applianceInfo.getProductID(),null, switchNames);
            configSwitch.setLocationRelativeTo(this);            
            configSwitch.show();
            // Only an OK result adds the switch. The combos are refilled so the new switch can be
            // chosen, and the assign rows are not rebuilt because no RIP has changed switch.
            if (configSwitch.wasOkPressed())
            {
                AvrSwitchInfo switchInfo = configSwitch.getSwitchInfo();
                // add to the existingSwitches model
                existingSwitchesModel.addSwitch(switchInfo);
                populateAssignSwitchCombo();
            }
        }
        catch(Exception ex)
        {
            String productType = AVWorksBranding.getCascadeSwitchName(true);
            String [] messageParams = new String[]{productType};
            String str = MessageFormat.format(resources.getString(decodeString("")),messageParams);
            Message.show(this.getParent(),str);
        }

    }

    void jButtonModify_actionPerformed(ActionEvent e)
    {
        try
        {
            Vector switchInstance = existingSwitchesModel.getTableData();
            String[] switchNames = new String[switchInstance.size()];
            for (int i = 0; i < switchInstance.size(); i++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo) switchInstance.elementAt(i);
                switchNames[i] = switchInfo.getSwitchName();
            }
            // get selected switch information
            int selectedRow = existingTable.getSelectedRow();
            int modelRow = existingTable.mapIndex(selectedRow);
            AvrSwitchInfo switchConfig = existingSwitchesModel.getSwitch(modelRow);

            ApplianceInfo applianceInfo = (ApplianceInfo) wizard.getValue(decodeString(""));
            JDialogCascadeSwitch configSwitch = new JDialogCascadeSwitch(wizard,applianceInfo.getID(),applianceInfo.getProductID(),switchConfig, switchNames);
            configSwitch.setLocationRelativeTo(this);           
            configSwitch.show();
            if (configSwitch.wasOkPressed())
            {
                // After OK, the model row is replaced and the assign table is rebuilt. The name or
                // RIP list may have changed, which changes what each RIP row shows.
                switchConfig = configSwitch.getSwitchInfo();
                // Update the switch model value
                existingSwitchesModel.setSwitch(modelRow, switchConfig);
                // Refresh the assign model with the new switch information
                updateAssignSwitchTable();
            }
        }
        catch(Exception ex)
        {
            String productType = AVWorksBranding.getCascadeSwitchName(true);
            String [] messageParams = new String[]{productType};
            String str = MessageFormat.format(resources.getString(decodeString("")),messageParams);
            Message.show(this.getParent(),str);
        }
    }

    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        // Selected rows are view indexes and are mapped to model rows before use.
        int[] switchesToBeDeleted = existingTable.getSelectedRows();

        if (switchesToBeDeleted.length == 0)
        {
            // Delete button is already disabled if nothing is selected. Log it anyway.
            Trace.logInfo(decodeString(""), decodeString(""));
            return;
        }

        try
        {
            // Confirm whether the switch(es) should be deleted
            boolean hasValidRips = false;

            // Looks for any selected switch that still has a listed RIP and stops at the first
            // one. The result picks the stronger warning text.
            for (int index = 0; index < switchesToBeDeleted.length; index++)
            {
                int index2 = existingTable.mapIndex(switchesToBeDeleted[index]);
                AvrSwitchInfo selectedSwitchInfo = existingSwitchesModel.getSwitch(index2);
                String [] ripsAttachedToSwitch = selectedSwitchInfo.getAttachedRipIDs();
                int validRips = getValidNumAttachedRips(ripsAttachedToSwitch);

                if (validRips > 0)
                {
                    hasValidRips = true;
                    break;
                }
            }
            
            String cascadeStrMsg = AVWorksBranding.getCascadeSwitchName(false);
            String[] messageParams = new String[]{cascadeStrMsg};
            String str = MessageFormat.format(resources.getString(decodeString("")),messageParams);
            
            if (hasValidRips)
            {
                String productName = AVWorksBranding.getDsrIqName(false);
                String productType = AVWorksBranding.getServerName(false);
                String cascadeStrMsgTemp = AVWorksBranding.getCascadeSwitchName(true);
                str = MessageFormat.format(resources.getString(decodeString("")),
                                            new Object[]{cascadeStrMsg,productName,
                                                         cascadeStrMsgTemp,productType,cascadeStrMsgTemp});
            }
            
            int returnVal = JOptionPaneFixedSize.showConfirmDialog(this.getParent(), 
                                                       str,
                                                       resources.getString(decodeString("")),
                                                       JOptionPane.YES_NO_OPTION);
            if (returnVal != JOptionPane.YES_OPTION)
            {
                return;
            } 

            // The view indexes are replaced in place with model indexes so deleteSwitch receives
            // model rows.
            for (int index = 0; index < switchesToBeDeleted.length; index++)
            {
                switchesToBeDeleted[index] = existingTable.mapIndex(switchesToBeDeleted[index]);
            }
            existingSwitchesModel.deleteSwitch(switchesToBeDeleted);
            
            // Refresh the assign table so the rips of the deleted switches show no assigned switch
            updateAssignSwitchTable();
        }
        catch(Exception ex)
        {
            String productType = AVWorksBranding.getCascadeSwitchName(false);
            String [] messageParams = new String[]{productType};
            String str = MessageFormat.format(resources.getString(decodeString("")),messageParams);
            Message.show(this.getParent(),str);
        }
    }
    
    /**
     * Returns the argument with each character XORed with a five-value key, taken cyclically by
     * position modulo 5. XOR undoes itself, so the same call turns the stored text back into the
     * real text, and the output always has the same length as the input.
     */
    private static String decodeString(String keyboard)
    {
        char[] guitar = keyboard.toCharArray();
        int[] bassguitar = new int[] { 50, 33, 101, 74, 29 };
        for (int smile = 0; smile < guitar.length; smile++)
        {
            guitar[smile] = (char) (guitar[smile] ^ bassguitar[smile % bassguitar.length]);
        }
        String piano = new String(guitar);
        return piano;
    }
}
