package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for switch assignments, one AvrAssignSwitchInfo per row, with four columns: port,
 * ID, cascade switch name and a detection icon.
 */
public class AbstractTableModelAssignSwitches extends AbstractTableModel
{
    public static final String CNAME = "AbstractTableModelAssignSwitches";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Starts as an empty array so the row count is zero, not a null dereference, before
     * setTableData is called.
     */
    AvrAssignSwitchInfo[] m_adasi = new AvrAssignSwitchInfo[0];
    
    String szCascadeName = AVWorksBranding.getCascadeSwitchName(true);

    /**
     * Column order here must match the column indexes used in getValueAt and setValueAt.
     */
    String[] m_szColumns =
    {
        res.getString("AbstractTableModelAssignSwitches_Port"),
        res.getString("AbstractTableModelAssignSwitches_ID"),
        szCascadeName,
        " "
    };
    public static final String SWITCH_ICON = "/com/valtarex/avworks/nmm/avr/switchdetected16.gif";
    /**
     * A single shared instance is reused for every column 3 cell, so each getValueAt call
     * overwrites what the previous call returned.
     */
    private TableCellIconName m_tcinIconName = new TableCellIconName();

    // If the table is opened for CSA, then the user shouldn't be able to edit
    private boolean m_bIsCascadeSwitchAmpPanel = false;
    
    /**
     * This will return the number of rows in this table model.
     *
     * @return Number of rows in this table model.
     */
    public int getRowCount()
    {
        return m_adasi.length;
    }

    /**
     * This will return the number of columns in this table model.
     *
     * @return Number of columns in this table model.
     */
    public int getColumnCount()
    {
        return m_szColumns.length;
    }

    /**
     * This will return the name of the given column.
     *
     * @param col Zero based index of the column.
     * @return Name of the given column.
     */
    public String getColumnName(int col)
    {
        return m_szColumns[col];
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
        Object oRv = null;

        // Any failure, including a row outside the array, is logged and the cell shows an empty
        // string instead of throwing to the table.
        try
        {
            AvrAssignSwitchInfo dasi = m_adasi[row];

            if (col == 0)
            {
                oRv = dasi.getInputPort();
            }
            else if (col == 1)
            {
                oRv = dasi.getRipID();
            }
            else if (col == 2)
            {
                // Shows only the switch name parsed from the stored assigned switch value, while
                // setValueAt stores the raw string unparsed.
                oRv = ConnectionPath.parseSwitchName(dasi.getAssignedSwitch());
            }
            else if (col == 3)
            {
                if (dasi.isSwitchDetected())
                {
                    // The name is cleared in both branches so the icon cell never shows text.
                    m_tcinIconName.setName("");
                    m_tcinIconName.setIcon(SWITCH_ICON);
                }
                else
                {
                    m_tcinIconName.setName("");
                    m_tcinIconName.setIcon("");
                }

                oRv = m_tcinIconName;
            }
            else
            {
                oRv = "";
            }
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "getValueAt(" + row + "," + col + ")", e);
            oRv = "";
        }

        return oRv;
    }
    
    public void setValueAt(Object aValue, int row, int col) throws IllegalArgumentException
    {
        // A null value is ignored silently, so a cell cannot be cleared through this method.
        if (aValue == null)
            return;
        
        // Unlike getValueAt, an out of range index here throws instead of being absorbed.
        if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
        {
            Trace.logError("AbstractTableModelAssignedSwitches: setValueAt()", "Invalid Selected Index");
            throw new IllegalArgumentException();
        }
        
        AvrAssignSwitchInfo dasi = m_adasi[row];
        
        switch (col)
        {
            case 0:
                dasi.setInputPort(aValue.toString());
                break;
            case 1:
                dasi.setRipID(aValue.toString());
                break;
            case 2:
                // The cast throws ClassCastException if the editor supplies anything other than a
                // String.
                m_adasi[row].setAssignedSwitch((String)aValue);
                break;
            case 3:
                if (aValue instanceof TableCellIconName)
                {
                    // Detection is set only when the icon path equals SWITCH_ICON exactly, so any
                    // other icon, including an empty one, clears it.
                    if (((TableCellIconName)aValue).getIcon().equals(SWITCH_ICON))
                    {
                        dasi.setSwitchDetected(true);
                    }
                    else
                    {
                        dasi.setSwitchDetected(false);
                    }
                }
                else
                {
                    throw new IllegalArgumentException("Imcompatible type to TableCellIconName:  " + aValue.getClass().getName());
                }
                break;
        }
    }
        
    public boolean isCellEditable(int row, int col)
    {
        // Only the cascade switch column is editable, and not even that one when the model is used
        // for the cascade switch panel.
        if (col == 2 && !m_bIsCascadeSwitchAmpPanel)
        {
            return true;
        } 
        else
        {
            return false;
        }
    }
    /**
     * This will return a list with all of the assigned switches.
     *
     * @return The list with all of the assigned switches.
     */
    public AvrAssignSwitchInfo[] getTableData()
    {
        // Returns the live array, so changes made through it reach the table without a change
        // event.
        return m_adasi;
    }

    /**
     * This will set the given list so all of the assigned switches.
     *
     * @param The list with all of the assigned switches.
     */
    public void setTableData(AvrAssignSwitchInfo[] adasi)
    {
        // The array is kept by reference, and a null argument would make getRowCount throw.
        m_adasi = adasi;

        fireTableDataChanged();
    }

    /**
     * This will return the assigned switch entry at a given index or null if
     * the index is invalid.
     *
     * @param actionIndex The index being used.
     * @return The assigned switch information at the given index or null
     *         if the index is invalid.
     */
    public AvrAssignSwitchInfo getAssignedSwitchEntry(int actionIndex)
    {
        if (actionIndex < 0 || actionIndex >= m_adasi.length)
        {
            Trace.logError("AbstractTableModelExistingSwitches:deleteSwitch", "Invalid Index to delete");
            return null;
        }

        return m_adasi[actionIndex];
    }

    /**
     * Affects only later isCellEditable calls and fires no table event.
     */
    public void setCascadeSwitchAmpPanel(boolean bIsCascadeSwitchAmpPanel)
    {
        m_bIsCascadeSwitchAmpPanel = bIsCascadeSwitchAmpPanel;
    }
}
