/*
 * Mouse handler for the unit list's table header. A press marks the column as pressed in the
 * renderer, updates the sort column and flag, and starts the sort on a new thread. A release
 * clears the pressed mark.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class AbstractTableModelUnitList$8 extends MouseAdapter
{
	private final JTableHeader header;
	private final AbstractTableModelUnitList$JButtonHeaderRenderer renderer;
	final AbstractTableModelUnitList unitList;

	AbstractTableModelUnitList$8(AbstractTableModelUnitList unitList, JTableHeader header, AbstractTableModelUnitList$JButtonHeaderRenderer renderer)
	{
		super();
		this.unitList = unitList;
		this.header = header;
		this.renderer = renderer;
	}

	public void mousePressed(MouseEvent e) 
	{
		// Presses are ignored while the header is disabled or while a column edge is being dragged
		// to resize it.
		if(header.isEnabled() && header.getResizingColumn() == null)	
		{
			final int column = header.columnAtPoint(e.getPoint());
			renderer.setPressedColumn(column);
			header.repaint();

			// A new column is stored and the flag is set to true; pressing the same column again
			// flips the flag, e.g. two presses on column 3 give true, then false.
			if(AbstractTableModelUnitList._access$100(unitList) != column)
			{
				AbstractTableModelUnitList._access$102(unitList, column);
				AbstractTableModelUnitList._access$202(unitList, true);				
			}
			else
				AbstractTableModelUnitList._access$202(unitList, !AbstractTableModelUnitList._access$200(unitList));

			// Perform the sort on another Thread
			(new Thread(new AbstractTableModelUnitList$8$1(this))).start();			
		}
	} // mousePressed()

	public void mouseReleased(MouseEvent e) 
	{
		// -1 means no column is drawn as pressed.
		renderer.setPressedColumn(-1);
		header.repaint();
	} // mouseReleased()
}
