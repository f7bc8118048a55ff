/*
 * Shows the rip devices attached to an appliance in a sortable Swing table, refreshes their status
 * over the controller's management connection every five seconds, and lets the user clear offline
 * rips and change the keyboard layout. The constructor builds the icons, widgets and renderer;
 * initialize() reads the keyboard language and first table, then starts a fresh
 * ThreadRipTableUpdater that repeats that load. Each load goes through RipTableModel.loadRipTable,
 * which fetches rows on the calling thread and swaps the model array on the event dispatch thread.
 * m_ivoKeyboardLanguage, m_modifyKeyboardFlag and the inherited modified flag are shared by the
 * poller, the layout dialog and applyValues, and together decide whether a poll may overwrite a
 * layout the user has not applied yet.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Settings tab for the rips: the table, the Modify, Clear Offline and Keyboard Layout buttons, and
 * the background poller are all owned here, and the nested classes reach the panel's fields
 * directly.
 */
public class JPanelRipsSettings extends JPanelAmpPanel
{
    /**
     * Class tag passed to Trace.logError so log entries from this panel can be told apart.
     */
    public final static String CNAME = "JPanelRipsSettings";
    /**
     * Localized strings for labels, messages and column headers, looked up by key from the avr
     * resource bundle.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // TABLE Properties
    protected static int INITIAL_SORT_COLUMN_NUM = 1;
    /**
     * Feature level handed to the JTableValtarex constructor in createPanel.
     */
    protected static int AVCT_TABLE_FEATURE_LEVEL = 1;

    /**
     * Poll period in seconds; it is multiplied by 1000 for the ThreadContinuous interval and for
     * the retry wait in loadRipTable, so both are 5000.
     */
    private static final int POLL_INTERVAL_SECONDS = 5;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Created in createPanel, not at declaration, so it is null until the constructor has called
     * createPanel.
     */
    JTableValtarex m_jtRipTable;

    JPanel jPanel1 = new JPanel();

    /**
     * Shown only when the controller reports the ClearOfflineRips feature; enabled by each table
     * swap only while some rip is offline and not upgrading.
     */
    JButton m_jbClearOffline = new JButton();
    /**
     * Enabled by the selection listener when a row is selected, but initialize hides it.
     */
    JButton m_jbSIPModifyName = new JButton();
    /**
     * Opens the keyboard layout dialog; initialize shows it only for MIB version 2.0 or later.
     */
    JButton m_jbSIPModifyLang = new JButton();

    /**
     * One flag per table row, recreated with every load so its length matches the latest row
     * count, with all entries false.
     */
    protected boolean[] m_bNameChanged;
    /**
     * Set when the layout dialog reports a change; cleared by every table load and by applyValues.
     */
    protected boolean m_bLayoutChanged;
    /**
     * Current or pending keyboard language; when non-null, column 4 shows this value on every row
     * instead of each rip's own layout.
     */
    protected InterfaceValueObject m_ivoKeyboardLanguage;
    /**
     * True while the layout dialog is in use; getLanguage then returns null and the poller skips
     * its language refresh, so the dialog's value is not replaced mid-edit.
     */
    protected boolean m_modifyKeyboardFlag = false;
    /**
     * Created on first use and reused for later edits.
     */
    protected JDialogModifyKeyboardLayout m_jdKeyboardLayoutDialog;

    /**
     * Set at the end of construction and returned by getTraceContext, which applyValues passes
     * when it reports an error.
     */
    protected String m_szTraceMessage;

    /**
     * The three status icons are built once and shared by every row, so column 0 returns the same
     * objects on each paint.
     */
    protected RipStatusIcon m_iiRipOnlineIcon;
    protected RipStatusIcon m_iiRipUpdatingIcon;
    protected RipStatusIcon m_iiRipOfflineIcon;

    /**
     * Replaced on each initialize; onDestroy, onKillActive and clearOfflineRipsAction use
     * whichever instance is current.
     */
    protected ThreadRipTableUpdater m_trtuTableUpdateThread;

    /**
     * Raw row model; the table sees it only through m_tcmsSortableModel, so view rows must be
     * mapped back before indexing it.
     */
    private RipTableModel m_tmRipModel;
    private TableModelColumnSorted m_tcmsSortableModel;
    /**
     * Same object passed to the superclass, kept with its AvrController type for appliance,
     * feature and connection lookups.
     */
    private AmpControllerAvr m_acController;
    
    // flag indicates whether the rip table columns have been initialized to their optimal sizes
    protected boolean m_bTableColumnsSized = false; 

