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
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Wizard Panel to assign the ripin ports to the switch port devices names that are already assigned to this
 * virtual switch.
 */

public class JPanelResyncWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{

    JLabel headerLabel = new JLabel();
    JLabel detailLabel = new JLabel();
    JLabel iconLabel = new JLabel();
    JButton addButton = new JButton();
    JButton modifyButton = new JButton();
    JButton deleteButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
    ImageIcon icon = new ImageIcon(classForName(decodeString("")).getResource(decodeString("")));
    JScrollPane assignScrollPane = new JScrollPane();
    JScrollPane existingScrollPane = new JScrollPane();
    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    AbstractTableModelExistingSwitches existingSwitchesModel =
        new AbstractTableModelExistingSwitches();

    AbstractTableModelAssignSwitches assignSwitchesModel =
        new AbstractTableModelAssignSwitches();

    JTableValtarex assignTable = new JTableValtarex(assignSwitchesModel);
    JTableValtarex existingTable = new JTableValtarex(existingSwitchesModel);
    JComboBoxCellRenderer comboRenderer = new JComboBoxCellRenderer();
    JComboBoxCellRenderer comboEditor = new JComboBoxCellRenderer();
    private AvrRipInfo[] ripInfos;

    // resource manager
    static ResourceManager resources =
        ResourceManager.getManager(decodeString(""));

    // Defaults for some table properties
    protected static int sortColumn = 0;
    protected static int tableFeatures = 1;

