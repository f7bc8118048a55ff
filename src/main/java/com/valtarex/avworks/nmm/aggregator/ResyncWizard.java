package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.common.XmlActionInfo;
import com.valtarex.avworks.nmm.common.XmlAdapterInfo;
import com.valtarex.avworks.nmm.common.XmlDeviceInfo;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.PropertyInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ResyncWizard
{
    public final static String CNAME = "ResyncWizard";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

    final static public int WELCOME_PAGE = 1;
    final static public int WARNING_PAGE = 2;
    final static public int POLLING_APPLIANCE_PAGE = 3;
    final static public int DETECTED_CHANGES_PAGE = 4;
    final static public int FINISH_PAGE = 5;
    final static public int FINISH_PAGE_UPDATE_DB_PAGE = 6;

	static public boolean showWizard(JFrame parentFrame, ApplianceInfo aInfo) throws ExceptionRequestFailed
	{
		Trace.logInfo(CNAME, "showWizard");
		
		String applianceName = AVWorksBranding.getApplianceName(true);
		String serverName = AVWorksBranding.getServerName(true);
		
		String wizardTitle = res.getString("ResyncWizard_Resync_Wizard"); //$NON-NLS-1$
		try
		{
		    JDialogWizard dialog = new JDialogWizard(parentFrame);
			dialog.putValue("ApplianceInfo", aInfo); //$NON-NLS-1$
			ImageIcon welcomeImage = new ImageIcon(JDialogWizard.class.getResource("welcome.gif")); //$NON-NLS-1$

			// Welcome page
			dialog.addWelcomePage(WELCOME_PAGE,WARNING_PAGE,wizardTitle, 
                    res.getString("ResyncWizard_Welcome"),  //$NON-NLS-1$
                    res.getString("ResyncWizard_This_wizard"),  //$NON-NLS-1$
                    welcomeImage);

			JPanelResyncWizardWarning warningPage = new JPanelResyncWizardWarning(dialog,WARNING_PAGE,wizardTitle);
			dialog.addInteriorPage(" "+res.getString("ResyncWizard_Warning"), //$NON-NLS-1$ //$NON-NLS-2$
                    res.getString("ResyncWizard_Will_be_polled"),null, warningPage);   //$NON-NLS-1$
			
			JPanelResyncWizardPollingAppliance pollingAppliance = new JPanelResyncWizardPollingAppliance(dialog,POLLING_APPLIANCE_PAGE,wizardTitle);
			dialog.addInteriorPage(res.getString("ResyncWizard_Polling"), //$NON-NLS-1$
                    res.getString("ResyncWizard_Polling_Information"),  //$NON-NLS-1$
                    null, pollingAppliance);
			
			JPanelResyncWizardDetectedChanges detectedChanges = new JPanelResyncWizardDetectedChanges(dialog,DETECTED_CHANGES_PAGE,wizardTitle);
			dialog.addInteriorPage(res.getString("ResyncWizard_Detected_Changes"), //$NON-NLS-1$
                    res.getString("ResyncWizard_Detected_changes_in"),  null, detectedChanges);   //$NON-NLS-1$
			dialog.addCompletionPage(FINISH_PAGE,wizardTitle,welcomeImage);
			
			Trace.logInfo(CNAME, "Showing Aggregator Resync Appliance Wizard"); //$NON-NLS-1$
			dialog.pack();
			dialog.setVisible(true);
			Trace.logInfo(CNAME, "Aggregator Resync Appliance Wizard Done"); //$NON-NLS-1$
		    dialog.dispose();

		}
		catch (Exception ex)
		{
			Trace.logError(CNAME, "Unable to create Resync Wizard", ex); //$NON-NLS-1$
			throw new ExceptionRequestFailed();
		}
		return true;	
	}
	
	/**
	 * 
	 * Resyncs an appliance in AVWorks with the information gathered from NMM
	 * 
	 *
	 * @param dbAppInfo to keep any information from the database if updateNames is false the name is kept
	 * @param discAppInfo to update the database entries
	 * @param updateNames if true it updates the names of the appliance and of the servers connected to the appliance
	 * @throws ExceptionRequestFailed
	 */
	static void resyncAppliance(XmlDiscoveryInfo dbAppInfo, XmlDiscoveryInfo discAppInfo, boolean updateNames) throws ExceptionRequestFailed
	{
	    // The appliance keeps its database ID through a resync; the ID from discovery is only used
	    // to find references to it in the discovered adapters, so both are read before setID
	    // overwrites the discovered one.
	    int oldApplianceID = dbAppInfo.getID();
	    int newApplianceID = discAppInfo.getID();
	    // first move the adapters' applianceIDs from the discovered applianceID to the database applianceID
	    AggregatorNMM.updateApplianceIDs(discAppInfo.adapters, newApplianceID, oldApplianceID);
	    // the discovered appliance keeps the database ID
        discAppInfo.setID(oldApplianceID);
	    // keep all the old ID's and names and data to keep everything connected to the appliance and protect against name duplication
	    if (updateNames && !dbAppInfo.getName().equals(discAppInfo.getName()))
        {
	        // update the appliance name
	        AppliancesDb.setApplianceName(oldApplianceID, discAppInfo.getName());
	        // A failed notification is ignored so the rename that was already stored is not
	        // reported as a failed resync.
	        try
            {
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(new UnitInfo[]{AppliancesDb.getApplianceInfo(oldApplianceID)});
            }
            catch (Exception ex){}        
        }
	    
	    // update the database entries for things that might have changed
	    if (discAppInfo.getCustomParm1() != null)
	    {
	        AppliancePropertiesDb.setValue(oldApplianceID, "customparm1", discAppInfo.getCustomParm1());
	    }
        if (discAppInfo.getCustomParm2() != null)
        {
            AppliancePropertiesDb.setValue(oldApplianceID, "customparm2", discAppInfo.getCustomParm2());
        }
        if (discAppInfo.getCustomParm3() != null)
        {
            AppliancePropertiesDb.setValue(oldApplianceID, "customparm3", discAppInfo.getCustomParm3());
        }

        // update the actions list
        resyncActions(oldApplianceID, discAppInfo);
	    
	    //remove switches that are no longer available, add those that are new, update the ones that are still there
	    resyncSwitches(dbAppInfo, discAppInfo);
	    //remove devices that are no longer available, add devices that are new, update any conflicts
	    List serverLists = resyncServers(dbAppInfo, discAppInfo, updateNames);
	    
	    // now we need to delete the adapters and add the discovered ones
	    resyncAdapters(dbAppInfo, discAppInfo);
	    
	    // resyncServers returns its lists in a fixed order: 0 added, 1 modified, 2 deleted.
	    List addedServerList = (List) serverLists.get(0);
	    // update the views from the changes we just made
	    if (addedServerList.size() > 0)
	    {
	        AVWorksEventBroadcaster.fireDatabaseServersAddedEvent((UnitInfo[])addedServerList.toArray(new UnitInfo[addedServerList.size()]));	        
	    }
	    List modifiedList = (List) serverLists.get(1);
	    if (modifiedList.size() > 0)
	    {
	        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent((UnitInfo[])modifiedList.toArray(new UnitInfo[modifiedList.size()]));       
	    }
	    List deletedServers = (List) serverLists.get(2);
	    // remove any links under the server that was deleted
	    if (deletedServers.size() > 0)
	    {
	        // Deleted servers are queued first, then a single event is fired with no arguments to
	        // announce them.
	        AVWorksEventBroadcaster.appendDeletedServers((UnitInfo[])deletedServers.toArray(new UnitInfo[deletedServers.size()]));
	        AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
	    }
	    
	    // notify listeners that the appliance was resynched
	    AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(dbAppInfo);
	}

	/**
	 * This method stores the supported actions of discAppInfo for the given applianceID, it then deletes all the actions in the database
	 * and adds the new actions that have been discovered
	 * @param applianceID
	 * @param discAppInfo
	 * @throws ExceptionRequestFailed 
	 */
    private static void resyncActions(int applianceID, XmlDiscoveryInfo discAppInfo) throws ExceptionRequestFailed
    {
        // ensure the supported actions is updated in the database
        AppliancePropertiesDb.setValue(applianceID, "supportedActions", discAppInfo.getSupportedActions());
        // remove all corresponding actions from the database
        PropertyInfo[] oldActions = AppliancePropertiesDb.getPropertyList(applianceID, "Action:");
        // Every stored property whose key matches the "Action:" list is removed, so actions no
        // longer discovered do not linger before the new set is added.
        for(int i = 0; i < oldActions.length; i++)
        {
            AppliancePropertiesDb.removeValue(applianceID,  oldActions[i].getKey());
        }
        // add the new actions
        AggregatorNMM.addApplianceActions(applianceID, discAppInfo.actions);
        
    }

    /**
     * This method is intended to update a discovery information object to make sure the aggregators are updated in the database.
     * If one of the aggregators is not in the database then we add it, if the aggregator exists we update its type and description
     * and keep the database ID. Aggregators that are no longer discovered are deleted.
     * @param dbAppInfo
     * @param discAppInfo
     */
    @SuppressWarnings("unchecked")
    private static void resyncSwitches(XmlDiscoveryInfo dbAppInfo, XmlDiscoveryInfo discAppInfo) throws ExceptionRequestFailed
    {
        // update what the database already has
        for(ApplianceInfo newSwitch : (List<ApplianceInfo>) discAppInfo.switches)
        {
           // Switches are matched by name, not ID, since the discovered IDs are not database IDs;
           // a renamed switch is therefore treated as removed and added again.
           ApplianceInfo oldSwitch = findSwitchByName(dbAppInfo.switches, newSwitch.getName());
           // This is still the discovered ID at this point; it is what adapters refer to until
           // remapped.
           int oldApplianceID = newSwitch.getID();
           if (oldSwitch == null)
           {
               // The ID returned by the database replaces the discovered one in every adapter
               // connection that referred to it.
               int newApplianceID = AppliancesDb.add(newSwitch);
               // this switch is not in the database so we add it with the new applianceID
               AggregatorNMM.updateConnectedIDs(discAppInfo.adapters, oldApplianceID, newApplianceID);
           }
           else
           {
               int applianceID = oldSwitch.getID();
               // found the old switch, keep its database ID
               newSwitch.setID(applianceID);               
               // Adapters pointing at the discovered ID are moved to the existing database ID, so
               // connections stay on the kept row.
               AggregatorNMM.updateConnectedIDs(discAppInfo.adapters, oldApplianceID, applianceID);
               // update the type and description, the name from the database is kept
               oldSwitch.setType(newSwitch.getType());
               // Only type and description are copied; the stored name and ID are written back
               // unchanged.
               oldSwitch.setDescription(newSwitch.getDescription());
               // now we plug the old switch back, the ID is the same so everything else is kept
               AppliancesDb.modify(oldSwitch);
               
           }
        }
        // remove any switches that are not a part of the new switches list
        for(ApplianceInfo oldSwitch : (List<ApplianceInfo>) dbAppInfo.switches)
        {
            // A stored switch missing by name from discovery is deleted from the database.
            if (findSwitchByName(discAppInfo.switches, oldSwitch.getName()) == null)
            {
                // did not find the switch in the new list
                
                AppliancesDb.delete(new int[]{oldSwitch.getID()});
            }
        }
    }

    /**
     * 
     * Updates the servers with data from the new list, name brought from the database
     * 
     * @param dbAppInfo the appliance information from the database
     * @param discAppInfo the appliance information found from the network
     * @param updateNames 
     * @return a list holding the added, the modified and the deleted servers
     * @throws ExceptionRequestFailed
     */
    @SuppressWarnings("unchecked")
    private static List resyncServers(XmlDiscoveryInfo dbAppInfo, XmlDiscoveryInfo discAppInfo, boolean updateNames) throws ExceptionRequestFailed
    {
        // These three lists are returned in this order and read by index in resyncAppliance.
        List addedServers = new ArrayList();
        List modifiedServers = new ArrayList();
        List deletedServers = new ArrayList();
        
        List retLists = Arrays.asList(new List[]{addedServers, modifiedServers, deletedServers});
        
        // update the device connected to this appliance
        for(XmlDeviceInfo newDevice : (List<XmlDeviceInfo>) discAppInfo.servers)
        {
           // Servers are matched on the default name, so a device keeps its database row even when
           // its display name has changed.
           XmlDeviceInfo oldDevice = findServerByDefaultName(dbAppInfo.servers, newDevice.getDefaultName());
           // The discovered ID, used below to find adapter references before it is replaced.
           int oldDeviceID = newDevice.getID();
           if (oldDevice == null)
           {
               // add the new server
               int newDeviceID = ServersDb.add(newDevice);
               // update the ID to the FINAL DB ID
               newDevice.setID(newDeviceID);
               // update any connecting device that may have connected to this device
               AggregatorNMM.updateApplianceIDs(discAppInfo.adapters, oldDeviceID, newDeviceID);
               // update the connections 
               AggregatorNMM.updateConnectedIDs(discAppInfo.adapters, oldDeviceID, newDeviceID);

               // Only new servers get defaultName and connectiontype written here; for a kept
               // server these stay as stored.
               ServerPropertiesDb.setValue(newDeviceID, "defaultName", newDevice.getDefaultName());
               // update the connection type property
               ServerPropertiesDb.setValue(newDeviceID, "connectiontype", newDevice.getConnectionType());
               // update the supported actions
               ServerPropertiesDb.setValue(newDeviceID, "supportedActions", newDevice.getSupportedActions());
               if (newDevice.getCustomParm1() != null)
               {
                   ServerPropertiesDb.setValue(newDeviceID, "customparm1", newDevice.getCustomParm1());
               }
               if (newDevice.getCustomParm2() != null)
               {
                   ServerPropertiesDb.setValue(newDeviceID, "customparm2", newDevice.getCustomParm2());
               }
               if (newDevice.getCustomParm3() != null)
               {
                   ServerPropertiesDb.setValue(newDeviceID, "customparm3", newDevice.getCustomParm3());
               }
               // this device is not present in the database so we add it to the list of added devices
               addedServers.add(newDevice);
               // New servers are done; the rest of the loop handles servers already in the
               // database.
               continue;
           }
           int deviceID = oldDevice.getID();
           // else we found the old device and will use this ID to update the database 
           newDevice.setID(deviceID);           
           // Both the appliance side and the connected side of each adapter are moved from the
           // discovered ID to the database ID.
           AggregatorNMM.updateApplianceIDs(discAppInfo.adapters, oldDeviceID, deviceID);
           AggregatorNMM.updateConnectedIDs(discAppInfo.adapters, oldDeviceID, deviceID);

           // update the description in the server we are keeping
           oldDevice.setDescription(newDevice.getDescription());  
           // update the information in the device that we are keeping based on info we found
           ServerPropertiesDb.setValue(deviceID, "supportedActions", newDevice.getSupportedActions());
           if (newDevice.getCustomParm1() != null)
           {
               ServerPropertiesDb.setValue(deviceID, "customparm1", newDevice.getCustomParm1());
           }
           if (newDevice.getCustomParm2() != null)
           {
               ServerPropertiesDb.setValue(deviceID, "customparm2", newDevice.getCustomParm2());
           }
           if (newDevice.getCustomParm3() != null)
           {
               ServerPropertiesDb.setValue(deviceID, "customparm3", newDevice.getCustomParm3());
           }
           // take over the discovered name if names are to be updated
           if (updateNames && !oldDevice.getName().equals(newDevice.getName()))
           {
               // With updateNames set, any differing discovered name replaces the stored one.
               oldDevice.setName(newDevice.getName());               
           }
           // if the default name is the same as the previous name and we find that it is not the same name we update it
           else if (oldDevice.getName().equals(oldDevice.getDefaultName()) && !oldDevice.getName().equals(newDevice.getName()))
           {
               oldDevice.setName(newDevice.getName());               
           }
           // now we can update the server in the database as well
           modifiedServers.add(oldDevice);
           // Every matched server is reported as modified, even if none of its values changed.
           ServersDb.modify(oldDevice);
        }
        // remove any devices that are not a part of the new device list
        for(XmlDeviceInfo oldDevice : (List<XmlDeviceInfo>) dbAppInfo.servers)
        {
            // A stored server missing by default name from discovery is deleted and reported in
            // the deleted list.
            if (findServerByDefaultName(discAppInfo.servers, oldDevice.getDefaultName()) == null)
            {
                int[] deleteDeviceIDs =  new int[]{oldDevice.getID()};
                // keep track of the deleted server devices
                deletedServers.add(oldDevice);
                // delete the device that is no longer found on this appliance
                ServersDb.delete(deleteDeviceIDs);
                
            }
        }
        
        return retLists;   
    }
    
    /**
     * 
     * Deletes all the adapters of the database appliance and adds the discovered adapters
     * 
     * @param dbAppInfo
     * @param discAppInfo
     * @throws ExceptionRequestFailed
     */
    @SuppressWarnings("unchecked")
    private static void resyncAdapters(XmlDiscoveryInfo dbAppInfo, XmlDiscoveryInfo discAppInfo) throws ExceptionRequestFailed
    {
        // remove all the adapters from the database. Delete all the connections to this appliance
        int[] deleteAdapterIDs = new int[dbAppInfo.adapters.size()];
        // The array has exactly one slot per stored adapter, so i never runs past its end; an
        // empty list deletes nothing.
        int i = 0;
        for(InterfaceInfo oldAdapter : (List<InterfaceInfo>) dbAppInfo.adapters)
        {
            deleteAdapterIDs[i++] = oldAdapter.getID();
        }
        InterfacesDb.delete(deleteAdapterIDs);
        // now add the adapters
        AggregatorNMM.addInterfaces(discAppInfo.adapters);
    }

    /**
     * Builds a readable list of differences for the wizard without touching the database, apart
     * from reading the stored actions.
     */
    @SuppressWarnings("unchecked")
    public static String[] getChanges(XmlDiscoveryInfo dbAppInfo, XmlDiscoveryInfo discAppInfo, boolean updateNames) throws ExceptionRequestFailed
    {
        ArrayList changes = new ArrayList();
        // check for equivalent servers, if servers were removed or added warn user
        for(XmlDeviceInfo oldDevice : (List<XmlDeviceInfo>) dbAppInfo.servers)
        {
            XmlDeviceInfo newDevice = findServerByDefaultName(discAppInfo.servers, oldDevice.getDefaultName());
            if (newDevice == null)
            {
                changes.add(oldDevice.getName() + res.getString("ResyncWizard_Device_Removed")); //$NON-NLS-1$
                continue;
            }
            // check the connection path, if the connection path changed we report it
            else if (connectionPathChanged(InterfaceInfo.CONN_SERVER, dbAppInfo, oldDevice.getID(), discAppInfo, newDevice.getID()))
            {
                changes.add(oldDevice.getName() + res.getString("ResyncWizard_Connection_Changed")); //$NON-NLS-1$
                // A changed connection is reported once; the name check is skipped for that
                // server.
                continue;
            }
            // check for changes now that we know this is the same server      
            if (updateNames && !oldDevice.getName().equals(newDevice.getName()))
            {
                changes.add(oldDevice.getName() + res.getString("ResyncWizard_Device_Renamed")); //$NON-NLS-1$
            }
            else if (!oldDevice.getName().equals(newDevice.getName()))
            {
                changes.add(oldDevice.getName() + res.getString("ResyncWizard_Device_Renamed")); //$NON-NLS-1$
            }
        }
        // The appliance rename is reported whenever the names differ, independent of updateNames.
        if (!dbAppInfo.getName().equals(discAppInfo.getName()))
        {
            changes.add(dbAppInfo.getName() + res.getString("ResyncWizard_Appliance_Renamed")); //$NON-NLS-1$
        }
        
        for(XmlDeviceInfo newDevice : (List<XmlDeviceInfo>) discAppInfo.servers)
        {
            // find the old device
            XmlDeviceInfo oldDevice = findServerByDefaultName(dbAppInfo.servers, newDevice.getDefaultName());
            if (oldDevice == null)
            {
                changes.add(newDevice.getName() + res.getString("ResyncWizard_Device_Added")); //$NON-NLS-1$
                continue;
            }
            
            String newSupportedActions = newDevice.getSupportedActions();
            String oldSupportedActions = oldDevice.getSupportedActions();
            ArrayList<String> supportedActionsList = new ArrayList<String>();
            ArrayList<String> oldSupportedActionsList = new ArrayList<String>();

            // Lists are compared both ways with containsAll, so order and repeats do not count:
            // "a,b,b" and "b,a" are treated as equal.
            String act[] = newSupportedActions.split(",");            
            for (int i = 0; i < act.length;i++)
            {
                supportedActionsList.add(act[i]);
            }
            act = oldSupportedActions.split(",");             
            for (int i = 0; i < act.length;i++)
            {
                oldSupportedActionsList.add(act[i]);
            }
            
            // report the actions as updated if the supported action lists are different
            if ((! oldSupportedActionsList.containsAll(supportedActionsList)) 
                || (! supportedActionsList.containsAll(oldSupportedActionsList)))
            {
                String actionsUpdated = newDevice.getName() + res.getString("ResyncWizard_Actions_Updated"); //$NON-NLS-1$
                // The same message is added at most once.
                if (! changes.contains(actionsUpdated))
                {
                    changes.add(actionsUpdated);
                }
            }
        }
        // finally check if we are to display the actions that were updated 
        
        List discActions = discAppInfo.actions;// db Actions are those in the database
        List dbActions = new ArrayList();
        
        // get all the actions stored for this appliance
        PropertyInfo[] oldActions = AppliancePropertiesDb.getPropertyList(dbAppInfo.getID(), "Action:");
        // iterate through all the appliance properties and encapsulate them into one object
        for(int i = 0; i < oldActions.length; i++)
        {
            try
            {
                // An action string that cannot be parsed is logged and left out, which then counts
                // as a difference in the comparison below.
                dbActions.add(new XmlActionInfo(oldActions[i].getValue()));
            }
            catch (Exception e)
            {
                Trace.logError("AggregatorNMM:getActionItems", "AggregatorNMM:getActionItems bad action in Server DB = " + oldActions[i].getValue(), e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
        // if both the entire list of actions are NOT equal.. or their images are NOT equal show the change
        if (!isActionsEqual(dbActions, discActions))
        {
            changes.add(discAppInfo.getName() + res.getString("ResyncWizard_Actions_Updated")); //$NON-NLS-1$
        }
        
        return (String[])changes.toArray(new String[]{});
    }

	/**
	 * 
	 * Compares both servers looking to see if each one is the same aka the same number of actions and that the key values
	 * all match.
	 * 
	 * @param serverActions
	 * @param oldServerActions
	 * @return
	 */
    private static boolean isActionsEqual(List<XmlActionInfo> serverActions, List<XmlActionInfo> oldServerActions)
    {
        // Different counts are unequal at once; with equal counts every action must find a match.
        if (serverActions.size() != oldServerActions.size())
        {
            return false;
        }
        
        for (Iterator iterator = serverActions.iterator(); iterator.hasNext();)
        {
            XmlActionInfo action = (XmlActionInfo) iterator.next();
            
            boolean actionFound = false;
            
            // An action whose image check fails makes the lists unequal, so the change is shown.
            if (! action.checkImage())
            {
               // error finding the image..          
               return false;
            }
            
            for (Iterator iterator2 = oldServerActions.iterator(); iterator2.hasNext();)
            {
                XmlActionInfo oldAction = (XmlActionInfo) iterator2.next();
                // if we found the old action
                if (! action.equals(oldAction))
                {
                    continue;
                }
                // now compare the key values
                actionFound = true;
                if (! action.equalsValues(oldAction))
                {
                    return false;
                }                    
                break;
            }
            // now if we did not find the old action  
            if (! actionFound)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares both Server infos found in their respected lists to determine if both servers are connected though the same interface and port.
     * if the both servers are ethernet based it will up the device chain until the ethernet interface exists on the AVWorks appliance. It will also
     * compare the port number
     * @param type
     * @param dbAppInfo
     * @param oldServerID
     * @param discAppInfo
     * @param newServerID
     * @return returns true if the connection path changed from the old type and aggregator to the new type and aggregator
     */
    private static boolean connectionPathChanged(int type, XmlDiscoveryInfo dbAppInfo, int oldServerID, XmlDiscoveryInfo discAppInfo, int newServerID)
    {
        // type is the connection type: CONN_SERVER for a server, CONN_APPLIANCE for a switch, as
        // used by getDiscoveryInfo.
        InterfaceInfo oldInterface = findInterfaceByConnID(dbAppInfo.adapters, type, oldServerID);
        InterfaceInfo newInterface = findInterfaceByConnID(discAppInfo.adapters, type, newServerID);
        // check for a connection type change
        boolean oldOnAppliance = oldInterface.getApplianceID() != dbAppInfo.getID();
        boolean newOnAppliance = newInterface.getApplianceID() != discAppInfo.getID();
        // check to see the interfaces were in the previous connection were found on the discovered devices but are not the same
        if (oldOnAppliance ^ newOnAppliance)
        {
            return true;
        }
        
        if (oldOnAppliance && newOnAppliance) // both are connected through a switch...besides "wildcards" we can't compare IP because the device can change IP... how to determine that it is Different IP and Not a Device change.
        {
            // checking the ip address may not work because it might have changed (as well as any other info retrieved), we ultimately need to get the name
            // to reference the aggregator
            
            ApplianceInfo oldSwitch = findSwitchByID(dbAppInfo.switches, oldInterface.getApplianceID());
            ApplianceInfo newSwitch = findSwitchByID(discAppInfo.switches, newInterface.getApplianceID());
            // if both the interfaces were on a switch then check if the switch is the same switch.
            if (! oldSwitch.getName().equals(newSwitch.getName()))
            {
                return true;
            }            
            
            // Recurse with type 2 to check how each switch is itself connected, up to the
            // appliance.
            if (connectionPathChanged(InterfaceInfo.CONN_APPLIANCE, dbAppInfo, oldSwitch.getID(), discAppInfo, newSwitch.getID()))
            {
                return true;
            }

        }
        // Even on the same path, a different port number is a change.
        if (newInterface.getPortNum() != oldInterface.getPortNum())
        {
            return true;
        }
        return false;
    }
    

    /**
     * Returns the first adapter with this connection ID and type, or null if none.
     */
    private static InterfaceInfo findInterfaceByConnID(List list, int type, int id)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            InterfaceInfo info = (InterfaceInfo) iterator.next();
            if (info.getConnID() == id && info.getConnType() == type)
            {
                return info;
            }
        }
        return null;        
    }
    
    private static InterfaceInfo findInterfaceByName(List list, String name)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            InterfaceInfo info = (InterfaceInfo) iterator.next();
            if (info.getName().equals(name))
            {
                return info;
            }
        }
        return null;        
    }

    /**
     * Returns the first server with this default name, or null; default names are expected to be
     * unique per appliance.
     */
    private static XmlDeviceInfo findServerByDefaultName(List list, String defaultName)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            XmlDeviceInfo info = (XmlDeviceInfo) iterator.next();
            if (info.getDefaultName().equals(defaultName))
            {
                return info;
            }
        }
        return null;
    }

    /**
     * 
     * Finds a match in a switch with the given name
     * 
     * @param list
     * @param name
     * @return
     */
    private static ApplianceInfo findSwitchByName(List list, String name)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ApplianceInfo info = (ApplianceInfo) iterator.next();
            if (info.getName().equals(name))
            {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first switch with this ID, or null.
     */
    private static ApplianceInfo findSwitchByID(List list, int id)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ApplianceInfo info = (ApplianceInfo) iterator.next();            
            if (info.getID() == id)
            {
                return info;
            }
        }
        return null;
    }
    
    /*
     * Assumes the list of servers are sorted and updates their MibIndex to be the order index in the array. 
     * will also only update the MibIndex if the server does not have that MibIndex, will return false if no 
     * MibIndeces were changed, this will help the software be lazy on updating the MibIndex for all the 
     * servers in the array just because they have no display order which means they are of the same level (-1) 
     * 
     * This method only modifies the db.
     * @param serverList - list of servers that are sorted
     * @return - returns true if any MibIndex were modified, returns false if all the servers already contained their corresponding MibIndex
     */
    public static boolean updateServerApplianceIndex(List serverList)
    {
        boolean changed = false;
        for(int i = 0; i < serverList.size(); i++)
        {
            ServerInfo serverInfo = (ServerInfo) serverList.get(i);  
            // A failure on one server is ignored so the remaining servers are still processed.
            try
            {
                // Null entries are skipped and leave changed as it was.
                if (serverInfo != null && serverInfo.getApplianceIndex(3) != i)
                {
                    ServersDb.setApplinaceMibIndex(serverInfo.getID(), i);    
                    changed = true;
                }
            }
            catch(Exception e)
            {
            }
        }
        return changed;
    }
    
    public static XmlDiscoveryInfo getDiscoveryInfo(ApplianceInfo appInfo) throws ExceptionRequestFailed, ExceptionNoValue
    {
        XmlDiscoveryInfo info = new XmlDiscoveryInfo(appInfo);
        // Only interfaces whose APPLIANCE_ID is this appliance are selected; switches below it are
        // collected by recursion.
        String selection = "WHERE (APPLIANCE_ID=" + appInfo.getID() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        InterfaceInfo[] interfaceInfoList =  new InterfaceInfo[]{};
        // select all interfaces connected to this appliance
        try
        {
            // No matching interfaces leaves the empty array, so an appliance with no adapters
            // yields empty lists.
            interfaceInfoList = InterfacesDb.getInterfaceInfoList(selection);
        }
        catch(ExceptionNoValue e) {}
        
        for(int x = 0; x < interfaceInfoList.length; x++)
        {
            XmlAdapterInfo adapterInfo = new XmlAdapterInfo(interfaceInfoList[x]);
            info.adapters.add(adapterInfo);
            // this is a server connected directly
            if (adapterInfo.getConnType() == InterfaceInfo.CONN_SERVER)
            {
                info.servers.add(new XmlDeviceInfo(ServersDb.getServerInfo(adapterInfo.getConnID())));
            }
            // this is a switched server
            else if (adapterInfo.getConnType() == InterfaceInfo.CONN_APPLIANCE)
            {
                // recursively get the information of the switch
                XmlDiscoveryInfo recursive = getDiscoveryInfo(AppliancesDb.getApplianceInfo(adapterInfo.getConnID()));
                // The switch's adapters and servers are lifted into this result and cleared from
                // the nested copy, so each appears only once at the top level.
                info.switches.add(recursive);
                // include the interfaces from the recursive search
                info.adapters.addAll(recursive.adapters);
                recursive.adapters.clear();
                // include all of the servers in the "recursive"
                info.servers.addAll(recursive.servers);
                recursive.servers.clear();
            }            
        }
        
        return info;
    }

}
