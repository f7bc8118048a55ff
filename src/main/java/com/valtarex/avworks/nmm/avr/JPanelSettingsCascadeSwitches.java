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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Sets up the Manage Switches for Rips panel and handles the appropriate events.
 *
 */
class JPanelSettingsCascadeSwitches extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{
	public static final String CNAME = "JPanelSettingsCascadeSwitches";
	static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.nmm.avr.Res" );

	// Initial sorting values for the two tables.
    protected static int INITIAL_SORT_COLUMN_NUM = 0;
    protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

	/// Label to hold the title of the assigned switches table.
	JLabel jLabelAssignSwitch = new JLabel();
	/// Component to hold the assigned switches table.
	JScrollPane jScrollPane1 = new JScrollPane();
	/// Label to hold the titel of the existing switches table.
	JLabel jLabelExistingSwitches = new JLabel();
	/// Component to hold the existing switches table.
	JScrollPane jScrollPane2 = new JScrollPane();
	/// Button to modify and existing switch.
	JButton jButtonModify = new JButton();
	/// Button to delete a switch.
	JButton jButtonDelete = new JButton();
	/// Button to add a switch.
	JButton jButtonAdd = new JButton();
	/// Layout manager for the resources on this panel
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/// Data for the table of existing switches.
	AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();
	/// Data for the table of assigned switches.
	AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();
    /// Table used to hold the AssignSwitch data.
    JTableValtarex jTableAssignSwitches = new JTableValtarex( m_atmas );
    /// Table used to hold the ExistingSwitch data.
    JTableValtarex jTableExistingSwitches = new JTableValtarex( m_atmes );
    private static final int TABLE_ROW_HEIGHT = 24;
    private static final int TABLE_ROW_MARGIN = 5;
    /// Data used to populate and render the combo boxes in the switch table.
    JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer();
    /// Data used to populate and for editing the combo boxes in the switch table.
    JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer();
    /// Handles switch cell selection in the combo box table.
  	private CellRendererItemListener cellRendererItemListener = null;
  	/// All the available RIPs.
  	private AvrRipInfo[] m_adri;
  	/// Handles list selection on the existing switches table.
  	private ExistingSwitchesSelectionListener existingSwitchListener = null;
  	
  	/// Constructor without a controller.
    public JPanelSettingsCascadeSwitches() throws ExceptionConstructorFailed
    {
        super( null, AVWorksBranding.getCascadeSwitchName( false ), AVWorksBranding.getCascadeSwitchName( false ), "", "IDH_SETTINGS_TAB_CASCADE_SWITCHES" );
        try
        {
            m_szDescription = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Configure_0_" ), new Object[]{ AVWorksBranding.getCascadeSwitchName( false ) } );
            jbInit();
        }
        catch(Exception e)
        {
            String tempMsg = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Failed_to_construct" ), new Object[]{ AVWorksBranding.getCascadeSwitchName( false ) } );
            logError( tempMsg, e );
            throw new ExceptionConstructorFailed( tempMsg );
        }
    }

    /**
     * Constructor with a controller.
     * @param acController AmpController object.
     */
    public JPanelSettingsCascadeSwitches( AmpController acController ) throws ExceptionConstructorFailed
    {
        super( acController, AVWorksBranding.getCascadeSwitchName( false ), AVWorksBranding.getCascadeSwitchName( false ), "", "IDH_SETTINGS_TAB_CASCADE_SWITCHES" );
        try
        {
            m_szDescription = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Configure_0_" ), new Object[]{ AVWorksBranding.getCascadeSwitchName( false ) } );
            jbInit();
        }
        catch(Exception e)
        {
            String tempMsg = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Failed_to_construct" ), new Object[]{ AVWorksBranding.getCascadeSwitchName( false ) } );
            logError( tempMsg, e );
            throw new ExceptionConstructorFailed( tempMsg );
        }
    }

    public void createPanelComponents() throws Exception
    {
        setupExistingSwitchesTable();
        setupAssignSwitchesTable();
        // Registers this panel with the broadcaster. initialize() calls removeEventListeners()
        // first, so repeated initialization leaves one registration.
        AVWorksEventBroadcaster.addListener( this, new int[]{ AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED, AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED } );
    }

    private void setupExistingSwitchesTable()
    {
        jTableExistingSwitches.getTableHeader().setReorderingAllowed( false );
        jTableExistingSwitches.setShowGrid( false );
        jTableExistingSwitches.setIntercellSpacing( new Dimension( 0, 0 ) );
        existingSwitchListener = new ExistingSwitchesSelectionListener();
        jTableExistingSwitches.getSelectionModel().addListSelectionListener( existingSwitchListener );
    }

    private void setupAssignSwitchesTable()
    {
    	jTableAssignSwitches.setRowSelectionAllowed( false );
        jTableAssignSwitches.getTableHeader().setReorderingAllowed( false );
        jTableAssignSwitches.setShowGrid( false );
        jTableAssignSwitches.setIntercellSpacing( new Dimension( 0, 0 ) );
        jTableAssignSwitches.setRowHeight( TABLE_ROW_HEIGHT );
        jTableAssignSwitches.setRowMargin( TABLE_ROW_MARGIN );
        TableColumn col = jTableAssignSwitches.getColumnModel().getColumn( 3 );
        col.setMinWidth( 0 );
        col.setMaxWidth( 0 );
        jTableAssignSwitches.setAutoResizeMode( JTable.AUTO_RESIZE_NEXT_COLUMN );
        col.setCellRenderer( new DefaultTableCellRendererIconName() );
        col = jTableAssignSwitches.getColumnModel().getColumn( 2 );
        col.setCellRenderer( m_jcbCellRenderer );
        col.setCellEditor( new DefaultCellEditor( m_jcbCellRendererEdit ) );
        TableCellRendererNoFocus tempRenderer = new TableCellRendererNoFocus();
        jTableAssignSwitches.getColumnModel().getColumn( 1 ).setCellRenderer( tempRenderer );
        jTableAssignSwitches.getColumnModel().getColumn( 0 ).setCellRenderer( tempRenderer );
        cellRendererItemListener = new CellRendererItemListener();
        m_jcbCellRendererEdit.addItemListener( cellRendererItemListener );
    }

