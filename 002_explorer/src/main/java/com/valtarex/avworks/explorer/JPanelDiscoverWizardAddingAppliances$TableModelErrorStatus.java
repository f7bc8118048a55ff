/*
 * Read-only two-column Swing table model over a String[][] of per-appliance results. gotoNextPage
 * builds it from the worker's status rows when an error occurred. The first column header is the
 * branded server name and the second is a resource string. gotoNextPage looks columns up by these
 * same header texts.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;

import javax.swing.table.AbstractTableModel;

public class JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus extends AbstractTableModel
{

	public JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(JPanelDiscoverWizardAddingAppliances owner, String rows[][])
	{
		super();
		panel = owner;
		// rows is cleared and then set only after the header array is built; the caller's array is
		// kept by reference, so changes to it show in the table.
		this.rows = null;
		columnNames = (new String[] {
			AVWorksBranding.getServerName(true), JPanelDiscoverWizardAddingAppliances.resources.getString(decodeString(""))
		});
		this.rows = rows;
	}

	public int getRowCount()
	{
		return rows.length;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int col)
	{
		// Negative or too-large column indexes log an info trace and return an empty header
		// instead of throwing.
		if(col < 0)
		{
			Trace.logInfo(decodeString(""), decodeString(""));
			return "";
		}
		if(col < columnNames.length)
			return columnNames[col];
		Trace.logInfo(decodeString(""), decodeString(""));
		return "";
	}

	public Object getValueAt(int row, int col)
	{
		// No bounds check here: each row must hold at least two entries, as the worker's rows do.
		return rows[row][col];
	}

	public boolean isCellEditable(int row, int col)
	{
		// Every cell is read-only, so table editing never reaches setValueAt, which ignores its
		// arguments.
		return false;
	}

	public void setValueAt(Object obj, int row, int col)
	{
	}

	// Decodes an encrypted string literal.
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for(int i = 0; i < length; i++)
		{
			int keyValue;
			switch(i % 5)
			{
			case 0:
				keyValue = 40;
				break;
			case 1:
				keyValue = 99;
				break;
			case 2:
				keyValue = 114;
				break;
			case 3:
				keyValue = 63;
				break;
			default:
				keyValue = 71;
				break;
			}
			chars[i] = (char)(chars[i] ^ keyValue);
		}
		return new String(chars);
	}

	String rows[][];
	private String columnNames[];
	private final JPanelDiscoverWizardAddingAppliances panel;
}
