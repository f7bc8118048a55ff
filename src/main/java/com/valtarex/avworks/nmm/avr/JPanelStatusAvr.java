/*
 * Shows the appliance's active video sessions in a sortable table and lets the user disconnect
 * selected ones. A background ThreadPollData repeatedly calls updateDynamicInfo, which reads the
 * session table over the controller's connection, builds Session objects and swaps them into
 * m_sessionTable on the event dispatch thread. The anonymous model from createTableModel reads
 * that array directly. The columns depend on the appliance MIB major version and the
 * VirtualMediaSupport feature; initializeTable builds the column list from these tests, and
 * getValueAt repeats the same tests to map cells. Polling is paused through a suspended flag while
 * rows are selected, while a disconnect is confirmed or running, and while the tab is inactive,
 * and m_nState gates every step from initialize to onDestroy.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class for the Status tab in AmpController.
 */
public class JPanelStatusAvr extends JPanelAmpPanel {

    /**
     * Shared resource bundle lookup for all instances. Every label, button text and message in
     * this panel, including the Session defaults, comes from it by key.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    /*************************************************************************/
    /* CONSTANTS AND STATIC FIELDS                                           */
    /*************************************************************************/
    /** JPanelStatusAvr class name. */
    public static final String CNAME = "JPanelStatusAvr";

    /**
     * Status codes as read from cell 8 of each session row, 0 to 3. They select the icon in
     * Session.getStatusIcon and equal the LOCKED, RESERVED and RESERVED_LOCKED codes in
     * SessionStatusIcon.
     */
    public static final Integer STATUS_DEFAULT = new Integer(0);
    public static final Integer STATUS_LOCKED = new Integer(1);
    public static final Integer STATUS_RESERVED = new Integer(2);
    public static final Integer STATUS_RESERVED_LOCKED = new Integer(3);


    /** The feature level of the JTableValtarex object.  Setting it to 1 means
     * that this panel uses the feature level 1 of the JTableValtarex class. */
    protected static int AVCT_TABLE_FEATURE_LEVEL = 1;
    /** The column number (1st column is 0) that the table will be sorted by
     * initially. */
    protected static int INITIAL_SORT_COLUMN_NUM = 0;
    
    private static final Integer UPGR_READY_VAL = new Integer(1);
    /** The value that is passed to the appliance to terminate a session. */
    private static final Integer TERMINATE_SESSION_VAL = new Integer(2);

    /*************************************************************************/
    /* INSTANCE FIELDS                                                       */
    /*************************************************************************/
    /** The ListSelectionListener. */
    private ListSelectionListener m_listSelectionListener = null;

    /**
     * Built during field initialization, before the constructor body runs, so initializeTable can
     * set its model and sort it. Its mapIndex is used throughout to turn a sorted view row into a
     * model row of m_sessionTable.
     */
    JTableValtarex m_jTable = new JTableValtarex(AVCT_TABLE_FEATURE_LEVEL);

    /** This is the table model containing the session information. */
    private Session m_sessionTable[];

    /** The table model for the table that shows information about sessions. */
    private TableModelColumnSorted m_tableModel;

    /** The thread used to poll the appliance for dynamic data. */
    private ThreadPollData m_threadPollData;


    /** Whether or not this panel is currently executing a thread that is disconnecting sessions. */
    private boolean m_bDisconnecting = false;


    /** ArrayList of the strings of the fields to query. */
    private ArrayList m_alSessionFields = new ArrayList();

    /** ArrayList of the column names. */
    private ArrayList m_alColumnNames = new ArrayList();

    /**
     * Lays out three stacked rows built in jbInit: the label at gridy 0, the scroll pane at gridy
     * 1 and the Disconnect button at gridy 2.
     */
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();

    JLabel m_jlActiveVideoSessions = new JLabel();
    JScrollPane m_jScrollPane = new JScrollPane();
    /**
     * Enabled only by the selection listener when rows are selected. initialize and the disconnect
     * confirmation turn it off.
     */
    JButton m_jbDisconnect = new JButton();

