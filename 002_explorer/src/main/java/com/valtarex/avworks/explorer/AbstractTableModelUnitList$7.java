/*
 * Runnable that, when run, fires a captured TableModelEvent through the owning list, so the event
 * goes out on the thread that executes it.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.TableModelEvent;

class AbstractTableModelUnitList$7 implements Runnable {

	private final TableModelEvent event;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$7(AbstractTableModelUnitList owner, TableModelEvent tableEvent) {
		super();
		list = owner;
		event = tableEvent;
	}

	public void run() {
		list.fireTableChanged(event);
	}
}
