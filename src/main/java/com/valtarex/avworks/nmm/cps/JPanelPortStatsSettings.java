/*
 * Shows live per-port statistics and serial signal states of a CPS appliance in a sortable,
 * read-only table. The port list and the CLI port number are read from the appliance over its ASMP
 * connection. initialize loads the port table, fills the model, marks the panel READY and starts a
 * ThreadPollData that keeps overwriting the rows with fresh stats. Tab events drive that thread:
 * leaving the tab suspends polling, returning resumes it, and destroying the panel stops it. On
 * CCMx50-family products the CLI port gets a branded name and a blank port number.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.explorer.BrandingInfo;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JPanelPortStatsSettings extends JPanelAmpPanel {
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    private boolean loaded = false;
    GridBagLayout panelLayout = new GridBagLayout();
    JScrollPane scrollPane = new JScrollPane();
    JTableValtarex portStatsTable = new JTableValtarex(1);
    GridBagLayout gridLayout = new GridBagLayout();
    private TableModelColumnSorted sortedModel;
    private PortTableModel tableModel;
    /**
     * Field initializers run after the super constructor, so m_acController and its connection are
     * already set here.
     */
    private ApplianceCps applianceCps = new ApplianceCps(super.m_acController.getAsmpConnection());
    private ThreadPollData pollThread;
    /**
     * Filled by initialize and passed to both load and loadStats; its length decides how many rows
     * loadStats overwrites.
     */
    Port[] ports;


    private int productId = m_acController.getApplianceInfo().getProductID();
    /**
     * Queried once while the panel is constructed; stays -1 if the SNMP read fails.
     */
    private int cliPortNumber = getCLIPortNumber();


    public JPanelPortStatsSettings(AmpController controller) throws ExceptionConstructorFailed {
        // The super arguments are the tab title, the header text ("Ports - Statistics"), a
        // description and a help topic id.
        super(controller,
                resourceManager.getString("JPanelPortStatsSettings_Statistics"),
                resourceManager.getString("JPanelPortStatsSettings_Ports") +
                " - " +
                resourceManager.getString("JPanelPortStatsSettings_Statistics"),
                resourceManager.getString("JPanelPortStatsSettings_View_statistics"),
                "IDH_SETTINGS_TAB_PORT_STATS");
        try {
            jbInit();
            createModel();

            // On CCMx50-family products column 0 gets its own renderer, so the CLI port's number
            // cell is drawn empty.
            if (Products.isCCMx50Family(productId)) {
                portStatsTable.getColumnModel().getColumn(0).setCellRenderer(
                        new DefaultTableCellRenderer() {
                            // super is not called, so only the label text is changed for each
                            // cell.
                            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                                if (value instanceof Integer) {
                                    // the CLI port is shown without a number
                                    if (((Integer) value).intValue() == getCLIPortNumber()) {
                                        setText("");
                                    } else {
                                        setText(value.toString());
                                    }
                                }
                                return this;
                            }
                        }
                );
            }
            scrollPane.setPreferredSize(new Dimension(300, 300));

        } catch (Exception e) {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            // Any setup failure is rethrown as ExceptionConstructorFailed carrying only the
            // original message.
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    private void jbInit() throws Exception {
        setLayout(panelLayout);
        portStatsTable.setBackground(UIManager.getColor("Table.background"));
        // Auto-resize is off, so columns keep their packed widths and the sixteen columns scroll
        // horizontally instead of being squeezed.
        portStatsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        portStatsTable.setRowSelectionAllowed(false);
        portStatsTable.setShowGrid(false);
        scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
        scrollPane.setViewportView(portStatsTable);
        // The scroll pane takes the whole panel (weights 1.0, fill BOTH) with a 5-pixel margin
        // left and right.
        add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    }


    /**
     * Called when the user leaves the panel's tab.
     */
    public boolean onKillActive() {
        Trace.logInfo("AVR AMP panel", "onKillActive() was called.");
        // State READY is set only by initialize() just before the poll thread is created, so this
        // check keeps pollThread from being used before it exists.
        if (m_nState == READY) {
            // user is just switching tabs: suspend the data polling thread
            Trace.logInfo("AVR AMP panel", "Suspending polling thread");
            // Only a flag is set; the thread keeps running, but performTask does nothing while the
            // flag is set.
            pollThread.suspendThread();
            return false;
        }
        return false;
    }

    /**
     * Called when the user clicks on the panel's tab.
     */
    public boolean onSetActive() {
        super.onSetActive();
        if (m_nState == READY) {
            Trace.logInfo("AVR AMP panel", "Resuming polling thread");
            // user clicked this panels tab: restart the polling thread
            pollThread.resumeThread();
            // interrupt follows the resume, so a thread blocked in sleep or wait gets an
            // InterruptedException.
            pollThread.interrupt();
        }
        return true;
    }

    public void onDestroy() {
        logInfo("onDestroy() was called.");
        if (m_nState == READY) {
            // stop the data polling thread
            Trace.logInfo("AVR AMP panel", "Stopping polling thread");
            pollThread.stopThread();
        }
        // After destroy the state is no longer READY, so later tab events leave the stopped thread
        // alone.
        m_nState = DESTROYED;
    }

    public boolean initialize() {
        boolean result = true;
        try {

            // The port table must be loaded first, because tableModel.load passes ports to
            // loadPortStats.
            ports = applianceCps.loadPortTable();
            tableModel.load();
            portStatsTable.setInitialSortColumn(0);
            portStatsTable.doInitialColumnSorting();
            setPanelState(READY);
            tableModel.fireTableDataChanged();

            Trace.logInfo("AVR AMP panel", "initialize: Creating and starting data polling thread.");
            pollThread = new ThreadPollData();
            pollThread.start();
            // Column packing is queued on the Swing event thread, after the data-changed event, so
            // widths are measured against the loaded values.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            sortedModel.packAllColumns(8);
                        }
                    }
            );

        } catch (ExceptionAsmpRequestFailed e) {
            // On failure the panel stays out of READY and no poll thread is created. ASMP errors
            // also record their error code in m_nErrorStatus.
            result = false;
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
        } catch (Exception e) {
            result = false;
            logError("Unable to initialize port stats settings panel.", e);
        }
        return result;
    }

    /**
     * Reads a single SNMP value, the appliance's CLI port number, and returns it, or -1 on any
     * failure.
     */
    public int getCLIPortNumber() {
        int cliPort = -1;
        try {
            Object[] oids = {"equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0"};
            // One OID is requested, so element 0 holds its value.
            SnmpValueObject snmpCliPort = (SnmpValueObject) CpsSnmpHelper.getValues(super.m_acController.getAsmpConnection(), oids)[0];
            cliPort = snmpCliPort.getInteger();

        } catch (ExceptionAsmpRequestFailed e) {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
        } catch (ExceptionRequestFailed e) {
            logError(e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cliPort;
    }

    /**
     * The panel only displays data, so there is nothing to write back and it always reports
     * success.
     */
    public boolean applyValues() {
        return true;
    }


    /**
     * Returns trace context.
     */
    public String getTraceContext() {
        return "CPS AMP Port Stats";
    }

    /**
     * Creates table model.
     */
    private void createModel() {
        // The sorted model wraps the plain model and is bound to the table, so sorting reorders
        // the view without touching rows.
        tableModel = new PortTableModel();
        sortedModel = new TableModelColumnSorted(tableModel, portStatsTable);
        for (int col = 0; col < tableModel.getColumnCount(); col++) {
            TableColumn column = portStatsTable.getColumnModel().getColumn(col);
            // Each column is sized to fit before any data is loaded.
            column.sizeWidthToFit();
        }

        // Sets the initial sort on the port-number column.
        this.sortedModel.sortByColumn(0, false);
        this.sortedModel.fireTableDataChanged();
    }

    /**
     * Table model class.
     */
    class PortTableModel extends AbstractTableModel {
        /**
         * Holds one CpsPortStats per port. The poll thread writes it while Swing reads it, so
         * loadStats and getCpsPortStats lock on it.
         */
        protected Vector rows = new Vector();

        /**
         * Sixteen names; their count is getColumnCount, and the cases 0 to 15 in getValueAt follow
         * this order.
         */
        String[] columnNames = {
                resourceManager.getString("JPanelPortStatsSettings_Port_Col"),
                resourceManager.getString("JPanelPortStatsSettings_Port_Name_Col"),
                resourceManager.getString("JPanelPortStatsSettings_Tx_Col"),
                resourceManager.getString("JPanelPortStatsSettings_Rx_Col"),
                resourceManager.getString("JPanelPortStatsSettings_Error_Col"),
                resourceManager.getString("JPanelPortStatsSettings_Power_Col"),
                resourceManager.getString("JPanelPortStatsSettings_TD_Col"),
                resourceManager.getString("JPanelPortStatsSettings_RD_Col"),
                resourceManager.getString("JPanelPortStatsSettings_RTS_Col"),
                resourceManager.getString("JPanelPortStatsSettings_CTS_Col"),
                resourceManager.getString("JPanelPortStatsSettings_DTR_Col"),
                resourceManager.getString("JPanelPortStatsSettings_DSR_Col"),
                resourceManager.getString("JPanelPortStatsSettings_DCD_Col"),
                resourceManager.getString("JPanelPortStatsSettings_RI_Col"),
                resourceManager.getString("JPanelPortStatsSettings_SIG3_Col"),
                resourceManager.getString("JPanelPortStatsSettings_SIG4_Col")
        };

        // Labels indexed by signal value.
        String[] signalLabels = {
                resourceManager.getString("JPanelPortStatsSettings_Sig_Off"),
                resourceManager.getString("JPanelPortStatsSettings_Sig_On"),
                resourceManager.getString("JPanelPortStatsSettings_Sig_Toggled_Off"),
                resourceManager.getString("JPanelPortStatsSettings_Sig_Toggled_On"),
        };


        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return rows.size();
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Class getColumnClass(int column) {
            return String.class;
        }

        /**
         * Builds each cell from the row's CpsPortStats: columns 0 to 4 hold id, name and counters,
         * and columns 5 to 15 hold signal labels.
         */
        public Object getValueAt(int row, int column) {
            CpsPortStats ps = getCpsPortStats(row);
            switch (column) {
                case 0:
                    return new Integer(ps.getPortId());
                case 1:
                    return ps.getName();
                case 2:
                    return new Integer(ps.bytesReceived);
                case 3:
                    return new Integer(ps.bytesSent);
                case 4:
                    return new Integer(ps.errorCount);
                case 5:
                    // Column 5 reads signal index 10.
                    return getSignalLabel(ps.getSignalValue(10));
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Columns 6 to 15 map to signal indexes 0 to 9; for example, column 8 reads
                    // signal 2.
                    return getSignalLabel(ps.getSignalValue(column - 6));
                default:
                    return null;
            }
        }

        /**
         * Values 0 to 3 index signalLabels, so 3 gives the toggled-on label. Any other value, such
         * as -1 or 4, gives "*****".
         */
        private String getSignalLabel(int signalValue) {
            switch (signalValue) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return signalLabels[signalValue];
            }
            return "*****";
        }

        /**
         * Remove existing row data and get new stats.
         */
        public void load() throws Exception {
            // Called from initialize before the poll thread exists, so rows is cleared and
            // refilled without taking its lock.
            rows.removeAllElements();
            CpsPortStats[] stats = applianceCps.loadPortStats(ports);
            if (Products.isCCMx50Family(m_acController.getApplianceInfo().getProductID())) {
                //replace the CLI port name with the branded one
                for (int i = stats.length - 1; i >= 0; i--) {
                    if (stats[i].getPortId() == cliPortNumber) {
                        stats[i].setName(BrandingInfo.getCLIPortName());
                        break;
                    }
                }
            }
            // Row order follows the order of the returned stats array.
            rows.addAll(Arrays.asList(stats));
        }

        /**
         * Reloads the stats into the existing rows.
         */
        public void loadStats() throws Exception {
            synchronized (rows) {
                CpsPortStats[] stats = applianceCps.loadPortStats(ports);
                if (Products.isCCMx50Family(productId)) {
                    //replace the CLI port name with the branded one
                    for (int i = stats.length - 1; i >= 0; i--) {
                        if (stats[i].getPortId() == cliPortNumber) {
                            stats[i].setName(BrandingInfo.getCLIPortName());
                            break;
                        }
                    }
                }
                // Rows are replaced in place rather than cleared, so the row count never drops
                // while the table is reading.
                for (int i = 0; i < ports.length; i++) {
                    rows.set(i, stats[i]);
                }
            }
            // The change event is fired after the lock is released.
            fireTableDataChanged();
        }


        public CpsPortStats getCpsPortStats(int rowIndex) {
            CpsPortStats stats = null;

            synchronized (rows) {
                // Reading under the rows lock gives a row that a concurrent loadStats has fully
                // replaced, not one half-written.
                stats = (CpsPortStats) rows.get(rowIndex);
            }
            return stats;
        }
    }

    /**
     * Background thread to load port stats.
     */
    class ThreadPollData extends ThreadContinuous {
        private boolean suspended = false;
        /**
         * Starts false and is set true after each successful refresh. A failure is shown only when
         * this is true, and showing it clears the flag. For example: success, failure (shown),
         * failure (silent), success, failure (shown). A failure before any success is logged
         * nowhere.
         */
        private boolean errorReported;

        ThreadPollData() {
            // The thread is named for traces and given 5000L for ThreadContinuous.
            super("CpsPortStatsPoller", 5000L);
        }

        protected void performTask() {
            if (!suspended) {
                try {
                    tableModel.loadStats();
                    this.errorReported = true;
                } catch (Exception e) {
                    if (this.errorReported) {
                        this.errorReported = false;
                        Trace.logError(JPanelPortStatsSettings.this.getTraceContext(), e.getMessage(), e);
                        String messageText = MessageFormat.format(resourceManager.getString("JPanelPortStatsSettings_Unable_to_update_port_stats"), new Object[]{e.getMessage()});
                        // The user sees the localized message with the exception text filled in,
                        // wrapped as an ExceptionRequestFailed.
                        m_acController.showException(null, null, null, new ExceptionRequestFailed(messageText, e));
                    }
                }
            }
        }


        public void suspendThread() {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
            suspended = true;
        }

        public void resumeThread() {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
            suspended = false;
        }
    }
}
