/*
 * A modal Swing dialog that reads a table of RIP rows from the appliance over its ASMP connection
 * and shows each row with a checkbox. A background thread re-reads the rows once a second.
 * initialize builds the first RipType array and the table model. ThreadPollData then calls
 * updateDynamicInfo, which builds fresh rows on the poll thread and swaps them in on the event
 * thread, keeping the user's check marks. The mismatch flag from each fetch drives the table
 * overlay, the progress label and the Upgrade button. The upgrade handler's worker sets
 * upgradeRunning and selectedVersions, and the next poll with no mismatch uses them to show the
 * completion message. Close, window closing and escape all stop the poll thread.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.gui.renderers.TableCellRendererCheckBox;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog that lists the RIP types of the appliance and upgrades their firmware
 */
public class JDialogToolsUpgradeRipFirmware extends JDialogCentered {
    /**
     * MessageFormat arguments that fill the placeholder in the title and error texts with the
     * branded product name.
     */
    private static Object[] brandingArgs = { AVWorksBranding.getDsrIqName(true) };
    /**
     * Shared by every instance; all labels, column names and messages are looked up through it.
     */
    private static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    /**
     * Lower bound on the row count that setTableSize sizes the scroll pane for, so a table with
     * zero or one row still reserves room for two.
     */
    private static int minVisibleRows = 2;
    /**
     * Four-column header set, used while the appliance reports a MIB major version below 2.
     */
    private static final String[] columnNames = { resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")), resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")) };
    /**
     * Three-column header set, swapped in by initialize when the MIB major version is 2 or more;
     * getColumnCount then hides column 3 of the model.
     */
    private static final String[] altColumnNames = { resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")), resourceManager.getString(decodeString("")) };
    /**
     * Both the model's column names and the renderer lookup in initializeTable read this array, so
     * it must be final before initializeTable runs; getColumn finds a column by a name that must
     * match one the model reports.
     */
    private String[] activeColumnNames = columnNames;
    // Download status values
    private static final Integer statusIdle = new Integer(1);
    /**
     * Filled by the upgrade worker thread with one slot per row; only selected rows get a value
     * and the rest stay null. The poll checks it for non-null before showing the completion
     * message.
     */
    private Integer[] selectedVersions = null;
    private static final Integer statusReady = new Integer(2);
    /**
     * Each row's status Integer is compared with this by equals; one match is enough to set the
     * mismatch flag for the whole table.
     */
    private static final Integer statusMismatch = new Integer(2); // Version mismatch detected
    /**
     * Replaced as a whole array on the event thread by updateDynamicInfo; the table model reads it
     * at every call, so a swap followed by fireTableDataChanged is all a refresh needs.
     */
    private RipType[] ripTypes;
    private AbstractTableModel tableModel;
    private ThreadPollData pollThread;
    /**
     * Set by the upgrade worker and cleared by a poll that finds no mismatch; while it is set,
     * setUpgradeButtonState leaves the button as it is.
     */
    private boolean upgradeRunning = false;
    /**
     * Written by initialize and by the poll thread, and read on the event thread by setBusy and
     * the Runnable that updateDynamicInfo posts.
     */
    private boolean anyMismatch = false;
    /**
     * While true, updateDynamicInfo returns without fetching and its error handlers show no
     * message.
     */
    private boolean dialogDismissed = false;
    /**
     * Starts at 1 until initialize reads the appliance value; it selects both the OID list and the
     * column set.
     */
    private int mibMajorVersion = 1;
    /**
     * Keep in touch with the appliance while the dialog is shown
     */
    private class ThreadPollData extends Thread
    {
        /**
         * Read once per loop pass. After stopThread sets it, the thread still finishes its current
         * sleep and, at most, one more poll before it exits.
         */
        boolean done = false;
        /**
         * Maintain updated status information from the appliance during download
         */
        public void run()
        {
            // An exception that reaches here, such as an interrupted sleep, ends polling for good
            // after it is logged; updateDynamicInfo catches its own Exceptions, so fetch failures
            // do not land here.
            try
            {
                // Small pause before first update
                sleep(500);
                // Continue to poll until this thread is told to stop
                while (!done)
                {
                    // Update RIP SNMP values.
                    updateDynamicInfo();
                    // Pause a bit before polling appliance again
                    sleep(1000);
                }
            }
            catch (Exception e)
            {
                Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);
            }
        }
        /**
         * Only sets the flag and does not interrupt, so the thread may wait up to a second before
         * it notices.
         */
        void stopThread()
        {
            done = true;
        }
    };
    /**
     * Creates the dialog for the given controller
     */
    public JDialogToolsUpgradeRipFirmware(AmpController controller) throws ExceptionConstructorFailed {
        // Modal dialog owned by the controller's main frame.
        super(controller.getMainFrame(), true);
        // The order matters. jbInit builds the components, initialize fetches rows and creates the
        // table model and the sized table, and pack then uses those sizes. The poll thread starts
        // last so it never reads a null ripTypes or tableModel.
        try
        {
            this.controller = controller;
            jbInit();
            this.setTitle(MessageFormat.format(resourceManager.getString(decodeString("")), brandingArgs));
            initialize();
            ButtonPanel.equalize(this.buttonPanel);
            pack();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Set the default button. If the Enter key is pressed anywhere in the
            // window, it will cause the default button to be pushed.
            this.getRootPane().setDefaultButton(this.upgradeButton);
            // Attach a mouse listener to the glass pane
            getGlassPane().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    getToolkit().beep();
                }
            });
            // Attach a key listener to the glass pane
            getGlassPane().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    getToolkit().beep();
                }
            });
            // Launch the data poll thread
            Trace.logInfo(decodeString(""), decodeString(""));
            // Started only after all setup succeeded; if any earlier step throws, no poll thread
            // exists.
            pollThread = new ThreadPollData();
            pollThread.start();
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // An ASMP request failure becomes ExceptionConstructorFailed, with the branded message
            // followed by the cause's text; this path does not dispose the dialog.
            String s = MessageFormat.format(resourceManager.getString(decodeString("")), brandingArgs);
            throw new ExceptionConstructorFailed(s + " " + e.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure is logged and the dialog disposed. The exception message is passed
            // on, or a resource fallback text if the message is null.
            Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);
            this.dispose();
            String message = e.getMessage();
            if (message == null)
            {
                message = resourceManager.getString(decodeString(""));
            }
            throw new ExceptionConstructorFailed(message);
        }
    }
    /**
     * Set only by the controller constructor; the no-argument constructor leaves it null and never
     * calls initialize, so that form has no data or poll thread.
     */
    protected AmpController controller;
    /**
     * Construct the dialog
     */
    public JDialogToolsUpgradeRipFirmware() {
        // Builds and packs the components only; a failure is just printed.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }
    /**
     * Layout managers and components shared by jbInit, initialize and the event handlers.
     */
    GridBagLayout contentLayout = new GridBagLayout();
    JLabel titleLabel = new JLabel();
    EventTrappingPanel listPanel = new EventTrappingPanel();
    JScrollPane tableScrollPane = new JScrollPane();
    JTableValtarex ripTable = new JTableValtarex();
    JPanel buttonPanel = new JPanel();
    JButton upgradeButton = new JButton();
    JButton closeButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    JLabel noteLabel = new JLabel();
    JLabel progressLabel = new JLabel();
    // Empty label that takes the place of the progress message while it is hidden
    JLabel waitingLabel = new JLabel();
    /**
     * Do component initialization
     */
    private void jbInit() throws Exception {
        // Builds the component tree and routes the three buttons and window closing to their
        // handlers; it talks to no appliance.
        titleLabel.setText(resourceManager.getString(decodeString("")));
        this.getContentPane().setLayout(contentLayout);
        listPanel.setLayout(new BorderLayout());
        upgradeButton.setText(resourceManager.getString(decodeString("")));
        upgradeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                m_jbUpgrade_actionPerformed(event);
            }
        });
        closeButton.setText(resourceManager.getString(decodeString("")));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                m_jbClose_actionPerformed(event);
            }
        });
        helpButton.setText(resourceManager.getString(decodeString("")));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                m_jbHelp_actionPerformed(event);
            }
        });
        buttonPanel.setLayout(buttonLayout);
        this.setModal(true);
        this.setResizable(false);
        // Closing from the window manager goes through this_windowClosing so the poll thread is
        // stopped before disposal.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent winE) {
                this_windowClosing(winE);
            }
        });
        noteLabel.setText(resourceManager.getString(decodeString("")));
        progressLabel.setText(resourceManager.getString(decodeString("")));
        waitingLabel.setText("");
        tableScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
        // RELATIVE placement puts the three buttons side by side in one row, in the order they are
        // added.
        buttonPanel.add(upgradeButton, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(closeButton, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Content rows are title (0), table (1), note (2), progress or waiting label (3) and
        // buttons (4). The table gets the largest vertical weight.
        this.getContentPane().add(listPanel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 0, 1, 0.0, 0.7,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 20), 0, 0));
        listPanel.add(tableScrollPane, decodeString(""));
        tableScrollPane.getViewport().add(ripTable, null);
        this.getContentPane().add(titleLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 0, 1, 0.0, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 2, 0), 0, 0));
        this.getContentPane().add(noteLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 0, 1, 0.0, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 1, 1));
        this.getContentPane().add(progressLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 3, 0, 1, 0.0, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 1, 1));
        // Shares grid row 3 with progressLabel; showInProgressMsg keeps exactly one of them
        // visible.
        this.getContentPane().add(waitingLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 3, 0, 1, 0.0, 0.1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 1, 1));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 4, 0, 1, 1.0, 0.1,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));
    }
    /**
     * Initialize the dialog
     */
    private void initialize() throws Exception {
        // Copying the progress label's size makes the swap between the two labels leave the dialog
        // layout unchanged.
        waitingLabel.setPreferredSize(progressLabel.getPreferredSize());
        // Progress message hidden until the first fetch decides otherwise.
        showInProgressMsg(false);
        // Get the appliance's MIB version to determine which OIDs to get
        mibMajorVersion = controller.getAppliance().getMibMajorVersion();
        if (mibMajorVersion >= 2)
        {
            // Newer MIB versions use the reduced column set
            activeColumnNames = altColumnNames;
        }
        // Get the table values from the appliance
        ArrayList oidList = new ArrayList();
        // Each fetched row must give the type at position 0, an Integer value at position 1, a
        // NameValue holding an Integer status at position 3 and a value at position 4; position 5
        // is read as the category only when a row has more than five values.
        oidList.add(decodeString(""));
        oidList.add(decodeString(""));
        oidList.add(decodeString(""));
        oidList.add(decodeString(""));
        if (mibMajorVersion >= 2)
        {
            oidList.add(decodeString(""));
            if (false)
            {
                oidList.add(decodeString(""));
                oidList.add(decodeString(""));
            }
        }
        else
        {
            oidList.add(decodeString(""));
            oidList.add(decodeString(""));
        }
        Trace.logInfo(decodeString(""), decodeString(""));
        // Failure here propagates to the constructor, which turns it into
        // ExceptionConstructorFailed.
        InterfaceValueObject[][] tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(),
                oidList.toArray());
        // Set up the RipType elements for each row
        anyMismatch = false;
        // One RipType per fetched row; zero rows give an empty table.
        ripTypes = new RipType[tableValues.length];
        for (int row = 0; row < tableValues.length; row++)
        {
            // Instantiate an object to pass into the checkbox cell
            SnmpValueObject type = (SnmpValueObject) tableValues[row][0];
            String typeAsString = type.toString();
            // Every row starts unchecked.
            CheckableItem selector = new CheckableItem(typeAsString, false);
            // Get status information for current RIP type
            NameValue currFwNameValue = (NameValue) tableValues[row][3].getValue();
            // Determine if version mismatch is detected
            Integer statusValue = (Integer) currFwNameValue.getValue();
            // Accumulating OR: statuses 1, 2, 1 make the flag true at the second row, and it stays
            // true.
            anyMismatch = (anyMismatch || (statusValue.equals(statusMismatch) ? true : false));
            // Blank out displayed value of currFw for idle status
            if (statusValue.equals(statusIdle))
            {
                currFwNameValue.setName("");
            }
            String category = "";
            if (tableValues[row].length > 5)
            {
                category = tableValues[row][5].toString();
            }
            ripTypes[row] = new RipType(
                    type.getInteger(),
                    selector,
                    category,
                    (Integer) tableValues[row][1].getValue(),
                    tableValues[row][2],
                    currFwNameValue,
                    tableValues[row][4].toString());
        }
        // If version mismatch is detected, the table is disabled and the progress message is shown
        setTableBusy(anyMismatch);
        showInProgressMsg(anyMismatch);
        Trace.logInfo(decodeString(""), decodeString(""));
        // Create the RIP table
        initializeTable();
        // Disabled until selections and setBusy or setUpgradeButtonState enable it.
        upgradeButton.setEnabled(false);
    }
    /**
     * Initialize the RIP table
     */
    private void initializeTable() {
        // Create the TableModel
        tableModel = createTableModel();
        // The model must exist before the column lookups below, because getColumn resolves names
        // through the model's columns.
        ripTable.setModel(tableModel);
        ripTable.setShowGrid(false);
        ripTable.setRowSelectionAllowed(false);
        // Column reordering is off, so the column order on screen stays the same as the model's
        // order.
        ripTable.getTableHeader().setReorderingAllowed(false);
        // Add a mouse listener to the table
        ripTable.addMouseListener(new MouseAdapter()
        {
            // The listener does nothing on click.
            public void mouseClicked(MouseEvent e)
            {
            }
        });
        // Add renderers (note: setting the header renderer is not necessary
        // since its values are just the column names)
        TableCellRendererCheckBox item = new TableCellRendererCheckBox();
        // Column 0 holds the CheckableItem and is drawn as a checkbox.
        ripTable.getColumn(activeColumnNames[0]).setCellRenderer(item);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
        {
        };
        // Every remaining column uses one shared default renderer.
        for (int ii = 1; ii < activeColumnNames.length; ii++)
        {
            ripTable.getColumn(activeColumnNames[ii]).setCellRenderer(renderer);
        }
        // Row count is known at this point, so the scroll pane height can be set before the
        // constructor calls pack.
        setTableSize();
    }
    /**
     * Create the table model
     */
    private AbstractTableModel createTableModel()
    {
        // The model keeps no data of its own; every call reads the current ripTypes and
        // activeColumnNames fields.
        return new AbstractTableModel()
        {
            public String getColumnName(int col)
            {
                return activeColumnNames[col];
            }
            public int getRowCount()
            {
                return ripTypes.length;
            }
            public int getColumnCount()
            {
                return activeColumnNames.length;
            }
            public Object getValueAt(int row, int col)
            {
                Object value = "";
                // Guards against a row past the current array and returns an empty string; with
                // zero rows, a lookup of row 0 falls through to this value.
                if (row < ripTypes.length)
                {
                    switch (col)
                    {
                        // Column[0]: Associated CheckBox item
                        case 0:
                            value = ripTypes[row].getSelector();
                            break;
                        case 1:
                            // With the newer MIB, column 1 shows the RIP type name; otherwise it
                            // shows the category read from position 5.
                            if (mibMajorVersion >= 2)
                            {
                                // Column[1]: Rip Type Name
                                value = ripTypes[row].getType().toString();
                            }
                            else
                            {
                                // Column[1]: Rip category
                                value = ripTypes[row].getCategory();
                            }
                            break;
                        case 2:
                            // Both MIB branches give the current firmware text through the
                            // resource manager.
                            if (mibMajorVersion >= 2)
                            {
                                // Column[2]: Current firmware version
                                value = ripTypes[row].getCurrFw(resourceManager);
                            }
                            else
                            {
                                // Column[2]: Current firmware version
                                value = ripTypes[row].getCurrFw(resourceManager);
                            }
                            break;
                        case 3:
                            if (mibMajorVersion >= 2)
                            {
                                // Column[3]: Version available
                                value = ripTypes[row].getNewFw(resourceManager);
                            }
                            else
                            {
                                // Column[3]: Version available
                                value = ripTypes[row].getNewFw(resourceManager);
                            }
                            break;
                    }
                }
                return value;
            }
            // The class is taken from row 0. With an empty ripTypes, getValueAt returns an empty
            // string, so every column reports String.
            public Class getColumnClass(int col)
            {
                return getValueAt(0, col).getClass();
            }
        };
    }
    /**
     * Adjust size of table scroll panel
     */
    private void setTableSize() {
        // Worked example: a row height of 16 gives 21 per row. Three rows give (1 + 3) * 21 = 84;
        // zero rows give (1 + 2) * 21 = 63, because of minVisibleRows.
        int rowHeight = ripTable.getRowHeight() + 5;
        int fudgeFactor = 1;
        int tableHeight = (fudgeFactor + Math.max(minVisibleRows, ripTypes.length)) * rowHeight;
        Dimension dim = tableScrollPane.getPreferredSize();
        // Only the height is replaced; the preferred width is kept, rounded up.
        dim.setSize((int) Math.ceil(dim.getWidth()), tableHeight);
        tableScrollPane.setPreferredSize(dim);
    }
    /**
     * Updates the dialog whenever the screen refresh thread tells us to
     */
    private void updateDynamicInfo()
    {
        // While the dialog is hidden or dismissed, the poll skips this pass without stopping the
        // thread.
        if (!isShowing() || dialogDismissed)
        {
            return;
        }
        try
        {
            // Get the table values from the appliance
            ArrayList oidList = new ArrayList();
            // Same OID list as initialize; the two must stay in step, because both read the same
            // column positions.
            oidList.add(decodeString(""));
            oidList.add(decodeString(""));
            oidList.add(decodeString(""));
            oidList.add(decodeString(""));
            if (mibMajorVersion >= 2)
            {
                oidList.add(decodeString(""));
                if (false)
                {
                    oidList.add(decodeString(""));
                    oidList.add(decodeString(""));
                }
            }
            else
            {
                oidList.add(decodeString(""));
                oidList.add(decodeString(""));
            }
            InterfaceValueObject[][] tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(),
                    oidList.toArray());
            // Refresh RipType elements for each row
            boolean mismatch = false;
            // Rows are built on the poll thread into a separate array, so the model never sees a
            // half-filled one.
            final RipType[] tempArray = new RipType[tableValues.length];
            for (int row = 0; row < tableValues.length; row++)
            {
                // Instantiate an object to pass into the checkbox cell
                SnmpValueObject type = (SnmpValueObject) tableValues[row][0];
                String typeAsString = type.toString();
                CheckableItem selector = new CheckableItem(typeAsString, false);
                // Get status information for current RIP type
                NameValue currFwNameValue = (NameValue) tableValues[row][3].getValue();
                // Determine if version mismatch is detected
                Integer statusValue = (Integer) currFwNameValue.getValue();
                mismatch = (mismatch || (statusValue.equals(statusMismatch) ? true : false));
                // Blank out displayed value of currFw for idle status
                if (statusValue.equals(statusIdle))
                {
                    currFwNameValue.setName("");
                }
                String category = "";
                if (tableValues[row].length > 5)
                {
                    category = tableValues[row][5].toString();
                }
                RipType newRipType = new RipType(
                        type.getInteger(),
                        selector,
                        category,
                        (Integer) tableValues[row][1].getValue(),
                        tableValues[row][2],
                        currFwNameValue,
                        tableValues[row][4].toString());
                tempArray[row] = newRipType;
            }
            // Set before the Runnable is posted; the Runnable and setBusy read this field rather
            // than a copy.
            anyMismatch = mismatch;
            // Replace the existing rip info values with the updated ones
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // Carry the user's check marks over to the new rows of the same RIP
                    ArrayList selectedRips = new ArrayList();
                    for (int index = 0; index < ripTypes.length; index++)
                    {
                        if (ripTypes[index].isSelected())
                        {
                            selectedRips.add(ripTypes[index].getIndex());
                        }
                    }
                    // Swap first and then notify, so the repaint reads the new rows.
                    ripTypes = tempArray;
                    for (int index = 0; index < ripTypes.length; index++)
                    {
                        ripTypes[index].setSelected(selectedRips.contains(ripTypes[index].getIndex()));
                    }
                    tableModel.fireTableDataChanged();
                    setTableBusy(anyMismatch);
                    showInProgressMsg(anyMismatch);
                    // While a mismatch remains during an upgrade, all check marks are cleared so
                    // the table cannot look ready for another upgrade.
                    if (anyMismatch)
                    {
                        Trace.logInfo(decodeString(""), decodeString(""));
                        if (upgradeRunning)
                        {
                            // Turn off checkbox selection so that it doesn't visually appear as though the user can change
                            // check boxes in the table view and immediately initiate another upgrade
                            for (int index = 0; index < ripTypes.length; index++)
                            {
                                ripTypes[index].setSelected(false);
                            }
                        }
                    }
                    else
                    {
                        // The first poll after an upgrade with no mismatch clears the checks and
                        // shows the completion message; upgradeRunning is then cleared and the
                        // button state recomputed.
                        if (upgradeRunning && selectedVersions != null)
                        {
                            for (int index = 0; index < ripTypes.length; index++)
                            {
                                ripTypes[index].setSelected(false);
                            }
                            Trace.logInfo(decodeString(""), decodeString(""));
                            Message.show(JDialogToolsUpgradeRipFirmware.this, resourceManager
                                    .getString(decodeString("")));
                        }
                        upgradeRunning = false;
                        setUpgradeButtonState();
                    }
                }
            });
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // The message text depends on whether an upgrade was running; it is shown only while
            // the dialog is visible and not dismissed. Polling then stops and the dialog is
            // disposed.
            if (isShowing() && !dialogDismissed)
            {
                String string = resourceManager.getString(decodeString(""));
                if (upgradeRunning)
                {
                    string = resourceManager.getString(decodeString(""));
                }
                string = MessageFormat.format(string, brandingArgs);
                Message.show(this, string + " " + e.getMessage());
            }
            pollThread.stopThread();
            // Disable dialog
            dispose();
        }
        catch (Exception e)
        {
            // Any other poll failure is logged, reported through the controller if the dialog is
            // visible, and closes the dialog the same way.
            Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);
            if (isShowing() && !dialogDismissed)
            {
                controller
                        .showException(null, decodeString(""),
                                "", e);
            }
            pollThread.stopThread();
            // Disable dialog
            dispose();
        }
    }
    /**
     * Shows the progress message, or the empty label in its place
     */
    private void showInProgressMsg(boolean visible)
    {
        // Exactly one of the two labels in row 3 is visible at a time.
        progressLabel.setVisible(visible);
        waitingLabel.setVisible(!visible);
    }
    /**
     * Performs upgrade of the selected RIP types
     */
    private void m_jbUpgrade_actionPerformed(ActionEvent e)
    {
        // Checks the selection first, then hands the upgrade bookkeeping to a worker thread.
        Trace.logInfo(decodeString(""), decodeString(""));
        // Refuse the upgrade if a selected RIP type has no version to upgrade to
        for (int ii = 0; ii < ripTypes.length; ii++)
        {
            if (ripTypes[ii].isSelected())
            {
                if (ripTypes[ii].getVersMismatches() == 0)
                {
                    Trace.logInfo(decodeString(""), decodeString("")
                            + ripTypes[ii].getType().toString() + decodeString(""));
                    Message.show(this, resourceManager.getString(decodeString("")));
                    for (int jj = 0; jj < ripTypes.length; jj++)
                    {
                        if (ripTypes[jj].getVersMismatches().intValue() == 0)
                        {
                            ripTypes[jj].setSelected(false);
                        }
                    }
                    tableModel.fireTableDataChanged();
                    return;
                }
            }
        }
        // The glass pane blocks input, both buttons are disabled, and the table is covered until a
        // later poll resets it through setTableBusy(anyMismatch).
        setBusy(true);
        setTableBusy(true);
        // Runs off the event thread. It records the count for each selected row and then releases
        // the busy state. If anyMismatch is set, setBusy's call to setUpgradeButtonState returns
        // at once because upgradeRunning is now true, so the Upgrade button stays disabled.
        new Thread() {
            public void run() {
                // Record the versions selected for the upgrade
                upgradeRunning = true;
                selectedVersions = new Integer[ripTypes.length];
                for (int index = 0; index < ripTypes.length; index++)
                {
                    if (ripTypes[index].isSelected())
                    {
                        selectedVersions[index] = ripTypes[index].getVersMismatches();
                    }
                }
                setBusy(false);
            }
        }.start();
    }
    /**
     * This method is equivalent to clicking the Close button
     */
    private void m_jbClose_actionPerformed(ActionEvent e) {
        // The poll thread is told to stop before the window goes away.
        Trace.logInfo(decodeString(""), decodeString("")
                + getTitle() + decodeString(""));
        pollThread.stopThread();
        dispose();
    }
    /**
     * This method is equivalent to clicking the Help button
     */
    private void m_jbHelp_actionPerformed(ActionEvent e) {
        // The help map bundle is looked up by name; a lookup failure is only logged.
        ResourceBundle helpMaps = null;
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            helpMaps = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (Exception e2) {
            Trace.logError(decodeString(""), decodeString(""));
        }
        BrowserHelper.showHelpPage((JFrame) this.getOwner(), helpMaps.getString(decodeString("")));
    }
    /**
     * Also does what clicking the Close button would do
     */
    public boolean doEscape() {
        // Stops polling like Close, but leaves disposal to the caller of this method.
        Trace.logInfo(decodeString(""),
                decodeString("") + getTitle() + decodeString(""));
        pollThread.stopThread();
        return false;
    }
    /**
     * This would happen if the user had the window manger close this dialog Also does what clicking the Close button
     * would do
     */
    private void this_windowClosing(WindowEvent e) {
        // Same effect as Close: stop polling, then dispose.
        Trace.logInfo(decodeString(""),
                "" + getTitle()
                        + decodeString(""));
        pollThread.stopThread();
        dispose();
    }
    /**
     * Set table overlay activation and associated component enabling
     * @param busy true activates the table overlay and disables the table scroll panel
     */
    private void setTableBusy(final boolean busy)
    {
        // Posted to the event thread so the poll thread, the constructor and the upgrade handler
        // can all call it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ripTable.setOverlayActive(busy);
                ripTable.setEnabled(!busy);
                tableScrollPane.setEnabled(!busy);
            }
        });
    }
    /**
     * Sets the glass pane on or off, also disables the buttons.
     * @param busy
     */
    void setBusy(final boolean busy) {
        // The glass pane reference is read on the calling thread; all visible changes are made on
        // the event thread.
        final Component glassPane = getGlassPane();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (busy) {
                    glassPane.setVisible(true);
                    glassPane
                            .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    upgradeButton.setEnabled(false);
                    closeButton.setEnabled(false);
                } else {
                    glassPane.setVisible(false);
                    // When busy ends during a mismatch, the button follows the selection rules;
                    // with no mismatch, Upgrade is enabled directly.
                    if (anyMismatch)
                    {
                        setUpgradeButtonState();
                    }
                    else
                    {
                        upgradeButton.setEnabled(true);
                    }
                    closeButton.setEnabled(true);
                }
            }
        });
    }
    /**
     * Enable Upgrade button only if at least one checkbox has been selected
     */
    private void setUpgradeButtonState()
    {
        // While an upgrade is running the button is left as it is, so it cannot be re-enabled
        // mid-upgrade.
        if (upgradeRunning)
        {
            return;
        }
        boolean enabled = false;
        // OR over all rows: one checked row enables the button, and zero rows or no checks disable
        // it.
        for (int ndx = 0; ndx < ripTypes.length; ndx++)
        {
            enabled = (enabled || ripTypes[ndx].isSelected());
        }
        upgradeButton.setEnabled(enabled);
    }
    /**
     * Decodes a string by XOR with a repeating five-value key
     */
    private static String decodeString(String s) {
        // XORs each char with one of five keys chosen by its position mod 5, so positions 0, 5, 10
        // share a key, positions 1, 6, 11 the next, and so on. Applying it twice with the same
        // keys gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
