package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.SortArrowIcon;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ReverseComparator;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table model for server list table component. Implemented using model/view
 * separation.
 */
public class AbstractTableModelUnitList extends AbstractTableModel {
	public static final String CNAME = "AbstractTableModelUnitList";

	private int m_nColumnHeaderMode = COLUMN_HEADERS_NONE;

	public static final int COLUMN_HEADERS_NONE = 0;

	// name icon, type, cf1, cf2, cf3
	public static final int COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3 = 1;

	// name icon, cf1, cf2, cf3
	public static final int COLUMN_HEADERS_NAME_CF1_CF2_CF3 = 2;

	// name icon, type, cf2, cf3
	public static final int COLUMN_HEADERS_NAME_TYPE_CF2_CF3 = 3;

	// name icon, type, cf3
	public static final int COLUMN_HEADERS_NAME_TYPE_CF3 = 4;

	private String[] m_aszColumnHeadersCache = { "", "", "", "", "" };

	private static final int COL_HDR_CACHE_NAME = 0;
	private static final int COL_HDR_CACHE_TYPE = 1;
	private static final int COL_HDR_CACHE_CF1 = 2;
	private static final int COL_HDR_CACHE_CF2 = 3;
	private static final int COL_HDR_CACHE_CF3 = 4;

	private String[] m_aszCurrentColumnHeaders = new String[0];

	/**
	 * This is the model portion of the model view separation pattern. It is
	 * an ArrayList of UnitInfo elements kept sorted by unit ID (see
	 * InternalComparator) so that units can be found with a binary search.
	 */
	private List m_alTableData = new ArrayList();

	/**
	 * This member maps a view index to a model index. The Kth element in this
	 * list is the model (m_alTableData) index of the Kth VIEW row in the
	 * JTable. Only units that pass the filters are contained, and the list is
	 * sorted by the current sort column.
	 */
	private List m_alViewIndex = new ArrayList();

	/**
	 * This member maps a model index to a view index. The Kth element in this
	 * list is the view row of the Kth model element, or -1 if it is not shown.
	 */
	private List m_alModelIndex = new ArrayList();

	// current filter being used to filter what servers are in the view list
	private UnitListFilter m_viewFilter = UnitListFilter.DEFAULT;

	// current filter being used to filter what servers are in the view list
	private UnitListFilter m_groupFilter = UnitListFilter.DEFAULT;

	// current filter being used to filter what servers are in the view list
	private UnitListFilter m_searchFilter = UnitListFilter.DEFAULT;

	// column index that we are sorted by
	private int m_nSortColumn = 0;

	// are we sorted ascending or descending
	private boolean m_bAscending = true;

	// collator used for column sorting
	private java.text.Collator m_collator;

	// for comparing an icon plus a string use this to avoid creating an object.
	private com.valtarex.lib.gui.renderers.TableCellIconName m_tcinIconName = new TableCellIconName();

	// lock used to allow thread safe access
	private Object m_objectTableDataAccessLock = new Object();

	// reference to the jtable this model will be treating as a view
	private JTable m_jTable;

	// A comparator that is used to compare column values
	private UnitComparator m_comp = new UnitComparator();

	// A reverse comparator for reverse sorting
	private java.util.Comparator m_rvscomp = new ReverseComparator(m_comp);

	// A comparator that is used to order units by their unit ID
	private java.util.Comparator m_internalComp = new InternalComparator();

