package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.Collections;
import java.util.List;

/** Filter which matches only the units within a folder. */
class FolderFilter extends UnitListFilter
{
    /** Sorted list of units in the folder. */
    private final List units;

    FolderFilter(List units) // Instantiate through factory method.
    {
        this.units = units;
    }

    /**
     * Return true if the unit is in the folder.
     * @return true if unit is in units list
     */
    public boolean include(UnitInfo unit)
    {
        return (Collections.binarySearch(units,unit,UnitListFilter.getUnitComparator()) >= 0);
    }

}
