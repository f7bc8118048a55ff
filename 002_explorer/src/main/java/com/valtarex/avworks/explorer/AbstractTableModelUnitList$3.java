/*
 * Runnable that, when run, hands a captured array of units to the owning list's addUnits on
 * whatever thread executes it.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

class AbstractTableModelUnitList$3 implements Runnable {

	private final UnitInfo[] infos;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$3(AbstractTableModelUnitList owner, UnitInfo[] units) {
		super();
		list = owner;
		infos = units;
	}

	public void run() {
		list.addUnits(infos);
	}
}