    /**
     * Constructor to make the Specify Switch Configuration wizard panel.
     * 
     * @param wizard
     *            the JDialogWizard that will contain this panel
     * @param pageId
     *            the integer ID identifying this page
     * @param title
     *            the String to use as the page title
     * @exception ExceptionConstructorFailed
     *                thrown if the panel components could not be initialized
     */
    public JPanelResyncWizardEnterSwitchConfig(JDialogWizard wizard, int pageId, String title)
        throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        try
        {
            jbInit();
        }
        catch (Exception exc)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        onInit();
        this.wizard.pack();
    }

    /**
     * Method to initialize the contents of the panel components
     */
    void jbInit() throws Exception
    {

        // set up the header label
        String parent =
            AVWorksBranding.getCascadeSwitchName(true);
        Object[] args = {parent};
        String msg = MessageFormat.format(resources.getString(decodeString("")), args);
        headerLabel.setText(msg);
        this.setLayout(layout);

        // set up the details label
        String switchName = AVWorksBranding.getCascadeSwitchName(false);
        Object[] switchArgs = {switchName};
        msg = MessageFormat.format(resources.getString(decodeString("")), switchArgs);
        this.detailLabel.setText(msg);

        // set up the icon
        iconLabel.setIcon(icon);

        // set up the msg describing the icon
        msg = MessageFormat.format(resources.getString(decodeString("")), args);
        iconLabel.setText(msg);

        this.addButton.setMargin(new Insets(0, 5, 0, 5));
        this.addButton.setText(resources.getString(decodeString("")));
        this.addButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        this.modifyButton.setMargin(new Insets(0, 5, 0, 5));
        this.modifyButton.setText(resources.getString(decodeString("")));
        this.modifyButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonModify_actionPerformed(e);
            }
        });
        this.deleteButton.setMargin(new Insets(0, 5, 0, 5));
        this.deleteButton.setText(resources.getString(decodeString("")));
        this.deleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        this.assignScrollPane.getViewport().setBackground(UIManager
                .getColor(decodeString("")));
        this.assignScrollPane.setPreferredSize(new Dimension(350, 40));
        this.existingScrollPane.getViewport().setBackground(UIManager
                .getColor(decodeString("")));
        this.existingScrollPane.setPreferredSize(new Dimension(350, 40));
        this.assignTable.setBackground(UIManager.getColor(decodeString("")));
        this.existingTable.setBackground(UIManager.getColor(decodeString("")));

        this.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 11), 0, 0));
        this.add(assignScrollPane, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5,
                                                          GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                                          0, 0));
        this.add(detailLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(7, 0, 0, 11), 0, 0));
        this.add(existingScrollPane, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.BOTH,
                                                            new Insets(0, 0, 0, 11), 0, 0));
        this.add(iconLabel, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                                       0), 0, 0));
        this.add(addButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(0,
                                                                                             0, 0, 0), 0, 0));
        this.add(modifyButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.EAST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(1, 0, 0, 0), 0, 0));
        this.add(deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.EAST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(1, 0, 0, 0), 0, 0));
        this.existingScrollPane.getViewport().add(existingTable, null);
        this.assignScrollPane.getViewport().add(assignTable, null);

    }

    /**
     * Method to retrieve the title for this page
     * 
     * @return a String containing the page title
     */

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Method to retrieve the ID of the current panel
     * 
     * @return the integer ID of the current panel
     */

    public int getID()
    {
        return this.pageId;
    }

    /**
     * Method to perform actions required on panel initialization. It is called from the constructor.
     */

    public void onInit()
    {
        setupExistingSwitchesTable();
        setupAssignSwitchesTable();

        // get the list of existing switches from the database
        ApplianceInfo appl =
            (ApplianceInfo) this.wizard.getValue(decodeString(""));
        try
        {
            Vector v = getSwitchesFromDB(appl);
            this.existingSwitchesModel.setTableData(v);

        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""),
                           decodeString(""));
        }
    }

    private void setupExistingSwitchesTable()
    {
        // format the table
        this.existingTable.getTableHeader().setReorderingAllowed(false);
        this.existingTable.setShowGrid(false);
        this.existingTable.setIntercellSpacing(new Dimension(0, 0));

        this.existingTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    @Override
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // check the table selection and enable or disable the modify and
                        // delete buttons.
                        int selectedCount = existingTable.getSelectedRowCount();
                        switch (selectedCount)
                        {
                            case 0:
                                // nothing selected

                                modifyButton.setEnabled(false);
                                deleteButton.setEnabled(false);
                                break;
                            case 1:
                                // one row selected

                                modifyButton.setEnabled(true);
                                deleteButton.setEnabled(true);
                                break;
                            default:
                                // more than one row selected

                                modifyButton.setEnabled(false);
                                deleteButton.setEnabled(true);
                                break;
                        }

                    }
                });
        this.existingTable.setAvctStdTableFeatures(tableFeatures);
        this.existingTable.enableAvctStdTableFeatures();

    }

    private void setupAssignSwitchesTable()
    {
        // format the table
        this.assignTable.setRowSelectionAllowed(false);

        this.assignTable.getTableHeader().setReorderingAllowed(false);
        this.assignTable.setShowGrid(false);
        this.assignTable.setRowHeight(24);
        this.assignTable.setRowMargin(5);
        this.assignTable.setAvctStdTableFeatures(tableFeatures);
        this.assignTable.enableAvctStdTableFeatures();

        TableColumn column = this.assignTable.getColumnModel().getColumn(3);
        column.setMinWidth(25);
        column.setMaxWidth(25);

        this.assignTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        column.setCellRenderer(new DefaultTableCellRendererIconName());
        column = this.assignTable.getColumnModel().getColumn(2);
        column.setCellRenderer(this.comboRenderer);
        column.setCellEditor(new DefaultCellEditor(this.comboEditor));
        TableCellRendererNoFocus et = new TableCellRendererNoFocus();
        this.assignTable.getColumnModel().getColumn(1).setCellRenderer(et);
        this.assignTable.getColumnModel().getColumn(0).setCellRenderer(et);

        this.comboEditor.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // if item selected, continue
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    int editingRowIndex = assignTable.mapIndex(assignTable.getEditingRow());
                    int editingColumn = assignTable.getEditingColumn();

                    if (editingRowIndex == -1)
                        return;
                    if (editingColumn == -1)
                        return;
                    int row = assignTable.getSelectedRow();
                    // Get the stored rip
                    editingRowIndex = assignTable.mapIndex(row);
                    AvrAssignSwitchInfo assignedSwitchEntry =
                        assignSwitchesModel.getAssignedSwitchEntry(editingRowIndex);
                    try
                    {

                        // Get the selected appliance
                        ApplianceInfo cascadeSwitchAppl =
                            (ApplianceInfo) wizard
                                    .getValue(decodeStringB(""));

                        // Was the unassigned entry selected?
                        String nameOfSwitchSelected;
                        if (((String) e.getItem()).equals(resources.getString(decodeStringB(""))))
                        {

                            nameOfSwitchSelected = assignedSwitchEntry.getAssignedSwitch();

                            int delimLoc = nameOfSwitchSelected.indexOf(':');
                            // if this switch isn't fully qualified with an ID, then prepend
                            // the id of the current appliance and delete
                            if (delimLoc == -1)

                                nameOfSwitchSelected =
                                    cascadeSwitchAppl.getID() + "" + nameOfSwitchSelected;
                            existingSwitchesModel.deleteRipFromSwitch(assignedSwitchEntry
                                                                              .getRipID(),
                                                                      nameOfSwitchSelected);
                            return;
                        }
                        else
                        {
                            nameOfSwitchSelected =
                                cascadeSwitchAppl.getID() + "" + (String) e.getItem();
                        }

                        AvrSwitchInfo existingSwitch =
                            existingSwitchesModel.getSwitch(nameOfSwitchSelected);

                        // Is space available?
                        int cnt = AvrDatabaseHelper.getSwitchUserCount(existingSwitch.getSwitchType());

                        String[] attachedRips = existingSwitch.getAttachedRipIDs();
                        if (getValidNumAttachedRips(attachedRips) >= cnt)
                        {
                            assignTable.getCellEditor().cancelCellEditing();

                            String dsrIQName =
                                AVWorksBranding.getDsrIqName(false);
                            String parent =
                                AVWorksBranding.getCascadeSwitchName(true);
                            Object[] args = {dsrIQName, parent};
                            String msg =
                                MessageFormat.format(resources.getString(decodeStringB("")),
                                                     args);
                            Message.show(getParent(), msg);

                            return;
                        }

                        // Is this rip currently unassigned?
                        boolean isUnassigned =
                            assignedSwitchEntry.getAssignedSwitch().equals(resources
                                    .getString(decodeStringB("")));
                        if (isUnassigned == true)
                        {
                            existingSwitchesModel.addRipToSwitch(assignedSwitchEntry
                                                                         .getRipID(),
                                                                 nameOfSwitchSelected);
                            return;
                        }

                        // otherwise remove the rip from its original switch and...
                        String oldSwitch = assignedSwitchEntry.getAssignedSwitch();

                        int postfixLoc = oldSwitch.indexOf(':');
                        // if this switch isn't fully qualified with an ID, then prepend
                        // the id of the current appliance and delete
                        if (postfixLoc == -1)
                            oldSwitch = cascadeSwitchAppl.getID() + "" + oldSwitch;
                        existingSwitchesModel.deleteRipFromSwitch(assignedSwitchEntry
                                                                          .getRipID(),
                                                                  oldSwitch);

                        // ...move it to the new switch.
                        existingSwitchesModel.addRipToSwitch(assignedSwitchEntry.getRipID(),
                                                             nameOfSwitchSelected);

                        return;
                    }
                    catch (Exception exc)
                    {
                        assignTable.getCellEditor().cancelCellEditing();
                        Trace.logError(decodeStringB(""),
                                       decodeStringB(""));
                        String dsrIQName =
                            AVWorksBranding.getDsrIqName(true);
                        String parent =
                            AVWorksBranding.getCascadeSwitchName(true);
                        Object[] args = {dsrIQName, parent};
                        String msg =
                            MessageFormat.format(resources.getString(decodeStringB("")),
                                                 args);
                        Message.show(getParent(), msg);
                        return;
                    }
                }
            }
        });
    }

    /**
     * This method pulls all the cascade switches from the databse
     * 
     * @param appl
     *            The cascade switch for which we want to find connect rips
     * @return Vector of AvrSwitchInfo objects containing the connected rips.
     * @throws ExceptionRequestFailed
     *             if the switches could not be read
     */
    public Vector getSwitchesFromDB(ApplianceInfo appl) throws ExceptionNoValue,
        ExceptionRequestFailed
    {

        Vector listOfSwitches = new Vector();
        try
        {
            // Get all appliances
            ApplianceInfo[] aplList = AppliancesDb.getAllAppliances(decodeString("")
                    + Integer.toString(0));

            // for each appliance
            for (int x = 0; x < aplList.length; x++)
            {
                // does its name refer to the current appliance as parent?
                int parent = ConnectionPath.parseSwitchNameForParentID(aplList[x].getName());
                if (parent == appl.getID())
                {
                    // if we're here, we've found something that's connected to the current
                    // appliance
                    Vector v = new Vector();
                    String[] attachedRips = new String[0];

                    try
                    {
                        // Get the rip ports connecting two appliances
                        InterfaceInfo[] ifaces =
                            InterfacesDb.getInterfaceInfoList(decodeString("")
                                    + Integer.toString(appl.getID()) + ""
                                    + decodeString("")
                                    + decodeString("")
                                    + Integer.toString(aplList[x].getID()) + ""
                                    + decodeString("") + decodeString("")
                                    + Integer.toString(2) + "");

                        for (int y = 0; y < ifaces.length; y++)
                        {

                            // build up an array of the connected rips of the current
                            // cascaded appliance
                            v.add(ifaces[y].getName());
                        }

                        // convert to a string array
                        attachedRips = new String[v.size()];
                        v.copyInto(attachedRips);
                    }
                    catch (ExceptionNoValue exc)
                    {
                        // It's ok if we have no interfaces connected to this switch.
                        Trace.logInfo(decodeString(""),
                                      decodeString(""));
                    }

                    // add this switch to the list of switches.
                    listOfSwitches.add(new AvrSwitchInfo(aplList[x].getName(), aplList[x]
                            .getType(), aplList[x].getProductID(), aplList[x].getID(),
                                                         attachedRips));
                }

            }

        }
        catch (ExceptionNoValue e)
        {
            // It's ok not to have any other switches on this network.
        }
        catch (Exception e) // all other exceptions
        {
            Trace
                    .logError(decodeString(""),
                              decodeString(""));
            throw new ExceptionRequestFailed();
        }
        return listOfSwitches;
    }

    /**
     * Method to retrieve a list of RIP/Switch assignments
     * 
     * This method makes a list containing an entry for every rip in the passed array.
     * 
     * @param assignedRips
     *            list of rips to include in the results
     * @return a list of AvrAssignSwitchInfo objects containing all RIPs and their assigned switches
     */
    public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] assignedRips)
    {

        Vector listOfSwitches = this.existingSwitchesModel.getTableData();
        AvrSwitchInfo[] switchesTable = new AvrSwitchInfo[listOfSwitches.size()];
        listOfSwitches.copyInto(switchesTable);

        Vector assignedSwitches = new Vector();

        // test to see if unassigned rips are included
        boolean showUnassignedRips =
            ((Boolean) (this.wizard.getValue(decodeString(""))))
                    .booleanValue();

        // Go through all the rips
        for (int x = 0; x < assignedRips.length; x++)
        {
            AvrRipInfo info = assignedRips[x];

            // Rips with the matching status are only included when unassigned rips are shown;
            // every included rip needs a detected switch
            boolean statusMatches =
                info.getRipStatus().equals(resources.getString(decodeString("")));

            if ((statusMatches && showUnassignedRips && info.isSwitchDetected())
                || (!statusMatches && info.isSwitchDetected()))
            {

                // Get the current switch
                String currentSwitchName = resources.getString(decodeString(""));
                AvrSwitchInfo currSwitch = null;
                currSwitch = AvrDatabaseHelper.getSwitchForRip(info.getRipID(), switchesTable);
                if (currSwitch != null)
                {
                    currentSwitchName = currSwitch.getSwitchName();
                }

                String localPortNumber = String.valueOf(info.getInputPort() + 1);

                AvrAssignSwitchInfo ssi =
                    new AvrAssignSwitchInfo(localPortNumber,
                                            info.getRipID(),
                                            currentSwitchName,
                                            info.isSwitchDetected());
                assignedSwitches.add(ssi);
            }
        }

        AvrAssignSwitchInfo[] rtn = new AvrAssignSwitchInfo[assignedSwitches.size()];
        assignedSwitches.copyInto(rtn);
        return rtn;
    }

    /**
     * Helper method to update the contents of the assign switches table
     */
    private void updateAssignSwitchTable()
    {
        ripInfos =
            (AvrRipInfo[]) (this.wizard.getValue(decodeString("")));
        AvrAssignSwitchInfo[] ssi = getAssignedSwitches(ripInfos);
        this.assignSwitchesModel.setTableData(ssi);
        populateAssignSwitchCombo();
    }

    /**
     * Method called when the panel becomes active.
     */
    public void onSetActive()
    {
        // the assign switch table must be updated before the component states are
        // initialized
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                updateAssignSwitchTable();
                initializeComponentStates();
            }
        });
    }

    private void populateAssignSwitchCombo()
    {
        // Make a list of all of the names of both assigned switches and unassigned switches
        Vector v = this.existingSwitchesModel.getTableData();
        String[] switchNames = new String[v.size() + 1];
        for (int i = 0; i < v.size(); i++)
        {
            AvrSwitchInfo switchInfo = (AvrSwitchInfo) v.elementAt(i);
            switchNames[i] = ConnectionPath.parseSwitchName(switchInfo.getSwitchName());
        }

        // set the last element as unassigned instead of null
        switchNames[v.size()] = resources.getString(decodeString(""));
        this.comboRenderer.addItems(switchNames);
        this.comboEditor.addItems(switchNames);
        this.assignSwitchesModel.fireTableDataChanged();
    }

    /**
     * Helper method to enable or disable the Add button
     */
    private void enableDisableAddButton()
    {
        AvrAssignSwitchInfo[] ari = getAssignedSwitches(this.ripInfos);
        if (ari.length > 0)
        {

            this.addButton.setEnabled(true);
        }
        else
        {
            this.addButton.setEnabled(false);
        }
    }

    /**
     * The actions that must be performed when the Next or Finish button is pressed.
     * 
     * @return integer next page id
     */
    public int onNext()
    {
        String parent =
            AVWorksBranding.getApplianceName(true);
        Object[] args = {parent};
        try
        {
            ApplianceInfo detectedAppl =
                (ApplianceInfo) (wizard.getValue(decodeString("")));
            AvrRipInfo[] rips =
                (AvrRipInfo[]) (wizard
                        .getValue(decodeString("")));
            AvrServerInfo[] servers =
                (AvrServerInfo[]) (wizard
                        .getValue(decodeString("")));
            boolean includeUnassigned =
                ((Boolean) (wizard.getValue(decodeString(""))))
                        .booleanValue();
            Vector listOfSwitches = this.existingSwitchesModel.getTableData();

            // collect the switches that have assigned rips and note any switch without one
            boolean hasSwitchWithoutRips = false;
            Vector switchesToIncludeInList = new Vector();
            for (int i = 0; i < listOfSwitches.size(); i++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo) listOfSwitches.elementAt(i);

                String[] connectedRipsStrings = switchInfo.getAttachedRipIDs();
                if (getValidNumAttachedRips(connectedRipsStrings) == 0)
                {
                    hasSwitchWithoutRips = true;
                }
                else
                {
                    switchesToIncludeInList.addElement(switchInfo);
                }
            }
            if (hasSwitchWithoutRips)
            {
                // present the warning message to the user
                String cascadeSwitchName =
                    AVWorksBranding.getCascadeSwitchName(true);
                String dsrIQName =
                    AVWorksBranding.getDsrIqName(false);
                Object[] msg2Args =
                    {cascadeSwitchName, dsrIQName, cascadeSwitchName};
                String msg2 =
                    MessageFormat.format(resources.getString(decodeString("")),
                                         msg2Args);
                String title2 =
                    MessageFormat.format(resources.getString(decodeString("")),
                                         new Object[] {cascadeSwitchName});

                // launch the warning
                int confirmation =
                    JOptionPaneFixedSize.showConfirmDialog(getParent(), msg2, title2,
                                                           JOptionPane.YES_NO_OPTION,
                                                           JOptionPane.WARNING_MESSAGE);

                if (confirmation != JOptionPane.OK_OPTION)
                {
                    return 5;
                }
            }

            AvrSwitchInfo[] newSwitches = new AvrSwitchInfo[switchesToIncludeInList.size()];
            switchesToIncludeInList.copyInto(newSwitches);

            boolean isStatusMismatch =
                AvrDatabaseHelper.isSwitchDetectedButNotAssigned(rips, newSwitches,
                                                                 includeUnassigned);

            if (isStatusMismatch)
            {
                // present the warning message to the user
                String cascadeSwitchName =
                    AVWorksBranding.getCascadeSwitchName(true);
                String dsrIQName =
                    AVWorksBranding.getDsrIqName(true);
                Object[] msg2Args =
                    {cascadeSwitchName, dsrIQName, cascadeSwitchName, dsrIQName};
                String msg2 =
                    MessageFormat.format(resources.getString(decodeString("")),
                                         msg2Args);

                String title2 =
                    MessageFormat.format(resources.getString(decodeString("")),
                                         new Object[] {cascadeSwitchName});

                // launch the warning
                int confirmation =
                    JOptionPaneFixedSize.showConfirmDialog(getParent(), msg2, title2,
                                                           JOptionPane.YES_NO_OPTION,
                                                           JOptionPane.WARNING_MESSAGE);

                if (confirmation != JOptionPane.OK_OPTION)
                {
                    return 5;
                }
            }

            this.disableComponents();

            AvrDatabaseHelper.resyncAppliance(detectedAppl,
                                              newSwitches,
                                              rips,
                                              servers,
                                              includeUnassigned);

            wizard
                    .putValue(decodeString(""),
                              MessageFormat.format(resources.getString(decodeString("")),
                                                   args));
            wizard.putValue(decodeString(""), new Boolean(false));
            wizard.putValue(decodeString(""), resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),
                            resources.getString(decodeString("")));
            wizard.putValue(decodeString(""), new Integer(4));
            return 6;
        }
        catch (Exception exc)
        {
            Trace
                    .logError(decodeString(""),
                              decodeString(""));
            wizard.putValue(decodeString(""),
                            MessageFormat.format(resources.getString(decodeString("")),
                                                 args));
            wizard.putValue(decodeString(""), new Boolean(true));
            wizard.putValue(decodeString(""),
                            resources.getString(decodeString("")));
            wizard.putValue(decodeString(""),
                            resources.getString(decodeString("")));
            wizard.putValue(decodeString(""), new Integer(5));

            return 6;

        }
    }

    /**
     * This method should return the ID of the previous panel that should be displayed when the back button is pressed.
     * 
     * @return integer previous page id
     */
    public int onBack()
    {

        return wizard.getPreviousPageID();
    }

    /**
     * The actions that must be performed when the finish button is pressed.
     * 
     * @return boolean whether or not to dispose the wizard
     */
    public boolean onFinish()
    {
        return true;
    }

    /**
     * Method called on disposal of the wizard panel
     */
    public void onDestroy()
    {

    }

    /**
     * Method used to disable all GUI components while the wizard is busy
     */
    private void disableComponents()
    {
        this.assignScrollPane.setEnabled(false);
        this.assignScrollPane.getVerticalScrollBar().setEnabled(false);
        this.assignTable.setEnabled(false);
        this.assignTable.getTableHeader().setEnabled(false);
        this.existingScrollPane.setEnabled(false);
        this.existingScrollPane.getVerticalScrollBar().setEnabled(false);
        this.existingTable.setEnabled(false);
        this.existingTable.getTableHeader().setEnabled(false);
        addButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        comboEditor.setEnabled(false);
    }

    /**
     * Method called to initialize the GUI's components
     */
    private void initializeComponentStates()
    {
        this.assignScrollPane.setEnabled(true);
        this.assignScrollPane.getVerticalScrollBar().setEnabled(true);
        this.assignTable.setEnabled(true);
        this.assignTable.getTableHeader().setEnabled(true);
        this.existingScrollPane.setEnabled(true);
        this.existingScrollPane.getVerticalScrollBar().setEnabled(true);
        this.existingTable.setEnabled(true);
        this.existingTable.getTableHeader().setEnabled(true);
        enableDisableAddButton();
        this.modifyButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        this.comboEditor.setEnabled(true);
        this.assignTable.sortTableData(sortColumn);
        this.existingTable.sortTableData(sortColumn);
    }

    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        try
        {
            // get the names of all existing switches
            Vector v = this.existingSwitchesModel.getTableData();
            String[] switchNamesArray = new String[v.size()];

            for (int i = 0; i < v.size(); i++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo) v.elementAt(i);
                switchNamesArray[i] = switchInfo.getSwitchName();
            }

            // get the selected appliance
            ApplianceInfo appl =
                (ApplianceInfo) this.wizard.getValue(decodeString(""));

            // create a new dialog to enter the switch
            JDialogCascadeSwitch jDialogCascadeSwitch =
                new JDialogCascadeSwitch(this.wizard, appl.getID(), appl.getProductID(), null,
                                         switchNamesArray);
            jDialogCascadeSwitch.setLocationRelativeTo(this);
            jDialogCascadeSwitch.show();

            // was the dialog confirmed?
            if (jDialogCascadeSwitch.wasOkPressed())
            {
                AvrSwitchInfo si = jDialogCascadeSwitch.getSwitchInfo();
                this.existingSwitchesModel.addSwitch(si);
                populateAssignSwitchCombo();
            }

        }
        catch (Exception exc)
        {
            // show exception
            String parent =
                AVWorksBranding.getCascadeSwitchName(true);
            Object[] parentArgs = {parent};
            String msg =
                MessageFormat.format(resources.getString(decodeString("")), parentArgs);

            Message.show(getParent(), msg);
            return;
        }
    }

    void jButtonModify_actionPerformed(ActionEvent e)
    {
        try
        {
            // get the names of all existing switches
            Vector v = this.existingSwitchesModel.getTableData();
            String[] switchNamesArray = new String[v.size()];

            for (int i = 0; i < v.size(); i++)
            {
                AvrSwitchInfo switchInfo = (AvrSwitchInfo) v.elementAt(i);
                switchNamesArray[i] = switchInfo.getSwitchName();
            }
            int selectedRow = this.existingTable.getSelectedRow();
            int mappedRow = this.existingTable.mapIndex(selectedRow);
            // get the switch from the selected row in the table
            AvrSwitchInfo selectedSwitch = existingSwitchesModel.getSwitch(mappedRow);

            // get the selected appliance
            ApplianceInfo appl =
                (ApplianceInfo) this.wizard.getValue(decodeString(""));

            // create a new dialog to edit the switch
            JDialogCascadeSwitch jDialogCascadeSwitch =
                new JDialogCascadeSwitch(this.wizard, appl.getID(), appl.getProductID(),
                                         selectedSwitch, switchNamesArray);
            jDialogCascadeSwitch.setLocationRelativeTo(this);
            jDialogCascadeSwitch.show();

            // was the dialog confirmed?
            if (jDialogCascadeSwitch.wasOkPressed())
            {
                // overwrite row with new info
                AvrSwitchInfo si = jDialogCascadeSwitch.getSwitchInfo();
                this.existingSwitchesModel.setSwitch(mappedRow, si);
                updateAssignSwitchTable();
            }

        }
        catch (Exception exc)
        {
            // show exception
            String parent =
                AVWorksBranding.getCascadeSwitchName(true);
            Object[] parentArgs = {parent};
            String msg =
                MessageFormat.format(resources.getString(decodeString("")), parentArgs);

            Message.show(getParent(), msg);
            return;
        }
    }

    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        int[] selectedRows = this.existingTable.getSelectedRows();

        if (selectedRows.length == 0)
        {
            Trace.logInfo(decodeString(""),
                          decodeString(""));
            return;
        }
        boolean isGoingToRemoveRips = false;
        try
        {

            for (int i = 0; i < selectedRows.length; i++)
            {
                int mappedRow = existingTable.mapIndex(selectedRows[i]);
                int attachedRipsCount =
                    getValidNumAttachedRips(existingSwitchesModel.getSwitch(mappedRow)
                            .getAttachedRipIDs());

                if (attachedRipsCount > 0)
                {
                    isGoingToRemoveRips = true;
                    break;
                }
            }

            String parent = AVWorksBranding.getCascadeSwitchName(false);

            // get the delete message
            Object[] switchArgs = {parent};
            String msg = MessageFormat.format(resources.getString(decodeString("")), switchArgs);

            // write the accurate confimation dialog text
            if (isGoingToRemoveRips)
            {
                String dsrIQ =
                    AVWorksBranding.getDsrIqName(false);
                String serverName =
                    AVWorksBranding.getServerName(false);
                String subSwitchName =
                    AVWorksBranding.getCascadeSwitchName(true);
                Object[] delSwitchesArgs =
                    {parent, dsrIQ, subSwitchName, serverName, subSwitchName};
                msg = MessageFormat.format(resources.getString(decodeString("")),
                                           delSwitchesArgs);
            }
            String title =
                resources.getString(decodeString(""));

            int n = JOptionPaneFixedSize.showConfirmDialog(this.getParent(), msg, title,
                                                           JOptionPane.YES_NO_OPTION);

            if (n == JOptionPane.OK_OPTION)
            {
                for (int i = 0; i < selectedRows.length; i++)
                {
                    selectedRows[i] = existingTable.mapIndex(selectedRows[i]);
                }
                this.existingSwitchesModel.deleteSwitch(selectedRows);
                updateAssignSwitchTable();
            }
            else
            {
                return;
            }

        }
        catch (Exception exc)
        {
            String parent =
                AVWorksBranding.getCascadeSwitchName(false);
            String msg =
                MessageFormat.format(resources.getString(decodeString("")),
                                     new Object[] {parent});
            Message.show(this.getParent(), msg);
            return;
        }
    }

    /**
     * This method returns a count of the number of rips in the assigned rip table that contain a rip id present in the passed
     * array of rip ids.
     * 
     * @return int count of the number of matching rips that are actually assigned.
     */
    private int getValidNumAttachedRips(String[] attachedRips)
    {
        int cnt = 0;
        AvrAssignSwitchInfo[] tableRips = this.assignSwitchesModel.getTableData();

        // go through attachedRips
        for (int i = 0; i < attachedRips.length; i++)
        {
            String assignedRipId = attachedRips[i];

            // and test against the table rips
            for (int j = 0; j < tableRips.length; j++)
            {
                AvrAssignSwitchInfo info = tableRips[j];

                // count up the assigned rips
                if (assignedRipId.equals(info.getRipID()))
                {
                    cnt++;
                    break;
                }
            }
        }
        return cnt;
    }

    // Decodes the strings embedded in this panel
    private static String decodeString(String key)
    {
        char[] copy = key.toCharArray();
        for (int i = 0; i < copy.length; i++)
        {
            char c = copy[i];
            int offSet;
            switch (i % 5)
            {
                case 0:
                    offSet = 17;
                    break;
                case 1:
                    offSet = 56;
                    break;
                case 2:
                    offSet = 28;
                    break;
                case 3:
                    offSet = 57;
                    break;
                default:
                    offSet = 85;
                    break;
            }
            copy[i] = (char) (c ^ offSet);
        }
        return new String(copy);
    }

    // Decodes the strings embedded in the assign switch combo box listener
    private static String decodeStringB(String key)
    {
        char[] copy = key.toCharArray();
        for (int i = 0; i < copy.length; i++)
        {
            char c = copy[i];
            int offSet;
            switch (i % 5)
            {
                case 0:
                    offSet = 60;
                    break;
                case 1:
                    offSet = 70;
                    break;
                case 2:
                    offSet = 111;
                    break;
                case 3:
                    offSet = 39;
                    break;
                default:
                    offSet = 85;
                    break;
            }
            copy[i] = (char) (c ^ offSet);
        }
        return new String(copy);
    }

    /**
     * Convenience method to get the class that has the given name.
     * 
     * @param className
     *            fully-qualified name of class to search for
     * @return Class object with matching name
     * @throws NoClassDefFoundError
     *             if no matching class was found
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfE)
        {
            NoClassDefFoundError ncdfE = new NoClassDefFoundError();
            ncdfE.initCause(cnfE);
            throw ncdfE;
        }
    }

}
