/*
 * Queued by UserTableModel.fireTableChanged when a change arrives off the event dispatch thread.
 * When run on the dispatch thread, it hands the captured event to the model's inherited
 * notification.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.TableModelEvent;

class JPanelUsersSettings$UserTableModel$1
    implements Runnable
{
    private final TableModelEvent event;
    private final JPanelUsersSettings$UserTableModel model;

    public void run()
    {
	JPanelUsersSettings$UserTableModel.superFireTableChanged(model, event);
    }

    JPanelUsersSettings$UserTableModel$1(JPanelUsersSettings$UserTableModel model, TableModelEvent event)
    {
	this.model = model;
	this.event = event;
    }
}
