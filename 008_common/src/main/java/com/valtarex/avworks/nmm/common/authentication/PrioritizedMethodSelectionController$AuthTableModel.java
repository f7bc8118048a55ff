/*
 * Backs a two-column Swing table of authentication method controllers, kept in list order: column
 * 0 shows each method's name looked up as a resource, and column 1 shows its enabled flag. Callers
 * fill the rows with clear and add, and edits to column 1 write the flag through and mark the
 * panel modified.
 */
package com.valtarex.avworks.nmm.common.authentication;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
* The table model to display the authentication methods in priority order. 
*/
class PrioritizedMethodSelectionController$AuthTableModel extends
	AbstractTableModel
{
    /**
	 * The names of the columns in the model.
	 */
	final String[] columnNames;
	
	/**
	 * List of every AuthMethodController currently managed by the panel.
	 */
	protected ArrayList controllers;

	/**
	 * Provides resource lookup and the panel whose modified flag is set by edits.
	 */
	private final PrioritizedMethodSelectionController outerController;
	
	PrioritizedMethodSelectionController$AuthTableModel(
		final PrioritizedMethodSelectionController outerController)
	{
		this.outerController = outerController;
		// Both headers are resources looked up by decodeString results, so getColumnCount is
		// always two.
		columnNames = new String[] {
            this.outerController.ampPanelController.getResource(
            decodeString("")),
            this.outerController.ampPanelController.getResource(
            decodeString(""))
        };
		controllers = new ArrayList();
	}
	
	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	public void clear()
	{
		controllers.clear();
	}
	
	public void add(AuthMethodController ac)
	{
		controllers.add(ac);
	}
	
	public AuthMethodController get(int index)
	{
		return (AuthMethodController)controllers.get(index);
	}
	
	public AuthMethodController getAuthMethodController(int index)
	{
		return (AuthMethodController)controllers.get(index);
	}
	
	public int getRowCount()
	{
		return controllers.size();
	}
	
	public String getColumnName(int columnIndex)
	{
		return columnNames[columnIndex];
	}
	
	public Class getColumnClass(int columnIndex)
	{
		// The class is taken from row 0's value, which is a Boolean for column 1, so a JTable can
		// show a check box there.
		return getValueAt(0, columnIndex).getClass();
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Only the enabled column can be edited; the name column is read-only.
		return ((columnIndex == 1 )? true:false);
	}
	
	public void setValueAt(java.lang.Object aValue, int rowIndex, int columnIndex)    
	{
		// change enabled value
		if (columnIndex == 1)
		{
			AuthMethodController am =
				(AuthMethodController)controllers.get(rowIndex);
			Boolean enabled = (Boolean)aValue;
			// aValue is cast to Boolean, so the table must pass one for column 1.
			am.getAuthSupport().setIsEnabled(enabled.booleanValue());
			
			// Let the panel know that something has been modified.
			outerController.ampPanelController.getAmpPanelController().setIsModified(true);
		}
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		AuthMethodController am = (AuthMethodController)controllers.get(rowIndex);
		Object result = null;
		if (columnIndex != 0)
		{
			// Any column other than 0 yields the enabled flag.
			result = new Boolean(am.getAuthSupport().getIsEnabled());
		}
		else
		{
		  result = outerController.ampPanelController.
		  		getResource(am.getShortNameKey());
		}
		return result;
	}
	
	private static String decodeString(String s)
	{
		final char[] buffer = s.toCharArray();
		
		final int length = buffer.length;
		// Each character is XORed with a key picked by its index modulo 5, cycling through the
		// five values below, so applying the method twice restores the input.
		for(int i = 0; i < length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 97;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 66;
					break;
			}
			buffer[i] = (char)(buffer[i] ^ key);
		}
		return new String(buffer);
	}
}
