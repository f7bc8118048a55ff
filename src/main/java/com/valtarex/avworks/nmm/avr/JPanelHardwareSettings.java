/*
 * Shows a read-only, two-column table of hardware descriptions and versions from an appliance. The
 * constructors build the scroll pane with jbInit, then attach the inner VersionsTableModel, turn
 * off selection, and install one shared no-focus renderer. The model does not copy data: it reads
 * the enclosing m_aoVersionData array on every call. initialize replaces that array with rows
 * fetched by AvrSnmpHelper.getTableValues, fires a data-changed event so the table re-reads the
 * model, and then sorts on column 0. Until initialize succeeds the array is 0 by 0, so the table
 * shows no rows.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

public class JPanelHardwareSettings extends JPanelAmpPanel {
    // Class name for trace facility
    public static final String CNAME = "JPanelHardwareSettings"; //$NON-NLS-1$
    /**
     * One resource manager is shared by all instances and supplies the titles, column headers and
     * most messages.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Column that initialize sorts on after each load; 0 is the description column.
     */
    protected static int INITIAL_SORT_COLUMN_NUM = 0;
    protected VersionsTableModel m_tmVersionsTableModel;
    /**
     * Starts empty so the row count is zero before the first load; initialize replaces the whole
     * array rather than filling this one.
     */
    protected Object m_aoVersionData[][] = new Object[0][0];
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTableValtarex jTable1 = new JTableValtarex();
    /**
     * Level passed to setAvctStdTableFeatures before those features are enabled.
     */
    protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

    /**
     * Passes a null controller to the parent; this setup differs from the other constructor in
     * also calling setCellSelectionEnabled(false) and in leaving the grid lines shown.
     */
    public JPanelHardwareSettings() throws ExceptionConstructorFailed {
        super(null, res.getString("JPanelHardwareSettings_Hardware"),
                res.getString("JPanelHardwareSettings_Versions") + " - " + res.getString("JPanelHardwareSettings_Hardware"),
                res.getString("JPanelHardwareSettings_View_hardware"), "IDH_SETTINGS_TAB_HARDWARE_VERSIONS");

        try {
            jbInit();
            // The model is created after jbInit has placed the table, and being an inner class it
            // reads this instance's m_aoVersionData.
            m_tmVersionsTableModel = new VersionsTableModel();
            jTable1.setModel(m_tmVersionsTableModel);
            jTable1.setColumnSelectionAllowed(false);
            jTable1.setRowSelectionAllowed(false);
            jTable1.setCellSelectionEnabled(false);
            jTable1.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
            jTable1.enableAvctStdTableFeatures();

            // A single renderer instance is used as the default for Class-typed cells and for each
            // column.
            TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();

            // Initialize the table renderer to make the cell position
            // to be non-selectable
            jTable1.setDefaultRenderer(Class.class, renderer);

            // Columns exist only after setModel, so this loop runs over the model's two columns.
            for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
                jTable1.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
        } catch (Exception exc) {
            final String szMsg = res.getString("JPanelHardwareSettings_Failed_to_construct_JPHS");
            logError(szMsg, exc);
            throw new ExceptionConstructorFailed(szMsg);
        }
    }

    /**
     * Standard constructor; its failure path logs under a different message key than the
     * no-argument constructor.
     */
    public JPanelHardwareSettings(AmpController _controller) throws ExceptionConstructorFailed {
        // Use the parent constructor first. It will set the displayable name
        // and the help hook for this page.
        super(_controller, res.getString("JPanelHardwareSettings_Hardware"),
                res.getString("JPanelHardwareSettings_Versions") + " - " + res.getString("JPanelHardwareSettings_Hardware"),
                res.getString("JPanelHardwareSettings_View_hardware"), "IDH_SETTINGS_TAB_HARDWARE_VERSIONS");
        try {
            jbInit();

            m_tmVersionsTableModel = new VersionsTableModel();
            jTable1.setModel(m_tmVersionsTableModel);
            jTable1.setColumnSelectionAllowed(false);
            jTable1.setRowSelectionAllowed(false);
            // Grid lines are hidden only in this constructor.
            jTable1.setShowGrid(false);
            jTable1.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
            jTable1.enableAvctStdTableFeatures();
            TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();

            // Initialize the table renderer to make the cell position
            // to be non-selectable
            jTable1.setDefaultRenderer(Class.class, renderer);

            for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
                jTable1.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
        } catch (Exception exc) {
            final String szMsg = res.getString("JPanelHardwareSettings_Failed_to_construct");
            logError(szMsg, exc);
            throw new ExceptionConstructorFailed(szMsg);
        }
    }

    /** Create the components of the GUI Dialog. */
    void jbInit() throws Exception {
        // BorderLayout with the scroll pane in CENTER lets the table fill the whole panel.
        this.setLayout(borderLayout1);

        // Get the background color of the table and
        // set it to the scrollpane so the empty table
        // region matches the color of the table
        jScrollPane1.getViewport().setBackground(UIManager.getColor("Table.background"));

        // Before this, the viewport background is set to the table background so the area below
        // the last row matches the table.
        this.add(jScrollPane1, BorderLayout.CENTER);
        // Putting the table in the viewport makes it scroll, and JTable also installs its header
        // in the scroll pane's column header.
        jScrollPane1.getViewport().add(jTable1, null);

        // Set the size of the scroll pane to fit the table
        jScrollPane1.setPreferredSize(new Dimension(300, 300));
    }

    /**
     * Returns true after loading and sorting; a failed ASMP request stores its error code in
     * m_nErrorStatus, and any other exception is only logged; both return false.
     */
    public boolean initialize() {
        try {
            // Create a string array to store what SNMP fields we need
            Object[] sFields = {"valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableDescription", //$NON-NLS-1$
                    "valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableVersion" //$NON-NLS-1$
            };

            // The model labels column 0 Description and column 1 Version, the same order as the
            // fields requested here.
            m_aoVersionData = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(), sFields);

            // Update the view
            m_tmVersionsTableModel.fireTableDataChanged();

            // Sorting comes after fireTableDataChanged so it works on rows the table has already
            // re-read.
            jTable1.sortTableData(INITIAL_SORT_COLUMN_NUM);
            return true;

        } catch (ExceptionAsmpRequestFailed exc) {
            m_nErrorStatus = exc.getErrorCode();
            logError(exc.getMessage(), exc);
            return false;
        } catch (Exception exc) {
            final String szMsg = "Unable to initialize the Hardware Settings panel.";
            logError(szMsg, exc);

            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#getTraceContext()
     */
    public String getTraceContext() {
        return "AVR AMP Hardware Settings"; //NON-NLS //$NON-NLS-1$
    }

    /**
     * AbstractTableModel's isCellEditable returns false, so the table never offers in-place
     * editing and setValueAt is reached only by a direct call.
     */
    class VersionsTableModel extends AbstractTableModel {
        String[] m_szColumnName = {
                res.getString("JPanelHardwareSettings_Description"), res.getString("JPanelHardwareSettings_Version")
        }; //$NON-NLS-2$

        /**
         * Reads the outer array on each call, so the cells always reflect the array most recently
         * stored by initialize.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Just make sure the row AND column specified is valid
            if (rowIndex < m_aoVersionData.length && columnIndex >= m_aoVersionData[0].length) {
                throw new IndexOutOfBoundsException();
            }
            return m_aoVersionData[rowIndex][columnIndex];
        }

        public int getRowCount() {
            // 0 before the first successful initialize.
            return m_aoVersionData.length;
        }

        public int getColumnCount() {
            // Fixed at two, to match the two header strings in m_szColumnName.
            return 2;
        }

        public String getColumnName(int columnIndex) {
            // An index of 2 or more throws ArrayIndexOutOfBoundsException from the array access.
            return m_szColumnName[columnIndex];
        }

        /**
         * Negative indexes raise IllegalArgumentException; a row at or beyond the array length, or
         * a column at or beyond the width of row 0, raises IndexOutOfBoundsException.
         */
        public void setValueAt(Object o, int rowIndex, int columnIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
            if (rowIndex < 0 || columnIndex < 0) {
                throw new IllegalArgumentException("Negative array index used.");
            }
            if (rowIndex >= m_aoVersionData.length || columnIndex >= m_aoVersionData[0].length) {
                throw new IndexOutOfBoundsException();
            } else {
                // Writes in place into the shared array and fires no table event, so the view
                // updates only on its next repaint.
                m_aoVersionData[rowIndex][columnIndex] = o;
            }
        }
    }
}
