/*
 * Maintains the database records for appliances managed by the CPS NMM and for their serial ports.
 * Adding an appliance stores it first, then makes a server and an interface row for each eligible
 * port, moves that port's preferences from the appliance onto the server, and fires add events.
 * Deleting an appliance walks its interfaces and removes each connected server or downstream
 * appliance before the appliance itself; the downstream case recurses through deleteAppliance. The
 * static CpsPortInfo.strictMode is read throughout: when it is nonzero, the port filters only log
 * and each loop stops after its first element. Lookups build SQL filter strings directly from
 * integer IDs.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.DatabaseHelper;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.PropertyInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class CpsDatabaseHelper extends DatabaseHelper
{
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    public CpsDatabaseHelper()
    {
	}

    /**
     *   Returns the <code>InterfaceInfo</code> for the specified
     *   interface on the specified appliance.
     */
	public static InterfaceInfo getInterfaceFromDB(int applianceDbId, int interfaceId) 
      throws ExceptionNoValue, ExceptionRequestFailed
	{
        InterfaceInfo intInfo = null;
        try {
            // For applianceDbId 7 and interfaceId 3 the filter reads "WHERE (APPLIANCE_ID=7) AND
            // (PORT_NUM=3)".
            StringBuffer filter = new StringBuffer();
                  filter.append("WHERE (APPLIANCE_ID=").append(Integer.toString(applianceDbId)).append(")") 
                  .append(" AND") 
                  .append(" (PORT_NUM=").append(Integer.toString(interfaceId)).append(")");
              InterfaceInfo[] intInfoArray = InterfacesDb.getInterfaceInfoList(filter.toString());
            // Any count other than exactly one, zero included, is reported to the caller as
            // ExceptionNoValue.
            if (intInfoArray.length != 1) {
                Trace.logError("CpsDatabaseHelper","More than one interface found on one port.");
                throw new ExceptionNoValue();
            }
            intInfo = intInfoArray[0];
        }
        catch (ExceptionNoValue ex) {
            Trace.logError("CpsDatabaseHelper","Interface does not exist in the database.");
            throw ex;
        }
        
        return intInfo;
    }

	/**
	 *	Deletes an appliance from the database
	 */
	public static void deleteAppliance(int applianceId, boolean deleteServers)
    throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
	{
        // The appliance record is fetched first because it is needed both for the NMM check and as
        // the payload of the delete events.
        ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(applianceId);

        // Sanity check to ensure the appliance belongs to the CPS NMM
        if (applianceInfo.getNmmID() != Nmm.CPS_NMM) {
            Trace.logError("CpsDatabaseHelper","Appliance not supported by CPS NMM.");
            throw new ExceptionRequestFailed();
        }

        // if any instance of this appliance has type "UNIT" as a connection type,
        // we shouln't delete this appliance from the database (it's connected upstream)
        if (InterfacesDb.getNumConnectedTo(applianceId, InterfaceInfo.CONN_APPLIANCE) > 1) {
            Trace.logInfo("CpsDatabaseHelper","NOTE : Found an upstream appliance, so don't delete it.");
            return;
        }

        // Find all the interfaces on this appliance
        InterfaceInfo[] intfList;
        try
        {
            // For applianceId 12 this is "WHERE APPLIANCE_ID=12"; ExceptionNoValue from the lookup
            // is taken to mean the appliance has no interfaces.
            String sqlString = "WHERE APPLIANCE_ID=" + Integer.toString(applianceId);
            intfList = InterfacesDb.getInterfaceInfoList(sqlString);
        }
        catch (ExceptionNoValue e)
        {
            // if none found, delete the appliance and move on
            doDeleteAppliance(applianceId, applianceInfo);
            return;
        }

        //  Here it's safe for the appliance to be deleted.  Delete all it's interfaces and servers
        List<UnitInfo> serverList = new ArrayList();
        for (int i=0; i<intfList.length; i++) {
           UnitInfo deletedServer = deleteInterface(intfList[i], deleteServers);
           serverList.add(deletedServer);
           // With strictMode nonzero only the first interface is removed, but the appliance itself
           // is still deleted below.
           if (CpsPortInfo.strictMode != 0)
              break;
        }

        //  Now delete the appliance
        doDeleteAppliance(applianceId, applianceInfo);
        
        UnitInfo deletedServers[] = serverList.toArray(new UnitInfo[0]);
        if (deletedServers.length > 0) {
            // Runs whenever at least one interface was processed, even if every entry is null, and
            // passes the appliance's own record rather than the collected list.
            AVWorksEventBroadcaster.appendDeletedServers(new UnitInfo[]{applianceInfo});
        }
	}

    private static void doDeleteAppliance(int applianceId, ApplianceInfo applianceInfo)
    {
        // AppliancesDb.delete takes an array, so the single ID is wrapped in one.
        int theIDs[] = new int[1];
        theIDs[0] = applianceId;
        AppliancesDb.delete(theIDs);
        AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[]{applianceInfo});
    }

    /**
     *	Adds an appliance to the database. The CLI port is excluded when adding the servers.
     */
	public static void addAppliance(ApplianceInfo appliance, CpsPortInfo ports[], int cliPortId, 
                                    boolean excludeDefaultedNames, MacAddress macAddress)
    throws ExceptionRequestFailed
	{
        // Read once so the whole loop uses one value even if the static changes meanwhile.
        int strictMode = CpsPortInfo.strictMode;

        int applianceId = -1;
        List serverList = new ArrayList();
        try {
            // The database-assigned ID is set on the appliance before any port is handled, because
            // every interface row and server rule refers to it.
            applianceId = AppliancesDb.add(appliance);
            appliance.setID(applianceId);
        }
        catch (Exception ex) {
            Trace.logError("CpsDatabaseHelper","Error adding appliance to database.", ex);
            throw new ExceptionRequestFailed();
        }
        
        Trace.logInfo("CpsDatabaseHelper","CLI Port["+cliPortId+"]");
        
        // Loop through the ports and add them as interfaces (if they are not the CLI port)
        for (int i=0; i<ports.length; i++) {
            CpsPortInfo port = ports[i];
            
            // Do not add interfaces which are used as the CLI port
            if (port.getPortId() == cliPortId) {
                Trace.logInfo("CpsDatabaseHelper","Port Name["+port.getName()+"] is the CLI Port, not added as a Server");
                if (strictMode == 0) continue;
            }
            
            if (!port.isSerialPort()) {
                Trace.logInfo("CpsDatabaseHelper","Port Name["+port.getName()+"] is not a Serial Port, not added as a Server");
                if (strictMode == 0) continue;
            }
            
            // Check to see if this port should not be named, because the name is defaulted.
            if (excludeDefaultedNames && port.isDefaultName()) {
                Trace.logInfo("CpsDatabaseHelper","Port Name["+port.getName()+"] is a default and defaults are being excluded");
                if (strictMode == 0) continue;
            }

            Trace.logInfo("CpsDatabaseHelper","New interface found.  Adding this interface. Port number["+port.getPortId()+"] with Server name["+port.getName()+"]");
            // An empty name is replaced by the port's default name before the server is created,
            // so the server is not stored with an empty name.
            if (port.getName().equals("")) {
                port.setName(port.getDefaultName());
                Trace.logInfo("CpsDatabaseHelper","New Server Name["+port.getName()+"]");
            }
            
            try {
                addSerialInterface(applianceId, port, serverList);
            }
            catch (Exception ex) {
                Trace.logError("CpsDatabaseHelper","Error adding serial interface to DB.", ex);
                // We failed to add an interface to the DB. Delete the appliance we just added.
                try {
                    // Rollback deletes the new appliance together with every interface and server
                    // already added for it; a failure here is only logged, and the original error
                    // is what the caller sees.
                    deleteAppliance(applianceId, true);
                }
                catch (Exception ex2) {
                    Trace.logError("CpsDatabaseHelper","Unable to delete the added appliance.");
                }
                throw new ExceptionRequestFailed(ex);
            }
            // In strict mode at most one port reaches the database.
            if (strictMode != 0)
               break;
        }
        
        // serverList holds only servers newly created by createServerInfoConnRules; existing
        // servers reused for a port are not in the servers-added event.
        UnitInfo units[] = (UnitInfo[])serverList.toArray(new UnitInfo[0]);
        // The three events fire only after every port succeeded, since any failure above throws
        // first.
        AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{appliance});
        AVWorksEventBroadcaster.fireDatabaseServersAddedEvent(units);
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
	}

	/**
	 *	Adds an interface to the database
	 */
	public static void addSerialInterface(int applianceId, CpsPortInfo portInfo, List serverList)
    throws ExceptionRequestFailed
	{
        Trace.logInfo("CpsDatabaseHelper","Adding Serial Interface to appliance["+applianceId+"] PortName["+portInfo.getName()+"] PortIndex["+portInfo.getPortId()+"]");
        // create the server
        int portId;
        try {
            // The literal 2 becomes the property key "APP_INDEX_2" in createServerInfoConnRules,
            // the same key resyncSerialInterface clears.
            ServerInfo serverInfo = createServerInfoConnRules(portInfo.getName(), 2, 
                ConnectionPathInfo.PORT_LABEL, applianceId, portInfo.getPortId(), serverList);
            // The server ID becomes the interface's connection ID, despite the local's name.
            portId = serverInfo.getID();
            // The abbreviation is derived from the port number, the same way resync derives it, so
            // preference keys match between the two paths.
            String abbreviation = CpsPortInfo.createAbbreviationByNumber(portInfo.getPortId());
            InterfaceInfo intInfo = new InterfaceInfo(
                                            0,
                                            applianceId,
                                            portInfo.getPortId(),
                                            abbreviation,
                                            InterfaceInfo.CONN_SERVER,
                                            portId);
            InterfacesDb.add(intInfo);
            // Runs after the interface row exists, so preferences move only once the port is fully
            // recorded.
            migratePortPreferences(portId, applianceId, abbreviation);

        }
        catch (Exception e) {
            Trace.logError("CpsDatabaseHelper","Error adding Serial Interface", e);
            // Every failure, including one from the server lookup, reaches the caller wrapped in
            // ExceptionRequestFailed with its cause.
            throw new ExceptionRequestFailed(e);
        }
	}

	/**
	 *	Resyncs an interface to the database
	 */
	public static void resyncSerialInterface(int applianceId, int interfaceId, CpsPortInfo portInfo, List serverList)
    throws ExceptionRequestFailed
	{
        Trace.logInfo("CpsDatabaseHelper","Resyncing Serial Interface of appliance["+applianceId+"] PortName["+portInfo.getName()+"] PortIndex["+portInfo.getPortId()+"]");
        // create the server
        int portId;
        try {
            ServerInfo serverInfo = createServerInfoConnRules(portInfo.getName(), 2, 
                ConnectionPathInfo.PORT_LABEL, applianceId, portInfo.getPortId(), serverList);
            portId = serverInfo.getID();
            // A missing interface throws ExceptionNoValue, which the catch below wraps in
            // ExceptionRequestFailed.
            InterfaceInfo intfInfo = InterfacesDb.getInterfaceInfo(interfaceId);
            
            // The APP_INDEX_2 property is cleared from the server the interface pointed to before
            // it is re-pointed to a different server, so the old server no longer claims this port.
            if (intfInfo.getConnID() != portId)
                ServerPropertiesDb.removeExistingValue(intfInfo.getConnID(), "APP_INDEX_2");
            
            intfInfo.setConnID(portId);
            // The connection type is forced to CONN_SERVER whatever it was before, so a port
            // previously unconnected or linked to an appliance becomes a server port.
            intfInfo.setConnType(InterfaceInfo.CONN_SERVER);
            InterfacesDb.modify(intfInfo);
            
            String abbreviation = CpsPortInfo.createAbbreviationByNumber(portInfo.getPortId());
            migratePortPreferences(portId, applianceId, abbreviation);
        }
        catch (Exception e) {
            Trace.logError("CpsDatabaseHelper","Error resyncing Serial Interface", e);
            throw new ExceptionRequestFailed(e);
        }
	}

    public static void migratePortPreferences(int serverId, int applianceId, String abbreviation)
    throws ExceptionRequestFailed
    {
        // get the properties off the appliance
        PropertyInfo portProps[] = AppliancePropertiesDb.getPropertyList(applianceId, Unit.createPreferenceKeyForPort(abbreviation, "%"));
        
        // put them on the server
        for (int i=0; i< portProps.length; i++) {
            // Each value is written to the server before it is removed from the appliance, so a
            // failed write leaves the preference on the appliance rather than losing it.
            ServerPropertiesDb.setValue(serverId,
                Unit.parsePortPreferenceKeyForKey(portProps[i].getKey()),
                portProps[i].getValue());
            AppliancePropertiesDb.removeValue(applianceId, portProps[i].getKey());
            // In strict mode only the first matching preference is moved.
            if (CpsPortInfo.strictMode != 0) { break; }
        }      
    }

	/**
	 *	Deletes a interface from the database
	 */
	public static UnitInfo deleteInterface(InterfaceInfo intfInfo, boolean deleteServers) 
    throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
	{
        // removeConnections is false because the interface row is deleted next, so clearing its
        // link first would be wasted work.
        UnitInfo deletedServer = deleteConnectedUnit(intfInfo, false, deleteServers);
      int intfId = intfInfo.getID();
        int theIDs[] = new int[1];
        theIDs[0] = intfId;
      	// Returns the server or appliance record removed for this port, or null if none was
      	// removed.
      	InterfacesDb.delete(theIDs);
        return deletedServer;
	}
    
    public static UnitInfo deleteConnectedUnit(InterfaceInfo intfInfo, boolean removeConnections, boolean deleteServer)
    throws ExceptionRequestFailed {
        // Returns the deleted server's record, the connected appliance's record, or null when
        // nothing was deleted.
        int strictMode = CpsPortInfo.strictMode;
        UnitInfo deletedServer = null;
        if (intfInfo.getConnType() == InterfaceInfo.CONN_SERVER) {
            if (deleteServer) {
                try {
                    // The record is read before deletion so it can still be put in the event; if
                    // the lookup fails it stays null, but deletion is still attempted.
                    deletedServer = ServersDb.getServerInfo(intfInfo.getConnID());
                }
                catch (Exception ex) {
                    Trace.logError("CpsDatabaseHelper","Could not locate server being deleted", ex);
                }
                boolean serverDeleted = deleteServer(intfInfo.getConnID());
                if (serverDeleted)
                    AVWorksEventBroadcaster.appendDeletedServers(new UnitInfo[]{deletedServer});
                // A server that could not be deleted, or any server in strict mode, yields null,
                // so callers do not count it.
                if (!serverDeleted || strictMode != 0) {
                    Trace.logInfo("CpsDatabaseHelper","Server " + intfInfo.getConnID() + " could not be deleted");
                    deletedServer = null;
                }
            }
        }
        else if (intfInfo.getConnType() == InterfaceInfo.CONN_APPLIANCE) {
            try {
                try {
                    // The record is captured even if deleteAppliance then returns early because
                    // the appliance has other upstream links.
                    ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(intfInfo.getConnID());
                    deletedServer = applianceInfo;
                }
                catch (ExceptionRequestFailed ex) {
                    Trace.logError("CpsDatabaseHelper","Could not locate appliance being deleted", ex);
                }
                // deleteServer is passed through, so the downstream appliance's own servers follow
                // the same rule, recursing as deep as the chain goes.
                deleteAppliance(intfInfo.getConnID(), deleteServer);
            }
            catch (Exception ex) {
                Trace.logError("CpsDatabaseHelper","Unable to delete appliance", ex);
                throw new ExceptionRequestFailed(ex);
            }
        }
        
        // When true, the interface stays but its link is reset to ID 0 and CONN_NONE and saved,
        // even if deleteServer was false and nothing was deleted.
        if (removeConnections) {
            intfInfo.setConnID(0);
            intfInfo.setConnType(InterfaceInfo.CONN_NONE);
            InterfacesDb.modify(intfInfo);
        }
        return deletedServer;
    }
    
    public static InterfaceInfo getInterfaceOfSerialConnection(int serverId) 
    throws ExceptionRequestFailed
    {
        int ret = 0;
        int interfaceId = -1;
        InterfaceInfo intfInfo = null;
        // build the query
        Trace.logInfo("CpsDatabaseHelper","Getting Interface of Serial Connection for ["+serverId+"]");
        StringBuffer sqlQuery = new StringBuffer();
        // For serverId 40 the query ends "CONN_ID=40 AND INTERFACES.CONN_TYPE=1 AND
        // INTERFACES.APPLIANCE_ID=APPLIANCES.ID AND APPLIANCES.NMM=2".
        sqlQuery.append("SELECT INTERFACES.ID FROM INTERFACES, APPLIANCES WHERE");
        sqlQuery.append(" INTERFACES.CONN_ID=").append(Integer.toString(serverId));
        sqlQuery.append(" AND INTERFACES.CONN_TYPE=").append(Integer.toString(1));
        sqlQuery.append(" AND INTERFACES.APPLIANCE_ID=APPLIANCES.ID ");
        sqlQuery.append(" AND APPLIANCES.NMM=").append(Integer.toString(2));
        Trace.logInfo("CpsDatabaseHelper","SQL Query["+sqlQuery.toString()+"]");
        ret = DatabaseSession.executeQuery(sqlQuery.toString());
        DBaseRequestQueryResults qr = DatabaseSession.getQueryResults(ret,100);
	    // The query handle is closed as soon as its results are copied out; only the returned
	    // results object is read afterwards.
	    DatabaseSession.closeQuery(ret);
        // Only exactly one match resolves to an interface; zero or several rows make the method
        // return null.
        if (qr.getRowCount() == 1) {
            qr.nextRow();
            // Column 1 is INTERFACES.ID, the only column selected.
            interfaceId = qr.getInt(1);
            Trace.logInfo("CpsDatabaseHelper","InterfaceId=[" + interfaceId + "]");
            try {
                intfInfo = InterfacesDb.getInterfaceInfo(interfaceId);
            }
            catch (ExceptionNoValue ex) {
                Trace.logError("CpsDatabaseHelper","Unable to find Interface " + interfaceId, ex);
                throw new ExceptionRequestFailed(ex);
            }
        }
        else {
            Trace.logInfo("CpsDatabaseHelper","Unable to determine interface, rows returned " + qr.getRowCount());
        }
        return intfInfo;
    }
    
    public static int getServerId(int applianceId, int portId)
    throws ExceptionRequestFailed
    {
        int ret = 0;
        InterfaceInfo intInfoArray[];
        try {
            StringBuffer filter = new StringBuffer();
                // For applianceId 5 and portId 2 the filter reads "WHERE (APPLIANCE_ID=5) AND
                // (CONN_TYPE=1) AND (PORT_NUM=2);".
                filter.append("WHERE (APPLIANCE_ID=").append(Integer.toString(applianceId)).append(")") 
                .append(" AND (CONN_TYPE=").append(Integer.toString(1)).append(")") 
                .append(" AND (PORT_NUM=").append(Integer.toString(portId)).append(");");
             intInfoArray = InterfacesDb.getInterfaceInfoList(filter.toString());
            // Zero, several matches, strict mode and ExceptionNoValue all give 0, so callers must
            // read 0 as no server.
            if (intInfoArray.length == 1) {
                ret = intInfoArray[0].getConnID();
                if (CpsPortInfo.strictMode != 0) ret = 0;
            }
            else
                ret = 0;
        }
        catch (ExceptionNoValue ex) {
            Trace.logInfo("CpsDatabaseHelper","Unable to get interface info.  No Value was available.");
            ret = 0;
        }
        catch (Exception ex) {
            Trace.logError("CpsDatabaseHelper","Unable to get interface info.  Request Failed.");
            // Any other failure is reported without its cause.
            throw new ExceptionRequestFailed();
        }
        return ret;
    }
    
    /*
     *   Sets up a connection rule and creates a server info object
     */
    private static ServerInfo createServerInfoConnRules(String serverName, int nmmType, String portLabel, int deviceId, int portId, List serverList)
    throws ExceptionRequestFailed
    {
        int interfaceId = 0;
        
        // An ID of 0 from the shared helper is read as a server not yet in the database.
        ServerInfo server = DatabaseHelper.createServerInfoConnRules(serverName, nmmType, portLabel, deviceId, portId);
        interfaceId = server.getID();
        
        if (interfaceId == 0) {
            // New servers are stored and collected in serverList, which is how addAppliance learns
            // what to announce.
            interfaceId = ServersDb.add(server);
            server.setID(interfaceId);
            
            serverList.add(server);
        }        
        
        // set the server property
        ServerPropertiesDb.setValue(interfaceId,"APP_INDEX_"+nmmType,portId);
        
        return server;
    }

	/************************************** TEST/MAIN route *****************************************/

	public static void main(String[] args)
	{
		try {
            // Logging and the service are started before the count is read; any failure is printed
            // rather than rethrown.
            Trace.startLogging(null);
            AVWorksService.start();

            Trace.logInfo("CpsDatabaseHelper","  InterfacesDb.getCount()=" + InterfacesDb.getCount());
        }
		catch (Exception e) {
  			e.printStackTrace();
  		}
	}
}
