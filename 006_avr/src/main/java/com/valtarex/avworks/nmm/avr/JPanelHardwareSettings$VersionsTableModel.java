package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

//---------------------------------------------------------------------------------------
//
//   Version and Hardware Table Model
//
//---------------------------------------------------------------------------------------
class VersionsTableModel extends AbstractTableModel
{
  /**
   * Column order must match the OID order used in initialize: description, then version.
   */
  String columnNames  [] = {
  	JPanelHardwareSettings.res.getString("JPanelHardwareSettings_Description"),
  	JPanelHardwareSettings.res.getString("JPanelHardwareSettings_Version")
  };

  private final JPanelHardwareSettings settings;

  //---------------------------------------------------------------------
  VersionsTableModel(JPanelHardwareSettings settings) {
    super();
    this.settings = settings;
  }
    //---------------------------------------------------------------------
  public Object getValueAt (int row, int col) {
  	// The column is only checked for an existing row, so an empty table
	//  never reads m_aoVersionData[0].
	if (row < settings.m_aoVersionData.length && col >= settings.m_aoVersionData[0].length) {
		throw (new IndexOutOfBoundsException ());
	}
    return settings.m_aoVersionData [row][col];
  }

  //---------------------------------------------------------------------
  @Override
  public int getRowCount () {
    return settings.m_aoVersionData.length;
  }

  //---------------------------------------------------------------------
  @Override
  public int getColumnCount() {
    // Fixed at two to match the two OIDs; rows with more columns are never shown.
    return 2;
  }

  //---------------------------------------------------------------------
  @Override
  public String getColumnName(int column) {
    return columnNames [column];
  }

  //---------------------------------------------------------------------
  @Override
  public void setValueAt(Object newValue, int row, int column)
		throws IndexOutOfBoundsException, IllegalArgumentException {
	// Check whether the range is valid.
	if (row < 0 || column < 0) {
		throw (new IllegalArgumentException ("Negative array index used."));
	}
	// m_aoVersionData[0] is read only after row is known to be in range, so an empty table throws
	// IndexOutOfBoundsException instead of reading a missing row.
	if (row >= settings.m_aoVersionData.length || column >= settings.m_aoVersionData[0].length) {
		throw (new IndexOutOfBoundsException ());
	}

	// Writes go straight into the panel's array, and listeners are not notified of the change.
	settings.m_aoVersionData [row][column] = newValue;
  }
}
