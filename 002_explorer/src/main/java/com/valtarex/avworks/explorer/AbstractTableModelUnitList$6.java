/*
 * Runnable that, when run, passes a captured List of units to the owning list's selectUnits.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

class AbstractTableModelUnitList$6 implements Runnable {

	private final List units;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$6(AbstractTableModelUnitList owner, List selection) {
		super();
		list = owner;
		units = selection;
	}

	public void run() {
		list.selectUnits(units);
	}
}
