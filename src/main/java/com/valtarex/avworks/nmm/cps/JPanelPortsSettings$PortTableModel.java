package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.explorer.BrandingInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are held in the order loadPortDetails returns them. Sorting is done by the
 * TableModelColumnSorted wrapper, not by this model.
 */
class JPanelPortsSettings$PortTableModel extends AbstractTableModel
{
    // In order to be able to reference the containing class
    private final JPanelPortsSettings jpanel;

    /** The vector of Port Details that this model is holding */
    protected Vector rows = new Vector();

    String[] columnNames = { 
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Port_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Port_Name_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Device_Type_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Baud_Rate_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Data_Bits_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Parity_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Stop_Bits_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Flow_Control_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_CLI_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Telnet_Port_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Power_Signal_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Toggle_Signal_Col"),
            JPanelPortsSettings.resourceManager.getString("JPanelPortsSettings_Timeout_Col") 
    };

    JPanelPortsSettings$PortTableModel(JPanelPortsSettings o) 
    {
        jpanel = o;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    /**
     * Every column reports String, even the columns that return Integer or BigDecimal values. The
     * Class is looked up once and stored in a static field.
     */
    public Class getColumnClass(int c)
    {
        if( JPanelPortsSettings.stringClass == null )
            JPanelPortsSettings.stringClass = JPanelPortsSettings.classForName("java.lang.String");
        return JPanelPortsSettings.stringClass;
    }

    /**
     * This method returns the data held in cell row,col
     * 
     * @param row
     * @param col
     * @return
     */
    public Object getValueAt(int row, int col)
    {
        // get the port from the vector
        CpsPortDetails pd = (CpsPortDetails) rows.elementAt(row);
        switch(col)
        {
        	case 0:
        		// The port number is returned as an Integer so that CpsTableCellRenderer can
        		// compare it with the CLI port number.
        		return new Integer(pd.getPortId());
            case 1:
                return pd.getName();
            case 2:
                return pd.getDeviceTypeDesc();
            case 3:
                return new Integer(pd.baudRate);
            case 4:
                return new Integer(pd.dataBits);
            case 5:
                return pd.parity;
            case 6:
                return new BigDecimal(pd.stopBits);
            case 7:
                return pd.flowControl;
            case 8:
                // Blank for SPC ports, otherwise the access character or the global default
                return pd.isSPCPort()? "": (pd.cliAccessChar.equals("")? CpsPortDetails.globalAccessChar: pd.cliAccessChar);
            case 9:
                // Blank for SPC ports
                return pd.isSPCPort()? "": String.valueOf(pd.modemSetting);
            case 10:
                // Blank for SPC ports
                return pd.isSPCPort()? "": pd.powerSignal;
            case 11:
                // Blank for SPC ports
                return pd.isSPCPort()? "": pd.toggle;
            // Unlike the other SPC columns, this one returns a single space rather than an empty
            // string. A serialIndex of 0 shows the global timeout description instead of a number.
            case 12:
                // Blank for SPC ports, otherwise the timeout or the global default
                return pd.isSPCPort()? " ": pd.serialIndex == 0? CpsPortDetails.globalTimeoutDesc: String.valueOf(pd.serialIndex);
        }
        return null;
    }

    /**
     * Clear out all of the data in the model
     */
    public void clear()
    {
        rows.removeAllElements();
        fireTableDataChanged();
    }

    /**
     * This method loads the Table Model with the port details of the appliance
     * 
     * @throws Exception
     */
    public void load() throws Exception
    {
    	// When strictMode is zero, the scan stops at the first port that matches the CLI port.
    	// When it is not zero, only the last port is checked.
    	int mode = CpsPortInfo.strictMode;
        
        // Rows are cleared before loadPortDetails runs, so if the load throws, the table is left
        // empty.
        rows.removeAllElements();
        CpsPortDetails[] pds = jpanel.m_appliance.loadPortDetails();
        
        if (jpanel.isCCMx50Family())
        {
            int cliPort = jpanel.getCLIPortNumber();
            // The scan runs from the last port backwards. The CLI port is renamed with the branded
            // CLI port name before the rows are stored.
            for (int i = pds.length-1; i >= 0; i--)
            {
                if (pds[i].getPortId() == cliPort)
                {
                    pds[i].setName(BrandingInfo.getCLIPortName());
                    if(mode==0)
                        break;
                }
                if(mode!=0)
                    break;
            }
        }
        // The loaded rows are not announced to listeners here. The caller has to fire
        // fireTableDataChanged itself.
        rows.addAll(Arrays.asList(pds));
    }

    /**
     * Return a specific port in the model
     * 
     * @param index
     * @return
     */
    public CpsPortDetails getCpsPortDetails(int index)
    {
    	return (CpsPortDetails) this.rows.get(index);
    }

    /**
     * index is a model row index. An index out of range throws from the Vector lookup.
     */
    public void renamePort(int index, String newName)
    {
    	getCpsPortDetails(index).setName(newName);
        fireTableCellUpdated(index, 1);
    }
} // end class PortTableModel
