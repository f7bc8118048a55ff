/*
 * Forwards column-packing requests for a JTable to a delegate built around that table and this
 * packer, which is created once in the constructor and used by both pack methods.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.JTable;

public final class JPanelUsersSettings$TableColumnPacker
{
	private JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted delegate;

	JPanelUsersSettings$TableColumnPacker(JTable table)throws IllegalArgumentException
	{
		// Rejecting a null table here guarantees the delegate is always set before either pack
		// method runs.
		if(table == null)
			throw new IllegalArgumentException("Null param in constructor");
		else
			delegate = new JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted(this, table);
	}
	
	public void packAllColumns(int defaultPadding)
	{
		delegate.packAllColumns(defaultPadding);
	}
	
	public void packColumn(int column, int padding)
	{
		delegate.packColumn(column, padding);
	}
}
