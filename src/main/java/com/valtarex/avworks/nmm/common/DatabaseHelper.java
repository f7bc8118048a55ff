package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;

public class DatabaseHelper
{
    public static final String CNAME = "DatabaseHelper";
    static ResourceManager res;
    static
    {
        res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
    }

    /**
    * Does cascade delete of appliance and servers connected to this appliance
    * and deletes connection from the parent appliance.  If we find an upstream
    * appliance, we do not delete the appliance.  This is to allow another NMM
    * currently managing this upstream appliance to shutdown.
    */
    public static void deleteAppliance(
        int nApplianceID, boolean bDeleteUnknownServers, int nNmmId)
        throws
            ExceptionNotSupported,
            ExceptionNoValue,
            ExceptionRequestFailed
    {
        // step 1. get the appliance info and check for any permission issues
        ApplianceInfo theAppliance =
            AppliancesDb.getApplianceInfo(nApplianceID);

        //make sure that the NMM id passed in is supplied by the appliance
        if (theAppliance.getNmmID() != nNmmId) {
            // The appliance belongs to another NMM, so nothing is deleted and the caller gets a
            // failure rather than a silent no-op.
            Trace.logError("DatabaseHelper:deleteAppliance", "Appliance not supported by NMM#" + nNmmId);
            throw new ExceptionRequestFailed();
        }

        // check if there is more than one upstream appliance which
        // means we are connected twice like cascade-daisy situation.
        // If we are, don't delete the appliance. This is to allow the
        // NMM that owns the upstream appliance to shutdown
        // (connection type 2 = appliance)
        if (getNumConnectedTo(nApplianceID, InterfaceInfo.CONN_APPLIANCE) > 1) {
            // Returning here leaves the appliance, its interfaces and its servers untouched; the
            // recursive caller still deletes its own interface row that points here.
            Trace.logInfo("DatabaseHelper:deleteAppliance", "NOTE : Found an upstream appliance, so don't delete it.");
            return;
        }

        // Step2 : Delete the Servers connected through this interface.
        // 1. If connected directly to a Server - delete the Server.
        // 2. If connected to another Appliance - recursively call this function.

        //get a listing of the channels for this appliance
        InterfaceInfo[] ifaceList = null;
        try
        {
            // ExceptionNoValue from this lookup means the appliance has no interfaces, so only the
            // appliance row itself is removed.
            ifaceList = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" +
                Integer.toString(nApplianceID));
        }
        catch (ExceptionNoValue enoval)
        {
            // if caught here then there are no servers or appliances connected to the appliance
            doDeleteAppliance(nApplianceID, theAppliance);
            // Skips the interface loop, which would otherwise dereference a null list.
            return;
        }

        // loop through all of the interfaces to build two lists.  1. connected to
        // an appliance.  2. connected to a server whose entry will be delete once
        // out of the iface loop.
        int[] nSrvIDArray = new int[ifaceList.length];
        // Counts only server connections queued for deletion; the array is sized for the worst
        // case where every interface is a server.
        int nSrvCnt = 0;
        // Each interface is deleted inside the loop right after its downstream appliance is
        // handled, so a cascaded appliance is removed before the link to it goes away.
        for (int i = 0; i < ifaceList.length; i++)
        {
            InterfaceInfo theInterface = ifaceList[i];

            // if connected to server (connection type 1)
            if (theInterface.getConnType() == InterfaceInfo.CONN_SERVER &&
                bDeleteUnknownServers &&
                getNumConnectedTo(theInterface.getConnID(), InterfaceInfo.CONN_SERVER) <= 1)
            {
                //add to list of servers to delete
                nSrvIDArray[nSrvCnt++] = theInterface.getConnID();
            }
            else if (theInterface.getConnType() == InterfaceInfo.CONN_APPLIANCE)
            {
                //recursively call to delete all servers and cascaded appliance connected
                //through this interface.
                deleteAppliance(theInterface.getConnID(), bDeleteUnknownServers, nNmmId);
            }

            //delete interface from the appliance
            int[] nIfaceIDArray = new int[1];
            // Interfaces are deleted whatever their connection type, including servers kept
            // because bDeleteUnknownServers is false.
            nIfaceIDArray[0] = theInterface.getID();
            InterfacesDb.delete(nIfaceIDArray);
        }

