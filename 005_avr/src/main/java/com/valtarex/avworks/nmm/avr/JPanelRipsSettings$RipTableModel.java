package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * An helper class holding the table model used to show the Rip table
 */
class JPanelRipsSettings$RipTableModel extends AbstractTableModel {
  private JPanelRipsSettings$Rip[] rips = new JPanelRipsSettings$Rip[0];

  /**
   * String vector containing the column names
   */
  String[] columnNames = new String[]{
    JPanelRipsSettings.resourceManager.getString(zkmToString("")),
    JPanelRipsSettings.resourceManager.getString(zkmToString("")),
    JPanelRipsSettings.resourceManager.getString(zkmToString("")),
    JPanelRipsSettings.resourceManager.getString(zkmToString("")),
    JPanelRipsSettings.resourceManager.getString(zkmToString(""))};

  private final JPanelRipsSettings settings;

  JPanelRipsSettings$RipTableModel(JPanelRipsSettings settings) {
    super();
    this.settings = settings;
  }

  /**
   * The number of columns associated with the table model
   * 
   * @return the number of columns associated with the table model
   */
  public int getColumnCount() {
    return columnNames.length;
  }

  /**
   * The number of rows associated with the table model
   * 
   * @return the number of rows associated with the table model
   */
  public int getRowCount() {
    return rips == null ? 0 : rips.length;
  }

  /**
   * The method returning the class of the columns
   * 
   * @param columnIndex the index of the column
   * @return the class of the column
   */
  public Class getColumnClass(int columnIndex) {
    return columnIndex == 0 ? JPanelRipsSettings.classForName(zkmToString(""))
        : JPanelRipsSettings.classForName(zkmToString(""));
  }

  /**
   * the column name given its index
   * 
   * @param column the column index to return
   * @return the column for the given index
   */
  public String getColumnName(int column) {
    return columnNames[column];
  }

  /**
   * Get the cell value
   * 
   * @param rowIndex int that defines the index of a row
   * @param columnIndex int that defines the index of a column
   * @return a Object containing the cell value
   */
  public Object getValueAt(int rowIndex, int columnIndex) {

    JPanelRipsSettings$Rip rip = rips[rowIndex];
    if (columnIndex == 0) {
      if (!rip.isOnline())
        return settings.offlineIcon;
      else {
        if (rip.isUpgradeInProgress())
          return settings.upgradingIcon;
        else
          return settings.onlineIcon;
      }
    }
    else if (columnIndex == 1) {
      Integer i = rip.getPortNumber();
      return new Integer(i.intValue() + 1);
    }
    else if (columnIndex == 2)
      return rip.getRipId();
    else if (columnIndex == 3)
      return rip.getType();
    else if (columnIndex == 4) {
      if (settings.language == null)
        return rip.getKeyboardLayout() == null ? (Object) new String("") : rip.getKeyboardLayout();
      return (NameValue) settings.language.getValue();
    }
    throw new RuntimeException(JPanelRipsSettings.resourceManager.getString(zkmToString("")));
  }

  /**
   * Method returning the Rip object given its index in the Rip table
   * 
   * @param rowIndex the row index to get the Rip from
   * @return the Rip object associated with the row index
   */
  public JPanelRipsSettings$Rip getRip(int rowIndex) {
    return rips[rowIndex];
  }

  /**
   * Loads the rips table
   * 
   * @throws Exception an exception related to the request
   */
  void loadRipTable() throws Exception {
    ArrayList oids = new ArrayList();
    Appliance appliance = settings.controller.getAppliance();
    oids.add(zkmToString(""));
    oids.add(zkmToString(""));
    oids.add(zkmToString(""));
    boolean ampVersionSuccess = appliance.hasMinMibVersion(2, 0);
    if (!ampVersionSuccess)
      oids.add(zkmToString(""));
    oids.add(zkmToString(""));
    oids.add(zkmToString(""));
    oids.add(zkmToString(""));
    InterfaceValueObject[][] res = null;
    try {
      res = AvrSnmpHelper.getTableValues(settings.controller.getAsmpConnection(), oids.toArray());
      if (res == null) {
        throw new Exception(zkmToString(""));
      }

    }
    catch (Exception e) {
      Trace.logError(e.toString(), "", e);
    }
    finally {
      // retry once after a pause if the first request brought nothing
      if (res == null) {
        try {
          Thread.sleep(5000);
        }
        catch (InterruptedException e) {
        }
        res = AvrSnmpHelper.getTableValues(settings.controller.getAsmpConnection(), oids.toArray());
      }
    }

    final JPanelRipsSettings$Rip[] rips1 = new JPanelRipsSettings$Rip[res.length];
    for (int i = 0; i < res.length; i++) {
      JPanelRipsSettings$Rip r = null;
      if (!appliance.hasMinMibVersion(2, 0)) {
        r = new JPanelRipsSettings$Rip(settings, res[i][0].getString(), res[i][1], res[i][2], res[i][3],
            res[i][4], res[i][5], res[i][6]);
      }
      else {
        r = new JPanelRipsSettings$Rip(settings, res[i][0].getString(), res[i][1], res[i][2], null,
            res[i][3], res[i][4], res[i][5]);
      }
      rips1[i] = r;
    }
    // replace the actual list of rip objects with the new list, and report it, in the event
    // dispatch thread that paints the table
    Runnable swap = new Runnable() {
      public void run() {
        synchronized (rips) {
          rips = rips1;
          // rule for 'clearOffline' function
          boolean allAreOff = false;
          for (int i = 0; i < rips.length; i++) {
            JPanelRipsSettings$Rip rip = rips[i];

            if (!rip.isOnline()) {
              if (!rip.isUpgradeInProgress()) {
                allAreOff = true;
                break;
              }
            }
          }
          settings.clearOfflineButton.setEnabled(allAreOff);
        }
        fireTableDataChanged();
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      swap.run();
    else
      SwingUtilities.invokeLater(swap);
    settings.ripChanged = new boolean[res.length];
    for (int i = 0; i < settings.ripChanged.length; i++) {
      settings.ripChanged[i] = false;
    }

    settings.layoutModified = false;
    try {
      settings.resizeTableColumnWidths();
    }
    catch (Exception e) {
      Trace.logError(e.toString(), "");
    }

  }

  private static String zkmToString(String str) {
    char[] zkmStringArray = str.toCharArray();
    int length = zkmStringArray.length;
    for (int i = 0; i < length; i++) {
      int current = i;
      zkmStringArray[current] = (char) (zkmStringArray[current] ^ (i % 5 != 1 ?
          i % 5 != 2 ? i % 5 != 3 ? i % 5 != 4 ? 90 : 115
              : 102 : 21 : 92));
    }
    return new String(zkmStringArray);
  }
}
