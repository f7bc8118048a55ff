/*
 * Holds a two-row table of the Local and RADIUS authentication methods, each with an editable
 * enabled flag, for JPanelAuthSettings. Writing a flag pushes state into that panel: the RADIUS
 * row's flag sets radiusEnabled and the editability of the RADIUS server fields, and after the
 * first load the panel's modified state is updated.
 */
package com.valtarex.avworks.nmm.cps;

import javax.swing.table.AbstractTableModel;

class AuthTableModel extends AbstractTableModel
{
  final String[] columnNames = { JPanelAuthSettings.resourceManager.getString("JPanelAuthSettings_Method"), 
    JPanelAuthSettings.resourceManager.getString("JPanelAuthSettings_Enabled") };

  final Object[][] rowData = { { JPanelAuthSettings.resourceManager.getString("JPanelAuthSettings_ENUM_Local"), new Boolean(false) }, 
    { JPanelAuthSettings.resourceManager.getString("JPanelAuthSettings_ENUM_Radius"), new Boolean(false) } };
  private final JPanelAuthSettings settings;

  AuthTableModel(JPanelAuthSettings settings)
  {
    this.settings = settings;
  }

  public int getColumnCount()
  {
    return this.columnNames.length;
  }

  public int getRowCount() {
    return this.rowData.length;
  }

  public String getColumnName(int col) {
    return this.columnNames[col];
  }

  public Object getValueAt(int row, int col) {
    return this.rowData[row][col];
  }

  public Class getColumnClass(int c) {
    return getValueAt(0, c).getClass();
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col == 1) {
      return true;
    }
    return false;
  }

  public void setValueAt(Object value, int row, int col)
  {
    if (col == 1) {
      // The row name is read before the new value is stored, so a row's name must be set before
      // its flag, as initialize() and the swap buttons do.
      if (getValueAt(row, 0).toString().equalsIgnoreCase(JPanelAuthSettings.resourceManager.getString("JPanelAuthSettings_ENUM_Radius")))
      {
        this.settings.radiusEnabled = ((Boolean)value).booleanValue();
        this.settings.setRadiusServersEnabled(this.settings.radiusEnabled);
      }
      // While initialize() runs, initialized is false because removeEventListeners() cleared it,
      // so reloads pass false instead of marking a change.
      if (!this.settings.firstLoad) {
        this.settings.setIsModified(this.settings.initialized);
      }
    }
    this.rowData[row][col] = value;
    fireTableCellUpdated(row, col);
  }
}
