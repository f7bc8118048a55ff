/*
 * Runnable that, when run, passes a captured array of column header strings to the owning list's
 * setColumnHeaders.
 */
package com.valtarex.avworks.explorer;

class AbstractTableModelUnitList$2 implements Runnable {

	private final String[] headers;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$2(AbstractTableModelUnitList owner, String[] columnHeaders) {
		super();
		list = owner;
		headers = columnHeaders;
	}

	public void run() {
		list.setColumnHeaders(headers);
	}
}