        // Step 3. Delete the servers connected to this interface.
        if (nSrvCnt > 0)
        {
            // Step 4. delete servers
            int[] listToDelete = new int[nSrvCnt];
            // Trims the worst-case array to the servers actually queued, e.g. 2 of 8 interfaces
            // gives a 2-element list.
            System.arraycopy(nSrvIDArray, 0, listToDelete, 0, nSrvCnt);
            // Servers still connected elsewhere or with active virtual sessions are skipped by
            // deleteServers and survive.
            deleteServers(listToDelete);
        }

        // Runs last so servers and downstream appliances are gone before their parent appliance.
        doDeleteAppliance(nApplianceID, theAppliance);
    }

    /**
     * Removes the appliance row and, unless it is a cascade switch, reports it in the
     * deleted-appliance change list.
     */
    private static void doDeleteAppliance(int nApplianceID, ApplianceInfo theAppliance)
    {
        // Step 5. Finally delete the appliance. 
        Trace.logInfo("DatabaseHelper", "Deleting Appliance #" + nApplianceID +
            ", " + theAppliance);

        // cleanup appliance
        int[] listToDelete = new int[1];
        listToDelete[0] = nApplianceID;
        AppliancesDb.delete(listToDelete);

        // append to change list
        if (Products.isCascadeSwitch(theAppliance.getProductID()) == false) //appliance is not cascading switch
            AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[]{ theAppliance });
    }

    /**
    * Checks if the server is OK to delete
    * Means that if it's a virtual server, then
    * it doesn't have any consoles telnetted to it.
    * It also means that it is not connected to more than one interface
    * @param nServerID id of server to check
    * @return true if server is OK to delete and false otherwise
    */
    public static boolean isServerDeleteOk(int nServerID) throws ExceptionRequestFailed
    {
        // the server cannot have more than one connection (connection type 1 = server)
        int nNumberOfConnections = InterfacesDb.getNumConnectedTo(nServerID, InterfaceInfo.CONN_SERVER);
        // More than one interface still points at this server, so removing it would break another
        // connection.
        if (nNumberOfConnections > 1)
        {
            return false;
        }

        // if Virtual Connection then
        // the server cannot have consoles telnetted to it
        // the server cannot have a browser connection to it
        if (AVWorksBranding.getBoolean("VirtualConnectionSupport",false)) {
            //get the server telnet connection information
            String szActiveVirtualMediaConnections = ServerPropertiesDb.getStringValue(
                nServerID,
                "TELNET_IP",
                null);
            // server cannot have telnet connections
            if ((szActiveVirtualMediaConnections != null) &&
                (szActiveVirtualMediaConnections.length() > 0))
            {
                // there are some active telnet connections
                return false;
            }

            // Despite its name this holds the server's browser URL; any non-empty value counts as
            // an active browser session.
            String szActiveVirtualMouseConnections =
                ServersDb.getBrowserUrl(nServerID);
            if ((szActiveVirtualMouseConnections != null) &&
                (szActiveVirtualMouseConnections.length() > 0))
            {
                // there is an active browser connection
                return false;
            }
        }

        // When virtual connection support is off, only the connection count decides.
        return true;
    }

    /**
    * Deletes the server if it is OK to delete
    * @param nServerID id of server to delete
    * @return true if server is deleted and false otherwise
    */
    public static boolean deleteServer(int nServerID) throws ExceptionRequestFailed
    {
        //check if the server is OK to delete
        if (!isServerDeleteOk(nServerID))
        {
            //server is not OK to delete yet
            return false;
        }

        // cleanup server
        int[] listToDelete = new int[1];
        // Unlike deleteServers, this single-server delete is not appended to the change list.
        listToDelete[0] = nServerID;
        ServersDb.delete(listToDelete);

        return true;
    }
    /**
    * Deletes those servers of the list that are OK to delete
    * and reports them as deleted
    * @param nServerIDs list of ids of server to delete
    * @return true if at least one server is deleted and false otherwise
    */
    public static boolean deleteServers(int[] nServerIDs) throws ExceptionRequestFailed, ExceptionNoValue
    {
        //loop through id list checking if we can delete them and collecting
        //those IDs in a list
        int[] tempList = new int[nServerIDs.length];
        // Number of leading entries of tempList that passed the check; also the length of
        // infoList.
        int nVerifiedCount = 0;
        ArrayList infoList = new ArrayList( nServerIDs.length );
        for (int ii = 0; ii < nServerIDs.length; ii++)
        {
            //check if the server is OK to delete
            if (isServerDeleteOk(nServerIDs[ii]))
            {
                //server is OK to delete now
                //add id to the list
                infoList.add( ServersDb.getServerInfo( nServerIDs[ii] ));
                tempList[nVerifiedCount] = nServerIDs[ii];
                nVerifiedCount++;
            }
        }

        //check if there is anything to delete
        if (nVerifiedCount == 0)
            return false;   //don't delete anything

        //copy list only including servers that can be delete
        if (nVerifiedCount < nServerIDs.length)
        {
            // Reassigns only the local reference; the caller's array is not changed.
            nServerIDs = new int[nVerifiedCount];
            System.arraycopy(tempList, 0, nServerIDs, 0, nVerifiedCount);
        }

        // cleanup server
        ServersDb.delete(nServerIDs);

        // append to change list
        AVWorksEventBroadcaster.appendDeletedServers( (ServerInfo[])
            infoList.toArray( new ServerInfo[0] ));

        return true;
    }

    /**
    * This is a shared function for all EMIDs that wraps the creation and
    * verification of the server based on connection rules
    * @param szName of the server to verify or create
    * @param nNmm id of the NMM
    * @param szConnectionType connection type to be used
    * @return ServerInfo object with it's id set to zero if the server needs to
    *    be created, or the existing server if the connection can be made to it.
    */
    public static ServerInfo createServerInfoConnRules(
        String szName,
        int nNmm,
        String szConnectionType,
        int nAppId,
        int nProductID
        )
            throws ExceptionRequestFailed
    {
        ServerInfo server = null;
        Trace.logInfo("DatabaseHelper", "createServerInfoConnRules(" + szName + "," + nNmm + "," + szConnectionType + ")");

        //find out if there is a server with this name already
        try
        {
            // Matching is case-insensitive in SQL; the loop below repeats the check in Java.
            ServerInfo[] serverList = ServersDb.getServerList("WHERE (UPPER(NAME)=" + SqlCmd.quote(szName.toUpperCase()) + ")");
            for (int i = 0; i < serverList.length; i++)
            {
                if (serverList[i].getName().equalsIgnoreCase(szName))
                {
                    //we found it
                    server = serverList[i];
                    break;
                }
            }
        }
        catch (ExceptionNoValue enoval)
        {
            //we will fall to server = null and should be caught by if below
            server = null;
        }

        //do we need to create a new server or just add a connection?
        if (server == null)
        {
            //rule:we can create a server

            //yes, we will create new server
            Trace.logInfo("DatabaseHelper", "Server does not already exist, creating one");

            //create a ServerInfo object for the new server to add
            return new ServerInfo(0, szName, "", "", nProductID);
        }

        //we found a server with this name, see if this is OK
        //are we going to use this identical server for a different connection?

        // rule: servers can have only one connection of same type for same nmm
        int nExistingConnections = getServerConnectionCountByNmm(server.getID(), nNmm);
        // Any existing server connection from an appliance of this NMM counts, whatever
        // szConnectionType is; the caller then gets a new-server object with the same name and id
        // 0.
        if (nExistingConnections > 0)
        {
            Trace.logInfo("DatabaseHelper", "Server exists and already has a connection of type " + szConnectionType);
            // An id of zero tells the caller to create a new server rather than reuse the existing
            // one.
            return new ServerInfo(0, szName, "", "", nProductID);
        }

        Trace.logInfo("DatabaseHelper", "Server exists and can have another connection of type " + szConnectionType);
        // The existing server has no connection through this NMM, so the new connection may attach
        // to it.
        return server;
    }

    /**
    * Function counts connection to the specified server by the NMM
    * @param nConnectionID server id of interest
    * @param nNmmId id of the NMM
    * @return int count of connections
    */
    public static int getServerConnectionCountByNmm(int nConnectionID, int nNmmId) throws ExceptionRequestFailed
    {
        Trace.logInfo("DatabaseHelper", "Getting Server Connections for [" + nConnectionID + "]");

        // compose query to get server count (connection type 1 = server)
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("SELECT COUNT(*) as NumOfConns FROM INTERFACES, APPLIANCES WHERE");
        queryBuf.append(" INTERFACES.CONN_ID=").append(Integer.toString(nConnectionID));
        // Connection type 1 means the interface connects to a server.
        queryBuf.append(" AND INTERFACES.CONN_TYPE=").append(Integer.toString(1));
        queryBuf.append(" AND INTERFACES.APPLIANCE_ID=APPLIANCES.ID ");
        // The join limits the count to interfaces on appliances owned by the given NMM.
        queryBuf.append(" AND APPLIANCES.NMM=").append(Integer.toString(nNmmId));
        Trace.logInfo("DatabaseHelper", "SQL Query[" + queryBuf.toString() + "]");

        //execute query and get results row by row
        int nQueryId = DatabaseSession.executeQuery(queryBuf.toString());
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults(nQueryId, 100);

        // The query is closed before the results are read, so all rows must already be in the
        // fetched block of up to 100.
        DatabaseSession.closeQuery(nQueryId);
        // COUNT(*) always yields one row; anything else is treated as a failed request.
        if (results.getRowCount() == 1)
        {
            results.nextRow();
            // Column indexes start at 1.
            int nNumberOfConnections = results.getInt(1);
            Trace.logInfo("DatabaseHelper", "Connection Count=[" + nNumberOfConnections + "]");
            return nNumberOfConnections;
        }

        Trace.logError("DatabaseHelper", "Unexpected number of rows returned " + results.getRowCount());
        throw new ExceptionRequestFailed();
    }


    /**
     * Counts interfaces whose connection points at nID with the given type (1 = server, 2 =
     * appliance); no matching rows gives 0.
     */
    public static int getNumConnectedTo(int nID, int nUnitType)
        throws ExceptionRequestFailed {
        try {
            String nRequest =
                "WHERE (CONN_ID=" + Integer.toString(nID) + ")" +
                " AND" +
                " (CONN_TYPE=" + Integer.toString(nUnitType) + ");";

            InterfaceInfo ii[] = InterfacesDb.getInterfaceInfoList(nRequest);
            return ii.length;
        }
        catch (ExceptionNoValue e) {
            Trace.logInfo("DatabaseHelper:getNumConnectedTo",
                "Unable to get interface info.  No Value was available.");
            return 0;
        }
        catch (Exception e) {
            Trace.logError("DatabaseHelper:getNumConnectedTo",
                "Unable to get interface info.  Request Failed.");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * formatChannelName - formats a channel id as a channel name
     *   ("CH" followed by the id).
     * 
     * @param nChannelID
     * @return String
     */
    public static String formatChannelName( int nChannelID )
    {
        // Example: 5 becomes "CH5"; getChannelId reverses this.
        return "CH".concat(Integer.toString(nChannelID));
    }

    /**
     * getChannelId - allows us to parse the channel name
     *   into its channel number.
     * 
     * @param szChannelName
     * @return int channel number, or 0 if szChannelName cannot be parsed
     */
    public static int getChannelId( String szChannelName )
    {
        int nID = 0;
        try
        {
            // The first two characters are dropped without checking they are "CH", so "XY7" also
            // yields 7.
            nID = Integer.parseInt(
                szChannelName.substring("CH".length()));
        }
        catch ( Exception e )
        {
            // Null, too-short or non-numeric names all give 0, so 0 cannot be told apart from a
            // real channel 0.
            Trace.logInfo("getChannelId:","Unable to parse channel ID");
        }
        return nID;
    }    
}
