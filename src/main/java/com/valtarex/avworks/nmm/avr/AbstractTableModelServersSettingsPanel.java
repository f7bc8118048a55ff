package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing connection paths in two read-only columns: the path itself and its server.
 */
public class AbstractTableModelServersSettingsPanel extends AbstractTableModel
{
    public static final String CNAME = "AbstractTableModelServersSettingsPanel";
    
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    
    String szServerPluralName = AVWorksBranding.getServerName(false);
    
    private String[] m_aszColumnHeaders = new String[] 
    {
        res.getString("AbstractTableModelServersSettingsPanel_Connections"),
        szServerPluralName
    };
    
    /**
     * Starts empty so the row count is zero before data is set.
     */
    ServersSettingsConnectionPathInfo[] m_asscpiConnections = new ServersSettingsConnectionPathInfo[0];
    
    /**
     * This will return the number of rows in this table model.
     *
     * @return Number of rows in this table model.
     */
    public int getRowCount()
    {
        return m_asscpiConnections.length;
    }
    
    /**
     * This will return the number of columns in this table model.
     *
     * @return Number of columns in this table model.
     */
    public int getColumnCount()
    {
        return m_aszColumnHeaders.length;
    }
    
    /**
    * This will return the name of the given column.
    *
    * @param	col Zero based index of the column.
    * @return	Name of the given column.
    */
    public String getColumnName(int col)
    {
        
        // Out of range columns give an empty header rather than an exception.
        if (col >= 0 && col < m_aszColumnHeaders.length)
        {
            return m_aszColumnHeaders[col];
        }
        
        Trace.logInfo(CNAME + ":getColumnName", "Invalid column requested");
        return "";
    }
    
    /**
     * This will return the object that is at the given row and column.
     *
     * @param  row Zero based index of the row being requested.
     * @param  col Zero based index of the column being requested.
     * @return The object that is at the given row and column.
     */
    public Object getValueAt(int row, int col)
    {
        switch (col)
        {
            case 0:                
                // Column 0 returns the whole info object, so a renderer shows its toString. An
                // invalid row throws here, since only the default branch catches errors.
                return m_asscpiConnections[row];
            case 1:
                return m_asscpiConnections[row].getServer();
            default:
                String empty = "";
                try {
                    empty = m_asscpiConnections[row].toString();
                } catch(IndexOutOfBoundsException indexe)
                {
                    Trace.logError(CNAME,indexe.toString());
                    // Only index errors are caught here, and the fallback text is a hard-coded
                    // literal.
                    empty = "Processing Error";
                }
                return empty;
        }
    }
    
    /**
     * Every branch gives false, so the table never starts an editor and setValueAt runs only when
     * called directly.
     */
    public boolean isCellEditable(int row, int col)
    {
        boolean isEditable;
        switch (col)
        {
            case 0:
                isEditable = false;
                break;
            case 1:
                isEditable = false;
                break;
            default: isEditable = false;
        }
        return isEditable;
    }
    
     /**
     * Implemented because the parent says ("...The default behavior of this method
     * is to do nothing. Developers should override this method..."
     */
    public void setValueAt(Object aValue, int rd, int cd)
    {
        switch (cd)
        {

            case 0:
                try
                {
                    // A value of any other type is logged and ignored.
                    if (aValue instanceof ServersSettingsConnectionPathInfo)
                    {
                        setTableData( (ServersSettingsConnectionPathInfo)aValue, rd);
                    }
                    else 
                        Trace.logError("Table column data not set .. unknow data type.", 
                                "setValueAt() for first column failed");
                }
                catch (RuntimeException rte)
                {
                    Trace.logError("", rte.toString());
                    //stifle runtime exceptions
                }
                break;

            case 1:
                // No bounds or type check here, so a bad row or a non-String value throws to the
                // caller.
                m_asscpiConnections[rd].setServer( (String)aValue );
                break;

        }
    }
    
    public void setTableData(ServersSettingsConnectionPathInfo[] asscpiConnections)
    {
        // The array is kept by reference, so setValueAt writes into the caller's array.
        m_asscpiConnections = asscpiConnections;
        fireTableDataChanged();
    }
    
    private void setTableData(ServersSettingsConnectionPathInfo objToCast, int rowIndex)
            throws IndexOutOfBoundsException, NullPointerException
    {
        // Replaces one row in place without firing a change event, so the table repaints this row
        // only when something else triggers it.
        m_asscpiConnections[rowIndex] = objToCast;
    }
}
