/*
 * Settings panel that lists the servers an appliance reports, holding one ConnectionPathInfo per
 * table row, and lets the user rename a server, run a resync, or launch a video viewer by clicking
 * a path. Construction builds the layout, table, renderer and listeners and registers for
 * broadcaster events. initialize fills the table model from the appliance, and doHandleEvent
 * refills it while the panel is visible. A rename is staged on its row by the modify-name flow
 * (button, background read, dialog), and applyValues writes it to the appliance and the server
 * database, then broadcasts the modified and merged servers. The nested listener and worker
 * classes reach private members through the static _access methods.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JDialogMultipleConnectionWarning;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitInfo$CredPolicy;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.video.videoViewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

/**
 * This class gives the JPanel needed for server access to settings dialog
 *
 */
public class JPanelSettingsServers extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{
    /**
     * Resource bundle shared with the nested classes and loaded once when the class initialises;
     * the localized labels, messages and special names used below all come from it.
     */
    static ResourceManager stringResources = ResourceManager.getManager(zkmToString(""));

    protected static int defaultSortColumn = 0;
    protected static int tableColumnCount = 1;

    JScrollPane scrollPane = new JScrollPane(); 
    JPanel buttonPanel = new JPanel();
    JButton resyncButton = new JButton();
    JButton modifyNameButton = new JButton();

    GridBagLayout buttonLayout  = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    JPanelSettingsServers$TableModelServers tableModel = new JPanelSettingsServers$TableModelServers(this);
    JTableValtarex serverTable = new JTableValtarex(JPanelSettingsServers.tableColumnCount);
    /**
     * The sorted model wraps tableModel for display, so a view row must go through
     * getSortedRowIndexAt before it indexes tableModel, as the click listener and both rename
     * steps do.
     */
    TableModelColumnSorted sortedModel = new TableModelColumnSorted(tableModel, serverTable);

    /**
     * Specialized renderer which displays a connection path for its cell value.
     * 
     * This renderer also draws a line under the path text and sets tool-tip text 
     * while the mouse is over the text.
     */
    final JPanelSettingsServers$CellRendererConnectionPath connectionPathRenderer = new JPanelSettingsServers$CellRendererConnectionPath(this);
    
    /**
     * Provides a dialog which allows the user to change the name associated with a server.
     */
    JDialogModifyServerName modifyNameDialog = null;
    /**
     * Created on first use by popMultipleConnectionDialog and reused afterwards; modifyNameDialog
     * above is handled the same way by popModifyNameDialog.
     */
    JDialogMultipleConnectionWarning multipleConnectionDialog = null;
 

    /**
     * Creates a new instance of this class.
     */
    public JPanelSettingsServers() throws ExceptionConstructorFailed {

        // Both constructors do the same setup and differ only in the controller passed to the base
        // panel, null here; any failure is logged with a localized, branded message and rethrown
        // as ExceptionConstructorFailed, so no partly built panel is returned.
        super(null, AVWorksBranding.getServerName(false), AVWorksBranding.getServerName(false), "", 
                zkmToString(""));
        try {                        
            panelDescription = MessageFormat.format(stringResources.getString(zkmToString("")), AVWorksBranding.getServerName(true));
            createPanelComponents();
        } catch (Exception ex) {
            Object[] appName = { AVWorksBranding.getServerName(false) };
            String errString = MessageFormat.format(stringResources.getString(zkmToString("")), appName);
            logError(errString, ex);
            throw new ExceptionConstructorFailed(errString);
        }
    }

    /**
     * Creates a new instance of this class.
     */
    public JPanelSettingsServers(AmpController parent) throws ExceptionConstructorFailed {
        // Same steps as the constructor above, with the given controller handed to the base panel.
        super(parent, AVWorksBranding.getServerName(false), AVWorksBranding.getServerName(false), "", 
                zkmToString(""));
        try {                        
            panelDescription = MessageFormat.format(stringResources.getString(zkmToString("")), AVWorksBranding.getServerName(true));
            createPanelComponents();
        } catch (Exception ex) {
            Object[] appName = { AVWorksBranding.getServerName(false) };
            String errString = MessageFormat.format(stringResources.getString(zkmToString("")), appName);
            logError(errString, ex);
            throw new ExceptionConstructorFailed(errString);
        }
    }
            

