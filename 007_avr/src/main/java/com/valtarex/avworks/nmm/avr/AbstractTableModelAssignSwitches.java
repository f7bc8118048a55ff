/*
 * Backs a Swing table of assign-switch entries held in an array of AvrAssignSwitchInfo, one row
 * per array entry. The four columns show the input port, the rip ID, the parsed assigned-switch
 * name and a detection icon. setTableData replaces the array and fires a data-changed event so
 * listeners refresh, while setValueAt writes edits straight into the stored entries. Only the
 * assigned-switch column is editable, and only while setCascadeSwitchAmpPanel has not set its flag
 * to true. Column headers come from the resource manager, except the third, which comes from the
 * branding service.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelAssignSwitches extends AbstractTableModel
{
	static ResourceManager resources = ResourceManager.getManager(
			unscramble(""));
	/**
	 * Starts empty so the row count is zero until setTableData is called.
	 */
	AvrAssignSwitchInfo[] assignSwitches = new AvrAssignSwitchInfo[0];
	String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true); 
	String columnNames[] = { resources.getString(unscramble("")),
			resources.getString(unscramble("")), cascadeSwitchName , " " 
	};
	/**
	 * A single instance is reused by getValueAt for every row of column 3; each call overwrites
	 * its name and icon before returning it, so a caller should not hold on to it across calls.
	 */
	private TableCellIconName cellIcon = new TableCellIconName();
	private boolean cascadeSwitchAmpPanel = false;

	public int getRowCount()
	{
		return assignSwitches.length;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Object getValueAt(int row, int column)
	{
		// Any failure, such as a row outside the array, is logged with the row and column and
		// yields an empty string instead of propagating.
		try
		{
			AvrAssignSwitchInfo assignSwitch = assignSwitches[row];
			if (column == 0)
				return assignSwitch.getInputPort();
			else if (column == 1)
				return assignSwitch.getRipID();
			else if (column == 2)
				return ConnectionPath.parseSwitchName(assignSwitch.getAssignedSwitch());
			else if (column == 3)
			{
				if (assignSwitch.isSwitchDetected())
				{
					cellIcon.setName("");
					cellIcon.setIcon(unscramble(""));
				}
				else
				{
					cellIcon.setName("");
					cellIcon.setIcon(""); // don't show an image
				}
				return cellIcon;
			}
			return "";
		}
		catch (Exception e)
		{
			Trace.logError(unscramble(""),
					unscramble("") + row + "" + column + "", e);
			return "";
		}
	}

	// cell editing support
	/**
	* @throws IllegalArgumentException
	*/
	public void setValueAt(Object aValue, int row, int column) throws IllegalArgumentException
	{
		// A null value is ignored without any log, while an out-of-range row or column is logged
		// and rejected with an exception.
		if (aValue == null)
			return;
		if ((row < 0) || (row >= this.getRowCount()) || (column < 0) || (column >= this.getColumnCount()))
		{
			Trace.logError(unscramble(""),
					unscramble(""));
			throw new IllegalArgumentException();
		}
		AvrAssignSwitchInfo assignSwitch = assignSwitches[row];
		switch (column)
		{
		case 0:
		{
			assignSwitch.setInputPort(aValue.toString());
			break;
		}
		case 1:
		{
			assignSwitch.setRipID(aValue.toString());
			break;
		}
		case 2:
		{
			assignSwitches[row].setAssignedSwitch((String)aValue);
			break;
		}
		case 3:
		{
			// Expecting that aValue contains a TableCellIconName object
			if (aValue instanceof TableCellIconName)
			{
				TableCellIconName icon = (TableCellIconName)aValue;
				// Detection becomes true only when the icon matches the value getValueAt sets for
				// a detected switch, so the two methods must stay in step.
				if (icon.getIcon().equals(unscramble("")))
					assignSwitch.setSwitchDetected(true);
				else
					assignSwitch.setSwitchDetected(false);
			}
			else
			{
				throw new IllegalArgumentException(unscramble("") + aValue.getClass().getName());
			}
			break;
		}
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		// For example, column 2 with the flag false gives true; any other column, or the flag set
		// to true, gives false.
		boolean b = column == 2 && cascadeSwitchAmpPanel == false;
		return b;
	}

	/**
	* @return - The array containing the AssignedSwitch information.
	*/
	public AvrAssignSwitchInfo[] getTableData()
	{
		return assignSwitches;
	}

	public void setTableData(AvrAssignSwitchInfo[] assignedSwitches)
	{
		// The array is kept by reference, so getTableData returns this same object and edits made
		// through setValueAt are visible to whoever passed it in.
		this.assignSwitches = assignedSwitches;
		fireTableDataChanged();
	}

	/**
	* @return - The AssignSwitch stored in row "row"
	*/
	public AvrAssignSwitchInfo getAssignedSwitchEntry(int row)
	{
		// A row below zero or past the end is logged and returns null rather than throwing.
		if (row < 0)
		{
			Trace.logError(unscramble(""),
					unscramble(""));
			return null;
		}
		else if (row < assignSwitches.length)
			return assignSwitches[row];
		else
		{
			Trace.logError(unscramble(""),
					unscramble(""));
			return null;
		}
	}

	public void setCascadeSwitchAmpPanel(boolean val)
	{
		cascadeSwitchAmpPanel = val;
	}

	/**
	 * XORs each character with the five-entry key, cycling with i % 5, so applying the method
	 * twice restores the input.
	 */
	private static String unscramble(String text)
	{
		char[] key = new char[] { 64, 97, 101, 80, 49 };
		char[] textArray = text.toCharArray();
		int textLength = textArray.length;
		for (int i = 0; i < textLength; i++)
		{
			textArray[i] = (char) (textArray[i] ^ key[i % key.length]);
		}
		return new String(textArray);
	}
}
