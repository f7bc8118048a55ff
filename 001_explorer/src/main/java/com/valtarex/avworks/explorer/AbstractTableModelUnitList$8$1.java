/*
 * This is the background job started by the header mouse handler. It captures the selected units,
 * then makes two calls on the unit list while holding a lock taken from it.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

import javax.swing.SwingUtilities;

class AbstractTableModelUnitList$8$1 implements Runnable
{
	final AbstractTableModelUnitList$8 owner;
	
	AbstractTableModelUnitList$8$1(AbstractTableModelUnitList$8 owner)
	{
		super();
		this.owner = owner;
	}
	
	public void run()
	{	
		//
		// Select all the units which were selected before sorting the table
		//
		final List selectedUnits = owner.unitList.getSelectedUnits();
		synchronized (AbstractTableModelUnitList._access$400(owner.unitList)) {
			AbstractTableModelUnitList._access$500(owner.unitList);
			AbstractTableModelUnitList._access$600(owner.unitList);
		}
		// The refresh and reselection touch Swing state, so they are queued with invokeLater
		// instead of running on this worker thread.
		SwingUtilities.invokeLater( new AbstractTableModelUnitList$8$1$1( this, selectedUnits ) );
	}
}