	 /***************************************************************************
     * Creates all components shown in this JPanel and sets initial property
     * values to those needed as a starting point for this panel.
     */
    public void createPanelComponents() throws Exception{

        // jbInit runs first so the table is already placed in the scroll pane when setupTable
        // configures it, and equalize runs after both buttons have been added to buttonPanel.
        jbInit();
        setupTable();
        ButtonPanel.equalize(buttonPanel);        
        this.validate();
        
        // The button starts disabled and selection is limited to one row, since the rename handler
        // reads a single selected row.
        modifyNameButton.setEnabled(false);
        serverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        serverTable.getSelectionModel().addListSelectionListener(new JPanelSettingsServers$1(this));             
        
        // add as listener for AvWorksEvents
        AVWorksEventBroadcaster.addListener(this, new int[] {});
     }  

    private void setupTable() {

        // Row selection starts off; initialize turns it on only when the appliance supports MIB
        // version 2.0.
        serverTable.setRowSelectionAllowed(false);
        serverTable.getTableHeader().setReorderingAllowed(false);
        serverTable.setShowGrid(false);
        serverTable.setRowHeight(24);
        serverTable.setRowMargin(5);
        
        serverTable.setInitialSortColumn(defaultSortColumn);
        serverTable.doInitialColumnSorting();
        TableColumn connectionPathColumn = serverTable.getColumnModel().getColumn(0);
        serverTable.getColumnModel().getColumn(1);        
        new TableCellRendererNoFocus();
        // Only column 0 gets the custom renderer, which is why both mouse listeners ignore every
        // other column.
        connectionPathColumn.setCellRenderer(connectionPathRenderer);
        
        createTableMouseListeners();
    }
    
    
    /**
     * Creates and add mouse listeners to the table.  One listener is needed to watch
     * for the user to click on a cell in the connection path column.  Another is needed
     * to fire a mouse motion event to the specialized cell renderer for this column, 
     * which will handle painting the cell differently.
     */
    private void createTableMouseListeners() {
        
        // Both listeners share the one renderer held in connectionPathRenderer, so its hover
        // fields describe the last pointer position anywhere in the table.
        JPanelSettingsServers$2 m = new JPanelSettingsServers$2(this);
        serverTable.addMouseListener(m);
        
        JPanelSettingsServers$3 mm = new JPanelSettingsServers$3(this);
        serverTable.addMouseMotionListener(mm);
        
    }
    

