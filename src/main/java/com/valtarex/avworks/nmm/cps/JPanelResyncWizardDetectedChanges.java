/*
 * Shows the port-configuration changes a resync found as a two-column table of connection path and
 * change, and on Next runs the resync and prepares the wizard's finish page. Data passes between
 * pages through the wizard's named values: onSetActive reads the String array under
 * "ChangesFound", and onNext takes the CpsResyncController stored there. The constructor builds
 * the layout, applies fixed table options, then packs the dialog, while the table model is rebuilt
 * each time the page becomes active. The nested model splits each change string at its first
 * colon, and its comparable wrappers supply sort keys that compare numerically when both keys are
 * integers.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
* This class implements the wizard page for displaying the
* detected changes in the CPS port configurations.
*/
public class JPanelResyncWizardDetectedChanges extends JPanel implements InterfaceWizardPanel
{
    /**
     * Shared by every instance and by the nested table model, which reads its column headings from
     * it.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * Set once by the constructor; onSetActive and onNext read the wizard's named values and drive
	 * its buttons through it.
	 */
	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";

	JWrappingLabel changesLabel = new JWrappingLabel();
	JTableValtarex changesTable = new JTableValtarex();
	JScrollPane tableScrollPane = new JScrollPane();
	JWrappingLabel updateLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();
	/**
	 * One renderer instance is shared by every column it is installed on in onSetActive.
	 */
	TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();

