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
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table model over a list of units kept sorted by ID (InternalComparator), shown through a
 * filtered, column-sorted index so rows can be found by binary search and mapped between view and
 * model.
 */
public class AbstractTableModelUnitList extends AbstractTableModel{
	private int headerMode=0;
	
	private String [] headerNames={"", "", "","",""};
	private String [] columnNames=new String [0];
	private List units   =new ArrayList();
	/**
	 * Holds Integer positions into "units", not the units themselves; it must be rebuilt whenever
	 * "units" is replaced, grows or shrinks.
	 */
	private List viewIndex =new ArrayList(); //store an index of all visible UnitInfo objects in "units"
	/**
	 * Same size as "units"; a unit hidden by a filter maps to -1, so modelToView can return -1.
	 */
	private List modelIndex=new ArrayList(); //maps each index in "units" to its row in the viewIndex
	private UnitListFilter viewFilter=UnitListFilter.NO_FILTER;
	private UnitListFilter groupFilter=UnitListFilter.NO_FILTER;
	private UnitListFilter searchFilter=UnitListFilter.NO_FILTER;	
	
	private int sortColumn=0; //sort on the first column by default
	private boolean sortAscending=true; //sort ascending by default
	
	private Collator collator;
	private TableCellIconName nameCell=new TableCellIconName();
	private Object lock=new Object();
	private JTable table;
	
	/**
	 * Compares Integer entries of viewIndex, not UnitInfo objects, so it is only usable on
	 * viewIndex.
	 */
	private UnitComparator unitComparator=new UnitComparator();    //used to sort the unit list
	private Comparator reverseComparator=new ReverseComparator(unitComparator); //used to sort the unit list in reverse
	/**
	 * Orders by ID, with appliances first when IDs match; every binarySearch on "units" depends on
	 * the list staying sorted by this comparator.
	 */
	private Comparator internalComparator=new InternalComparator(); //used as a guaranteed comparator when internally sorting the list
	
	public AbstractTableModelUnitList(JTable table) throws ExceptionConstructorFailed{
		super();
		
		if(table==null){
			Trace.logError("AbstractTableModelUnitList", "The JTable argument was null");
			throw(new ExceptionConstructorFailed());
		}
		this.table=table;
		table.setDefaultRenderer(TableCellIconName.class, new DefaultTableCellRendererIconName());
		table.getTableHeader().setDefaultRenderer(new JButtonHeaderRenderer());
		createColumnHeaderMouseListener(table);
		table.getTableHeader().setReorderingAllowed(false);
		
		//Since we require case insensitive sorting, we'll generate all the
		//comparison keys for our data with a Collator
		collator=Collator.getInstance();
		// SECONDARY strength ignores case but still tells apart accented letters, so "abc" and
		// "ABC" tie while "abc" and "àbc" do not.
		collator.setStrength(Collator.SECONDARY);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
			
	}
	
