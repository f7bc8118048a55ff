/*
 * A combo box that also serves as a table cell renderer, selecting the cell's value among a sorted
 * list of string items. Both the constructor and addItems sort the caller's array in place before
 * adding its items.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class JComboBoxCellRenderer extends JComboBox implements TableCellRenderer
{
	public JComboBoxCellRenderer() 
	{
	    super();
	}

	public JComboBoxCellRenderer(String []items) 
	{
	    // Arrays.sort reorders the caller's array and throws on null elements.
	    Arrays.sort(items);
		for (int i=0; i<items.length; i++)
			addItem(items[i]);
	}
			
	public Component getTableCellRendererComponent(JTable table, 
	                                               Object value, 
	                                               boolean isSelected, 
	                                               boolean hasFocus,
	                                               int row, 
	                                               int column) 
	{
		// The same component is returned for every cell, with only the selection changed to match
		// the value.
		setSelectedItem(value);
	    return this;
	}
	
	public void addItems(String [] items)
	{
		// Clearing first means repeated calls replace the list instead of adding to it.
		removeAllItems();
	    Arrays.sort(items);
		for (int i=0; i<items.length; i++)
			addItem(items[i]);		
	}
	
}
