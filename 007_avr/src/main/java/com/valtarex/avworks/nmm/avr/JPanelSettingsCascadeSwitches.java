package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * panel to manage cascade switches.
 */
class JPanelSettingsCascadeSwitches extends JPanelAmpPanel 
						    implements InterfaceAVWorksEventBroadcasterListener
{    
	/**
	 * resources
	 */
	static ResourceManager resourceManager=
			ResourceManager.getManager(decode(""));
	
	/** default sort value */
	protected static int sortDefault=0;
	
	/** standard table features for all cascade switches tables */
	protected static int stdTableFeatures=1;

	/**
	 * Component initialization.
	 *
	 * @exception ExceptionConstructorFailed
	 */
	public JPanelSettingsCascadeSwitches() throws ExceptionConstructorFailed
	{	
		super(
			null, 
			AVWorksBranding.getCascadeSwitchName(false),
			AVWorksBranding.getCascadeSwitchName(false),
			"", 
			decode(""));
		try
		{
			description=MessageFormat.format(
			  resourceManager.getString(decode("")), 
			  new Object[] { AVWorksBranding.getCascadeSwitchName(false) });
			
			// init GUI components 
			jbInit();
		}
		catch(Exception e)
		{
			String message=
				MessageFormat.format(
					resourceManager.getString(decode("")), 
					new Object[] { AVWorksBranding.getCascadeSwitchName(false) });
					
			logError(message, e);
			throw new ExceptionConstructorFailed(message);
		}
	}
	/**
	 * Component initialization.
	 * 
	 * @param controller
	 * @exception ExceptionConstructorFailed
	 */
	public JPanelSettingsCascadeSwitches(AmpController controller)
		throws ExceptionConstructorFailed
	{
		super(
			controller, 
			AVWorksBranding.getCascadeSwitchName(false),
			AVWorksBranding.getCascadeSwitchName(false),
			"", 
			decode(""));
			
		try
		{
			description=MessageFormat.format(
			  resourceManager.getString(decode("")), 
			  new Object[] { AVWorksBranding.getCascadeSwitchName(false) });
			
			// init GUI components 
			jbInit();
		}
		catch(Exception e)
		{
			String message=
				MessageFormat.format(
					resourceManager.getString(decode("")), 
					new Object[] { AVWorksBranding.getCascadeSwitchName(false) });
					
			logError(message, e);
			throw new ExceptionConstructorFailed(message);
		}
	}
	
	/**
	 * Sets up the tables and registers for database events.
	 */
	public void createPanelComponents() throws Exception
	{
		// setup tables
		setupExistingSwitchesTable();
		setupAssignSwitchesTable();
		
		// register for events to refresh tables
		AVWorksEventBroadcaster.addListener(
			this,
			new int[] { 3, 2 });
	}
	
	
	private void setupExistingSwitchesTable()
	{
		existingTable.getTableHeader().setReorderingAllowed(false);
		existingTable.setShowGrid(false);
		existingTable.setIntercellSpacing(new Dimension(0,0));
		
		existingSelectionListener = new ExistingSwitchesSelectionListener(this);
		existingTable.getSelectionModel().addListSelectionListener(
			existingSelectionListener);
	}
	
	private void setupAssignSwitchesTable()
	{
		assignTable.setRowSelectionAllowed(false);
		assignTable.getTableHeader().setReorderingAllowed(false);
		assignTable.setShowGrid(false);
		assignTable.setIntercellSpacing(new Dimension(0,0));
		assignTable.setRowHeight(24);
		assignTable.setRowMargin(5);
		
		TableColumn column=assignTable.getColumnModel().getColumn(3);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setCellRenderer(new DefaultTableCellRendererIconName());
		
		// set combo boxes for assigned switches
		TableColumn column1=assignTable.getColumnModel().getColumn(2);
		column1.setCellRenderer(switchRenderer);
		column1.setCellEditor(new DefaultCellEditor(switchEditorCombo));
		
		TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
		assignTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		assignTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
		
		comboItemListener = new CellRendererItemListener(this);
		switchEditorCombo.addItemListener(comboItemListener);
	}
    
    JLabel titleLabel = new JLabel();
    JScrollPane assignScrollPane = new JScrollPane();
    JLabel existingLabel = new JLabel();
    JScrollPane existingScrollPane = new JScrollPane();
    JButton modifyButton = new JButton();
    JButton deleteButton = new JButton();
    JButton addButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
    AbstractTableModelExistingSwitches existingModel = new AbstractTableModelExistingSwitches();
    AbstractTableModelAssignSwitches assignModel = new AbstractTableModelAssignSwitches();
    JTableValtarex assignTable = new JTableValtarex(assignModel);
    JTableValtarex existingTable = new JTableValtarex(existingModel);

	/** renderer/editor for the assigned switch combo box */
	JComboBoxCellRenderer switchRenderer = 			
		new JComboBoxCellRenderer();	    	
	JComboBoxCellRenderer switchEditorCombo = 			
		new JComboBoxCellRenderer();	    	
	
	/** item listener for the assigned switch combo cell editor */
	private CellRendererItemListener comboItemListener = null;
    
	/** rip information */
	private AvrRipInfo[] ripInfos;
	
	/** existing switches selection listener **/
	private ExistingSwitchesSelectionListener existingSelectionListener = null;
    
	/**
	 * Initialize the GUI
	 * @throws Exception
	 */
    private void jbInit() throws Exception
    {
    	String cascadeSwitchCap = AVWorksBranding.getCascadeSwitchName(true);
    	String text = MessageFormat.format(resourceManager.getString(decode("")), 
    		new Object[] { cascadeSwitchCap });
        titleLabel.setText(text);
        getContentPane().setLayout(layout);
        String switches = AVWorksBranding.getCascadeSwitchName(false);
        String text1 = MessageFormat.format(resourceManager.getString(decode("")), 
        	new Object[] { switches });
        existingLabel.setText(text1);
        modifyButton.setMargin(new Insets(0, 5, 0, 5));
        modifyButton.setText(resourceManager.getString(decode("")));
        deleteButton.setMargin(new Insets(0, 5, 0, 5));
        deleteButton.setText(resourceManager.getString(decode("")));
        addButton.setMargin(new Insets(0, 5, 0, 5));
        addButton.setText(resourceManager.getString(decode("")));
        existingScrollPane.getViewport().setBackground(
        UIManager.getColor(decode("")));
        existingScrollPane.setPreferredSize(new Dimension(350, 40));
        assignScrollPane.getViewport().setBackground(
        UIManager.getColor(decode("")));
        assignScrollPane.setPreferredSize(new Dimension(350, 40));
        assignTable.setBackground(UIManager.getColor(decode("")));
        existingTable.setBackground(UIManager.getColor(decode("")));
        getContentPane().add(titleLabel, 
            new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 247), 0, 0));
        getContentPane().add(assignScrollPane, 
            new GridBagConstraints(0, 1, 2, 1, 0.5D, 0.5D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        assignScrollPane.getViewport().add(assignTable, null);
        getContentPane().add(existingLabel, 
            new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 227), 0, 0));
        getContentPane().add(existingScrollPane, 
            new GridBagConstraints(0, 3, 1, 3, 0.5D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        existingScrollPane.getViewport().add(existingTable, null);
        getContentPane().add(addButton, 
            new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(deleteButton, 
            new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        getContentPane().add(modifyButton, 
            new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
            
        assignTable.setAvctStdTableFeatures(stdTableFeatures);
        assignTable.enableAvctStdTableFeatures();
        existingTable.setAvctStdTableFeatures(stdTableFeatures);
        existingTable.enableAvctStdTableFeatures();
    }
    
	/* (non-Javadoc)
	 * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#initialize()
	 */
	public boolean initialize()
	{
        try 
        {   
			// remove event listeners
            removeEventListeners();
            
			// initialize JComboBoxes, listeners and tables
			createPanelComponents();
        	
            // fill in existing switch portion of panel
			Vector swVector=getSwitchesFromDB(controller.getApplianceInfo());
			existingModel.setTableData(swVector);
			
			// fill in the assign switch to rips portion
			updateAssignSwitchTable(true);
			
			// setup button enabled states
			modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
			enableDisableAddButton();
			
			// re-sort
			assignTable.sortTableData(sortDefault);
			existingTable.sortTableData(sortDefault);
			
			// add event listeners
			addEventListeners();
			return true;
        }
        catch(ExceptionAsmpRequestFailed asmpException)
        {   
        	errorCode=asmpException.getErrorCode();
         	logError(asmpException.getMessage(), asmpException);
			return false;
        }
        catch(Exception e)
        {   
        	logError(e.getMessage(), e);
			return false;
        }
	}
	
	/* (non-Javadoc)
	 * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#applyValues()
	 */
	protected boolean applyValues()
	{        
		try 
		{
	        boolean bModified = false;
	        boolean bUnAssignedSwitch=false;
	        
	        /*
	         * First validate that all switches are assigned.
	         */
	        Vector switchesVector = existingModel.getTableData();
	        Vector newSwVector=new Vector();
	        for (int i = 0; i < switchesVector.size(); i++)
	        {
	            AvrSwitchInfo info = (AvrSwitchInfo)switchesVector.elementAt(i);
	            
	            if (info.getAttachedRipIDs().length == 0)
	            {
	                bUnAssignedSwitch = true;
	            }
	            /*
	             * Keep only the switches that have rips assigned.
	             */
	            else
	            {
	                newSwVector.addElement(info);
	            }
	        }
	        
	        /*
	         * If unassigned switches exist then ask if they want to delete the
	         * switches and continue.
	         */
	        if (bUnAssignedSwitch)
	        {            
				String cascadeSwitchName = 
		    		AVWorksBranding.getCascadeSwitchName(true);
		    	String dsrIqName = 
		    		AVWorksBranding.getDsrIqName(false);
		    		
	            String strMsg = MessageFormat.format(
	                resourceManager.getString(decode("")), 
	                new Object[] { cascadeSwitchName, dsrIqName, cascadeSwitchName });
	        
	            String strTitle = MessageFormat.format(
	                resourceManager.getString(decode("")), 
	                new Object[] { cascadeSwitchName });
	        
	            if (JOptionPaneFixedSize.showConfirmDialog(
		        		getParent(), 
		        		strMsg, 
		        		strTitle, 
		        		JOptionPane.YES_NO_OPTION, 
		        		JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
	            {
	                return false;
	            }
	        }
	        
	        /*
	         * Copy the assigned switches to an array.
	         */
	        AvrSwitchInfo[] existingSwitches;
	        existingSwitches = new AvrSwitchInfo[newSwVector.size()];
	        newSwVector.copyInto(existingSwitches);
	        existingModel.setTableData(newSwVector);
	        
	        /*
	         * Delete the switches from the database.
	         */
	        if (existingSwitches != null)
	        {
	            if (AvrDatabaseHelper.deleteSwitchesFromDB(controller.getApplianceInfo().getID(), 
	            		existingSwitches))
	            {
	                bModified = true;
	            }
	        }
	        else
	        {
	            existingSwitches = new AvrSwitchInfo[0];
	        }
	        
	        /*
	         * Get the rips that are now assigned.  Assignments are modified
	         * through the switch combo box editor.
	         */
	        AvrAssignSwitchInfo[] currentAssignments = assignModel.getTableData();

	        /*
	         * Now check against the Existing Switches to see if we need to add it.
	         */
	        for (int i = 0; i < currentAssignments.length; i++)                                                                                                            
	        {
	            AvrAssignSwitchInfo assignInfo = currentAssignments[i];

	            // get interface object for the rip; it is used below to
	            // connect the rip to its switch or to clear the connection
	      		InterfaceInfo intf = AvrDatabaseHelper.getInterfaceObjectFromDB(
	            		controller.getApplianceInfo().getID(),
	            		assignInfo.getRipID());
	                        	
	        	/*
	        	 * Get switch info for the current rip and modify the
	        	 * switch if it differs from what is in the database.
	        	 */
	            AvrSwitchInfo swInfo = 
	            	AvrDatabaseHelper.getSwitchForRip(assignInfo.getRipID(), existingSwitches);
	            if (swInfo != null)
	            {
	            	/*
	            	 * A switch ID of 0 means the switch has not been stored yet.
	            	 */
	            	int switchID = swInfo.getSwitchID();
	            	if (switchID == 0)
	            	{
						/*
						 * First check to see if the switch exists...
						 */
						if (AppliancesDb.isNameDefined(swInfo.getSwitchName()))
						{
							ApplianceInfo[] parentAppliances = 
								AppliancesDb.getAllAppliances(
									decode("") +
									Integer.toString(0) +
									"" +
									decode("") +
									decode("") +
									SqlCmd.quote(swInfo.getSwitchName()) +
									"");
							switchID = parentAppliances[0].getID();
						}
						else
						{
							/*
							 * Switch wasn't already in the database so
							 * create it.
							 */
							 
							/*
							 * The switch type is used as the product ID of
							 * the appliance.
							 */
							int switchType = swInfo.getSwitchType();
							
							// get product info for the switch type
							ProductInfo prodInfo = ProductsDb.getProductInfo(switchType);
		
							// add appliance information to database
							ApplianceInfo applianceInfo = new ApplianceInfo(
								0,
								swInfo.getSwitchName(),
								prodInfo.getName(),
								switchType,
								"",
								"",
								"",
								"",
								prodInfo.getNmmID(),
								false);
							switchID = AppliancesDb.add(applianceInfo);
		                	bModified = true;
			                	
			                /*
			                 * Now add the ports for the switch...
			                 */
			                int numPorts = AvrDatabaseHelper.getSwitchPortCount(switchType);
			                for (int j = 1; j <= numPorts; j++)
			                {
			                	InterfacesDb.add(
			                		switchID,
			                		AvrDatabaseHelper.formatChannelName(j));
			                }
						}
	            	}
	            	
	        		ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(switchID);
	        		
	        		/*
	        		 * If it has been modified then validate that it is
	        		 * correct...
	        		 */
	        		if (!applianceInfo.getName().equals(swInfo.getSwitchName()))
	        		{
	        			AppliancesDb.rename(switchID, swInfo.getSwitchName());
	                	bModified = true;
	        			applianceInfo = AppliancesDb.getApplianceInfo(switchID);
	        		}
	        		if (applianceInfo.getProductID() != swInfo.getSwitchType())
	        		{
	        			int oldProdChannels = AvrDatabaseHelper.getSwitchPortCount(applianceInfo.getProductID());
	        			int newProdChannels = AvrDatabaseHelper.getSwitchPortCount(swInfo.getSwitchType());
	        			
	        			/*
	        			 * First delete the interfaces (ports) beyond the new
	        			 * port count and the servers connected to them.
	        			 */
	        			if (newProdChannels < oldProdChannels)
	        			{
	        				for (int j = newProdChannels+1; j <= oldProdChannels; j++)
		                	{
		                		InterfaceInfo iface = null;
		                		
		                		try
		                		{
		                			iface = AvrDatabaseHelper.getInterfaceObjectFromDB(
				                		applianceInfo.getID(), 
				                		AvrDatabaseHelper.formatChannelName(j));
		                		}
		                		catch(ExceptionNoValue e)
		                		{
		                			// if there is no value just continue
		                			Trace.logInfo(decode(""), decode(""));
		                			continue;
					            }
		                		ServerInfo server = ServersDb.getServerInfo(iface.getConnID()); 
		                		if (AvrDatabaseHelper.deleteServer(iface.getConnID()))
		                		{
		   		                	bModified = true;
		   		                	AVWorksEventBroadcaster.appendDeletedServers(
		                				new UnitInfo[] { server });
		                		}
		                		InterfacesDb.delete(new int[] { iface.getID() });
			                	bModified = true;
		                	}
	        			}
	        			/*
	        			 * Now add the appropriate interfaces (ports) for the 
	        			 * switch.
	        			 */
	        			if (newProdChannels > oldProdChannels)
	        			{
			                for (int j = oldProdChannels+1; j <= newProdChannels; j++)
			                {
			                	InterfacesDb.add(
			                		applianceInfo.getID(),
			                		AvrDatabaseHelper.formatChannelName(j));
			                	bModified = true;
			                }
	        			}
	        			applianceInfo.setProductID(swInfo.getSwitchType());
	        			applianceInfo.setType(swInfo.getSwitchTypeStr());
	        			AppliancesDb.modify(applianceInfo);
	        		}	        		
	                // set parent id for rip  
	                intf.setConnID(switchID);
	                intf.setConnType(2);
	                InterfacesDb.modify(intf);
	                bModified = true;
	            }	        
	            /*
	             * The rip has no switch in the new list; if it was connected
	             * to a switch then clear that connection.
	             */
	            else if (intf.getConnType() == 2)
	            {
	            	// set parent to 0 for rip
				    intf.setConnID(0);
					intf.setConnType(0);
	                InterfacesDb.modify(intf);
	                bModified = true;
	            }
	        }
	        
	        if (bModified)
	        {
	            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
	            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
	        }
	         
	        return true;
		}
		catch (Exception e)
		{
			Trace.logError(decode(""), e.getMessage(), e);
	 		Message.show(
	 	    	this,
				resourceManager.getString(decode("")));
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#onDestroy()
	 */
	public void onDestroy()
	{
    	logInfo(decode(""));
		try
		{
			AVWorksEventBroadcaster.removeListener(this);
		}
		catch (ExceptionInvalidArgument e)
		{
			// don't care here
		}
	}

	/**
	 * Gets the switches from the requested appliance.
	 *
	 * @param applianceInfo the requested appliance
	 * @return Vector of switches
	 * @exception ExceptionNoValue
	 * @exception ExceptionRequestFailed
	 */
	public Vector getSwitchesFromDB(ApplianceInfo applianceInfo)
		throws ExceptionNoValue,
			ExceptionRequestFailed
	{
	    Vector vect = new Vector();    
	    
	    try 
	    {
	    	ApplianceInfo appliances[]= 
				AppliancesDb.getAllAppliances(
					decode("") +
					Integer.toString(0));
		    /* 
		     * First figure out if the appliance is a parent of any 
		     * cascaded switches.
		     */
		    for(int i = 0; i < appliances.length; i++)
		    {
			    /* 
			     * Check the name of the appliance for the parent id.
			     */
			    if(ConnectionPath.parseSwitchNameForParentID(
			    	appliances[i].getName()) == applianceInfo.getID())
			    {
			        /* 
			         * If the appliance is a parent of any cascaded switch 
			         * then we need to add it to the existing switches.
			         */
			        Vector vTemp = new Vector(); 
			        String[] strConnectedChannels = new String[0];
			        try            
			        {
		                /* 
		                 * Get a list of the channels connected to the switch.
		                 */
		                InterfaceInfo[] switchIntfs;
				        	switchIntfs = InterfacesDb.getInterfaceInfoList(
				        	decode("") +
							Integer.toString(applianceInfo.getID()) +
							"" +
							decode("") +
							decode("") +
							Integer.toString(2) +
							"" +
							decode("") +
							decode("") +
							Integer.toString(appliances[i].getID()) +
							"");
		                /* 
		                 * Move the Array of interfaces into a Vector for the switch info
		                 * by getting the name of each interface.
		                 */
		                for (int j = 0; j < switchIntfs.length; j++)
		                {
		                    vTemp.add(switchIntfs[j].getName());
		                }
		                strConnectedChannels = new String[vTemp.size()];
		                vTemp.copyInto(strConnectedChannels);
			        }
			        catch (ExceptionNoValue e)
			        {
			            // don't care here...just log
			            Trace.logInfo(decode(""), decode(""));
			        }
			        vect.add(new AvrSwitchInfo(
			        	appliances[i].getName(),
			        	appliances[i].getType(),
			        	appliances[i].getProductID(),
			        	appliances[i].getID(),
						strConnectedChannels));
			    } 
		    } 
	    }  
	    catch(ExceptionNoValue e)
	    {
	    	// there are no switches in the database
	    	// that require a parent
	    }
	    catch(Exception e)
	    {
	        Trace.logError(decode(""), 
	            decode(""));
	        throw new ExceptionRequestFailed();    
	    }  
	    return vect;
	}
	
	
	/**
     * Gets the rips that are connected to cascade switches or to nothing yet.
	 * @param ripsFromRIPTbl RIP information from RIP table
	 * @return the info from the assigned switches.
     * @exception ExceptionRequestFailed
	 */
	public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] ripsFromRIPTbl)
	    throws ExceptionRequestFailed
	{
	    AvrAssignSwitchInfo[] assignedSwitches;
	    
	    Vector switchesVector = existingModel.getTableData();
	    AvrSwitchInfo[] switchesFromDB = 
	        new AvrSwitchInfo[switchesVector.size()];
	    switchesVector.copyInto(switchesFromDB);
	    
	    Vector tmpSwInfoVect = new Vector();
	    int size;
	    InterfaceInfo[] rips;
	    try
	    {
	        /*
	         * Get a list of the interfaces for the assigned switches (rips).
	         */
	        rips = InterfacesDb.getInterfaceInfoList(
				decode("") +
				Integer.toString(controller.getApplianceInfo().getID()));
	        
	        for (int i = 0; i < rips.length; i++)
	        {
	            InterfaceInfo rip = rips[i];
	            String ipAddr = "";
	                
	            /*
	             * Leave out rips connected to a server: those connected to a
	             * switch, and those connected to nothing yet, can be assigned.
	             */
	            if (rip.getConnType() != 1)
	            {                
	                /*
	                 * Get the switch name from the list and the 
	                 * switch input port 1 based.
	                 */
	    	        String switchName = resourceManager.getString(decode(""));
	                AvrSwitchInfo swInfo = 
	                    AvrDatabaseHelper.getSwitchForRip(rip.getName(), switchesFromDB);
	            	if (swInfo != null)
	            	{
		            	switchName = swInfo.getSwitchName();
	            	}
	                
	            	AvrRipInfo ripInfo =
	            	    AvrDatabaseHelper.getRipFromRipTbl(rip.getName(), ripsFromRIPTbl);
	            	if (ripInfo != null)
	            	{
		            	ipAddr = String.valueOf(ripInfo.getInputPort() + 1);
	                }
	                AvrAssignSwitchInfo airInfo = new AvrAssignSwitchInfo(
	                	ipAddr , rip.getName() , switchName, false);
	                tmpSwInfoVect.add(airInfo);
	            }
	        }                                        
	        size = tmpSwInfoVect.size();
	    }
	    catch(ExceptionNoValue e)
	    {
	        /*
	         * No values were returned so return an empty array.
	         */
	        return new AvrAssignSwitchInfo[0];
	    }
	    
	    // create array of existing switches
	    assignedSwitches = new AvrAssignSwitchInfo[size];
	    tmpSwInfoVect.copyInto(assignedSwitches);
	    
	    return assignedSwitches;
	}
	
	/**
	 * Populates the combo boxes of the assigned switch column of the
	 * assignTable with available switch names.
	 *
	 */
	private void populateAssignSwitchCombo()
	{
	    /*
	     * Now get the list of switches and populate the combo boxes
	     * with it.
	     */
	    Vector swVect = existingModel.getTableData();
	    String[] switchStrings = new String[swVect.size() + 1];
	    for (int i = 0; i < swVect.size(); i++)
	    {
	        AvrSwitchInfo info = (AvrSwitchInfo)swVect.elementAt(i);
	        switchStrings[i] = 
	        	ConnectionPath.parseSwitchName(info.getSwitchName());	        
	    }
	    switchStrings[swVect.size()] = resourceManager.getString(decode(""));
	    switchRenderer.addItems(switchStrings);
	    switchEditorCombo.addItems(switchStrings);
	    assignModel.fireTableDataChanged();
	}

	/**
	 * Force a reread of the information for the assigned table. It is necessary
	 * to force the re-read since the information is associated with RIPs. 
	 * @param getRips flag to indicate to get RIP information from AVR gateway
	 * @throws ExceptionRequestFailed
	 */
	private void updateAssignSwitchTable(boolean getRips) 
		throws ExceptionRequestFailed
	{
		if (getRips)
		{
        	// we need to get the most up to date active RIP info from gateway
        	ripInfos = AvrSnmpHelper.getRipInfo(
        		controller.getAsmpConnection());
		}
		// fill in the assign switch to rips portion
		AvrAssignSwitchInfo[] swArray = getAssignedSwitches(ripInfos);
		assignModel.setTableData(swArray);
		populateAssignSwitchCombo();
	}
	
	/**
	 * Enables/disables 'add' button for cascade switches.
	 *
	 */
	private void enableDisableAddButton()
	{
	    AvrAssignSwitchInfo[] swInfo;
	    
	    /*
	     * The add button is only enabled when there are rips that can be
	     * assigned to a switch.
	     */
	    try 
	    {
	        swInfo = getAssignedSwitches(ripInfos);
        
	        if(swInfo.length <= 0) 
	        {
	            addButton.setEnabled(false);
	        }
	        else 
	        {
	            addButton.setEnabled(true);
	        }	        
	    }
	    catch (Exception e)
	    {
	        Trace.logError(e.getMessage(), decode(""));
	        addButton.setEnabled(false);
	    }
	}

	/**
	 * Action handler to add a new switch.
	 *
	 * @param e ActionEvent
	 */
	void jButtonAdd_actionPerformed(ActionEvent e)
	{
	    try 
	    {
	        /*
	         * Get the current switch name list.
	         */
	        Vector swNameVect = existingModel.getTableData();
	        String[] swNames = new String[swNameVect.size()];
	        for (int i = 0; i < swNameVect.size(); i++)
	        {
	            AvrSwitchInfo swInfo = (AvrSwitchInfo)swNameVect.elementAt(i);
	            swNames[i] = swInfo.getSwitchName();
	        }
	        JDialogCascadeSwitch dialogCascadeSwitch = new JDialogCascadeSwitch(
		        controller.getMainFrame(),
		        controller.getApplianceInfo().getID(), 
		        controller.getApplianceInfo().getProductID(),
		        null,
		        swNames);
		      dialogCascadeSwitch.setLocationRelativeTo(this);
	        dialogCascadeSwitch.show();
	        if (!dialogCascadeSwitch.wasOkPressed())
	        {
	            return;
	        }
	        AvrSwitchInfo info = dialogCascadeSwitch.getSwitchInfo();
	        existingModel.addSwitch(info);
	        // update combo boxes
	        populateAssignSwitchCombo();
	        setIsModified(true);
	    }
	    catch (Exception e1)
	    {
	    	String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
	    	String msg = MessageFormat.format(
	    	    resourceManager.getString(decode("")), 
	    	    new Object[] { cascadeSwitchName });	    
	    	Message.show(getParent(), msg);
	    }
	}

	/**
	 * Action handler to modify an existing switch.
	 *
	 * @param e ActionEvent
	 */
	void jButtonModify_actionPerformed(ActionEvent e)
	{
	    int iIndex;
	    
		try 
		{
	        /*
	         * Get the current switch name list.
	         */
	        Vector swNameVect = existingModel.getTableData();
	        String[] swNames = new String[swNameVect.size()];
	        for (int i = 0; i < swNameVect.size(); i++)
	        {
	            AvrSwitchInfo info = (AvrSwitchInfo)swNameVect.elementAt(i);
	            swNames[i] = info.getSwitchName();
	        }

	        iIndex = existingTable.getSelectedRow();
	        /*
	         * Get the value at the selected index to pass it into 
	         * the dialog for modification.
	         */
	        iIndex = existingTable.mapIndex(iIndex);
	        AvrSwitchInfo si = existingModel.getSwitch(iIndex);
	        
	        JDialogCascadeSwitch dialogCascadeSwitch = new JDialogCascadeSwitch(
		        controller.getMainFrame(),
		        controller.getApplianceInfo().getID(), 
		        controller.getApplianceInfo().getProductID(),
		        si,
		        swNames);
		      dialogCascadeSwitch.setLocationRelativeTo(this);
	        dialogCascadeSwitch.show();
	        if (!dialogCascadeSwitch.wasOkPressed())
	        {
	            return;
	        }
	        AvrSwitchInfo info = dialogCascadeSwitch.getSwitchInfo();          
	        existingModel.setSwitch(iIndex, info);  
	      					      
	      // force a re-read of the assigned part of gui...
			updateAssignSwitchTable(false);
			
	        setIsModified(true);	    
		}
		catch (Exception e1)
		{
		    String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
		    String msg = MessageFormat.format(
		        resourceManager.getString(decode("")), 
		        new Object[] { cascadeSwitchName });	    
			Message.show(getParent(), msg);
		}
	}

	/**
	 * Action handler to delete an existing switch.
	 *
	 * @param e ActionEvent
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
	{
	    int[] cIndices;
	    
    	cIndices = existingTable.getSelectedRows();
    	if (cIndices.length == 0)
    	{
    	    Trace.logInfo(decode(""), decode(""));
    	    return;
    	}
		
		try 
		{
			boolean hasUsers = false;
			/*
			 * First loop to see if any of the switches have users (rips)
			 * assigned to them.
			 */
			for (int i = 0; i < cIndices.length; i++)
			{
			    int index = existingTable.mapIndex(cIndices[i]);
		        AvrSwitchInfo switchInfo = existingModel.getSwitch(index);
		        String[] users = switchInfo.getAttachedRipIDs();
		        if (users.length > 0)
		        {
		            hasUsers = true;
		            break;
		        }
			}
						
			String cascadeSwitchName = 
				AVWorksBranding.getCascadeSwitchName(false);
			String msg = MessageFormat.format(
				resourceManager.getString(decode("")),
				new Object[] { cascadeSwitchName } );
				    	        

	        int retValue;
	        if (hasUsers)
	        {
	        	String dsrIqName = AVWorksBranding.getDsrIqName(false);
	        	String serverName = AVWorksBranding.getServerName(false);
	        	String cascadeSwitchCap = AVWorksBranding.getCascadeSwitchName(true);
	        	msg = MessageFormat.format(
				       resourceManager.getString(decode("")),
				       new Object[] { cascadeSwitchName,
				       dsrIqName,
				       cascadeSwitchCap,
				       serverName, 
				       cascadeSwitchCap } );
				    	        
		    }
	        retValue = JOptionPaneFixedSize.showConfirmDialog(
				getParent(), 
				msg, 
				resourceManager.getString(decode("")), 
				JOptionPane.YES_NO_OPTION);
	        if (retValue != JOptionPane.YES_OPTION)
	        {
	            return;
	        }
	        
	        // delete the selected switches
	        for (int i = 0; i < cIndices.length; i++)
	        {
	            cIndices[i] = existingTable.mapIndex(cIndices[i]);
	        }
	        existingModel.deleteSwitch(cIndices);
	        
			// refresh assigned switches table
			updateAssignSwitchTable(false);
	        setIsModified(true);	    
		}
		catch (Exception e1)
		{
		    String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
		    String msg = MessageFormat.format(
		        resourceManager.getString(decode("")), 
		        new Object[] { cascadeSwitchName });	    
			Message.show(getParent(), msg);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener#doHandleEvent(java.lang.Object, int)
	 */
	public void doHandleEvent(Object source, int eventID)
	{
		Trace.logInfo(decode(""), decode("") + eventID);		
		if (isVisible())
		{
			initialize();
		}
		else
		{
			// pending state to re-initialize the panel later
			pendingState = 101;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#doesModifyAppliance()
	 */
	public boolean doesModifyAppliance()
	{
		return false;
	}

	
	/**
	 * Adds event listeners to the GUI.
	 */
	private void addEventListeners()
	{
		modifyButton.addActionListener(new ActionListener()
	    {
	         public void actionPerformed(ActionEvent e)
	         {
	             jButtonModify_actionPerformed(e);
	         }
	    });
				
		deleteButton.addActionListener(new ActionListener()
	    {
	         public void actionPerformed(ActionEvent e)
	         {
	             jButtonDelete_actionPerformed(e);
	         }
	    });
		    
		addButton.addActionListener(new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            jButtonAdd_actionPerformed(e);
	        }
	    });
	}
	
	/**
	 * Removes event listeners from the GUI.
	 */
	private void removeEventListeners() throws Exception
	{
    	logInfo(decode(""));
		AVWorksEventBroadcaster.removeListener(this);
		
		// remove existing switch list selection listener
		existingTable.getSelectionModel().removeListSelectionListener(
			existingSelectionListener);
		existingSelectionListener = null;
		
		if (comboItemListener != null)
		{
			switchEditorCombo.removeItemListener(comboItemListener);
			comboItemListener = null;
		}
			    
		ActionListener[] listeners;
		
		listeners = modifyButton.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			modifyButton.removeActionListener(listeners[i]);
		}
		listeners = deleteButton.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			deleteButton.removeActionListener(listeners[i]);
		}
		listeners = addButton.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			addButton.removeActionListener(listeners[i]);
		}
	}

	/**
	 * Decodes a string literal that is stored encoded.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Changes the switch assignment of a rip when a switch is picked in the
	 * switch combo box editor.
	 */
	static class CellRendererItemListener implements ItemListener
	{
		private final JPanelSettingsCascadeSwitches panel;

		CellRendererItemListener(JPanelSettingsCascadeSwitches panel)
		{
			this.panel = panel;
		}

		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() != 1)
			{
				return;
			}
			int row = panel.assignTable.getEditingRow();
			int column = panel.assignTable.getEditingColumn();

			if ((row == -1) || (column == -1))
			{
				return;
			}

			int index = panel.assignTable.getSelectedRow();
			index = panel.assignTable.mapIndex(index);

			AvrAssignSwitchInfo assignInfo = panel.assignModel.getAssignedSwitchEntry(index);
			try
			{
				if (((String)event.getItem()).equals(resourceManager.getString(decode(""))))
				{
					String assignedSwitch = assignInfo.getAssignedSwitch();

					// prefix the switch name with the parent appliance ID
					if (assignedSwitch.indexOf(':') == -1)
					{
						assignedSwitch = panel.controller.getApplianceInfo().getID() + "" + assignedSwitch;
					}

					panel.existingModel.deleteRipFromSwitch(assignInfo.getRipID(), assignedSwitch);

					panel.setIsModified(true);
					return;
				}

				String newSwitch = panel.controller.getApplianceInfo().getID() + "" + (String)event.getItem();
				AvrSwitchInfo switchInfo = panel.existingModel.getSwitch(newSwitch);

				int userCount = AvrDatabaseHelper.getSwitchUserCount(switchInfo.getSwitchType());
				if (switchInfo.getAttachedRipIDs().length >= userCount)
				{
					panel.assignTable.getCellEditor().cancelCellEditing();

					String dsrIqName = AVWorksBranding.getDsrIqName(false);
					String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);

					String msg = MessageFormat.format(resourceManager.getString(decode("")), new Object[] { dsrIqName, cascadeSwitchName });

					Message.show(panel.getParent(), msg);
					return;
				}

				if (assignInfo.getAssignedSwitch().equals(resourceManager.getString(decode(""))))
				{
					panel.existingModel.addRipToSwitch(assignInfo.getRipID(), newSwitch);

					panel.setIsModified(true);
					return;
				}
				String oldSwitch = assignInfo.getAssignedSwitch();

				if (oldSwitch.indexOf(':') == -1)
				{
					oldSwitch = panel.controller.getApplianceInfo().getID() + "" + oldSwitch;
				}

				panel.existingModel.deleteRipFromSwitch(assignInfo.getRipID(), oldSwitch);

				panel.existingModel.addRipToSwitch(assignInfo.getRipID(), newSwitch);

				panel.setIsModified(true);
			}
			catch (Exception e)
			{
				panel.assignTable.getCellEditor().cancelCellEditing();
				Trace.logError(decode(""), decode(""));

				String dsrIqName = AVWorksBranding.getDsrIqName(true);
				String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
				String msg = MessageFormat.format(resourceManager.getString(decode("")), new Object[] { dsrIqName, cascadeSwitchName });

				Message.show(panel.getParent(), msg);
			}
		}

		/**
		 * Decodes a string literal that is stored encoded.
		 */
		private static String decode(String s)
		{
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 93;
						break;
					case 1:
						key = 9;
						break;
					case 2:
						key = 4;
						break;
					case 3:
						key = 1;
						break;
					default:
						key = 67;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars);
		}
	}

	/**
	 * Enables the modify and delete buttons according to the selection
	 * in the existing switches table.
	 */
	static class ExistingSwitchesSelectionListener implements ListSelectionListener
	{
		private final JPanelSettingsCascadeSwitches panel;

		ExistingSwitchesSelectionListener(JPanelSettingsCascadeSwitches panel)
		{
			this.panel = panel;
		}

		public void valueChanged(ListSelectionEvent event)
		{
			int count = panel.existingTable.getSelectedRowCount();

			if (count == 0)
			{
				panel.modifyButton.setEnabled(false);
				panel.deleteButton.setEnabled(false);
			}
			else if (count == 1)
			{
				panel.modifyButton.setEnabled(true);
				panel.deleteButton.setEnabled(true);
			}
			else if (count > 1)
			{
				panel.modifyButton.setEnabled(false);
				panel.deleteButton.setEnabled(true);
			}
		}
	}
}
