/*
 * Background sort started by a header click. It reads the current selection first, then sorts and
 * refreshes the units while holding the list's lock, so code that takes the same lock never sees a
 * half-finished sort. It then hands the selection to $10 on the event thread.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

import javax.swing.SwingUtilities;

class AbstractTableModelUnitList$9 implements Runnable {

	private final AbstractTableModelUnitList$8 owner;

	AbstractTableModelUnitList$9(AbstractTableModelUnitList$8 listener) {
		super();
		owner = listener;
	}

	public void run() {
		List list = AbstractTableModelUnitList$8.getTable(owner).getSelectedUnits();
		Object lock = AbstractTableModelUnitList.getLock(AbstractTableModelUnitList$8.getTable(owner));

		synchronized (lock) {
			AbstractTableModelUnitList.sortUnits(AbstractTableModelUnitList$8.getTable(owner));
			AbstractTableModelUnitList.refreshSortedUnits(AbstractTableModelUnitList$8.getTable(owner));
		}

		// Table events and selection changes are queued to the event thread because this method
		// runs on a worker thread.
		SwingUtilities.invokeLater(new AbstractTableModelUnitList$10(this, list));
	}

	static AbstractTableModelUnitList$8 getOwner(AbstractTableModelUnitList$9 task) {
		return task.owner;
	}
}
