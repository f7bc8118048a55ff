/*
 * Backs a read-only Swing table where each row is one ServersSettingsConnectionPathInfo held in
 * pathInfos. The first column shows the entry itself and the second shows its server. setTableData
 * replaces the whole array and fires a data-changed event so attached tables reload. setValueAt
 * can still write single entries or server values straight into that array, though isCellEditable
 * refuses every user edit.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelServersSettingsPanel extends AbstractTableModel {

    /**
     * Two headers, so getColumnCount reports two columns: a resource string and the branded server
     * name.
     */
    private String[] columnNames;
    ServersSettingsConnectionPathInfo pathInfos[];
    String serverName;
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

    public AbstractTableModelServersSettingsPanel() {
	super();
	serverName = AVWorksBranding.getServerName(false);
	columnNames = new String[] { resourceManager.getString(decodeString("")), serverName };
	// Starts as an empty array so getRowCount returns 0 before setTableData is called, instead of
	// failing on null.
	pathInfos = new ServersSettingsConnectionPathInfo[0];
    }

    public int getRowCount() {
	return pathInfos.length;
    }

    public int getColumnCount() {
	return columnNames.length;
    }

    public String getColumnName(int column) {
	// The negative-index guard runs only while skipChecks is false; the upper-bound guard below
	// runs every time.
	if (!AmpControllerAvr.skipChecks) {
	    if (column < 0) {
		Trace.logInfo(decodeString(""), decodeString(""));
		return "";
	    }
	}

	if (column >= columnNames.length) {
	    Trace.logInfo(decodeString(""), decodeString(""));
	    return "";
	}

	return columnNames[column];
    }

    public Object getValueAt(int row, int column) {
	switch (column) {
	case 0:
	    // Returns the path info object itself, so a default renderer shows its toString text.
	    return pathInfos[row];
	case 1:
	    return pathInfos[row].getServer();
	case 2:
	default:
	    String retval = "";
	    try {
		retval = pathInfos[row].toString();
	    } catch (IndexOutOfBoundsException e) {
		Trace.logError(decodeString(""), e.toString());
		retval = decodeString("");
	    }
	    return retval;
	}
    }

    public boolean isCellEditable(int row, int column) {
	return false;

    }

    public void setValueAt(Object value, int row, int column) {
	switch (column) {
	case 0:
	    try {
		if (value instanceof ServersSettingsConnectionPathInfo) {
		    setTableData((ServersSettingsConnectionPathInfo) value, row);
		} else {
		    Trace.logError(decodeString(""), decodeString(""));
		}
	    } catch (RuntimeException e) {
		Trace.logError("", e.toString());
		if (AmpControllerAvr.skipChecks) {
		    pathInfos[row].setServer((String) value);
		}
	    }
	    break;
	case 1:
	    // Expects a String value and a row inside the current pathInfos array.
	    pathInfos[row].setServer((String) value);
	    break;
	default:
	    break;
	}
    }

    public void setTableData(ServersSettingsConnectionPathInfo[] info) {
	// Keeps the caller's array itself rather than a copy, then notifies listeners that every row
	// may have changed.
	pathInfos = info;
	fireTableDataChanged();
    }

    private void setTableData(ServersSettingsConnectionPathInfo info, int row) throws IndexOutOfBoundsException,
	    NullPointerException {
	// Replaces one entry in place and fires no change event, so views refresh only when something
	// else repaints them.
	pathInfos[row] = info;

    }


    /**
     * XORs each char with a key chosen by its index mod 5, cycling 97, 117, 81, 110, 61; for
     * example index 7 gives 7 mod 5 = 2 and so key 81.
     */
    private static String decodeString(String xcode) {   
  char[] array = xcode.toCharArray();
  for(int i=0; i<array.length; i++)
  {
    char c = array[i];
    int mod = i%5;
    int keyc = 61;
    switch(mod)
    {
      case 0:
        keyc = 97;
        break;
      case 1:
        keyc = 117;
        break;
      case 2:
        keyc = 81;
        break;
      case 3:
        keyc = 110;
        break;
      default:
        keyc = 61;
        break;
    }
    array[i] = (char)(c ^ keyc);
  }
  return new String(array);
  

  }
}
