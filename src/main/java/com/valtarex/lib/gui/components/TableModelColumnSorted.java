package com.valtarex.lib.gui.components;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of a peer model sorted by one column. It installs itself as the
 * model of its table, and a click on a column header sorts by that column (a second click on the
 * same column reverses the order).
 * <p>
 * Values that are InterfaceStringComparable (and say so) and strings are compared as text,
 * ignoring case; other Comparable values with compareTo; anything else by its text.
 */
public class TableModelColumnSorted extends AbstractTableModel
	implements InterfaceSortableTableModel, InterfaceTableModelWrapper, TableModelListener
{
	/** The table showing this model */
	protected JTable m_jtTable;
	/** The model holding the rows */
	protected TableModel m_tmPeer;

	/** m_anIndexes[view row] = peer row */
	private int[] m_anIndexes = new int[0];
	private int m_nSortColumn = -1;
	private boolean m_bAscending = true;

	/**
	 * For subclasses that only set m_jtTable and m_tmPeer (column packing).
	 */
	protected TableModelColumnSorted()
	{
	}

	/**
	 * Wrap the table's current model.
	 */
	public TableModelColumnSorted(JTableValtarex table)
	{
		this(table.getModel(), table);
	}

	/**
	 * Wrap the model and make this the model of the table.
	 */
	public TableModelColumnSorted(TableModel model, JTableValtarex table)
	{
		m_tmPeer = model;
		m_jtTable = table;
		reallocateIndexes();
		m_tmPeer.addTableModelListener(this);
		m_jtTable.setModel(this);
		m_jtTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// Several sorters may have been attached to one table; only the current model sorts.
				if (m_jtTable.getModel() != TableModelColumnSorted.this)
					return;
				int nViewColumn = m_jtTable.getColumnModel().getColumnIndexAtX(e.getX());
				if (nViewColumn != -1)
					sort(m_jtTable.convertColumnIndexToModel(nViewColumn));
			}
		});
	}

	// ---- TableModel -------------------------------------------------------

	public int getRowCount()
	{
		return m_anIndexes.length;
	}

	public int getColumnCount()
	{
		return m_tmPeer.getColumnCount();
	}

	public String getColumnName(int nColumn)
	{
		return m_tmPeer.getColumnName(nColumn);
	}

	public Class getColumnClass(int nColumn)
	{
		return m_tmPeer.getColumnClass(nColumn);
	}

	public boolean isCellEditable(int nRow, int nColumn)
	{
		return m_tmPeer.isCellEditable(getSortedRowIndexAt(nRow), nColumn);
	}

	public Object getValueAt(int nRow, int nColumn)
	{
		return m_tmPeer.getValueAt(getSortedRowIndexAt(nRow), nColumn);
	}

	public void setValueAt(Object value, int nRow, int nColumn)
	{
		m_tmPeer.setValueAt(value, getSortedRowIndexAt(nRow), nColumn);
	}

	/**
	 * Any change - from the peer or fired on this model - sorts the rows again before the table
	 * hears of it.
	 */
	public void fireTableChanged(TableModelEvent e)
	{
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW
			|| e.getType() != TableModelEvent.UPDATE
			|| e.getLastRow() == Integer.MAX_VALUE
			|| m_anIndexes.length != m_tmPeer.getRowCount())
		{
			reallocateIndexes();
			super.fireTableChanged(e.getFirstRow() == TableModelEvent.HEADER_ROW ? new TableModelEvent(this, TableModelEvent.HEADER_ROW) : new TableModelEvent(this));
		}
		else
		{
			// Rows were updated: the order may change but the rows stay, so the selection is kept.
			sortRows();
			super.fireTableChanged(new TableModelEvent(this, 0, m_anIndexes.length - 1));
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		fireTableChanged(e);
	}

	// ---- sorting ----------------------------------------------------------

	/**
	 * @return the peer model row shown at the given row of the table
	 */
	public int getSortedRowIndexAt(int nRow)
	{
		return m_anIndexes[nRow];
	}

	public int mapIndex(int nRow)
	{
		return getSortedRowIndexAt(nRow);
	}

	public TableModel getNestedModel()
	{
		return m_tmPeer;
	}

	public boolean isAscending()
	{
		return m_bAscending;
	}

	public int getSortColumn()
	{
		return m_nSortColumn;
	}

	public void sort(int nColumn)
	{
		sortByColumn(nColumn, (nColumn == m_nSortColumn) ? !m_bAscending : true);
	}

	public void sortByColumn(int nColumn, boolean bAscending)
	{
		Trace.logInfo("TableModelColumnSorted", "sort by column " + nColumn + (bAscending ? " ascending" : " descending"));
		m_nSortColumn = nColumn;
		m_bAscending = bAscending;
		if (m_anIndexes.length != m_tmPeer.getRowCount())
			reallocateIndexes();
		else
			sortRows();
		super.fireTableChanged(new TableModelEvent(this, 0, m_anIndexes.length - 1));
		if (m_jtTable != null)
			m_jtTable.getTableHeader().repaint();
	}

	private void reallocateIndexes()
	{
		int nRows = m_tmPeer.getRowCount();
		m_anIndexes = new int[nRows];
		for (int i = 0; i < nRows; i++)
			m_anIndexes[i] = i;
		sortRows();
	}

	private void sortRows()
	{
		if (m_nSortColumn < 0 || m_nSortColumn >= m_tmPeer.getColumnCount())
			return;

		// Insertion sort: stable, so rows with equal values keep the peer's order.
		for (int i = 1; i < m_anIndexes.length; i++)
		{
			int nRow = m_anIndexes[i];
			int j = i - 1;
			while (j >= 0 && compareRows(m_anIndexes[j], nRow) > 0)
			{
				m_anIndexes[j + 1] = m_anIndexes[j];
				j--;
			}
			m_anIndexes[j + 1] = nRow;
		}
	}

	private int compareRows(int nRow1, int nRow2)
	{
		int nResult = compareValues(m_tmPeer.getValueAt(nRow1, m_nSortColumn), m_tmPeer.getValueAt(nRow2, m_nSortColumn));
		return m_bAscending ? nResult : -nResult;
	}

	private int compareValues(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);

		if (o1 instanceof String
			|| (o1 instanceof InterfaceStringComparable && ((InterfaceStringComparable)o1).isStringComparable()))
			return o1.toString().compareToIgnoreCase(o2.toString());

		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable)o1).compareTo(o2);

		return o1.toString().compareTo(o2.toString());
	}

	// ---- column packing ---------------------------------------------------

	/**
	 * Make every column as wide as its widest cell or header plus the gap.
	 */
	public void packAllColumns(int nGap)
	{
		for (int i = 0; i < m_jtTable.getColumnCount(); i++)
			packColumn(i, nGap);
	}

	/**
	 * Make the column (view index) as wide as its widest cell or header plus the gap.
	 */
	public void packColumn(int nColumn, int nGap)
	{
		TableColumn column = m_jtTable.getColumnModel().getColumn(nColumn);

		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null)
			renderer = m_jtTable.getTableHeader().getDefaultRenderer();
		Component comp = renderer.getTableCellRendererComponent(m_jtTable, column.getHeaderValue(), false, false, 0, 0);
		int nWidth = comp.getPreferredSize().width;

		for (int nRow = 0; nRow < m_jtTable.getRowCount(); nRow++)
		{
			renderer = m_jtTable.getCellRenderer(nRow, nColumn);
			comp = renderer.getTableCellRendererComponent(m_jtTable, m_jtTable.getValueAt(nRow, nColumn), false, false, nRow, nColumn);
			nWidth = Math.max(nWidth, comp.getPreferredSize().width);
		}

		column.setPreferredWidth(nWidth + 2 * nGap);
	}
}