	/**
	 * Replaces the whole list and keeps the column layout; a null array is ignored. Off the event
	 * thread the call blocks until it has run on the event thread.
	 */
	public void setTableData(UnitInfo[] data){
		if(data==null) return;
		
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				// The array is handed to an anonymous Runnable through setUnits because the
				// parameter is not final and cannot be captured directly.
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){setTableData(unitsArg);}
							  				private UnitInfo[] unitsArg;
							  				Runnable setUnits(UnitInfo[] units){this.unitsArg=units; return(this);}
							  				}.setUnits(data));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while setting table data", e);
			}
		}
		else{
			synchronized(lock){
				units=new ArrayList();
				units.addAll(Arrays.asList(data));
				// Sorting also creates the collation keys, which the column comparator reads;
				// rebuilding the indices before sorting would use stale positions.
				sortTableData();
				rebuildIndices();	
				super.fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Initialize the row and column data.  
	 * 
	 * This method must be called from the AWT event handling thread
	 * because it can cause a GUI change
	 */
	public void initializeTableData(UnitInfo[] data, int mode) throws ExceptionInvalidArgument{
		if(data==null){
			Trace.logError("AbstractTableModelUnitList:setTableData", "The UnitInfo[] argument was null");
			throw(new ExceptionInvalidArgument());
		}
		// A null array is rejected with an exception here, while setTableData silently ignores it.
		units=new ArrayList();
		units.addAll(Arrays.asList(data));
		// The header mode must be set before the indices are rebuilt, because sorting the view
		// reads the columns of the current mode.
		this.setColumnHeaderMode(mode);
		sortTableData();
		rebuildIndices();	
		// A structure change is fired, not a data change, because the number of columns may differ
		// after the mode changes.
		super.fireTableStructureChanged();
	}
	
	/**
	 * Change the header mode
	 * 
	 * This method must be called from the AWT event handling thread
	 * because it can cause a GUI change
	 */
	public void setColumnHeaderMode(int mode){
		synchronized(lock){
			headerMode=mode;
			updateColumnHeaders();
		}
	}
	
	/**
	 * Set up the column headers
	 */
	public void setColumnHeaders(String[] names){
		// Only an array of exactly five names is accepted; anything else is ignored without
		// logging.
		if((names==null) || (names.length!=headerNames.length)) return;
		
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){setColumnHeaders(headerNamesArg);}
							  				private String[] headerNamesArg;
							  				Runnable setHeaders(String[] headerNames){this.headerNamesArg=headerNames; return(this);}
							  				}.setHeaders(names));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while setting column headers", e);
			}
		}
		else{
			synchronized(lock){
				System.arraycopy(names, 0, headerNames, 0, names.length);
				updateColumnHeaders();
			}
			// Fired outside the lock so listeners that call back into the model do not run while
			// it is held.
			super.fireTableStructureChanged();
		}
	}
	
	/**
	 * Add units to the table.  A unit whose getID() value matches an 
	 * existing unit's getID() value is skipped.
	 */
	public void addUnits(UnitInfo[] newUnits){
		UnitInfo tmpUnit;
		int addindex;
		List selectedUnits;
		
		if((newUnits==null) || (newUnits.length==0))return;

		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){addUnits(unitsArg);}
							  				private UnitInfo[] unitsArg;
							  				Runnable setUnits(UnitInfo[] units){this.unitsArg=units; return(this);}
							  				}.setUnits(newUnits));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while adding units", e);
			}
		}
		else{
			synchronized(lock){
				selectedUnits=this.getSelectedUnits();
				for(int i=0 ; i<newUnits.length ; i++){
					tmpUnit=newUnits[i];
					// binarySearch does not use the keys, but the column comparator does once the
					// unit is visible; a unit without keys would fail when the view is sorted.
					tmpUnit.createCollationKeys(collator); //MUST MUST MUST generate the sort keys!
					// Two units are duplicates when they share an ID and are either both
					// appliances or both not; -addindex-1 is the insertion point that keeps
					// "units" sorted, so -3 means insert at position 2.
					addindex=Collections.binarySearch(units, tmpUnit, internalComparator);
					if(addindex>=0){
						//Already in list... don't add
						Trace.logInfo("AbstractTableModelUnitList", "Attempting to add duplicate unit "
									+tmpUnit+" -- Continuing to next unit");
					}
					else units.add(-addindex-1, tmpUnit);
				}
				this.rebuildIndices();
				super.fireTableDataChanged();
				this.selectUnits(selectedUnits);
			}
		}
	}

	/**
	 * Replaces matching units, by ID and appliance flag, with the given objects; units not already
	 * in the list are dropped, never added.
	 */
	public void updateUnits(UnitInfo[] updatedUnits){
		List selectedUnits;
		UnitInfo tmpUnit;
		int searchIndex;

		if((updatedUnits==null) || (updatedUnits.length==0)){
			Trace.logError("AbstractTableModelUnitList:updateUnits", "The UnitInfo[] argument was invalid");
			return;
		}

		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){updateUnits(unitsArg);}
							  				private UnitInfo[] unitsArg;
							  				Runnable setUnits(UnitInfo[] units){this.unitsArg=units; return(this);}
							  				}.setUnits(updatedUnits));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while updating units", e);
			}
		}
		else{
			synchronized(lock){
				selectedUnits=this.getSelectedUnits();
				for(int i=0 ; i<updatedUnits.length ; i++){
					tmpUnit=updatedUnits[i];
					tmpUnit.createCollationKeys(collator); //MUST MUST MUST generate the sort keys!
					searchIndex=Collections.binarySearch(units, tmpUnit, internalComparator);
					if(searchIndex>=0){
						//if unit is a new object, replace old unit with new unit
						if(tmpUnit!=(UnitInfo)units.get(searchIndex)){
							units.set(searchIndex, tmpUnit); 
						}
					}
				}
				this.rebuildIndices();
				super.fireTableDataChanged();
				this.selectUnits(selectedUnits);
			}
		}
	}

	/**
	 * Rename the specified server type from the old name to the new name.
	 */
	public UnitInfo[] renameServerType(String oldName, String newName){
		ServerInfo tmpServer;
		List renamedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(tmpUnit.isAppliance())continue;

			// Safe only because every unit that is not an appliance is a ServerInfo.
			tmpServer=(ServerInfo)tmpUnit;
			if(!StringUtilities.stringsEqual(tmpServer.getType(), oldName)) continue;

			tmpServer.setType(newName);
			renamedUnits.add(tmpServer);
		}
		
		UnitInfo[] result=(UnitInfo[])renamedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Rename a group field value.  
	 */
	public UnitInfo[] renameCustomField1(String oldName, String newName){
		ArrayList renamedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField1(), oldName)) continue;
			
			tmpUnit.setCustomField1(newName);
			renamedUnits.add(tmpUnit);
		}
				
		UnitInfo[] result=(UnitInfo[])renamedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Rename a group field value.  
	 */
	public UnitInfo[] renameCustomField2(String tier1Name, String oldName, String newName){
		ArrayList renamedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField1(), tier1Name)) continue;
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField2(), oldName)) continue;
			
			tmpUnit.setCustomField2(newName);
			renamedUnits.add(tmpUnit);
		}
		
		UnitInfo[] result=(UnitInfo[])renamedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Delete units from the table.
	 */
	public void deleteUnits(UnitInfo[] delUnits){
		int delindex;
		List selectedUnits;
		
		if((delUnits==null) || (delUnits.length==0))return;

		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){deleteUnits(unitsArg);}
							  				private UnitInfo[] unitsArg;
							  				Runnable setUnits(UnitInfo[] units){this.unitsArg=units; return(this);}
							  				}.setUnits(delUnits));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while adding units", e);
			}
		}
		else{
			synchronized(lock){
				selectedUnits=this.getSelectedUnits();
				for(int i=0 ; i<delUnits.length ; i++){
					delindex=Collections.binarySearch(units, delUnits[i], internalComparator);
					
					if(delindex<0){
						//Unit not found... don't remove
						Trace.logInfo("AbstractTableModelUnitList", "Attempting to delete unit "
									+delUnits[i]+" -- unit not found.  Continuing to next unit");
					}
					else units.remove(delindex);
				}
				this.rebuildIndices();
				super.fireTableDataChanged();
				this.selectUnits(selectedUnits);
			}
		}
	}
	
	/**
	 * Clear the type of all servers with the specified type.
	 * 
	 * Only the type field is blanked; the unit is not removed from this list.
	 * 
	 */
	public UnitInfo[] deleteServerType(String type){
		ServerInfo tmpServer;
		List groupedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(tmpUnit.isAppliance())continue;

			tmpServer=(ServerInfo)tmpUnit;
			if(!StringUtilities.stringsEqual(tmpServer.getType(), type)) continue;

			// Blanks the type to an empty string rather than null.
			tmpServer.setType("");
			groupedUnits.add(tmpServer);
		}
		
		//clear group filter (some groups will now be invalid)
		setGroupFilter(UnitListFilter.NO_FILTER);
		
		UnitInfo[] result=(UnitInfo[])groupedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Clear the group field of all units with the specified group field value.
	 * 
	 * Only the group field is blanked; the unit is not removed from this list.
	 * 
	 */
	public UnitInfo[] deleteCustomField1Value(String name){
		List groupedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField1(), name)) continue;
			
			tmpUnit.setCustomField1("");
			groupedUnits.add(tmpUnit);
		}
		
		//clear group filter (some groups will now be invalid)
		setGroupFilter(UnitListFilter.NO_FILTER);
		
		UnitInfo[] result=(UnitInfo[])groupedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Clear the group fields of all units with the specified group field values.
	 * 
	 * Only the group fields are blanked; the unit is not removed from this list.
	 * 
	 */
	public UnitInfo[] deleteCustomField2Value(String tier1Name, String tier2Name){
		List groupedUnits=new ArrayList();
		
		for(Iterator iter=units.iterator(); iter.hasNext(); ){
			UnitInfo tmpUnit=(UnitInfo)iter.next();
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField1(), tier1Name)) continue;
			if(!StringUtilities.stringsEqual(tmpUnit.getCustomField2(), tier2Name)) continue;
			
			// Both tiers are cleared, so the unit leaves the first-tier group as well, not only
			// the second-tier one.
			tmpUnit.setCustomField1("");
			tmpUnit.setCustomField2("");
			groupedUnits.add(tmpUnit);
		}
		
		//clear group filter (some groups will now be invalid)
		setGroupFilter(UnitListFilter.NO_FILTER);
		
		UnitInfo[] result=(UnitInfo[])groupedUnits.toArray(new UnitInfo[0]);
		return(result);
	}

	/**
	 * Returns the UnitInfo object associated with the visible row specified in the arguments
	 */
	public UnitInfo getRow(int visibleRow){
		UnitInfo nodeAtRow;
		int mappedRow;
		
		synchronized(lock){
			mappedRow=this.viewToModel(visibleRow);
			nodeAtRow=(UnitInfo)units.get(mappedRow);
		}
		return(nodeAtRow);
	}

	/**
	 * Returns the column name at the specified index
	 */
	public String getColumnName(int columnIndex) {
		synchronized(lock){
			if(columnIndex<0 || columnIndex>=columnNames.length){
				Trace.logInfo("AbstractTableModelUnitList:getColumnName", "Invalid column requested");
				return("");
			}
			return(columnNames[columnIndex]);
		}
	}

	/**
	 * Returns the number of visible rows in the viewIndex
	 */
	public int getRowCount() {
		int rowCount;
		synchronized(lock){
			rowCount=viewIndex.size();
		}
		return(rowCount);
	}

	/**
	 * Returns the number of visible columns in columnNames
	 */
	public int getColumnCount() {
		int colCount;
		synchronized(lock){
			colCount=columnNames.length;
		}
		return(colCount);
	}
	
	/**
	 * Returns the name of the unit in the first column because that's what contains 
	 * a status icon.  All other columns contain strings.
	 */
	public Class getColumnClass(int columnIndex)
	{
		// Column 0 is the name-and-icon cell in every header mode, so this needs no lock and no
		// mode check.
		if(columnIndex == 0){
			return com.valtarex.lib.gui.renderers.TableCellIconName.class;
		}
		else{
			return java.lang.String.class;
		}
	}

	/**
	 * Returns the data for a specific row/column intersection
	 */
	public Object getValueAt(int row, int column) {
		Object value;
		
		synchronized(lock){
			if(row<0 || row>=viewIndex.size()){
				Trace.logInfo("AbstractTableModelUnitList:getValueAt", "Invalid row requested");
				return("");
			}
			
			if(column<0 || column>=columnNames.length){
				Trace.logInfo("AbstractTableModelUnitList:getValueAt", "Invalid column requested");
				return("");
			}
			
			// getRow takes the same lock again, which is allowed because Java monitors are
			// reentrant.
			value=this.getColumnValue(column, this.getRow(row));
		}
		return(value);
	}
	
	/**
	 * Returns the value to place in a column for the specified UnitInfo object
	 */
	private Object getColumnValue(int column, UnitInfo unit){
		Object returnValue=null;
		
		if(unit==null){
			Trace.logInfo("AbstractTableModelUnitList:getColumnValue", "Invalid UnitInfo argument");
			return("");
		}
		
		//decide which property to display based on header mode and current column index
		switch(headerMode){
			// Mode 1 shows name, type and three custom fields; the other modes drop columns.
			// Column order must match updateColumnHeaders and getColumnValueAsCollationKey.
			case 1        : switch(column){
															case 0 : nameCell.setName(unit.getName());
		  															 nameCell.setIcon(unit.getIcon());
		  															 returnValue=nameCell;
		  															 break;
           													case 1 : returnValue=unit.getType();          break;
           													case 2 : returnValue=((UnitInfo)unit).getCustomField1();     break;
           													case 3 : returnValue=((UnitInfo)unit).getCustomField2();     break;
           													case 4 : returnValue=((UnitInfo)unit).getCustomField3();     break;
           													default: returnValue=""; break;
      														 }
      														 break;
			case 2       : switch(column){
															case 0 : nameCell.setName(unit.getName());
		  															 nameCell.setIcon(unit.getIcon());
		  															 returnValue=nameCell;
		  															 break;
           													case 1 : returnValue=((UnitInfo)unit).getCustomField1();     break;
           													case 2 : returnValue=((UnitInfo)unit).getCustomField2();     break;
           													case 3 : returnValue=((UnitInfo)unit).getCustomField3();     break;
           													default: returnValue=""; break;
      														 }
      														 break;
			case 3      : switch(column){
															   case 0 : nameCell.setName(unit.getName());
		  														        nameCell.setIcon(unit.getIcon());
		  														        returnValue=nameCell;
		  														        break;
           														   case 1 : returnValue=unit.getType();          break;
           														   case 2 : returnValue=((UnitInfo)unit).getCustomField2();     break;
           														   case 3 : returnValue=((UnitInfo)unit).getCustomField3();     break;
           														   default: returnValue=""; break;
      														 }
      														 break;
			
			case 4     : switch(column){
															case 0 : nameCell.setName(unit.getName());
		  															 nameCell.setIcon(unit.getIcon());
		  															 returnValue=nameCell;
		  															 break;
           													case 1 : returnValue=unit.getType();          break;
           													case 2 : returnValue=((UnitInfo)unit).getCustomField3();     break;
           													default: returnValue=""; break;
      														 }
      														 break;
			
			default    : returnValue=""; break;
		}
		
		return(returnValue);
	}
	
	/**
	 * Sets the columnHeader names to the appropriate values based on the current mode
	 */
	private void updateColumnHeaders(){
		String currentColumnName="";
		
		//If a sort column is already set, remember its name
		if(columnNames.length!=0){
			currentColumnName=columnNames[sortColumn];
		}
		
		//set new header names based on the current model
		switch(headerMode){
			case 1        : columnNames=new String[]{ headerNames[0],headerNames[1],headerNames[2],headerNames[3],headerNames[4] };
															 break;
			case 2       : columnNames=new String[]{ headerNames[0],headerNames[2],headerNames[3],headerNames[4] };
			 											 break;
			case 3      : columnNames=new String[]{ headerNames[0],headerNames[1],headerNames[3],headerNames[4] };
			 											 break;
			case 4     : columnNames=new String[]{ headerNames[0],headerNames[1],headerNames[4] };
			 											 break;
			
			// An unknown mode gives zero columns, and getValueAt then rejects every column.
			default    : columnNames=new String[0]; break;
		}
		
		//if possible, set the sort column to the current column 
		//(this avoids re-setting the sort column if the user changes mode)
		sortColumn=-1;
		for(int i=0 ; i<columnNames.length ; i++){
			if(currentColumnName.equals(columnNames[i])){
				sortColumn=i;
				break;
			}
		}
			
		//if the current column name was not found, set the default sort column
		if(sortColumn==-1){
			sortColumn=0;
			sortAscending=true;  //always sort ascending by default
		}
	}
	
	/**
	 * Returns a list of the UnitInfo objects currently selected in the table
	 */
	public List getSelectedUnits(){
		int[] selectedRows;
		List selectedUnits;
		UnitInfo unit;
		int row;

		synchronized(lock){
			selectedRows=table.getSelectedRows();
			selectedUnits=new ArrayList(selectedRows.length);
			for(int i=0 ; i<selectedRows.length ; i++){
				row=viewToModel(selectedRows[i]);
				// viewToModel returns -1 for rows that are no longer mapped, so these are skipped
				// instead of throwing.
				if((row>=0) && (row<units.size())){
					unit=(UnitInfo)units.get(row);
					selectedUnits.add(unit);
				}
			}
		}
		return(selectedUnits);
	}
	
	/**
	 * Sets the current selection to be the same as the list of units passed in
	 */
	public void selectUnits(List selectUnits){
		ListSelectionModel selectionModel;
		int searchIndex;
		UnitInfo tmpUnit;
		int selectIndex;
		
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				// Uses invokeLater, unlike the other setters, so the caller does not wait for the
				// selection to be restored.
				SwingUtilities.invokeLater(new Runnable(){public void run(){selectUnits(unitsArg);}
							  				private List unitsArg;
							  				Runnable setUnits(List units){this.unitsArg=units; return(this);}
							  				}.setUnits(selectUnits));  //called on the Event Dispatch Thread
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList", "Exception while adding units", e);
			}
		}
		else{
			synchronized(lock){
				selectionModel=table.getSelectionModel();
				selectionModel.clearSelection();
				for(Iterator i=selectUnits.iterator() ; i.hasNext() ;  ){
					tmpUnit=(UnitInfo)i.next();
					searchIndex=Collections.binarySearch(units, tmpUnit, internalComparator);
					// Units that have since been removed are silently skipped.
					if(searchIndex<0) continue;
					// A unit that is present but filtered out maps to -1; adding the interval -1
					// to -1 is left to the selection model.
					selectIndex=modelToView(searchIndex);
					// The adjusting flag stays true until the last unit, so listeners get one
					// final selection event instead of one per unit; it is cleared after the loop
					// in case the last unit is skipped.
					selectionModel.setValueIsAdjusting(i.hasNext());
					selectionModel.addSelectionInterval(selectIndex,selectIndex);
				}
				selectionModel.setValueIsAdjusting(false);
			}
		}
	}
	
	/**
	 * Every table event is forwarded to the event thread and the caller blocks until the listeners
	 * have run; this covers the background sort thread started on header clicks.
	 */
	public void fireTableChanged(final TableModelEvent event){
		if(SwingUtilities.isEventDispatchThread()){
			super.fireTableChanged(event);
			return;
		}
		
		try{
			SwingUtilities.invokeAndWait(new Runnable(){public void run(){fireTableChanged(event);}
						  				});
		}
		catch(Exception e){
			Trace.logError("AbstractTableModelUnitList", "Exception while firing table event"+event, e);
		}
		
	}
	
	//support functions
	private CollationKey getColumnValueAsCollationKey(int column, UnitInfo unit){
		CollationKey returnValue=null;
		
		//decide which UnitInfo property to base the sort on.  This method MUST
		//use the same column->field mapping as the getColumnValue method
		switch(headerMode){
			case 1        : switch(column){
															case 0 : returnValue=unit.getNameKey();          break;
           													case 1 : returnValue=unit.getTypeKey();          break;
           													case 2 : returnValue=unit.getCustomFieldKey1();     break;
           													case 3 : returnValue=unit.getCustomFieldKey2();     break;
           													case 4 : returnValue=unit.getCustomFieldKey3();     break;
           													// Columns with no field sort as if empty, so all
           													// rows tie there.
           													default: returnValue=collator.getCollationKey(""); break;
      														 }
      														 break;
			case 2       : switch(column){
															case 0 : returnValue=unit.getNameKey();          break;
           													case 1 : returnValue=unit.getCustomFieldKey1();     break;
           													case 2 : returnValue=unit.getCustomFieldKey2();     break;
           													case 3 : returnValue=unit.getCustomFieldKey3();     break;
           													default: returnValue=collator.getCollationKey(""); break;
      														 }
      														 break;
			case 3      : switch(column){
															case 0 : returnValue=unit.getNameKey();          break;
           													case 1 : returnValue=unit.getTypeKey();          break;
           													case 2 : returnValue=unit.getCustomFieldKey2();     break;
           													case 3 : returnValue=unit.getCustomFieldKey3();     break;
           													default: returnValue=collator.getCollationKey(""); break;
      														 }
      														 break;
			case 4     : switch(column){
															case 0 : returnValue=unit.getNameKey();          break;
           													case 1 : returnValue=unit.getTypeKey();          break;
           													case 2 : returnValue=unit.getCustomFieldKey3();     break;
           													default: returnValue=collator.getCollationKey(""); break;
      														 }
      														 break;
			
			default    : returnValue=collator.getCollationKey(""); break;
		}

		return(returnValue);
	}
  
	//used to detect and track which column is clicked in order to sort appropriately
	private void createColumnHeaderMouseListener(JTable table){
		MouseAdapter listMouseListener = new MouseAdapter() {
		   
		    JTableHeader   h;
		    JButtonHeaderRenderer r;
		    int            col;
		
		    {
		        h   = table.getTableHeader();
		        r   = (JButtonHeaderRenderer) h.getDefaultRenderer();
		    }
		
		    public void mousePressed(MouseEvent e) {
		        if (!h.isEnabled()) {
		            return;
		        }
		        // A press that starts a column resize is not treated as a click to sort.
		        if (h.getResizingColumn() != null)
		        {
		        	return;
		        }
		        col= h.columnAtPoint(e.getPoint());
		        if(col<0){
		        	return;
		        }
		        
		        r.setPressedColumn(col);
		        h.repaint();
		        // Clicking the current sort column reverses the order; clicking another column
		        // sorts it ascending.
		        if(sortColumn==col){
		        	sortAscending=!sortAscending;
		        	
		        }
		        else{
		        	sortColumn=col;
		        	sortAscending=true;
		        }
		        
		        // The re-sort runs on a new thread under the lock, while the event it then fires
		        // is sent to the event thread by fireTableChanged.
		        new Thread(new Runnable(){public void run(){
		        							synchronized(lock){
		        								sortViewIndex();
		        								buildModelIndex();
		        							}
		        							fireTableDataChanged();
		        }}).start();
		    }
		
		    public void mouseReleased(MouseEvent e) {
		        r.setPressedColumn(-1);
		        h.repaint();
		    }
		    
		};
		
		table.getTableHeader().addMouseListener(listMouseListener);  
	}

	/**
	 * Uses the table comparator to sort viewIndex
	 */
	private void sortViewIndex(){
 		// Sorts only the visible positions; "units" itself stays in ID order.
 		Collections.sort(viewIndex, (sortAscending)?unitComparator:reverseComparator);
	}
	
	/**
	 * Uses the internal comparator to sort the main unit list
	 */
	private void sortTableData(){
		for(int i=0 ; i<units.size() ; i++){
			((UnitInfo)units.get(i)).createCollationKeys(collator);
		}
 		Collections.sort(units, internalComparator);
	}
	
	/**
	 * Maps a row index from viewIndex to units
	 */
	private int viewToModel(int viewRow){
		int modelRow;
		
		if((viewRow<0) || (viewRow>=viewIndex.size())){
			return(-1);
		}
		
		modelRow=((Integer)viewIndex.get(viewRow)).intValue();
		return(modelRow);
	}
	
	/**
	 * Maps a row index from units to viewIndex
	 */
	private int modelToView(int modelRow){
		// Returns -1 for units hidden by the filters.
		return(((Integer)modelIndex.get(modelRow)).intValue());
	}
	
	/**
	 * Null filters become NO_FILTER, and the search filter is always cleared. A structure event is
	 * fired only when the mode number changes.
	 */
	public void setFiltersAndHeaders(UnitListFilter viewFilter, UnitListFilter groupFilter, int headerMode){
		UnitListFilter newViewFilter=(viewFilter==null)?UnitListFilter.NO_FILTER:viewFilter;
		UnitListFilter newGroupFilter=(groupFilter==null)?UnitListFilter.NO_FILTER:groupFilter;
		this.viewFilter=newViewFilter;
		this.groupFilter=newGroupFilter;
		searchFilter=UnitListFilter.NO_FILTER; //clear the search filter
		
		int oldHeader=this.headerMode;
		setColumnHeaderMode(headerMode);
		
		this.rebuildIndices();
		Trace.logInfo("AbstractTableModelUnitList", 
		  				"settingFiltersAndHeaders: oldHeader:"+oldHeader+"; newNeader:"+headerMode);
		if(oldHeader!=headerMode){
			super.fireTableStructureChanged();
		}
		else{
			super.fireTableDataChanged();
		}
	}
	
	public void setViewFilter(UnitListFilter newViewFilter){
		UnitListFilter filter=(newViewFilter==null)?UnitListFilter.NO_FILTER:newViewFilter;
		this.viewFilter=filter;
		this.searchFilter=UnitListFilter.NO_FILTER; //clear the search filter
		this.rebuildIndices();
		super.fireTableDataChanged();
	}

	public void setGroupFilter(UnitListFilter newFilter){
		UnitListFilter filter=(newFilter==null)?UnitListFilter.NO_FILTER:newFilter;
		this.groupFilter=filter;
		this.rebuildIndices();
		super.fireTableDataChanged();
	}
	
	public void setSearchFilter(UnitListFilter newSearchFilter){
		// Unlike the other setters, this one keeps the view and group filters as they are.
		this.searchFilter=(newSearchFilter!=null)?newSearchFilter:UnitListFilter.NO_FILTER;
		this.rebuildIndices();
		super.fireTableDataChanged();
	}

	/**
	 * Regenerates the viewIndex list and modelIndex list after a filter change
	 */
