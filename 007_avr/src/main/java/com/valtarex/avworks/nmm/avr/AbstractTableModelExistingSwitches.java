package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelExistingSwitches extends AbstractTableModel
{
	static ResourceManager resources = ResourceManager.getManager(
			unscramble(""));
	Vector switches = new Vector();
	String columnNames[] = { resources.getString(unscramble("")), 
			resources.getString(unscramble(""))	};

	public int getRowCount()
	{
		return switches.size();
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
		try
		{
			AvrSwitchInfo c = (AvrSwitchInfo)switches.elementAt(row);
			if (column == 0)
				return ConnectionPath.parseSwitchName(c.getSwitchName());
			else if (column == 1)
				return c.getSwitchTypeStr();
			return "";
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	* @return - The Vector containing the switch information.
	*/
	public Vector getTableData()
	{
		return switches;
	}

	public void setTableData(Vector switchInfoVector)
	{
		switches = switchInfoVector;
		fireTableDataChanged();
	}

	public void addSwitch(AvrSwitchInfo switchInfo)
	{
		switches.addElement(switchInfo);
		fireTableDataChanged();
	}

	/**
	* @return - The AvrSwitchInfo object stored in row "row"
	*/
	public AvrSwitchInfo getSwitch(int row)
	{
		if (row < 0)
		{
			Trace.logError(unscramble(""),
					unscramble(""));
			return null;
		}
		else if (row < switches.size())
			return (AvrSwitchInfo)switches.elementAt(row);
		else
		{
			Trace.logError(unscramble(""),
					unscramble(""));
			return null;
		}
	}

	/**
	* Returns the AvrSwitchInfo object that matches the switch name
	* @param switchName
	* @return
	*/
	public AvrSwitchInfo getSwitch(String switchName)
	{
		AvrSwitchInfo switchInfo;
		for (int i = 0; i < switches.size(); i++)
		{
			switchInfo = (AvrSwitchInfo)switches.elementAt(i);
			if (switchInfo.getSwitchName().equals(switchName))
			{
				return switchInfo;
			}
		}
		return null;
	}

	public void setSwitch(int row, AvrSwitchInfo switchInfo)
	{
		if (row < 0)
		{
			Trace.logError(unscramble(""),
					unscramble(""));
		}
		else if (row < switches.size())
		{
			switches.setElementAt(switchInfo, row);
			fireTableDataChanged();
		}
		else
		{
			Trace.logError(unscramble(""),
					unscramble(""));
		}
	}

	public void deleteSwitch(int row)
	{
		if (row < 0)
		{
			Trace.logError(unscramble(""),
					unscramble(""));
		}
		else if (row < switches.size())
		{
			switches.removeElementAt(row);
			fireTableDataChanged();
		}
		else
		{
			Trace.logError(unscramble(""),
					unscramble(""));
		}
	}

	/**
	* Removes the rows from the switch list
	* @param rows - an array of indices, indicating the rows to remove
	* @throws ExceptionInvalidArgument
	*/
	public void deleteSwitch(int[] rows) throws ExceptionInvalidArgument
	{
		if (rows == null)
		{
			Trace.logError(unscramble(""), unscramble(""));
			throw new ExceptionInvalidArgument();
		}
		Vector switchesToKeep = new Vector();
		boolean appendSwitch;
		for (int i = 0; i < switches.size(); i++)
		{
			appendSwitch = true;
			for (int j = 0; j < rows.length; j++)
			{
				if (i == rows[j])
				{
					appendSwitch = false;
					break;
				}
			}
			if (true == appendSwitch)
			{
				// this switch isn't scheduled for deletion
				switchesToKeep.addElement((AvrSwitchInfo)switches.elementAt(i));
			}
		}
		switches = switchesToKeep;
		fireTableDataChanged();
	}

	/**
	* Delete the the rip entry of the specified switch.
	* @param ripID - name of the rip to delete from the switch
	* @param fromSwitch - name of the switch we are deleting the rip from
	*/
	public void deleteRipFromSwitch(String ripID, String fromSwitch)
	{
		AvrSwitchInfo switchInfo;
		for (int i = 0; i < switches.size(); i++)
		{
			switchInfo = (AvrSwitchInfo)switches.elementAt(i);
			if (switchInfo.getSwitchName().equals(fromSwitch))
			{
				// stop without notifying when the rip isn't attached
				if (!switchInfo.isRipAttached(ripID))
					return;
				switchInfo.deleteAttachedRip(ripID);
			}
		}
		fireTableDataChanged();
	}

	/**
	* Add the the rip entry to the specified switch.
	* @param ripID - name of the rip to add to the switch
	* @param toSwitch - name of the switch we are adding the rip to
	*/
	public void addRipToSwitch(String ripID, String toSwitch)
	{
		AvrSwitchInfo switchInfo;
		for (int i = 0; i < switches.size(); i++)
		{
			switchInfo = (AvrSwitchInfo)switches.elementAt(i);
			if (switchInfo.getSwitchName().equals(toSwitch))
			{
				switchInfo.addAttachedRip(ripID);
			}
		}
		fireTableDataChanged();
	}

	private static String unscramble(String text)
	{
		char[] key = new char[] { 30, 36, 77, 86, 28 };
		char[] textArray = text.toCharArray();
		int textLength = textArray.length;
		for (int i = 0; i < textLength; i++)
		{
			textArray[i] = (char) (textArray[i] ^ key[i % key.length]);
		}
		return new String(textArray);
	}
}
