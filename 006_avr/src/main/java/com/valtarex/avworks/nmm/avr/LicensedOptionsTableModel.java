package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

/**
   * Model for the JTable, specifies how to retrieve data for each cell.
   */
class LicensedOptionsTableModel extends AbstractTableModel 
{
	  // Column headers
	  String[] columnNames = {
	    JPanelLicensedOptions.resources.getString("JPanelLicensedOptions_Option_Name"),
	    JPanelLicensedOptions.resources.getString("JPanelLicensedOptions_Option_Enabled")
	  };

	  /**
	   * Reads the panel's arrays live on each call, so the panel alone sets them.
	   */
	  private final JPanelLicensedOptions panel;

	  LicensedOptionsTableModel(JPanelLicensedOptions panel) {
	    super();

	    this.panel = panel;
	  }
	  
	  public int getColumnCount() {
	    // There are two visible columns, name and status, and the index column is never shown.
	    return columnNames.length;
	  }

	  public int getRowCount() { 
	    // A null tableValues, before the first load or after a status-3 clear, shows as an empty
	    // table.
	    return (panel.tableValues != null ? panel.tableValues.length : 0);
	  }
	  
	  public String getColumnName(int col) {
	    return columnNames[col]; 
	  }

	  public Object getValueAt(int row, int col) 
	  {
	    // Return the enum string instead of integer value
	    if(col == panel.statusColumn) {
	      // Status values 1 and 2 map to statusEnums[0] and [1], for example 2 gives index 1,
	      // while 3 shows as an empty string.
	      int enumIndex = Integer.parseInt(panel.tableValues[row][panel.statusColumn].toString());
	      if(enumIndex == 3) return "";
	      return panel.statusEnums[--enumIndex].getStrValue();
	    } else if(panel.tableValues != null) {
	      // Any column other than status shows the name cell.
	      return panel.tableValues[row][panel.nameColumn];
	    } else {
	      return "";
	    }
	  }
	  
	  /**
	   * Every cell is read-only, and changes go through the Add and Delete buttons.
	   */
	  public boolean isCellEditable(int row, int col)
	  { 
	    // Return false indicates editing not allowed.
	    return false;
	  }
}
