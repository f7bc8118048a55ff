package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class JPanelAddWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{

	static ResourceManager resources = ResourceManager.getManager(decodeString(""));
	
	JLabel instructionLabel          = new JLabel();
	JLabel assignInstructionLabel    = new JLabel();
	JLabel iconLabel                 = new JLabel();
	JButton addButton                = new JButton();
	JButton modifyButton             = new JButton();
	JButton deleteButton             = new JButton();
	
	GridBagLayout layout = new GridBagLayout();
	ImageIcon icon = new ImageIcon((iconResourceClass == null
			? (iconResourceClass = findClass(decodeString("")))
			: iconResourceClass).getResource(decodeString("")));

	JScrollPane assignScrollPane     = new JScrollPane();
	JScrollPane existingScrollPane   = new JScrollPane();
	JTableValtarex assignTable        = new JTableValtarex();
	JTableValtarex existingTable      = new JTableValtarex();

	private JDialogWizard wizard = null;
    private int wizardId = -1;
    private String title = "";
    private Object values[] = new Object[] { decodeString("") };
    
    AbstractTableModelExistingSwitches existingSwitchesModel = new AbstractTableModelExistingSwitches();
    AbstractTableModelAssignSwitches assignSwitchesModel     = new AbstractTableModelAssignSwitches();
	
	JComboBoxCellRenderer assignComboRenderer = new JComboBoxCellRenderer();
	JComboBoxCellRenderer assignComboEditor   = new JComboBoxCellRenderer();
	private AvrRipInfo[]  ripInfos;
	
	protected static int tableFeatures = 1;
	protected static int sortOrder     = 0;

	// Cached class used to load the icon resource.
	static Class iconResourceClass;

    public JPanelAddWizardEnterSwitchConfig(JDialogWizard parent, int wizardId, String title) throws ExceptionConstructorFailed
    {
    	this.wizard = parent;
    	this.wizardId = wizardId;
    	this.title = title;
    	
        values = (Object[]) wizard.getValue(decodeString(""));
          
        assignTable.setModel(assignSwitchesModel);
        existingTable.setModel(existingSwitchesModel);
    	    	
		try {
        	jbInit();
		}
		catch(Exception e)
		{
			Trace.logError(decodeString(""),
					decodeString(""));
			throw new ExceptionConstructorFailed();
		}
		
		onInit();
    }

    /**
     * Builds the panel's components and layout.
     */
    void jbInit() throws Exception
    {
      	String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
  		Object[] errorMessageArgs = {cascadeSwitchName};
  		
    	// Set instruction label.
  		String enterSwitchMsg = MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs);
  		instructionLabel.setText(enterSwitchMsg);
  	   
  		this.setLayout(layout);
    	
  		String assignSwitchMsg = AVWorksBranding.getCascadeSwitchName(false);
  		Object[] assignMessageArgs = {assignSwitchMsg};
  		
  		// Set instruction label above 
  		// assign switches table.
  		assignSwitchMsg = MessageFormat.format(resources.getString(decodeString("")), assignMessageArgs);
  		assignInstructionLabel.setText(assignSwitchMsg);
    		
 		iconLabel.setIcon(icon);
   		iconLabel.setText(MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs));
   		addButton.setMargin(new Insets(0, 5, 0, 5));
   		addButton.setText(resources.getString(decodeString("")));
   		addButton.addActionListener(new JPanelAddWizardEnterSwitchConfig$1(this));
   	    
   		modifyButton.setMargin(new Insets(0, 5, 0, 5));
   		modifyButton.setText(resources.getString(decodeString("")));
   		modifyButton.addActionListener(new JPanelAddWizardEnterSwitchConfig$2(this));

   		deleteButton.setMargin(new Insets(0, 5, 0, 5));
   		deleteButton.setText(resources.getString(decodeString("")));
   		deleteButton.addActionListener(new JPanelAddWizardEnterSwitchConfig$3(this));
    		
   		assignScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
   		assignScrollPane.setPreferredSize(new Dimension(350, 40));

  		existingScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
 		existingScrollPane.setPreferredSize(new Dimension(350, 40));

   		assignTable.setBackground(UIManager.getColor(decodeString("")));
  		existingTable.setBackground(UIManager.getColor(decodeString("")));
   		
   		
 		add(instructionLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,   new Insets(0, 0, 0, 11), 0, 0));
 		add(assignScrollPane,      new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  	    add(assignInstructionLabel,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0, 0));
 		add(existingScrollPane,    new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
 		add(iconLabel,             new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 		add(addButton,             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  	    add(modifyButton,          new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,  new Insets(1, 0, 0, 0), 0, 0));
  	    add(deleteButton,          new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,  new Insets(1, 0, 0, 0), 0, 0));
    	    
  	    existingScrollPane.getViewport().add(existingTable, null);
  	    assignScrollPane.getViewport().add(assignTable, null);
  	    assignTable.setAvctStdTableFeatures(tableFeatures);
  	    assignTable.enableAvctStdTableFeatures();
  	    existingTable.setAvctStdTableFeatures(tableFeatures);
  	    existingTable.enableAvctStdTableFeatures();

    }

    /**
     * Returns title of the panel.
     * @return <b>String</b> Panel title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Returns ID of the panel.
     * @return <b>int</b> Panel ID.
     */
    public int getID()
    {
        return wizardId;
    }

    /**
     * Code to be executed when the panel is first initialized.
     * Called only once.
     */
    public void onInit()
    {
    	setupExistingSwitchesTable();
    	setupAssignSwitchesTable();
    }
    
    public void onSetActive()
    {
    	SwingUtilities.invokeLater(new JPanelAddWizardEnterSwitchConfig$4(this));

    }

    public int onNext()
    {
    	int guardReturnValue = AmpControllerAvr.guardFlag;
    	
  		String applianceName = AVWorksBranding.getApplianceName(true);
  		Object[] errorMessageArgs = {applianceName};
  		
		try 
		{
			ApplianceInfo applianceInfo    	   = (ApplianceInfo) wizard.getValue(decodeString(""));
			AvrRipInfo[] ripInfos              = (AvrRipInfo[])   wizard.getValue(decodeString(""));
			AvrServerInfo[] currentServerInfos = (AvrServerInfo[])wizard.getValue(decodeString(""));
			Vector existingSwitchesTableData   = existingSwitchesModel.getTableData();
			int nNumSwitchesWithNoDsx = 0;
			
			Vector finalExistingSwitchesTableData = new Vector();
			
			/*
			 * Remove switches with no DSXes 
			 */
			for(int i = 0; i < existingSwitchesTableData.size(); i++)
			{
				AvrSwitchInfo switchInfo = (AvrSwitchInfo)existingSwitchesTableData.elementAt(i);
				
				if(switchInfo.getAttachedRipIDs().length == 0)
				{
					nNumSwitchesWithNoDsx++;
				}
				else
				{
					finalExistingSwitchesTableData.addElement(switchInfo);
				}
				
				if(guardReturnValue != 0)
				{
					break;
				}
			}
			
			/*
			 * If one or more switches does not have a DSX associated 
			 * with it, prompt the user to verify that the resync is ok.
			 */
			if(guardReturnValue == 0)
			{
				if(nNumSwitchesWithNoDsx > 0)
				{
		  			// Create localized message.
					String cascadeSwitchName  = AVWorksBranding.getCascadeSwitchName(true);
		  			String dsrIqName          = AVWorksBranding.getDsrIqName(false);
					
					Object[] messageArgs = {cascadeSwitchName, dsrIqName, cascadeSwitchName};
		      		Object[] titleArgs   = {cascadeSwitchName};
					
		      		String message = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
		      		String title   = MessageFormat.format(resources.getString(decodeString("")), titleArgs);
		            int nResult = JOptionPaneFixedSize.showConfirmDialog(getParent(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		            if(guardReturnValue == 0)
		            {
		            	// User decided not to resync.
		            	if(nResult != JOptionPane.YES_OPTION)
		            	{
		            		return 12;
		            	}
		            }
				}
			}
			
			// Create AvrSwitchInfo array to be passed
			// to the method that will resync the switches.
			AvrSwitchInfo[] switchInfos = new AvrSwitchInfo[finalExistingSwitchesTableData.size()];
			finalExistingSwitchesTableData.copyInto(switchInfos);			
			
			
			// If a detected switch is not assigned, warn the user.
			if(AvrDatabaseHelper.isSwitchDetectedButNotAssigned(ripInfos, switchInfos, false))
			{
				// Create localized message.
      			String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
      			String dsrIqName         = AVWorksBranding.getDsrIqName(true);
				
				Object[] messageArgs = {cascadeSwitchName, dsrIqName, cascadeSwitchName, dsrIqName};
	      		Object[] titleArgs   = {cascadeSwitchName};
				
	      		String message = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
	      		String title   = MessageFormat.format(resources.getString(decodeString("")), titleArgs);
                int nResult = JOptionPaneFixedSize.showConfirmDialog(getParent(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if(guardReturnValue == 0)
                {
                	// User decided not to resync.
                	if(nResult != JOptionPane.YES_OPTION)
                	{
                		return 12;
                	}
                }
			}

            disableComponents();
			
			// Now we resync the switches.
			AvrDatabaseHelper.resyncAppliance(applianceInfo, switchInfos, ripInfos, currentServerInfos);
			
			// Set progress panel data.
      		wizard.putValue(decodeString(""), 
      				MessageFormat.format(resources.getString(decodeString("")),
      	      				errorMessageArgs));
			wizard.putValue(decodeString(""), new Boolean(false));
			wizard.putValue(decodeString(""), 
					resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), 
					resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), new Integer(4));

		}
		catch(Exception e)
		{
			Trace.logError(decodeString(""),
					decodeString(""));
			
			// Set final panel data.
			wizard.putValue(decodeString(""), 
					MessageFormat.format(resources.getString(decodeString("")),
	      				errorMessageArgs));
			wizard.putValue(decodeString(""), new Boolean (true));
			wizard.putValue(decodeString(""), 
			resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), 
			resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), new Integer(5));
		}

		return 13;
	}

	/**
     * Code to be executed when the Back button is pressed from this panel.
     * Called whenever the Back button is pressed from this panel.
     * @return <b>int</b> The ID of the next wizard panel to display.
     */
    public int onBack()
    {        // Return the ID of the previous wizard panel.
        return wizard.getPreviousPageID();
    }

    /**
     * Code to be executed when the Finish button is pressed from this panel.
     * Called whenever the Finish button is pressed from this panel.
     * @return <b>boolean</b> True = finish the wizard, False: don't.
     */
    public boolean onFinish()
    {
        return true;
    }    

    /**
     * Code to be executed before panel is destroyed.
     * Called whenever the wizard is destroyed (e.g. the wizard dialog box is closed).
     */
    public void onDestroy()
    {
    }

    /**
     * Disable all components on panel. 
     */
    private void disableComponents()
    {
        // Disable assign scroll pane & assign table.
    	assignScrollPane.setEnabled(false);
    	assignScrollPane.getVerticalScrollBar().setEnabled(false);
    	assignTable.setEnabled(false);
    	assignTable.getTableHeader().setEnabled(false);
    	
    	// Disable existing scroll pane & existing table.
    	existingScrollPane.setEnabled(false);
    	existingScrollPane.getVerticalScrollBar().setEnabled(false);
    	existingTable.setEnabled(false);
    	existingTable.getTableHeader().setEnabled(false);
    	addButton.setEnabled(false);
    	modifyButton.setEnabled(false);
    	deleteButton.setEnabled(false);
    	assignComboEditor.setEnabled(false);
    }
    
	/**
	 * Initialize component states. 
	 */
	private void initializeComponentStates()
	{
        // Enable assign and existing scroll panes & tables.
	    assignScrollPane.setEnabled(true);
	    assignScrollPane.getVerticalScrollBar().setEnabled(true);
	    assignTable.setEnabled(true);
  	    assignTable.getTableHeader().setEnabled(true);
    
        // Enable existing scroll pane & existing table.
  	    existingScrollPane.setEnabled(true);
  	    existingScrollPane.getVerticalScrollBar().setEnabled(true);
  	    existingTable.setEnabled(true);
  	    existingTable.getTableHeader().setEnabled(true);
  	    enableDisableAddButton();
  	    modifyButton.setEnabled(false);
  	    deleteButton.setEnabled(false);
  	    assignComboEditor.setEnabled(true);
  	    
  	    assignTable.sortTableData(sortOrder);
  	    existingTable.sortTableData(sortOrder);
  	}

    /**
     * Set up the existing switches table.
     */
    private void setupExistingSwitchesTable()
    {
    	// Don't allow reordering of table columns.
        existingTable.getTableHeader().setReorderingAllowed(false);
        
        // Don't draw grid in table.
        existingTable.setShowGrid(false);
        
        // Make intercellspacing zero 
        existingTable.setIntercellSpacing(new Dimension(0, 0));

        // Add list selection listener.
        existingTable.getSelectionModel().addListSelectionListener(new JPanelAddWizardEnterSwitchConfig$5(this));
    }

    /**
     * Set up the assign switches table.
     */
    private void setupAssignSwitchesTable()
    {
    	assignTable.setRowSelectionAllowed(false);
        
    	// Don't allow reordering of table columns.
        assignTable.getTableHeader().setReorderingAllowed(false);
        
        // Don't draw grid in table.
        assignTable.setShowGrid(false);
        
        // Set row height and margin.
        assignTable.setRowHeight(24);
        assignTable.setRowMargin(5);
        
        // Make sure icon column size won't be too big or small.
        TableColumn iconColumn = assignTable.getColumnModel().getColumn(3);
        iconColumn.setMinWidth(25);
        iconColumn.setMaxWidth(25);
        iconColumn.setCellRenderer(new DefaultTableCellRendererIconName());
        
        // Create cell editor for the assigned switch column.
        TableColumn assignColumn = (TableColumn)assignTable.getColumnModel().getColumn(2);
        assignColumn.setCellRenderer(assignComboRenderer);
        assignColumn.setCellEditor(new DefaultCellEditor(assignComboEditor));

        // No focus rendering for other columns.
        TableCellRendererNoFocus noFocusRenderer = new TableCellRendererNoFocus();
        
        // Set no focus renderers.
        (assignTable.getColumnModel().getColumn(1)).setCellRenderer(noFocusRenderer);
        (assignTable.getColumnModel().getColumn(0)).setCellRenderer(noFocusRenderer);
        
        
        // Add item listener to combo box editor to act
        // on user selection.
        assignComboEditor.addItemListener(new JPanelAddWizardEnterSwitchConfig$6(this));
    }

	/**
     * Return list of switches from the database data. 
     */
    public Vector getSwitchesFromDB(ApplianceInfo applianceInfo) throws ExceptionNoValue, ExceptionRequestFailed
    {
    	int guardReturnValue = AmpControllerAvr.guardFlag;
    	
        Vector existingSwitches = new Vector();
        
        // Get all appliances.
        try
        {
        	String filter = decodeString("") + Integer.toString(0);
        	ApplianceInfo[] applianceInfoList = AppliancesDb.getAllAppliances(filter);
        	
        	// Loop through list of appliances and find switches 
        	// that belong to this DSR IQ.
        	for(int i=0; i<applianceInfoList.length; i++)
        	{
        		// Get parent ID from switch name.
        		int parentID = ConnectionPath.parseSwitchNameForParentID(applianceInfoList[i].getName());
 
        		// If parent ID is for applianceInfo
        		// get all RIPs connected to switch.
        		if(guardReturnValue != 0 || parentID == applianceInfo.getID())
        		{
        			// Create vector for interface names.
        			Vector ripIDs = new Vector();
        			 			    
        			String[] switchRIPs = new String[0];
        			try
        			{
                        InterfaceInfo[] interfaceInfoList;
                        
    					String sInterfaceFilter = decodeString("") + 
    					Integer.toString(applianceInfo.getID()) + "" + decodeString("") +
    					decodeString("") + Integer.toString(applianceInfoList[i].getID()) + "" +
    					decodeString("") + decodeString("") + Integer.toString(2) + "";
    				
    					interfaceInfoList = InterfacesDb.getInterfaceInfoList(sInterfaceFilter);
    			    
    					// Add all interfaces to common interface vector.
    					for(int j=0; j<interfaceInfoList.length; j++)
    					{
    						// Add RIP ID.
    						ripIDs.add(interfaceInfoList[j].getName());
    					}
    				
    					// Update the RIPs array.
    					switchRIPs = new String[ripIDs.size()];
    					ripIDs.copyInto(switchRIPs);
        			}
        			catch(ExceptionNoValue ex)
        			{
        				Trace.logInfo(decodeString(""),
        	        			decodeString(""));
        			}
        				
					// Add switch to Existing Switch model.
        			AvrSwitchInfo existingSwitchInfo = new AvrSwitchInfo(applianceInfoList[i].getName(),
					applianceInfoList[i].getType(),
					applianceInfoList[i].getProductID(),
					applianceInfoList[i].getID(),
					switchRIPs);
				
        			existingSwitches.add(existingSwitchInfo);
        		}
        	}
        	
        }
        catch(ExceptionNoValue ex)
        {
        	// There are no switches.
        }
        catch(Exception e)
        {
        	Trace.logError(decodeString(""),
        		    decodeString(""));
        	throw new ExceptionRequestFailed();
        }        
        
        return existingSwitches;
    }
        
    /**
     * Fill assign table with switches and already assigned RIPs.
     */
    public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] ripInfos)
    {
    	int guardReturnValue = AmpControllerAvr.guardFlag;
    	
    	Vector existingSwitchesTableData = existingSwitchesModel.getTableData();
    	AvrSwitchInfo[] existingSwitches = new AvrSwitchInfo[existingSwitchesTableData.size()];
    	existingSwitchesTableData.copyInto(existingSwitches);
    	
    	Vector assignedSwitches          = new Vector();
    	for(int i=0; i<ripInfos.length; i++)
    	{
    		boolean bAdd = ripInfos[i].getRipStatus().equals(resources.getString(decodeString("")));
    		if(guardReturnValue != 0 || !bAdd)
    		{
    			if(guardReturnValue == 0)
	    		{
	    			bAdd = ripInfos[i].isSwitchDetected();
	    		}
				
    			if(guardReturnValue != 0 || bAdd)
    			{	
    				// Get RIP ID.
    				String sRipID = ripInfos[i].getRipID();
				
    				// Get switch name from switch info list that is 
    				// attached to RIP by using sRipID and check the list 
    				// of attached RIPs.
    				AvrSwitchInfo switchInfo = AvrDatabaseHelper.getSwitchForRip(sRipID, existingSwitches);
    				String sAssignedSwitchName = resources.getString(decodeString(""));
    				if(guardReturnValue == 0)
    				{
    					if(switchInfo != null)
    					{
    						sAssignedSwitchName  = switchInfo.getSwitchName();
    					}
    				}
    				else
    				{
    					sAssignedSwitchName  = switchInfo.getSwitchName();
    				}
    						
    				assignedSwitches.add(new AvrAssignSwitchInfo("" + (ripInfos[i].getInputPort()+1),
                                                          	 sRipID, 
                                                             sAssignedSwitchName,
                                                             ripInfos[i].isSwitchDetected()));
    			}    				
    		}
    	}
    	
    	AvrAssignSwitchInfo[] assignedSwitchInfos = new AvrAssignSwitchInfo[assignedSwitches.size()];
    	assignedSwitches.copyInto(assignedSwitchInfos);
    	
    	return assignedSwitchInfos;
    }
      
    
	/**
	 * Updates contents of assign switches table.
	 */
    private void updateAssignSwitchTable()
    {
        // Update contents of assign table.
        ripInfos = (AvrRipInfo[])wizard.getValue(decodeString(""));      
    	AvrAssignSwitchInfo[] assignedSwitches = getAssignedSwitches(ripInfos);
    	assignSwitchesModel.setTableData(assignedSwitches);
    	populateAssignSwitchCombo();  	
    }

 
    /**
     * Populates combo box in assign tab.
     */
    private void populateAssignSwitchCombo()
    {
    	int guardReturnValue = AmpControllerAvr.guardFlag;
    	
    	// Update contents of combo box editor.
    	Vector switchNames = existingSwitchesModel.getTableData();
    	String[] switchUserNames = new String[switchNames.size() + 1];
    	
    	for(int i=0; i<switchNames.size(); i++)
    	{
    		// Parse switch name, so we can show it to user.
    		switchUserNames[i] = ConnectionPath.parseSwitchName(((AvrSwitchInfo)(switchNames.elementAt(i))).getSwitchName());
    		if(guardReturnValue != 0)
    		{
    			return;
    		}
    	}
        	
    	switchUserNames[switchNames.size()] = resources.getString(decodeString(""));
    	assignComboRenderer.addItems(switchUserNames);
    	assignComboEditor.addItems(switchUserNames);
    	assignSwitchesModel.fireTableDataChanged();
    }
        
	/**
	 * Enables or disables add button based on number of free
	 * RIPs that have existing switches.
	 */
	private void enableDisableAddButton()
	{
		int guardReturnValue = AmpControllerAvr.guardFlag;
		
		// Find if there is any free RIPs that should have an 
		// existing switch associated with them.
    	AvrAssignSwitchInfo[] assignedSwitches = getAssignedSwitches(ripInfos);
    	if(guardReturnValue == 0)
    	{
	    	if(assignedSwitches.length > 0)
	    	{
	    		addButton.setEnabled(true);
	    		return;
	    	}
    	}
    	
    	if(guardReturnValue == 0)
    	{
    		addButton.setEnabled(false);
    		return;
    	}
	}
	    
	/**
	 * Add button pressed.
	 * @param e the action event
	 */
	void jButtonAdd_actionPerformed(ActionEvent e)
    {
        try
        {
        	// Retrieve list of known switch names.
        	Vector allSwitches = existingSwitchesModel.getTableData();
        	String knownSwitchNames[] = new String[allSwitches.size()];

        	for(int j = 0; j < allSwitches.size(); j++)
        	{
        		knownSwitchNames[j] = ((AvrSwitchInfo) allSwitches.elementAt(j)).getSwitchName();
        	}
            Frame parentWindow = (Frame)wizard.getParent();
			ApplianceInfo currentDSRIQInfo = (ApplianceInfo)wizard.getValue(decodeString(""));
        	JDialogCascadeSwitch dialogCascadeSwitch = new JDialogCascadeSwitch(wizard, 
        																		   currentDSRIQInfo.getID(), 
        																		   currentDSRIQInfo.getProductID(), 
        																		   null,
        																		   knownSwitchNames);
        	dialogCascadeSwitch.setLocationRelativeTo(this);
        	dialogCascadeSwitch.show();
            if(!dialogCascadeSwitch.wasOkPressed())
            {
            	return;
            }
            
            AvrSwitchInfo switchInfo = dialogCascadeSwitch.getSwitchInfo();
            
            existingSwitchesModel.addSwitch(switchInfo);
            
            populateAssignSwitchCombo();
        }
        catch(Exception ex)
        {
			String cascadeSwitchName  = AVWorksBranding.getCascadeSwitchName(true);
    		Object[] errorMessageArgs = {cascadeSwitchName};
    		String sWarningMsg = MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs);
			Message.show(getParent(), sWarningMsg);
        }
    }	
	
	/**
	 * Modify button pressed.
	 * @param e the action event
	 */
	void jButtonModify_actionPerformed(ActionEvent e)
    {
        try
        {
			int nRow    = existingTable.getSelectedRow();
          
            // Obtain view row index first.
            int nViewIndex = nRow;
            int nModelIndex = existingTable.mapIndex(nViewIndex);
        
			AvrSwitchInfo selectedSwitch = existingSwitchesModel.getSwitch(nModelIndex);
			
			// Retrieve list of known switch names.
        	Vector allSwitches = existingSwitchesModel.getTableData();
        	String knownSwitchNames[] = new String[allSwitches.size()];

        	for(int j = 0; j < allSwitches.size(); j++)
        	{
        		knownSwitchNames[j] = ((AvrSwitchInfo) allSwitches.elementAt(j)).getSwitchName();
        	}
			ApplianceInfo currentDSRIQInfo = (ApplianceInfo) wizard.getValue(decodeString(""));
        	JDialogCascadeSwitch dialogCascadeSwitch = new JDialogCascadeSwitch(wizard, 
        																		   currentDSRIQInfo.getID(), 
        																		   currentDSRIQInfo.getProductID(), 
        																		   selectedSwitch,
        																		   knownSwitchNames);
        	dialogCascadeSwitch.setLocationRelativeTo(this);
        	dialogCascadeSwitch.show();
            if(!dialogCascadeSwitch.wasOkPressed())
            {
            	return;
            }
            
            AvrSwitchInfo switchInfo = dialogCascadeSwitch.getSwitchInfo();
            
            // Update existing switch and assign switch data.
            existingSwitchesModel.setSwitch(nModelIndex, switchInfo);
            updateAssignSwitchTable();
        }
        catch(Exception ex)
        {
        	String cascadeSwitchName  = AVWorksBranding.getCascadeSwitchName(true);
    		Object[] errorMessageArgs = {cascadeSwitchName};
    		String sWarningMsg = MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs);
			Message.show(getParent(), sWarningMsg);
        }

    }

	/**
	 * Delete button pressed.
	 * @param e the action event
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
    {
    	int[] selRows = existingTable.getSelectedRows();
    	if (selRows.length == 0)
    	{
    		Trace.logInfo(decodeString(""),
				decodeString(""));
    		return;
    	}
    	
    	try
    	{
	        boolean bRipsAreAssignedToSwitch = false;
    		// Map indices before deleting switch.
	        int nModelIndex = 0;
	        AvrSwitchInfo switchInfo = null;
	        for(int i=0; i<selRows.length; i++)
	        {
	        	nModelIndex = existingTable.mapIndex(selRows[i]);
	        	
	        	// Find switch that has a RIP assigned to it.
	        	switchInfo = existingSwitchesModel.getSwitch(nModelIndex);
	        	bRipsAreAssignedToSwitch = (switchInfo.getAttachedRipIDs().length > 0);
	        	if(bRipsAreAssignedToSwitch)
	        	{
	        		break;
	        	}
	        }
        
            // Create localized message.
	        String cascadeSwitchName  = AVWorksBranding.getCascadeSwitchName(false);
	        Object[] errorMessageArgs = {cascadeSwitchName};
	        String sQueryMsg          = MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs);
	        int nResult = JOptionPane.YES_OPTION;
			if(bRipsAreAssignedToSwitch)
			{
				String dsrIqName           = AVWorksBranding.getDsrIqName(false);
				String serverName          = AVWorksBranding.getServerName(false);
				String cascadeSwitchNameMC = AVWorksBranding.getCascadeSwitchName(true);
        
	            Object[] messageArgs       = {cascadeSwitchName, dsrIqName, cascadeSwitchNameMC, serverName, cascadeSwitchNameMC};
	            sQueryMsg = MessageFormat.format(resources.getString(decodeString("")),
						                   		                 messageArgs);
	        }
		
	        nResult = JOptionPaneFixedSize.showConfirmDialog(getParent(), sQueryMsg, resources.getString(decodeString("")), JOptionPane.YES_NO_OPTION);			
			if(nResult != JOptionPane.YES_OPTION)
			{
				return;
			}

	        // Delete switches
	        for(int i=0; i<selRows.length; i++)
	        {
	        	selRows[i] = existingTable.mapIndex(selRows[i]);
	        }
            existingSwitchesModel.deleteSwitch(selRows);	        
	        
            // Update assign switch table data. Removal of a switch
            // removes it from the cell editor; reflect this in the
            // assign switch table.
            updateAssignSwitchTable();
	        
    	}
        catch(Exception ex)
        {
        	String cascadeSwitchName  = AVWorksBranding.getCascadeSwitchName(false);
        	Object[] errorMessageArgs = {cascadeSwitchName};
        	String sWarningMsg = MessageFormat.format(resources.getString(decodeString("")), errorMessageArgs);
			Message.show(getParent(), sWarningMsg);
        }
    }

	/**
	 * Loads a class by name.
	 */
	static Class findClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static JDialogWizard accessWizard(JPanelAddWizardEnterSwitchConfig panel)
	{
		return panel.wizard;
	}

	static void accessUpdateAssignSwitchTable(JPanelAddWizardEnterSwitchConfig panel)
	{
		panel.updateAssignSwitchTable();
	}

	static void accessInitializeComponentStates(JPanelAddWizardEnterSwitchConfig panel)
	{
		panel.initializeComponentStates();
	}

	private static String decodeString(String key) 
	{
		char[] dataChars = key.toCharArray();
		int i = 0;
		for(char c : dataChars) 
		{
			switch(i++%5) 
			{
				case 0:
					dataChars[i-1] = (char) (c^0x23);
					break;
				case 1:
					dataChars[i-1] = (char) (c^0x77);
					break;
				case 2:
					dataChars[i-1] = (char) (c^0x7b);
					break;
				case 3:
					dataChars[i-1] = (char) (c^0x27);
					break;
				default:
					dataChars[i-1] = (char) (c^0x60);
					break;
			}
		}
		return new String(dataChars);
	}
}
