/*
 * Table model over the owner panel's users Vector, one row per User, with column count and names
 * taken from the owner. getValueAt returns the User itself for the name column, whose toString is
 * the name, and its access-level NameValue for the access column. On multi-appliance panels it
 * returns a fresh LockStatus for the lock column, which the LockStatus renderer draws as an icon.
 * Column classes are loaded by name once and cached in static fields of the panel class.
 * fireTableChanged keeps listener notification on the Swing event dispatch thread by re-posting
 * calls made from other threads.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class JPanelUsersSettings$UserTableModel extends AbstractTableModel {
    private final JPanelUsersSettings owner;

    public int getColumnCount() {
        return JPanelUsersSettings.getNumColumns(owner);
    }

    public int getRowCount() {
        return owner.users.size();
    }

    public String getColumnName(int column) {
        return JPanelUsersSettings.getColumnNames(owner)[column];
    }

    public Class getColumnClass(int column) {
	boolean skipChecks = AmpControllerAvr.skipChecks;
	// On single-appliance panels every column reports the same class; only multi-appliance panels
	// treat the lock-status column differently.
	int selector = JPanelUsersSettings.isMultiAppliance(owner) ? 1 : 0;
	if (!skipChecks) {
	    if (selector == 0) {
		Class columnClass = JPanelUsersSettings.defaultColumnClass;
		// The first call loads the class and stores it in the shared static field, and later calls
		// for any model reuse it.
		if (columnClass == null) {
		    columnClass = JPanelUsersSettings.loadClass(decode(""));
		    JPanelUsersSettings.defaultColumnClass = columnClass;
		}
		return columnClass;
	    }
	    selector = column;
	}
	Class columnClass;
	if (selector == JPanelUsersSettings.getLockStatusColumn(owner)) {
	    columnClass = JPanelUsersSettings.lockColumnClass;
	    if (!skipChecks && columnClass == null) {
		columnClass = JPanelUsersSettings.loadClass(decode(""));
		JPanelUsersSettings.lockColumnClass = columnClass;
	    }
	} else {
	    columnClass = JPanelUsersSettings.defaultColumnClass;
	    if (!skipChecks && columnClass == null) {
		columnClass = JPanelUsersSettings.loadClass(decode(""));
		JPanelUsersSettings.defaultColumnClass = columnClass;
	    }
	}
	return columnClass;
    }

    public Object getValueAt(int row, int column) {
	boolean skipChecks = AmpControllerAvr.skipChecks;
	if (!skipChecks) {
	    // A row or column index past the end yields null instead of an exception.
	    if(row >= getRowCount() || column >= getColumnCount())
		return null;
	} else if (row >= getRowCount()) {
	    return null;
	}
	JPanelUsersSettings$User user = (JPanelUsersSettings$User) owner.users.elementAt(row);
	boolean multiAppliance = JPanelUsersSettings.isMultiAppliance(owner);
	if (!skipChecks) {
	    if (multiAppliance) {
		if (column == JPanelUsersSettings.getLockStatusColumn(owner)) {
		    // A new LockStatus is built on each call, so it always reflects the user's current
		    // locked flag.
		    JPanelUsersSettings$LockStatus ls = new JPanelUsersSettings$LockStatus(owner, user.isLocked());
		    return ls;
		}
    	    }
            if (column == JPanelUsersSettings.getUserNameColumn(owner))
		return user;
            if (column == JPanelUsersSettings.getAccessLevelColumn(owner))
		return user.accessLevel;
	} else {
	    if ((multiAppliance ? 1 : 0) == JPanelUsersSettings.getUserNameColumn(owner))
		return user.accessLevel;
	}

        // Any other column index inside the range reaches this line and throws, with a message
        // taken from the panel's resources.
        throw new RuntimeException(JPanelUsersSettings.resources.getString(decode("")));
    }

    public void fireTableChanged(TableModelEvent event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Off the dispatch thread the event is queued and the method returns, so listeners run
            // later on the dispatch thread through the inherited method, which avoids this
            // override's thread check.
            SwingUtilities.invokeLater(new JPanelUsersSettings$UserTableModel$1(this, event));
	    if (!AmpControllerAvr.skipChecks)
		return;
        }
        super.fireTableChanged(event);
    }
 
// private constructor
    private JPanelUsersSettings$UserTableModel(JPanelUsersSettings settings) {
	owner = settings;
    }

    // The second argument is ignored.
    JPanelUsersSettings$UserTableModel(JPanelUsersSettings settings, JPanelUsersSettings$1 tag) {
	this(settings);
    }

    // Lets the queued runnable reach the inherited notification directly.
    static void superFireTableChanged(JPanelUsersSettings$UserTableModel model, TableModelEvent event) {
	model.callSuperFireTableChanged(event);
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String s) {
	// Keys cycle 76, 90, 117, 100, 117 by character position modulo 5.
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 76;
		break;
	    case 1:
		key = 90;
		break;
	    case 2:
		key = 117;
		break;
	    case 3:
		key = 100;
		break;
	    default:
		key = 117;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars);
    }

    private void callSuperFireTableChanged(TableModelEvent event) {
	// Calls the AbstractTableModel version directly, bypassing this class's thread check.
	super.fireTableChanged(event);
    }
}