    /**
     * 
     * @param amp
     *            AmpControllerAvr
     * @throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
     */
    public JPanelRipsSettings(AmpControllerAvr amp) throws ExceptionConstructorFailed
    {
        super(amp,
              AVWorksBranding.getDsrIqName(false),
              AVWorksBranding.getDsrIqName(false),
              "",
              "IDH_SETTINGS_TAB_RIPS" );

        // Stored before the try so the rest of construction can use the controller.
        m_acController = amp;

        // Any failure in this block is logged with CNAME and rethrown as
        // ExceptionConstructorFailed carrying a localized message with the branded name.
        try
        {
            m_szDescription =
                MessageFormat.format(res.getString("JPanelRipsSettings_Configure_0_settings"), //$NON-NLS-1$
                                     AVWorksBranding.getDsrIqName(true) );

            // Resources resolve relative to this class's package; a missing file gives null.
            URL url1 = this.getClass().getResource("ripoffline.gif"); //$NON-NLS-1$
            URL url2 = this.getClass().getResource("riponline.gif"); //$NON-NLS-1$
            URL url3 = this.getClass().getResource("ripupgrading.gif"); //$NON-NLS-1$

            // With a null URL the icon has no image but still carries its state, so the status
            // column still sorts offline, upgrading and online rows apart.
            m_iiRipOfflineIcon = url1 != null
                ? new RipStatusIcon(RipStatusIcon.OFFLINE, url1)
                : new RipStatusIcon(RipStatusIcon.OFFLINE);

            m_iiRipOnlineIcon = url2 != null
                ? new RipStatusIcon(RipStatusIcon.ONLINE, url2)
                : new RipStatusIcon(RipStatusIcon.ONLINE);

            m_iiRipUpdatingIcon = url3 != null
                ? new RipStatusIcon(RipStatusIcon.UPGRADING, url3)
                : new RipStatusIcon(RipStatusIcon.UPGRADING);

            // Must run before the renderer is installed, because it creates m_jtRipTable.
            createPanel();

            // left-aligns icons and text in the table cells
            DefaultTableCellRenderer tcElement = new DefaultTableCellRenderer() {
                // Icons are drawn without text and other values through toString, both left
                // aligned; the focus border is replaced so a focused cell looks like the rest.
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    super.getTableCellRendererComponent(table, value, isSelected,
                                                        hasFocus, row, column);
                    setBorder(noFocusBorder);
                    if (value instanceof ImageIcon) {
                        setHorizontalAlignment(LEFT);
                        setIcon((ImageIcon) value);
                        setText("");
                    } else {
                        setHorizontalAlignment(LEFT);
                        setIcon(null);
                        setText(value.toString());
                    }
                    return this;
                }
            };
            // The model declares ImageIcon for column 0 and String for the others, so these two
            // registrations cover every column, including the port column whose cells are
            // Integers.
            m_jtRipTable.setDefaultRenderer(ImageIcon.class, tcElement);
            m_jtRipTable.setDefaultRenderer(String.class, tcElement);
            m_szTraceMessage = "AVR AMP RIP Settings";
        }
        catch (Exception e)
        {
            String szExMsg =
                MessageFormat.format(res.getString("JPanelRipsSettings_Failed_to_construct"), //$NON-NLS-1$
                                     AVWorksBranding.getDsrIqName(true) );
            Trace.logError(CNAME, "ctor(Amp)", e); //$NON-NLS-1$
            throw new ExceptionConstructorFailed(szExMsg, e);
        }
    }

    /**
     * create and format the components
     * 
     * @throws java.lang.Exception
     *             throws exception if the any of the panel components generates an exception
     */
    private void createPanel() throws Exception
    {
        // Selection, grid lines and column reordering are all turned off on the new table.
        m_jtRipTable = new JTableValtarex(AVCT_TABLE_FEATURE_LEVEL);
        m_jtRipTable.setColumnSelectionAllowed(false);
        m_jtRipTable.setRowSelectionAllowed(false);
        m_jtRipTable.setShowGrid(false);
        m_jtRipTable.getTableHeader().setReorderingAllowed(false);

        // The sorting wrapper sits between the table and RipTableModel and starts sorted on column
        // 1, the port column.
        m_tmRipModel = new RipTableModel();
        m_tcmsSortableModel = new TableModelColumnSorted(m_tmRipModel, m_jtRipTable);
        m_tcmsSortableModel.sortByColumn(1, false);

        // add the components to the panel and initialize any JavaBean-like methods
        jbInit();

        // The listener enables the Modify button only while at least one row is selected.
        m_jtRipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jtRipTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event)
            {
                boolean bActionsEnabled = (m_jtRipTable.getSelectedRowCount() > 0);
                m_jbSIPModifyName.setEnabled(bActionsEnabled);
            }
        });
    }

    /**
     * Lays the table out in column 0 over three grid rows and stacks the three buttons in column
     * 1.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        jScrollPane1.getViewport().setBackground(
                                                 javax.swing.UIManager.getColor("Table.background")); //$NON-NLS-1$
        // Preferred size of 300 by 300 for the scroll pane; the grid weights decide how extra
        // space is shared.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 300));
        m_jbSIPModifyName.setVisible(true);
        // Starts disabled; only the selection listener turns it on.
        m_jbSIPModifyName.setEnabled(false);
        m_jbSIPModifyName.setText(res.getString("JPanelRipsSettings_Modify")); //$NON-NLS-1$
        m_jbSIPModifyName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_jbSIPModifyName_actionPerformed(e);
            }
        });
        m_jbSIPModifyLang.setText(res.getString("JPanelRipsSettings_Keyboard_Layout")); //$NON-NLS-1$
        m_jbSIPModifyLang.setVisible(true);
        m_jbSIPModifyLang.setEnabled(true);
        m_jbSIPModifyLang.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbSIPModifyLanguage_actionPerformed(e);
            }
        });
        m_jbClearOffline.setText(res.getString("JPanelRipsSettings_Clear_Offline")); //$NON-NLS-1$
        m_jbClearOffline.setEnabled(true);

        m_jbClearOffline.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                clearOfflineRipsAction();
            }
        });

        // Grid cell (0,0), three rows high, weight 1.0 both ways and BOTH fill, so the table takes
        // all spare space.
        this.add(jScrollPane1, new GridBagConstraints(0,
                                                      0,
                                                      1,
                                                      3,
                                                      1.0,
                                                      1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new java.awt.Insets(5, 5, 0, 5),
                                                      0,
                                                      0));
        // First button at (1,0); the next two use RELATIVE rows, so they fall below it in the
        // order they are added: Modify, Clear Offline, Keyboard Layout.
        this.add(m_jbSIPModifyName, new GridBagConstraints(1,
                                                           0,
                                                           1,
                                                           1,
                                                           0.0,
                                                           0.0,
                                                           GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new java.awt.Insets(5, 10, 5, 5),
                                                           0,
                                                           0));
        this.add(m_jbClearOffline,
                 new GridBagConstraints(1,
                                        GridBagConstraints.RELATIVE,
                                        1,
                                        1,
                                        0.0,
                                        0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new java.awt.Insets(5, 10, 5, 5),
                                        0,
                                        0));
        this.add(m_jbSIPModifyLang,
                 new GridBagConstraints(1,
                                        GridBagConstraints.RELATIVE,
                                        1,
                                        1,
                                        0.0,
                                        0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new java.awt.Insets(5, 10, 5, 5),
                                        0,
                                        0));
        // The table becomes the scroll pane's view only after the layout is set up.
        jScrollPane1.getViewport().add(m_jtRipTable, null);
    }

    /**
     * Initialize the panel values which will load the panel widgets.
     * 
     * @return true if initialized successfully (panel will be active)
     */
    public boolean initialize()
    {
        // Rebuilds the columns from the model before packing them.
        m_tmRipModel.fireTableStructureChanged();
        m_tcmsSortableModel.packAllColumns(2);
        
        // The controller's feature check decides whether Clear Offline is offered at all.
        boolean bClearOfflineSupported = m_acController.isFeatureSupported("ClearOfflineRips");
        m_jbClearOffline.setVisible(bClearOfflineSupported);
        
        Appliance appl = m_acController.getAppliance();
        // MIB 2.0 or later also switches getLanguage and loadRipTable to the per-port keyboard
        // language layout.
        boolean bSIPSupported = appl.hasMinMibVersion(2, 0);
        m_jbSIPModifyLang.setVisible(bSIPSupported);
        
        // hide the modify button for now.  it will only be displayed once there's something useful to modify.
        m_jbSIPModifyName.setVisible(false);
        
        // Resetting the sizing flag makes the next load pack the columns again.
        m_jtRipTable.setRowSelectionAllowed(false);
        m_bTableColumnsSized = false;
        try
        {
            // The old poller is told to stop before the field is overwritten, so only the new
            // thread is referenced afterwards.
            if (m_trtuTableUpdateThread != null)
            {
                m_trtuTableUpdateThread.stopThread();
            }

            // Created now but started only after the first load succeeds; a failure returns false
            // with the thread unstarted.
            m_trtuTableUpdateThread = new ThreadRipTableUpdater();

            try
            {
                // An unapplied user change is kept instead of being overwritten by the appliance's
                // value.
                if (!isModified())
                {
                    m_ivoKeyboardLanguage = getLanguage();
                }
                // Any failure here, including one raised by the retry inside loadRipTable, is
                // logged and turned into ExceptionAsmpRequestFailed.
                m_tmRipModel.loadRipTable();
            }
            catch (Exception e)
            {
                Trace.logError(CNAME, "initialize", e); //$NON-NLS-1$
                // Rethrow the exception
                throw new ExceptionAsmpRequestFailed();
            }

            // Only start the thread if we've successfully gotten the keyboard
            // language.
            m_trtuTableUpdateThread.start();
            return true;
        }
        catch (ExceptionAsmpRequestFailed earf)
        {
            // The error code is kept in the inherited m_nErrorStatus before the panel reports
            // failure by returning false.
            m_nErrorStatus = earf.getErrorCode();
            logError(earf.getMessage(), earf);
            return false;
        }
        catch (Exception e)
        {
            // Other failures produce a localized message with the branded name and also return
            // false.
            String szExMsg =
                MessageFormat.format(res.getString("JPanelRipsSettings_Unable_to_initialize_JPRS"), //$NON-NLS-1$
                                     AVWorksBranding.getDsrIqName(true) );
            logError(szExMsg, e);
            return false;
        }
    } // initialize()

    /**
     * Terminates the thread that polls the rip table.
     */
    public void onDestroy()
    {
        // Calls stopThread on the current poller and sets the state to DESTROYED.
        logInfo("onDestroy() was called."); //$NON-NLS-1$
        // The updater is stopped only from state READY. The panel then always moves to state DESTROYED.
        if (m_nState == READY)
            m_trtuTableUpdateThread.stopThread();
        m_nState = DESTROYED;
    }

    /**
     * 
     * 
     * @return true if successfully activated.
     */
    public boolean onSetActive()
    {
        // Resets the inherited state to UNINITIALIZED before delegating, so each activation starts
        // the superclass from that state.
        super.m_nState = UNINITIALIZED;
        return super.onSetActive();
    }

    public boolean onKillActive()
    {
        // Stops the poller when the tab loses focus; the method returns false in every case.
        logInfo("JPanelRipsSettings.onKillActive() was called.");
        m_trtuTableUpdateThread.stopThread();
        return false;
    }

    /**
     * Suspends polling while the confirm dialog is up and the delete request runs, then resumes
     * and interrupts the poller so the table can reflect the change sooner.
     */
    private void clearOfflineRipsAction()
    {
        if (m_trtuTableUpdateThread != null)
        {
            m_trtuTableUpdateThread.suspendThread();
        }

        // The five arguments fill placeholders {0} to {4} of the confirm text in this order; the
        // server name is used twice.
        Object[] args =
            new Object[] {AVWorksBranding.getDsrIqName(false),
                AVWorksBranding.getApplianceName(true),
                AVWorksBranding.getServerName(false),
                AVWorksBranding.getServerName(false),
                AVWorksBranding.getDsrIqName(false) };
        String szMessage =
            MessageFormat.format(res.getString("JPanelRipsSettings_Clear_Offline_Confirm"), args); //$NON-NLS-1$

        int response =
            JOptionPane.showConfirmDialog(m_acController.getMainFrame(),
                                          szMessage,
                                          res.getString("JPanelRipsSettings_Clear_Offline_Confirm_Title"), //$NON-NLS-1$
                                          JOptionPane.YES_NO_OPTION);

        // Only a Yes answer sends the request; No and closing the dialog both take the else
        // branch.
        if (response == JOptionPane.YES_OPTION)
        {
            Trace.logInfo("AVR AMP panel", "User Selected to clear offline rips ");

            // Turn on the wait cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
                // A single set request on dsDeleteOffLineRips.0 through the controller's
                // connection.
                Object[] oids =
                    new Object[] {"valtarex.ds.dsManagement.dsPort.dsDeleteOffLineRips.0"};
                // The array starts with 0, but the next line replaces it, so the value written is
                // 2.
                Integer[] values = new Integer[] {new Integer(0)};
                values[0] = new Integer(2);
                AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids, values);
            }
            catch (ExceptionSnmpRequestFailed ex)
            {
                // SNMP and ASMP failures are logged and shown as the localized failure text
                // followed by the exception message.
                showClearOfflineRequestError(ex);
            }
            catch (ExceptionAsmpRequestFailed ex)
            {
                showClearOfflineRequestError(ex);
            }
            catch (Exception ex)
            {
                // Any other failure shows only its own message.
                com.valtarex.lib.gui.dialogs.Message.show(this, ex.getMessage());
            }
            finally
            {
                // Turn off the wait cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } // end if user said yes
        else
        {
            Trace.logInfo("AVR AMP panel", "User Selected not to clear offline rips ");
        }
        // Reached after Yes, No and every caught failure, so polling resumes whatever the outcome;
        // interrupt also wakes the thread if it is blocked in a sleep or wait.
        m_trtuTableUpdateThread.resumeThread();
        m_trtuTableUpdateThread.interrupt();
    }

    /**
     * Logs the failure, then shows the formatted template with the exception's message appended
     * directly after it.
     */
    private void showClearOfflineRequestError(Exception ex)
    {
        Trace.logError("AVR AMP panel", ex.getMessage(), ex);
        Object[] args = new Object[] {AVWorksBranding.getDsrIqName(false)};
        String msgTemplate =
            MessageFormat.format(res.getString("JPanelRipsSettings_Clear_Offline_Failed"), args); //$NON-NLS-1$  
        Message.show(this, msgTemplate + ex.getMessage());
    }

    /**
     * Get current keyboard language from the DSR
     * 
     * @return the keyboard language value, or null if it could not be read or is being modified.
     */
    protected InterfaceValueObject getLanguage()
    {
        // Stays null when any exception occurs, because the catch below swallows it, and when the
        // dialog is open.
        InterfaceValueObject ivo = null;
        try
        {
            List lOids = new ArrayList();
            // MIB 2.0 and later read the per-port rip keyboard language; older appliances read the
            // server-wide language.
            if (m_acController.getAppliance().hasMinMibVersion(2, 0))
            {
                lOids.add("valtarex.ds.dsManagement.dsPort.dsRipKeyboardLanguage.0");
            }
            else
            {
                lOids.add("valtarex.ds.dsManagement.dsServer.dsLanguage.0");
            }

            // Only the first response element is used, matching the single OID requested.
            InterfaceValueObject[] ivoResponse =
                AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), lOids.toArray());
            // Checked after the request returns, so a dialog opened during the request still keeps
            // its value and this call returns null.
            if (!m_modifyKeyboardFlag)
            {
                ivo = ivoResponse[0];
            }
        }
        catch (Exception e)
        {
        }
        return ivo;

    }

    /**
     * Writes m_ivoKeyboardLanguage back as a single value set, then clears the modified, layout
     * and sizing flags so the next poll reads the language again and the next load repacks the
     * columns.
     */
    public boolean applyValues()
    {
        try
        {
            List lOids = new ArrayList();

            InterfaceValueObject ivoLang[] = new InterfaceValueObject[1];
            ivoLang[0] = m_ivoKeyboardLanguage;
            AvrSnmpHelper.setValues(m_acController.getAsmpConnection(), ivoLang);
            m_bIsModified = false;
            m_bLayoutChanged = false;
            m_bTableColumnsSized = false;
            return true;
        }
        catch (Exception e)
        {
            // On failure the flags stay set, the error is shown with this panel's trace context
            // and false is returned.
            m_acController.showException(null, getTraceContext(), null, e);
            return false;
        }
    }

    void m_jbSIPModifyName_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Opens the layout dialog on the current language object; on a reported change the panel marks
     * itself modified and redraws so column 4 shows the pending value.
     */
    void m_jbSIPModifyLanguage_actionPerformed(ActionEvent e)
    {
        InterfaceValueObject stringArgIVO = null;
        try
        {
            if (m_jdKeyboardLayoutDialog == null)
                m_jdKeyboardLayoutDialog = new JDialogModifyKeyboardLayout(this);

            // Set before the dialog is shown so neither the poller nor getLanguage replaces the
            // value while it is being edited.
            m_modifyKeyboardFlag = true;

            stringArgIVO = m_ivoKeyboardLanguage;
            m_jdKeyboardLayoutDialog.showLanguage(stringArgIVO);
            if (m_jdKeyboardLayoutDialog.layoutChanged())
            {
                m_bLayoutChanged = true;
                setIsModified(true);
                // Assigns back the same object that was passed to showLanguage, so the pending
                // layout is whatever that object holds after the dialog returns.
                m_ivoKeyboardLanguage = stringArgIVO;
                m_modifyKeyboardFlag = false;
                // Redraws every row, since column 4 reads m_ivoKeyboardLanguage for all of them.
                m_tcmsSortableModel.fireTableDataChanged();
            }

            // Cleared whether or not the layout changed, so polling of the language resumes after
            // the dialog closes.
            m_modifyKeyboardFlag = false;
        }
        catch (Exception exception1)
        {
            // Only a failure inside this try is logged, with the localized "unable to modify"
            // text.
            logError(res.getString("JPanelRipsSettings_Unable_to_modify"), exception1);
        }

    }

    /**
     * Maps the selected view row through the sorting wrapper to the model's index before reading
     * the Rip, since sorting reorders rows.
     */
    private Rip getSelectedRip()
    {
        int nSelectedRow = m_jtRipTable.getSelectedRow();
        int nRow = m_tcmsSortableModel.getSortedRowIndexAt(nSelectedRow);
        return m_tmRipModel.getRip(nRow);
    }

    /**
     * @return string indicating what page it is.
     */
    public String getTraceContext()
    {
        return m_szTraceMessage;
    }

    /**
     * Packs the table columns once after each flag reset, running on the event dispatch thread.
     */
    private void resizeTableColumnWidths()
    {
        // the table size must be changed in the event dispatch thread
        final Runnable run = new Runnable()
        {
            public void run()
            {
                // Checked again on the event thread because an earlier posted run may already have
                // packed the columns and set the flag.
                if (!m_bTableColumnsSized)
                {
                    final JTableValtarex table = m_jtRipTable;
                    // Reuses the column packer nested in JPanelUsersSettings.
                    JPanelUsersSettings.TableColumnPacker tcp = new JPanelUsersSettings.TableColumnPacker(table);
                    tcp.packAllColumns(2);
                    m_bTableColumnsSized = true;
                }
            }
        };

        // The flag check here avoids posting a task that would do nothing.
        if (!m_bTableColumnsSized)
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                run.run();
            }
            else
            {
                SwingUtilities.invokeLater(run);
            }
        }
    }

    /**
     * An ImageIcon that also carries a state number so the status column sorts by state: ONLINE 1,
     * UPGRADING 2, OFFLINE 3.
     */
    class RipStatusIcon extends ImageIcon implements Comparable, Cloneable
    {
        static final int ONLINE = 1;
        static final int UPGRADING = 2;
        static final int OFFLINE = 3;

        URL url;
        protected int m_nState;

        /**
         * Used when the image resource is missing; the icon has no image and its url field stays
         * null.
         */
        public RipStatusIcon(int nState)
        {
            m_nState = nState;
        }

        public RipStatusIcon(int nState, URL url)
        {
            super(url);
            m_nState = nState;
            this.url = url;
        }

        /**
         * Throws for icons built without a URL; otherwise returns a new icon with the same state
         * and URL.
         */
        public Object clone() throws NullPointerException
        {
            if (url == null)
            {
                throw new NullPointerException("URL object has null value");
            }
            return new RipStatusIcon(m_nState, url);

        }

        /**
         * Lower state sorts first; for this ONLINE (1) against an OFFLINE (3) icon, 3 > 1 gives
         * -1, so online rows come before offline ones, and anything that is not a RipStatusIcon
         * compares equal.
         */
        public int compareTo(Object ris)
        {
            if (ris instanceof RipStatusIcon)
            {
                RipStatusIcon rip = (RipStatusIcon) ris;
                if (rip.m_nState > m_nState)
                    return -1;
                else if (rip.m_nState < m_nState)
                    return 1;
                else
                    return 0;
            }
            return 0;
        }
    }

    /**
     * Poller built on ThreadContinuous with a 5000 interval; performTask holds each cycle's work,
     * and the suspend flag is read only at its start, so a cycle already running still finishes.
     */
    class ThreadRipTableUpdater extends ThreadContinuous
    {
        protected boolean m_bSuspendThread = false;

        ThreadRipTableUpdater()
        {
            // 5 seconds times 1000 gives 5000.
            super(POLL_INTERVAL_SECONDS * 1000);
        }

        public void suspendThread()
        {
            Trace.logInfo("AVR AMP panel", "ThreadRipTableUpdater: thread suspended.");
            m_bSuspendThread = true;
        }

        public void resumeThread()
        {
            Trace.logInfo("AVR AMP panel", "ThreadRipTableUpdater: thread resumed.");
            m_bSuspendThread = false;
        }

        public void performTask()
        {
            if (!m_bSuspendThread)
            {
                try
                {
                    try
                    {
                        // Refreshes the language only when there is no unapplied change and the
                        // dialog is not open, then reloads the table.
                        if (!isModified() && !m_modifyKeyboardFlag)
                        {
                            m_ivoKeyboardLanguage = getLanguage();
                        }
                        m_tmRipModel.loadRipTable();
                    }
                    catch (Exception e)
                    {
                        // Any failure is logged by its text and rethrown as
                        // ExceptionAsmpRequestFailed, so the handler below reports it.
                        Trace.logError(e.toString(), ""); //$NON-NLS-1$
                        // Rethrow the exception
                        throw new ExceptionAsmpRequestFailed();
                    }

                }
                catch (ExceptionAsmpRequestFailed earf)
                {
                    logError(earf.getMessage(), earf);

                    String szMessage = ""; //$NON-NLS-1$
                    String szDsrIqName = AVWorksBranding.getDsrIqName(true);
                    // A null or blank message gives the text with only the branded name; otherwise
                    // the message is added as a second argument.
                    if (earf.getMessage() == null || earf.getMessage().trim().equals("")) //$NON-NLS-1$
                    {
                        szMessage =
                            res.getString("JPanelRipsSettings_Unable_to_update_rip_status_1"); //$NON-NLS-1$
                        szMessage = MessageFormat.format(szMessage, new Object[] {szDsrIqName});
                    }
                    else
                    {
                        szMessage =
                            res.getString("JPanelRipsSettings_Unable_to_update_rip_status"); //$NON-NLS-1$
                        szMessage =
                            MessageFormat.format(szMessage, new Object[] {szDsrIqName,
                                earf.getMessage()});
                    }
                    ExceptionRequestFailed erf = new ExceptionRequestFailed(szMessage);
                    // The failure is shown through the controller with no parent or trace context,
                    // and its error code is stored in m_nErrorStatus.
                    m_acController.showException(null, null, null, erf);
                    m_nErrorStatus = earf.getErrorCode();
                }
                catch (Exception e)
                {
                    // Reports other failures with the name-only text and, unlike the branch above,
                    // leaves m_nErrorStatus unchanged.
                    String szAppliance = AVWorksBranding.getDsrIqName(true);
                    String szMessage =
                        res.getString("JPanelRipsSettings_Unable_to_update_rip_status_1"); //$NON-NLS-1$
                    logError("Unable to update rip table status.", e);
                    szMessage = MessageFormat.format(szMessage, new Object[] {szAppliance});
                    ExceptionRequestFailed erf = new ExceptionRequestFailed(szMessage);
                    m_acController.showException(null, null, null, erf);
                }
            }
        }
    }

    /**
     * Table model over an array of Rip rows; the array starts empty so the table shows zero rows
     * until the first load swaps in data.
     */
    class RipTableModel extends AbstractTableModel
    {
        private Rip[] m_arList = new Rip[0];
        /**
         * Five headers in column order: status, port, ID, type, keyboard layout; getValueAt uses
         * the same indices.
         */
        String[] m_aszColumnName =
            new String[] {res.getString("JPanelRipsSettings_Status"),
                res.getString("JPanelRipsSettings_Port"),
                res.getString("JPanelRipsSettings_ID"),
                res.getString("JPanelRipsSettings_Type_1"),
                res.getString("JPanelRipsSettings_Keyboard_Layout")}; 

        public int getColumnCount()
        {
            return m_aszColumnName.length;
        }

        public int getRowCount()
        {
            // A null array counts as zero rows.
            return (m_arList == null) ? 0 : m_arList.length;
        }

        public Class getColumnClass(int column)
        {
            // Column 0 reports ImageIcon so the table picks the icon renderer there; all others
            // report String.
            return (column == 0 /* ICON COLUMN */) ? ImageIcon.class : String.class;
        }

        public String getColumnName(int column)
        {
            return m_aszColumnName[column];
        }

        public Object getValueAt(int row, int column)
        {
            // row is a model index; views must map it through the sorting wrapper first.
            Rip rip = m_arList[row];
            if (column == 0 /* ICON COLUMN */)
            {
                // Offline is checked first, so an offline rip shows the offline icon even when its
                // upgrade status is 2.
                if (!rip.isOnline())
                {
                    return m_iiRipOfflineIcon;
                }
                if (rip.isUpgradeInProgress())
                {
                    return m_iiRipUpdatingIcon;
                }
                return m_iiRipOnlineIcon;
            }
            else if (column == 1 /* PORT COLUMN */)
            {
                Integer val1 = rip.getPortNumber();
                // The stored port is zero based and shown one based: a stored 0 appears as 1.
                return new Integer(val1.intValue() + 1);
            }
            else if (column == 2 /* ID COLUMN */)
            {
                return rip.getRipId();
            }
            else if (column == 3 /* TYPE COLUMN */)
            {
                return rip.getType();
            }
            else if (column == 4 /* KEYBOARD LAYOUT COLUMN */)
            {
                // special load for use when user modifies keyboard layout
                if (m_ivoKeyboardLanguage != null)
                {
                    // The panel-wide language wins over each rip's own layout, so all rows show
                    // the same value.
                    return ((NameValue) m_ivoKeyboardLanguage.getValue());
                }
                else if (rip.m_ivoKeyboardLayout != null && rip.getKeyboardLayout() != null)
                {
                    return rip.getKeyboardLayout();
                }
                return new String("");
            }
            else
            {
                // Any column outside 0 to 4 raises a localized runtime error.
                throw new RuntimeException(
                                           res.getString("JPanelRipsSettings_Req_Failed_internal")); //$NON-NLS-1$
            }
        }

        public Rip getRip(int index)
        {
            // No bounds check; index must be a model index below getRowCount.
            return m_arList[index];
        }

        /**
         * Reads the rip table from the appliance, builds new Rip rows, swaps them into the model
         * on the event thread and then resets per-row flags and column sizing.
         */
        private void loadRipTable() throws Exception
        {
            List lOids = new ArrayList();

            Appliance appl = m_acController.getAppliance();

            // The trailing numbers give the column order for MIB versions below 2.0; from 2.0 the
            // layout column is left out, so input port, status and upgrade status move to 3, 4 and
            // 5.
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId"); //$NON-NLS-1$
            // 0
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType"); //$NON-NLS-1$
            // 1
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipName"); //$NON-NLS-1$
            // 2
            if (!appl.hasMinMibVersion(2, 0))
            {
                lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout"); //$NON-NLS-1$
                                                                                                                             // 3
            }
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort"); //$NON-NLS-1$
                                                                                                                   // 4
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus"); //$NON-NLS-1$
                                                                                                                    // 5
            lOids.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus"); //$NON-NLS-1$
                                                                                                                           // 6

            InterfaceValueObject[][] ivoAll = null;
            // A failed or null first fetch is only logged here; the finally block then decides
            // whether to retry.
            try
            {
                ivoAll =
                    AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(),
                                                 lOids.toArray());
                if (ivoAll == null)
                    throw new Exception("DsSnmpHelper.getTableValues() returns null.");
            }
            catch (Exception ex)
            {
                Trace.logError(ex.toString(), "", ex);
            }
            finally
            {
                // Waits one poll period (5000) and tries once more; an interrupt, such as the one
                // clearOfflineRipsAction sends, ends the wait early and the retry runs at once,
                // and a failure of the retry propagates to the caller.
                if (ivoAll == null)
                {
                    try
                    {
                        Thread.sleep(POLL_INTERVAL_SECONDS * 1000);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                    ivoAll =
                        AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(),
                                                     lOids.toArray());
                }
            }

            // One Rip per returned row; column 0 supplies the ID as a string.
            final Rip[] arNewRip = new Rip[ivoAll.length];
            for (int i = 0; i < ivoAll.length; i++)
            {
                Rip ripNew = null;
                // Pre-2.0 rows take the layout from column 3 and the rest from 4 to 6.
                if (!appl.hasMinMibVersion(2, 0))
                {
                    ripNew =
                        new Rip(ivoAll[i][0].getString(), ivoAll[i][1], ivoAll[i][2],
                                ivoAll[i][3], ivoAll[i][4], ivoAll[i][5], ivoAll[i][6]);
                }
                else
                {
                    // 2.0 rows pass null for the layout and read port, status and upgrade status
                    // from columns 3 to 5.
                    ripNew =
                        new Rip(ivoAll[i][0].getString(), ivoAll[i][1], ivoAll[i][2],
                                null, ivoAll[i][3], ivoAll[i][4], ivoAll[i][5]);

                }
                arNewRip[i] = ripNew;
            }

            // the model array must be swapped and the change reported in the event dispatch thread
            Runnable swap = new Runnable()
            {
                // Replaces the array on the event thread, then enables Clear Offline only if some
                // rip is offline and not upgrading before announcing the new data.
                public void run()
                {
                    synchronized (m_arList)
                    {
                        m_arList = arNewRip;
                        boolean b = false;
                        for (int i = 0; i < m_arList.length; i++)
                        {
                            Rip rip = m_arList[i];
                            if (!rip.isOnline() && !rip.isUpgradeInProgress())
                            {
                                b = true;
                                break;
                            }

                        }
                        m_jbClearOffline.setEnabled(b);
                    }
                    fireTableDataChanged();
                }
            };
            // Runs the swap at once on the event thread or posts it, so the model array only
            // changes there.
            if (SwingUtilities.isEventDispatchThread())
            {
                swap.run();
            }
            else
            {
                SwingUtilities.invokeLater(swap);
            }

            // Runs on the calling thread, so the new flag array can be in place before the posted
            // swap has run.
            m_bNameChanged = new boolean[ivoAll.length];
            for (int i = 0; i < m_bNameChanged.length; i++)
            {
                m_bNameChanged[i] = false;
            }
            m_bLayoutChanged = false;
            // resize the table
            try
            {
                // Packs columns only while the sizing flag is false, which holds after initialize
                // or applyValues.
                resizeTableColumnWidths();
            }
            // if the resize fails, it's not a big deal - log it as a non critical error
            catch (Exception e)
            {
                Trace.logError(e.toString(), ""); //$NON-NLS-1$
            }

        }

    } // END class RipTableModel

    /**
     * One row of the rip table, holding the raw value objects from the fetch; getters cast the
     * held values to NameValue or Integer, so the fetch must supply those types.
     */
    class Rip
    {
        String m_szId;
        InterfaceValueObject m_ivoType;
        InterfaceValueObject m_ivoRipName;
        InterfaceValueObject m_ivoKeyboardLayout;
        InterfaceValueObject m_ivoPortNumber;
        InterfaceValueObject m_nvRipStatus;
        InterfaceValueObject m_nvRipUpgradeStatus;

        Rip(String szId, InterfaceValueObject ivoType, InterfaceValueObject ivoRipName,
            InterfaceValueObject ivoKeyboardLayout, InterfaceValueObject ivoPortNumber,
            InterfaceValueObject ivoRipStatus, InterfaceValueObject ivoRipUpgradeStatus)
            throws ExceptionConstructorFailed
        {
            // The layout object is null for MIB 2.0 or later, so getKeyboardLayout and
            // setKeyboardLayout then throw.
            m_szId = szId;
            m_ivoType = ivoType;
            m_ivoRipName = ivoRipName;
            m_ivoKeyboardLayout = ivoKeyboardLayout;
            m_ivoPortNumber = ivoPortNumber;
            m_nvRipStatus = ivoRipStatus;
            m_nvRipUpgradeStatus = ivoRipUpgradeStatus;
        }

        public String getRipId()
        {
            return m_szId;
        }

        public void setRipId(String szId)
        {
            m_szId = szId;
        }

        public NameValue getType()
        {
            return (NameValue) m_ivoType.getValue();
        }

        public void setType(NameValue nvType)
        {
            m_ivoType.setValue(nvType);
        }

        public NameValue getKeyboardLayout()
        {
            return (NameValue) m_ivoKeyboardLayout.getValue();
        }

        public void setKeyboardLayout(NameValue nvKeyboardLayout)
        {
            m_ivoKeyboardLayout.setValue(nvKeyboardLayout);

        }

        public Integer getPortNumber()
        {
            // Zero based; getValueAt adds 1 before display.
            return (Integer) m_ivoPortNumber.getValue();
        }

        public void setPortNumber(Integer nPortNumber)
        {
            m_ivoPortNumber.setValue(nPortNumber);
        }

        public NameValue getRipUpgradeStatus()
        {
            return (NameValue) m_nvRipUpgradeStatus.getValue();
        }

        public InterfaceValueObject getRipName()
        {
            return m_ivoRipName;
        }

        public void setRipName(InterfaceValueObject ivoRipName)
        {
            m_ivoRipName = ivoRipName;
        }

        public void setRipUpgradeStatus(NameValue nvRipUpgradeStatus)
        {
            m_nvRipUpgradeStatus.setValue(nvRipUpgradeStatus);
        }

        public NameValue getRipStatus()
        {
            return (NameValue) m_nvRipStatus.getValue();
        }

        public void setRipStatus(NameValue nvRipStatus)
        {
            m_nvRipStatus.setValue(nvRipStatus);
        }

        // upgrade status 2 means an upgrade is in progress
        public boolean isUpgradeInProgress()
        {
            // Read by getValueAt for the status icon and by the model swap when deciding whether
            // Clear Offline is enabled.
            NameValue nv = getRipUpgradeStatus();
            Integer nValue = (Integer) nv.getValue();
            return nValue.intValue() == 2;
        }

        // rip status 3 means the rip is online
        public boolean isOnline()
        {
            // The status value is unwrapped from its NameValue and cast to Integer before the
            // comparison with 3.
            NameValue nv = getRipStatus();
            Integer nValue = (Integer) nv.getValue();
            return nValue.intValue() == 3;
        }
    }

}
