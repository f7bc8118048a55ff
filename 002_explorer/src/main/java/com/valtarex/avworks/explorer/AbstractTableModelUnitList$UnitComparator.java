/*
 * Orders Integer row indexes by the units they point to. Each index is looked up in the owning
 * list's units and turned into the string getSortValue gives for the current sort column. The two
 * strings are then compared. The ordering is by string, so numeric text compares by characters;
 * for example, "10" sorts before "9".
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.Comparator;

class AbstractTableModelUnitList$UnitComparator implements Comparator {

	private final AbstractTableModelUnitList list;

	private AbstractTableModelUnitList$UnitComparator(AbstractTableModelUnitList owner) {
		super();
		list = owner;
	}

	public int compare(Object first, Object second) {
		// The arguments must be Integer indexes that are valid for the units list, or the casts or
		// get calls throw.
		int i = ((Integer) first).intValue();
		int j = ((Integer) second).intValue();

		UnitInfo firstUnit = (UnitInfo) AbstractTableModelUnitList.getUnits(list).get(i);
		UnitInfo secondUnit = (UnitInfo) AbstractTableModelUnitList.getUnits(list).get(j);

		String s = AbstractTableModelUnitList.getSortValue(list, AbstractTableModelUnitList.getSortColumn(list), firstUnit);
		String s1 = AbstractTableModelUnitList.getSortValue(list, AbstractTableModelUnitList.getSortColumn(list), secondUnit);

		return s.compareTo(s1);
	}

	/**
	 * Package-visible way to reach the private constructor.
	 */
	AbstractTableModelUnitList$UnitComparator(AbstractTableModelUnitList owner, AbstractTableModelUnitList$1 marker) {
		this(owner);
	}
}
