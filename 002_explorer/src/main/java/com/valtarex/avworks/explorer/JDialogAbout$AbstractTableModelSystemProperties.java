/*
 * Builds a two-column table model of selected Java system properties, with one row per name in
 * propertyNames holding that name and the value System.getProperty returns for it. The rows are
 * read once in the constructor, so later property changes do not show until a new model is built,
 * and the getters only index the rows vector.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.renderers.NameValue;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class JDialogAbout_AbstractTableModelSystemProperties extends AbstractTableModel
{
	String[] columnNames = { decodeString(""), decodeString("") };
	/**
	 * Lists the property keys to look up, in display order; its length is the largest number of
	 * rows the table can get.
	 */
	String[] propertyNames = { decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString("") };
	Vector rows = new Vector();
	private final JDialogAbout jdal;

	public JDialogAbout_AbstractTableModelSystemProperties(JDialogAbout jdal)
	{
		this.jdal = jdal;
		for (int i = 0; i < propertyNames.length; i++)
		{
			try
			{
				String key = propertyNames[i];
				// System.getProperty returns null for an unset key, and the row is still added
				// with that null value; a SecurityException from a security manager is caught here
				// and that key is skipped.
				String value = System.getProperty(key);
				rows.addElement(new NameValue(key, value));
			} catch (Exception ex)
			{
			}
			// When controlFlag is set, only the first key is read.
			if (AbstractTableModelUnitList.controlFlag)
				break;
		}
	}

	/**
	 * @return int
	 */
	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * @return int
	 */
	public int getColumnCount()
	{
		return columnNames.length;
	}

	/**
	 * @return java.lang.String
	 * @param column
	 *            int
	 */
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	/**
	 * @return java.lang.Object
	 * @param row
	 *            int
	 * @param column
	 *            int
	 */
	public Object getValueAt(int row, int column)
	{
		NameValue nv = null;
		// Each stored value comes from getProperty, so it is a String or null and the cast below
		// passes either through.
		nv = (NameValue) rows.elementAt(row);
		if (column == 0)
			return nv.getName();
		else
			return (String) nv.getValue();
	}
	/**
	 * Uses the same position-keyed XOR scheme as the other models but with its own five keys, so a
	 * string meant for this class gives a different result through another class's copy.
	 */
	private static String decodeString(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0:
				{
					c[i] ^= 0x1a;
					break;
				}
				case 3:
				{
					c[i] ^= 0x05;
					break;
				}
				case 1:
				{
					c[i] ^= 0x3b;
					break;
				}
				case 2:
				{
					c[i] ^= 0x68;
					break;
				}
				case 4:
				{
					c[i] ^= 0x08;
					break;
				}
			}
		}
		return new String(c);
	}
}
