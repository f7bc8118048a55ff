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

public class JPanelVersionsSettings extends JPanelAmpPanel
{
    public static final String      CNAME               = "JPanelVersionsSettings";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTableValtarex jTable1 = new JTableValtarex();

    protected VersionsTableModel            m_tmVersionsTableModel;
    /**
     * Starts as an empty array so the table model reports zero rows before initialize loads data.
     */
    protected Object[][]                    m_aoVersionData = new Object [0][0];

    // Specifies the column that will be the initial column to sort by. The
    // value of this variable must be in range for the version table.
    protected static int INITIAL_SORT_COLUMN_NUM = 0;

    // Specifies the default "Level" on the ValtarexStdTableFeatures methods.
    protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

    /** Constructor without a controller.
      */
    public JPanelVersionsSettings() throws ExceptionConstructorFailed
    {
        // This constructor has no controller, so initialize would fail when it calls
        // m_acController; it builds the table only.
        super(null,
              res.getString("JPanelVersionsSettings_Versions"),
              res.getString("JPanelVersionsSettings_Versions") + " - " + res.getString("JPanelVersionsSettings_General"),
              res.getString("JPanelVersionsSettings_View_firmware"),
              "IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");

        try
        {
            jbInit();

            m_tmVersionsTableModel = new VersionsTableModel ();
            jTable1.setModel(m_tmVersionsTableModel);

            // Nothing can be selected in the version table
            jTable1.setColumnSelectionAllowed(false);
            jTable1.setRowSelectionAllowed(false);

           // Enable standard Avctouch table functionality
            jTable1.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
            jTable1.enableAvctStdTableFeatures();

            // Use scheme-base renderer to draw version data. Setting the
            // renderer for Class objects takes care of situation where table is
            // resorted so that header is not the first row.  Calling setDefaultRenderer
            // won't change the renderer assigned to the existing table cell(s).
            TableCellRendererNoFocus theRenderer = new TableCellRendererNoFocus();
            // Registering for Class.class covers cells that getColumnClass reports as Object, the
            // AbstractTableModel default; the per-column loop also sets the renderer on the
            // columns already created.
            jTable1.setDefaultRenderer(Class.class, theRenderer);
            for (int iColumn = 0; iColumn < jTable1.getColumnModel().getColumnCount(); iColumn++)
            {
                jTable1.getColumnModel().getColumn(iColumn).setCellRenderer(theRenderer);
            }

        }
        catch( Exception ex)
        {
            String errMsg = res.getString("JPanelVersionsSettings_Failed_to_construct_JPVS");
            logError(errMsg, ex);
            throw new ExceptionConstructorFailed (errMsg);
        }
    }

    /** Constructor called by NMM Avr Settings Dialog Box.
      * @param aController   Controller object to communicate with AMP unit.
      */
    public JPanelVersionsSettings(AmpController aController) throws ExceptionConstructorFailed
    {
        super(aController, res.getString("JPanelVersionsSettings_Versions"),
              res.getString("JPanelVersionsSettings_Versions") + " - " + res.getString("JPanelVersionsSettings_General"),
              res.getString("JPanelVersionsSettings_View_firmware"), "IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");

        try
        {
            jbInit();

            m_tmVersionsTableModel = new VersionsTableModel ();
            jTable1.setModel(m_tmVersionsTableModel);

            // Only the controller constructor hides the grid.
            jTable1.setShowGrid(false);
            // Nothing can be selected in the version table
            jTable1.setColumnSelectionAllowed(false);
            jTable1.setRowSelectionAllowed(false);

            // Enable standard Avctouch table functionality
            jTable1.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
            jTable1.enableAvctStdTableFeatures();

            // Use scheme-base renderer to draw version data. Setting the
            // renderer for Class objects takes care of situation where table is
            // resorted so that header is not the first row.  Calling setDefaultRenderer
            // won't change the renderer assigned to the existing table cell(s).
            TableCellRendererNoFocus theRenderer = new TableCellRendererNoFocus();
            jTable1.setDefaultRenderer(Class.class, theRenderer);
            for (int iColumn = 0; iColumn < jTable1.getColumnModel().getColumnCount(); iColumn++)
            {
                jTable1.getColumnModel().getColumn(iColumn).setCellRenderer(theRenderer);
            }
        }
        catch( Exception ex)
        {
            String errMsg = res.getString("JPanelVersionsSettings_Failed_to_construct_JPVS");
            logError(errMsg, ex);
            throw new ExceptionConstructorFailed (errMsg);
        }
    }

    // Component initialization.
    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jScrollPane1.getViewport().setBackground(UIManager.getColor("Table.background"));
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane1.setPreferredSize(new Dimension( 300, 300));
    }

    /** Called by dialog box when panel is first initialized.
      * @return True if successful.
      */
    public boolean initialize ()
    {
        // This panel is applicable to all users, so it is not hidden.
        try
        {
            Object avWorksPath[] =
                  { "valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableDescription"
                    ,"valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableVersion"
                  };

            // Get the data, update the table, and sort it.
            m_aoVersionData = AvrSnmpHelper.getTableValues (m_acController.getAsmpConnection(), avWorksPath);

            // The table reads m_aoVersionData directly, so it must be notified after the array is
            // replaced and before sorting.
            m_tmVersionsTableModel.fireTableDataChanged();
            jTable1.sortTableData(INITIAL_SORT_COLUMN_NUM);

            return true;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch( Exception ex)
        {
            logError("Unable to initialize version settings panel.", ex);
            return false;
        }
    }

    /**
     * Prefix for the trace statements of this panel.
     */
    public String getTraceContext()
    {
        return "AVR AMP Versions Settings";
    }

    /**
    * TableModel implementation for the firmware versions table.
    */
    class VersionsTableModel extends AbstractTableModel
    {
        String m_szColumnName[] =
        {
            res.getString("JPanelVersionsSettings_Description")
            ,res.getString("JPanelVersionsSettings_Version")
        };

        public Object getValueAt(int nRow, int nColumn)
        {
            // This only rejects a too-large column on a valid row. Other bad indexes fall through
            // to the array access, which throws ArrayIndexOutOfBoundsException, and an empty array
            // makes the [0] lookup throw.
            if (nRow < m_aoVersionData.length && nColumn >= m_aoVersionData [0].length)
                throw new IndexOutOfBoundsException();
            return m_aoVersionData [nRow][nColumn];
        }
        public void setValueAt(Object oData, int nRow, int nColumn) throws IndexOutOfBoundsException, IllegalArgumentException
        {
            // Bounds are checked before the write; row 0 supplies the column count, so every row
            // is taken to have the same width.
            if (nRow >= 0 && nColumn >= 0)
                if (nRow < m_aoVersionData.length)
                    if (nColumn < m_aoVersionData [0].length)
                        m_aoVersionData [nRow][nColumn] = oData;
                    else
                        throw new IndexOutOfBoundsException();
                else
                     throw new IndexOutOfBoundsException();
            else
                throw new IllegalArgumentException("Negative array index used.");
        }
        public int getRowCount()
        {
            return m_aoVersionData.length;
        }
        public int getColumnCount()
        {
            // The column count comes from the header names, not the data, so the data must have at
            // least two columns.
            return m_szColumnName.length;
        }
        public String getColumnName(int nColumn)
        {
            return m_szColumnName[nColumn];
        }
    }
}
