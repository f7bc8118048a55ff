/*
 * Orders UnitInfo objects by ascending ID. Units with equal IDs are separated by their appliance
 * flag, with appliances placed first.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.Comparator;

public class AbstractTableModelUnitList$InternalComparator implements Comparator {

	public int compare(Object first, Object second) {
		boolean skip = AbstractTableModelUnitList.skipChecks;
		UnitInfo firstUnit = (UnitInfo) first;
		UnitInfo secondUnit = (UnitInfo) second;
		int i = firstUnit.getID();
		int j = secondUnit.getID();

		ordered: {
			if (!skip) {
				// For example, IDs 3 and 8 give -1 here, and IDs 8 and 3 give 1 at the next test.
				if (i < j) {
					return -1;
				}

				i = firstUnit.getID();
				if (skip) {
					break ordered;
				}
				j = secondUnit.getID();
			}

			if (i > j) {
				return 1;
			}

			// Equal IDs reach this point. For example, with IDs 5 and 5 and only the first unit an
			// appliance, the result is -1. With only the second an appliance, it is 1. When both
			// flags match, it is 0.
			i = firstUnit.isAppliance() ? 1 : 0;
		}

		if (!skip) {
			if (i != 0) {
				j = secondUnit.isAppliance() ? 1 : 0;

				if (!skip) {
					if (j != 0) {
						return 0;
					}

					j = -1;
				}

				return j;
			}

			i = secondUnit.isAppliance() ? 1 : 0;
		}

		if (!skip) {
			if (i != 0) {
				return 1;
			}

			i = 0;
		}

		return i;
	}
}
