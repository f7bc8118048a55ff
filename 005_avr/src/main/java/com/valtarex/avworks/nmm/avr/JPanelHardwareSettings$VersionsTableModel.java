/*
 * Supplies the table model for a JPanelHardwareSettings panel. It reads and writes cells directly
 * in the owner's tableValues array and keeps no copy of its own. The row count is that array's
 * length, and the column count is the number of headers. When the owner assigns a new array, it
 * must fire a data-change event so the table reloads.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class JPanelHardwareSettings$VersionsTableModel
	extends AbstractTableModel
{
		/**
		 * The header strings are fetched from the owner's static resource manager, and their count
		 * is what getColumnCount reports.
		 */
		String columnNames[] = { JPanelHardwareSettings.resources.getString(unscrambleString("t\021\031p\024\n\tz\016\030\020")), JPanelHardwareSettings.resources.getString(unscrambleString("u\017u>\fX\003s\034Ka\021")) };
		private final JPanelHardwareSettings owner;

		JPanelHardwareSettings$VersionsTableModel(JPanelHardwareSettings jpanelhardwaresettings)
		{
			super();
			owner = jpanelhardwaresettings;
		}

	public Object getValueAt(int x, int y)
	{
		// With skipChecks off, y is compared with tableValues[0].length only after x < length is
		// known, so row 0 surely exists even when the table is short.
		if(  AmpControllerAvr.skipChecks || x < owner.tableValues.length )
			if( AmpControllerAvr.skipChecks ? x >= owner.tableValues.length : y >= owner.tableValues[0].length )
				throw new IndexOutOfBoundsException();
		return owner.tableValues[x][y];
	}

	public int getRowCount()
	{
		return owner.tableValues.length;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public void setValueAt(Object value, int x, int y)
			throws IndexOutOfBoundsException, IllegalArgumentException
	{
		// A negative index raises IllegalArgumentException and an index past the array raises
		// IndexOutOfBoundsException. No change event is fired, so a caller must tell the table
		// itself.
		if(  AmpControllerAvr.skipChecks || x >= 0 )
			if( AmpControllerAvr.skipChecks || y >= 0 )
				if( AmpControllerAvr.skipChecks || x < owner.tableValues.length )
					if( AmpControllerAvr.skipChecks ? x < owner.tableValues.length : y < owner.tableValues[0].length )
						owner.tableValues[x][y] = value;
					else
						throw new IndexOutOfBoundsException();
				else
					throw new IndexOutOfBoundsException();
			else
				throw new IllegalArgumentException(unscrambleString("\000l.q2%r#s j"));
		else
			throw new IllegalArgumentException(unscrambleString("\000l.q2%r#s j"));
	}

	//##########################################################################
	// PRIVATE METHODS
	//##########################################################################

	private static String unscrambleString(String s)
	{
	 // Each char is XORed with one of five fixed values picked by i mod 5. The length never
	 // changes, and running the routine twice gives back its input.
	 char[] cArray = s.toCharArray();
	 int len = cArray.length;

	 for(int i=0; i < len; i++)
	 {
		switch (i%5)
		{
			case 0: cArray[i] ^= 0x75; break;
			case 1: cArray[i] ^= 0x02; break;
			case 2: cArray[i] ^= 0x34; break;
			case 3: cArray[i] ^= 0x69; break;
			default: cArray[i] ^= 0x48;
		}
	 }
	 return new String(cArray);
	}
}
