package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.explorer.BrandingInfo;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel showing the port settings of a CPS or CCMx50 appliance in a sortable
 * JTable. Only one row may be selected at a time.
 */
public class JPanelPortsSettings extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Static, so the sort column is shared by every instance of this panel; createModel reads it
     * once when the model is built.
     */
    private static int sortColumn = 0; // column to sort by default: 0 = port #

    // GUI variables
    GridBagLayout m_layout = new GridBagLayout();
    JScrollPane m_jspTableViewer = new JScrollPane();
    JPanel m_jpButtonPanel = new JPanel();
    JTableValtarex m_jtPortTable = new JTableValtarex(1);
    GridBagLayout m_jpButtonPanelLayout = new GridBagLayout();
    GridBagLayout m_jpModifyPanelLayout = new GridBagLayout();
    JButton m_jbModifyButton = new JButton();

    // modify port dialog
    private JDialogModifyPort m_modifyPortDialog;

    /** The sorting adapter that connects to the table */
    private TableModelColumnSorted m_sorter;

    /**
     * Holds the unsorted rows; view row indices must go through m_sorter.getSortedRowIndexAt
     * before indexing this model.
     */
    private PortTableModel m_tableModel;

    /** The appliance that this panel operates on */
    ApplianceCps m_appliance;

    private ModifyButtonListener m_jbModifyButtonAction = new ModifyButtonListener(this);

    private static Object[] messageArgs = new Object[]{ AVWorksBranding.getApplianceName(true) };

	/**
	 * Used only for column 0 of CCMx50 family appliances, where the port that matches the CLI port
	 * number is shown with a blank number.
	 */
	class CpsTableCellRenderer extends DefaultTableCellRenderer
	{
        // In order to be able to reference the containing class
        private final JPanelPortsSettings jpanel;
        
        CpsTableCellRenderer(JPanelPortsSettings o) 
        {
            jpanel = o;
        }

	    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Colours are set here directly; the CLI port number is shown blank.
            setBackground(isSelected? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected? table.getSelectionForeground() : table.getForeground());
            if (value instanceof Integer)
            {
                // getCLIPortNumber is cached after the first call that succeeds, so rendering does
                // not repeat the SNMP request for each cell.
                if (((Integer)value).intValue() == jpanel.getCLIPortNumber())
                {
                    setText("");
                    // When strictMode is zero the blank text is kept; otherwise the next line
                    // overwrites it with the port number.
                    if(CpsPortInfo.strictMode==0)
                    	return this;
                }
                setText(value.toString());
            }
            return this;
        }
	}
	    
    /** The console button listener */
    private ConsoleButtonListener m_jbConsoleButtonAction = new ConsoleButtonListener(this);
    JButton m_jbConsoleButton = new JButton();
    private PortSelectionListener m_portSelectionListener = new PortSelectionListener(this);

    /**
     * A value of -1 means the CLI port number has not been read yet, or the last read failed.
     */
    private int m_iCLIPortNumberCache = -1;

    public JPanelPortsSettings(AmpController controller) throws ExceptionConstructorFailed
    {
        super(controller, 
        		resourceManager.getString("JPanelPortsSettings_Ports"),
        		resourceManager.getString("JPanelPortsSettings_Ports") + " - " + resourceManager.getString("JPanelPortsSettings_General"),
        		resourceManager.getString("JPanelPortsSettings_Specify_ports"),"IDH_SETTINGS_TAB_PORTS");

        // Uses the ASMP connection of r, so r has to be set up by the superclass constructor
        // before this line runs.
        m_appliance = new ApplianceCps(m_acController.getAsmpConnection());

		try {
			jbInit();
			ButtonPanel.equalize(m_jpButtonPanel);
			// The renderer and the property listener below both use m_tableModel, so the model has
			// to be created first.
			createModel();

            // Assign a cell-specific renderer
            if (isCCMx50Family())
            {
                m_jtPortTable.getColumnModel().getColumn(0).setCellRenderer(
                        new CpsTableCellRenderer(this));
            }

            // Limit the preferred size of the scroll viewport
            Dimension d = new Dimension(300, 300);
            JViewport vp = m_jspTableViewer.getViewport();
            vp.setPreferredSize(d);

            m_acController.addPropertyChangeListener(new PropertyChangeListener()
                {
                    private String portNamePrefix = "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName";
                    
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        String propName = evt.getPropertyName();
                        
                        // A port rename changes only the name column of the matching row. The
                        // property suffix is a 1-based port index, so "...PortName.3" renames
                        // model row 2. A suffix that is not a number makes parseInt throw inside
                        // the listener.
                        if (m_nState != UNINITIALIZED &&
                            propName.startsWith(portNamePrefix))
                        {
                            // The +1 skips the dot between the prefix and the index.
                            int endIndex = portNamePrefix.length() + 1; // The +1 is for the dot/period
                            String indexStr = propName.substring(endIndex);
                            int index = Integer.parseInt(indexStr) - 1;
                            
                            m_tableModel.renamePort(index, evt.getNewValue().toString());
                        }
                    }
                });
		} catch (Exception e) {
        	logError(new StringBuffer()
        			.append("Constructor failed with exception: ")
        			.append(e.getMessage()).toString(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	public String getTraceContext()
    {
	    return "CPS AMP Port Settings";
    }

	private void jbInit() throws Exception
	{
	    GridBagConstraints c;

	    // Now layout the panel
		this.setLayout(m_layout);

		m_jpButtonPanel.setLayout(m_jpButtonPanelLayout);

		m_jbModifyButton.setText(resourceManager.getString("JPanelPortsSettings_Modify_"));
        m_jbModifyButton.setEnabled(false);

		// get the branded connect to serial label, falling back to the default text
		String connectToSerialText = AVWorksBranding.getString("ConnectSerialLabel", 
				resourceManager.getString("JPanelPortsSettings_Default_ConnectSerial"));

		m_jbConsoleButton.setText(connectToSerialText + "...");
		m_jbConsoleButton.setEnabled(false);
		
		m_jtPortTable.setBackground(UIManager.getColor("Table.background"));
		
		m_jtPortTable.setAutoResizeMode(JTableValtarex.AUTO_RESIZE_OFF);
		m_jtPortTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_jtPortTable.setShowGrid(false);
		m_jtPortTable.setIntercellSpacing(new Dimension(0, 1));
        m_jtPortTable.setColumnSelectionAllowed(false);
		m_jspTableViewer.getViewport().setBackground(UIManager.getColor("Table.background"));
		m_jspTableViewer.setViewportView(m_jtPortTable);

		c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 6), 0, 0);
		add(m_jspTableViewer, c);

		c = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 0, 0, 5), 0, 0);
		add(m_jpButtonPanel, c);

		// add the console button
		c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
		m_jpButtonPanel.add(m_jbConsoleButton, c);

		// add the modify button
		c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		m_jpButtonPanel.add(m_jbModifyButton, c);
	}

	/**
	 * Reloads the ports from the appliance. Returns false and records the error code if the load
	 * fails, and in that case the listeners are not added back.
	 */
	public boolean initialize()
	{
        try
        {
			// disable the listeners so we don't get any events while
            // making changes
            m_jbModifyButton.removeActionListener(m_jbModifyButtonAction);
            m_jbConsoleButton.removeActionListener(m_jbConsoleButtonAction);
            m_jtPortTable.getSelectionModel().removeListSelectionListener(m_portSelectionListener);
            m_tableModel.load();

            m_jtPortTable.setInitialSortColumn(0);
            m_jtPortTable.doInitialColumnSorting();
            // Columns are packed later on the event thread, after the sorter has seen the new
            // rows. The argument 8 is passed straight to packAllColumns.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_sorter.packAllColumns(8);
                }
            });

            setPanelState(READY);

			m_tableModel.fireTableDataChanged();

			// enable the listeners now
			m_jbModifyButton.addActionListener(m_jbModifyButtonAction);
			m_jbConsoleButton.addActionListener(m_jbConsoleButtonAction);
			m_jtPortTable.getSelectionModel().addListSelectionListener(m_portSelectionListener);
        }
        catch(ExceptionAsmpRequestFailed re)
        {
			// m_nErrorStatus is set to the appliance error code so the caller can report it.
			m_nErrorStatus = re.getErrorCode();
			logError(re.getMessage(), re);
            return false;
        }
        catch(Exception e)
        {
        	logError("Unable to initialize port settings panel.", e);
            return false;
        }
        return true;
    }

    /**
     * Create the table data model where the information is held about ports
     */
    private void createModel()
    {
        m_tableModel = new PortTableModel(this);
        m_sorter = new TableModelColumnSorted(m_tableModel, m_jtPortTable);
        final int iSort = sortColumn;
        // false is passed as the second argument of sortByColumn.
        m_sorter.sortByColumn(iSort, false);
    }

    public void onDestroy()
    {
    	logInfo("onDestroy() was called.");
		if (m_modifyPortDialog != null)
		{
			m_modifyPortDialog.dispose();
		}
	}

    /**
     * This method is called when the modify button is pressed
     */
    void m_jbModifyButton_actionPerformed(ActionEvent e)
    {
        try
        {
        	// The dialog is created once and reused; onDestroy disposes of it.
        	if (m_modifyPortDialog == null)
        	{
        		m_modifyPortDialog = new JDialogModifyPort(this);
        		m_modifyPortDialog.setLocationRelativeTo(this);
        	}
        	CpsPortDetails selectedPort = getSelectedPort();

            if (selectedPort == null)
            {
            	logError("Modify Button was enabled without a port being selected");
            }
            else
            {
                m_modifyPortDialog.showModify(selectedPort);
                // dirty is only reset by applyValues
                if (selectedPort.dirty)
                    setIsModified(selectedPort.dirty);
                int[] isel = m_jtPortTable.getSelectedRows();

                // Make a single cell update
                int iPoco = m_sorter.getSortedRowIndexAt(isel[0]);
                m_tableModel.fireTableRowsUpdated(iPoco, iPoco);
            }
        }
        catch(Exception exception)
        {
        	logError("Exception while attempting to show the modify port dialog.", exception);
            Message.show(this, resourceManager.getString("JPanelPortsSettings_Error_while_modifying_port"));
        }
    }

    /**
     * This method is called when the console button is pressed
     */
    void m_jbConsoleButton_actionPerformed(ActionEvent e)
    {
        final CpsPortDetails selectedPort = getSelectedPort();
        // Launching the console runs on its own thread so the event thread is not blocked. The
        // port is read before the thread starts; with no selection it is null.
        new Thread(new Runnable()
        {
            public void run()
            {
                launchConsole(selectedPort);
            }
        }, "LaunchConsole").start();
    }

    /**
     * Returns the selected port, or null unless exactly one row is selected
     */
    CpsPortDetails getSelectedPort()
    {
        // get the current selection
        int[] isel = m_jtPortTable.getSelectedRows();
        // An empty selection gives null, and so would a multiple selection. Single selection mode
        // keeps the count at 0 or 1.
        if (isel.length != 1) return null;

        // get the actual row number in the model
        int row = m_sorter.getSortedRowIndexAt(isel[0]);
        return m_tableModel.getCpsPortDetails(row);
    }

    /**
     * Opens a serial console for the port, through its assigned server if
     * there is one, otherwise through the port itself.
     */
    private void launchConsole(CpsPortDetails selectedPort)
    {
    	int serverID = -1;
    	String name = null;
    	try
    	{
    		serverID = CpsDatabaseHelper.getServerId(m_acController.getApplianceInfo().getID(), selectedPort.getPortId()); 
    		name = ServersDb.getServerName(serverID);
    	}
    	catch(Exception e)
    	{
    		// If the server lookup fails, or no server name is found, the console is opened on the
    		// port itself.
    		name = null;
    	}
    	
    	String unitID = null;
        String unitType = null;
    	if(name != null && name.length() > 0)
    	{
    		unitID = String.valueOf(serverID);
    		unitType =  "Device";
    	}
    	else
    	{
		    name = CpsPortInfo.createAbbreviationByNumber(selectedPort.getPortId());
            unitID = Unit.createUnitIdForPort(m_acController.getApplianceInfo().getID(), name);
            unitType = "PORT";
    	}

        ConnectSerialHelper h = new ConnectSerialHelper(
            (CpsNmmInterface)m_acController.getNmmInterface(), m_acController.getMainFrame(),
            m_acController.getAsmpConnection(),
            unitID, unitType, name);
        h.launchViewer();
    }

    /**
     * Sends every modified port to the appliance.
     */
    public boolean applyValues()
    {
        try
        {
            // go thru each port and send the modified ones to the appliance
            for (int i = 0; i < m_tableModel.getRowCount(); i++)
            {
                CpsPortDetails pd = m_tableModel.getCpsPortDetails(i);
                if (pd.dirty)
                {
                    logInfo("Port[" + i + "]:" + pd.dump());
                    m_appliance.modifyPortDetails(pd);
                    // The dirty flag is cleared only after modifyPortDetails returns without an
                    // exception.
                    pd.dirty = false;
                }
            }
        }
        catch(ExceptionSnmpRequestFailed re)
        {
			m_nErrorStatus = re.getErrorCode();
			logError(re.getMessage(), re);
            String acc = resourceManager.getString("JPanelPortsSettings_Port_Apply_Failed") + " "
                    + re.getMessage();
            Message.show(this, acc);
            return false;
        }
        catch(ExceptionAsmpRequestFailed re)
        {
			m_nErrorStatus = re.getErrorCode();
			logError(re.getMessage(), re);
            String txt = resourceManager.getString("JPanelPortsSettings_Port_Apply_Failed") + " "
                    + re.getMessage();
            Message.show(this, txt);
            return false;
        }
        catch(Exception e)
        {
            Message.show(this, e.getMessage());
            return false;
        }
        return true;
    }

	public boolean isCCMx50Family()
	{
		return Products.isCCMx50Family(m_acController.getApplianceInfo().getProductID());
	}

	public int getCLIPortNumber()
	{
		if (m_iCLIPortNumberCache != -1)
		{
			return m_iCLIPortNumberCache;
		}
		try
		{
			// The trailing ".0" selects the scalar instance of the CLI port object.
			Object[] ids = { "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0" };
			Object[] ret = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), ids);
			m_iCLIPortNumberCache = ((SnmpValueObject) ret[0]).getInteger();
        }
        catch(ExceptionAsmpRequestFailed re)
        {
			m_nErrorStatus = re.getErrorCode();
			logError(re.getMessage(), re);
        }
        catch(ExceptionRequestFailed re)
        {
			logError(re.getMessage(), re);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Returns -1 when the read fails, so the next call tries again.
        return m_iCLIPortNumberCache;
    }


    /**
     * Rows are held in the order loadPortDetails returns them. Sorting is done by the
     * TableModelColumnSorted wrapper, not by this model.
     */
    static class PortTableModel extends AbstractTableModel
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

        PortTableModel(JPanelPortsSettings o) 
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
         * Every column reports String, even the columns that return Integer or BigDecimal values.
         */
        public Class getColumnClass(int c)
        {
            return String.class;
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

    /**
     * The listener for the modify button
     */
    static class ModifyButtonListener implements ActionListener
    {
        // In order to be able to reference the containing class
        private final JPanelPortsSettings jpanel;

        /**
         * Keeps a reference to the panel so the button press can be passed to it.
         */
        ModifyButtonListener(JPanelPortsSettings o) 
        {
            jpanel = o;
        }

        public void actionPerformed(ActionEvent e)
        {
            jpanel.m_jbModifyButton_actionPerformed(e);

        } // actionPerformed()
    } // ModifyButtonListener

    /**
     * The listener for the console button
     */
    static class ConsoleButtonListener implements ActionListener
    {
        // In order to be able to reference the containing class
        private final JPanelPortsSettings jpanel;

        /**
         * Keeps a reference to the panel so the button press can be passed to it.
         */
        ConsoleButtonListener(JPanelPortsSettings o) 
        {
            jpanel = o;
        }

        public void actionPerformed(ActionEvent e)
        {
            jpanel.m_jbConsoleButton_actionPerformed(e);

        } // actionPerformed()
    } // ConsoleButtonListener

    static class PortSelectionListener implements
            ListSelectionListener
    {
        // In order to be able to reference the containing class
        private final JPanelPortsSettings jpanel;

        PortSelectionListener(JPanelPortsSettings o) 
        {
            jpanel = o;
        }

        /**
         * Modify is enabled for any selected row. Console is enabled only when the single selected
         * port is a serial port.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            boolean selected = jpanel.m_jtPortTable.getSelectedRowCount() > 0;

            CpsPortDetails select = jpanel.getSelectedPort();

            // The console button is only enabled for a selected serial port
            boolean isSPCDType = select != null && select.isSerialPort();

            jpanel.m_jbConsoleButton.setEnabled(selected && isSPCDType);

            jpanel.m_jbModifyButton.setEnabled(selected);
        } // valueChanged()

    } // PortSelectionListener
}
