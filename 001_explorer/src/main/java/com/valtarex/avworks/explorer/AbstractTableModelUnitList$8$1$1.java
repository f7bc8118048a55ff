/*
 * Runs on the Swing event thread after the background sort job: it refreshes the whole table, then
 * reselects the units captured before sorting.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

class AbstractTableModelUnitList$8$1$1 implements Runnable
{
	private final AbstractTableModelUnitList$8$1 parent;
	private final List selectedUnits;

	AbstractTableModelUnitList$8$1$1(AbstractTableModelUnitList$8$1 parent, List selectedUnits) {
		super();
		this.parent = parent;
		this.selectedUnits = selectedUnits;
	}

	public void run()
	{
		parent.owner.unitList.fireTableDataChanged();
		parent.owner.unitList.selectUnits(selectedUnits);
	}
}
