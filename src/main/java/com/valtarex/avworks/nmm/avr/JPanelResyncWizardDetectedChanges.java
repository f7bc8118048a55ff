/*
 * Shows the changes found between an appliance and the database, then either moves on to switch
 * configuration or writes the resync to the database. onSetActive reads the "Changes" string array
 * from the wizard's shared value map and wraps it in the inner table model. That model splits each
 * entry at its first colon into a name column and a change column. onNext reads "ApplianceInfo",
 * "AvrRipInfo", "AvrServerInfo" and "IncludeOfflineRips" from the same map, so earlier pages must
 * have stored them first. It calls AvrDatabaseHelper.resyncAppliance and records the outcome only
 * in the Finish* values it puts in the map before returning the finish page id.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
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

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
    public class JPanelResyncWizardDetectedChanges extends JPanel 
	implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelResyncWizardDetectedChanges";//$NON-NLS-1$
	/**
	 * Resource lookups for every user-visible string on this page, including the inner model's
	 * "Change" column header and the "Offline" status text that wasSwitchDetected compares
	 * against.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");//$NON-NLS-1$
	
	/**
	 * Column sorted when the page is shown; column 0 is the name column, so rows are ordered by
	 * name.
	 */
	private static final int INITIAL_SORT_COLUMN_NUM = 0;
	/**
	 * Passed to the table just before its standard features are enabled in onSetActive.
	 */
	private static final int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

    //--------------------------------------------------------------------------------  

    private JDialogWizard   m_dialogWizard = null;
    private int             m_nID = -1;
    private String          m_szTitle = "";
    private boolean         m_bSwitchDetected = false;
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JTableValtarex jTableDetectedChanges = new JTableValtarex();
    JScrollPane jScrollPaneDetectedChanges = new JScrollPane();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * One renderer instance is shared by every column and is reattached each time onSetActive
     * installs a new model.
     */
    TableCellRendererNoFocus m_cellRendererNoFocus = new TableCellRendererNoFocus();

    /**
     * Builds the components with jbInit, then sets table behaviour with onInit, then packs the
     * dialog to fit the panel. Any layout exception is logged and turned into
     * ExceptionConstructorFailed, so no half-built panel is returned.
     */
    public JPanelResyncWizardDetectedChanges(JDialogWizard dialogWizard, int nID, String szTitle)  
        throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        
        try
        {
            jbInit();
        } 
        catch (Exception e)
        {
        	Trace.logError("Wizard", "Unable to initialize panel");//$NON-NLS-1$
            throw new ExceptionConstructorFailed();
        }
        
        onInit();

        //resize the dialog to the panel size
        m_dialogWizard.pack();
    }
    
    //--------------------------------------------------------------------------------    
    //--------------------------------------------------------------------------------    
    
    void jbInit() throws Exception
    {
    	jWrappingLabel1.setText(res.getString("JPanelResyncWizardDetectedChanges_The_following_changes"));//$NON-NLS-1$
    	this.setLayout(gridBagLayout1);
    	// Gives the viewport the table's background, so the empty area below the last row matches
    	// the rows when only a few changes are listed.
    	jScrollPaneDetectedChanges.getViewport().setBackground(UIManager.getColor("Table.background"));//$NON-NLS-1$
    	jScrollPaneDetectedChanges.setPreferredSize(new Dimension(200, 120));
    	// Default closing text, used when no switch was detected; onSetActive replaces it with the
    	// switch-configuration wording otherwise.
    	jWrappingLabel2.setText(res.getString("JPanelResyncWizardDetectedChanges_To_update_the"));//$NON-NLS-1$
    	jTableDetectedChanges.setBackground(UIManager.getColor("Table.background"));//$NON-NLS-1$
    	// One column, three rows: the intro label in row 0, the scrolling table in row 1 and the
    	// closing label in row 2, which has a 12-pixel top inset and a 50-pixel bottom inset.
    	this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    	this.add(jWrappingLabel2, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));
    	// Only the table row has vertical weight (1.0), so any extra dialog height goes to the
    	// change list rather than to the labels.
    	this.add(jScrollPaneDetectedChanges, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    	jScrollPaneDetectedChanges.getViewport().add(jTableDetectedChanges, null);
    }

    public String getTitle()
    {
        return m_szTitle;
    }
    
    //--------------------------------------------------------------------------------    
    
    public int getID()
    {
        return m_nID;
    }
    
    //--------------------------------------------------------------------------------    
    
    public void onInit()
    {
		// Sets the table up as a read-only display: no row selection, fixed column order and no
		// grid lines.
		jTableDetectedChanges.setRowSelectionAllowed(false);
		jTableDetectedChanges.getTableHeader().setReorderingAllowed(false);
		jTableDetectedChanges.setShowGrid(false);
    }

    //--------------------------------------------------------------------------------    
    
    public void onSetActive()
	{
		// Deferred with invokeLater so that the buttons, label text and new model are applied on
		// the event thread after activation returns.
		SwingUtilities.invokeLater(
		    new Runnable()
			{
				public void run()
				{	
					m_dialogWizard.setWizardButtons(11);
					m_dialogWizard.setDefaultButton(2);
					
                    // When a counted rip reports a switch, onNext goes to switch configuration
                    // instead of saving, so the closing text is reworded to name the cascade
                    // switch.
                    if (wasSwitchDetected())
                    {
                    	String szCascadeSwitchSingular = AVWorksBranding.getCascadeSwitchName(false);
                        Object[] aoCascadeSwitchSingular = {szCascadeSwitchSingular};
                    	jWrappingLabel2.setText(
                    		MessageFormat.format(
                    			res.getString("JPanelResyncWizardDetectedChanges_To_configure_0_click"),//$NON-NLS-1$
                            	aoCascadeSwitchSingular));
                    }
                    // Must be non-null, because the model constructor throws
                    // IllegalArgumentException on null; the polling page stores "Changes" only
                    // when at least one change was found.
                    String[] aszChanges = (String[])m_dialogWizard.getValue("Changes");//$NON-NLS-1$
					
					// A fresh model is built on every activation, so returning to this page shows
					// the list currently stored in the wizard.
					AbstractTableModelChanges abstractTableModelChanges = new AbstractTableModelChanges(aszChanges);
					jTableDetectedChanges.setModel(abstractTableModelChanges);

					// Renderers are set after the model is installed so that they apply to the
					// columns present for that model.
					TableColumnModel columnModel = jTableDetectedChanges.getColumnModel();
					for (int i = 0; i < columnModel.getColumnCount(); i++)
					{
						columnModel.getColumn(i).setCellRenderer(m_cellRendererNoFocus);
					}
								
					// finally, set the feature level
					jTableDetectedChanges.setAvctStdTableFeatures(
						JPanelResyncWizardDetectedChanges.AVCT_STD_TABLE_FEATURE_LEVEL);
					jTableDetectedChanges.enableAvctStdTableFeatures();
					// Sorts by the name column once the standard features are enabled, so the
					// first view is ordered by name.
					jTableDetectedChanges.sortTableData(
						JPanelResyncWizardDetectedChanges.INITIAL_SORT_COLUMN_NUM);
				}
			}
		);		
	}

    //--------------------------------------------------------------------------------    
    
    public int onNext()
	{
		// go to detect switch if switch is detected.
		if (this.wasSwitchDetected())
		{
			// Returns before any database write, so nothing is saved on this path.
			return AvrResyncWizard.ENTER_SWITCH_CONFIG_PAGE;
		}
		
		// Update appliance in the database
		String szApplianceNameSingular = AVWorksBranding.getApplianceName(true);
    	// Argument array for {0} in both the success and the failure header.
    	Object[] aoApplianceNameSingular = {szApplianceNameSingular};
		
		ApplianceInfo applianceInfo = null;
		AvrRipInfo[] aAvrRipInfo = null;
		AvrServerInfo[] aAvrServerInfo = null;
		
		// These values come from the wizard map; the polling page stores AvrRipInfo and
		// AvrServerInfo before it shows this page.
		applianceInfo = (ApplianceInfo)m_dialogWizard.getValue("ApplianceInfo");//$NON-NLS-1$
		aAvrRipInfo = (AvrRipInfo[])m_dialogWizard.getValue("AvrRipInfo");//$NON-NLS-1$
		aAvrServerInfo = (AvrServerInfo[])m_dialogWizard.getValue("AvrServerInfo");//$NON-NLS-1$
		Boolean includeOfflineRips = (Boolean)m_dialogWizard.getValue("IncludeOfflineRips");//$NON-NLS-1$

		try
		{
			// Any exception from the resync falls to the catch block, which fills the finish
			// values with the failure set.
			AvrDatabaseHelper.resyncAppliance(applianceInfo, null, aAvrRipInfo, aAvrServerInfo, includeOfflineRips.booleanValue());

			// Success set: the completion header, no exclamation flag, the database-updated status
			// text and the "Finish to exit" prompt.
			m_dialogWizard.putValue(
				"FinishHeader",//$NON-NLS-1$
				MessageFormat.format(
					res.getString("JPanelResyncWizardDetectedChanges_Completing_the_Resync_Wizard"),//$NON-NLS-1$
					aoApplianceNameSingular));
			m_dialogWizard.putValue(
				"FinishExclamation", //$NON-NLS-1$
				new Boolean(false));
			m_dialogWizard.putValue(
				"FinishStatus", //$NON-NLS-1$
				res.getString("JPanelResyncWizardDetectedChanges_The_database_was"));//$NON-NLS-1$
			m_dialogWizard.putValue(
				"FinishClose", //$NON-NLS-1$
				res.getString("JPanelResyncWizardDetectedChanges_Click_Finish_to_exit_"));//$NON-NLS-1$
			m_dialogWizard.putValue("FinishButtons", new Integer(4));//$NON-NLS-1$
		}
		catch (Exception exception)
		{
			// Failure set: the unsuccessful header, the exclamation flag set, the error status
			// text and a prompt to click Back and retry.
			Trace.logError("AvrResyncWizard:Detected Changes Page", "Error updating database", exception);//$NON-NLS-1$
			m_dialogWizard.putValue(
				"FinishHeader",//$NON-NLS-1$
				MessageFormat.format(
					res.getString("JPanelResyncWizardDetectedChanges_Resync_Wizard_Unsuccessful"),//$NON-NLS-1$
					aoApplianceNameSingular));
			m_dialogWizard.putValue("FinishExclamation", new Boolean(true));//$NON-NLS-1$
			m_dialogWizard.putValue(
				"FinishStatus", //$NON-NLS-1$
				res.getString("JPanelResyncWizardDetectedChanges_There_was_an_error_database"));//$NON-NLS-1$
			m_dialogWizard.putValue(
				"FinishClose", //$NON-NLS-1$
				res.getString("JPanelResyncWizardDetectedChanges_Click_Back_to_retry"));//$NON-NLS-1$
			m_dialogWizard.putValue("FinishButtons", new Integer(5));//$NON-NLS-1$
		}
		
		// Both outcomes lead to the finish page; that page tells success from failure only through
		// the Finish* values set above.
		return AvrResyncWizard.FINISH_PAGE;
	}

    //--------------------------------------------------------------------------------    
    private boolean wasSwitchDetected()
    {
        // A rip is counted when its status text differs from the localized "Offline" string, or
        // when offline rips are included; the method returns true at the first counted rip that
        // reports a switch. Example: with includeOfflineRips false and rips [Offline with a
        // switch, Online without one], neither rip qualifies, so the result is false.
        AvrRipInfo avrRipInfos[] = (AvrRipInfo[])m_dialogWizard.getValue("AvrRipInfo");//$NON-NLS-1$
        boolean    includeOfflineRips = (Boolean)m_dialogWizard.getValue("IncludeOfflineRips");//$NON-NLS-1$
        for (int i = 0; i < avrRipInfos.length; i++)
        {
            // Status is compared with the localized resource text, so a rip's status must use the
            // same resource string for offline rips to be skipped.
            if (!avrRipInfos[i].getRipStatus().equals(res.getString("JPanelResyncWizardDetectedChanges_Offline")) || includeOfflineRips)//$NON-NLS-1$
            {
                if (avrRipInfos[i].isSwitchDetected())
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    //--------------------------------------------------------------------------------    
    
    public int onBack()
    {
        // return the previous panel's id (not necessarily this.getID() - 1)
        return m_dialogWizard.getPreviousPageID();
    }

    //--------------------------------------------------------------------------------    
    
    public boolean onFinish()
    {
        return true;
    }
        
    //--------------------------------------------------------------------------------    

    public void onDestroy()
    {
    }
    
    //--------------------------------------------------------------------------------  

    public class AbstractTableModelChanges extends AbstractTableModel
    {
        /**
         * Each entry is expected to look like "name: change" and is split on every getValueAt
         * call, not once when the model is built.
         */
        String[]  m_aszChanges;
        /**
         * The branded rip name serves as the first column's header.
         */
        String    szRipNameSingular = AVWorksBranding.getDsrIqName(true);
        Object[]  aoRipName = {szRipNameSingular};
    
        /**
         * Two headers, so getColumnCount returns 2 and getValueAt only fills columns 0 and 1.
         */
        String[] m_szColumns = new String[]
        {
            szRipNameSingular,
            res.getString("JPanelResyncWizardDetectedChanges_Change")//$NON-NLS-1$
        };
        /**
         * The same colon character that getValueAt splits on and that setComparableStr searches
         * for.
         */
        protected final String delimiter = ":";//$NON-NLS-1$
    
        /**
         * Builds an empty model with zero rows.
         */
        public AbstractTableModelChanges()
        {
            this(new String[0]);
        }
        
        public AbstractTableModelChanges(String[] aszChanges)
            	throws IllegalArgumentException
        {
        	// Rejects null so that getRowCount and getValueAt can index the array without checks.
        	if(aszChanges == null)
        	{
        		throw new IllegalArgumentException("Null param in constructor not accepted");//$NON-NLS-1$
        	}
        	
            m_aszChanges = aszChanges;
            fireTableDataChanged();
        }
        
        public int getColumnCount() 
        { 
            return m_szColumns.length; 
        }
        
        /**
         * Splits the row's entry at its first colon and trims both parts. Example: "Rip 3: Added"
         * gives "Rip 3" in column 0 and "Added" in column 1, and "A: b: c" gives "A" and "b: c".
         * An entry with no colon shows as two empty cells, and any exception (such as a null
         * entry) also yields "".
         */
        public Object getValueAt(int row, int col)
        {
            try
            {
                String szCableName = "";//$NON-NLS-1$
                String s = "";//$NON-NLS-1$
                String szChange = "";//$NON-NLS-1$
                
                s = m_aszChanges[row];
                int i = s.indexOf(':');
                if (i == -1)
                {
                	return "";
                }
                else
                {
	                szCableName = s.substring(0, i).trim();
	                szChange = s.substring(i + 1).trim();
                }
                
                switch (col)
                {
                    case 0:
                        return szCableName;
                    case 1:
                        return szChange;
                    default:
                        return "";
                }
            }
            catch (Exception e)
            {
                return "";
            }
        }
        
        public int getRowCount()
        { 
            return m_aszChanges.length; 
        }
        
        public String getColumnName(int col) 
        { 
            return m_szColumns[col]; 
        }
    
        /**
         * Sort key for change entries: the trimmed text before the first delimiter, so entries
         * sort by name and not by the full string.
         */
        class PartiallyComparableString2 extends AbstractTableModelExistingSwitches.PartiallyComparableString
        {
            PartiallyComparableString2(String originalStr, String delimiterStr) throws NullPointerException
            {
                super(originalStr, delimiterStr);
            }
            
        	protected void setComparableStr()
			{
				int colonIndex = originalStr.indexOf(delimiterStr);
				
				// If the delimiter is absent, comparableStr keeps whatever value the base class
				// gave it.
				if(colonIndex >= 0 && colonIndex < originalStr.length())
				{
					comparableStr = originalStr.substring(0, colonIndex);
					comparableStr = comparableStr.trim();
				}
			}
        }
    }
}
