package com.valtarex.lib.gui.components;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class extends the functionality of JTable by implementing
 * the ability to enforce a policy regarding use of ENTER and ESC keys. 
 * If a table needs to enforce such a policy, you should
 * use this class as a base class.  It provides a default policy for
 * how tables should behave from a keyboard focus perspective.
 * See the following methods for specifics:
 * 
 * isFocusTraversable()
 * processKeyBinding()
 *
 * In addition, this class provides the convenience of an added feature
 * for table sorting.
 *
 * FeatureLevel:
 * The class also offers the ability to enabled some additional common
 * table following properties and functionality:
 *   FeatureLevel = SORTABLE
 * Subclasses may provide additional feature constants.
 */
public class JTableValtarex extends JTable
{
	/** Default feature level: no optional features enabled. */
	protected final static int DEFAULT_AVCT_STD_FEATURE_LEVEL = 0;
	/** Table features sorting by clicking on table header. */
	public final static int SORTABLE  = 0x0001;
	
	/** Tracks the feature level. */
	private int featureLevel;

	public JTableValtarex()
	{
		this(DEFAULT_AVCT_STD_FEATURE_LEVEL);
	}

	public JTableValtarex(int iFeatureLevel)
	{
		super();
		
		// by default only the last column is resized
		super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);		
		setAvctStdTableFeatures(iFeatureLevel);	
		// Must follow setAvctStdTableFeatures, because the sortable renderers are installed only
		// when the flag is already set.
		enableAvctStdTableFeatures(); 
		
	}//-- end of constructor JTableValtarex(int) --


	public JTableValtarex(TableModel dm)
	{
		this(dm, DEFAULT_AVCT_STD_FEATURE_LEVEL);
	}
	public JTableValtarex(TableModel dm,int iFeatureLevel)
	{
		super(dm);

		// by default only the last column is resized
		super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setAvctStdTableFeatures(iFeatureLevel);	
		enableAvctStdTableFeatures(); 
		
    }//-- end of constructor JTableValtarex(TableModel, int)

	public JTableValtarex( Object[][] rowData, Object[] columnNames)
	{
		this( rowData, columnNames, DEFAULT_AVCT_STD_FEATURE_LEVEL);
	}
	
	public JTableValtarex( Object[][] rowData, Object[] columnNames,int iFeatureLevel)
	{
		super( rowData, columnNames);
		
		// by default only the last column is resized
		super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setAvctStdTableFeatures(iFeatureLevel);	
		enableAvctStdTableFeatures();
		
	}//-- end of constructor JTableValtarex(Object[][], Object[], int)

	
	/**
	 * Overrides the javax.swing.JComponent protected method.  This is the way
	 * that a javax.swing.JTable should handle keys that are pressed by a user.
	 * @see javax.swing.JComponent protected method of the same name
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int nCondition, boolean bPressed)
	{
		boolean bReturnValue;

		int keyCode = e.getKeyCode();
		
		// if control or alt is down, then continue
		if (e.isControlDown() || e.isAltDown())
		{
			bReturnValue = super.processKeyBinding(ks, e, nCondition, bPressed);
		}
		// if someone pressed ESC or ENTER, then ignore it
		else if (keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_ENTER )
		{
			// practically, who cares about this return value?
			bReturnValue = false;
		}
		
		else
		{
			bReturnValue = super.processKeyBinding(ks, e, nCondition, bPressed);
		}
		return bReturnValue;

	}

	/**
	 * Method isFocusTraversable returns true if the table being used is selectable;
	 * it returns false if not.
	 * <code>true</code> if the component can have the focus
	 */
	public boolean isFocusTraversable()
	{
		// Only tables that allow row selection and have at least one row take part in focus
		// traversal.
		boolean bRet = getRowSelectionAllowed();
		
		// a component does not get the focus unless there are rows
		if (bRet == true)
		{
			TableModel tm = getModel();		
			if (tm != null)
			{
				int iRowCount = tm.getRowCount();
				bRet = (iRowCount > 0);				
			}
			else
			{
				bRet = false;
			}
		}
		
		return bRet;
	}	
	
	
	/**
	 * The user that instantiates this class should explicitly tell 
	 * the programming logic to enable the sort feature of the table.
	 *  
	 * You can set the feature in the constructor when instantiating the 
	 * object.  This method should only be called once.  If called multiple 
	 * times, it will overwrite the previous feature level.
	 * <BR> i.e. JTableValtarex table = new JTableValtarex(tm, SORTABLE);
	 * 	or;
	 * <BR> table.setAvctStdTableFeatures(JTableValtarex.SORTABLE);
	 * <BR> NOTE: The default constructor has a default feature level
	 * 				DEFAULT_AVCT_STD_FEATURE_LEVEL
	 * @param iFeatureLevel - an integer value which has features "logically OR'd" together
	 * @exception  IllegalArgumentException if iFeatureLevel argument is < 0
	 * @see #DEFAULT_AVCT_STD_FEATURE_LEVEL - default level
	 * @see #SORTABLE  - constant preferred when receiving this feature level argument
	 */
	public void setAvctStdTableFeatures(int iFeatureLevel)  throws IllegalArgumentException
	{
		// check for non allowable argument value
		if (iFeatureLevel <= -1)
		{
			Trace.logError("JTableValtarex", 
							"setAvctStdTableFeatures() argument was less than zero");
			throw new IllegalArgumentException();		
		}//-- end of if (iFeatureLevel <= -1) --//

		this.featureLevel = iFeatureLevel;

		// Clearing SORTABLE here does not turn sorting off; it only ever enables it.
		if ((iFeatureLevel & SORTABLE) != 0x00) 
			setSortable(true);
	    
	}//-- end of setAvctStdTableFeatures() --//

	
	/**
	 * Initializes the standard properties and behaviors common to
	 * the tables: the header renderer, TAB / shift-TAB focus traversal,
	 * non-reorderable columns and, if sortable, the cell renderers.
	 * 
	 * By default the table is not sortable.
	 * Tables that can be sorted must explicitly implement
	 * sortable with the feature level set to sortable.
	 * 
	 * @return true if the table is able to become sortable; otherwise, false. 
	 **/
	public final boolean enableAvctStdTableFeatures()
	{
		boolean bReturn = false;
		
		// this is the class that renders the column headers when
		// used with the default table model, we override the 
		// renderer to show a small arrow after the header text
		// that indicates sort order		
		JButtonHeaderRenderer headerRenderer = new JButtonHeaderRenderer();
			
		// override the renderer
		getTableHeader().setDefaultRenderer(headerRenderer);

		// this deals with the input into the "Focus chain"
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// the ActionMap manages mapping action   
		ActionMap map = getActionMap();
		

		// when a "tab" key is pressed, you want to focus
		// on the next component
		im.put( KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"focusNextComponent" );
		// this is where do the work when the action occurs
		map.put("focusNextComponent", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(JTableValtarex.this);
			}
		} );
		
		// shift-tab moves the focus backwards		
		im.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ),"focusPreviousComponent" );
		// this is where do the work when the action occurs
		map.put("focusPreviousComponent", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				FocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(JTableValtarex.this);
			}
		} );		
		
		// columns can not be reordered
		getTableHeader().setReorderingAllowed(false);

		// install the cell renderers used by sortable tables
		if (isSortable())
   	    {
		    	// set the global cell renderer to handle the sort indicator arrow icon
		    	setDefaultRenderer(
		    					TableCellIconName.class,
		    					new DefaultTableCellRendererIconName());
		    					
		    	// set the global cell renderer to align the text
		    	DefaultTableCellRenderer cr = new DefaultTableCellRenderer();
		    	
		    	// A single renderer instance is shared by every text column class, so they are left
		    	// aligned; classes with a renderer of their own (icon names, check boxes, numbers,
		    	// icons) keep it.
		    	for (int i = 0; i < getModel().getColumnCount(); i++)
		    	{
			    	cr.setHorizontalAlignment(SwingConstants.LEFT);
			    	if (getDefaultRenderer(getColumnClass(i)) == getDefaultRenderer(Object.class))
			    		setDefaultRenderer(getColumnClass(i), cr);
		    	}	
		    					
		    	bReturn = true;    	    		    	
	    	}//-- end of if (isSortable()) --//

	    return (bReturn);
	    
	}//-- end of enableAvctStdTableFeatures() --//



	/**
	 * Test if the JTableValtarex is sortable or not.
	 * 
	 * @return true if sorting is enabled, otherwise false
	 */
	public boolean isSortable()
	{
		// are we at least "my standard table"
		boolean bIsValtarexStdTable = ((featureLevel & SORTABLE) != 0x00);
		
		// assume it isn't sortable, unless we determine it is.
		boolean bSortable = false;

        if (bIsValtarexStdTable)
        {
            InterfaceSortableTableModel model = getSortableModel();
			// AKA If there's a sortable model somewhere in the model hierachy
            bSortable = model != null;
        } 
        return bSortable;
	} 


	/**
	 * Enable/disable the sorting capability.
	 */
	public void setSortable(boolean sortable)
	{
		if (sortable) 
		{
            if (getSortableModel() == null) {
                // The TableModelColumnSorted instance is not kept, so its constructor is expected
                // to wrap the table model itself.
                new TableModelColumnSorted(this);
            } 
			featureLevel |= SORTABLE;
		} 
		else 
		{
			featureLevel &= ~SORTABLE;
		}
	} 

	/**
	 * Set the initial sort column.
	 * 
	 * @param idColumn
	 */
	public void setInitialSortColumn(int idColumn)
	{
		// intentionally does nothing
		return;
	}

	public boolean getNextSortDirection()
	{
		boolean bAscending = true;

        InterfaceSortableTableModel model = getSortableModel();
        if (model != null)
        {
            // Returns the opposite of the current order, and ascending when there is no sortable
            // model.
            bAscending = !model.isAscending();
        }

		return (bAscending);
	}

	public void setNextSortDirection(boolean b)
	{
		return;
	}


	/**
	 * Get the last column which sort happens for.
	 */
	public int getLastClickedColumnNum()
	{
		int iColumn = -1;
        InterfaceSortableTableModel model = getSortableModel();
        if (model != null)
        {
            iColumn = model.getSortColumn();
        }
        return (iColumn);
	}

	/**
	 * Does nothing.
	 */
	public void doInitialColumnSorting()
	{	
		return;
	}
	
	/**
	 * Does nothing.
	 * @param idColumn   Identifier of column sort should be applied to.
	 */
	public void doInitialColumnSorting(int idColumn)
	{	
		return;
	}	


	/**
	 * Sort table cells by the given column.
	 */	
	public boolean sortTableData(int idColumn)
	{
        InterfaceSortableTableModel model = getSortableModel();
        if (model != null)
        {
            model.sort(idColumn);
        }
		// Returns true even when no sortable model exists and nothing was sorted.
		return (true);
	} 

	// ........................................................................................
	/**
	 * Map a row index through the model wrapper in order to support sorting.
	 */	
    public int mapIndex(int iRow)
	{
		// Out-of-range rows are returned unchanged instead of being mapped.
		if (iRow < 0 || iRow >= getRowCount()) return iRow;
        
        int rc = iRow;
		TableModel tm = getModel();
        if (tm instanceof InterfaceTableModelWrapper)
        {
            InterfaceTableModelWrapper wrapper = (InterfaceTableModelWrapper)tm;
            rc = wrapper.mapIndex(iRow);
        }

        return rc;
	}
	
    public String toString( )
    {
    	return (com.valtarex.lib.util.StringUtilities.toSystemString(this));
    }

	public class JButtonHeaderRenderer
			extends JButton
			implements TableCellRenderer
	{
		private SortArrowIcon m_iiAscending;
		private SortArrowIcon m_iiDescending;

		public JButtonHeaderRenderer()
		{
			setMargin(new Insets(0,0,0,0));

			// make the text appear on the left
			setHorizontalTextPosition(SwingConstants.LEFT);

			// make room for the arrow image
			setHorizontalAlignment(SwingConstants.LEFT);

			// get the sort order icons
			try {
				// The two icons differ only in the argument passed to SortArrowIcon.
				m_iiAscending  = new SortArrowIcon(SortArrowIcon.ASCENDING);
				m_iiDescending = new SortArrowIcon(SortArrowIcon.DESCENDING);
			}
			catch(Exception x)
			{
				Trace.logError("AbstractTableModelUnitList:JButtonHeaderRenderer",
										"failed to load sort order icons");
			}
		}//-- end of default constructor
		
		/** Add the text label and sort order icon for the button that
		 * represents the column header.
		*/
		public Component getTableCellRendererComponent(JTable table,
											Object value,
											boolean isSelected,
											boolean hasFocus,
											int row,
											int column)
		{
			// set the text of the label
			if (value != null)
				setText(value.toString());
			else
				setText("");

	   	    if (JTableValtarex.this.isSortable())
	   	    {
		    	InterfaceSortableTableModel mdlSort = JTableValtarex.this.getSortableModel();        
		    	// Only the current sort column shows an arrow; other columns clear it because this
		    	// one renderer is reused for every header.
		    	if ((mdlSort != null) && (column == mdlSort.getSortColumn()))
		    	{
			    	Icon i;
			    	if (mdlSort.isAscending())
				    	i = m_iiAscending;
			    	else
				    	i = m_iiDescending;
					setIcon(i);
		    	}
		    	else
		    	{
				// column is not the sort column
				setIcon(null);
	    		}	
	    	}//-- end of if (isSortable()) --//

		    return (this);
	    }//-- end of getTableCellRendererComponent() --//

	}//-- end of inner class JButtonHeaderRenderer --


    /**
     * Searches through model hierarchy looking for the sortable model. 
     */
	private InterfaceSortableTableModel getSortableModel()
	{
	    // Follows nested models only while each is a wrapper, so a sortable model that is not
	    // itself a wrapper is never found.
	    InterfaceSortableTableModel sortable = null;
	    for(TableModel mdl = getModel();
	    	mdl instanceof InterfaceTableModelWrapper; 
	    	mdl = ((InterfaceTableModelWrapper)mdl).getNestedModel())
	    {
			if (mdl instanceof InterfaceSortableTableModel)
			{
			    sortable = (InterfaceSortableTableModel)mdl;
			    break;
	    	}
	    }

	    return sortable;
	}
}//end of JTableValtarex