private void rebuildIndices(){
	synchronized(lock){
		this.buildViewIndex();
		this.sortViewIndex();
		this.buildModelIndex();
	}
}

private void buildViewIndex(){
	UnitInfo tmpUnit;
	viewIndex=new ArrayList();
	for(int i=0 ; i<units.size() ; i++){
		tmpUnit=(UnitInfo)units.get(i);
		if(applyFilters(tmpUnit)) viewIndex.add(new Integer(i));
	}
}

private void buildModelIndex(){
	// One shared Integer is used as the -1 marker for units hidden by the filters.
	Integer mapInit=new Integer(-1);
	modelIndex=new ArrayList(units.size());
	for(int i=0 ; i<units.size() ; i++){
		modelIndex.add(mapInit);
	}
	
	int mappedRow;
	for(int i=0 ; i<viewIndex.size() ; i++){
		mappedRow=((Integer)viewIndex.get(i)).intValue();
		modelIndex.set(mappedRow, new Integer(i));
	}
}
	
	/**
	 * Returns true if unit passes all filters, false if it fails any
	 */
	private boolean applyFilters(UnitInfo unit){
		// NO_FILTER is compared by reference and passes every unit without calling include.
		return(((viewFilter==UnitListFilter.NO_FILTER)         || viewFilter.include(unit)) &&
			   ((groupFilter==UnitListFilter.NO_FILTER)        || groupFilter.include(unit))&&
		       ((searchFilter==UnitListFilter.NO_FILTER)       || searchFilter.include(unit))
		);
	}
	
	/**
	 * Custom renderer for the column header to handle arrowhead display of sort mode
	 */
	class JButtonHeaderRenderer extends JButton implements TableCellRenderer{
		private int pressedColumn=-1;
		
		private SortArrowIcon ascendingIcon;
		private SortArrowIcon descendingIcon;

		public JButtonHeaderRenderer(){
			//set the margins to 0
			this.setMargin(new Insets(0,0,0,0));
			
			//left-align the text and icon
			this.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			this.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			
			//Load the icons
			try{
				// If loading fails, both icons stay null and the headers are drawn without arrows.
				ascendingIcon=new SortArrowIcon(2);
				descendingIcon=new SortArrowIcon(1);
			}
			catch(Exception e){
				Trace.logError("AbstractTableModelUnitList:JButtonHeaderRenderer", "failed to load sort order icons");
			}
			
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
		        boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex){
			
			// vColIndex is a view column index; since column reordering is turned off, it matches
			// the model column index.
			if(vColIndex == sortColumn){
				//if is a sort column, set the arrow to show the sorting
				if(sortAscending){
					this.setIcon(ascendingIcon);
				}
				else{
					this.setIcon(descendingIcon);
				}
			}
			else{
				//not the sort column, clear the arrow of any previous sort order
				this.setIcon(null);
			} 

			// Set the column name
			if (value != null) {
		        this.setText(value.toString());
		    } else {
		        this.setText("");
		    }
			
			boolean isPressed = (vColIndex == pressedColumn);
		    this.getModel().setPressed(isPressed);
		    this.getModel().setArmed(isPressed);
			
			return(this);
		}
		
		public void setPressedColumn(int col) {
		    pressedColumn = col;
		}
    
	}//end class JButtonHeaderRenderer
	
	//compares viewIndex entries (indices into units) by the collation key of the sort column
	private class UnitComparator implements Comparator{
		public int compare(Object obj1, Object obj2){
			UnitInfo unit1=(UnitInfo)units.get(((Integer)obj1).intValue());
			UnitInfo unit2=(UnitInfo)units.get(((Integer)obj2).intValue());
			
			return(getColumnValueAsCollationKey(sortColumn, unit1).compareTo(getColumnValueAsCollationKey(sortColumn, unit2)));
		}
	} //end class UnitComparator
	
	//class to handle sorting of the UnitInfo objects internally
	public static class InternalComparator implements Comparator{
		public int compare(Object obj1, Object obj2){
			UnitInfo unit1=(UnitInfo)obj1;
			UnitInfo unit2=(UnitInfo)obj2;
			
			// Compares IDs with < and > rather than subtracting, so very large or very negative
			// IDs cannot overflow.
			if(unit1.getID()<unit2.getID()) return (-1);
			if(unit1.getID()>unit2.getID()) return (1);
			
			if(unit1.isAppliance()){
				// With equal IDs, an appliance sorts before a server, so one ID can hold two
				// distinct units.
				return(unit2.isAppliance()? 0 : -1);
			}
			else if(unit2.isAppliance()){
				return(unit1.isAppliance()? 0 : 1);
			}
			
			return(0);
		}
	} //end class InternalComparator
	
}
