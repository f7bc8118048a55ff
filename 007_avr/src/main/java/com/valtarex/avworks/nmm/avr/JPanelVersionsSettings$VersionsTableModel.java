/*
 * Presents the outer panel's tableData grid as a Swing table model. Every read and write goes
 * straight to settings.tableData, so the model keeps no copy and always sees whichever array the
 * panel assigned last. The two column headers are looked up once from the panel's resource manager
 * when the model is built.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class JPanelVersionsSettings$VersionsTableModel extends AbstractTableModel
   {
	String[] columnNames =
		{
			JPanelVersionsSettings.resourceManager.getString(decodeString("")),
			JPanelVersionsSettings.resourceManager.getString(decodeString(""))
		};

      private final JPanelVersionsSettings settings;

	/**
	 * Constructs the versions table model
	 */
	JPanelVersionsSettings$VersionsTableModel(final JPanelVersionsSettings settings)
	{
		this.settings = settings;
	}

	public Object getValueAt(int row, int column)
	{
		int rows = settings.tableData.length;
		if (row >= rows)
		{
			throw new IndexOutOfBoundsException();
		}
		// The column bound is taken from the first row, so all rows are treated as equally wide;
		// with zero rows, the row check above has already thrown for any row of 0 or more.
		int cols = settings.tableData[0].length;
		if (column >= cols)
		{
			throw new IndexOutOfBoundsException();
		}

		return settings.tableData[row][column];
	}

	/**
	 * Over riding AbstractTableModel setValueAt method
	 * @param value Object
	 * @param row int
	 * @param col int
	 */
	public void setValueAt(Object value, int row, int col) throws IndexOutOfBoundsException, IllegalArgumentException
	{
		// Negative indexes raise IllegalArgumentException, while indexes past the end raise
		// IndexOutOfBoundsException.
		if (row < 0 || col < 0)
		{
			throw new IllegalArgumentException(decodeString(""));
		}
		int rows = settings.tableData.length;
		if (row >= rows || col >= settings.tableData[0].length)
		{
			throw new IndexOutOfBoundsException();
		}
		settings.tableData[row][col] = value;
	}

	public int getRowCount()
	{
		return settings.tableData.length;
	}

	public int getColumnCount()
	{
		// Fixed at 2 to match the two header names, whatever the width of tableData.
		return 2;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	// Reverses the XOR scrambling applied to the string constants
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key depends on the position modulo 5, so the key pattern repeats every five
			// characters; for example, index 7 gives 7 % 5 = 2 and key 121.
			switch (i % 5)
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