    /**
     * Renders controls for this detail page.
     */
    private void jbInit() throws Exception
    {
    	String switchName = AVWorksBranding.getCascadeSwitchName( true );
    	Object sn = switchName;
    	Object[] sa = { sn };
        jLabelAssignSwitch.setText( MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Assign_Switch0_" ), sa ) );
        this.getContentPane().setLayout(gridBagLayout1);
        sn = AVWorksBranding.getCascadeSwitchName( false );
        sa[0] = sn;
        jLabelExistingSwitches.setText( MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Existing_Switches0_" ), sa ) );
        jButtonModify.setMargin(new Insets(0, 5, 0, 5));
        jButtonModify.setText(res.getString( "JPanelSettingsCascadeSwitches_Modify_" ) );
        jButtonDelete.setMargin(new Insets(0, 5, 0, 5));
        jButtonDelete.setText(res.getString( "JPanelSettingsCascadeSwitches_Delete" ) );
        jButtonAdd.setMargin(new Insets(0, 5, 0, 5));
        jButtonAdd.setText(res.getString( "JPanelSettingsCascadeSwitches_Add_" ) );
        jScrollPane2.getViewport().setBackground( UIManager.getColor( "Table.background" ) );
        jScrollPane2.setPreferredSize( new Dimension( 350, 40 ) );
        jScrollPane1.getViewport().setBackground( UIManager.getColor( "Table.background" ) );
        jScrollPane1.setPreferredSize( new Dimension( 350, 40 ) );
        jTableAssignSwitches.setBackground( UIManager.getColor( "Table.background" ) );
        jTableExistingSwitches.setBackground( UIManager.getColor( "Table.background" ) );
        this.getContentPane().add(jLabelAssignSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 247), 0, 0));
        this.getContentPane().add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, .5, .5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jTableAssignSwitches, null);
        this.getContentPane().add(jLabelExistingSwitches, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 227), 0, 0));
        this.getContentPane().add(jScrollPane2, new GridBagConstraints(0, 3, 1, 3, .5, 0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        jScrollPane2.getViewport().add(jTableExistingSwitches, null);
        this.getContentPane().add(jButtonAdd, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jButtonDelete, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        this.getContentPane().add(jButtonModify, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        // Enable the standard table features for the tables
        jTableAssignSwitches.setAvctStdTableFeatures( AVCT_STD_TABLE_FEATURE_LEVEL );
        jTableAssignSwitches.enableAvctStdTableFeatures();
        jTableExistingSwitches.setAvctStdTableFeatures( AVCT_STD_TABLE_FEATURE_LEVEL );
        jTableExistingSwitches.enableAvctStdTableFeatures();
    }

    /**
     *  Initializes the panel
     */
    public boolean initialize()
    {
        try
        {
            // Drops every listener before createPanelComponents() and addEventListeners() add them
            // again. Without this, each refresh from doHandleEvent would stack another selection,
            // item and button listener, and one click would fire its handler several times.
            removeEventListeners();
            // Rebuilds the selection listener and combo item listener that removeEventListeners()
            // just cleared, and registers for broadcaster events again.
            createPanelComponents();
            // get list of switches from db and display them
            Vector currentSwitches = getSwitchesFromDB( m_acController.getApplianceInfo() );
            m_atmes.setTableData( currentSwitches );
            // Passing true reloads the RIP list through SNMP into m_adri. enableDisableAddButton()
            // below relies on that cached array.
            updateAssignSwitchTable(true);
            // initialize both buttons to disabled.
            jButtonModify.setEnabled( false );
            jButtonDelete.setEnabled( false );
            enableDisableAddButton();
            // sort each table
            jTableAssignSwitches.sortTableData( INITIAL_SORT_COLUMN_NUM );
            jTableExistingSwitches.sortTableData( INITIAL_SORT_COLUMN_NUM );
            addEventListeners();
            return true;
        }
        catch( ExceptionAsmpRequestFailed eafr )
        {
            // The ASMP error code is kept in m_nErrorStatus so the caller can report why
            // initialization returned false.
            m_nErrorStatus = eafr.getErrorCode();
            logError( eafr.getMessage(), eafr );
            return false;
        }
        catch( Exception e )
        {
            logError( e.getMessage(), e );
            return false;
        }
    }

    /**
     * Applys the user's changes to the local db.
     */
    protected boolean applyValues()
    {
    	boolean changesApplied = false;
    	ArrayList modifiedAppliances = new ArrayList();
    	
    	try
    	{
    		// Get the data from the existing switch table.
    		Vector inputVec = m_atmes.getTableData();
    		
    		boolean switchNotAssigned = false;
    		Vector switchVec = new Vector();
    		// Make sure all the switches have at least a rip assigned and
    		// delete any switches not assigned.
    		for (int i = 0; i < inputVec.size(); i++)
    		{
    			AvrSwitchInfo switchInfo = (AvrSwitchInfo)inputVec.elementAt( i );
    			// A switch with no attached RIP IDs is left out of switchVec. It is dropped from
    			// the table and from the database delete comparison below.
    			if (switchInfo.getAttachedRipIDs().length == 0)
    				switchNotAssigned = true;
    			else
    				switchVec.addElement( switchInfo );
    		}
    		
    		// The user is asked only when at least one switch is unattached. Answering anything
    		// but Yes returns false before any database or table change is made.
    		if ( switchNotAssigned == true )
    		{
    			// Ask the user whether to drop the unassigned switches.
    			String switchName = AVWorksBranding.getCascadeSwitchName( true );
    			String dsrIqName = AVWorksBranding.getDsrIqName( false );
    			Object[] ea = { switchName, dsrIqName, switchName };
    			String message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Switch_Not_Assigned" ), ea );
    			Object[] ea2 = { switchName };
    			String title = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Switch_Not_Assigned_Title" ), ea2 );
    			if ( JOptionPaneFixedSize.showConfirmDialog( this.getParent(), message, title, 
    					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.YES_OPTION )
    			{
    				return false;
    			}
    		}

    		AvrSwitchInfo[] currentSwitches = new AvrSwitchInfo[switchVec.size()];
    		switchVec.copyInto( currentSwitches );
    		// From this point the table shows only the switches that keep at least one RIP. This
    		// happens before the database is touched.
    		m_atmes.setTableData( switchVec );
    		// Get a list of switches to delete and delete them.
    		if ( currentSwitches != null )
    		{
    			// The kept switches are handed to deleteSwitchesFromDB, which decides from them
    			// which stored switches to remove. A true result alone is enough to fire the
    			// change events at the end.
    			if ( AvrDatabaseHelper.deleteSwitchesFromDB( m_acController.getApplianceInfo().getID(), currentSwitches ) )
    				changesApplied = true;
    		}
	    	else
	    		currentSwitches = new AvrSwitchInfo[0];
	    	// Now start the modification process, first use the assigned 
	    	// switches list.
	    	AvrAssignSwitchInfo[] assignedSwitches = m_atmas.getTableData();
	    	InterfaceInfo	rip = null;
	    	AvrSwitchInfo	assignedSwitch = null;
	    	int				assignedSwitchID = 0;
	    	// Each row of the assign table is one RIP interface. It is either connected to the
	    	// switch holding it in currentSwitches, or disconnected if it was previously
	    	// connected.
	    	for ( int i = 0; i < assignedSwitches.length; i++ )
	    	{
	    		boolean	ripChanged = false;
	    		AvrAssignSwitchInfo assignedSwitchEntry = assignedSwitches[i];
	    		// Get the RIP interface object from the db.
	    		rip = AvrDatabaseHelper.getInterfaceObjectFromDB( m_acController.getApplianceInfo().getID(), assignedSwitchEntry.getRipID() );
	    		// Get the AVR switch object from the switch combination list.
	    		assignedSwitch = AvrDatabaseHelper.getSwitchForRip( assignedSwitchEntry.getRipID(), currentSwitches );
	    		if ( assignedSwitch != null )
	    		{
	    			assignedSwitchID = assignedSwitch.getSwitchID();
	    			// A switch ID of 0 means the switch exists only in the table and has no
	    			// appliance row yet.
	    			if ( assignedSwitchID == 0 )
		    		{
	    				// this is a new switch add it
	    				if ( AppliancesDb.isNameDefined( assignedSwitch.getSwitchName() ) )
		    			{
	    					// A switch with this name already exists in the
	    					// database, so use that one.
	    					String query = "WHERE (AMP=" + Integer.toString( 0 ) + ")" + " AND" + " (NAME=" + SqlCmd.quote( assignedSwitch.getSwitchName() ) + ")";
		    				ApplianceInfo applianceInfo[];
		    				applianceInfo = AppliancesDb.getAllAppliances( query );
		    				// When several appliances match, the first one returned is used.
		    				assignedSwitchID = applianceInfo[0].getID();
		    			}
	    				else
	    				{
	    					int productID = assignedSwitch.getSwitchType();
		    				ProductInfo productInfo = ProductsDb.getProductInfo( productID );
		    				// A new appliance row is created with ID 0, and the returned ID
		    				// replaces it. Its interfaces are then added for channels 1 to
		    				// portCount. For example, a product with 8 ports gets channels 1
		    				// through 8.
		    				assignedSwitchID = AppliancesDb.add( new ApplianceInfo( 0, assignedSwitch.getSwitchName(), productInfo.getName(), productID, "", "", "", "",
		    						productInfo.getNmmID(), false ) );
	    					// Add the interfaces for this switch type.
	    					int portCount = AvrDatabaseHelper.getSwitchPortCount( productID );
	    					String interfaceName = "";
	    					for ( int x = 1; x <= portCount; x++ )
	    					{
	    						interfaceName = AvrDatabaseHelper.formatChannelName( x );
	    						InterfacesDb.add( assignedSwitchID, interfaceName );
	    					}
	    				}
	    			}
	    			// Now everything is either added new or there is an
	    			// existing switch in the database. Now we check some
	    			// other paramaeters.
	    			ApplianceInfo existingSwitchInfo;
	    			// The stored row is reread so that the name and product checks below compare
	    			// against the database, not the table.
	    			existingSwitchInfo = AppliancesDb.getApplianceInfo( assignedSwitchID );
	    			// Check the name of the switch and see if it has changed
	    			// and then modify it if changed.
	    			if ( existingSwitchInfo.getName().equals( assignedSwitch.getSwitchName() ) == false )
	    			{
	    				AppliancesDb.rename( assignedSwitchID, assignedSwitch.getSwitchName() );
    					// The row is reread after the rename so that later modify() calls and the
    					// broadcast carry the new name.
    					existingSwitchInfo = AppliancesDb.getApplianceInfo( assignedSwitchID );
	    				modifiedAppliances.add( existingSwitchInfo );
	    				ripChanged = true;
	    			}
	    			// Check the switch product type and see if it has changed.
	    			if ( existingSwitchInfo.getProductID() != assignedSwitch.getSwitchType() )
	    			{
	    				// There has been a change update the product type.
	    				// First update the tables for the change in ports.
	    				// Delete or add interface items as necessary.
	    				int oldPorts = AvrDatabaseHelper.getSwitchPortCount( existingSwitchInfo.getProductID() );
	    				int newPorts = AvrDatabaseHelper.getSwitchPortCount( assignedSwitch.getSwitchType() );
	    				// First see if any ports need to be deleted.
	    				InterfaceInfo tempInterfaceInfo;
	    				// Only the surplus channels are removed. Going from 16 ports to 8 deletes
	    				// channels 9 through 16 and keeps 1 through 8 with their connections.
	    				if ( newPorts < oldPorts )
	    				{
	    					// Delete the excess ports.
	    					for ( int x = newPorts + 1; x <= oldPorts; x++ )
	    					{
	    						int templong;
	    						try
	    						{
		    						tempInterfaceInfo = AvrDatabaseHelper.getInterfaceObjectFromDB( existingSwitchInfo.getID(), AvrDatabaseHelper.formatChannelName( x ) );
	    						}
	    						catch ( ExceptionNoValue env )
	    						{
	    							// A channel with no interface row has nothing to delete, so
	    							// the loop moves on to the next channel.
	    							Trace.logInfo( CNAME + ":applyValues", "No interface value" );
	    							continue;
	    						}
	    						// Check to see if a server is connected to this interface.
	    						try
	    						{
		    						// The server is read before deleteServer runs, so its details
		    						// are still available to queue in the deleted-servers
		    						// broadcast.
		    						ServerInfo serverInfo = ServersDb.getServerInfo( tempInterfaceInfo.getConnID() );
		    						if ( AvrDatabaseHelper.deleteServer( tempInterfaceInfo.getConnID() ))
		    						{
	    								ripChanged = true;
		    							AVWorksEventBroadcaster.appendDeletedServers( new UnitInfo[]{ serverInfo } );
		    						}
	    						}
	    						catch ( ExceptionNoValue env )
	    						{
	    							Trace.logInfo( CNAME + ":applyValues", "No matching server for interface" );
	    						}
	    						templong = tempInterfaceInfo.getID();
	    						int[] tempDelInterfList = new int[1];
	    						tempDelInterfList[0] = templong;
	    						InterfacesDb.delete( tempDelInterfList );
    							// The same appliance may be added once per changed port.
    							// removedDuplicatesAppliances() collapses these entries before
    							// broadcasting.
    							modifiedAppliances.add( existingSwitchInfo );
    							ripChanged = true;
	    					}
	    				}
	    				else if ( newPorts > oldPorts )
	    				{
	    					// Add the additional interfaces required.
	    					for ( int x = oldPorts + 1; x <= newPorts; x++ )
	    					{
	    						// Going from 8 ports to 16 adds channels 9 through 16. Existing
	    						// channels are left untouched.
	    						InterfacesDb.add( existingSwitchInfo.getID(), AvrDatabaseHelper.formatChannelName( x ) );
    							modifiedAppliances.add( existingSwitchInfo );
    							ripChanged = true;
	    					}
	    				}

	    				// The product ID and type string are updated only after the interface rows
	    				// match the new port count.
	    				existingSwitchInfo.setProductID( assignedSwitch.getSwitchType() );
	    				existingSwitchInfo.setType( assignedSwitch.getSwitchTypeStr() );
	    				AppliancesDb.modify( existingSwitchInfo );
	    			}
	    			rip.setConnID( assignedSwitchID );
	    			// Connection type 2 is the value that getSwitchesFromDB filters on. Without
	    			// it, this RIP would not be read back as attached to the switch.
	    			rip.setConnType( InterfaceInfo.CONN_APPLIANCE );
	    			InterfacesDb.modify( rip );
	    			changesApplied = true;
	    		}
	    		else
	    		{
	    			// no switch found for rip entry possibly the rip was just
	    			// removed. set the interface on the db to nothing if it was
	    			// previously set to an appliance.
	    			if ( rip.getConnType() == InterfaceInfo.CONN_APPLIANCE )
	    			{
	    				rip.setConnID( 0 );
	    				rip.setConnType( InterfaceInfo.CONN_NONE );
	    				InterfacesDb.modify( rip );
	    				changesApplied = true;
	    			}
	    		}
	    	}
	    	// Events fire only if something was written, so a save with no changes broadcasts
	    	// nothing.
	    	if ( changesApplied )
	    	{
    			// Each appliance is reported once, even if several of its ports changed.
    			AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent( removedDuplicatesAppliances( modifiedAppliances ) );
    			AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
    			// Indicate a global change.
				AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
	    	}
	    	return true;
    	}
    	catch ( Exception e )
    	{
    		Trace.logError( CNAME, e.getMessage(), e );
    		String message = res.getString( "JPanelSettingsCascadeSwitches_There_was_an_error" );
    		Message.show( this, message );
    		return false;
    	}
    }

    /**
     * This keeps the first occurrence of each appliance ID, in the original order. For example,
     * IDs [4, 7, 4, 9, 7] become [4, 7, 9]. An empty or all-duplicate input returns null, not an
     * empty array.
     */
    private UnitInfo[] removedDuplicatesAppliances( ArrayList inArrayList )
    {
    	Object inArray[] = inArrayList.toArray();
    	int count = 0;
        for ( int outer = 0; outer < inArray.length; outer++ )
        {
        	ApplianceInfo inner = (ApplianceInfo) inArray[outer];
            // Later entries with the same ID are set to null. Once an entry is null it is skipped
            // as an outer value, so each ID is counted once.
            for ( int innerL = outer + 1; ( innerL < inArray.length ) && ( inner != null ); innerL++ )
            {
            	ApplianceInfo outerApplianceTemp = (ApplianceInfo) inArray[innerL];
                if ( inner.getID() == outerApplianceTemp.getID() )
            		inArray[innerL] = null;
            }
             if ( inner != null )
            	 count++;
        }

        if ( count == 0 )
        	return null;
        
        UnitInfo outArray[] = new UnitInfo[count];
        int currentIndex = 0;
        for ( int outer = 0; outer < inArray.length; outer++ )
        {
            UnitInfo applianceTemp = (UnitInfo) inArray[outer];
            if ( applianceTemp != null )
            	outArray[currentIndex++] = applianceTemp;
        }

        return( outArray );
    }

    /**
     * Cleanup any resources for this panel, unregister for events and unregister for devices.
     */
    public void onDestroy()
    {
        logInfo( "onDestroy() was called." );
        try
        {
            // A failed removal is ignored. Destroying the panel must not throw.
            AVWorksEventBroadcaster.removeListener( this );
        }
        catch(ExceptionInvalidArgument ifve)
        {
            // Not a big deal if this fails, so the rethrow will not happen.
        }
    }

    
    /**
     * Returns a vector of AvrSwitchInfo objects representing the switches in the database.
     * @param parentAppliance The switch for which sub-switches are desired.
     * @return Vector A vector of AvrSwitchInfo objects.
     */
    public Vector getSwitchesFromDB( ApplianceInfo parentAppliance  ) throws ExceptionNoValue, ExceptionRequestFailed
    {
        Vector outVector = new Vector();
        try
        {
            // query for all appliances with AMP 0
            String query = "AMP=" + Integer.toString( 0 );
            ApplianceInfo temp[] = AppliancesDb.getAllAppliances( "WHERE " + query );
            
            // if there is an exception it will get caught in the lower catch block while the outVector will be returned empty.
            for ( int i = 0; i < temp.length; i++ )
            {
            	// Check to see if this switch is assigned to the parent switch passed in.
            	if ( ConnectionPath.parseSwitchNameForParentID( temp[i].getName() ) == parentAppliance.getID() )
            	{
                	Vector switchChannelVector = new Vector();
            		// The channel list defaults to empty, so a switch with no connected interfaces
            		// is still listed, with no attached RIPs.
            		String switchChannels[] = new String[0];
                	try
                	{
                		InterfaceInfo interfaceList[] = InterfacesDb.getInterfaceInfoList(
                                "WHERE (APPLIANCE_ID=" + Integer.toString( parentAppliance.getID() ) + ")" +
                                " AND" + " (CONN_TYPE=" + Integer.toString( 2 ) + ")" +
                                " AND" + " (CONN_ID=" + Integer.toString( temp[i].getID() ) + ")");

                		for ( int j = 0; j < interfaceList.length; j++ )
                			switchChannelVector.add( interfaceList[j].getName() );
                		switchChannels = new String[switchChannelVector.size()];
                		switchChannelVector.copyInto( switchChannels );
                	}
                	catch ( ExceptionNoValue env )
                	{
                		 Trace.logInfo( "JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "No interfaces connected to switch.");
                	}
            		outVector.add( new AvrSwitchInfo( temp[i].getName(), temp[i].getType(), temp[i].getProductID(), temp[i].getID(), switchChannels ) );
            	}
            }
            return outVector;
        }
        catch ( ExceptionNoValue env )
        {
        	// Just catch this exception because it is okay to have no switches.
        	return outVector;
        }
        catch (Exception e )
        {
        	Trace.logError( "JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "Error getting switches from db." );
        	throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns an AvrAssignSwitchInfo for each RIP in the database that is not connected to a server, with
     * the switch assigned to it, if any.
     * @param avrRipInfo Array of AvrRipInfo objects.
     * @return Array of AvrAssignSwitchInfo objects.
     */
    public AvrAssignSwitchInfo[] getAssignedSwitches( AvrRipInfo[] avrRipInfo ) throws ExceptionRequestFailed
    {
    	// The switch lookup uses the in-memory table, not the database, so unsaved adds and edits
    	// show in the assign table.
    	Vector vector = m_atmes.getTableData();
    	AvrSwitchInfo[] avrSwitchInfo = new AvrSwitchInfo[vector.size()];
    	vector.copyInto( avrSwitchInfo );
    	Vector outputVec = new Vector();

    	try
    	{
           // Get list of RIPs from database
            InterfaceInfo dbInterfaces[] = InterfacesDb.getInterfaceInfoList(
                "WHERE APPLIANCE_ID=" + Integer.toString( m_acController.getApplianceInfo().getID() ) );

            String switchName;
            InterfaceInfo interfaceInfo;
            // Connect all the rips to the switches in the list
            for ( int i = 0; i < dbInterfaces.length; i++ )
            {
               	interfaceInfo = dbInterfaces[i];
               	// RIPs connected to a switch, or to nothing yet, appear in the assign table; those of a
               	// server do not.
               	if ( interfaceInfo.getConnType() == InterfaceInfo.CONN_SERVER )
               		continue;
               	// A RIP with no matching switch in the table shows the "None" text, which is also
               	// the last choice in the combo.
               	switchName = res.getString( "JPanelSettingsCascadeSwitches_None" );
               	// Find and attach a switch to the rip if it is found.
               	AvrSwitchInfo switchInfo = AvrDatabaseHelper.getSwitchForRip( interfaceInfo.getName(), avrSwitchInfo );
               	if ( switchInfo != null )
               		switchName = switchInfo.getSwitchName();
           		// Done attaching the switches to the rips.
           		// Add an entry to the table model.
           		String ripPort = "";
               	AvrRipInfo matchingRip = AvrDatabaseHelper.getRipFromRipTbl( interfaceInfo.getName(), avrRipInfo );
               	if ( matchingRip != null )
               		ripPort = String.valueOf( matchingRip.getInputPort() + 1 );
               	// Add the RIP entry to the output vector
               	outputVec.add( new AvrAssignSwitchInfo( ripPort, interfaceInfo.getName(), switchName, false ) );
            }
            AvrAssignSwitchInfo[] outputList = new AvrAssignSwitchInfo[outputVec.size()];
            outputVec.copyInto( outputList );
            return outputList;
        }
        catch ( ExceptionNoValue env )
        {
            // there are no ports allocated in the database
            return new AvrAssignSwitchInfo[0];
        }
    }

    /**
     * Populates the Assign Switch combo on the Assign Switches table.
     */
    private void populateAssignSwitchCombo()
    {
    	Vector vector = m_atmes.getTableData();
    	AvrSwitchInfo tempInfo;
    	// One extra slot holds "None" after all the switch names, so the combo always offers a way
    	// to unassign.
    	String[] switchStringArray = new String[vector.size() + 1];
    	for ( int i = 0; i < vector.size(); i++ )
    	{
    		tempInfo = (AvrSwitchInfo) vector.elementAt( i );
    		switchStringArray[i] = ConnectionPath.parseSwitchName( tempInfo.getSwitchName() );
    	}
    	// Add the 'None' choice at the end of the list.
    	switchStringArray[vector.size()] = res.getString( "JPanelSettingsCascadeSwitches_None" );
		// The display renderer and the editor must get the same list, or the shown value could
		// differ from what can be picked.
		m_jcbCellRenderer.addItems( switchStringArray );
		m_jcbCellRendererEdit.addItems( switchStringArray );
		// Fire an update to the model data.
		m_atmas.fireTableDataChanged();
    }
    
    /**
     * Updates the assign switch table model. Repopulates the
     *  table model, and then populates the combo box.
     */
    private void updateAssignSwitchTable( boolean reloadRips ) throws ExceptionRequestFailed
    {
    	if ( reloadRips)
    		m_adri  = AvrSnmpHelper.getRipInfo( m_acController.getAsmpConnection() );
    	// now get the table model data for display
        AvrAssignSwitchInfo[] switchInfo = getAssignedSwitches( m_adri );
        m_atmas.setTableData( switchInfo );
        populateAssignSwitchCombo();
    }
    
    /**
     * Enables or disables the Add Switches button based on the number of switches available. 
     */
    private void enableDisableAddButton()
    {
        try
        {
            // Add is allowed only when at least one RIP interface is not connected to a server. On
            // any lookup failure the button is disabled.
            if ( getAssignedSwitches( m_adri  ).length > 0 )
                jButtonAdd.setEnabled( true );
            else
                jButtonAdd.setEnabled( false );
        }
        catch ( Exception e )
        {
            Trace.logError( e.getMessage(), "Unable to get the assigned switches for the Rip interfaces." );
            jButtonAdd.setEnabled( false );
        }
    }

	/**
	 * Launches a JDialog to add a Cascade switch.
	 * @param e ActionPerformed
	 */
    void jButtonAdd_actionPerformed( ActionEvent e )
    {
        // Show a JDialogCascadeSwitches
        try
        {
	    	Vector vector = m_atmes.getTableData();
	    	String[] existingSwitchNames = new String[vector.size()];
	    	// The current names go to the dialog, presumably so it can refuse a duplicate name.
	    	for ( int i = 0; i < vector.size(); i++ )
	    		existingSwitchNames[i] = ((AvrSwitchInfo)vector.elementAt( i )).getSwitchName();
	        JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch( m_acController.getMainFrame(),
	        	 m_acController.getApplianceInfo().getID(), m_acController.getApplianceInfo().getProductID(), null, existingSwitchNames );
	        jdcs.setLocationRelativeTo( this );
	        jdcs.show();
	        // If the OK button was pushed update the tables
	        if ( jdcs.wasOkPressed() )
	        {
	        	AvrSwitchInfo modifiedSwitchInfo = jdcs.getSwitchInfo();
	        	m_atmes.addSwitch( modifiedSwitchInfo );
	        	// Adding a switch only changes the combo choices. RIP assignments stay as they
	        	// were.
	        	populateAssignSwitchCombo();
	        	setIsModified( true );
	        }
        }
        catch ( Exception exception )
        {
        	String switchName = AVWorksBranding.getCascadeSwitchName( true );
        	Object[] so = { switchName };
	    	String message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Unable_to_display_the_Add" ), so );
        	Message.show( this.getParent(), message );
        }
    }
    
	/**
	 * Launches a JDialog to modify an existing Cascade switch.
	 * @param e ActionPerformed
	 */
    void jButtonModify_actionPerformed( ActionEvent e )
    {
        // Show a JDialogCascadeSwitches
        try
        {
	    	Vector vector = m_atmes.getTableData();
	    	String[] existingSwitchNames = new String[vector.size()];
	    	for ( int i = 0; i < vector.size(); i++ )
	    		existingSwitchNames[i] = ((AvrSwitchInfo)vector.elementAt( i )).getSwitchName();
	    	// Get the row to modify.
        	int selectRow = jTableExistingSwitches.getSelectedRow();
        	// The selected view row is mapped to its model row, because the table may be sorted.
        	int modelRow = jTableExistingSwitches.mapIndex( selectRow );
        	AvrSwitchInfo selectedSwitch = m_atmes.getSwitch( modelRow );
	    	JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch( m_acController.getMainFrame(),
	    		     m_acController.getApplianceInfo().getID(),  m_acController.getApplianceInfo().getProductID(), selectedSwitch, existingSwitchNames );
	        jdcs.setLocationRelativeTo( this );
	        jdcs.show();
	        // If the OK button was pushed update the tables
	        if ( jdcs.wasOkPressed() )
	        {
	        	AvrSwitchInfo modifiedSwitchInfo = jdcs.getSwitchInfo();
	        	m_atmes.setSwitch( modelRow, modifiedSwitchInfo );
	        	// Passing false keeps the cached RIP list and rebuilds the assign rows from the
	        	// edited switch data.
	        	updateAssignSwitchTable( false );
	        	setIsModified( true );
	        }
        }
        catch ( Exception exception )
        {
        	String switchName = AVWorksBranding.getCascadeSwitchName( true );
        	Object[] so = { switchName };
	    	String message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Unable_to_display_the1" ), so );
        	Message.show( this.getParent(), message );
        }
    }
    
	/**
	 * Deletes an existing Cascade switch.
	 * @param e ActionPerformed
	 */
    void jButtonDelete_actionPerformed( ActionEvent e )
    {
    	int[] selectedRows = jTableExistingSwitches.getSelectedRows();
    	if ( selectedRows.length == 0 )
    	{
    		Trace.logInfo( "JPanelResyncWizardEnterSwitchConfig:delete", "no entries selected" );
    		return;
    	}

    	try
    	{
        	int modelRow = 0;
        	
    		// Check to see if the rows to delete have RIPs attached. 
        	boolean hasSnmpObjects = false;
    		AvrSwitchInfo selectedSwitch;
        	for ( int i = 0; i < selectedRows.length; i++ )
        	{
        		modelRow = jTableExistingSwitches.mapIndex( selectedRows[i] );
    			selectedSwitch = m_atmes.getSwitch( modelRow );
    			// The stronger warning is used if any selected switch still has RIPs attached. One
    			// such switch is enough.
    			if ( selectedSwitch.getAttachedRipIDs().length > 0 )
    			{
    				hasSnmpObjects = true;
    				break;
    			}
        	}
        	String switchName = AVWorksBranding.getCascadeSwitchName( false );
        	Object[] oa = { switchName };
        	String message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Are_you_sure_you_want_to_delete_selected1" ), oa );
        	if ( hasSnmpObjects )
        	{
        		String dsrIqName = AVWorksBranding.getDsrIqName( false );
        		String serverName = AVWorksBranding.getServerName( false );
        		String switchName1 = AVWorksBranding.getCascadeSwitchName( true );
        		Object[] ea = { switchName, dsrIqName, switchName1, serverName, switchName1 };
            	message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Are_you_sure_you_want_to_delete_selected2" ), ea);
        	}
            if ( JOptionPaneFixedSize.showConfirmDialog( this.getParent(), message,
            	res.getString( "JPanelSettingsCascadeSwitches_Delete" ), JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION )
            	return;
    		// Delete the switch and all the assigned rips from the table model.
    		int[] modelRows = new int[selectedRows.length];
    		for ( int i = 0; i < selectedRows.length; i++ )
    			modelRows[i] = jTableExistingSwitches.mapIndex( selectedRows[i] );
    		Arrays.sort( modelRows );
    		m_atmes.deleteSwitch( modelRows );
    		// Deleting switches also detaches their RIPs, so the assign table and combo are
    		// rebuilt afterwards.
    		updateAssignSwitchTable( false );
    		// Indicate that changes have been made.
    		setIsModified( true );
        }
        catch( Exception exception )
        {
        	String switchName = AVWorksBranding.getCascadeSwitchName( false );
        	Object[] oa = { switchName };
        	String message = MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Unable_to_delete_the" ), oa );
        	Message.show( this.getParent(), message );
        }
    }

    /**
     * Used to listen to down stream events indicating that the 
     * tables may need updating.
     */
    public void doHandleEvent( Object eventSource, int eventId )
    {
        Trace.logInfo( "CascadeSwitchesEventListenerInterface:doHandleEvent", "Received event ID=" + eventId );
        // If this panel is being displayed, refresh it now, otherwise mark it dirty
	    if ( this.isVisible() )
	    	initialize();
	    else
	    	m_nState = UNINITIALIZED;
    }

    public boolean doesModifyAppliance()
    {
        return false;
    }

    /**
     * This panel adds listener to all buttons on the panel.
     */
    private void addEventListeners()
    {
        jButtonModify.addActionListener( new java.awt.event.ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{jButtonModify_actionPerformed( e );}
        } );
        jButtonDelete.addActionListener( new java.awt.event.ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{jButtonDelete_actionPerformed( e );}
        } );
        jButtonAdd.addActionListener( new java.awt.event.ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{jButtonAdd_actionPerformed( e );}
        } );
    }

    /**
     * This panel removes listener from all buttons and table on the panel.
     */
    private void removeEventListeners() throws Exception
    {
        logInfo( "removeEventListeners() was called." );
        AVWorksEventBroadcaster.removeListener( this );
        // Remove the list selection listener from the existing switches
        jTableExistingSwitches.getSelectionModel().removeListSelectionListener( existingSwitchListener );
        existingSwitchListener = null;
        // Remove the Item Listener for the combo boxes
        if ( cellRendererItemListener != null )
        {
        	m_jcbCellRendererEdit.removeItemListener( cellRendererItemListener );
        	cellRendererItemListener = null;
        }
    	// Remove the button action listeners
        ActionListener[] temp = jButtonModify.getActionListeners();
        for ( int i = 0 ; i < temp.length ; i++ )
        	jButtonModify.removeActionListener( temp[i] );
        temp = jButtonDelete.getActionListeners();
        for ( int i = 0 ; i < temp.length ; i++ )
        	jButtonDelete.removeActionListener( temp[i] );
        temp = jButtonAdd.getActionListeners();
        for ( int i = 0 ; i < temp.length ; i++ )
        	jButtonAdd.removeActionListener( temp[i] );

    }

    /**
     * Item listener to listen for changes to the rip/switch assignments.
     */
	class CellRendererItemListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			// A combo change fires once for the deselected item and once for the selected one.
			// Only the selection is acted on.
			if ( e.getStateChange() == ItemEvent.SELECTED )
			{
				// Now verify that the selection is on the column
				// and row that is being changed.
				int editRow = jTableAssignSwitches.getEditingRow();
				int editColumn = jTableAssignSwitches.getEditingColumn();
				// Get the row and column of the selected jcb.
				if ( (editRow != -1) && (editColumn != -1) )
				{
					int selectRow = jTableAssignSwitches.getSelectedRow();
					// The view row is mapped to the model row, because the assign table may be
					// sorted.
					int modelRow = jTableAssignSwitches.mapIndex( selectRow );
					AvrAssignSwitchInfo assignSwitchInfo = m_atmas.getAssignedSwitchEntry( modelRow );
					try
					{
						String newSwitch = (String)e.getItem();
						// Check to see if the item selected is the 'None' string.
						if ( newSwitch.equals( res.getString( "JPanelSettingsCascadeSwitches_None" ) ) )
						{
							// treat this as a delete operation.
							String oldSwitch = assignSwitchInfo.getAssignedSwitch();
							// Check the switch name to see if the appliance ID is there otherwise add it.
							if ( oldSwitch.indexOf( ':' ) == -1 )
								oldSwitch = m_acController.getApplianceInfo().getID() + ":" + oldSwitch;
							m_atmes.deleteRipFromSwitch( assignSwitchInfo.getRipID(), oldSwitch );
							// Indicate changes have been made.
							setIsModified( true );
						}
						else
						{
							// Perform some error checking before allowing the 
							// changes here.  Check to make sure that the maximum
				        	// number of switches are not already assigned to the
							// switch being changed.
							String assignID = m_acController.getApplianceInfo().getID() + ":" + (String)e.getItem();
							AvrSwitchInfo assignedSwitch = m_atmes.getSwitch( assignID );
							int maxUserCount = AvrDatabaseHelper.getSwitchUserCount( assignedSwitch.getSwitchType() );
							// A RIP is attached only if the switch has a free user slot. For
							// example, a type allowing 2 users that already has 2 RIPs refuses a
							// third.
							if ( assignedSwitch.getAttachedRipIDs().length < maxUserCount )
							{
								// Remove the current switch if there is one.
								if ( !assignSwitchInfo.getAssignedSwitch().equals( res.getString( "JPanelSettingsCascadeSwitches_None" ) ) )
								{
									String oldSwitch = assignSwitchInfo.getAssignedSwitch();
									// Check the switch name to see if the appliance ID is there otherwise add it.
									if ( oldSwitch.indexOf( ':' ) == -1 )
										oldSwitch = m_acController.getApplianceInfo().getID() + ":" + oldSwitch;
									m_atmes.deleteRipFromSwitch( assignSwitchInfo.getRipID(), oldSwitch );
								}
								m_atmes.addRipToSwitch( assignSwitchInfo.getRipID(), assignID );
								// indicate that changes have been made here.
								setIsModified( true );
							}
							else
							{
								// Display an error message to this effect. and do not allow the change.
								jTableAssignSwitches.getCellEditor().cancelCellEditing();
								String dsrIqName1 = AVWorksBranding.getDsrIqName( false );
								String switchName1 = AVWorksBranding.getCascadeSwitchName( true );
					        	Object[] apa = { dsrIqName1, switchName1 };
								String tempString =	MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_The_maximum_number_attached" ), apa );
								Message.show( JPanelSettingsCascadeSwitches.this.getParent(), tempString );
							}
						}
					}
					catch (Exception exception)
					{
						// Display an error message an do not update the data
						// Do not update the databse.
						jTableAssignSwitches.getCellEditor().cancelCellEditing();
	                 	Trace.logError( "JPanelResyncWizardEnterSwitchConfig:itemStateChanged", "Error getting user count for switch." );
						// Notify the user with a message box.
	                 	Object[] apa = { AVWorksBranding.getDsrIqName( true ), AVWorksBranding.getCascadeSwitchName( true ) }; 
						String tempString =	MessageFormat.format( res.getString( "JPanelSettingsCascadeSwitches_Unable_to_attach_the" ), apa );
						 Message.show( JPanelSettingsCascadeSwitches.this.getParent(), tempString  );
					}
				}
			}
		}
	}

	/**
	 * List selection interface for the existing switches table to enable/disable
	 *  the modify and delete buttons.
	 */
	class ExistingSwitchesSelectionListener implements ListSelectionListener 
	{
	    public void valueChanged( ListSelectionEvent e )
	    {
			int numRows = jTableExistingSwitches.getSelectedRowCount();
			// Modify works on exactly one row, while Delete accepts several. So Modify is enabled
			// only for a single selection.
			if ( numRows == 0 )
        	{
                jButtonModify.setEnabled( false );
                jButtonDelete.setEnabled( false );
        	}
        	else if ( numRows == 1 )
        	{
                jButtonModify.setEnabled( true );
                jButtonDelete.setEnabled( true );
        	}
        	else if ( numRows > 1)
        	{
                jButtonModify.setEnabled( false );
                jButtonDelete.setEnabled( true );
        	}
        }
	}

}
