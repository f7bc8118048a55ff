/*
 * A read-only Swing table model with two columns that shows an array of
 * ServersSettingsConnectionPathInfo objects, one per row. The array is swapped in whole by the
 * public setTableData, which tells any listening JTable to reload. Single cells can be written
 * through setValueAt, which fires no change event. Header text comes from the resource manager and
 * the branded server name.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

/**
 * Contains the data for displaying a JTable of servers settings
 */
public class AbstractTableModelServersSettingsPanel extends AbstractTableModel
{
    //resource manager
    static ResourceManager resourceManager = ResourceManager.getManager(unscramble("")); /*NOI18N*/
    //Branding vars
    String serverName = AVWorksBranding.getServerName(false);

    //Headers for table columns
    private String[] columnNames = {resourceManager.getString(unscramble("")), serverName}; /*NOI18N*/

    /**
     * The backing rows start as an empty array, so the table shows no rows until setTableData
     * runs. The array is held by reference, so changes the caller makes to it later show up here
     * too.
     */
    ServersSettingsConnectionPathInfo[] connectionPaths = new ServersSettingsConnectionPathInfo[0];


    public int getRowCount()
    {
        return connectionPaths.length;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int i)
    {
        // An out-of-range column index is logged and gives an empty header rather than an
        // exception.
        if (i < 0 || i >= columnNames.length) {
            Trace.logInfo(unscramble(""),unscramble("")); /*NOI18N*/
            return "";
        }
        return columnNames[i];
    }

    public Object getValueAt(int row, int col)
    {
        // Column 0 returns the whole info object and column 1 only its server. The default branch
        // is reached only for other column numbers, which a JTable does not ask for because
        // getColumnCount returns 2.
        switch (col) {
            case 0:
                return connectionPaths[row];
            case 1:
                return connectionPaths[row].getServer();
            default:
                String outString = "";
                try {
                    outString = connectionPaths[row].toString();
                } catch (IndexOutOfBoundsException ex) {
                    Trace.logError(unscramble(""),ex.toString()); /*NOI18N*/
                    outString = unscramble(""); /*NOI18N*/
                }
                return outString;
        }
    }

    public boolean isCellEditable(int r, int c)
    {
        // No cell can be edited from the table, so setValueAt runs only when code calls it
        // directly.
        return false;
    }

    public void setValueAt(Object value, int r, int c)
    {
        // Column 0 replaces the whole row object, and a value of the wrong type is logged and
        // ignored. Column 1 has no catch, so a bad row index or a non-String value throws to the
        // caller.
        switch (c) {
            case 0:  // value should be a ServersSettingsConnectionPathInfo object
                try {
                    if (value instanceof ServersSettingsConnectionPathInfo){
                        setTableData((ServersSettingsConnectionPathInfo) value, r);
                    }
                    else{
                        Trace.logError(unscramble(""),unscramble("")); /*NOI18N*/
                    }
                } catch (RuntimeException ex) {
                    Trace.logError("",ex.toString());   /*NOI18N*/
                }
                break;
            case 1:  // value should be the server name
                connectionPaths[r].setServer((String) value);
                break;
            default:
                // do nothing
        }
    }

    public void setTableData(ServersSettingsConnectionPathInfo[] data)
    {
        connectionPaths = data;
        // Firing the data-changed event makes the JTable read the row count and cells again.
        // Without it the view would keep showing the old rows.
        fireTableDataChanged();
    }

    private void setTableData(ServersSettingsConnectionPathInfo data, int row)
            throws IndexOutOfBoundsException, NullPointerException
    {
        // This throws if the row is out of range, or if a null array was passed to setTableData.
        // The public setValueAt catches both cases.
        connectionPaths[row] = data;
    }

    /** Decodes a scrambled string literal. */
    private static String unscramble(String s)
    {
        // Each character is XORed with a key picked by its position modulo 5, for example
        // positions 0 and 5 both use key 49. Running the result through the method again gives
        // back the input, and an empty input gives an empty result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