	 /***************************************************************************
     * Initializes this panel, adding all components to this container,
     * applying layout managers, and setting property values for children
     * components. This method is called from createPanelComponents() and
     * should not be called directly.
     * 
     * @throws Exception
     *             if the method fails to add all components to the correct
     *             container or if layout managers of this panel's container or
     *             this panel could not be set.
     */
    private void jbInit() throws Exception
    {
        // set layout manager
        this.setLayout(panelLayout);
        buttonPanel.setLayout(buttonLayout);

        // Initialize resync button.
        resyncButton.setText(stringResources.getString(zkmToString("")));
        // Each button's action is routed through a small listener class back to the matching
        // m_jButton handler on this panel.
        resyncButton.addActionListener(new JPanelSettingsServers$4(this));

        // Initialize modify name button.
        modifyNameButton.setText(stringResources.getString(zkmToString("")));
        modifyNameButton.addActionListener(new JPanelSettingsServers$5(this));
        
        //  initialize scroll pane
        scrollPane.getViewport().setBackground(UIManager.getColor(zkmToString("")));
        scrollPane.setPreferredSize(new Dimension(300, 300));        
        serverTable.setBackground(UIManager.getColor(zkmToString("")));
        // The scroll pane fills grid cell (0,0) and takes all extra space with weights 1.0; the
        // button panel sits at (1,0) at its preferred size, anchored top-left, with resync above
        // modify-name.
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        scrollPane.getViewport().add(serverTable, null);

        this.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 15), 0, 0));
        buttonPanel.add(resyncButton, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        buttonPanel.add(modifyNameButton, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));

    } // end jbInit


    /***************************************************************************
     * initializes the panel to use the provided AmpController.
     * 
     * @return true if successful
     */
    public boolean initialize()
    {
        // The rename feature is offered only when the appliance reports MIB version 2.0 or later;
        // otherwise its button is hidden and rows cannot be selected.
        boolean v2Supported = ampController.getAppliance().hasMinMibVersion(2,0);
        modifyNameButton.setVisible(v2Supported);
        serverTable.setRowSelectionAllowed(v2Supported);
        
        try 
        {
            // Fill the table from the appliance.
            JPanelSettingsServers$TableModelServers._access$300(tableModel);
        } 
        catch (Exception e) 
        {
            // A failed fill is logged and reported as false rather than thrown to the caller.
            Trace.logError(zkmToString(""), zkmToString(""), e);
            return false;
        }                
                
        return true;
    }


	 /***************************************************************************
     * On change, applies values in this panel to the model(s) or
     * underlying data structure(s) and returns true to signal success. If
     * changes could not be made to the model(s) or underlying data structure(s)
     * a false value is returned.
     * 
     * @return true if changes if successful, else false
     */
    public boolean applyValues()
    {
        // Stays false unless every modified row and both broadcasts complete; an exception is
        // shown through the controller, and rows handled before it keep the changes already
        // written to the appliance and the database.
        boolean result = false;
        
        try
        {
            JPanelSettingsServers$ConnectionPathInfo rowData;
                    
            // Only rows the model reports as modified are visited, and among them only those
            // holding a name value object from the background read.
            ArrayList modifiedServers = tableModel.getModifiedServers();
            ArrayList rebuiltServers = new ArrayList();
            
            HashMap mergedServers = new HashMap();
            ServerInfo oldSi;
            ServerInfo mergedSi;
            InterfaceValueObject nameValue[];
            boolean mergeRequired;
            Iterator it = modifiedServers.iterator();
            while( it.hasNext() )
            {
                rowData = (JPanelSettingsServers$ConnectionPathInfo)it.next();
                
                 // getNameValue also copies a pending new name into the value object, so the value
                 // sent to the appliance below is the name the user entered.
                 if (rowData.getNameValue() != null)
                 {
                     nameValue = new InterfaceValueObject[1];
                     nameValue[0] = rowData.getNameValue();

                     // first set the MIB with the new name value.
                     AvrSnmpHelper.setValues(ampController.getAsmpConnection(), nameValue);

                     // if merge is required
                     mergeRequired = rowData.isServerMerged();
                     // For a merge, the old server's appliance index 1 is read before its record
                     // is deleted, its interface entries are moved to the new id, and the
                     // surviving server's info is then given that index; the read has to come
                     // before the delete removes the record.
                     if (mergeRequired)
                     {
                        oldSi = ServersDb.getServerInfo(rowData.getServerDbID());
                        int applianceIndex = oldSi.getApplianceIndex(1);
                        
                        ServersDb.delete(new int[] {rowData.getServerDbID()});  
                        
                        // merge servers interface entries
                        int oldID = rowData.getServerDbID();
                        int newID = rowData.getNewServerDbId();
                        InterfacesDb.merge(oldID, newID);
                        
                        mergedSi = ServersDb.getServerInfo(rowData.getNewServerDbId());
                        mergedSi.setApplianceIndex(1, applianceIndex);
                        
                        // Each merged pair maps the old server info to the surviving one, for the
                        // merged event sent after the loop.
                        if(oldSi != null)
                            mergedServers.put(oldSi, mergedSi);
                        rowData.setDbName(nameValue[0].getValue().toString());
                        // setNewServerName(null) clears the modified flag and the merge id, so the
                        // row stops reporting a merge and its display name becomes the new
                        // database name.
                        rowData.setNewServerName(null);
                     }
                     else
                     {    
                         // Otherwise, just rename in db.
                         ServersDb.rename(rowData.getServerDbID(), nameValue[0].getValue().toString());
                         // Only plain renames go into rebuiltServers for the modified event;
                         // merged servers are reported through the merged map instead.
                         ServerInfo si = ServersDb.getServerInfo(rowData.getServerDbID());
                         if ( si  != null )
                             rebuiltServers.add(si);
                         rowData.setDbName(nameValue[0].getValue().toString());
                         rowData.setNewServerName(null);
                     }
                     
                     // With the value object gone, getNameValue returns null, so a later apply
                     // skips this row until a new name is read.
                     rowData.setNameValue(null);
                 }
            }
            
            if (!rebuiltServers.isEmpty())
            {
                // Notify others that servers db has changed.
                UnitInfo units[] = new UnitInfo[rebuiltServers.size()];
                // The collected ServerInfo objects are copied into a UnitInfo array, the type the
                // modified event takes; e.g. two renamed servers give an array of length 2.
                for (int i = 0; i < units.length; ++i)
                {
                    units[i] = (UnitInfo)rebuiltServers.get(i);
                }
            
                AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(units);
            }
            
            // update merged servers
            if( !mergedServers.isEmpty())
                AVWorksEventBroadcaster.fireDatabaseServersMergedEvent(mergedServers);
            
            result = true;
        }
        catch( Exception e )
        {
            ampController.showException(null, getTraceContext(), null, e);
        }
        
        return result;
    }

    /***************************************************************************
     * Peforms tasks needed before this panel is destroyed.
     */
    public void onDestroy() 
    {
        logInfo(zkmToString(""));
        try 
        { 
            // Removes the registration made in createPanelComponents; an ExceptionInvalidArgument
            // from the broadcaster is ignored.
            AVWorksEventBroadcaster.removeListener(this);        
        }        
        catch(ExceptionInvalidArgument e) { /* do nothing */ }
    }
	 
	 /***************************************************************************
	  * Returns an array of Strings that contain the names of all servers 
	  * in the user's server database.
	  * 
	  * @return a String array containing server names.
	  */
	 private String[] getServersFromDB() throws ExceptionRequestFailed {
	     String [] servers;
	     
	     try {
			 ServerInfo[] serversInDb = ServersDb.getServerList();
			 // One slot per database server plus a final localized entry; e.g. three servers give
			 // four strings, with the extra text at index 3.
			 servers = new String [serversInDb.length+1];
			 
			 for (int i=0; i<serversInDb.length; i++)
				 servers [i] = serversInDb[i].getName();
			 
			 servers [serversInDb.length] = stringResources.getString(zkmToString(""));  // $NON-NLS-1$
			 
		} catch (ExceptionNoValue e) {
			// When the database reports no servers, the result holds only that localized entry.
			servers = new String [1];
			servers [0] = stringResources.getString(zkmToString(""));  // $NON-NLS-1$
		}
	  
		 return servers;
	 }
	 
	 private boolean doesSwitchAlreadyExist(Vector rowData, String switchName) {
		 for (int i=0; i<rowData.size(); i++) { 
				 // This is a prefix test that returns true as soon as any row's connection path
				 // starts with switchName; every element must be a ConnectionPathInfo or the cast
				 // throws.
				 if (((JPanelSettingsServers$ConnectionPathInfo)rowData.elementAt(i)).getConnectionPath().startsWith(switchName))
					 return true;
		 } 

		 return false;
	 }
    
    private void launchVideo( JPanelSettingsServers$ConnectionPathInfo row )
    {
        try
        { 
            // Busy is set for the availability check and cleared on every way out: the unavailable
            // return, before the arguments are built, and in both catch blocks.
            ampController.setBusy(true);
            String applianceAddress = ampController.getApplianceInfo().getAddress();
            if( !AvrNmmInterface.checkApplianceVideoAvailability(applianceAddress, null, ampController.getMainFrame()) )
            {
                ampController.setBusy(false);
                return;
            }
            String videoAvailableArg = zkmToString("");
                        
            ampController.setBusy(false);

            String connectionName = "";  
            // Picks the name for the viewer title: the row's database name in the first branch,
            // otherwise the connection path with its arrow characters rewritten.
            String serverDisplayName = row.getServerDbName();
            if( serverDisplayName != stringResources.getString(zkmToString("")) )
            {
                connectionName = row.getServerDbName();
            }
            else
            {
                String connectionPath = row.getConnectionPath();
                StringBuffer strippedConnectionName = new StringBuffer();
                // E.g. a path of three segments joined by two U+27A1 characters grows by two
                // characters, since each arrow becomes two ASCII characters.
                for( int i = 0; i < connectionPath.length(); i++ )
                {
                    // strip out 0x27A1 character and replace with '->'
                    if( connectionPath.charAt(i) == 0x27A1 )
                    {
                        strippedConnectionName.append('-');
                        strippedConnectionName.append('>');
                    }
                    else
                        strippedConnectionName.append(connectionPath.charAt(i));
                }
                connectionName = strippedConnectionName.toString();   
            }

            String brandedText = AVWorksBranding.getString(zkmToString(""), 
                    stringResources.getString(zkmToString("")));

            String title = zkmToString("") + connectionName + zkmToString("") + brandedText + "";
            // Credentials come from the cache at launch time, each joined to a fixed option
            // prefix.
            String username = zkmToString("") + CachedCredentials.getUsername();
            String password = zkmToString("") + CachedCredentials.getPassword();
            String viewerOption = zkmToString("");
            String viewerSetting = zkmToString("");
            
            // A failure here is an ExceptionRequestFailed and reaches the first catch, which
            // passes the exception text into its message.
            String pathArgs[] = createPathArguments(row);
            
            String helpURLString = null;
            // The help URL argument is added only when this file exists on disk, so the argument
            // count can vary by one.
            File helpFile = new File(zkmToString(""));
            if(helpFile != null &&
                    helpFile.exists())
            {
                helpURLString = LaunchBrowserHelp.pageToURLStr(helpFile.getAbsolutePath()).replaceAll("", "");
                helpURLString = zkmToString("") + helpURLString;
            }
            
            // Arguments go out in this fixed order: title, username, password, viewer setting,
            // availability argument, viewer option, optional help URL, then one argument per path.
            Vector<String> v = new Vector<String>();
            v.add(title);
            v.add(username);
            v.add(password);
            v.add(viewerSetting);
            v.add(videoAvailableArg);
            v.add(viewerOption);
            if(helpURLString != null)
            {
                v.add(helpURLString);
            }
            for(int i = 0; i < pathArgs.length; i++)
            {
            	v.add(pathArgs[i]);
                Trace.logInfo(zkmToString(""), zkmToString("") + pathArgs[i]);
            }
                
            String[] viewerArgs = new String[v.size()];
            v.copyInto(viewerArgs);
            
            videoViewer.launch(viewerArgs, ampController.getMainFrame());

        }
        catch( ExceptionRequestFailed e )
        {
            ampController.setBusy(false);
            String msg = MessageFormat.format(stringResources.getString(zkmToString("")), // $NON-NLS-1$
                                              AVWorksBranding.getApplianceName(true), 
                                              e.getMessage());            
            Message.show(ampController.getMainFrame(), msg); 
        }
        catch( Exception e )
        {
            ampController.setBusy(false);
            // Any other exception shows the same kind of message, but with a generic localized
            // reason instead of the exception text.
            String msg = MessageFormat.format(stringResources.getString(zkmToString("")), // $NON-NLS-1$
                                              AVWorksBranding.getApplianceName(true),
                                              stringResources.getString(zkmToString("")));  // $NON-NLS-1$
            
            Message.show(ampController.getMainFrame(), msg); 
        }
    }
    
    // Assumes the row parameter is a ConnectionPathInfo object.
    private String[] createPathArguments( JPanelSettingsServers$ConnectionPathInfo row ) throws ExceptionRequestFailed
    {
        Vector<AvrViewerCmdLinePathInfo> cmdLinePathArgs = new Vector<AvrViewerCmdLinePathInfo>();
        
        try
        {
            ApplianceInfo ai = ampController.getApplianceInfo();
            
            // The login timeout is looked up by appliance id and copied into every path argument
            // built below.
            int loginTimeout = ampController.getLoginTimeout(ai.getID());
            
            // Next find out what kind of caching it uses - directly or indirectly
            String serverName = row.getServerDbName();
         
            int serverDbID;
            UnitInfo$CredPolicy cp;
            boolean bIsSwitch;
            // When the row carries the localized default name there is no database server to look
            // up, so the name is blanked, the id is 0 and the appliance's credential policy is
            // used.
            if( serverName.equals(stringResources.getString(zkmToString(""))))
            {
                serverName = "";
                serverDbID = 0;
                cp = ai.getPolicy();
                bIsSwitch = row.isSwitch();
            }
            else
            {
                // The name is matched in the server database and must give exactly one server;
                // zero or several matches throw, and the outer catch replaces that exception with
                // a new ExceptionRequestFailed.
                ServerInfo[] si = ServersDb.getServerList(zkmToString("") + SqlCmd.quote(serverName)); // $NON-NLS-1$ // $NON-NLS-2$
                int numItems = si.length;
                if(numItems != 1)
                {
                    throw new ExceptionRequestFailed();
                }
                serverDbID = si[0].getID();
                cp = si[0].getPolicy();

                if(cp.getCacheMode() == 1) // if it uses appliance's default
                {
                    cp = ai.getPolicy();
                }

                bIsSwitch = row.isSwitch();
            }
            
            // A plain server gives one path argument built from the row's own path; a switch gives
            // one per connected interface, all sharing the channel taken from the row's path, so
            // three interfaces give three arguments.
            if( !bIsSwitch )
            {
                AvrViewerCmdLinePathInfo temp = 
                        new AvrViewerCmdLinePathInfo(ai.getID(), ai.getAddress(), "", row.getConnectionPath(), "", 
                                serverDbID, serverName, cp.getUseCache(), AvrNmmInterface.hasApcp(ai.getProductID()));
                temp.setLoginTimeout(loginTimeout);
                cmdLinePathArgs.add(temp);
            }
            else
            {                
                String switchChanNumber = getSwitchChanNum(row.getConnectionPath());
                
                Vector connectedInterfaces = row.getInterfacesConnectedToSwitch();                
                for( int i = 0; i < connectedInterfaces.size(); i++ )
                {
                    // Elements of the interface Vector are cast to String; the constructor's
                    // documentation describes them as interface connection paths.
                    String connectedInterfaceName = (String)connectedInterfaces.elementAt(i);
                    AvrViewerCmdLinePathInfo temp = 
                            new AvrViewerCmdLinePathInfo(ai.getID(), ai.getAddress(), "", connectedInterfaceName, 
                                    switchChanNumber, serverDbID, serverName, cp.getUseCache(), 
                                    AvrNmmInterface.hasApcp(ai.getProductID()));
                    temp.setLoginTimeout(loginTimeout);
                    cmdLinePathArgs.add(temp);
                }
            }            
            
            Vector<String> out = new Vector<String>();
            for( int i = 0; i < cmdLinePathArgs.size(); i++ )
            {
                AvrViewerCmdLinePathInfo temp = cmdLinePathArgs.elementAt(i);
                // Each collected entry is turned into its command-line text in the same order it
                // was added.
                out.add( temp.createPathArgument() );
            }
            
            String[] outStr = new String[out.size()];
            out.copyInto(outStr);
            
            return outStr;
        }
        catch(Exception e)
        {
            // Every failure in this method, including the count check, is logged here and rethrown
            // as a new ExceptionRequestFailed without the original as its cause.
            Trace.logError(zkmToString(""), 
                            zkmToString(""), e);
            throw new ExceptionRequestFailed();
        }
    }

    // Returns the part of the last path segment that starts with the first digit.
    private String getSwitchChanNum( String connectionPath ) throws ExceptionRequestFailed
    {
        int lastIndex = connectionPath.lastIndexOf("");
        String out = "";
        
        // Without the separator, or with only blanks after it, there is no channel to extract, so
        // the error is logged and ExceptionRequestFailed is thrown.
        if( lastIndex != -1 )
        {
            String temp = connectionPath.substring( lastIndex+1 ).trim();
            if( temp.length() == 0 )
            {
                Trace.logError(zkmToString(""), 
                                    zkmToString(""));
                throw new ExceptionRequestFailed();
            }
            
            // The text after the last separator is scanned for its first digit and returned from
            // there; e.g. a tail of "Port 12" gives "12", and a tail with no digit returns an
            // empty string.
            for( int i = 0; i < temp.length(); i++ )
            {
                char c = temp.charAt(i);
                if( Character.isDigit(c) )
                {
                    out = temp.substring( i );
                    break;
                }
            }
        }
        else
        {
            Trace.logError(zkmToString(""), 
                    zkmToString(""));
            throw new ExceptionRequestFailed();
        }
        
        return out;
    }
    
    void m_jButtonResync_actionPerformed(ActionEvent e) 
    {
        doActionResyncButton(); 
    }
    

    void m_jButtonModifyName_actionPerformed(ActionEvent e) 
    {
        // Check selected row. 
        int rowSelected = serverTable.getSelectedRow();
        // The selected view row is mapped to its model row the same way the click listener maps
        // the row under the pointer.
        int sortedRow = sortedModel.getSortedRowIndexAt(rowSelected);
        JPanelSettingsServers$ConnectionPathInfo rowData = JPanelSettingsServers$TableModelServers._access$000(tableModel, sortedRow);
        int serverMibIndex = rowData.getServerMibIndex();
        // Rows with a MIB index of 0 or less cannot be renamed: a localized message is shown and
        // no read is started.
        if(serverMibIndex <= 0)
        {
            Message.show(this, stringResources.getString(zkmToString("")));
            return;
        }
                
        try
        {
            // collect the connection paths of this server other than this appliance
            int serverDbId = rowData.getServerDbID();
            String[] connectionPaths = ConnectionPath.getConnectionPaths(serverDbId);
            // The appliance's database name is compared against each of the server's connection
            // paths; every path that differs counts as another connection and is listed in the
            // warning.
            String interfaceName = AppliancesDb.getApplianceInfo(ampController.getApplianceInfo().getID()).getName();
            List<String> otherServers = new ArrayList<String>();
            for(int i=0; i < connectionPaths.length; i++)
            {
                if(!interfaceName.equals(connectionPaths[i]))
                {
                    otherServers.add(connectionPaths[i]);
                }               
            }
            
            // warn about the other connections and let the user cancel
            if(otherServers.size() > 0)
            {
                boolean cancel = popMultipleConnectionDialog(otherServers);
                // Cancelling the warning ends the rename before the busy state is set or the
                // background read starts.
                if(cancel)
                    return;
            }
        }
        catch(Exception e1)
        {
            // Failures while collecting connections are only logged, and the rename continues as
            // if there were none.
            Trace.logError(zkmToString(""), e1.getMessage(), e1);
        }
        
        // The busy state set here is cleared in the worker's finished once the name read
        // completes.
        ampController.setBusy(true);
        new JPanelSettingsServers$6(this, rowData).start();            
    }

    
    private boolean popMultipleConnectionDialog(List otherServers)
    {
        // Returns true only when the user cancels; if creating or showing the dialog throws, the
        // error is logged and false lets the rename go ahead.
        String serverString[] = (String[])otherServers.toArray(new String[otherServers.size()]);
        try
        {
            if(multipleConnectionDialog == null)
                multipleConnectionDialog = new JDialogMultipleConnectionWarning(this);
            
            multipleConnectionDialog.showServer(serverString);
            return multipleConnectionDialog.userCancelled();
        }
        catch(Exception e)
        {
            Trace.logError(zkmToString(""), // $NON-NLS-1$
                           zkmToString(""), e);                       // $NON-NLS-1$
        }
        
        return false;
    }

    /**
     * Called from the worker with the name value object or null; null, meaning the read failed or
     * the row no longer matched, shows a message and changes nothing.
     */
    public void popModifyNameDialog(Object strValue)
    {
        if( strValue == null )
        {
            Message.show(this, stringResources.getString(zkmToString("")));   // $NON-NLS-1$
            return;
        }
        
        // The row is looked up again from the current selection, so the value is stored on
        // whichever row is selected when the read completes.
        int row = serverTable.getSelectedRow();
        int sortedRow = sortedModel.getSortedRowIndexAt(row);
        JPanelSettingsServers$ConnectionPathInfo rowData = JPanelSettingsServers$TableModelServers._access$000(tableModel, sortedRow);
        // Store this in the row data object
        rowData.setNameValue((InterfaceValueObject)strValue);
        
        try
        {
            if( modifyNameDialog == null )
                modifyNameDialog = new JDialogModifyServerName(this);
            
            modifyNameDialog.showServer(rowData);
            // If the dialog reports no change, the value object stays on the row but the panel is
            // not marked modified.
            if( !modifyNameDialog.NameChanged() )
                return;
            
            // if it got here, the server name was changed...
            setIsModified( true );
            // After the panel is marked modified, the updated view row is redrawn.
            sortedModel.fireTableRowsUpdated(row, row);
        }
        catch( Exception e )
        {
            // Dialog errors are only logged; the user sees no message.
            Trace.logError(zkmToString(""), // $NON-NLS-1$
                           zkmToString(""));               // $NON-NLS-1$
        }
    }

    private void doActionResyncButton()
    {
        // The wizard runs on a new thread so the button's action returns at once.
        Thread t = new Thread(new JPanelSettingsServers$7(this));

        t.start();
    }    
    
    
    /**
     * Handles a databaseEvent sent from broadcaster.
     * 
     *@param src - The object that sent the event.
     *@param event - The event code.
     */
    public void doHandleEvent(Object src, int event) 
    {
        Trace.logInfo(zkmToString(""), 
               zkmToString("") + event);
        
        // While the panel is visible the model is refilled at once, and a refill failure is logged
        // with the source and event code rather than rethrown; while it is hidden only
        // pendingEvent is set.
        if(isVisible()) 
        {
            try 
            {
                JPanelSettingsServers$TableModelServers._access$300(tableModel);
            } 
            catch (Exception e) 
            {
                Trace.logError(zkmToString(""), 
                               zkmToString("") + src + "" + 
                               event + "", 
                               e);
            }
        }
        else
        {
           // The table is not refreshed while the panel is hidden.
           pendingEvent = 101;
        }
    }

    /**
     * Checks whether the given name is already used by a server in the table model.
     *     
     * @param serverName the name to look for
     * @return true if the name is found, else false
     */
    public boolean checkServerNameInModel( String serverName )
    {
        // First check the display names of the entries that have been modified, 
        // then the entries that have not been modified. 
        Iterator iterator = tableModel.getModifiedServers().iterator();
        // Two passes over the model: modified rows are compared by display name only, then
        // unmodified rows by display name and then database name, all ignoring case, so "Lab1"
        // matches "LAB1".
        boolean bDone = false;
        boolean bFound = false;
        while( !bDone )
        {
            if( !iterator.hasNext() )
            {
                // When the modified rows run out, the iterator is swapped for the unmodified rows
                // and the first loop ends, leaving the second loop to continue with it.
                iterator = tableModel.getUnmodifiedServers().iterator();
                bDone = true;
                continue;
            }
            
            JPanelSettingsServers$ConnectionPathInfo cpi = (JPanelSettingsServers$ConnectionPathInfo)iterator.next();
            bFound = cpi.getDisplayName().equalsIgnoreCase(serverName);
            
            if( bFound )
                return bFound;
        }
        
        while( true )
        {
            if( !iterator.hasNext() )
                return bFound;

            JPanelSettingsServers$ConnectionPathInfo cpi = (JPanelSettingsServers$ConnectionPathInfo)iterator.next();
            bFound = cpi.getDisplayName().equalsIgnoreCase(serverName);
            if( bFound )
                break;

            // Also compare against the name stored in the database.
            bFound = cpi.getServerDbName().equalsIgnoreCase(serverName);
            if(bFound)
                break;
        }
        
        return bFound;
    }

    /**
     * Static bridges that let the nested listener and worker classes reach private members of this
     * panel; this one runs launchVideo for the clicked row.
     */
    static void _access$200(JPanelSettingsServers servers, JPanelSettingsServers$ConnectionPathInfo info)
    {
        servers.launchVideo(info);
    }

    /**
     * Every numbered controller bridge returns the same ampController field; the worker uses 400
     * and 500, and the resync Runnable uses 600 to 800.
     */
    static AmpController _access$400(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$500(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$600(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$700(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$800(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$900(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    /**
     * Bridge to the private switch-path prefix check.
     */
    static boolean _access$1000(JPanelSettingsServers servers, Vector vector, String s)
    {
        return servers.doesSwitchAlreadyExist(vector, s);
    }

    static AmpController _access$1100(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }

    static AmpController _access$1200(JPanelSettingsServers servers)
    {
        return servers.ampController;
    }
    
	 /**
	  * Each character is XORed with one of five keys chosen by its index mod 5; since XOR undoes
	  * itself, the same call reverses its own output. The resource keys and log texts in this
	  * class pass through it.
	  */
	 private static String zkmToString(String stringToConvert)
	    {
	        int keyChar;
	        char stringChars[] = stringToConvert.toCharArray();
	        int numChars = stringChars.length;
	        
	        for(int i=0;i<numChars;i++)
	        {
	            keyChar = i%5;
	            
	            switch(keyChar)
	            {
	                case 0:
	                    stringChars[i] ^= 0x55;
	                break;
	                        
	                case 1:
	                    stringChars[i] ^= 0x0b;
	                break;
	                        
	                case 2:
	                    stringChars[i] ^= 0x29;
	                break;
	                    
	                case 3:
	                    stringChars[i] ^= 0x24;
	                break;
	                    
	                default:
	                    stringChars[i] ^= 0x4f;
	                break;
	            }
	        }
	        
	        return new String(stringChars);
	    } //End of zkmToString(String)
}