    /**
     * One shared icon instance per status code, created in the constructor. Session.getStatusIcon
     * returns these same objects rather than a new icon for each row.
     */
    private SessionStatusIcon m_iiDefault;
    private SessionStatusIcon m_iiReserved;
    private SessionStatusIcon m_iiLocked;
    private SessionStatusIcon m_iiReservedLocked;
    /**
     * Class constructor.  Does not call initialize().
     * @param ampcontroller The AmpController who is creating this panel.
     */
    public JPanelStatusAvr(AmpController ampcontroller) throws ExceptionConstructorFailed{
        // Empty strings are passed for the help file and the constants set, and the last argument
        // is a help topic id.
        super(ampcontroller,
              "" /* no help file name needed */,
              "AVR Status",
              "" /* no constants set needed */,
              "IDH_STATUS_TAB_ACTIVE_VIDEO_SESSIONS");

    	// getResource looks up each gif next to this class. Each URL is kept in its icon so that
    	// clone can rebuild the icon from it.
    	URL urlDefault      = getClass().getResource("sessDefault.gif");
    	URL urlReserved     = getClass().getResource("sessReserved.gif");
    	URL urlLocked       = getClass().getResource("sessLocked.gif"); 
    	URL urlReservedLock = getClass().getResource("sessReservedLocked.gif"); 

		m_iiDefault =  new SessionStatusIcon(STATUS_DEFAULT.intValue(), urlDefault);
		m_iiReserved = new SessionStatusIcon(STATUS_RESERVED.intValue(), urlReserved);
		m_iiLocked = new SessionStatusIcon(STATUS_LOCKED.intValue(), urlLocked);
		m_iiReservedLocked = new SessionStatusIcon(STATUS_RESERVED_LOCKED.intValue(), urlReservedLock);

        // initializeTable runs first and leaves m_sessionTable null, which getRowCount reports as
        // zero rows. jbInit then places the table in the scroll pane and sets an empty session
        // array. Any failure, including one from reading the appliance's MIB version, is logged
        // and rethrown as ExceptionConstructorFailed carrying only the message.
        try {
            initializeTable();
            jbInit();
        } catch (Exception e) {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * The scroll pane takes all extra space (weights 1.0, fill BOTH), while the label keeps to the
     * west edge and the button to the east edge. The button forwards its clicks to
     * m_jbDisconnect_actionPerformed.
     */
    void jbInit() throws Exception {
        setLayout(m_gridBagLayout1);
        // Uses the look-and-feel table background so the empty area below the last row matches the
        // rows.
        m_jScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
        m_jScrollPane.setPreferredSize(new Dimension(300, 300));
        m_jbDisconnect.setText(res.getString("JPanelStatusAvr_Disconnect_Session"));
        m_jbDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jbDisconnect_actionPerformed(evt);
            }
        });
        m_jlActiveVideoSessions.setText(res.getString("JPanelStatusAvr_Currently_active"));
        this.getContentPane().add(m_jlActiveVideoSessions, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
        this.getContentPane().add(m_jScrollPane, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 12), 0, 0));
        m_jScrollPane.getViewport().add(m_jTable, null);
        this.getContentPane().add(m_jbDisconnect, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0));

        // The table has no rows until the first poll replaces this array on the event dispatch
        // thread.
        m_sessionTable = new Session[0];
    }
    /*************************************************************************/
    /* PROTECTED INHERITED METHODS                                           */
    /*************************************************************************/
    /**
     * Method that is called to initialize the panel.  Creates and starts
     * the data polling thread.
     */
    protected boolean initialize() {
        // Stays off until the selection listener sees at least one selected row.
        m_jbDisconnect.setEnabled(false);
        logInfo("initialize: Creating and starting data polling thread.");
        // The poll thread is created only here. onSetActive, onKillActive and onDestroy use it
        // only while m_nState is READY, so they expect initialize to have run by then.
        m_threadPollData = new ThreadPollData();
        // Starting the thread does not by itself poll anything. updateDynamicInfo also requires
        // the READY state, a showing panel and no disconnect in progress.
        m_threadPollData.start();
        return true;
    }

    /**
     * Called before the dialog is shown.
     */
    public boolean onSetActive() {
        // Only a READY panel has a poll thread to resume. Busy is set here and cleared at the end
        // of the next updateDynamicInfo run.
        if (m_nState == READY) {
            m_acController.setBusy(true);
            m_threadPollData.resumeThread();
            // The suspended flag is cleared before the interrupt, so anything the interrupt wakes
            // already sees polling resumed.
            m_threadPollData.interrupt();
        }
        return super.onSetActive();
    }

    /**
     * Called before the dialog is closed or hidden.
     */
    public boolean onKillActive() {
        logInfo("JPanelStatus.onKillActive() was called.");

        if (m_nState == READY) {
            // Tell the poll data thread to suspend itself:
            // NOTE: This will not suspend the thread immediately, but will only
            // suspend the thread when it finishes the current operation.
            m_threadPollData.suspendThread();
            // Cleared here because a suspended thread skips updateDynamicInfo, and with it the
            // setBusy(false) that would otherwise end the busy state begun in onSetActive.
            m_acController.setBusy(false);
        }
        // Always returns false, without consulting the superclass.
        return false;
    }

    /**
     * Called before the panel is destroyed.
     */
    public void onDestroy() {
        logInfo("JPanelStatus.onDestroy() was called.");
        if (m_nState == READY) {
            // Stop the poll data thread:
            m_threadPollData.stopThread();
        }
        // After DESTROYED every check for READY fails, so later polls, disconnects and resumes do nothing.
        m_nState = DESTROYED;
    }


    /*************************************************************************/
    /* PRIVATE INSTANCE METHODS                                              */
    /*************************************************************************/
    private void initializeTable() {
        // Clearing first means the field paths and column names are rebuilt from scratch on each
        // call, not appended a second time.
        m_alSessionFields.clear();
        m_alColumnNames.clear();
        // The field order is the cell order of each row that getTableValues returns, and
        // updateDynamicInfo reads cells by position: 0 index, 1 rip id, 2 switch channel, 3 server
        // name, 4 user, 5 duration, 6 remote IP, 7 control.
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRipId");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSwitchChannel");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableServerName");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableUserName");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableDuration");
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRemoteIPAddress");

        // The control cell is kept as a value object in each Session. The disconnect worker writes
        // TERMINATE_SESSION_VAL through it to end that session.
        m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl");


        // These are the base columns for every appliance: User, Duration, Connected To and Client
        // Address. MIB version 1 appliances show only these four.
        m_alColumnNames.add(res.getString("JPanelStatusAvr_User"));
        m_alColumnNames.add(res.getString("JPanelStatusAvr_Duration"));
        m_alColumnNames.add(res.getString("JPanelStatusAvr_Connected_To"));
        m_alColumnNames.add(res.getString("JPanelStatusAvr_Client_Address"));

        // Version 2 or later adds cells 8 status, 9 session type and 10 primary session index.
        // With VirtualMediaSupport, inserting Status at 0 and then Type at 3 gives Status, User,
        // Duration, Type, Connected To, Client Address. Without it, Type at 2 gives User,
        // Duration, Type, Connected To, Client Address. getValueAt must stay in step with these
        // layouts.
        if ( ((AmpControllerAvr)m_acController).getAppliance().getMibMajorVersion().intValue() >= 2 ) {
            m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableStatus");
            m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSessionType");
            m_alSessionFields.add("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTablePrimarySessionIndex");

            if ( m_acController.isFeatureSupported("VirtualMediaSupport") ) {
                m_alColumnNames.add(0, res.getString("JPanelStatusAvr_Status"));
                m_alColumnNames.add(3, res.getString("JPanelStatusAvr_Type"));
            } else {
                m_alColumnNames.add(2, res.getString("JPanelStatusAvr_Type"));
            }
        }


        // Removes the listener left by an earlier call, so repeated initialization does not stack
        // duplicate listeners on the selection model.
        if (m_listSelectionListener != null) {
            m_jTable.getSelectionModel().removeListSelectionListener(m_listSelectionListener);
        }
        // The model reads m_alColumnNames and m_sessionTable live. The lists must therefore be
        // complete before this point, and later updates swap the array field rather than pass data
        // to the model.
        m_tableModel = createTableModel();
        m_jTable.setModel(m_tableModel);

        m_jTable.setColumnSelectionAllowed(false);
        m_jTable.setShowGrid(false);
        m_jTable.setIntercellSpacing(new Dimension(0, 0));
        // Several rows can be selected, so one Disconnect press can end several sessions.
        m_jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Sort the table on the initial sort column:
        m_jTable.sortTableData(INITIAL_SORT_COLUMN_NUM);

        // Add a the list selection listener:
        m_listSelectionListener = new ListSelectionListener() {
            // Any non-empty selection pauses polling so rows do not move under the user, enables
            // Disconnect and clears busy. A new Timer then resumes polling 10000 ms after this
            // event whether or not the selection remains, and each event with a selection makes
            // its own Timer. An empty selection disables Disconnect and resumes polling at once.
            public void valueChanged(ListSelectionEvent e) {
                boolean bRowSelected = m_jTable.getSelectedRows().length > 0;

                if (bRowSelected) {
                    // Pause polling data -- user is working with dynamic data, and
                    // we want to suppress updates.
                    m_threadPollData.suspendThread();
                    m_jbDisconnect.setEnabled(bRowSelected);

                    m_acController.setBusy(false);

                    // this code ensures that user has minimum 10 seconds to work with a row selection
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask(){
                        public void run(){
                            // Runs on the Timer's own thread, not on the event dispatch thread.
                            if ( m_jbDisconnect.isSelected() ) {
                                // not allowed to select Disconnect button again till table re-populated
                                m_jbDisconnect.setEnabled(false);
                            }
                            m_threadPollData.resumeThread();
                        }}, new Date(System.currentTimeMillis()+10000));
                } else {
                    // Resume polling data now that nothing is selected:
                    m_jbDisconnect.setEnabled(bRowSelected);
                    m_threadPollData.resumeThread();
                }
            }
        };
        m_jTable.getSelectionModel().addListSelectionListener(m_listSelectionListener);

        // Setup a renderer that shows icons as icons and everything else as left-aligned text:
        DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer() {
            // super first sets colours and a default text. A non-null value then becomes either an
            // icon with empty text or plain text with no icon. The icon must be cleared for text
            // because one renderer component is reused for every cell, so an icon from a status
            // cell would otherwise remain. The focus border is always suppressed and alignment
            // forced left.
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (value != null) {
                	if (value instanceof ImageIcon) {
            			this.setIcon((ImageIcon) value);
            			this.setText("");
                	} else {
            			this.setIcon(null);                	
            			this.setText(value.toString());                		
                	}

                }
                setBorder(noFocusBorder);                
                setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                return this;
            }
        };

        // getColumnClass reports ImageIcon for column 0 and String for all others, so these two
        // registrations cover every column.
        m_jTable.setDefaultRenderer(ImageIcon.class, renderer);
        m_jTable.setDefaultRenderer(String.class, renderer);        
    }

    /**
     * Creates a customized table model wrapped in a column-sorting model.
     */
    private TableModelColumnSorted createTableModel() {
        // Anonymous model over the panel's own fields. It is wrapped in TableModelColumnSorted so
        // the JTableValtarex view can sort it.
        AbstractTableModel atm = new AbstractTableModel() {
            public int getColumnCount() {
                return m_alColumnNames.size();
            }
            public int getRowCount() {
                // The array is null before jbInit has run, and this check reports that as zero
                // rows.
                return m_sessionTable == null ? 0 : m_sessionTable.length;
            }
            public String getColumnName(int nIndex) {
                return (String)m_alColumnNames.get(nIndex);
            }
            public Class getColumnClass(int columnIndex) {
                // Column 0 is declared ImageIcon in every layout, so it gets the icon-aware
                // renderer whether it holds the status icon or the user name.
                return columnIndex==0 ? ImageIcon.class : String.class;
            }
            // Takes a model row of m_sessionTable and a column index. What each column holds
            // depends on the same MIB version and VirtualMediaSupport tests used in
            // initializeTable. A row or column out of range throws RuntimeException instead of
            // returning null.
            public Object getValueAt(int rowIndex, int columnIndex) {
                Object oReturn = null;

                if ((rowIndex > -1) && (rowIndex < m_sessionTable.length)) {
                    Session s = m_sessionTable[rowIndex];


                    // Used only in the error message, as the highest valid column index, for
                    // example 5 in the six-column layout.
                    int nCols = m_alColumnNames.size() - 1;
                    // The columns are:
                    // User, Duration, <Targets/ConnectedTo/Target>, Client Address
                    if ( ((AmpControllerAvr)m_acController).getAppliance().getMibMajorVersion().intValue() >= 2 ) {
                        if ( m_acController.isFeatureSupported("VirtualMediaSupport") ) {
                            if (columnIndex == 0) {
                                oReturn = s.getStatusIcon();
                            } else if (columnIndex == 1) {
                                oReturn = s.getUser();
                            } else if (columnIndex == 2) {
                                oReturn = s.getDurationString();
                            } else if (columnIndex == 3) {
                                oReturn = s.getDisplayType();
                            } else if (columnIndex == 4) {
                                oReturn = s.getServerName();
                            } else if (columnIndex == 5) {
                                oReturn = s.getClientIpAddress();
                            } else {
                                throw new RuntimeException("Invalid column index (" + columnIndex + ">" + nCols + ")");
                            }
                        } else {
                            if (columnIndex == 0) {
                                oReturn = s.getUser();
                            } else if (columnIndex == 1) {
                                oReturn = s.getDurationString();
                            } else if (columnIndex == 2) {
                                oReturn = s.getDisplayType();
                            } else if (columnIndex == 3) {
                                oReturn = s.getServerName();
                            } else if (columnIndex == 4) {
                                oReturn = s.getClientIpAddress();
                            } else {
                                throw new RuntimeException("Invalid column index (" + columnIndex + ">" + nCols + ")");
                            }
                        }
                    } else { // MIB_MAJOR_VERSION == 1
                        if (columnIndex == 0) {
                            oReturn = s.getUser();
                        } else if (columnIndex == 1) {
                            oReturn = s.getDurationString();
                        } else if (columnIndex == 2) {
                            oReturn = s.getServerName();
                        } else if (columnIndex == 3) {
                            oReturn = s.getClientIpAddress();
                        } else {
                            throw new RuntimeException("Invalid column index (" + columnIndex + ">" + nCols + ")");
                        }
                    }
                } else {
                    throw new RuntimeException("Invalid row index (" + rowIndex + ">" + (m_sessionTable.length-1) + ")");
                }

                return oReturn;
            }
        };

        // Build the TableModel that supports the column sorting functionality:
        return new TableModelColumnSorted(atm, m_jTable);
    }

    /**
     * Runs on the poll thread. It does nothing unless the state is READY, the panel is showing and
     * no disconnect is in progress, so writes and reads do not overlap.
     */
    private void updateDynamicInfo() {
        // The condition is checked once before the request and again in each catch block, because
        // the state can change while the request runs.
        if (m_nState == READY && isShowing() && !m_bDisconnecting) {

            try {
                // Fetches every row of the session table in one call, one array per row, with
                // cells in m_alSessionFields order.
                InterfaceValueObject[][] table = AvrSnmpHelper.getTableValues(
                    m_acController.getAsmpConnection(), m_alSessionFields.toArray());

                // Built as a local array on the poll thread, so the model keeps showing the old
                // rows until the swap on the event dispatch thread.
                final Session[] localSessionTable = new Session[table.length];
                for (int nRow = 0; nRow < localSessionTable.length; nRow++) {
                    // Cells 0, 2 and 5 (index, channel and duration) are cast to SnmpValueObject
                    // to read integers. The string cells use toString, and cell 7, the control
                    // object, is kept unchanged.
                    SnmpValueObject vo0 = (SnmpValueObject)table[nRow][0];
                    SnmpValueObject vo2 = (SnmpValueObject)table[nRow][2];
                    SnmpValueObject vo5 = (SnmpValueObject)table[nRow][5];
                    Session session = new Session(vo0.getInteger().intValue(),
                                            table[nRow][1].toString(),
                                            vo2.getInteger(),
                                            table[nRow][3].toString(),
                                            table[nRow][4].toString(),
                                            vo5.getInteger(),
                                            table[nRow][6].toString(),
                                            table[nRow][7]);
					// Only version 2 or later rows have cells 8 to 10. Cell 9 supplies both the
					// numeric type and the display text.
					if (((AmpControllerAvr)m_acController).getAppliance().getMibMajorVersion().intValue() >= 2 ) {
                        session.setStatus(table[nRow][8].getInteger());
                        session.setType  (table[nRow][9].getInteger());
                        session.setDisplayType( table[nRow][9].toString());
                        session.setPrimaryIndex( table[nRow][10].getInteger());
					}
                             
                    // Replaces the appliance's server name with the name getConnectedTo resolves,
                    // and getConnectedTo falls back to that same appliance name.
                    session.setServerName(getConnectedTo(session));
                                        
                    localSessionTable[nRow] = session;
                }

                // Update the JTable on the event dispatch thread:
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Before the swap, each selected view row is mapped to its model row and
                        // that session's appliance index is recorded. Afterwards every view row is
                        // checked against the recorded indexes and reselected on a match. Example:
                        // session 7 is selected at view row 2, and after the update it sorts to
                        // view row 0, so row 0 is selected.
                        final int[] nSelectedRowIndexes = m_jTable.getSelectedRows();
                        final int[] sessionIndex        = new int[nSelectedRowIndexes.length];
                       
                        for(int i = 0; i < nSelectedRowIndexes.length; i++) {
                        	// mapIndex turns the view row into a model row of the old array. A row
                        	// out of range is only logged.
                        	int nSelectedRowIndex  = m_jTable.mapIndex(nSelectedRowIndexes[i]);
                        	if ((nSelectedRowIndex > -1) && (nSelectedRowIndex < m_sessionTable.length)) {
                                sessionIndex[i] = m_sessionTable[nSelectedRowIndex].getIndex();
                            } else {
                               logError("updateDynamicInfo: The selected row (" + nSelectedRowIndex + ") is out of bounds of " +
                                        "m_sessionTable (length=" + m_sessionTable.length + ").");
                            }                        	
                        }                        
                        // The array is swapped only here, on the event dispatch thread, where the
                        // model also reads it.
                        m_sessionTable = localSessionTable;
                        m_tableModel.fireTableDataChanged();

                        // Reselect the row selection that was formally selected.  We have to reselect the rows, because
                        // during the previous step (m_tableModel.fireTableDataChanged()), the rows may have been sorted,
                        // and the selected row index may have moved!
                        for(int index = 0; index < m_sessionTable.length; index++) {
                            for(int selectedRow = 0; selectedRow < sessionIndex.length; selectedRow++) {
                               if( sessionIndex[selectedRow] == m_sessionTable[m_jTable.mapIndex(index)].getIndex() ) {
	                        	   m_jTable.addRowSelectionInterval(index,index);                       			
                               }
                            }                        
                        }
                    }
                });
            }
            catch(ExceptionAsmpRequestFailed exceptPollError) {
                logError("updateDynamicInfo: Exception updating dynamic info. " + exceptPollError.getMessage() + ", m_nState =" + m_nState, exceptPollError);
                // The message is shown only if the panel is still live. This request-failure path
                // also disables the main frame's help button before showing the message.
                if (m_nState == READY && isShowing() && !m_bDisconnecting) {
                    // Disable the help button:
                    m_acController.getMainFrame().getHelpButton().setEnabled(false);
                    String szMsg = res.getString("JPanelStatusAvr_Unable_to_Read_Status");
                    Message.show(m_acController.getMainFrame(), szMsg + ' ' + exceptPollError.getMessage());
                }
            } catch (Exception e) {
                logError("updateDynamicInfo: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);
                if (m_nState == READY && isShowing() && !m_bDisconnecting) {
                    Message.show(m_acController.getMainFrame(), e.getMessage());
                }
            }
            // Runs after success or after either failure, and ends the busy state set by
            // onSetActive.
            m_acController.setBusy(false);
        }
    }

    /**
     * Pauses polling and sets m_bDisconnecting before the modal confirmation, so no poll replaces
     * m_sessionTable while the user decides. The selected view rows are captured before the dialog
     * and mapped to model rows later, inside the worker.
     */
    private void m_jbDisconnect_actionPerformed(ActionEvent e) {
        logInfo("JPanelStatus: Disconnect button pressed.");

        final int[] anSelRows = m_jTable.getSelectedRows();
        if (anSelRows.length > 0) {
            // Pause polling data -- user is working with dynamic data, and
            // we do not want to update.
            m_threadPollData.suspendThread();
            m_bDisconnecting = true;

            logInfo("m_jbDisconnect_actionPerformed: Asking user to confirmed disconnect for (" + anSelRows.length + ") rows...");

            // Only YES_OPTION goes ahead. Any other answer, including closing the dialog, takes
            // the No branch.
            int nResponse = JOptionPaneFixedSize.showConfirmDialog(this,
                res.getString("JPanelStatusAvr_Are_you_sure_you_want"),
                res.getString("JPanelStatusAvr_Confirm_Disconnect"),
                JOptionPane.YES_NO_OPTION);

            if (nResponse == JOptionPane.YES_OPTION) {
                // Start a new thread to disconnect the sessons in the background and
                // keep the GUI from freezing...
                logInfo("m_jbDisconnect_actionPerformed: User confirmed disconnect (" + anSelRows.length + ") are selected.  Terminating each one...");

                // Set the controller's busy flag:
                m_acController.setBusy(true);
                // Stays disabled until a new selection enables it, so the same rows cannot be
                // submitted again while the worker runs.
                m_jbDisconnect.setEnabled(false);

                // Runs the terminate writes off the event dispatch thread. Each selected row is
                // mapped from view to model, its control value object is set to
                // TERMINATE_SESSION_VAL and written with one setValues call per row, and rows out
                // of range are logged and skipped. The first exception stops the loop, so later
                // rows are not sent.
                Thread t = new Thread() {
                    public void run() {
                        int nSelectedRowIndex = -1;

                        try {
                            for (int nRow = 0; nRow < anSelRows.length; nRow++) {
                                nSelectedRowIndex = m_jTable.mapIndex(anSelRows[nRow]);
                                if ((nSelectedRowIndex > -1) && (nSelectedRowIndex < m_sessionTable.length)) {
                                    logInfo("m_jbDisconnect_actionPerformed: Sending terminate request for row="+nSelectedRowIndex+", server="+m_sessionTable[nSelectedRowIndex].getServerName()+"...");
                                    InterfaceValueObject ivoArr[] = new InterfaceValueObject[1];
                                    ivoArr[0] = getSessionControlValue(nSelectedRowIndex);
                                    ivoArr[0].setValue(TERMINATE_SESSION_VAL);
                                    AvrSnmpHelper.setValues(m_acController.getAsmpConnection(), ivoArr);

                                } else {
                                    logError("m_jbDisconnect_actionPerformed: The row (" + nSelectedRowIndex + ") selected for " +
                                        "session termination is out of bounds of the m_sessionTable (length=" + m_sessionTable.length + ").");
                                }
                            }
                            // TERMINATED OK:
                            m_acController.setBusy(false);

                            // Polling resumes only if the panel is still live. m_bDisconnecting is
                            // cleared either way on this path, so later polls can run.
                            if (m_nState == READY && isShowing()) {
                                // We successfully disconnected all rows, so resume polling:
                                m_threadPollData.resumeThread();
                            }
                            m_bDisconnecting = false;
                        }
                        catch(ExceptionAsmpRequestFailed exceptPollError) {
                            logError("m_jbDisconnect_actionPerformed: Exception attempting to disconnect sessions. " + exceptPollError.getMessage() + ", m_nState =" + m_nState, exceptPollError);
                            // Both failure paths hold polling while the message shows, then resume
                            // it if the panel is still live. Polling and m_bDisconnecting are
                            // reset only when the panel is READY and showing at the moment the
                            // error is handled.
                            if (m_nState == READY && isShowing()) {
                                String szMsg = res.getString("JPanelStatusAvr_Unable_to_Disconnect_Sessions");
                                m_threadPollData.suspendThread();
                                Message.show(m_acController.getMainFrame(), szMsg + ' ' + exceptPollError.getMessage());
                                if (m_nState == READY && isShowing()) {
                                    m_threadPollData.resumeThread();
                                }
                                m_bDisconnecting = false;
                            }
                            m_acController.setBusy(false);
                        } catch (Exception exc) {
                            logError("m_jbDisconnect_actionPerformed: Exception attempting to disconnect sessions. " + exc.getMessage() + ", m_nState =" + m_nState, exc);
                            if (m_nState == READY && isShowing()) {
                                m_threadPollData.suspendThread();
                                m_acController.showException(null, "AVR AMP panel", "", exc);
                                if (m_nState == READY && isShowing()) {
                                    m_threadPollData.resumeThread();
                                }
                                m_bDisconnecting = false;
                            }
                            m_acController.setBusy(false);
                        }
                    }
                };
                t.start();

            } else {
                // The user selected "No" to "Are you sure you want...?" question, so just resume polling:
                if (m_nState == READY && isShowing()) {
                    m_threadPollData.resumeThread();
                    m_bDisconnecting = false;
                }
            }

        } // else the user didn't select any rows, don't do anything!
    }

    /**
     * Returns the control object of the session at the given model row of m_sessionTable.
     */
    private InterfaceValueObject getSessionControlValue(int rowIndex) {
        return m_sessionTable[rowIndex].getSessionControl();
    }

    /**
     * Resolves the Connected To text in three steps. First comes the server name from
     * AvrDatabaseHelper for this appliance id, rip id and channel. If that is null, blank or the
     * lookup fails, it uses the name the appliance reported. If that is also blank, it gives the
     * Undefined label when the rip id is blank, and otherwise the rip id, a separator character
     * and the channel. Example: rip id R1 on channel 4 with no names gives R1, the separator, then
     * 4.
     */
    private String getConnectedTo(Session session) {
        int id = m_acController.getApplianceInfo().getID();
        String connectedTo = null;
        try {
            connectedTo = AvrDatabaseHelper.getServerName(id, session.getRipId(), session.getChannel());
        } catch (ExceptionRequestFailed e) {
            logError("getConnectedTo: Call to AvrDatabaseHelper.getServerName( " + id
                + ", " + session.getRipId() + ", " + session.getChannel() + " ) failed.  " + e.getMessage());
        }

        if (connectedTo == null || connectedTo.trim().length() == 0) {
            // Fall back to the name reported by the appliance:
            connectedTo = session.getServerName();
            if (connectedTo.trim().length() == 0) {
                if (session.getRipId().trim().length() == 0) {
                    connectedTo = res.getString("JPanelStatusAvr_Undefined");
                } else {
                    connectedTo = session.getRipId() + "\u27a1" + String.valueOf(session.getChannel());
                }                
            }            
        }
        return connectedTo;
    }
    
	/**
	 * An ImageIcon that also carries a status code, so status cells can be compared and sorted by
	 * state. Its m_nState is the icon's own code, separate from the panel's lifecycle state of the
	 * same name. The URL is kept so clone can build a fresh icon from the same image.
	 */
	class SessionStatusIcon extends ImageIcon implements Comparable,Cloneable	{
		static final int LOCKED            = 1;
		static final int RESERVED          = 2;
		static final int RESERVED_LOCKED   = 3;
	    URL  url;
	    protected int m_nState;

	        
	    /// Constructors
	    public SessionStatusIcon(int paramState) {
	        // This form stores no image and no URL, so calling clone on it throws
	        // NullPointerException.
	        super();
	        m_nState = paramState;
	    }
	
	    /**
	     * Constructs a session status icon with state and a url for icon image
	     */
	    public SessionStatusIcon(int state, URL url)    {
	        super(url);
	        this.m_nState = state;
	        this.url= url;
	    }

	    /**
	     * Clone Method
	     * Makes a copy of this image with the URL defined by this.url
	     * @return The cloned icon
	     */
		public Object clone() throws NullPointerException {
		    // Cloning reloads the image from the stored URL rather than copying this object.
		    // Without a URL it throws.
		    if (url == null) {
		        throw new NullPointerException("URL object has null value");
		    }
		    return new SessionStatusIcon(this.m_nState,this.url);
		}

		/**
		 * Comparison method
		 * Method compares this state with state of other.
		 * @param other the other SessionStatusIcon object to compare with.
		 */
		 public int compareTo(Object other) {
			   // Any object that is not a SessionStatusIcon compares as equal (0).
			   if (other instanceof SessionStatusIcon) {
				    SessionStatusIcon otherIsi = (SessionStatusIcon) other;
				    /**
				     * Comparison logic based on state:
				     * Default < Locked < Reserved < ReservedLocked
				     */
				    if (otherIsi.m_nState>this.m_nState)
				        return -1;
				    else if(otherIsi.m_nState<this.m_nState)
				        return 1;
				    else
				        return 0;
				} else
				    return 0;
			}


	}    
    /**
     * One row of the appliance session table, plus the text and icon derived from it for display.
     * Status, type and primary index start at UNDEFINED (-1) and are set only for MIB version 2 or
     * later appliances. The display type starts as the Unknown label.
     */
    class Session {
        private final Integer UNDEFINED = new Integer(-1);
        int     m_nIndex;
        String  m_szRipId;
        Integer m_iChannel;
        String  m_szServerName;
        String  m_szUser;
        Integer m_iDuration;
        String  m_szIpAddress;
        Integer m_NStatus      = UNDEFINED;
        Integer m_NType        = UNDEFINED;
        String  m_szDisplayType = res.getString("JPanelStatusAvr_Sess_Type_Unknown");
        /**
         * With primary index 0, this session type code makes getDisplayType report the Controlling
         * label.
         */
        int SESS_TYPE_SHAREDACTIVE = 3;
        int m_nPrimIndex = UNDEFINED.intValue();
        private final String SESS_TYPE_CONTROLLING = res.getString("JPanelStatusAvr_Sess_Type_Controlling");
        private final String SESS_TYPE_UNKNOWN = res.getString("JPanelStatusAvr_Sess_Type_Unknown");
        /**
         * The control cell from the appliance row. The disconnect worker writes the terminate
         * value through it.
         */
        InterfaceValueObject m_ivoSessionControl;

        public Session() {
        }
        /**
         * Takes the eight base cells in field order. The caller sets status, type, display type
         * and primary index afterwards when the appliance supplies them.
         */
        Session(int nIndex, String szRipID, Integer iChannel, String szServerName, String szUser, Integer iDuration, String szIpAddress, InterfaceValueObject sessionControl) {
            m_nIndex = nIndex;
                    m_szRipId = szRipID;
            m_iChannel = iChannel;
            m_szServerName   = szServerName;
            m_szUser      = szUser;
            m_iDuration   = iDuration;
            m_szIpAddress = szIpAddress;
            m_ivoSessionControl = sessionControl;
        }
        public int getIndex() {
            return m_nIndex;
        }
        public void setIndex(int nIndex) {
            m_nIndex = nIndex;
        }
        public void setIndex(Integer iIndex) {
            m_nIndex = iIndex.intValue();
        }
        public void setRipId(String szRipId) {
            m_szRipId= szRipId;
        }
        public String getRipId() {
            return m_szRipId;
        }
        public void setChannel(Integer iChannel) {
            m_iChannel = iChannel;
        }
        /**
         * Unboxes the channel, so the channel Integer must be non-null.
         */
        public int getChannel() {
            return m_iChannel.intValue();
        }
        public void setServerName(String szServerName) {
            m_szServerName = szServerName;
        }
        public String getServerName() {
            return m_szServerName;
        }
        public void setUser(String szUser) {
            m_szUser = szUser;
        }
        public String getUser() {
            return m_szUser;
        }
        public void setDuration(Integer iDuration) {
            m_iDuration = iDuration;
        }
        public Integer getDuration() {
            return m_iDuration;
        }
        public void setClientIpAddress(String szIpAddress) {
            m_szIpAddress = szIpAddress;
        }
        public String getClientIpAddress() {
            return m_szIpAddress;
        }

        public InterfaceValueObject getSessionControl() {
            return m_ivoSessionControl;
        }
        public void setSessionControl(InterfaceValueObject ivoSessionControl) {
            m_ivoSessionControl = ivoSessionControl;
        }
        /**
         * Maps the status code to one of the four shared icons. A status left at UNDEFINED (-1),
         * or any other unknown code, falls back to the default icon.
         */
        public SessionStatusIcon getStatusIcon() {
        	if(getStatus().compareTo(STATUS_DEFAULT) == 0)
        	   return m_iiDefault;
        	else if(getStatus().compareTo(STATUS_RESERVED) == 0)
        		return m_iiReserved;
        	else if(getStatus().compareTo(STATUS_LOCKED) == 0)
        		return m_iiLocked;
        	else if(getStatus().compareTo(STATUS_RESERVED_LOCKED) == 0)
        		return m_iiReservedLocked;
        	else
         	   return m_iiDefault;
        }
        
        public Integer getStatus() {
            return m_NStatus;
        }
        public void setStatus(Integer Status) {
            m_NStatus = Status;
        }
        public Integer getType() {
            return m_NType;
        }
        public void setType(Integer Type) {
            m_NType = Type;
        }
        public String getDisplayType() {
            // Example: type 3 with primary index 0 gives the Controlling label. Type 3 with
            // primary index 2, or any other type, gives the stored text, which updateDynamicInfo
            // sets from cell 9.
            if(m_NType.intValue() == SESS_TYPE_SHAREDACTIVE && m_nPrimIndex == 0) {
              return SESS_TYPE_CONTROLLING;
            }
               return m_szDisplayType;
        }
        public void setDisplayType(String dspType) {
            m_szDisplayType = dspType;
        }
        /**
         * Splits the duration in seconds into days, hours, minutes and seconds. Days appear only
         * when above zero, hours are not padded, and minutes and seconds are padded to two digits.
         * Example: 90061 gives 1 day with remainder 3661, then 1 hour with remainder 61, then 1
         * minute and 1 second, shown as 1d 1:01:01. An input of 59 gives 0:00:59.
         */
        public String getDurationString() {
            int _hrs;
            int _min;
            int _sec;
            int _days;
            long secs;
            long hrs;
            long days;
            StringBuffer sb = new StringBuffer();

            secs = (long) m_iDuration.intValue();
            days = secs/86400;
            secs = secs%86400;
            _hrs = (int) (hrs = secs/3600);
            secs = secs%3600;
            _min = (int) (secs/60);
            _sec = (int) (secs%60);

            if (days>0)
                sb.append(days+"d ");
            sb.append(_hrs+":");
            sb.append(fmt(_min)+":");
            sb.append(fmt(_sec));
            return sb.toString();
        }
        /**
         * Pads to at least two characters: 5 becomes 05, and 42 stays 42.
         */
        String fmt(int n) {
            String t = String.valueOf(n);
            if (t.length()<2)
                t = "0"+t;
            return t;
        }
        public void setPrimaryIndex(int primaryIndex) {
            m_nPrimIndex = primaryIndex;
        }
    }

    /**
     * Polling worker built on ThreadContinuous, constructed with POLL_INTERVAL * 1000 = 5000.
     * Suspending only sets a flag that performTask checks. The thread keeps running and skips
     * polls, and a poll already under way still finishes.
     */
    class ThreadPollData extends ThreadContinuous {
        private static final int POLL_INTERVAL = 5;

        /**
         * Written from the event dispatch thread, the Timer thread and the disconnect worker, and
         * read by this thread in performTask.
         */
        private boolean m_bThreadSuspended = false;

        ThreadPollData() {
            super(POLL_INTERVAL * 1000);
        }
        protected void performTask() {
            if (!m_bThreadSuspended) {
                updateDynamicInfo();
            }
        }

        public void suspendThread() {
            logInfo("ThreadPollData: thread suspended.");
            m_bThreadSuspended = true;
        }

        public void resumeThread() {
            logInfo("ThreadPollData: thread resumed.");
            m_bThreadSuspended = false;
        }
    }
}
