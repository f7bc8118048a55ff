/*
 * Turns mouse presses on the table header into sort requests. A press marks the clicked column in
 * the button renderer, updates the list's sort column and direction, and starts a new thread
 * running $9, which re-sorts off the event thread. A release clears the pressed mark. The static
 * getTable accessor lets $9 and $10 reach the owning list.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class AbstractTableModelUnitList$8 extends MouseAdapter {

	private final JTableHeader header;
	private final AbstractTableModelUnitList$JButtonHeaderRenderer renderer;
	private final AbstractTableModelUnitList table;

	AbstractTableModelUnitList$8(AbstractTableModelUnitList owner, JTableHeader tableHeader, AbstractTableModelUnitList$JButtonHeaderRenderer headerRenderer) {
		super();
		table = owner;
		header = tableHeader;
		renderer = headerRenderer;
	}

	public void mousePressed(MouseEvent event) {
		boolean skip = AbstractTableModelUnitList.skipChecks;
		JTableHeader activeHeader = header;

		if (!skip) {
			// With skipChecks false, a press on a disabled header is ignored.
			if (!activeHeader.isEnabled()) {
				return;
			}

			activeHeader = header;
		}

		// A non-null resizing column means the press started a drag on a column border, so it
		// neither marks a column nor re-sorts.
		if (activeHeader.getResizingColumn() != null) {
			return;
		}

		// columnAtPoint returns -1 when the point is over no column; that value still goes to the
		// renderer and the sort-column comparison.
		int column = header.columnAtPoint(event.getPoint());

		renderer.setPressedColumn(column);
		header.repaint();

		int sortColumn = AbstractTableModelUnitList.getSortColumn(table);

		if (!skip) {
			if (sortColumn == column) {
				// clicking the current sort column reverses the sort direction
				AbstractTableModelUnitList target = table;
				boolean ascending = AbstractTableModelUnitList.isSortAscending(table);

				if (!skip) {
					ascending = !ascending;
				}

				AbstractTableModelUnitList.setSortAscending(target, ascending);
				if (skip) {
					AbstractTableModelUnitList.setSortColumn(table, column);
					AbstractTableModelUnitList.setSortAscending(table, true);
				}
			} else {
				// A different column starts ascending. For example, if the list is sorted by
				// column 2 and column 4 is clicked, column 4 becomes the sort column and the
				// direction is set to ascending.
				AbstractTableModelUnitList.setSortColumn(table, column);
				AbstractTableModelUnitList.setSortAscending(table, true);
			}
		}

		(new Thread(new AbstractTableModelUnitList$9(this))).start();
	}

	public void mouseReleased(MouseEvent event) {
		// -1 matches no column index, so the pressed mark set in mousePressed is dropped before
		// the header is repainted.
		renderer.setPressedColumn(-1);
		header.repaint();
	}

	static AbstractTableModelUnitList getTable(AbstractTableModelUnitList$8 listener) {
		return listener.table;
	}
}