	/**
	* Constructor
	*/
	public JPanelResyncWizardDetectedChanges(JDialogWizard wiz, int id, String title) throws ExceptionConstructorFailed
	{
		wizard = wiz;
		pageId = id;
		this.title = title;

		// A failure while building the components is logged and reported as
		// ExceptionConstructorFailed, so onInit and pack never run on a half-built panel.
		try
        {
			jbInit();
        }
		catch(Exception e)
        {
			Trace.logError("JPanelResyncWizardDetectedChanges","Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

		// Fixed table options are applied once here; the model, renderers and sorting are set
		// again on each activation in onSetActive.
		onInit();

		// Packs the dialog after the components exist, so their preferred sizes, such as the
		// scroll pane's 200 by 132, are taken into account.
		wizard.pack();
	}

	void jbInit() throws Exception
    {
		changesLabel.setText(resources.getString("JPanelResyncWizardDetectedChanges_The_following_changes"));
		this.setLayout(layout);
		// The viewport gets the table background so the empty area below the last row matches the
		// rows when there are few changes.
		tableScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		tableScrollPane.setPreferredSize(new Dimension(200, 132));
		updateLabel.setText(resources.getString("JPanelResyncWizardDetectedChanges_To_update_the"));
		changesTable.setBackground(UIManager.getColor("Table.background"));

		// Grid rows are 0 for the intro label, 1 for the scroll pane and 2 for the update label;
		// the add order differs, but gridy decides placement.
		add(changesLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The 12-pixel top and 50-pixel bottom insets separate the update label from the table
		// above and the panel's bottom edge.
		add(updateLabel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));
		// Only the scroll pane has a vertical weight (1.0), so it takes all extra height when the
		// dialog grows while the labels keep their preferred height.
		add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Adding to the viewport makes the table the scroll pane's view.
		tableScrollPane.getViewport().add(changesTable, null);
	}

	public String getTitle()
    {
		return title;
	}

	public int getID()
    {
		return pageId;
	}

	public void onInit()
    {
		// Rows are display-only: no row selection, no column reordering and no grid lines.
		changesTable.setRowSelectionAllowed(false);
		changesTable.getTableHeader().setReorderingAllowed(false);
		changesTable.setShowGrid(false);
    }

    public void onSetActive()
    {
        // The work is queued on the Swing event thread and runs after the current event finishes;
        // because it runs on every activation, the table always reflects the current
        // "ChangesFound" value.
        SwingUtilities.invokeLater(
		    new Runnable()
			{
    		    public void run()
 				{
                    wizard.setWizardButtons(11);
    				wizard.setDefaultButton(2);
    
                    // Map changes found to a table model
                    String[] changes = (String[])wizard.getValue("ChangesFound");
    				// "ChangesFound" must hold a non-null String array, because the model
    				// constructor throws IllegalArgumentException on null; each entry becomes one
    				// row.
    				changesTable.setModel(new AbstractTableModelChanges(changes));
    
    				// Renderers are installed on the column model read after setModel, so they
    				// apply to the columns of the new model.
    				TableColumnModel tcm = changesTable.getColumnModel();
    				// With CpsPortInfo.strictMode non-zero the loop stops after column 0, so only
    				// that column gets the no-focus renderer.
    				for(int i = 0; i < tcm.getColumnCount(); i++){ tcm.getColumn(i).setCellRenderer(cellRenderer); if(CpsPortInfo.strictMode != 0){ break; }}
    
                    // Sorting starts on column 0, the connection path; any failure is only logged,
                    // and the table stays visible unsorted.
                    try
                    {
        				changesTable.setAvctStdTableFeatures(1);
        				changesTable.enableAvctStdTableFeatures();
                        changesTable.setInitialSortColumn(0);
                        changesTable.doInitialColumnSorting();
                    }
                    catch(Exception ex)
                    {
                        Trace.logError("JPanelResyncWizardDetectedChanges",ex.toString());
                    }
    			}
            }
	    );
    }

	/**
	 * Performs the resync, then records the finish-page values for success or failure; both paths
	 * return 5, so only the stored values differ between outcomes.
	 */
	public int onNext()
	{
        ApplianceInfo info = (ApplianceInfo)wizard.getValue("ApplianceInfo");
        CpsPortInfo[] oldinfo = (CpsPortInfo[])wizard.getValue("CpsPortInfo");
        int port = ((Integer)wizard.getValue("CliPort")).intValue();
        Boolean excludenames = (Boolean)wizard.getValue("ExcludeDefaultNames");
        CpsResyncController controller = (CpsResyncController)wizard.getValue("CpsResyncController");

        try
        {
            // An exception from resync moves control to the catch block, which stores the failure
            // values instead of the success ones.
            controller.resync(false);

			// The title passes AmpControllerCps.PRODUCT_NAME as the first MessageFormat argument;
			// the Boolean false and Integer 4 set this outcome apart from the failure call below,
			// which passes true and 5.
			CpsResyncWizard.setFinishPageValues(wizard, MessageFormat.format(resources.getString("JPanelResyncWizardDetectedChanges_Completing_the_Resync_Wizard"),new Object[]{AmpControllerCps.PRODUCT_NAME}),
			                                                new Boolean(false),
			                                                resources.getString("JPanelResyncWizardDetectedChanges_The_database_was"),
			                                                resources.getString("JPanelResyncWizardDetectedChanges_Click_Finish_to_exit_"),
			                                                new Integer(4));
    	    return(5);
        }
        catch(Exception ex)
        {
            Trace.logError("JPanelResyncWizardDetectedChanges","Error updating database");
			// The failure texts point the user to Back, and onBack returns the wizard's recorded
			// previous page so the resync can be retried.
			CpsResyncWizard.setFinishPageValues(wizard, MessageFormat.format(resources.getString("JPanelResyncWizardDetectedChanges_Resync_Wizard_Unsuccessful"),new Object[]{AmpControllerCps.PRODUCT_NAME}),
			                                                new Boolean(true),
			                                                resources.getString("JPanelResyncWizardDetectedChanges_There_was_an_error_database"),
			                                                resources.getString("JPanelResyncWizardDetectedChanges_Click_Back_to_retry"),
			                                                new Integer(5));
    	    return(5);
        }
	}

	public int onBack()
	{
		// Navigation back uses the wizard's own record of the previous page rather than a fixed
		// ID.
		return(wizard.getPreviousPageID());
	}

	public boolean onFinish()
	{
		// Always returns true, so finishing is never blocked by this page.
		return(true);
	}

	public void onDestroy()
	{
	}

	/**
	* Class that implements table model for displaying changes found.
	*/
	public class AbstractTableModelChanges extends AbstractTableModel
	{
	    /**
	     * Starts empty, so the no-arg constructor gives a table with zero rows; each entry is one
	     * "path: change" string.
	     */
	    String rows[] = new String[] {};
	    /**
	     * Two headings, so getColumnCount is always 2 and getValueAt serves columns 0 and 1.
	     */
	    String columnNames[] = new String[] {
			resources.getString("JPanelResyncWizardDetectedChanges_ConnectionPath"),
			resources.getString("JPanelResyncWizardDetectedChanges_Change") };

	    public AbstractTableModelChanges()
	    {
			super();
	    }

	    public AbstractTableModelChanges(String[] rows) throws IllegalArgumentException
	    {
			super();
			// Null is rejected up front; the array is stored as given, not copied, so later
			// changes to its entries show in the table.
			if (rows == null) { throw new IllegalArgumentException("Null param in constructor not accepted"); }
			this.rows = rows;
			this.fireTableDataChanged();
		}

	    public int getColumnCount()
	    {
	    	return(columnNames.length);
	    }

	    public Object getValueAt(int row, int col)
	    {
	    	try
	    	{
	    		String currRow = rows[row];
	    		// Splits at the first colon: "Port 3: Name changed" gives "Port 3" for column 0
	    		// and "Name changed" for column 1, both trimmed.
	    		int sep = currRow.indexOf(':');
	    		if (sep == -1) { return(""); }
                String path = currRow.substring(0,sep).trim();
                String change = currRow.substring(sep+1).trim();

	    		switch (col)
	    		{
	    			case 0: return(path);
    				case 1: return(change);
				}
			}
			catch (Exception ex) {}
			// A row without a colon, an out-of-range row, a null entry or any column other than 0
			// or 1 all yield an empty string.
			return("");
	    }

	    public int getRowCount()
	    {
	    	return(rows.length);
	    }

	    public String getColumnName( int column )
	    {
	    	// An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
	    	return(columnNames[column]);
	    }

	    /**
	     * Packages each row as a Vector of comparable wrappers that both hold the whole row text
	     * but sort on different parts of it; setAllTableData reverses this.
	     */
	    public Vector getAllTableData()
	    {
	    	Vector changesVec = new Vector(getRowCount());
	    	String sep1 = ":";
	    	// Column 0 sorts on the text between the first "P" and the first colon, so "Port 12:
	    	// Renamed" gives "ort 12"; column 1 sorts on the trimmed text after the first colon,
	    	// "Renamed".
	    	String sep2 = "P";

	        try
	        {
				for (int x=0; x < getRowCount(); x++)
				{
					Vector rowVec = new Vector(getColumnCount());
		    		String rowObj = rows[x];

					for(int y=0; y<getColumnCount(); y++)
					{
						PartiallyComparableString sValueObj = null;
						switch (y)
						{
		    				case 0: sValueObj = new PartiallyComparableString2(rowObj, sep2); break;
		    				case 1: sValueObj = new PartiallyComparableString(rowObj, sep1); break;
						}
						rowVec.add(sValueObj);
						// With strictMode non-zero only column 0 is produced for a row, and the
						// outer break below keeps only the first row.
						if(CpsPortInfo.strictMode != 0){ break; }
					}
					changesVec.add(rowVec);
					if(CpsPortInfo.strictMode != 0){ break; }
				}
			}
			catch (RuntimeException e) { Trace.logError("JPanelResyncWizardDetectedChanges",e.toString()); }

	        return(changesVec);
	    }

	    /**
	     *
	     * @param   changesData     The new values of the table to change to.  Each row of changesData is represented by a vector
	     *                          of column values.
	     * @return  boolean         True if successful, False otherwise.
	     */
	    public boolean setAllTableData(Vector changesData)
	    {
			boolean retVal = false;

			try
			{
		    	// Rows are replaced before the loop, so a failure partway leaves later entries
		    	// null and the method returns false.
		    	rows = new String[changesData.size()];
        		// Rebuild each row string from its column values

				for (int x=0; x < changesData.size(); x++)
				{
		    		Vector intRow = (Vector)changesData.elementAt(x);
					StringBuffer row = new StringBuffer("");
					for(int y=0; y<intRow.size(); y++)
					{
	                    // A value is appended only when it differs from the text built so far;
	                    // both wrappers from getAllTableData return the whole row, so column 0
	                    // appends it and column 1 is skipped, giving back the original string.
	                    if(row.toString().equals(intRow.elementAt(y).toString()) == false)
					    {
							row.append(intRow.elementAt(y).toString());
                        }
						if(CpsPortInfo.strictMode != 0){ break; }
					}
					rows[x] = row.toString();
					// In strict mode only the first row is rebuilt and the remaining entries stay
					// null, yet the method still returns true.
					if(CpsPortInfo.strictMode != 0){ break; }
				}
	    		retVal = true;
			}
			catch (RuntimeException e) { Trace.logError("JPanelResyncWizardDetectedChanges",e.toString()); }

	    	return(retVal);
	    }

	    /**
	     *  Comparable wrapper around a value, compared by its string form.
	     */
	    class PartiallyComparableObj implements Comparable
	    {
	        private Object value = null;

	        public PartiallyComparableObj(String[] value)
	        {
	            this.value = value;
	        }

	        public int compareTo(Object other)
	        {
	    		// Compares the bracketed Arrays.toString form, such as "[a, b]", against the other
	    		// object's toString.
	    		return(toString().compareTo(other.toString()));
	        }

	        public String toString()
	        {
	        	return(java.util.Arrays.toString((String[])value));
	        }

	        public Object toOriginal()
	        {
	        	// Returns the wrapped array itself, not a copy.
	        	return(value);
	        }
	    }

	    /**
	     *  Class for a Comparable string which is partially sortable.
	     *
	     */
		class PartiallyComparableString implements Comparable
	    {
	        protected String text = null;
	        protected String delimiter = null;
			/**
			 * text is kept whole for display through toString; comparableString is the sort key
			 * that setComparableStr derives from it.
			 */
			protected String comparableString = null;

	        /**
	        * Creates the string and computes the portion of it that is compared.
	        *
	        * @param   text    This is the complete text of the string.
	        * @param   delimiter   This is the delimiter that is used to find the substring to compare against.
	        */
	        public PartiallyComparableString(String text, String delimiter) throws NullPointerException
	        {
	            if (text == null) { throw new NullPointerException("Null param in PartiallyComparableString constructor"); }
	            if (delimiter == null) { throw new NullPointerException("Null param in PartiallyComparableString constructor"); }
				this.text = text;
		        this.delimiter = delimiter;
		    	// Called only after both fields are assigned, because the subclass override reads
		    	// text and delimiter while the subclass constructor is still running.
		    	setComparableStr();
	        }

	        /**
	         *  Sets the comparable portion: the trimmed text after the delimiter, or the whole text.
	         */
	        protected void setComparableStr()
	        {
	        	int delimPosition = text.indexOf(delimiter);
	        	// A key is taken only when at least one character follows the delimiter: "Port 3:
	        	// Up" has ':' at 6 and length 10, at least 8, so the key is "Up"; "Port 3:" falls
	        	// back to the whole text.
	        	if((delimPosition >= 0) && (text.length() >= (delimPosition+2)))
				{
		        	comparableString = text.substring(delimPosition+1);
			        comparableString = comparableString.trim();
		        	// In strict mode the key computed above is overwritten by the whole text.
		        	if(CpsPortInfo.strictMode == 0){ return; }
				}

	        	comparableString = text;
	        }

	        /**
	         * Compares the comparable portions numerically when both are integers,
	         *     otherwise lexicographically.
	         */
	        public int compareTo(Object other)
	        {
	            int value = 0;
	            try
	            {
					String otherString = null;
		            int p1 = 0;
					int p2 = 0;

		        	// Another wrapper is compared by its key; anything else is compared by its
		        	// toString.
		        	if (other instanceof PartiallyComparableString) { otherString = ((PartiallyComparableString)other).toComparableString(); }
		        	else { otherString = other.toString(); }

					// Numeric keys compare by value: "10" against "9" gives 1, where comparing the
					// strings would give a negative result.
					try
					{
		        		// Compares the comparable strings as numbers...  If either is not a number, they are compared
		        		// alphabetically.
		                value = Integer.parseInt(comparableString) - Integer.parseInt(otherString);
	   				}
	                catch (Exception e)
	                {
				        value = comparableString.compareTo(otherString);
					}
	   			}
	   			catch(Exception e){ Trace.logError("JPanelResyncWizardDetectedChanges",e.toString()); }

	   			// Any other exception, for example a null argument, is logged, and the pair
	   			// compares as equal (0).
	   			return(value);
	        }

			/** Returns just the part of the text string that is being compared when compareTo is called */
	        public String toComparableString() { return(comparableString); }

			/** Returns the full text string.*/
	        public String toString() { return(text); }
	    }

	    /**
	     *  Class for a Comparable string which is partially sortable.
	     *
	     */
		class PartiallyComparableString2 extends PartiallyComparableString
	    {
	        /**
	        * Creates the string and computes the portion of it that is compared.
	        *
	        * @param   text    This is the complete text of the string.
	        * @param   delimiter   This is the delimiter that is used to find the substring to compare against.
	        */
	        PartiallyComparableString2(String text, String delimiter) throws NullPointerException
	        {
	            super(text, delimiter);
	        }

	        /**
	         *  Sets the comparable portion: the trimmed text between the delimiter and the first ':'.
	         */
	        protected void setComparableStr()
	        {
	        	int delimPosition = text.indexOf(delimiter);
				// Text without the delimiter uses the whole text as its key.
				if((delimPosition < 0) || (delimPosition >= text.length())) { comparableString = text; return; }
	        	int delimPosition2 = text.indexOf(":");
	        	// If there is no colon, or the first colon comes before the delimiter, the whole
	        	// text is the key.
	        	if((delimPosition2 < 0) || (delimPosition2 < delimPosition)) { comparableString = text; return; }
	        	// Otherwise the key is the trimmed text strictly between the delimiter and the
	        	// colon: "Port 12: Renamed" gives "ort 12".
	        	comparableString = text.substring(delimPosition+1, delimPosition2);
		        comparableString = comparableString.trim();
		        // In strict mode the whole text is used as the key regardless of what was computed
		        // above.
		        if(CpsPortInfo.strictMode != 0) { comparableString = text; }
			}
		}
	}
}
