package com.valtarex.lib.gui.components;

/**
 * A table model that can sort its rows by a column.
 */
public interface InterfaceSortableTableModel
{
	/** @return true if the current order is ascending */
	public boolean isAscending();

	/** @return the column the rows are sorted by, -1 if none */
	public int getSortColumn();

	/** Sort by the column; sorting the current column again reverses the order. */
	public void sort(int nColumn);
}
