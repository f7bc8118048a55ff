/*
 * Shows the appliance's firmware image entries as a read-only table inside a scroll pane. Each
 * constructor lays out the components through jbInit, attaches a VersionsTableModel and installs a
 * no-focus cell renderer. initialize() fetches four image-table columns through CpsSnmpHelper over
 * the controller's connection, replaces the rows array, notifies the model and applies the initial
 * sort. The model stores no data of its own and reads the panel's rows field, so its row count and
 * cell values always reflect whatever initialize last stored.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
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
	/**
	 * Static and shared with the nested model, which also reads its column headers from it.
	 */
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	
	BorderLayout layout = new BorderLayout();
	JScrollPane scrollPane = new JScrollPane();
	JTableValtarex table = new JTableValtarex();
	protected VersionsTableModel tableModel;
	/**
	 * Starts as an empty array, so the table shows zero rows until initialize succeeds.
	 */
	protected Object[][] rows = new Object[0][0];

	/**
	 * Column 0 is the description column, which gets the first sort in initialize.
	 */
	protected static int initialSortColumn = 0;
	/**
	 * Passed to setAvctStdTableFeatures in jbInit.
	 */
	protected static int tableFeatures = 1;

public JPanelVersionsSettings()
	throws ExceptionConstructorFailed
{
	super(null, 
			resources.getString("JPanelVersionsSettings_Versions"),
			resources.getString("JPanelVersionsSettings_Versions"),
			resources.getString("JPanelVersionsSettings_View_firmware"),
			"IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");
	try
	{
		// Any exception from jbInit or the table setup below is logged and rethrown as
		// ExceptionConstructorFailed.
		jbInit();

		tableModel = new VersionsTableModel(this);
		table.setModel(tableModel);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);
		
		TableCellRendererNoFocus renderer = new TableCellRendererNoFocus(); 
		// The model does not override getColumnClass, so AbstractTableModel reports Object.class
		// and this Class.class default does not match the real columns; the loop below sets the
		// renderer on each column instead.
		table.setDefaultRenderer(Class.class, renderer);    	
		for(int j = 0; j < table.getColumnModel().getColumnCount(); j++)
		{   						   			
			table.getColumnModel().getColumn(j).setCellRenderer(renderer);
			// When CpsPortInfo.strictMode is nonzero, the loop stops after column 0 and the other
			// columns keep the table's default renderer.
			if(CpsPortInfo.strictMode!=0)break;
		}   
	}
	catch(Exception e)
	{
		String message = resources.getString("JPanelVersionsSettings_Failed_to_construct_JPVS");
		logError(message, e);
		throw new ExceptionConstructorFailed(message);
	}
}
    
	public JPanelVersionsSettings(AmpControllerCps ctlAmp)
		throws ExceptionConstructorFailed
	{
		super(ctlAmp, 
			resources.getString("JPanelVersionsSettings_Versions"),
			resources.getString("JPanelVersionsSettings_Versions"),
			resources.getString("JPanelVersionsSettings_View_firmware"),
			"IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");
		try
		{
			jbInit();
			tableModel = new VersionsTableModel(this);
			table.setModel(tableModel);
			// Unlike the no-argument constructor, this one hides the grid and stops header columns
			// from being dragged into a new order.
			table.setShowGrid(false);
			table.getTableHeader().setReorderingAllowed(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			
			TableCellRendererNoFocus renderer = new TableCellRendererNoFocus(); 
			table.setDefaultRenderer(Class.class, renderer);    						   			
    		for(int j = 0; j < table.getColumnModel().getColumnCount(); j++)
    		{   						   			
    			table.getColumnModel().getColumn(j).setCellRenderer(renderer);
    			if(CpsPortInfo.strictMode!=0)break;
    		}   
		}
		catch(Exception e)
		{
			String message = resources.getString("JPanelVersionsSettings_Failed_to_construct_JPVS");
			logError(message, e);
			throw new ExceptionConstructorFailed(message);
		}
	}
	
	/**
	 * Loads the firmware image table from the appliance into the table model.
	 * @return true on success, false if the request failed
	 */
	public boolean initialize() 
	{
		try {
	    	// The order matches the model's headers (description, version, creation date, creation
	    	// time), and getValueAt's column index selects among these.
	    	Object[] columnNames = new Object[]{
	    			"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableDescription",
	    			"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableVersion",
	    			"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableCreateDate",
		    		"equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableCreateTime"};
	    	// The array is replaced as a whole; if the request throws, the assignment does not
	    	// happen and the previous rows stay in place.
	    	rows = CpsSnmpHelper.getTableValues(m_acController.getAsmpConnection(), columnNames);			 
		    // Makes the JTable requery the row count and every cell from the new array.
		    tableModel.fireTableDataChanged();

		    // A sorting failure is only traced, and initialize still returns true.
		    try
		    {
		    	table.setInitialSortColumn(initialSortColumn);
		    	table.doInitialColumnSorting();
		    }
		    catch(RuntimeException e)
		    {
		    	Trace.logError("JPanelVersionsSettings: ", e.toString());
		    }
		}
		catch(ExceptionAsmpRequestFailed e)
		{
		    // The error code is kept in m_nErrorStatus so callers can inspect it after a false
		    // return.
		    m_nErrorStatus = e.getErrorCode();
		    logError(e.getMessage(), e);
		    return false;
		}
		catch(final Exception e)
		{
			String message = resources.getString("JPanelVersionsSettings_Unable_to_initialize_versions");
			logError(message, e);
			return false;
		}
		return true;
	}

	

	public String getTraceContext()
	{
		return "CPS AMP Versions Settings";
	}
    
    void jbInit() throws Exception
    {
        setLayout(layout);
        // The viewport is painted with the table background, so the empty area below the last row
        // matches the rows.
        scrollPane.getViewport().setBackground(UIManager.getColor("Table.background")); // NON-NLS
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(table, null);
        scrollPane.setPreferredSize(new Dimension(300, 300));
 		table.setAvctStdTableFeatures(tableFeatures);
        table.enableAvctStdTableFeatures();
    }

    /**
     * Table model over the firmware version rows of a JPanelVersionsSettings.
     */
    static class VersionsTableModel extends AbstractTableModel
    {
    	/**
    	 * Four headers fix getColumnCount at 4, regardless of how wide the fetched rows are.
    	 */
    	String[] columnNames = {JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_Description"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_Version"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_ENUM_Creation_Date"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_ENUM_Creation_Time")};
		private final JPanelVersionsSettings settings;

		VersionsTableModel(JPanelVersionsSettings jPanelVersionsSettings) {
			settings = jPanelVersionsSettings;
		}

		@Override
		public Object getValueAt(int row, int col)
        {
    		if(row < settings.rows.length && col >= settings.rows[0].length)
    			throw new IndexOutOfBoundsException();
        	return settings.rows[row][col];
        }

       @Override
	public void setValueAt(Object value, int row, int col)
           throws IndexOutOfBoundsException, IllegalArgumentException
       {
   		   // A negative index gives IllegalArgumentException. With an empty rows array the length
   		   // test fails first, so rows[0] is never read and IndexOutOfBoundsException is thrown.
   		   if(row < 0 || col < 0)
   		        throw new IllegalArgumentException("Negative array index used.");
   		   if(row < settings.rows.length && col < settings.rows[0].length)
   			   settings.rows[row][col] = value;
   		   else
   			   throw new IndexOutOfBoundsException();
       }

       @Override
	public int getRowCount()
        {
            // Returns 0 before initialize has run or when the appliance returned no entries.
            return settings.rows.length;
        }

        @Override
		public int getColumnCount()
        {
            return columnNames.length;
        }

        @Override
		public String getColumnName(int col)
        {
            return columnNames[col]; 
        }
    }
}