	/**
	 * Constructs the cell data provider using the specified table data, it gets
	 * set to use the no headers mode by default. Other modes or headers must be
	 * configured separately.
	 * 
	 * @param jtableView
	 *            JTable component this model is going to be providing data for.
	 *            This cannot be NULL
	 */
	public AbstractTableModelUnitList(JTable jtableView)
			throws ExceptionConstructorFailed {
		if (jtableView == null) {
			Trace.logError(CNAME, "The JTable argument was null");
			throw new ExceptionConstructorFailed();
		}
		m_jTable = jtableView;

		// set up cell renderers with appropriate picture location
		m_jTable.setDefaultRenderer(TableCellIconName.class,
				new DefaultTableCellRendererIconName());

		// change heading view for pressed state
		m_jTable.getTableHeader().setDefaultRenderer(
				new JButtonHeaderRenderer());

		// set up mouse listener for cool button press effect
		createColumnHeaderMouseListener(jtableView);
		// Column reordering is disabled because column indices are mapped to fields by position in
		// the current header mode.
		m_jTable.getTableHeader().setReorderingAllowed(false);

		// set up collator
		m_collator = java.text.Collator.getInstance();
		// SECONDARY strength ignores case differences but keeps accent differences when ordering
		// column values.
		m_collator.setStrength(java.text.Collator.SECONDARY);
		m_collator.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);
	}

	/**
	 * Replaces the table data with the specified units. The data is sorted and
	 * the view/model index arrays are rebuilt.
	 * 
	 * @param aui
	 *            units to display
	 */
	public void setTableData(final UnitInfo[] aui) {
		if (aui == null) {
			return; // ERROR
		}

		// Every change is routed to the event thread. When called from another thread, the caller
		// blocks until the update has run. An exception during that call is only logged.
		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when rows are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setTableData(aui);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while setting table data", e);
			}
			return;
		}
		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			// make up a new array list and redo everything ToArray to avoid
			// access or larger/smaller arrays
			m_alTableData = new ArrayList();
			m_alTableData.addAll(Arrays.asList(aui));

			// The model must be in ID order before rebuildIndices, both for the binary searches
			// and because the view index refers to positions in it.
			sortTableData(); // increases 'safety' for binary search lookups

			rebuildIndices();

			// The data-changed event is fired only after both index maps are rebuilt, so the table
			// never reads stale mappings.
			fireTableDataChanged();
		}
	}

	/**
	 * Sets the number and value of column headers the model should use. Using
	 * the default parameter will give you a model mode that will result in an
	 * empty list. Server info is an array of the data to display in the table.
	 * This member is designed to be used only after the constructor has been
	 * called!
	 * 
	 * @param nHeaderMode
	 *            how to display the headers
	 */
	public void initializeTableData(UnitInfo[] auiServerInfo, int nHeaderMode)
			throws ExceptionInvalidArgument {
		if (auiServerInfo == null) {
			Trace.logError(CNAME + ":setTableData",
					"The UnitInfo[] argument was null");
			throw new ExceptionInvalidArgument();
		}

		// make up a new array list and redo everything ToArray to avoid
		// access or larger/smaller arrays
		m_alTableData = new ArrayList();
		m_alTableData.addAll(Arrays.asList(auiServerInfo));

		// The header mode is set before sorting because the view sort reads the column mapping for
		// the current mode.
		setColumnHeaderMode(nHeaderMode);

		sortTableData(); // increases 'safety' for binary search lookups

		rebuildIndices();

		// A structure change is fired, not a data change, because the number of columns may differ
		// in the new mode.
		fireTableStructureChanged();
	}

	/**
	 * Sets which columns are shown and recalculates the current column
	 * headers.
	 * 
	 * @param nHeaderMode
	 *            how to display the headers
	 */
	public void setColumnHeaderMode(int nHeaderMode) {
		synchronized (m_objectTableDataAccessLock) {
			m_nColumnHeaderMode = nHeaderMode;
			updateColumnHeaders();
		}
	}

	/**
	 * Sets the values to use for the possible configurations of column headers.
	 * This method is only used with the setColumnHeaderMode() method has been
	 * called and the table has been properly initialized
	 * 
	 * @param aszColumnHeaders
	 *            list of all five column headers. Table can show zero or more
	 *            of these columns in available modes.
	 */
	public void setColumnHeaders(final String[] aszColumnHeaders) {
		// Exactly five headers are required, in cache order: name, type, cf1, cf2, cf3. Any other
		// length is silently ignored.
		if (aszColumnHeaders == null || aszColumnHeaders.length != 5) {
			// ERROR invalid args
			return;
		}

		// /////////////////////////////////////////////////////////////////////
		// outside of event thread, do a thread safe dispatch

		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when rows are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setColumnHeaders(aszColumnHeaders);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while setting column headers",
						e);
			}
			return;
		}

		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			// we know array is same length since we tested for it above
			System.arraycopy(aszColumnHeaders, 0, m_aszColumnHeadersCache, 0,
					aszColumnHeaders.length);
			updateColumnHeaders();
		}

		// A structure change is fired because the header text changed. JTable then rebuilds its
		// columns from getColumnName.
		fireTableStructureChanged();
	}

	/**
	 * Adds a set of units to the list of exsisting data. Units are inserted into
	 * the list at the appropriate sort location. If the unit is already in the
	 * list, it is sliently skipped.
	 * 
	 * @param auiUnits
	 *            to add
	 */
	public void addUnits(final UnitInfo[] auiUnits) {
		if (auiUnits == null || auiUnits.length == 0) {
			return; // nothing to do
		}

		// /////////////////////////////////////////////////////////////////////
		// outside of event thread, do a thread safe dispatch

		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when units are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						addUnits(auiUnits);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while adding units", e);
			}
			return;
		}

		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			
			// save selections
			java.util.List selected = getSelectedUnits();

			// insert units
			for (int i = 0; i < auiUnits.length; ++i) {
				// Keys are created before insertion so that UnitComparator can read them when
				// rebuildIndices sorts the view.
				auiUnits[i].createCollationKeys(m_collator);
				int binarySearchResult = Collections.binarySearch(
						m_alTableData, auiUnits[i], m_internalComp);
				int nIndex = binarySearchResult;
				// A unit whose ID and kind already exist is skipped, so the list holds at most one
				// entry per ID and kind.
				if (binarySearchResult >= 0) {
					Trace.logInfo(CNAME, "Attempting to add duplicate unit "
							+ auiUnits[i] + " -- Continuing to next unit");
					continue; // don't alow duplicates!
				} else { // calculate actual insertion index
					// binarySearch returns (-(insertion point) - 1) when the key is absent. For
					// example, a result of -3 means the unit is inserted at index 2, which keeps
					// the ID order.
					nIndex = (-binarySearchResult - 1);
				}
				m_alTableData.add(nIndex, auiUnits[i]);
			}

			// Inserting a unit shifts the model indices after it. Both index maps must be rebuilt
			// before any event is fired or any selection is made.
			rebuildIndices();

			fireTableDataChanged();

			// reselect saved selections
			selectUnits(selected);
		}
	}

	/**
	 * This method will update the UnitInfo if it exists in the list. It is not a
	 * full-blown method to update a table from a list and should only be used to
	 * modify the properties of an existing UnitInfo in the list. DO NOT use to
	 * change the ID (as in the case of a server nuke and pave) or add new
	 * units--use the other functions in this class.
	 * 
	 * @param aui
	 *            units to update
	 */
	public void updateUnits(final UnitInfo[] aui) {
		if (aui == null || aui.length == 0) {
			Trace.logError(CNAME + ":updateUnits",
					"The UnitInfo[] argument was invalid");
			return; // ERROR doesn't exist
		}

		// /////////////////////////////////////////////////////////////////////
		// outside of event thread, do a thread safe dispatch

		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when units are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						updateUnits(aui);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while updating units", e);
			}
			return;
		}

		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			UnitInfo uinf;

			// save selections
			java.util.List selected = getSelectedUnits();

			for (int i = 0; i < aui.length; ++i) {
				uinf = aui[i];

				// Keys are regenerated because the updated unit's displayed values may differ and
				// affect its sort position in the view.
				uinf.createCollationKeys(m_collator); // make room to store
													  // collation keys

				// update the contents -- position shouldn't change in the table
				int nIndex = Collections.binarySearch(m_alTableData, uinf,
						m_internalComp);
				// A unit is replaced only when an entry with the same ID and kind exists and it is
				// a different object. Units that are not found are ignored, because updating must
				// never change the list order.
				if (nIndex >= 0 && uinf != (UnitInfo) m_alTableData.get(nIndex)) {
					m_alTableData.set(nIndex, uinf); // replace only if everything looks ok
				}
			}

			// the dataset might have changed--re-do indexes
			rebuildIndices();

			fireTableDataChanged();

			// reselect saved selections
			selectUnits(selected);
		}
	}

	/**
	 * This will perform a search on the units and rename any of the units that
	 * match the oldType to the newType. This will return a list of all units
	 * affected
	 * 
	 * @param szOldType
	 *            to look up and rename
	 * @param szNewType
	 *            value
	 */
	public UnitInfo[] renameServerType(String szOldType, String szNewType) {
		UnitInfo ui;
		ServerInfo si;
		ArrayList alServers = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();
			// Appliances are skipped, and only non-appliance units are cast to ServerInfo.
			if (ui.isAppliance())
				continue;

			si = (ServerInfo) ui;

			// replace all instances of a type
			if (StringUtilities.stringsEqual(si.getType(), szOldType)) {
				si.setType(szNewType); // replace the current value
				alServers.add(si);
			}
		}
		return (UnitInfo[]) alServers.toArray(new UnitInfo[0]);
	}

	/**
	 * This will perform a search on the units and rename any of the units that
	 * match the oldValue to the newValue. This will return a list of all units
	 * affected
	 * 
	 * @param szOldValue
	 *            to look up and rename
	 * @param szNewValue
	 *            value
	 */
	public UnitInfo[] renameCustomField1(String szOldValue, String szNewValue) {
		UnitInfo ui;
		ArrayList alUnits = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();

			// replace all instances of a cf1
			if (StringUtilities
					.stringsEqual(ui.getCustomField1(), szOldValue)) {
				ui.setCustomField1(szNewValue); // replace the current value
				alUnits.add(ui);
			}
		}
		return (UnitInfo[]) alUnits.toArray(new UnitInfo[0]);
	}

	/**
	 * This will perform a search on the units and rename any of the units that
	 * match the oldValue to the newValue. This will return a list of all units
	 * affected
	 * 
	 * @param szCF1
	 *            custom field 1 value the units must have
	 * @param szOldValue
	 *            to look up and rename
	 * @param szNewValue
	 *            value
	 */
	public UnitInfo[] renameCustomField2(String szCF1, String szOldValue,
			String szNewValue) {
		UnitInfo ui;
		ArrayList alUnits = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();

			// replace all instances of a cf2
			if (StringUtilities.stringsEqual(ui.getCustomField1(), szCF1)
					&& StringUtilities.stringsEqual(ui.getCustomField2(),
							szOldValue)) {
				ui.setCustomField2(szNewValue); // replace the current value
				alUnits.add(ui);
			}
		}
		return (UnitInfo[]) alUnits.toArray(new UnitInfo[0]);
	}

	/**
	 * Deletes a set of units from the list of exsisting data. If the unit is
	 * not in the list, it is sliently skipped.
	 * 
	 * @param auiUnits
	 *            to delete
	 */
	public void deleteUnits(final UnitInfo[] auiUnits) {
		if (auiUnits == null || auiUnits.length == 0) {
			return; // nothing to do
		}

		// /////////////////////////////////////////////////////////////////////
		// outside of event thread, do a thread safe dispatch

		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when units are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						deleteUnits(auiUnits);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while adding units", e);
			}
			return;
		}

		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			// save selections
			java.util.List selected = getSelectedUnits();

			for (int i = 0; i < auiUnits.length; ++i) {
				int binarySearchResult = Collections.binarySearch(
						m_alTableData, auiUnits[i], m_internalComp);
				int nIndex = binarySearchResult;
				if (binarySearchResult < 0) {
					Trace.logInfo(CNAME, "Attempting to delete unit "
							+ auiUnits[i]
							+ " -- unit not found.  Continuing to next unit");
					continue;
				}
				// Removal is by search index, so the entry removed is the stored one with the same
				// ID and kind, not necessarily the same object that was passed in.
				m_alTableData.remove(nIndex);
			}

			rebuildIndices();
			fireTableDataChanged();

			// reselect saved selections
			selectUnits(selected);
		}
	}

	/**
	 * Searches for any units that use the specified type string as their server
	 * type. All units that are referenced with that type are bulk-cleared of
	 * that oldType <br>
	 * This will return a list of all units that were affected
	 * 
	 * @param szType
	 *            to search for & delete
	 */
	public UnitInfo[] deleteServerType(String szType) {
		UnitInfo ui;
		ServerInfo si;
		ArrayList alServers = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();
			if (ui.isAppliance()) {
				continue;
			}

			si = (ServerInfo) ui;

			// replace all instances of a type
			if (StringUtilities.stringsEqual(si.getType(), szType)) {
				// After a type is cleared, the unit keeps an empty string, not null. The group
				// filter is reset because it may have selected the deleted value.
				si.setType(""); // replace the current value
				alServers.add(si);
			}
		}

		// clear current group filter since the key has been deleted
		setGroupFilter(UnitListFilter.DEFAULT);

		return (UnitInfo[]) alServers.toArray(new UnitInfo[0]);
	}

	/**
	 * Searches for any units that use the specified string as their custom1
	 * string. All units that are referenced with that string are bulk-cleared
	 * of that cf1. <br>
	 * This will return a list of all units that were affected
	 * 
	 * @param szValue
	 *            to search for & delete
	 */
	public UnitInfo[] deleteCustomField1Value(String szValue) {
		UnitInfo ui;
		ArrayList alUnits = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();

			// replace all instances of a cf1
			if (StringUtilities.stringsEqual(ui.getCustomField1(), szValue)) {
				ui.setCustomField1(""); // replace the current value
				alUnits.add(ui);
			}
		}
		// clear current group filter since the key has been deleted
		setGroupFilter(UnitListFilter.DEFAULT);

		return (UnitInfo[]) alUnits.toArray(new UnitInfo[0]);
	}

	/**
	 * Searches for any units that use the specified strings as their custom1
	 * and custom2 strings. All units that match are bulk-cleared of both their
	 * cf1 and cf2. <br>
	 * This will return a list of all units that were affected
	 * 
	 * @param szCF1
	 *            to search for & delete on
	 * @param szCF2
	 *            to search for & delete on
	 */
	public UnitInfo[] deleteCustomField2Value(String szCF1, String szCF2) {
		UnitInfo ui;
		ArrayList alUnits = new ArrayList();

		for (Iterator iter = m_alTableData.iterator(); iter.hasNext();) {
			ui = (UnitInfo) iter.next();

			// replace all instances of a cf2
			if (StringUtilities.stringsEqual(ui.getCustomField1(), szCF1)
					&& StringUtilities.stringsEqual(ui.getCustomField2(), szCF2)) {
				// Clearing a cf2 value also clears cf1 on the matching units.
				ui.setCustomField1("");
				ui.setCustomField2(""); // replace the current value
				alUnits.add(ui);
			}
		}

		// clear current group filter since the key has been deleted
		setGroupFilter(UnitListFilter.DEFAULT);

		return (UnitInfo[]) alUnits.toArray(new UnitInfo[0]);
	}

	/**
	 * This method is used to obtain the contents of the server info for the
	 * specified row. It assumes that we are viewing a table and rows may be
	 * filtered out, so the view row is translated into a model row first.
	 * 
	 * @param nRow
	 *            view row to get the servers info for.
	 * @return UnitInfo object referencing the requested row
	 */
	public UnitInfo getRow(int nRow) {
		UnitInfo si;
		int nArrayIndex;

		synchronized (m_objectTableDataAccessLock) {
			// the the model's array index equivalent of the current rows VIEW
			nArrayIndex = viewToModel(nRow);
			// An invalid view row gives -1, and get(-1) throws. Callers must pass a row below
			// getRowCount().
			si = (UnitInfo) m_alTableData.get(nArrayIndex);
		}
		return si;
	}

	////////////////////////////////////////////////////////////////////////////
	// Table Model accessors
	////////////////////////////////////////////////////////////////////////////

	public String getColumnName(int nCol) {
		synchronized (m_objectTableDataAccessLock) {
			if (nCol < 0 || nCol >= m_aszCurrentColumnHeaders.length) {
				Trace.logInfo(CNAME + ":getColumnName", "Invalid column requested");
				return "";
			}

			return m_aszCurrentColumnHeaders[nCol];
		}
	}

	public int getColumnCount() {
		synchronized (m_objectTableDataAccessLock) {
			return m_aszCurrentColumnHeaders.length;
		}
	}

	public int getRowCount() {
		synchronized (m_objectTableDataAccessLock) {
			return m_alViewIndex.size();
		}
	}

	public Object getValueAt(int nRow, int nCol) {
		synchronized (m_objectTableDataAccessLock) {
			if (nRow < 0 || nRow >= m_alViewIndex.size()) {
				Trace.logInfo(CNAME + ":getValueAt", "Invalid row requested");
				return "";
			} else if (nCol < 0 || nCol >= m_aszCurrentColumnHeaders.length) {
				Trace.logInfo(CNAME + ":getValueAt", "Invalid column requested");
				return "";
			}

			// The returned icon and name value is one reused instance, so its contents change with
			// every call for column 0.
			return getColumnValue(nCol, getRow(nRow));
		}
	}

	/**
	 * @return class of the column specified
	 */
	public Class getColumnClass(int nCol) {
		// Column 0 always reports the icon and name class so the renderer set up in the
		// constructor is used, whatever the header mode.
		if (nCol == 0) {
			return TableCellIconName.class;
		} else {
			return String.class;
		}
	}

	/**
	 * Helper member. Returns the value for the specified column
	 * 
	 * @param nColumn
	 *            [IN] column we want to get the value of
	 * @param uinf
	 *            [IN] info we are trying to extract data from
	 * @return Object with the column value
	 */
	private Object getColumnValue(int nColumn, UnitInfo uinf) {
		if (uinf == null) {
			Trace.logInfo(CNAME + ":getColumnValue", "Invalid UnitInfo argument");
			return "";
		}

		Object objRet = null;

		// figure out what value corresponds to this column
		switch (m_nColumnHeaderMode) {
		case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				// The same m_tcinIconName is filled for every row, so the renderer must use it
				// before the next getValueAt call.
				m_tcinIconName.setName(uinf.getName());
				m_tcinIconName.setIcon(uinf.getIcon());
				objRet = m_tcinIconName;
				break;
			case 1:
				objRet = uinf.getType();
				break;
			case 2:
				objRet = uinf.getCustomField1();
				break;
			case 3:
				objRet = uinf.getCustomField2();
				break;
			case 4:
				objRet = uinf.getCustomField3();
				break;
			default:
				objRet = ""; // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				m_tcinIconName.setName(uinf.getName());
				m_tcinIconName.setIcon(uinf.getIcon());
				objRet = m_tcinIconName;
				break;
			case 1:
				objRet = uinf.getCustomField1();
				break;
			case 2:
				objRet = uinf.getCustomField2();
				break;
			case 3:
				objRet = uinf.getCustomField3();
				break;
			default:
				objRet = ""; // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				m_tcinIconName.setName(uinf.getName());
				m_tcinIconName.setIcon(uinf.getIcon());
				objRet = m_tcinIconName;
				break;
			case 1:
				objRet = uinf.getType();
				break;
			case 2:
				objRet = uinf.getCustomField2();
				break;
			case 3:
				objRet = uinf.getCustomField3();
				break;
			default:
				objRet = ""; // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF3:
			switch (nColumn) {
			case 0: // icon +name
				m_tcinIconName.setName(uinf.getName());
				m_tcinIconName.setIcon(uinf.getIcon());
				objRet = m_tcinIconName;
				break;
			case 1:
				objRet = uinf.getType();
				break;
			case 2:
				objRet = uinf.getCustomField3();
				break;
			default:
				objRet = ""; // ERROR
				break;
			}
			break;

		default: // default case. Shouldn't happen
		case COLUMN_HEADERS_NONE:
			objRet = ""; // ERROR
			break;
		}

		return objRet;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Internal Members
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Recalculates our current column headers based on the header mode we are
	 * in.
	 */
	private void updateColumnHeaders() {
		String szPrevSortColumnName = "";

		// cache old name (note old model must sort ascending)
		if (m_aszCurrentColumnHeaders.length != 0) {
			// The current name of the sort column is kept so the same column can be found again
			// after the header set changes. Sorting then survives a mode switch only when that
			// header text is still shown.
			szPrevSortColumnName = m_aszCurrentColumnHeaders[m_nSortColumn];
		}

		switch (m_nColumnHeaderMode) {
		case COLUMN_HEADERS_NONE: // no columns
			m_aszCurrentColumnHeaders = new String[] {};
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
			m_aszCurrentColumnHeaders = new String[] {
					m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
					m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF1],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
			break;

		case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
			m_aszCurrentColumnHeaders = new String[] {
					m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF1],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
			m_aszCurrentColumnHeaders = new String[] {
					m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
					m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF3:
			m_aszCurrentColumnHeaders = new String[] {
					m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
					m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
					m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
			break;

		default: // unknown mode, no columns
			m_aszCurrentColumnHeaders = new String[] {};
			break;
		} // end of switch

		// keep in the same state. Search by the now invalid sort index
		// for the same column name
		m_nSortColumn = -1;
		for (int i = 0; i < m_aszCurrentColumnHeaders.length; ++i) {
			if (szPrevSortColumnName.equals(m_aszCurrentColumnHeaders[i])) {
				m_nSortColumn = i;
				break;
			}
		}

		// uh-oh old column is no longer in the list
		if (m_nSortColumn == -1) {
			// If the column is no longer shown, sorting falls back to the first column in
			// ascending order. In COLUMN_HEADERS_NONE mode the index is still 0 even though there
			// are no columns.
			m_nSortColumn = 0; // set to first column
			m_bAscending = true;
		}
	}

	/**
	 * Returns a list of all the UnitInfo objects that are currently selected in
	 * the server list
	 * 
	 * @return List of UnitInfo
	 */
	public List getSelectedUnits() {
		ArrayList alServers;

		// CRITICAL REGION *** in out command only
		synchronized (m_objectTableDataAccessLock) {
			int[] anRows = m_jTable.getSelectedRows();
			alServers = new ArrayList(anRows.length);
			int nRow;
			for (int i = 0; i < anRows.length; ++i) {
				nRow = viewToModel(anRows[i]);

				// Rows outside the view map to -1 and are dropped, so the result contains only
				// valid, visible units.
				if ((nRow >= 0) && (nRow < m_alTableData.size())) {
					alServers.add(m_alTableData.get(nRow));
				}
			}
		}

		return alServers;
	}

	/**
	 * Selects the units in this list if they exist in this list.
	 * @param selections
	 *            units to select
	 */
	public void selectUnits(final List selections) {

		if (!SwingUtilities.isEventDispatchThread()) {
			// Running on any thread other than the event dispatch thread will
			// result in problems (particularly when units are being hidden and
			// displayed). We don't know what thread this function is being
			// called from, so just call this function on the event dispatch
			// thread
			try {
				// invokeLater is used here, not invokeAndWait, so the selection is applied only
				// after the calling thread returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						selectUnits(selections);
					}
				});
			} catch (Exception e) {
				Trace.logError(CNAME, "Exception while adding units", e);
			}
			return;
		}

		// ///////////////////////////////////////////////////////////////////
		// /////// !!the rest of the function executes in awt event thread

		synchronized (m_objectTableDataAccessLock) {
			UnitInfo ui = null;
			int nViewRow = 0;
			int nModelRow = 0;
			ListSelectionModel selectionModel = m_jTable.getSelectionModel();

			// clear out old selections
			selectionModel.clearSelection();

			// select new rows
			for (Iterator iter = selections.iterator(); iter.hasNext();) {
				ui = (UnitInfo) iter.next();
				nModelRow = Collections.binarySearch(m_alTableData, ui,
						m_internalComp);

				// only interested in positive values
				if (nModelRow >= 0) {
					// A selected unit that is hidden by the current filters maps to view row -1,
					// and that value is passed straight into addSelectionInterval.
					nViewRow = modelToView(nModelRow);
					// The selection stays in the adjusting state until the last iteration, so
					// listeners see one selection change instead of one per unit. The flag is
					// cleared after the loop in case the last unit is not found.
					selectionModel.setValueIsAdjusting(iter.hasNext());
					selectionModel.addSelectionInterval(nViewRow, nViewRow);
				}
			}
			selectionModel.setValueIsAdjusting(false);
		}

	}

	/**
	 * This method is called to notify the JTable that a TableModelEvent has
	 * occured so the GUI gets notified of the changes. When called from another
	 * thread, the event is fired on the event dispatch thread and the call waits
	 * until it has been delivered.
	 */
	public void fireTableChanged(final TableModelEvent e) {
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event thread the event is delivered directly. From other threads, the caller
			// waits for delivery to finish.
			super.fireTableChanged(e);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						AbstractTableModelUnitList.this.fireTableChanged(e);
					}
				});
			} catch (Exception ex) {
				Trace.logError(CNAME, "Exception while firing table event" + e, ex);
			}
		}

	}

	/**
	 * Helper member. Returns the collation key of the value for the specified
	 * column
	 * 
	 * @param nColumn
	 *            [IN] column we want to get the value of
	 * @param uinf
	 *            [IN] info we are trying to extract data from
	 * @return CollationKey for the value in question or the key of a blank
	 *         String if there is an error.
	 */
	private java.text.CollationKey getColumnValueAsCollationKey(int nColumn,
			UnitInfo uinf) {
		java.text.CollationKey collkeyRet;
		// figure out what value corresponds to this column
		switch (m_nColumnHeaderMode) {
		case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				collkeyRet = uinf.getNameKey();
				break;
			case 1:
				collkeyRet = uinf.getTypeKey();
				break;
			case 2:
				collkeyRet = uinf.getCustomFieldKey1();
				break;
			case 3:
				collkeyRet = uinf.getCustomFieldKey2();
				break;
			case 4:
				collkeyRet = uinf.getCustomFieldKey3();
				break;
			default:
				// An unmapped column sorts as an empty string, so such rows group together instead
				// of causing an error.
				collkeyRet = m_collator.getCollationKey(""); // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				collkeyRet = uinf.getNameKey();
				break;
			case 1:
				collkeyRet = uinf.getCustomFieldKey1();
				break;
			case 2:
				collkeyRet = uinf.getCustomFieldKey2();
				break;
			case 3:
				collkeyRet = uinf.getCustomFieldKey3();
				break;
			default:
				collkeyRet = m_collator.getCollationKey(""); // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
			switch (nColumn) {
			case 0: // icon +name
				collkeyRet = uinf.getNameKey();
				break;
			case 1:
				collkeyRet = uinf.getTypeKey();
				break;
			case 2:
				collkeyRet = uinf.getCustomFieldKey2();
				break;
			case 3:
				collkeyRet = uinf.getCustomFieldKey3();
				break;
			default:
				collkeyRet = m_collator.getCollationKey(""); // ERROR
				break;
			}
			break;

		case COLUMN_HEADERS_NAME_TYPE_CF3:
			switch (nColumn) {
			case 0: // icon +name
				collkeyRet = uinf.getNameKey();
				break;
			case 1:
				collkeyRet = uinf.getTypeKey();
				break;
			case 2:
				collkeyRet = uinf.getCustomFieldKey3();
				break;
			default:
				collkeyRet = m_collator.getCollationKey(""); // ERROR
				break;
			}
			break;

		default: // default case. Shouldn't happen
		case COLUMN_HEADERS_NONE:
			collkeyRet = m_collator.getCollationKey(""); // ERROR
			break;
		}

		return collkeyRet;
	}

	/**
	 * Adds mouse listener so buttonwill display cool "mouse pressed" style and
	 * the table gets re-sorted by the pressed column
	 * 
	 * @param jtableReference
	 *            Table that we are adding the listener to
	 */
	private void createColumnHeaderMouseListener(JTable jtableReference) {
		final JTable jt = jtableReference;
		final JTableHeader jth = jt.getTableHeader();
		final JButtonHeaderRenderer jbhr = (JButtonHeaderRenderer) jth
				.getDefaultRenderer();
		jth.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!jth.isEnabled()) {
					return; // do nothing
				}
				// Presses that start a column resize must not change the sort.
				if (jth.getResizingColumn() != null) {
					return; // bail out
				}

				int nColumn = jth.columnAtPoint(e.getPoint());
				if (nColumn < 0) {
					return; // not on a column
				}
				jbhr.setPressedColumn(nColumn);
				jth.repaint();

				// if pressing the same column, change sort order
				if (m_nSortColumn == nColumn) {
					// Clicking the column already used for sorting flips the order. Clicking any
					// other column sorts it ascending.
					m_bAscending = !m_bAscending;
				} else { // new column
					m_nSortColumn = nColumn;
					m_bAscending = true;
				}

				// sort on other thread since table sort can take a while
				Thread t = new Thread(new Runnable() {
					public void run() {
						// save selections
						final java.util.List selections = getSelectedUnits();

						synchronized (m_objectTableDataAccessLock) {
							sortViewIndex();
							buildModelIndex();
						}

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								fireTableDataChanged();
								selectUnits(selections);
							}
						});
					}
				});

				t.start();
			}

			public void mouseReleased(MouseEvent e) {
				// clear the pressed button effect
				jbhr.setPressedColumn(-1);
				jth.repaint();
			}
		});
	}

	/**
	 * Sorts the view index by the current sort column and sort order. The
	 * table model array itself is not reordered.
	 */
	private void sortViewIndex() {
		Collections.sort(m_alViewIndex, m_bAscending ? m_comp : m_rvscomp);
	}

	/**
	 * Creates the collation keys of all units and sorts the table data by unit
	 * ID. The view and model indices have to be rebuilt afterwards.
	 */
	private void sortTableData() {
		// get the collation key representation for each unit
		for (int i = 0; i < m_alTableData.size(); ++i) {
			((UnitInfo) m_alTableData.get(i)).createCollationKeys(m_collator);
		}

		// sort
		Collections.sort(m_alTableData, m_internalComp);
	}

	/**
	 * Converts a view row of the m_jTable object into the corresponding model
	 * (m_alTableData) index.
	 * 
	 * @param nViewRow
	 *            view row to convert into a model index
	 * @return corresponding INTEGER model (m_alTableData) index, or -1 if the
	 *         view row is invalid.
	 */
	private int viewToModel(int nViewRow) {
		if (nViewRow < 0 || nViewRow >= m_alViewIndex.size()) {
			return -1;
		} else {
			return ((Integer) m_alViewIndex.get(nViewRow)).intValue();
		}
	}

	/**
	 * Converts an array index from the m_table data into an internal model's
	 * view row (NOT column, that is handled by the internal table).
	 * 
	 * @param nModelRow
	 *            data array row that we want to convert
	 * @return CORRESPONDING view row for the model data.
	 */
	private int modelToView(int nModelRow) {
		// There is no bounds check, and a filtered-out row returns -1. Callers must pass an index
		// inside m_alTableData.
		return ((Integer) m_alModelIndex.get(nModelRow)).intValue();
	}

	/**
	 * Sets the current filters that will be used to control what servers are in
	 * the table and the headers to display. Both <b>can</b> use the same filter
	 * or different filters! The search filter is reset.
	 * 
	 * @param viewFilter
	 *            view filter to use
	 * @param groupFilter
	 *            group filter to use
	 * @param nHeaderMode
	 *            what headers to display
	 */
	public void setFiltersAndHeaders(UnitListFilter viewFilter,
			UnitListFilter groupFilter, int nHeaderMode) {
		if (viewFilter == null) {
			viewFilter = UnitListFilter.DEFAULT;
		}

		if (groupFilter == null) {
			groupFilter = UnitListFilter.DEFAULT;
		}

		m_viewFilter = viewFilter;
		m_groupFilter = groupFilter;
		// Changing the view filter clears any search, so a previous search never hides rows of the
		// new view.
		m_searchFilter = UnitListFilter.DEFAULT;

		int nOldHeaderMode = m_nColumnHeaderMode;

		// This call also updates m_nSortColumn, which the view sort below depends on.
		setColumnHeaderMode(nHeaderMode);

		// dont rebuild twice
		rebuildIndices();

		Trace.logInfo(CNAME, "settingFiltersAndHeaders: oldHeader:"
				+ nOldHeaderMode + "; newNeader:" + nHeaderMode);

		// A header mode change alters the column set, so it needs a structure event. With the same
		// mode, a data event is enough.
		if (nOldHeaderMode != nHeaderMode) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	/**
	 * Sets the current view filter that will be used to control what servers
	 * are in the table. The search filter is reset and the indices are rebuilt.
	 * 
	 * @param filter
	 *            object to get the servers from
	 */
	public void setViewFilter(UnitListFilter filter) {
		if (filter == null) {
			filter = UnitListFilter.DEFAULT;
		}

		m_viewFilter = filter;
		m_searchFilter = UnitListFilter.DEFAULT;

		// indices take priority over GUI
		rebuildIndices();
		fireTableDataChanged();
	}

	/**
	 * Sets the current group filter that will be used to control what servers
	 * are in the table. The indices are rebuilt.
	 * 
	 * @param filter
	 *            value
	 */
	public void setGroupFilter(UnitListFilter filter) {
		if (filter == null) {
			filter = UnitListFilter.DEFAULT;
		}

		m_groupFilter = filter;

		// indices take priority over GUI
		rebuildIndices();
		fireTableDataChanged();
	}

	/**
	 * Sets the current search filter that will be used to control what servers
	 * are in the table. The indices are rebuilt.
	 * 
	 * @param filter
	 *            filter to use to search on
	 */

	public void setSearchFilter(UnitListFilter filter) {
		if (filter == null) {
			filter = UnitListFilter.DEFAULT;
		}

		m_searchFilter = filter;

		// indices take priority over GUI
		rebuildIndices();
		fireTableDataChanged();
	}

	/**
	 * rebuilds the indices to resync with the lists
	 */
	private void rebuildIndices() {
		synchronized (m_objectTableDataAccessLock) {
		// Order matters here: the view index is filtered, then sorted, and only then mapped back.
		// The model index is built from the sorted view.
		buildViewIndex();
		sortViewIndex();
		buildModelIndex();
		}
	}

	/**
	 * Creates a new view index array list of VIEW elements than contain
	 * references (integer indices) to the model. The model indices of the
	 * units that pass the filters are added in increasing order.
	 */
	private void buildViewIndex() {
		UnitInfo si;
		m_alViewIndex = new ArrayList();

		for (int i = 0; i < m_alTableData.size(); ++i) {
			si = (UnitInfo) m_alTableData.get(i);

			if (applyFilters(si)) {
				m_alViewIndex.add(new Integer(i));
			}
		}
	}

	/**
	 * Creates an index that maps table model rows to a corresponding view row.
	 * Note if thier is no equivalent view position, a -1 is put in its place.
	 * 
	 * Calling this function replaces any exsisting indices with newly
	 * calculated ones based on the current model and view lists
	 */
	private void buildModelIndex() {
		// fill array list with m_alTableData.size() filler elements
		// filler integer elements are used to prevent the need to call
		// list.set() which will produce an invlaid indexOutOfBounds exception
		Integer fillerInt = new Integer(-1);

		// Each element is pre-filled with -1 so that set() below can write any model index in
		// range. Model rows left at -1 are filtered out of the view.
		m_alModelIndex = new ArrayList(m_alTableData.size());
		for (int i = 0; i < m_alTableData.size(); ++i) {
			m_alModelIndex.add(fillerInt);
		}

		// index is now of size m_alTableData.size()
		// now initialize values
		int nViewRow;
		// Example: with a view index of [4, 0, 2] and five model rows, the model index becomes [1,
		// -1, 2, -1, 0].
		for (int i = 0; i < m_alViewIndex.size(); ++i) {
			// value stored at the ith element (VIEW row) is the model index
			// (equiv) of that view
			nViewRow = ((Integer) m_alViewIndex.get(i)).intValue();

			// value stored at the model's index (the value of the model or the
			// index) holds the view index
			m_alModelIndex.set(nViewRow, new Integer(i));
		}
	}

	/**
	 * Helper function that tests the specfied info class against our current
	 * filters. Returns true if it matches, false if not
	 * 
	 * @param uinf
	 *            object to test against the filters
	 * @return true if info should be visible, false if not
	 */
	private boolean applyFilters(UnitInfo uinf) {
		// The DEFAULT filter is compared by identity and counts as include-all, so its include
		// method is never called.
		return ((m_viewFilter == UnitListFilter.DEFAULT || m_viewFilter
				.include(uinf))
				&& (m_groupFilter == UnitListFilter.DEFAULT || m_groupFilter
						.include(uinf)) && (m_searchFilter == UnitListFilter.DEFAULT || m_searchFilter
				.include(uinf)));

	}

	////////////////////////////////////////////////////////////////////////////
	// Custom inner classes
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Compares two view index entries (Integer model indices) by the collation
	 * key of the value in the current sort column.
	 */
	private class UnitComparator implements java.util.Comparator {
		public int compare(Object o1, Object o2) {
			int n1 = ((Integer) o1).intValue();
			int n2 = ((Integer) o2).intValue();
			// Entries are Integer model indices, not UnitInfo objects, so this comparator only
			// works on m_alViewIndex. Sorting uses precomputed collation keys, so
			// createCollationKeys must have run on every unit before a sort.
			java.text.CollationKey value1 = getColumnValueAsCollationKey(m_nSortColumn, (UnitInfo) m_alTableData.get(n1));
			java.text.CollationKey value2 = getColumnValueAsCollationKey(m_nSortColumn, (UnitInfo) m_alTableData.get(n2));
			

			return value1.compareTo(value2);

		}
	}
	
	
	/**
	 * Compares two unit info's based on their unitID. Lower unit IDs come first.
	 * For equal IDs appliance units come before server units; equal IDs of the
	 * same kind result in zero. This is used for internal use.
	 */
	public static class InternalComparator implements java.util.Comparator {
		public int compare(Object o1, Object o2) {
			UnitInfo uinf1 = (UnitInfo) o1;
			UnitInfo uinf2 = (UnitInfo) o2;

		    // we compare in this order to make sure appliance units show up 
		    // before server units with the same ID in our list
			if (uinf1.getID() < uinf2.getID())
				return -1;
			else if (uinf1.getID() > uinf2.getID())
				return 1;
			else { 
				if (uinf1.isAppliance()) {
				    if (uinf2.isAppliance()) {
				        return 0;
				    } else {                
				        return -1;
				    }
				} else {
				    if (uinf2.isAppliance()) {
				        return 1;
				    } else {
				        return 0;
				    }
				}
			}
		}
	}





	/**
	 * Custom header renderer to display pressed button like effect. Make sure to
	 * call setPressedColumn before we repaint the item!
	 */
	class JButtonHeaderRenderer extends JButton implements TableCellRenderer {
		private SortArrowIcon m_iiAscending;
		private SortArrowIcon m_iiDescending;

		// column that is currently pressed
		private int m_nPressedColumn = -1;

		public JButtonHeaderRenderer() {
			setMargin(new Insets(0, 0, 0, 0));
			setHorizontalTextPosition(AbstractButton.LEFT);
			setHorizontalAlignment(SwingConstants.LEFT);

			try {
				// If the icons fail to load, the error is only logged. The header then shows no
				// arrows.
				m_iiAscending = new SortArrowIcon(SortArrowIcon.ASCENDING);
				m_iiDescending = new SortArrowIcon(SortArrowIcon.DESCENDING);
			} catch (Exception e) {
				Trace.logError(CNAME + ":JButtonHeaderRenderer",
						"failed to load sort order icons");
			}
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The arrow is drawn on the column whose index equals m_nSortColumn, which is read
			// from the model without the lock.
			if (column == m_nSortColumn) {
				if (m_bAscending) {
					this.setIcon(m_iiAscending);
				} else {
					this.setIcon(m_iiDescending);
				}
			} else {
				this.setIcon(null);
			}

			if (value != null) {
				this.setText(value.toString());
			} else {
				this.setText("");
			}

			boolean isPressed = (column == m_nPressedColumn);
			this.getModel().setPressed(isPressed);
			this.getModel().setArmed(isPressed);

			return this;
		}

		public void setPressedColumn(int nColumn) {
			m_nPressedColumn = nColumn;
		}
	}
}
