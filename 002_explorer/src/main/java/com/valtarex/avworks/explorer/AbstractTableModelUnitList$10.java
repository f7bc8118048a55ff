/*
 * Event-thread step that finishes a header-click sort, queued by the background task $9. It
 * announces that the list's data changed, then reapplies the selection that $9 recorded before
 * sorting.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

class AbstractTableModelUnitList$10 implements Runnable {

	private final List selectedUnits;
	private final AbstractTableModelUnitList$9 owner;

	AbstractTableModelUnitList$10(AbstractTableModelUnitList$9 sortTask, List list) {
		super();
		this.owner = sortTask;
		selectedUnits = list;
	}

	public void run() {
		AbstractTableModelUnitList$8.getTable(AbstractTableModelUnitList$9.getOwner(owner)).fireTableDataChanged();
		// Runs after the data-changed event, which a JTable answers by clearing its selection, so
		// the saved units are selected again in their new rows.
		AbstractTableModelUnitList$8.getTable(AbstractTableModelUnitList$9.getOwner(owner)).selectUnits(selectedUnits);
	}
}
