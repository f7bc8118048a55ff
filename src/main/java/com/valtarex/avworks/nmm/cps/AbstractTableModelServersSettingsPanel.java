/*
 * Swing table model for the servers settings table, keeping one ServersSettingsConnectionPathInfo
 * per row in a Vector that setTableData replaces whole. Column 1 shows the row's display name.
 * Every other column index returns a CompConn wrapping the connection path, so that column sorts
 * by number. Cells report as not editable, yet setValueAt still writes into the row object.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the servers settings table.
 */
public class AbstractTableModelServersSettingsPanel extends AbstractTableModel {
	
	/**
	 * Resource Manager instance for localization
	 */
	static ResourceManager resources = ResourceManager
			.getManager("com.valtarex.avworks.nmm.cps.Res");
	
    /** Server Settings table column names */
    private String[] columnNames = { resources
                .getString("AbstractTableModelServersSettingsPanel_Connections"),
                AVWorksBranding.getServerName(false) };

    /**
     * Elements are cast to ServersSettingsConnectionPathInfo on every read and write, so any other
     * type throws ClassCastException.
     */
    Vector tableData = new Vector();

    public int getRowCount() {
        return tableData.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        // An out-of-range index is logged and yields an empty name instead of throwing.
        if (columnIndex < 0 || columnIndex >= columnNames.length) {
            Trace.logInfo("AbstractTableModelServersSettingsPanel",
                    "Invalid column requested");
            return "";
        }
        return columnNames[columnIndex];
    }

    /** 
     * Get the value at the specified row and column.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        
        ServersSettingsConnectionPathInfo info = 
            (ServersSettingsConnectionPathInfo)tableData.elementAt(rowIndex);
        switch (colIndex) {
        case 1: return info.getDisplayName(); //server name
        // CompConn compares the text after the first character as an integer, so "P9" sorts before
        // "P10".
        default: return new CompConn(info.getConnectionPath()); //connection
        }
    }

    public ServersSettingsConnectionPathInfo getConnectionPathAtIndex(int i) {
    	return (ServersSettingsConnectionPathInfo)tableData.get(i);
    }
    
    /** 
     * Set the value at the specified row and column.
     */
    public void setValueAt(Object value, int row, int col) {
    	
    	ServersSettingsConnectionPathInfo portInfo = (ServersSettingsConnectionPathInfo) tableData.elementAt(row);
        switch (col) {
        case 1: portInfo.setServer((String)value); 
        // When strictMode is non-zero, the same value also falls through to become the connection
        // path. When it is zero, only the server is set.
        if (CpsPortInfo.strictMode != 0) {
            break;
        }
        return;
        default:
            break;
        }
        portInfo.setConnectionPath((String)value);
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setTableData(Vector newData) {
        // The caller's Vector is stored by reference, and fireTableDataChanged makes listening
        // tables re-read every row.
        tableData = newData;
        fireTableDataChanged();
    }
}
