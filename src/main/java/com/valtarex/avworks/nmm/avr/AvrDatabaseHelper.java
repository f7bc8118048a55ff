package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DatabaseHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionDatabaseInconsistency;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AvrDatabaseHelper extends DatabaseHelper
{
    public static final String CNAME = "AvrDatabaseHelper";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Both tables are keyed by cascade switch product ID. Every product ID in one table also
     * appears in the other, and a product missing from a table makes getSwitchPortCount or
     * getSwitchUserCount throw ExceptionNoValue.
     */
    protected static Hashtable m_htPortCount;
    protected static Hashtable m_htUserCount;

    /**
     * Static initializer: port and user counts keyed by cascade switch product ID.
     */
    static
    {
        m_htPortCount = new Hashtable();
        m_htPortCount.put(new Integer(8), new Integer(4));
        m_htPortCount.put(new Integer(9), new Integer(8));
        m_htPortCount.put(new Integer(10), new Integer(16));
        m_htPortCount.put(new Integer(11), new Integer(24));
        m_htPortCount.put(new Integer(12), new Integer(32));
        m_htPortCount.put(new Integer(13), new Integer(4));
        m_htPortCount.put(new Integer(14), new Integer(8));
        m_htPortCount.put(new Integer(15), new Integer(16));
        m_htPortCount.put(new Integer(16), new Integer(24));
        m_htPortCount.put(new Integer(17), new Integer(32));
        m_htPortCount.put(new Integer(18), new Integer(16));
        m_htPortCount.put(new Integer(19), new Integer(6));
        m_htPortCount.put(new Integer(34), new Integer(10));

        m_htUserCount = new Hashtable();
        m_htUserCount.put(new Integer(8), new Integer(1));
        m_htUserCount.put(new Integer(9), new Integer(1));
        m_htUserCount.put(new Integer(10), new Integer(1));
        m_htUserCount.put(new Integer(11), new Integer(1));
        m_htUserCount.put(new Integer(12), new Integer(1));
        m_htUserCount.put(new Integer(13), new Integer(2));
        m_htUserCount.put(new Integer(14), new Integer(2));
        m_htUserCount.put(new Integer(15), new Integer(2));
        m_htUserCount.put(new Integer(16), new Integer(2));
        m_htUserCount.put(new Integer(17), new Integer(2));
        m_htUserCount.put(new Integer(18), new Integer(4));
        m_htUserCount.put(new Integer(19), new Integer(1));
        m_htUserCount.put(new Integer(34), new Integer(1));

    }

    /**
     * Looks up the server behind a rip in two steps. First it checks for a direct link
     * (CONN_TYPE=1), and only if there is none does it follow the switch link (CONN_TYPE=2) to the
     * channel's interface. Unlike the overload, it does not limit the search to one appliance.
     */
    public static String getServerName( String sRipName, int iChannel )
        throws ExceptionRequestFailed
    {
        StringBuffer buff = null;
        DBaseRequestQueryResults rsltQueryResults = null;
        String sMsg = null;

        try
        {
            // First ... check to see if the RIP connects directly to a server
            buff = new StringBuffer();
            // The rip name is matched with LIKE, so any % or _ in it act as wildcards.
            buff.append("SELECT servers.name FROM interfaces AS L1, SERVERS WHERE")
                .append(" L1.NAME like " + SqlCmd.quote(sRipName))
                .append(" AND CONN_TYPE=1")
                .append(" AND servers.ID=L1.CONN_ID ");
            int lQryId = DatabaseSession.executeQuery(buff.toString());
            rsltQueryResults = DatabaseSession.getQueryResults(lQryId, 100);
            // Results are fetched before the query is closed, and at most 100 rows are kept.
            DatabaseSession.closeQuery(lQryId);
            if ( rsltQueryResults.getRowCount() > 0 )
            {
                sMsg = " RIP(" + sRipName + ").";
            }
            else
            {
                // Second ... check to see if the RIP conects to a switch,
                // and the switch connects to a server
                String sChannelName = formatChannelName(iChannel);

                buff = new StringBuffer();
                buff.append("SELECT servers.name FROM interfaces AS L1, INTERFACES AS L2, SERVERS WHERE")
                    .append(" L1.NAME like " + SqlCmd.quote(sRipName))
                    .append(" AND L1.CONN_TYPE=2")
                    .append(" AND L2.APPLIANCE_ID=L1.CONN_ID")
                    .append(" AND L2.NAME like '" + sChannelName + "'")
                    .append(" AND servers.ID=L2.CONN_ID ");
                lQryId = DatabaseSession.executeQuery(buff.toString());
                rsltQueryResults = DatabaseSession.getQueryResults(lQryId, 100);
                DatabaseSession.closeQuery(lQryId);
                if ( rsltQueryResults.getRowCount() > 0 )
                {
                    sMsg = " RIP/Channel(" + sRipName + "/" + sChannelName + ").";
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }

        // When the first query finds no rows, these results come from the second query. Two or
        // more servers for one rip or channel are treated as an error rather than a choice.
        if ( rsltQueryResults.getRowCount() == 1 )
        {
            rsltQueryResults.nextRow();
            String sServerName = rsltQueryResults.getString(1);
            Trace.logInfo( CNAME, " Found server name " + sServerName + " for " + sMsg );
            return sServerName;
        }
        else if ( rsltQueryResults.getRowCount() > 1 )
        {
            // Found multiple servers connecting to the RIP/Channel
            Trace.logError( CNAME, " Found multiple server connected to RIP ("
                            + sRipName + ") and channel (" + iChannel + ")." );
            throw new ExceptionRequestFailed();
        }
        else
        {
            return null;
        }
    }

    /**
     * Obtain the server name used in the database.
     * @param lApplianceID
     * @param sRipName
     * @param iChannel
     * @return the server name, or null if none is connected
     * @throws ExceptionRequestFailed
     */
    public static String getServerName( int lApplianceID, String sRipName, int iChannel )
        throws ExceptionRequestFailed
    {
        int iInterfaceID = getInterfaceId(lApplianceID, sRipName, iChannel);

        if (iInterfaceID > -1)
        {
            try
            {
                InterfaceInfo ifaceInfo = InterfacesDb.getInterfaceInfo(iInterfaceID);
                if (ifaceInfo.getConnType() == InterfaceInfo.CONN_SERVER)
                {
                    long lServerID = ifaceInfo.getConnID();
                    return ServersDb.getServerName((int)lServerID);
                }
                else
                {
                    Trace.logError( CNAME, " Interface not connected to a server");
                    return null;
                }

            }
            catch (Exception ex)
            {
                Trace.logError( CNAME, "Unable to get server name", ex);
                throw new ExceptionRequestFailed(ex);
            }
        }
        else
        {
            Trace.logInfo( CNAME, " Unable to find server name in database." );
            return null;
        }
    }

    /**
     * Obtain the server id in the database.
     * @param lApplianceID
     * @param sRipName
     * @param iChannel
     * @return the server id, or -1 if none is connected
     * @throws ExceptionRequestFailed
     */
    public static int getServerId( int lApplianceID, String sRipName, int iChannel )
        throws ExceptionRequestFailed
    {
        int iInterfaceID = getInterfaceId(lApplianceID, sRipName, iChannel);

        if (iInterfaceID > -1)
        {
            try
            {
                InterfaceInfo ifaceInfo = InterfacesDb.getInterfaceInfo(iInterfaceID);
                if (ifaceInfo.getConnType() == InterfaceInfo.CONN_SERVER)
                {
                   return ifaceInfo.getConnID();
                }
                else
                {
                    Trace.logError( CNAME, " Interface not connected to a server");
                    return -1;
                }

            }
            catch (Exception ex)
            {
                Trace.logError( CNAME, "Unable to get server name", ex);
                throw new ExceptionRequestFailed(ex);
            }
        }
        else
        {
            Trace.logInfo( CNAME, " Unable to find server name in database." );
            return -1;
        }
    }


    /**
     * Same two-step lookup as getServerName, with both steps limited to lApplianceID. It returns
     * the interface ID: the rip's own interface when it links to a server (CONN_TYPE=1), or else
     * the channel interface of the switch it links to (CONN_TYPE=2).
     */
    public static int getInterfaceId( int lApplianceID, String sRipName, int iChannel )
        throws ExceptionRequestFailed
    {
        StringBuffer buff = null;
        DBaseRequestQueryResults rsltQueryResults = null;
        String sMsg = null;

        try
        {
            // First ... check to see if the RIP connects directly to a server
            buff = new StringBuffer();
            String sApplianceID = "AND APPLIANCE_ID=" + Integer.toString(lApplianceID);
            buff.append("SELECT L1.ID FROM interfaces AS L1 WHERE")
                .append(" L1.NAME like " + SqlCmd.quote(sRipName))
                .append(" AND CONN_TYPE=1 ")
                .append(sApplianceID);
            int lQryId = DatabaseSession.executeQuery(buff.toString());
            rsltQueryResults = DatabaseSession.getQueryResults(lQryId, 100);
            DatabaseSession.closeQuery(lQryId);
            if ( rsltQueryResults.getRowCount() > 0 )
            {
                sMsg = " RIP(" + sRipName + ").";
            }
            else
            {
                // Second ... check to see if the RIP connects to a switch,
                // and the switch connects to a server
                String sChannelName = formatChannelName(iChannel);

                buff = new StringBuffer();
                buff.append("SELECT L2.ID FROM interfaces AS L1, INTERFACES AS L2 WHERE")
                .append(" L1.NAME like " + SqlCmd.quote(sRipName))
                .append(" AND L1.CONN_TYPE=2")
                .append(" AND L2.APPLIANCE_ID=L1.CONN_ID")
                .append(" AND L2.NAME like '" + sChannelName + "' ")
                .append("AND L1.APPLIANCE_ID=" + Integer.toString(lApplianceID));
                lQryId = DatabaseSession.executeQuery(buff.toString());
                rsltQueryResults = DatabaseSession.getQueryResults(lQryId, 100);
                DatabaseSession.closeQuery(lQryId);
                if ( rsltQueryResults.getRowCount() > 0 )
                {
                    sMsg = " RIP/Channel(" + sRipName + "/" + sChannelName + ").";
                }
            }
        }
        catch (Exception e)
        {
            return -1;
        }

        // When the first query finds no rows, these results come from the second query. More than
        // one match throws ExceptionRequestFailed instead of picking one.
        if ( rsltQueryResults.getRowCount() == 1 )
        {
            rsltQueryResults.nextRow();
            int iInterfaceID = rsltQueryResults.getInt(1);
            Trace.logInfo( CNAME, " Found interface " + iInterfaceID + " for " + sMsg );
            return iInterfaceID;
        }
        else if ( rsltQueryResults.getRowCount() > 1 )
        {
            // Found multiple servers connecting to the RIP/Channel
            Trace.logError( CNAME, " Found multiple server connected to RIP ("
                            + sRipName + ") and channel (" + iChannel + ")." );
            throw new ExceptionRequestFailed();
        }
        else
        {
            return -1;
        }
    }


    /**
     * Convert to the channel ID into the string used in the database
     * @return the channel name
     */
    public static String formatChannelName(int iChannelID)
    {
        return "CH" + iChannelID;
    }

    /**
     * Strips the two-character "CH" prefix and parses the rest, so "CH12" gives 12. Null, a name
     * shorter than the prefix, or a non-numeric rest gives 0.
     */
    public static int getChannelId(String sChannelName)
    {
        int iChannelId = 0;
        try
        {
            iChannelId =  Integer.parseInt(sChannelName.substring("CH".length()));
        }
        catch (Exception exp)
        {
            Trace.logInfo( "getChannelId:", "Unable to parse channel ID");
        }
        return iChannelId;
    }

    /**
     * Returns false only for a rip that does not link to a switch, or a channel above the switch's
     * port count. A lookup failure or an unknown port count returns true. A missing rip throws
     * ExceptionNoValue.
     */
    public static boolean isValidChannel( String sRipName, int iChannel )
        throws ExceptionNoValue, ExceptionDatabaseInconsistency
    {
        try
        {
            StringBuffer buff = new StringBuffer();
            buff.append("SELECT CONN_TYPE, CONN_ID FROM INTERFACES WHERE")
                .append(" INTERFACES.NAME like " + SqlCmd.quote(sRipName));

            Trace.logInfo( "AvrDatabaseHelper:isValidChannel", "SQL:" + buff.toString() );

            int lQryId = DatabaseSession.executeQuery(buff.toString());
            DBaseRequestQueryResults rsltQueryResults = DatabaseSession
                .getQueryResults(lQryId, 100);
            DatabaseSession.closeQuery(lQryId);

            if ( rsltQueryResults.getRowCount() == 0 )
            {
                throw new ExceptionNoValue();
            }

            // Only the first matching row is read, because LIKE can match several interfaces.
            rsltQueryResults.nextRow();
            int iConnType = rsltQueryResults.getInt(1);
            int lConnId   = rsltQueryResults.getInt(2);
            if ( iConnType != 2 ) {
                Trace.logInfo( CNAME, sRipName + "-" + iChannel + " not valid, RIP is not attached to a switch." );
                return false;
            }

            // Make sure the RIP connects to a supported switch.
            //
            int lProductID = getInt("APPLIANCES", "PRODUCT_ID", "ID=" + lConnId, -1);
            if ( !Products.isCascadeSwitch(lProductID) )
            {
                Trace.logInfo( CNAME, sRipName + "-" + iChannel + " not valid, RIP is not attached to a switch." );
                throw new ExceptionDatabaseInconsistency();
            }
            else if ( lProductID == -1 )
            {
                Trace.logInfo( CNAME, "Cannot find switch with appliance id (" + lConnId
                               + ") in the APPLIANCES table." );
                return true;
            }

            // Finally, make sure the channel is valid for the switch
            //
            try
            {
                // Channels are one-based, so on a 4-port switch channel 4 is valid and channel 5
                // is not. Channel 0 or a negative channel also passes.
                return ( iChannel <= getSwitchPortCount( lProductID ) );
            }
            catch (Exception ex)
            {
                Trace.logError( CNAME, "Unable to determine max channel "
                        + "count for product type (" + lProductID + ").");
                return true;
            }
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError( CNAME, "Unable to check for valid channel on " +
                    sRipName + "-" + iChannel + ": " + ex.getMessage(), ex);
            return true;
        }
    }

    /**
     * Runs "select <field> from <table> where <qual>" and returns the first column of the first
     * row, or lDefInt when no row exists. The qualifier is inserted as raw SQL text.
     */
    public static int getInt( String sTblName, String sFldName,
                                String sQual, int lDefInt )
        throws ExceptionRequestFailed
    {
        StringBuffer buff = new StringBuffer();
        buff.append("select ").append(sFldName).append(" from ").append(sTblName)
            .append(" where ").append(sQual);

        int lQryId = DatabaseSession.executeQuery(buff.toString());
        DBaseRequestQueryResults rsltQueryResults = DatabaseSession
            .getQueryResults(lQryId, 100);
        DatabaseSession.closeQuery(lQryId);

        if ( rsltQueryResults.getRowCount() == 0 )
        {
            return lDefInt;
        }
        else
        {
            rsltQueryResults.nextRow();
            return rsltQueryResults.getInt(1);
        }
    }

    public static InterfaceInfo getInterfaceObjectFromDB( int lApplianceID, String sInterfaceName )
    throws ExceptionNoValue, ExceptionRequestFailed
    {
        return InterfacesDb.getInterfaceInfo(lApplianceID, sInterfaceName);
    }

    /**
     * Only ExceptionNoValue means the interface does not exist. Other database errors propagate to
     * the caller.
     */
    public static boolean doesInterfaceExist ( int lApplianceID, String sInterfaceName )
    throws ExceptionRequestFailed
    {
        try
        {
            InterfacesDb.getInterfaceInfo(lApplianceID, sInterfaceName);
            //We found it if we made it here..
            return true;
        }
        catch (ExceptionNoValue eNV)
        {
            Trace.logError(CNAME + ":doesInterfaceExist","Interface does not exist in the database.");
            return false;
        }
    }

    /**
     * deleteAppliance
     * Deletes an appliance through DatabaseHelper using lock type 1.
     *
     * @param theApplianceID
     * @param theLock
     * @throws ExceptionNotSupported
     * @throws ExceptionNoValue
     * @throws ExceptionRequestFailed
     */
    public static void deleteAppliance(int theApplianceID, boolean theLock) throws
                                ExceptionNotSupported,ExceptionNoValue, ExceptionRequestFailed
    {
        DatabaseHelper.deleteAppliance(theApplianceID, theLock, 1);
    }

    /**
     * Compare the appliance information and return an array with information
     * describing the changes. If the array is returned empty, there
     * were no changes found.
     * Does not check on switches being added or removed.
     * Will use states of rips to determine if any changes have
     * been made.
     * @param applianceInfo
     * @param serverList
     * @param ripList
     * @param theIncludeOfflineRips
     * @return the change descriptions
     * @throws ExceptionRequestFailed
     */
    public static String[] getChanges(ApplianceInfo applianceInfo,
                                      AvrServerInfo[] serverList,
                                      AvrRipInfo[] ripList,
                                      boolean theIncludeOfflineRips)
                                  throws ExceptionRequestFailed
    {
        // Builds readable change lines from resource strings without writing anything. The checks
        // run in the same order as resyncAppliance: new or changed rips, removed or offline rips,
        // then port numbers.
        Vector changes = new Vector();

        String[] msgParam = { AVWorksBranding.getDsrIqName(true) };

        try
        {
            for (int i = 0; i < ripList.length; i++)
            {
                AvrRipInfo ripInfo = ripList[i];
                InterfaceInfo existingIf = null;

                //Offline rips are skipped here unless they are included
                if (ripInfo.getRipStatus().equals(res.getString("AvrDatabaseHelper_Offline")) && !theIncludeOfflineRips)
                {
                	Trace.logInfo("AvrDatabaseHelper:getChanges", "RIP " + ripInfo.getRipID() + " is Offline and we aren't including Offline Rips.");
                	continue;
                }

                try
                {
                    existingIf = getInterfaceObjectFromDB(applianceInfo.getID(), ripInfo.getRipID());
                }
                catch (ExceptionNoValue eNV)
                {
                    //There is no existing value. This means that it is a new entry, so we'll say so.
                    changes.add(ripInfo.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_Added"), msgParam));
                    continue;
                }

                // A change in connection type is reported on its own line. Server names are
                // compared only when the type is unchanged.
                String description = checkConnTypeChange(existingIf, ripInfo);
                if(description.length() != 0) {
                    changes.add(description);
                } else {
                    Vector chgs = checkServerNameChange(applianceInfo.getID(),existingIf,ripInfo, serverList);
                    for(int ii=0;ii<chgs.size();ii++)
                    {
                        changes.add(chgs.elementAt(ii));
                    }
                }
            }

            //now we need to check for rips that are no longer in the rip table

            try
            {
                InterfaceInfo[] ifInfoList = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(applianceInfo.getID()));
                for (int i = 0; i < ifInfoList.length; i++)
                {
                    //If the rip doesn't exist, mark it as a deletion.  Otherwise,
                    //if it does exist, and we're not including offline rips, check if it is offline, and
                    //if so, mark it as a change.
                    if (!doesRipExistInRipTbl(ifInfoList[i].getName(), ripList))
                    {
                        changes.add(ifInfoList[i].getName() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_Deleted"),msgParam));
                    }
                    else if (!theIncludeOfflineRips)
                    {
                        AvrRipInfo rip = getRipFromRipTbl(ifInfoList[i].getName(),ripList);
                        if (rip!=null && rip.getRipStatus().equals(res.getString("AvrDatabaseHelper_Offline")))
                        {
                            Trace.logInfo("AvrDatabaseHelper:getChanges", "RIP " + rip.getRipID() + " is Offline and we aren't including Offline Rips.  Mark as a change.");
                            changes.add(ifInfoList[i].getName() + MessageFormat.format(res.getString("AvrDatabaseHelper_Rip_Offline"),msgParam));
                        }
                    }
                }
            }
            catch (ExceptionNoValue eNV)
            {
                Trace.logInfo("AvrDatabaseHelper:getChanges", "No interfaces found in DB.");
            }

            //now we should check for port number changes
            for (int i = 0; i < ripList.length; i++)
            {
                try
                {
                    //Add one to get the user port number
                    AvrRipInfo rip = ripList[i];
                    int newPortNum = rip.getInputPort() + 1;
                    int existingPortNum = getInterfaceObjectFromDB(applianceInfo.getID(),rip.getRipID()).getPortNum();
                    if (existingPortNum != newPortNum)
                    {
                        if (existingPortNum > 0)
                        {
                            String[] msgParams = {Integer.toString(existingPortNum), Integer.toString(newPortNum)};
                            changes.add(ripList[i].getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_Port_Num_Changed"), msgParams));
                        }
                        else if (existingPortNum == 0)
                        {
                            String[] msgParam2 = { Integer.toString(newPortNum)};
                            changes.add(rip.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_Port_Num_Added_To_Database"), msgParam2));
                        }
                   }
                }
                catch (Exception e)
                {
                    //Ignored: the rip has no interface in the database
                }
            }

            // convert to array to return the values
            if (changes.size() == 0)
            {
                return new String[0];
            }
            else
            {
                String[] listOfChanges = new String[changes.size()];
                changes.copyInto(listOfChanges);
                return listOfChanges;
            }
        }
        catch ( Exception e )
        {
            Trace.logError(CNAME+":getChanges","Error Determining changes.",e);
            throw new ExceptionRequestFailed();
        }
    }
    /**
     * Returns true if a rip with the specified ID is in the rip list.
     *
     * @param ripId
     * @param ripList
     * @return
     */
    public static boolean doesRipExistInRipTbl(String ripId, AvrRipInfo[] ripList)
    {
        boolean exists = false;
        for(int i=0;i<ripList.length;i++)
        {
            if ((ripList[i].getRipID()).equals(ripId))
            {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public static AvrRipInfo getRipFromRipTbl(String ripId, AvrRipInfo[] ripList)
    {
        for(int i=0;i<ripList.length;i++)
        {
            AvrRipInfo rip = ripList[i];
            if ((rip.getRipID()).equals(ripId))
            {
                return rip;
            }
        }
        return null;
    }

    /**
     * This method compares the connection type of the rip in the database
     * with whether a switch is now detected. A non-empty result describes
     * a switch that became detected or no longer exists. No server changes
     * are checked. If the result is empty, the server names have to be checked.
     * @param existingIf
     * @param currentRip
     * @return
     */
    public static String checkConnTypeChange(InterfaceInfo existingIf, AvrRipInfo currentRip)
    {
    	String name = AVWorksBranding.getCascadeSwitchName(true);
        String[] msgParam = { name};
        String result = "";
        boolean detectedSwitch = currentRip.isSwitchDetected();
        int connType = existingIf.getConnType();

        // Type 1 (server) and type 0 (none) both produce the "detected" message when a switch is
        // now seen. Type 2 (switch) with no switch seen produces "no longer exists". Every other
        // combination returns an empty string.
        if (detectedSwitch && connType == 1)
        {
            result = currentRip.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_detected"), msgParam);
        }
        else if (detectedSwitch && connType == 0)
        {
            result = currentRip.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_detected"), msgParam);
        }
        else if (!detectedSwitch && connType == 2)
        {
            result = currentRip.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_no_longer_exists"), msgParam);
        }
        return result;
    }

    /**
     * This method checks for server names to be the same.
     * @param existingIf
     * @param currentRip
     * @return
     * @throws ExceptionRequestFailed
     */
    public static Vector checkServerNameChange(int lApplianceID,
                                               InterfaceInfo existingIf,
                                               AvrRipInfo currentRip,
                                               AvrServerInfo[] existingServers) throws ExceptionRequestFailed
    {
        Vector changes = new Vector();
        String serverNameMsg = AVWorksBranding.getServerName(true);
        String[] msgParam2 = { serverNameMsg };
        try
        {
            int channelID = 0;
            String existingServerName = null;
            String serverName = null;


            // A direct rip compares its channel-0 entry with the database. A missing entry throws
            // ExceptionNoValue, which becomes ExceptionRequestFailed. No server in the database is
            // reported as an addition.
            if (!currentRip.isSwitchDetected())
            {
                //Get current server info directly off rip
                existingServerName = getServerEntryForRIPFromServerTbl(currentRip.getRipID(),0,existingServers).getServerName();
                serverName = getServerName(lApplianceID,currentRip.getRipID(), 0);


                if (serverName == null) {
                    changes.add(currentRip.getRipID() + MessageFormat.format(res.getString("AvrDatabaseHelper_0_Added"), msgParam2));
                    return changes;
                }

                if (hasServerNameChanged(serverName,existingServerName,currentRip.getRipID(), false))
                {
                	boolean replaceNotRename = AVWorksBranding.getBoolean("AvrResyncReplace", false);
                    if (replaceNotRename)
                        changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_Replaced"), msgParam2));
                    else
                    	changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_name_changed"), msgParam2));
                } else if (hasServerNameChanged(serverName,existingServerName,currentRip.getRipID(), true)) {
                    changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_name_changed"), msgParam2));
                }
            }
            else
            {
                // The switch's product decides how many channels are checked. A product that is
                // not a cascade switch, or has no port count, throws and fails the whole check.
                int lSwitchID = existingIf.getConnID();
                int lSwitchProductID = AppliancesDb.getApplianceInfo(lSwitchID).getProductID();
                int switchSpecPortCount = getSwitchPortCount(lSwitchProductID);

                String strWhere = "WHERE (APPLIANCE_ID=" + Integer.toString(lApplianceID) + ")" +
                                   " AND"  + " (CONN_ID=" + Integer.toString(lSwitchID) + ")" +
                                   " AND"  + " (CONN_TYPE=" + Integer.toString(2) + ")";

                InterfaceInfo[] ifArray = InterfacesDb.getInterfaceInfoList(strWhere);

                //Note: we will only have the server name for the switch from the db. We must use the connected rip to retrieve the server info
                for (channelID = 1; channelID <= switchSpecPortCount; channelID++) {
                    String dbServerName = getServerName(lApplianceID, ifArray[0].getName(), channelID);
                    existingServerName = null;
                    try {
                        AvrServerInfo server = getServerEntryForRIPFromServerTbl(ifArray[0].getName(), channelID,existingServers);
                        existingServerName = server.getServerName();
                    } catch (ExceptionNoValue eNV) {
                        Trace.logError(CNAME + ":checkServerNameChange",
                                       "No Rip Table entry for Channel " + channelID, eNV);
                    }
                    // A channel missing in both the database and the report is skipped. A channel
                    // missing only in the database is an addition. A channel missing only in the
                    // report is skipped, as resyncRip leaves it.
                    if (dbServerName == null && existingServerName == null) {
                        //May be no server connected, which is fine, just carry on.
                        continue;
                    } else if (dbServerName == null) {
                        //Add channel entry
                        String[] paramsMsg = { serverNameMsg, formatChannelName(channelID)};
                        changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_Added_for_1"), paramsMsg));
                        continue;
                    } else if (existingServerName == null) {
                        //No reported server for the channel, nothing to compare.
                        continue;
                    }

                    NumberFormat outputFormat = NumberFormat.getInstance();
                    outputFormat.setMinimumIntegerDigits(2);

                    String[] paramsMsg = { serverNameMsg, formatChannelName(channelID)};

                    if (hasServerNameChanged(dbServerName,
                                             existingServerName,
                                             ifArray[0].getName() + outputFormat.format(channelID),false)) {
                    	boolean replaceNotRename = AVWorksBranding.getBoolean("AvrResyncReplace", false);
                        if (replaceNotRename)
                            changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_Replaced_for_1"), paramsMsg));
                        else
	                    	changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_name_changed_for_1"), paramsMsg));


                    } else if (hasServerNameChanged(dbServerName, existingServerName, ifArray[0].getName()+outputFormat.format(channelID), true)) {
                        changes.add(currentRip.getRipID() + MessageFormat.format(AvrDatabaseHelper.res.getString("AvrDatabaseHelper_0_name_changed_for_1"), paramsMsg));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError(CNAME + ":checkServerNameChange","Error checking server name change.",e);
            throw new ExceptionRequestFailed();
        }
        return changes;
    }

    /**
     * Helper method to determine if the server name has changed.
     * Compares the database name with the name reported by the appliance.
     * A missing database name counts as a change. A reported name equal
     * to the rip ID counts as no change. With checkCase, names that only
     * differ in case also count as a change.
     * @param databaseName
     * @param existingName
     * @param checkRip
     * @param checkCase
     * @return
     */
    public static boolean hasServerNameChanged(String databaseName,
                                                String existingName,
                                                String checkRip,
                                                boolean checkCase) {
        // A null or empty database name always counts as a change.
        if (databaseName == null || databaseName.length() == 0) {
            // It can be null for a disconnected channel only.
            return true;
        } else {
            // existingName must not be null here. A reported name equal to the rip ID, or to the
            // rip ID plus a two-digit channel, is a default name, so it is not a change.
            if (existingName.equalsIgnoreCase(checkRip)) {
                return false;
            } else if (!existingName.equalsIgnoreCase(databaseName)) {
                return true;
            } else if (checkCase) {
                if (!existingName.equals(databaseName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static AvrServerInfo getServerEntryForRIPFromServerTbl(String ripID, int channelID, AvrServerInfo[] serverInfo) throws ExceptionNoValue
    {
        // Needs an exact, case-sensitive rip ID and channel match. A direct rip uses channel 0. No
        // match throws ExceptionNoValue instead of returning null.
        for (int i = 0;i < serverInfo.length; i++)
        {
            AvrServerInfo currentServerInfo = serverInfo[i];

            if (currentServerInfo.getRipID().equals(ripID) && currentServerInfo.getChannelID() == channelID)
            {
                return currentServerInfo;
            }
        }

        throw new ExceptionNoValue();
    }

    /**
     * resyncAppliance
     * Brings the database in line with the appliance, excluding offline rips.
     * @param theAppliance This is the appliance in the database, not an entry from the RIG event data
     * @param theSwitches Can be null if there are no switches
     * @param theRips pass this here or pass it with null and we'll get it
     * @param theServers pass this here or pass it with null and we'll get it
     */
    public static void resyncAppliance(ApplianceInfo theAppliance, AvrSwitchInfo[] theSwitches,
    									AvrRipInfo[] theRips, AvrServerInfo[] theServers) throws ExceptionRequestFailed
    {
    	resyncAppliance(theAppliance, theSwitches, theRips, theServers, false);
    }

/**
 * Brings the database in line with the appliance. Called with true, offline rips are included.
 * @param theAppliance
 * @param theSwitches
 * @param theRips
 * @param theServers
 * @param theIncludeOfflineRips
 * @throws ExceptionRequestFailed
 */
    public static void resyncAppliance(ApplianceInfo theAppliance, AvrSwitchInfo[] theSwitches,
                                       AvrRipInfo[] theRips, AvrServerInfo[] theServers,
									   boolean theIncludeOfflineRips) throws ExceptionRequestFailed
    {
        // Changes are collected in lists and broadcast only after all database writes are done.
        boolean dbChanged = false;
        List serversAdded = new ArrayList();
        List serversChanged = new ArrayList();
        List serversRemoved = new ArrayList();
        boolean realDbEntry = false;

        int iApplianceID = theAppliance.getID();

    	try
    	{
            // Delete any switches in the database that are not
            // in the switch info.
            //
            if ( theSwitches != null )
            {
                dbChanged = deleteSwitchesFromDB(theAppliance.getID(), theSwitches)
                            || dbChanged;
            }
            else
            {
                theSwitches = new AvrSwitchInfo[0];
            }

    		//Now if the appliance is not in the database, add it
            if (iApplianceID==0)
            {
            	try
            	{
            		iApplianceID = AppliancesDb.add(theAppliance);
                    theAppliance.setID(iApplianceID);
                    dbChanged = true;
                    realDbEntry = true;
            	}
            	catch (Exception e)
            	{
					Trace.logError(CNAME + ":resyncAppliance","Error adding appliance to database.",e);
            		throw new ExceptionRequestFailed();
            	}
            }


            // Retrieve the rip and server info over ASMP, falling back to AIDP
            AsmpConnection session = new AsmpConnection();

            try
            {
	            boolean remoteRetrieverFailed = false;
	            //try to open an asmp connection
	            try
	            {
	            	//Just anonymous here to allow us to access the properties
	            	session.openAnonymousConnection(InetAddress.getByName(theAppliance.getAddress()));

                    if (theRips == null)
                    {
                    	theRips = AvrSnmpHelper.getRipInfo(session);
                    }
                    if (theServers == null)
                    {
                    	theServers = AvrSnmpHelper.getServerInfo(session);
                    }
	            }
	            catch(Exception e)
	            {
	            	//Expected exception in some states/modes...just log it
    				Trace.logError(CNAME + ":resynchAppliance(...)","Caught exception from ASMP, falling back to AIDP.", e);

	            	remoteRetrieverFailed = true;
	            }

	            //If remote retriever failed, just try the alternative
	            if (remoteRetrieverFailed)
	            {
                    if (theRips == null)
                    {
                    	theRips = AvrAidpHelper.getRipInfo(theAppliance.getAddress());
                    }
                    if (theServers == null)
                    {
                    	theServers = AvrAidpHelper.getServerInfo(theAppliance.getAddress());
                    }
	            }

            }
            finally
            {
                //Make sure we close the connection, regardless of
                //exceptions being thrown
            	try
            	{
					session.closeAsmpSession();
				}
            	catch (Exception e)
            	{
            		Trace.logError(CNAME + ":resynchAppliance(...)","Caught exception that could bypass rest of method.", e);
				}
            }

            // compare the rips against the data in the database
            for (int i = 0; i < theRips.length; i++ )
            {
        		AvrRipInfo currentRip = theRips[i];
                InterfaceInfo existingIf = null;

                //Offline rips are skipped here unless they are included
                if (currentRip.getRipStatus().equals(res.getString("AvrDatabaseHelper_Offline")) && !theIncludeOfflineRips)
                {
                	Trace.logInfo("AvrDatabaseHelper:resyncAppliance", "RIP " + currentRip.getRipID() + " is Offline and we aren't including Offline Rips.");
                	continue;
                }

            	try
            	{
                    existingIf = getInterfaceObjectFromDB(iApplianceID, currentRip.getRipID());
				}
            	catch (ExceptionNoValue eNV)
            	{
            		Trace.logInfo("AvrDatabaseHelper:resyncAppliance", "A new RIP has been added."  +
            												"  RIP ID = " + currentRip.getRipID());

            		// A new interface has been added
                    addRip(iApplianceID, currentRip, theRips, theSwitches, theServers, serversAdded);
                    dbChanged = true;

                	//And we need to continue to the next rip
                	continue;
            	}

                // The interface exists in the database so resync
                dbChanged = resyncRip(iApplianceID, existingIf, currentRip,
                                      theRips, theSwitches, theServers,
                                      serversAdded,
                                      serversChanged,
                                      serversRemoved) || dbChanged;
            }

            //now we need to check for rips that are no longer in the rip table
            try
        	{
                InterfaceInfo[] ifInfoList = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(iApplianceID));
                for (int i = 0; i < ifInfoList.length; i++)
                {
                    //If the rip doesn't exist, delete it, as it is gone.
                    //Otherwise, if it does exist, and we're not including offline rips, check if it is offline, and if so, delete it.
                    if (!doesRipExistInRipTbl(ifInfoList[i].getName(), theRips))
                    {
                        Trace.logInfo("AvrDatabaseHelper:resyncAppliance", "A RIP has been deleted.  RIP ID = " + ifInfoList[i].getName());

                        // No longer have an existing interface so delete it
                        deleteRip(ifInfoList[i], serversRemoved);

                        dbChanged = true;
                    }
                    else if (!theIncludeOfflineRips)
                    {
                        AvrRipInfo rip = getRipFromRipTbl(ifInfoList[i].getName(),theRips);
                        if (rip!=null && rip.getRipStatus().equals(res.getString("AvrDatabaseHelper_Offline")))
                        {
                            Trace.logInfo("AvrDatabaseHelper:resyncAppliance", "A RIP is offline.  RIP ID = " + ifInfoList[i].getName());
                            //Now we wil delete it
                            deleteRip(ifInfoList[i], serversRemoved);

                            dbChanged = true;
                        }
                    }
                }
        	}
        	catch (ExceptionNoValue eNV)
        	{
        		Trace.logInfo("AvrDatabaseHelper:resyncAppliance", "No interfaces found in DB.");
        	}

        	// The event order is: database modified, servers added, changed and removed, appliance
        	// added, appliance resynced. The final events mark the end of the changes for
        	// listeners.
        	if (dbChanged)
        	{
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        	}

            // Broadcast the server changes to the event listeners.
            //
            if ( serversAdded.size() > 0 )
            {
                AVWorksEventBroadcaster.fireDatabaseServersAddedEvent((UnitInfo[])serversAdded.toArray(new UnitInfo[0]));
            }
            if ( serversChanged.size() > 0 )
            {
                AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(
                    (UnitInfo[])serversChanged.toArray(new UnitInfo[0]));
            }
            if ( serversRemoved.size() > 0 )
            {
                AVWorksEventBroadcaster.appendDeletedServers((UnitInfo[])serversRemoved.toArray(new UnitInfo[0]));
            }
            // This fires on every successful run, even when no servers were queued.
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();

            //Now we just have the final events to get out there...just before we leave
            //That way, the database clients know that the changes are done and should be processed
            if ( realDbEntry ) {
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{theAppliance});
            }

            if ( dbChanged ) {
                AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(theAppliance);
            }
    	}
    	catch (Exception e)
    	{
            Trace.logError(CNAME + ":resyncAppliance","Error resyncing database.",e);

            //If the appliance was added here, remove it again along with its switches
            if (realDbEntry) {
                try {
                        deleteAppliance(iApplianceID, true);
                        //Now need to remove any children removed here
                        try
                        {
                            ApplianceInfo[] appInfoList = AppliancesDb.getAllAppliances("WHERE AMP=" + Integer.toString(0));
                            for (int i = 0; i < appInfoList.length; i++)
                            {
                                if (ConnectionPath.parseSwitchNameForParentID(appInfoList[i].getName()) == iApplianceID)
                                {
                                	try
                                	{
		                        		//it existed...we have work to do
		                                String strWhere = "WHERE" +
		                                				  " (CONN_ID=" + Integer.toString(appInfoList[i].getID()) + ")" +
		                                				  " AND"  + " (CONN_TYPE=" + Integer.toString(2) + ")";

		                                InterfaceInfo[] ifArray = InterfacesDb.getInterfaceInfoList(strWhere);
		                                for (int x = 0; x < ifArray.length; x++)
		                                {
		                                	InterfaceInfo nifInfo = ifArray[x];
		                                	//set the conn id and conn type to zero and update the interface
		                                	nifInfo.setConnID(0);
		                                	nifInfo.setConnType(InterfaceInfo.CONN_NONE);
		                                	InterfacesDb.modify(nifInfo);
		                                }
		                        	}
	                        		catch (ExceptionNoValue eNV)
	                        		{
	                        			Trace.logInfo("AvrDatabaseHelper:deleteSwitches", "No interfaces to disassociate.");
	                        		}
                                	//now delete the switch.
                                	deleteAppliance(appInfoList[i].getID(), true);
	                            }
                            }
                        }
                        catch (ExceptionNoValue eNV)
                        {
                            Trace.logInfo("AvrDatabaseHelper:deleteSwitches", "No switch to delete.");
                        }
                } catch (Exception ex) {
                    Trace.logError(CNAME+":resyncAppliance", "Unable to delete the added appliance.");
                }
        	}
    		// The original exception is logged but not attached, and callers see only
    		// ExceptionRequestFailed.
    		throw new ExceptionRequestFailed();
    	}

    }

    /**
     * Writes the appliance MIB index into slot 1 for each server that is found and whose index
     * differs. Any failure for one server is skipped, and the result tells whether anything was
     * written.
     */
    public static boolean updateServerApplianceIndex(AvrServerInfo[] aServerInfoList)
    {
    	boolean bChanged = false;
        for ( int i = 0; i < aServerInfoList.length; ++i )
        {
            AvrServerInfo avrServerInfo = aServerInfoList[i];
            try
            {
                ServerInfo srvInfo = ServersDb.getServerInfo(avrServerInfo.getRipID(), avrServerInfo.getChannelID());
                if ( srvInfo != null &&
                     srvInfo.getApplianceIndex(1) !=
                        avrServerInfo.getIndex() )
                {
                    ServersDb.setApplinaceMibIndex(srvInfo.getID(), avrServerInfo.getIndex());
                    bChanged = true;
                }
            }
            catch (Exception ex)
            {
                // Ignore and continue
            }
        }
        return bChanged;
    }

    /**
     * Delete any switches that are in the database that are not attached
     * to the master.
     * Assume that switches currently attached to the master are property configured.
     * @param lMasterID
     * @param aSwitchList
     * @throws ExceptionRequestFailed
     */
    public static boolean deleteSwitchesFromDB( int lMasterID, AvrSwitchInfo[] aSwitchList )
        throws ExceptionRequestFailed
    {
        boolean bDBChanged = false;

        try
        {
        	// AMP=0 selects the switch appliances. A switch belongs to this master when its name
        	// parses to the master's ID, for example "12:name" belongs to master 12.
        	String strWhere = "WHERE AMP=" + Integer.toString(0);
        	ApplianceInfo[] appInfoList = AppliancesDb.getAllAppliances(strWhere);
            for (int i = 0; i < appInfoList.length; i++)
            {
                // See if the current appliance is a switch and if it is connected to the RIG.
                //
                if ( (ConnectionPath.parseSwitchNameForParentID(appInfoList[i].getName()) == lMasterID)
                	 && !doesSwitchExist(appInfoList[i].getID(), aSwitchList) )
                {
                	// It exists in the DB but the switch doesn't exist in the RIG.
                	//
            		// If there are any interfaces associated with the
            		// switch to be deleted, first we have to disassociate them.
                	try
                	{
		                String strWhere1 = "WHERE (CONN_ID=" + Integer.toString(appInfoList[i].getID()) + ")" +
						  					" AND"  + " (CONN_TYPE=" + Integer.toString(2) + ")";

		                InterfaceInfo[] ifArray = InterfacesDb.getInterfaceInfoList(strWhere1);
		                for (int x = 0; x < ifArray.length; x++)
		                {
		                	InterfaceInfo nifInfo = ifArray[x];
		                	//set the conn id and conn type to zero and update the interface
		                	nifInfo.setConnID(0);
		                	nifInfo.setConnType(InterfaceInfo.CONN_NONE);
		                	InterfacesDb.modify(nifInfo);
		                }
                	}
            		catch (ExceptionNoValue eNV)
            		{
            			Trace.logInfo("AvrDatabaseHelper:deleteSwitches", "No interfaces to disassociate.");
            		}

                    deleteAppliance(appInfoList[i].getID(), true);
                    bDBChanged = true;
                }
            }
        }
        catch ( ExceptionNoValue exNoVal )
        {
            return false;
        }
        catch ( Exception ex )
        {
            Trace.logError(CNAME + ":deleteSwitches", "Error deleting switches from DB");
            throw new ExceptionRequestFailed();
        }

        return bDBChanged;
    }

    /**
     * Determines if the specified switch information contains a switch with
     * the specified ID.
     * @param lSwitchID
     * @param aSwitchList
     * @return
     */
    public static boolean doesSwitchExist( int lSwitchID, AvrSwitchInfo[] aSwitchList )
    {
    	boolean bExists = false;
        for ( int i = 0; i < aSwitchList.length; ++i )
        {
        	if ( aSwitchList[i].getSwitchID() == lSwitchID )
        	{
        		bExists = true;
        		break;
        	}
        }
    	return bExists;
    }

    /**
     * addRip
     * Adds the rip to the database and connects it to its server or switch.
     * @param lApplianceID
     * @param anRip
     * @param aServerInfoList
     * @throws ExceptionRequestFailed
     */
    private static void addRip(int lApplianceID,
                               AvrRipInfo anRip,
                               AvrRipInfo[] anRipInfoList,
                               AvrSwitchInfo[] aSwitchList,
                               AvrServerInfo[] aServerInfoList,
                               List serversAdded)
    	throws ExceptionRequestFailed
    {
    	// The rip interface is added first with the one-based port number. It is then linked to a
    	// server, to a switch, or to nothing.
    	try
    	{
			int lInterfaceID = InterfacesDb.add(lApplianceID,anRip.getRipID(),
											                 anRip.getInputPort()+1);

    		if(!anRip.isSwitchDetected())
    		{
                // Connected directly to a server
                //
    			AvrServerInfo svrInfo = getServerEntryForRIPFromServerTbl(anRip.getRipID(), 0, aServerInfoList);

    			ServerInfo serverInfo = createServerInfoConnRules(svrInfo.getServerName(),
                                       1,
                                       ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
                                       lApplianceID, svrInfo.getIndex(),
                                       serversAdded);

                //Make the connection, finally
                InterfaceInfo existingIf = InterfacesDb.getInterfaceInfo(lInterfaceID);
                existingIf.setConnID(serverInfo.getID());
                existingIf.setConnType(InterfaceInfo.CONN_SERVER);
                InterfacesDb.modify(existingIf);
            }
            else
            {
                // connected to a switch ... if there isn't a switch in the database,
                // add a default one ... if a switch isn't assigned to the RIP
                // skip adding it
                //
            	// See if there is a switch for the RIP in the switch information.
            	//
            	AvrSwitchInfo switchInfo = getSwitchForRip(anRip.getRipID(), aSwitchList);

                if ( switchInfo != null )
                {
                	int lSwitchID = switchInfo.getSwitchID();

                	if ( lSwitchID == 0 )
                	{
                		// The switch isn't in the database. But it could be in
                		// the database with a different RIG.
                		//
                		String strSwitchName = switchInfo.getSwitchName();
                		// Reuses a switch with the same name that is already stored, even one
                		// created under another appliance, instead of adding a duplicate.
                		if ( AppliancesDb.isNameDefined(strSwitchName) )
                		{
                			String strWhere = "WHERE (AMP=" + Integer.toString(0) + ")" +
                				" AND" + " (NAME=" + SqlCmd.quote(strSwitchName) + ")";
                            ApplianceInfo[] applianceInfoList = AppliancesDb.getAllAppliances(strWhere);
                            lSwitchID = applianceInfoList[0].getID();
                		}
                		else
                		{
                            lSwitchID = addSwitch(lApplianceID, anRip.getRipID(),
                                                  anRipInfoList, switchInfo,
                                                  aServerInfoList, serversAdded);
                		}
                	}

                    //Make the connection of Switch to Rip, finally
                    InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo(lInterfaceID);
                    interfaceInfo.setConnID(lSwitchID);
                    interfaceInfo.setConnType(InterfaceInfo.CONN_APPLIANCE);
                    InterfacesDb.modify(interfaceInfo);
                }
                else
                {
                	// The switch topology didn't have the switch for the RIP.
                	// Unassign the switch from the RIP so if the switch get
                	// added to the RIG later on, the RIP will get re-assigned.
                	//
                    InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo(lInterfaceID);
                    interfaceInfo.setConnID(0);
                    interfaceInfo.setConnType(InterfaceInfo.CONN_NONE);
                    InterfacesDb.modify(interfaceInfo);
                }
            }
    	}
    	catch (Exception e )
    	{
    		Trace.logError(CNAME + ":addRip","Error adding Rip.", e );
            throw new ExceptionRequestFailed();
    	}
    }

    private static int addSwitch( int lApplianceID, String strRipID,
                                  AvrRipInfo[] aRipList,
                                  AvrSwitchInfo aSwitchInfo,
                                  AvrServerInfo[] aServerInfoList,
                                  List serversAdded )
        throws ExceptionRequestFailed
    {
        try
        {
            String strSwitchName = aSwitchInfo.getSwitchName();
            // A parent ID of 0 means the reported name carries no owner prefix, so the name is
            // rebuilt as "<applianceID>:<name>". deleteSwitchesFromDB later finds this switch
            // again by parsing that prefix.
            if ( ConnectionPath.parseSwitchNameForParentID(strSwitchName) == 0 )
            {
                // Name didn't have the appliance/parent ID in it
                //
                String strSwName = ConnectionPath.parseSwitchName(aSwitchInfo.getSwitchName());
                strSwitchName = lApplianceID + ":" + strSwName;
            }

            // See if the name for the switch is already used
            //
            if ( aSwitchInfo.getSwitchID() == 0 &&
            	 AppliancesDb.isNameDefined(strSwitchName) )
            {
                // Switch with same name already in database
                //
                String strWhere = "WHERE (AMP=" + Integer.toString(0) + ")" +
                    " AND" + " (NAME=" + SqlCmd.quote(strSwitchName) + ")";
                ApplianceInfo[] applianceInfoList = AppliancesDb.getAllAppliances(strWhere);
                return applianceInfoList[0].getID();
            }
            else
            {
                //It wasn't there so we're safe to add it.
                //add to the database

                int lSwitchType = aSwitchInfo.getSwitchType();

                // Get the NMM ID.
                //
                ProductInfo productInfo = ProductsDb.getProductInfo(lSwitchType);

                ApplianceInfo l_theAppliance = new ApplianceInfo(0, strSwitchName,
                                                                 productInfo.getName(),
                                                                 lSwitchType,
                                                                 "", "", "", "",
                                                                 productInfo.getNmmID(),
                                                                 false);
                int lSwitchApplianceID = AppliancesDb.add(l_theAppliance);

                // The lookup ignores case and takes the first match. The port number stays 0 when
                // no rip in the list has this ID, and the value is not used further in this
                // method.
                int iRipPortNum = 0;
                AppliancesDb.getApplianceInfo(lApplianceID);
                for ( int i = 0; i < aRipList.length; ++i )
                {
                    AvrRipInfo rip = aRipList[i];
                    if ( rip.getRipID().equalsIgnoreCase(strRipID) )
                    {
                        iRipPortNum = rip.getInputPort() + 1;
                        break;
                    }
                }
                int iSwitchPortCount = getSwitchPortCount(lSwitchType);
                //Now that we have the new appliance added, we need to add the
                //interfaces for the switch, one per channel.
                for(int i=1; i<= iSwitchPortCount; i++)
                {
					String sChannelName = AvrDatabaseHelper.formatChannelName(i);
					int lNewInterfaceID = InterfacesDb.add(lSwitchApplianceID, sChannelName,
													   AvrDatabaseHelper.getChannelId(sChannelName));

                    try
                    {
						// Now connect the interface to the right server.
                        // There should only be one server for Rip/Channel connection
						// each channel has only one connection
						AvrServerInfo serverInfo = getServerEntryForRIPFromServerTbl(strRipID, i, aServerInfoList);

                        ServerInfo serverInfoNew = createServerInfoConnRules(serverInfo.getServerName(),
                                                                       1,
                                                                       ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
                                                                       lApplianceID, serverInfo.getIndex(),
                                                                       serversAdded);

                        //Make the connection, finally
                        InterfaceInfo existingIf = InterfacesDb.getInterfaceInfo(lNewInterfaceID);
                        existingIf.setConnID(serverInfoNew.getID());
                        existingIf.setConnType(InterfaceInfo.CONN_SERVER);
                        InterfacesDb.modify(existingIf);
                    }
                    catch (ExceptionNoValue eNV)
                    {
            			Trace.logError(CNAME + ":addSwitch","No Rip entry for Channel " + i, eNV );
                        continue;
					}
                }
                return lSwitchApplianceID;
            }
        }
        catch ( Exception e )
        {
            Trace.logError(CNAME + ":addSwitch","Error adding Switch.",e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns the switch for the specified RIP from
     * the specified switch information.
     * @param strRipID
     * @param aSwitchList
     * @return
     */
    public static AvrSwitchInfo getSwitchForRip( String strRipID, AvrSwitchInfo[] aSwitchList )
    {
        // Find a switch to assign to
        //
        for ( int i = 0; i < aSwitchList.length; ++i )
        {
        	AvrSwitchInfo swInfo = aSwitchList[i];

        	// See if the Rip is in connected to the switch
        	//
        	String[] aRipIDList = swInfo.getAttachedRipIDs();
        	for ( int j = 0; j < aRipIDList.length; ++j )
        	{
        		if ( strRipID.equals(aRipIDList[j]) )
        		{
        			return swInfo; // Found one
        		}
        	}
       }
        return null;
    }

    /**
     * resyncRip
     * Compares the database entry for the rip with the current rip information,
     * changes the values that don't match, and connects it appropriately.
     *
     * Any switches that are supposed to be connected that do not exist in the database will be
     * added to the database.
     * @param existingIf
     * @param currentRip
     * @throws ExceptionRequestFailed
     */
    private static boolean resyncRip(int lApplianceID, InterfaceInfo existingIf,
                                     AvrRipInfo currentRip,
                                     AvrRipInfo[] aRipList,
                                     AvrSwitchInfo[] aSwitchList,
                                     AvrServerInfo[] serverInfo,
                                     List serversAdded,
                                     List serversChanged,
                                     List serversRemoved)

        throws ExceptionRequestFailed
    {
    	boolean dbChanged = false;
    	// The result is true when any row was written. The early returns all report true because
    	// each of them writes a row first.
    	try
    	{
            // Fix the port number
            int iCurrPort = currentRip.getInputPort() + 1;
            if ( existingIf.getPortNum() != iCurrPort )
            {
                existingIf.setPortNum(iCurrPort);
                InterfacesDb.modify(existingIf);
                dbChanged = true;
            }

    		//If a switch is detected now but the database connects the rip to a server
            //or to nothing, connect the rip to the switch.
    		boolean detectedSwitch = currentRip.isSwitchDetected();
            int connType = existingIf.getConnType();
    		// The rip was direct or unconnected and now sees a switch. A server that was wired
    		// directly is deleted first, and it is listed as removed only when deleteServer
    		// reports that it really went away.
    		if(detectedSwitch && (connType == 1 || connType == 0))
    		{
    		    if (connType == 1)
    		    {
    		        // The server is read before deleteServer runs, because the row is gone
    		        // afterwards and the removed event still needs it.
    		        ServerInfo serverInfo1 = ServersDb.getServerInfo(existingIf.getConnID());
    		    	if (deleteServer(existingIf.getConnID()))
    		    	{
    	    			dbChanged = true;
    	    			serversRemoved.add( serverInfo1 );
    	    		}
    		    }

    			AvrSwitchInfo mySwitch = getSwitchForRip( currentRip.getRipID(), aSwitchList );

                // Error condition
                //
                if (mySwitch == null)
                {
                    // Disconnect from the server entry
                    existingIf.setConnID(0);
                    existingIf.setConnType(InterfaceInfo.CONN_NONE);
                    InterfacesDb.modify(existingIf);
                    return true; // we're done
                }

                // if there isn't a switch in the database,
                // add a default one
                int lSwitchID = mySwitch.getSwitchID();

                // A switch ID of 0 means no database ID is known yet. The switch is matched by
                // name before a new one is created, so a switch moved between appliances is not
                // added twice.
                if ( lSwitchID == 0 )
                {
                    // Look for the switch in the database even if the switch
                    // is supposed to be in the database because the the ID may not
                    // be right because the RIG may have changed
                    String strSwitchName = mySwitch.getSwitchName();
                    if ( AppliancesDb.isNameDefined(strSwitchName) )
                    {
                        String strWhere = "WHERE (AMP=" + Integer.toString(0) + ")" +
                            " AND" + " (NAME=" + SqlCmd.quote(strSwitchName) + ")";
                        ApplianceInfo[] applianceInfoList = AppliancesDb.getAllAppliances(strWhere);

                        lSwitchID = applianceInfoList[0].getID();
                    }
                    else
                    {
                        // The switch doesn't exist in the database so add it
                        //
                        existingIf.setConnID(addSwitch(lApplianceID,
                                                       currentRip.getRipID(),
                                                       aRipList, mySwitch,
                                                       serverInfo, serversAdded));
                        existingIf.setConnType(InterfaceInfo.CONN_APPLIANCE);
                        InterfacesDb.modify(existingIf);
                        // addSwitch has already added the channels and their servers, so the name
                        // checks below are skipped for this pass.
                        return true;
                    }
                }

                // Connect to the detected switch
                //
                existingIf.setConnID(lSwitchID);
                existingIf.setConnType(InterfaceInfo.CONN_APPLIANCE);
                InterfacesDb.modify(existingIf);

                dbChanged = true;
    		}

    		//If we went from Switch to No Switch, then we need to remove it, and we have to find
    		//the info on the server out of the rig info
    		if(!detectedSwitch && connType == 2)
    		{
    			// The switch/appliance is no longer connected so
    			// delete it and all it's connections
    			deleteAppliance(existingIf.getConnID(),true);

				AvrServerInfo server = getServerEntryForRIPFromServerTbl(currentRip.getRipID(),0,serverInfo);

	            ServerInfo serverInfo1 = createServerInfoConnRules(server.getServerName(),
															   1,
															   ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
															   lApplianceID, server.getIndex(), serversAdded );
	            existingIf.setConnID(serverInfo1.getID());
                existingIf.setConnType(InterfaceInfo.CONN_SERVER);
                InterfacesDb.modify(existingIf);
                return true;
    		}

            //re-obtain the updated info out of the database
            existingIf = getInterfaceObjectFromDB(lApplianceID, currentRip.getRipID());
            connType = existingIf.getConnType();

    		//Now that we've addressed any of the connection changes in the rip to server or rip to switch and updated
    		//the proper values, we should now check for matching server names with the rig info
    		if (connType == 0)
    		{
    			AvrServerInfo server = getServerEntryForRIPFromServerTbl(currentRip.getRipID(),0,serverInfo);

	    		ServerInfo serverInfo1 = createServerInfoConnRules(server.getServerName(),
	    			1, ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
	    			lApplianceID, server.getIndex(), serversAdded);

	    		existingIf.setConnID(serverInfo1.getID());
	    		existingIf.setConnType(InterfaceInfo.CONN_SERVER);
	    		InterfacesDb.modify(existingIf);
	    		return true;
    		}
	    	if(connType == 1)
    		{
    			AvrServerInfo server = getServerEntryForRIPFromServerTbl(currentRip.getRipID(),0,serverInfo);

				String serverName = server.getServerName();

	    		//Get the server name from the database
	    		String gmspServerName = getServerName(lApplianceID,currentRip.getRipID(),0);

	    		// This first check ignores case. The AvrResyncReplace branding flag decides
	    		// whether a changed name replaces the server with a new one or renames the
	    		// existing one.
	    		if(hasServerNameChanged(gmspServerName,serverName,currentRip.getRipID(), false))
	    		{
                    boolean replaceNotRename = AVWorksBranding.getBoolean("AvrResyncReplace", false);
                    if (replaceNotRename)
                    {
	                    // The old server is read before the new one is created so that it can be
	                    // deleted afterwards. deleteServer may keep it when another interface
	                    // still uses it.
	                    ServerInfo oldServerInfo = ServersDb.getServerInfo(ServersDb.getServerId(gmspServerName));

	                    //now create the new entry
		                ServerInfo serverInfo1 = createServerInfoConnRules(serverName,
																	   1,
																	   ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
																	   lApplianceID, server.getIndex(), serversAdded);
		                existingIf.setConnID(serverInfo1.getID());
		                existingIf.setConnType(InterfaceInfo.CONN_SERVER);
		                InterfacesDb.modify(existingIf);
		                //It might not get removed, if there is another interface still connected to it
		                if (deleteServer(oldServerInfo.getID()))
                        {
		                	serversRemoved.add( oldServerInfo );
                        }
                        return true;
                    }
                    else//it must have been renamed
                    {
	    		        int lServerID = existingIf.getConnID();
	    		        ServersDb.rename(lServerID, serverName);
	    		        addServerToList(lServerID, serversChanged);
	    		        return true;
	    	        }
	    	    } else if (hasServerNameChanged(gmspServerName,serverName,currentRip.getRipID(), true)) {
                    //Change the rip server case by renaming it
                    int lServerID = existingIf.getConnID();
                    ServersDb.rename(lServerID, serverName);
                    addServerToList(lServerID, serversChanged);
                    dbChanged = true;
                }
                return dbChanged;
    		}
    		else if(connType == 2)
    		{
    			ApplianceInfo currentRealServer;

    			//Get switch from database
    			currentRealServer = AppliancesDb.getApplianceInfo(existingIf.getConnID());
	    		int lSwitchID = 0;

				// Find the switch to assign to
				AvrSwitchInfo mySwitch = getSwitchForRip( currentRip.getRipID(), aSwitchList );

                // Error condition
                //
                if (mySwitch == null)
                {
                    // Disconnect from the server entry
                    existingIf.setConnID(0);
                    existingIf.setConnType(InterfaceInfo.CONN_NONE);
                    InterfacesDb.modify(existingIf);
                    return true; // we're done
                }

                // Get the real switch ID
                //
                lSwitchID = mySwitch.getSwitchID();

                // Look for the switch in the database even if the switch
                // is supposed to be in the database because the the ID may not
                // be right because the RIG may have changed
                if ( lSwitchID == 0 && AppliancesDb.isNameDefined(mySwitch.getSwitchName()) )
                {
                    String strWhere = "WHERE (AMP=" + Integer.toString(0) + ")" +
                        " AND" + " (NAME=" + SqlCmd.quote(mySwitch.getSwitchName()) + ")";
                    ApplianceInfo[] applianceInfoList = AppliancesDb.getAllAppliances(strWhere);

                    lSwitchID = applianceInfoList[0].getID();
                }

                // Find out if the database thinks that we are connected to a different switch
	    		if(currentRealServer.getID() != lSwitchID)
	    		{
                    if ( lSwitchID == 0 )
                    {
                        // The switch doesn't exist in the database so add it
                        //
                        existingIf.setConnID(addSwitch(lApplianceID,
                                                       currentRip.getRipID(),
                                                       aRipList, mySwitch,
                                                       serverInfo, serversAdded));
                        existingIf.setConnType(InterfaceInfo.CONN_APPLIANCE);
                        InterfacesDb.modify(existingIf);
                        return true;
                    }

                    // Connect to the detected switch
	    			existingIf.setConnID(lSwitchID);
	    			existingIf.setConnType(InterfaceInfo.CONN_APPLIANCE);
	    		    InterfacesDb.modify(existingIf);
	    		    dbChanged = true;
                }

                // Update the switch topology for the switch
                //
                currentRealServer = AppliancesDb.getApplianceInfo(lSwitchID);
                if ( !currentRealServer.getName().equals(mySwitch.getSwitchName()) )
                {
                    AppliancesDb.rename(lSwitchID, mySwitch.getSwitchName());
                    dbChanged = true;
                }
                // When the product type changes, the channel interfaces are shrunk or grown to the
                // new port count. For example, going from 16 to 8 ports deletes CH9..CH16 and
                // their servers.
                if ( currentRealServer.getProductID() != mySwitch.getSwitchType() )
                {
                    // If the channel count changed, remove or add the channels
                    int iOldChannels = getSwitchPortCount(currentRealServer.getProductID());
                    int iNewChannels = getSwitchPortCount(mySwitch.getSwitchType());
                    if ( iNewChannels < iOldChannels )
                    {
                        // new switch has less channels ... remove the channels
                        // above the new count
                        //
                        for ( int ch = iNewChannels+1; ch <= iOldChannels; ch++ )
                        {
                            // get the interface name for the port
                            //
                            InterfaceInfo theInterface;
                            try
                            {
                                theInterface = getInterfaceObjectFromDB(currentRealServer.getID(),
                                                                        formatChannelName(ch));
                            }
                            catch (ExceptionNoValue e)
                            {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip", "No interface value");
                                continue; // be bold ... keep removing channels
                            }

                            // See if there is a server connected to the channel
                            //
                            ServerInfo serverInfo1 = null;
                            int connID = theInterface.getConnID();
                            try
                            {
                                serverInfo1 = ServersDb.getServerInfo(connID);
                            }
                            catch (ExceptionNoValue e)
                            {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip", "No server value " + connID);
                            }
                            catch (ExceptionRequestFailed e)
                            {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip", "No server value " + connID);
                            }

                            if (deleteServer(connID))
                            {
                                dbChanged = true;
                                if ( serverInfo1 != null )
                                    serversRemoved.add( serverInfo1 );
                            }

                            // Remove the interface
                            //
                            InterfacesDb.delete(new int[] {theInterface.getID()});
                            dbChanged = true;
                        }
                    }
                    else if ( iNewChannels > iOldChannels )
                    {
                        // New switch has more channels then old switch
                        // so add the new channels
                        //
                        for ( int ch = iOldChannels+1; ch <= iNewChannels; ch++ )
                        {
                            // Add the interface for the port
                            //
                            int chIfaceID = InterfacesDb.add(currentRealServer.getID(),
                                                             formatChannelName(ch),
                                                           currentRip.getInputPort()+1);

                            // Get the server info for the rip/channel
                            //
                            AvrServerInfo server;
                            try
                            {
                                server = getServerEntryForRIPFromServerTbl(currentRip.getRipID(), ch, serverInfo);
                            }
                            catch (ExceptionNoValue eNV)
                            {
                                Trace.logError(CNAME + ":resyncRip", "No Rip entry for Channel " + ch, eNV);
                                dbChanged = true;
                                continue;
                            }

                            // Add the server
                            //
                            ServerInfo serverInfo1 = createServerInfoConnRules(server.getServerName(),
                                            1, ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
                                            lApplianceID, server.getIndex(), serversAdded);

                            // Connect the interface to the server
                            //
                            InterfaceInfo chIface = InterfacesDb.getInterfaceInfo(chIfaceID);
                            chIface.setConnID(serverInfo1.getID());
                            chIface.setConnType(InterfaceInfo.CONN_SERVER);
                            InterfacesDb.modify(chIface);
                            dbChanged = true;
                        }
                    }

                    // If switch user count has been changed to a lower user count,
                    // disassociate the rips that are no longer attached to the switch
                    int iOldUsers = getSwitchUserCount(currentRealServer.getProductID());
                    int iNewUsers = getSwitchUserCount(mySwitch.getSwitchType());
                    if ( iNewUsers < iOldUsers )
                    {
                        disassociateRipsFromSwitchInDB(lApplianceID, currentRealServer.getID(), mySwitch);
                        dbChanged = true;
                    }

                    // Update the product type
                    currentRealServer.setProductID(mySwitch.getSwitchType());
                    currentRealServer.setType(mySwitch.getSwitchTypeStr());
                    AppliancesDb.modify(currentRealServer);
                    dbChanged = true;
                }

                // check the server names and change for each of the ports
                //
                String strWhere = "WHERE (APPLIANCE_ID=" + Integer.toString(lApplianceID) + ")" +
                    " AND"  + " (CONN_ID=" + Integer.toString(lSwitchID) + ")" +
                    " AND"  + " (CONN_TYPE=" + Integer.toString(2) + ")";

                InterfaceInfo[] ifArray = InterfacesDb.getInterfaceInfoList(strWhere);

                int switchSpecPortCount = getSwitchPortCount(mySwitch.getSwitchType());

                //Note: we will only have the server name for the switch from the db. We must use the connected rip to retrieve the server info
                for (int channelID = 1; channelID <= switchSpecPortCount; channelID++)
                {
                    String dbServerName = getServerName(lApplianceID, ifArray[0].getName(),channelID);
                    AvrServerInfo server;
                    String serverName;
                    try
                    {
                        server = getServerEntryForRIPFromServerTbl(ifArray[0].getName(), channelID, serverInfo);
                        serverName = server.getServerName();
                        // A channel with no server in the database is wired to the server the
                        // appliance reports for it. Its interface is looked up under the switch's
                        // appliance ID.
                        if (dbServerName == null)
                        {
                       	    // No server connected to interface in db so connect to interface to server we have
                            InterfaceInfo ifInfo = getInterfaceObjectFromDB(ifArray[0].getConnID(),formatChannelName(channelID));
                            ServerInfo serverInfo1 = createServerInfoConnRules(serverName,
                                    1, ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
                                    lApplianceID, server.getIndex(), serversAdded );
                            ifInfo.setConnID(serverInfo1.getID());
                            ifInfo.setConnType(InterfaceInfo.CONN_SERVER);
                            InterfacesDb.modify(ifInfo);
                            dbChanged = true;
                            continue;
                        }
                    }
                    catch (ExceptionNoValue eNV)
                    {
                        Trace.logError(CNAME + ":resyncRip", "No Rip entry for Channel " + channelID +", when increasing switch size",eNV);
                        continue;
                    }

                    // Pads the channel to two digits, so channel 3 on rip X becomes "X03". A
                    // reported name equal to that string counts as a default, unchanged name.
                    NumberFormat outputFormat = NumberFormat.getInstance();
                    outputFormat.setMinimumIntegerDigits(2);
                    //Database name and the 'serverName' obtained from the rig should match
                    if (hasServerNameChanged(dbServerName,
                                             serverName,
                                             ifArray[0].getName()+outputFormat.format(channelID),false)) {
                        boolean replaceNotRename = AVWorksBranding.getBoolean("AvrResyncReplace", false);

                        if (replaceNotRename)
                        {
                            // In replace mode the old server is deleted before the new one is
                            // created and relinked through getInterfaceId.
                            ServerInfo serverInfo1 = ServersDb.getServerInfo(ServersDb.getServerId(dbServerName));
                            if (deleteServer(serverInfo1.getID()))
                                serversRemoved.add( serverInfo1 );

                            ServerInfo serverInfo2 = createServerInfoConnRules(serverName, 1, ConnectionPathInfo.VIDEO_CONNECTION_TYPE,
                                                                  lApplianceID, server.getIndex(), serversAdded);
                            int ifID = getInterfaceId(lApplianceID, ifArray[0].getName(),channelID);
                            InterfaceInfo ifInfo = InterfacesDb.getInterfaceInfo(ifID);
                            ifInfo.setConnID(serverInfo2.getID());
                            ifInfo.setConnType(InterfaceInfo.CONN_SERVER);
                            InterfacesDb.modify(ifInfo);
                            dbChanged = true;
                        }
                        else
                        {
                            int serverId = ServersDb.getServerId(dbServerName);
                            ServersDb.rename(serverId, serverName);
                            addServerToList(serverId, serversChanged);
                            dbChanged = true;
                        }
                    }
                    else if(hasServerNameChanged(dbServerName,serverName,ifArray[0].getName()+outputFormat.format(channelID), true))
                    {
                        //Change the server name case by renaming it
                        int serverId = ServersDb.getServerId(dbServerName);
                        ServersDb.rename(serverId, serverName);
                        addServerToList(serverId, serversChanged);
                        dbChanged = true;
                    }
                }
	    	}
    	}
    	catch (Exception e)
    	{
    		Trace.logError(CNAME + ":resyncRip", "Error resyncing Rip.", e );
            throw new ExceptionRequestFailed();
    	}
    	return dbChanged;
    }

    /**
     * Used when the switch user count has been lowered. Any interfaces of the
     * source appliance that are connected to the switch but whose rip is no
     * longer attached to it get disassociated from the switch.
     * @param lSourceApplianceID
     * @param currentRealServerID
     * @param mySwitch
     */
    private static void disassociateRipsFromSwitchInDB( int lSourceApplianceID,
        int currentRealServerID, AvrSwitchInfo mySwitch)
        throws ExceptionRequestFailed
    {
        try
        {
            // Creates the statement to get the interfaces for the switch
            String strWhere = "WHERE (APPLIANCE_ID=" + Integer.toString(lSourceApplianceID) + ")" +
                               " AND" + " (CONN_ID=" + Integer.toString(currentRealServerID) + ")" +
                               " AND"  + " (CONN_TYPE=" + Integer.toString(2) + ")";

            InterfaceInfo[] ifArray = InterfacesDb.getInterfaceInfoList(strWhere);

            // See if the rip for a interface is attached to the switch. If not
            // then the interface get disassociated from switch.
            //
            for ( int i = 0; i < ifArray.length; i++)
            {
                InterfaceInfo intInfo = ifArray[i];
                boolean ripConnected = false;

                String[] ripList = mySwitch.getAttachedRipIDs();
                for ( int j = 0; j < ripList.length; j++ )
                {
                    if ( intInfo.getName().equals(ripList[j]) )
                    {
                        ripConnected = true;
                        break; // Exit for
                    }
                }
                if ( !ripConnected )
                {
                    // disassociate the switch info with the RIP
                    //
                    intInfo.setConnID(0);
                    intInfo.setConnType(InterfaceInfo.CONN_NONE);
                    InterfacesDb.modify(intInfo);
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError(CNAME + ":disassociateRipsFromSwitchInDB", "Error disassociating Rips.", e );
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * deleteRip
     * Just delete the rip from the database. If it is connected to a switch or a server appropriately
     * deal with it.
     *
     * @param anIntInfo
     * @throws ExceptionRequestFailed
     */
    private static void deleteRip(InterfaceInfo anIntInfo, List serversRemoved)
        throws ExceptionRequestFailed
    {
        try
        {
            // A switch-linked rip deletes the whole switch appliance. A server-linked rip records
            // the server as removed before deleting it, because the row is gone afterwards. The
            // interface itself is deleted last.
            if(anIntInfo.getConnType() == InterfaceInfo.CONN_APPLIANCE)
            {
                deleteAppliance(anIntInfo.getConnID(), true);
            }
            else if(anIntInfo.getConnType() == InterfaceInfo.CONN_SERVER)
            {
            	addServerToList(anIntInfo.getConnID(), serversRemoved);
            	deleteServer(anIntInfo.getConnID());
            }
            //Now remove the interface itself
            InterfacesDb.delete(new int[] {anIntInfo.getID()});
        }
        catch (Exception e)
        {
            Trace.logError(CNAME + ":deleteRip", "Error deleting Rip.", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Just returns true or false based on if there are any unassigned
     * switches connected.
     *
     * @param theRipList
     * @param theSwitchList
     * @param includeOffline
     * @return
     *
     */
    public static boolean isSwitchDetectedButNotAssigned(AvrRipInfo[] theRipList, AvrSwitchInfo[] theSwitchList, boolean includeOffline)
    {
        // True as soon as one counted rip sees a switch that the topology does not list for it.
        // Offline rips are skipped unless includeOffline is set.
        boolean result = false;
        //Now, we need to find a switch connected to one of the rips
        for (int i = 0; i < theRipList.length; i++)
        {
        	
        	AvrRipInfo ripInfo = theRipList[i];

            //Offline rips are not counted unless they are included
            if (ripInfo.getRipStatus().equals(res.getString("AvrDatabaseHelper_Offline")) && !includeOffline)
            {
            	Trace.logInfo("AvrDatabaseHelper:isSwitchDetectedButNotAssigned", "RIP " + ripInfo.getRipID() + " is Offline and we aren't including Offline Rips.");
            	continue;
            }
        	
            // See if there is a switch with the RIP.
            //
            if ( ripInfo.isSwitchDetected() )
            {
                AvrSwitchInfo mySwitch = getSwitchForRip( ripInfo.getRipID(), theSwitchList );

                if (mySwitch == null)
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * getSwitchPortCount
     * Just a very basic method to return the count of ports
     * based on the cascade switch type
     */
    public static int getSwitchPortCount(int lProductID)
        throws ExceptionInvalidArgument, ExceptionNoValue
    {
        if (!Products.isCascadeSwitch(lProductID))
        {
            throw new ExceptionInvalidArgument("Requested channel count for " +
                                               "no switch type " + lProductID);
        }

        Integer channelCount = (Integer)m_htPortCount.get(new Integer(lProductID));
        if (channelCount == null)
        {
            throw new ExceptionNoValue("Missing port count for swtich type " +
                                       lProductID);
        }
        else
        {
            return channelCount.intValue();
        }
    }

    /**
     * getSwitchUserCount
     * Just a very basic method to return the count of users
     * based on the cascade switch type
     */
    public static int getSwitchUserCount(int lProductID)
        throws ExceptionInvalidArgument, ExceptionNoValue
    {
        if (!Products.isCascadeSwitch(lProductID))
        {
            throw new ExceptionInvalidArgument("Requested channel count for " +
                                               "no switch type " + lProductID);
        }

        Integer channelCount = (Integer)m_htUserCount.get(new Integer(lProductID));
        if (channelCount == null)
        {
            throw new ExceptionNoValue("Missing user count for swtich type " +
                                       lProductID);
        }
        else
        {
            return channelCount.intValue();
        }
    }

    /**
     * createServerInfoConnRules
     * Wraps DatabaseHelper.createServerInfoConnRules: a server that is not yet
     * in the database is added and recorded in serversAdded, and the appliance
     * index property APP_INDEX_<indexSlot> is always set.
     * @param serverName
     * @param indexSlot
     * @param connType
     * @param lParentID
     * @param indexValue
     * @param serversAdded
     * @throws ExceptionRequestFailed
     * @return
     */
    private static ServerInfo createServerInfoConnRules(String serverName, int indexSlot,
                                                       String connType, int lParentID, int indexValue,
                                                       List serversAdded)
                            throws ExceptionRequestFailed
    {
        //Use the super class to create the connection rules
        ServerInfo serverInfo = DatabaseHelper.createServerInfoConnRules(serverName, indexSlot,
                                                                            connType, lParentID,indexValue);

        int serverID = serverInfo.getID();

        // A returned ID of 0 means the server is new. It is added, given its ID, and recorded once
        // in serversAdded. Existing servers are never added to that list.
        if (serverID == 0)
        {
            //it didn't exist we need to add it then to the database
            Trace.logInfo(CNAME, "server did not exist, adding to database ...");
            serverID = ServersDb.add(serverInfo);
            Trace.logInfo(CNAME, "... assigned ID " + serverID);
            serverInfo.setID(serverID);
            Trace.logInfo(CNAME, "... adding to list " + serversAdded);
            serversAdded.add(serverInfo);
        }

        //Always set the appliance index for the server
        ServerPropertiesDb.setValue(serverID, "APP_INDEX_" + indexSlot, indexValue);

        return serverInfo;
    }

    /**
     * Records the current database row for the server. A missing server is only logged and nothing
     * is added.
     */
    private static void addServerToList(int lServerID, List serversChanged)
    {
        try {
            ServerInfo actualServerInfo = ServersDb.getServerInfo(lServerID);
            serversChanged.add( actualServerInfo );
        } catch (ExceptionNoValue e) {
            Trace.logError( CNAME, e.getMessage(), e );
        } catch (ExceptionRequestFailed e) {
            Trace.logError( CNAME, e.getMessage(), e );
        }
    }

    /**
     * Allows someone to simply run an sql statement at a command
     * prompt as a tool.
     * 
     * Enter the word quit as the sql statement in order to stop
     * the tool and exit.
     * 
     * Not meant for the customer, more a tool for the developer or
     * engineer trying to make sense of the world or debug it.
     */
    public static void runCmdLineTool()
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        boolean stop = false;

        while(!stop)
        {
            try 
            {
                String sql = reader.readLine();
                if (sql == null)
                {
                    // End of input
                    break;
                }
                if (sql.length() > 0) 
                {
                    if (sql.equalsIgnoreCase("quit")) 
                    {
                        break;
                    }

                    int ourQueryId = DatabaseSession.executeQuery(sql);
                    // At most 100 rows are fetched, so the "matched" count shows the fetched rows
                    // rather than the full table.
                    DBaseRequestQueryResults ourResults = DatabaseSession.getQueryResults(ourQueryId,100);
                    DatabaseSession.closeQuery(ourQueryId); 

                    //Nothing to write for an empty result
                    if (ourResults.getRowCount() == 0) 
                    {
                        continue;
                    }

                    //Write the column header info
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","\n");
                    for (int i=0; i < ourResults.getColumnCount(); i++)
                    {
                        Trace.logInfo("AvrDatabaseHelper:runCmdLineTool", ourResults.getColumnLabel(i+1) + "\t");
                    }
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","");

                    //Now that we've written the data header, write the data
                    while(ourResults.nextRow())
                    {
                        for (int i=0; i < ourResults.getColumnCount(); i++)
                        {
                            Trace.logInfo("AvrDatabaseHelper:runCmdLineTool", ourResults.getString(i+1) + "\t");
                        }
                        Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","");
                    }
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","  matched " + ourResults.getRowCount() + " rows.");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args)
    {
        try
        {
            Trace.startLogging(null);
            // Logging and the service have to start before any database call below.
            AVWorksService.start();

            // Obtain some basic information from the database
            //
            Trace.logInfo( "AvrDatabaseHelper:main", "  InterfacesDb.getCount()=" + InterfacesDb.getCount() );

            String sRipName = "502030010233";
            String sServerName;
            int[] aChannelList = { 1,2,3,4,5,6,7,8,9 };
            for ( int i = 0; i < aChannelList.length; i++ )
            {
                Trace.logInfo( "AvrDatabaseHelper:main",
                               "  Is valid channel (" + sRipName + "-" + aChannelList[i] + ") : "
                               + isValidChannel(sRipName, aChannelList[i]));
                sServerName = getServerName(sRipName, aChannelList[i]);
                Trace.logInfo( "AvrDatabaseHelper:main",
                               "  Server Name (" + sRipName + "-" + aChannelList[i] + ") : " + sServerName );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
