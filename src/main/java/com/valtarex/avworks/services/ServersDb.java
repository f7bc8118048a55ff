/*
 * Stores and reads server records in the SERVERS table by building SQL text and running it through
 * DatabaseSession. Each call returns either a count of changed rows or a cursor handle whose
 * results are fetched, closed and then read. A static DefaultTableDefinition, filled once in the
 * static block, describes the columns. It is shared by table creation and by the column lists of
 * the queries that join INTERFACES. Text values are wrapped with SqlCmd.quote and rows come back
 * as ServerInfo objects read by column name; add and rename pass names through Unit.getUniqueName,
 * and delete also clears matching rows in SERVER_CUSTOM_FOLDER_MAP and SERVER_PROPERTIES.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Holds only static members; every method goes straight to the database, and the table definition
 * is the only state kept here.
 */
public class ServersDb
{
    /**
     * Shared column description for SERVERS, filled in by the static block below.
     * createServersTable builds the table from it, and the interface-join lookups take their
     * SELECT column list from it, so a column added here shows up in both places.
     */
    protected static DefaultTableDefinition m_tdTableDefinition = new DefaultTableDefinition("SERVERS");

    /**
     * Table name spliced into the SQL text of several queries; add, delete and a few others spell
     * the name out literally instead.
     */
    public static final String SERVERS = "SERVERS";

    /**
     * These column names double as the keys that createServerInfo and getServerList use to read
     * result columns by name, and as the whitelist in isColumnName.
     */
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    public static final String TYPE = "TYPE";
    public static final String ICON = "ICON";
    public static final String CUSTOM_FIELD1 = "CUSTOM_FIELD1";
    public static final String CUSTOM_FIELD2 = "CUSTOM_FIELD2";
    public static final String CUSTOM_FIELD3= "CUSTOM_FIELD3";
    public static final String BROWSER_URL = "BROWSER_URL";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String CONTACT = "CONTACT";
    public static final String CONTACT_PHONE = "CONTACT_PHONE";
    public static final String COMMENT = "COMMENT";
    public static final String CACHED_CRED = "CACHED_CRED";
    public static final String APP_INDEX = "APP_INDEX"; // appliance mib index


    /**
     * Written into APP_INDEX by add for every new server, and accepted by setCacheMode as a server
     * ID meaning every row.
     */
    public static final int DB_NULL = -1;

    /**
     * Declares fourteen columns in the same order add lists them in its INSERT; only ID gets the
     * extra true argument, and only CACHED_CRED (1) and APP_INDEX (0) get non-null defaults.
     */
    static
    {
        m_tdTableDefinition.addColumn(ID, "INTEGER", null, true);
        m_tdTableDefinition.addColumn(NAME, "VARCHAR", null);
        m_tdTableDefinition.addColumn(TYPE, "VARCHAR", null);
        m_tdTableDefinition.addColumn(ICON, "VARCHAR", null);
        m_tdTableDefinition.addColumn(CUSTOM_FIELD1, "VARCHAR", null);
        m_tdTableDefinition.addColumn(CUSTOM_FIELD2, "VARCHAR", null);
        m_tdTableDefinition.addColumn(CUSTOM_FIELD3, "VARCHAR", null);
        m_tdTableDefinition.addColumn(BROWSER_URL, "VARCHAR", null);
        m_tdTableDefinition.addColumn(DESCRIPTION, "VARCHAR", null);
        m_tdTableDefinition.addColumn(CONTACT, "VARCHAR", null);
        m_tdTableDefinition.addColumn(CONTACT_PHONE, "VARCHAR", null);
        m_tdTableDefinition.addColumn(COMMENT, "VARCHAR", null);
        // The defaults of 1 and 0 apply only where an insert leaves the column out; add always
        // supplies both columns itself.
        m_tdTableDefinition.addColumn(CACHED_CRED, "INTEGER", new Integer(1));
        m_tdTableDefinition.addColumn(APP_INDEX, "INTEGER", new Integer(0));

    }

    /**
     * Hands out the same static object the static block filled, not a copy, so changes made
     * through it also reach createServersTable and the join queries.
     */
    public static TableDefinition getTableDefinition()
    {
        return m_tdTableDefinition;
    }

    /**
     * Inserts one row and returns the ID it was stored under. The name is made unique first, then
     * the ID is taken as MAX(ID)+1 and up to five consecutive IDs are tried; the first INSERT that
     * reports exactly one row wins. For example, if getMaxID returns 7, IDs 8 through 12 are
     * tried, and 8 is returned when its insert succeeds. A null argument throws
     * ExceptionRequestFailed before anything is written.
     */
    public static int add(ServerInfo serverInfo) throws ExceptionRequestFailed
    {

        if (serverInfo == null)
        {
            Trace.logError("ServersDb:add", "Invalid argument");
            throw new ExceptionRequestFailed();
        }
        Trace.logInfo("ServersDb:add", "Server=" + serverInfo.getName());
        Trace.logInfo("ServersDb:add", "Type=" + serverInfo.getType());

        // Make sure that the name of the server is unique (and also different
        // from the name of any appliance)
        String uniqueName = Unit.getUniqueName(serverInfo.getName());
        // Writes the adjusted name back into the caller's object, so after add returns,
        // serverInfo.getName() matches the stored NAME.
        if (!uniqueName.equals(serverInfo.getName()))
        {
            // Update the name of the server contained within serverInfo object
            serverInfo.setName(uniqueName);
        }
        Trace.logInfo("ServersDb:add", "Unique Server Name=" + uniqueName);

        int iID = 1; // Start with one for ID
        // If getMaxID throws, iID keeps its starting value of 1, and the attempts cover IDs 1 to
        // 5.
        try
        {
            // Get the maximum ID and increment by one
            iID = getMaxID() + 1;
            Trace.logInfo("ServersDb:add", "Maximum Server ID is " + iID);
        }
        catch (ExceptionRequestFailed ere)
        {
            // Couldn't obtain max ID. Try starting with 1.
            Trace.logInfo("ServersDb:add", "NOTE: Unable to obtain max ID");
        }

        // Try one of five times to add server.
        for (int x = iID; x < iID + 5; x++)
        {
            // A fresh buffer for each attempt, since the statement differs only in the ID value x;
            // if quoting any field throws, the partly built text is dropped along with it.
            StringBuffer sbInsert = new StringBuffer();
            try
            {
                sbInsert.append("INSERT INTO SERVERS ");
                sbInsert.append("( ");
                sbInsert.append("ID, ");
                sbInsert.append("NAME, ");
                sbInsert.append("TYPE, ");
                sbInsert.append("ICON, ");
                sbInsert.append("CUSTOM_FIELD1, ");
                sbInsert.append("CUSTOM_FIELD2, ");
                sbInsert.append("CUSTOM_FIELD3, ");
                sbInsert.append("BROWSER_URL, ");
                sbInsert.append("DESCRIPTION, ");
                sbInsert.append("CONTACT, ");
                sbInsert.append("CONTACT_PHONE, ");
                sbInsert.append("COMMENT, ");
                sbInsert.append("CACHED_CRED, ");
                sbInsert.append("APP_INDEX ");
                sbInsert.append(") ");
                sbInsert.append("VALUES");
                sbInsert.append("( ");
                // x is this attempt's candidate ID, running from iID up to iID+4.
                sbInsert.append(Integer.toString(x) + ", ");
                sbInsert.append(SqlCmd.quote(uniqueName) + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getType()) + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getIcon()) + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getCustomField(1))
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getCustomField(2))
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getCustomField(3))
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getBrowserURL())
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getDescription())
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getContact()) + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getContactPhone())
                        + ", ");
                sbInsert.append(SqlCmd.quote(serverInfo.getComment()) + ", ");
                sbInsert.append(Integer.toString(serverInfo
                        .getCredentialsCacheMode())
                        + ", ");
                // APP_INDEX starts at DB_NULL (-1) rather than the column default 0;
                // setApplinaceMibIndex is the method here that changes it.
                sbInsert.append(DB_NULL);
                sbInsert.append(");");
            }
            catch (ExceptionInvalidArgument eia)
            {
                Trace.logError("ServersDb:add", "ERROR : Invalid Argument");
                // Skips execution for this ID, but the skipped ID still uses up one of the five
                // attempts.
                continue;
            }

            Trace.logInfo("ServersDb:add", "Execute SQL=" + sbInsert.toString());
            int iRC = DatabaseSession.executeUpdate(sbInsert.toString());
            // Any result other than exactly one row, including 0, moves on to the next ID.
            if (iRC == 1)
            {
                // Added successfully
                return x;
            }
        }

        // Could not add successfully
        Trace.logError("ServersDb:add", "ERROR : Exceeded maximum retries");
        // Reached only after all five IDs were tried without an insert reporting one row.
        throw new ExceptionRequestFailed();
    }

    /**
     * Returns the number of rows with a non-null ID via COUNT(ID); anything other than a single
     * result row is reported as ExceptionRequestFailed.
     */
    public static int getCount() throws ExceptionRequestFailed
    {
        int iHandle = DatabaseSession
                .executeQuery("SELECT COUNT(ID) FROM SERVERS");

        // Get the database results
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iHandle, 1);
        // The handle is closed before the results are read; rqrResults is used after closeQuery
        // here, as in every query method in this class.
        DatabaseSession.closeQuery(iHandle);

        if (rqrResults.getRowCount() != 1)
        {
            Trace.logError("ServersDb:getCount",
                    "ERROR:Unable to read maximum server ID");
            throw new ExceptionRequestFailed();
        }
        // nextRow must be called before any getter so the results point at the first row.
        rqrResults.nextRow();
        return rqrResults.getInt(1);
    }

    /**
     * Reads MAX(ID) so add can compute the next ID; throws ExceptionRequestFailed unless exactly
     * one result row comes back.
     */
    public static int getMaxID() throws ExceptionRequestFailed
    {
        // Get the maximum Server ID
        int iHandle = DatabaseSession.executeQuery("SELECT MAX(ID) FROM SERVERS");

        // Get the database results
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iHandle, 1);
        DatabaseSession.closeQuery(iHandle);

        if (rqrResults.getRowCount() != 1)
        {
            throw new ExceptionRequestFailed();
        }

        // Get the ID returned
        rqrResults.nextRow();
        return rqrResults.getInt(1);
    }

    /**
     * Passes 0 as the ID to ignore, so the check covers every server unless one is stored with ID
     * 0.
     */
    public static boolean isNameDefined(String sName)
            throws ExceptionRequestFailed
    {
        return isNameDefined(0, sName);
    }

    /**
     * Reports whether any server other than iIgnoreSvrID already uses sName, comparing
     * case-insensitively by uppercasing both the column and the argument. For example, with server
     * 4 named "Lab", isNameDefined(4, "LAB") is false because the only match is the excluded row,
     * while isNameDefined(9, "lab") is true. rename relies on this exclusion so a server can keep
     * or re-case its own name.
     */
    public static boolean isNameDefined(int iIgnoreSvrID, String sName)
            throws ExceptionRequestFailed
    {

        Trace.logInfo("ServersDb:isNameDefined", "Name    =" + sName);
        Trace.logInfo("ServersDb:isNameDefined", "IgnoreID=" + iIgnoreSvrID);
        // Null or empty names throw instead of returning false, so callers must check the name
        // first or handle the exception.
        if (sName == null || sName.length() == 0)
        {
            Trace.logError("ServersDb:isNameDefined", "Invalid name argument");
            throw new ExceptionRequestFailed();
        }

        String sSql = "SELECT "
                + NAME
                + " FROM "
                + SERVERS
                + " WHERE ("
                + "UPPER("
                + NAME
                + ")=" + SqlCmd.quote(sName.toUpperCase()) + ")" + " AND"
                + " (" + ID + "!=" + Integer.toString(iIgnoreSvrID) + ");";
        Trace.logInfo("ServersDb:isNameDefined", "Execute SQL=" + sSql);
        // Run query to see if server name exists
        int iCursor = DatabaseSession.executeQuery(sSql);
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);
        // Any returned row means a clash; the NAME values themselves are never read.
        if (rqrResults.getRowCount() > 0)
        {
            Trace.logInfo("ServersDb:isNameDefined", "YES - Name exists");
            return true;
        }
        Trace.logInfo("ServersDb:isNameDefined", "NO - Name DOES NOT exist");
        return false;
    }

    /**
     * Deletes servers in batches, building three parallel DELETE ... IN ( ... ) statements from
     * the same IDs, one each for SERVERS, SERVER_CUSTOM_FOLDER_MAP and SERVER_PROPERTIES. A batch
     * is sent when the folder-map statement reaches 118 characters or the last ID is reached.
     * Returns true only if every batch removed at least one server and no server delete threw. An
     * empty array sends nothing and returns true; a null array throws NullPointerException when
     * its length is read.
     */
    public static boolean delete(int[] iServerIDs)
    {
        StringBuffer query;
        StringBuffer query1;
        StringBuffer query2;
        int serversDeleted = 0;
        int folderMapsDeleted;
        int serverPropsDeleted;
        String tableName = "SERVERS";
        String tableName1 = "SERVER_CUSTOM_FOLDER_MAP";
        String column1 = "ID";
        String column2 = "SERVER_ID";
        String table2 = "SERVER_PROPERTIES";

        query = new StringBuffer();
        query1 = new StringBuffer();
        query2 = new StringBuffer();
        query.append("DELETE FROM " + tableName + " WHERE " + column1
                + " IN ( ");
        query1.append("DELETE FROM " + tableName1 + " WHERE " + column2
                + " IN ( ");
        query2.append("DELETE FROM " + table2 + " WHERE " + column2
                + " IN ( ");

        // ret only ever moves from true to false.
        boolean ret = true;
        for (int i = 0; i < iServerIDs.length; i++)
        {

            // The length test uses query1 because its prefix, 58 characters, is the longest of the
            // three. With two-digit IDs, each ID adds 4 characters ("12, "), so after 15 IDs the
            // length is 58 + 60 = 118, the test fails, and the 16th ID closes the batch. A
            // one-element array is closed on its first and only pass.
            if (query1.length() < 118 && i != iServerIDs.length - 1)
            {
                query.append(iServerIDs[i]).append(", ");
                query1.append(iServerIDs[i]).append(", ");
                query2.append(iServerIDs[i]).append(", ");
            }
            else
            {
                // close off the query
                query.append(iServerIDs[i]).append(" );");
                // Each statement is closed with the current ID, so a batch always ends in an ID
                // rather than a trailing comma.
                query1.append(iServerIDs[i]).append(" );");
                query2.append(iServerIDs[i]).append(" );");
                try
                {
                    Trace.logInfo("ServersDb:delete", "Deleting Servers ");
                    Trace.logInfo("ServersDb:delete", query.toString());
                    // Servers are deleted first, and the dependent rows are touched only once this
                    // returns a positive count.
                    serversDeleted = DatabaseSession.executeUpdate(query.toString());
                    Trace.logInfo("ServersDb:delete", "Servers Deleted ="
                            + serversDeleted);
                    // When none of the batch's IDs existed in SERVERS, the folder-map and property
                    // rows for those IDs are left alone.
                    if (serversDeleted > 0)
                    {
                        try
                        {
                            Trace.logInfo("ServersDb:delete",
                                    "Deleting Server Folder Mappings");
                            Trace.logInfo("ServersDb:delete", query1.toString());
                            folderMapsDeleted = DatabaseSession
                                    .executeUpdate(query1.toString());
                            Trace.logInfo("ServersDb:delete",
                                    "Folder Mappings Deleted ="
                                            + folderMapsDeleted);
                            Trace
                                    .logInfo("ServersDb:delete",
                                            "Deleting Session Properties associated with server");
                            Trace.logInfo("ServersDb:delete", query2.toString());
                            serverPropsDeleted = DatabaseSession
                                    .executeUpdate(query2.toString());
                            Trace.logInfo("ServersDb:delete",
                                    "Session Properties Deleted ="
                                            + serverPropsDeleted);
                        }
                        catch (Exception e2)
                        {
                            // Failures removing dependent rows are logged but leave ret unchanged,
                            // so the server rows stay deleted and the call can still return true.
                            Trace.logInfo("ServersDb:delete",
                                    "Failed Server Information Delete");
                        }
                    }
                    else
                    {
                        // This batch found no servers; ret becomes false, but later batches are
                        // still sent.
                        ret = false;
                    }

                }
                catch (Exception e)
                {
                    Trace.logError("ServersDb:delete", "Failed Server Delete",
                            e);
                    ret = false;
                    // Stops at the first failing server delete; batches sent before it are not
                    // undone.
                    return ret;
                }
                // Starts the next batch with fresh buffers holding only the three statement
                // prefixes.
                query = null;
                query1 = null;
                query2 = null;
                query = new StringBuffer();
                query1 = new StringBuffer();
                query2 = new StringBuffer();
                query.append("DELETE FROM " + tableName + " WHERE " + column1
                        + " IN ( ");
                query1.append("DELETE FROM " + tableName1 + " WHERE "
                        + column2 + " IN ( ");
                query2.append("DELETE FROM " + table2 + " WHERE " + column2
                        + " IN ( ");
            }
        }
        return ret;
    }

    /**
     * Overwrites every stored field except ID and APP_INDEX in the row whose ID is si.getID(). The
     * name is written exactly as given, with no uniqueness check like those in add and rename.
     * Succeeds when at least one row changed. Zero changed rows throws ExceptionRequestFailed, as
     * do a null argument and a quoting failure.
     */
    public static void modify(ServerInfo si) throws ExceptionRequestFailed
    {
        StringBuffer sbUpdate = new StringBuffer();
        if (si == null)
        {
            Trace.logError("ServersDb:add", "Invalid argument");
            throw new ExceptionRequestFailed();
        }
        Trace.logInfo("ServersDb:modify", "ID =" + si.getID());
        Trace.logInfo("ServersDb:modify", "Server=" + si.getName());
        Trace.logInfo("ServersDb:modify", "Type=" + si.getType());
        try
        {
            sbUpdate.append("UPDATE SERVERS SET ");
            sbUpdate.append("NAME=" + SqlCmd.quote(si.getName()) + ",");
            sbUpdate.append("TYPE=" + SqlCmd.quote(si.getType()) + ",");
            sbUpdate.append("ICON=" + SqlCmd.quote(si.getIcon()) + ",");
            sbUpdate.append("CUSTOM_FIELD1="
                    + SqlCmd.quote(si.getCustomField(1)) + ",");
            sbUpdate.append("CUSTOM_FIELD2="
                    + SqlCmd.quote(si.getCustomField(2)) + ",");
            sbUpdate.append("CUSTOM_FIELD3="
                    + SqlCmd.quote(si.getCustomField(3)) + ",");
            sbUpdate.append("BROWSER_URL=" + SqlCmd.quote(si.getBrowserURL())
                    + ",");
            sbUpdate.append("DESCRIPTION="
                    + SqlCmd.quote(si.getDescription()) + ",");
            sbUpdate.append("CONTACT=" + SqlCmd.quote(si.getContact()) + ",");
            sbUpdate.append("CONTACT_PHONE="
                    + SqlCmd.quote(si.getContactPhone()) + ",");
            sbUpdate.append("COMMENT=" + SqlCmd.quote(si.getComment()) + ",");
            // CACHED_CRED is the last assignment, so its value is followed by a space instead of a
            // comma before WHERE.
            sbUpdate.append("CACHED_CRED="
                    + Integer.toString(si.getCredentialsCacheMode()) + " ");
            sbUpdate.append(" WHERE (ID=" + Integer.toString(si.getID()) + ");");
        }
        catch (ExceptionInvalidArgument eia)
        {
            Trace.logError("ServersDb:modify", "ERROR : Invalid Argument");
            // Quoting errors are converted so callers see only ExceptionRequestFailed.
            throw new ExceptionRequestFailed();
        }

        int iRC = DatabaseSession.executeUpdate(sbUpdate.toString());
        // Zero changed rows means no server has that ID.
        if (iRC >= 1)
        {
            // Updated successfully
            return;
        }

        // Could not update successfully
        Trace.logError("ServersDb.modify", "ERROR : The server was not found");
        throw new ExceptionRequestFailed();
    }

    /**
     * Always allows a unique name to be made and drops rename's boolean result, since with
     * bMakeUnique true that call can only return true or throw.
     */
    public static void rename(int iSvrID, String sNewName)
            throws ExceptionRequestFailed
    {
        rename(iSvrID, sNewName, true);
    }

    /**
     * Sets the NAME of server iSvrID. If another server or any appliance already has the name,
     * then with bMakeUnique false nothing is written and false is returned; otherwise the name
     * passes through Unit.getUniqueName first. Returns true when the UPDATE changes at least one
     * row, and throws ExceptionRequestFailed when it changes none, including when iSvrID does not
     * exist. An empty name reaches isNameDefined, which throws.
     */
    public static boolean rename(int iSvrID, String sNewName, boolean bMakeUnique)
            throws ExceptionRequestFailed
    {
        // Validate arguments
        if (sNewName == null)
        {
            Trace.logError("ServersDb:rename", "ERROR:Invalid name argument");
            throw new ExceptionRequestFailed();
        }

        // Placeholder only; both branches below assign the name that is actually written.
        String sUniqueName = "";

        // Make sure we don't use the same name as one of our appliances
        if (isNameDefined(iSvrID, sNewName) || AppliancesDb.isNameDefined(sNewName))
        {
            if (!bMakeUnique)
            {
                // Name is already taken, return without updating
                Trace.logInfo("ServersDb:rename",
                        "Server not renamed, conflict and making unique not allowed");
                return false;
            }
            // Create a unique and valid name
            sUniqueName = Unit.getUniqueName(sNewName);
        }
        else
        {
            // Name of this server doesn't conflict with any existing server
            // names or appliance names
            sUniqueName = sNewName;
        }

        // Reached with either the original name, when it clashes with nothing, or the output of
        // Unit.getUniqueName.
        Trace.logInfo("ServersDb:rename", "Unique Server Name=" + sUniqueName);

        // Do the update
        int iRC = DatabaseSession.executeUpdate("UPDATE SERVERS SET NAME="
                + SqlCmd.quote(sUniqueName) + " WHERE (ID="
                + Integer.toString(iSvrID) + ");");
        if (iRC >= 1)
        {
            // successfully Updated
            return true;
        }

        Trace.logError("ServersDb:rename", "ERROR:The old name was not found");
        throw new ExceptionRequestFailed();
    }

    /**
     * Loads one server by ID with SELECT *; if not exactly one row comes back, it throws
     * ExceptionNoValue, unlike the two-argument overloads, which return null.
     */
    public static ServerInfo getServerInfo(int iSvrID)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        // Build SQL
        String sSql = "SELECT * FROM SERVERS WHERE (ID="
                + Integer.toString(iSvrID) + ");";

        // Get results
        int iCursor = DatabaseSession.executeQuery(sSql);
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        // Closed before the row is read; createServerInfo then reads from the fetched results.
        DatabaseSession.closeQuery(iCursor);
        if (rqrResults.getRowCount() != 1)
        {
            Trace.logInfo("ServersDb:getServerInfo", "No value was available");
            throw new ExceptionNoValue();
        }
        rqrResults.nextRow(); // Get first row

        // Get data from row and store in return object
        return createServerInfo(rqrResults);
    }

    // return null instead of the exception
    public static ServerInfo getServerInfo(int iServerId, int iPort)
            throws ExceptionRequestFailed
    {
        // Finds the server attached to port iPort through INTERFACES. The interface row must have
        // APPLIANCE_ID equal to the first argument, PORT_NUM equal to iPort and CONN_TYPE equal to
        // InterfaceInfo.CONN_SERVER, and its CONN_ID is the server's ID; so the first argument is
        // matched against INTERFACES.APPLIANCE_ID, not SERVERS.ID. Only the SERVERS columns from
        // the table definition are selected, which are the ones createServerInfo reads.
        String sSvrId = Integer.toString(iServerId);
        String sPort = Integer.toString(iPort);
        String sDeviceType = Integer.toString(InterfaceInfo.CONN_SERVER);

        // Get results
        int iCursor = DatabaseSession.executeQuery("SELECT "
                + m_tdTableDefinition.getColumnsString()
                + " FROM SERVERS, INTERFACES " + " WHERE ( APPLIANCE_ID="
                + sSvrId + " AND PORT_NUM=" + sPort + " and CONN_TYPE="
                + sDeviceType + " AND " + SERVERS + "." + ID
                + "=INTERFACES.CONN_ID )");
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);
        // Both no match and several matches return null.
        if (rqrResults.getRowCount() != 1)
        {
            Trace.logInfo("ServersDb:getServerInfo", "No value was available");
            return null;
        }
        rqrResults.nextRow(); // Get first row

        // Get data from row and store in return object
        return createServerInfo(rqrResults);
    }

    /**
     * Finds a server by interface name. With iPort 0, sName must be the NAME of an INTERFACES row
     * of type CONN_SERVER whose CONN_ID is the server ID. With any other port, sName names an
     * appliance interface; its CONN_ID is used as APPLIANCE_ID to find a second interface on port
     * iPort, and that interface's CONN_ID is the server ID. Returns null unless exactly one row
     * matches.
     */
    public static ServerInfo getServerInfo(String sName, int iPort)
            throws ExceptionRequestFailed
    {
        String sPort = Integer.toString(iPort);
        String sDeviceType = Integer.toString(InterfaceInfo.CONN_SERVER);
        int iCursor;
        if (iPort == 0)
        {
            iCursor = DatabaseSession.executeQuery("SELECT "
                    + m_tdTableDefinition.getColumnsString()
                    + " FROM SERVERS, INTERFACES as LI"
                    + " WHERE ( LI.NAME=" + SqlCmd.quote(sName) + " AND "
                    + "CONN_TYPE=" + sDeviceType + " AND " + SERVERS + "." + ID
                    + "= LI.CONN_ID )");
        }
        else
        {
            // Take sName "rack1" and iPort 3. The query picks L1 with NAME 'rack1' and the
            // appliance type, then L2 with APPLIANCE_ID equal to L1.CONN_ID and PORT_NUM 3, then
            // the SERVERS row whose ID is L2.CONN_ID. No CONN_TYPE test is applied to L2.
            String sTS = Integer.toString(InterfaceInfo.CONN_APPLIANCE);
            iCursor = DatabaseSession.executeQuery("SELECT "
                    + m_tdTableDefinition.getColumnsString()
                    + " FROM SERVERS, INTERFACES as L1, INTERFACES as L2"
                    + " WHERE ( L1.NAME=" + SqlCmd.quote(sName) + " AND "
                    + "L1.CONN_TYPE=" + sTS + " AND "
                    + "L1.CONN_ID = L2.APPLIANCE_ID AND "
                    + "L2.PORT_NUM=" + sPort + " AND "
                    + SERVERS + "." + ID + "= L2.CONN_ID )");
        }
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);
        // As in the overload above, zero or several matches return null rather than throwing.
        if (rqrResults.getRowCount() != 1)
        {
            Trace.logInfo("ServersDb:getServerInfo", "No value was available");
            return null;
        }
        rqrResults.nextRow(); // Get first row

        // Get data from row and store in return object
        return createServerInfo(rqrResults);
    }

    // uniqueness of server name ensures no more than 1 server is returned
    public static int getServerId(String serverName) throws ExceptionRequestFailed
    {
        // Matches NAME exactly, case included, unlike the uppercased comparison in isNameDefined;
        // returns 0 when no row matches and throws when more than one comes back.
        int cursor = DatabaseSession.executeQuery("SELECT " + ID + " FROM "
                + SERVERS + " WHERE (" + NAME + "=" + SqlCmd.quote(serverName)
                + ");");
        DBaseRequestQueryResults rs = DatabaseSession.getQueryResults(cursor, 1);
        DatabaseSession.closeQuery(cursor);

        if (rs.getRowCount() > 1)
        {
            Trace.logInfo("ServersDb:getServerId", "Too many matches");
            throw new ExceptionRequestFailed();
        }

        if (rs.getRowCount() <= 0)
        {
            Trace.logInfo("ServersDb:getServerId", "No server of requested name");
            // 0 signals that no server has this name.
            return 0;
        }
        rs.nextRow();
        int serverId = rs.getInt(1);
        return serverId;
    }

    /**
     * Builds a ServerInfo from the row the results currently point at, so callers must call
     * nextRow first. Columns are read by name, which lets it serve both SELECT * and the column
     * list of the interface joins. APP_INDEX goes into the constructor as the MIB index, and a
     * rejected custom field is rethrown as ExceptionRequestFailed.
     */
    public static ServerInfo createServerInfo(DBaseRequestQueryResults rs)
            throws ExceptionRequestFailed
    {
        // Pull values out of database resultset
        int iID = rs.getInt(ID);
        String sName = rs.getString(NAME);
        String sType = rs.getString(TYPE);
        String sIcon = rs.getString(ICON);
        String sCF1 = rs.getString(CUSTOM_FIELD1);
        String sCF2 = rs.getString(CUSTOM_FIELD2);
        String sCF3 = rs.getString(CUSTOM_FIELD3);
        String sBrowserURL = rs.getString(BROWSER_URL);
        String sDescription = rs.getString(DESCRIPTION);
        String sContact = rs.getString(CONTACT);
        String sContactPhone = rs.getString(CONTACT_PHONE);
        String sComment = rs.getString(COMMENT);
        int iCacheMode = rs.getInt(CACHED_CRED);
        int mibIndex = rs.getInt(APP_INDEX);

        // Store the values in a ServerInfo object
        ServerInfo svrInfo = new ServerInfo(iID, sName, sType, sIcon, mibIndex);
        // Custom fields are set by number, 1 to 3, matching the columns CUSTOM_FIELD1 to
        // CUSTOM_FIELD3.
        try
        {
            svrInfo.setCustomField(1, sCF1);
            svrInfo.setCustomField(2, sCF2);
            svrInfo.setCustomField(3, sCF3);
        }
        catch (ExceptionInvalidArgument eia)
        {
            throw new ExceptionRequestFailed();
        }
        svrInfo.setBrowserURL(sBrowserURL);
        svrInfo.setDescription(sDescription);
        svrInfo.setContact(sContact);
        svrInfo.setContactPhone(sContactPhone);
        svrInfo.setComment(sComment);
        svrInfo.setCredentialsCacheMode(iCacheMode);
        return svrInfo;
    }

    /**
     * Returns BROWSER_URL for one server, read by position from the single selected column.
     */
    public static String getBrowserUrl(int iServerId)
            throws ExceptionRequestFailed
    {
        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("SELECT ");
        sbSelect.append(BROWSER_URL);
        sbSelect.append(" FROM ");
        sbSelect.append(SERVERS);
        sbSelect.append(" WHERE (ID=");
        sbSelect.append(Integer.toString(iServerId));
        sbSelect.append(");");

        int iCursor = DatabaseSession.executeQuery(sbSelect.toString());
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);

        // null covers both no row and more than one row.
        if (rqrResults.getRowCount() != 1)
        {
            return null;
        }
        rqrResults.nextRow();
        return rqrResults.getString(1);
    }

    /**
     * Writes BROWSER_URL for one server and throws with a message unless exactly one row changed,
     * so an unknown ID fails.
     */
    public static void setBrowserUrl(int iServerId, String sBrowserUrl)
            throws ExceptionRequestFailed
    {
        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("UPDATE ");
        sbSelect.append(SERVERS);
        sbSelect.append(" SET ");
        sbSelect.append(BROWSER_URL);
        sbSelect.append("=");
        sbSelect.append(SqlCmd.quote(sBrowserUrl));
        sbSelect.append(" WHERE (ID=");
        sbSelect.append(Integer.toString(iServerId));
        sbSelect.append(");");

        int iChanges = DatabaseSession.executeUpdate(sbSelect.toString());
        if (iChanges != 1)
        {
            throw new ExceptionRequestFailed(
                    "Unable to save browser URL value to SERVERS table.");
        }
    }

    /**
     * Follows the same pattern as setBrowserUrl for APP_INDEX: the new value replaces the DB_NULL
     * that add stores, and anything other than one changed row throws.
     */
    public static void setApplinaceMibIndex(int iServerId, int appIndex)
            throws ExceptionRequestFailed
    {
        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("UPDATE ");
        sbSelect.append(SERVERS);
        sbSelect.append(" SET ");
        sbSelect.append(APP_INDEX);
        sbSelect.append("=");
        sbSelect.append(Integer.toString(appIndex));
        sbSelect.append(" WHERE (ID=");
        sbSelect.append(Integer.toString(iServerId));
        sbSelect.append(");");

        int iChanges = DatabaseSession.executeUpdate(sbSelect.toString());
        if (iChanges != 1)
        {
            throw new ExceptionRequestFailed(
                    "Unable to save App Index value to SERVERS table.");
        }
    }

    /**
     * Lists every server, with no filter clause.
     */
    public static ServerInfo[] getServerList() throws ExceptionRequestFailed,
            ExceptionNoValue
    {
        return getServerList(null);
    }

    /**
     * Lists servers, appending sSqlFilter word for word after "SELECT * FROM SERVERS ", so it must
     * be a whole clause; for example, "WHERE TYPE='x'" gives SELECT * FROM SERVERS WHERE
     * TYPE='x';. A null or empty filter lists every row. Throws ExceptionNoValue when nothing
     * matches rather than returning an empty array.
     */
    public static ServerInfo[] getServerList(String sSqlFilter)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        Vector vData = new Vector();

        // Get list of all servers
        String sSql = "";
        if (sSqlFilter == null || sSqlFilter.length() == 0)
        {
            sSql = "SELECT * FROM SERVERS;";
        }
        else
        {
            sSql = "SELECT * FROM SERVERS " + sSqlFilter + ";";
        }

        // Prepare variables
        int iCursor = DatabaseSession.executeQuery(sSql);
        DBaseRequestQueryResults rqrResults = null;
        // -1 is only a start value; each pass overwrites it with the row count of the latest
        // fetch.
        int iRowCount = -1;

        // Extract values from database recordset
        do
        {
            // Get the next query result
            rqrResults = DatabaseSession.getQueryResults(iCursor, 3);

            // Check if there are any rows
            iRowCount = rqrResults.getRowCount();
            // Results are fetched with a count of 3. The loop repeats while a fetch returns 3 or
            // more rows; a fetch with 0 rows breaks out here, and one with 1 or 2 rows is
            // processed and then ends the loop. For example, fetches of 3, 3 and 1 rows give three
            // passes and seven servers.
            if (iRowCount == 0)
            {
                break;
            }

            // There are rows, so process them
            for (int iRow = 1; iRow <= iRowCount; iRow++)
            {
                // Uses the same row-to-object mapping as createServerInfo; a change to the columns
                // must be made in both places.
                rqrResults.nextRow(); // Point to this row

                // Pull database values
                int iID = rqrResults.getInt(ID);
                String sName = rqrResults.getString(NAME);
                String sType = rqrResults.getString(TYPE);
                String sIcon = rqrResults.getString(ICON);
                String sCF1 = rqrResults.getString(CUSTOM_FIELD1);
                String sCF2 = rqrResults.getString(CUSTOM_FIELD2);
                String sCF3 = rqrResults.getString(CUSTOM_FIELD3);
                String sBrowserURL = rqrResults.getString(BROWSER_URL);
                String sDescription = rqrResults.getString(DESCRIPTION);
                String sContact = rqrResults.getString(CONTACT);
                String sContactPhone = rqrResults.getString(CONTACT_PHONE);
                String sComment = rqrResults.getString(COMMENT);
                int iCacheMode = rqrResults.getInt(CACHED_CRED);
                int mibIndex = rqrResults.getInt(APP_INDEX);

                // Add new ServerInfo object to collection of results
                ServerInfo svrInfo = new ServerInfo(iID, sName, sType, sIcon, mibIndex);
                try
                {
                    svrInfo.setCustomField(1, sCF1);
                    svrInfo.setCustomField(2, sCF2);
                    svrInfo.setCustomField(3, sCF3);
                }
                catch (ExceptionInvalidArgument eia)
                {
                    throw new ExceptionRequestFailed();
                }
                svrInfo.setBrowserURL(sBrowserURL);
                svrInfo.setDescription(sDescription);
                svrInfo.setContact(sContact);
                svrInfo.setContactPhone(sContactPhone);
                svrInfo.setComment(sComment);
                svrInfo.setCredentialsCacheMode(iCacheMode);
                vData.add(svrInfo);
            }
        }
        while (rqrResults.getRowCount() >= 3);

        // Closed only after every fetch, since each getQueryResults call reads from the same
        // cursor.
        DatabaseSession.closeQuery(iCursor);

        // Throw an exception if there was nothing returned
        if (vData.size() == 0)
        {
            // An empty result, including one from a filter that matches nothing, becomes
            // ExceptionNoValue.
            Trace.logInfo("ServersDb:getServerList", "No values were available");
            throw new ExceptionNoValue();
        }

        // Return array of ServerInfo objects
        ServerInfo siResults[] = new ServerInfo[vData.size()];
        // copyInto keeps the Vector's order, which is the order the rows came back in.
        vData.copyInto(siResults);
        return siResults;
    }

    /**
     * Creates SERVERS from the shared table definition using AVWorksService's connection; on
     * failure it logs and returns false instead of throwing.
     */
    public static boolean createServersTable()
    {
        Trace.logInfo("ServersDb", "Creating " + SERVERS + " table");

        try
        {
            DatabaseUtilities.createTable(m_tdTableDefinition, AVWorksService
                    .getConnection());
            return true;
        }
        catch (ExceptionRequestFailed ere)
        {
            Trace.logError("ServersDb", "Failed to create " + SERVERS
                    + " table");

        }
        return false;
    }

    /**
     * Returns NAME for one server, or null when the ID does not match exactly one row.
     */
    public static String getServerName(int iServerId)
            throws ExceptionRequestFailed
    {
        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("SELECT ");
        sbSelect.append(NAME);
        sbSelect.append(" FROM ");
        sbSelect.append(SERVERS);
        sbSelect.append(" WHERE (ID=");
        sbSelect.append(Integer.toString(iServerId));
        sbSelect.append(");");

        int iCursor = DatabaseSession.executeQuery(sbSelect.toString());
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);

        if (rqrResults.getRowCount() != 1)
        {
            return null;
        }
        rqrResults.nextRow();
        return rqrResults.getString(1);
    }

    /**
     * Checks case-insensitively against the fourteen column names, the same set the static block
     * declares; a column added there must be added here too, or getValue will reject it.
     */
    private static boolean isColumnName(String sField)
    {
        String[] columns = { ID, NAME, TYPE, ICON, CUSTOM_FIELD1,
                CUSTOM_FIELD2, CUSTOM_FIELD3, BROWSER_URL, DESCRIPTION,
                CONTACT, CONTACT_PHONE, COMMENT, CACHED_CRED, APP_INDEX };
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].equalsIgnoreCase(sField))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one column of one server as a String. The field name is trimmed and must be one of the
     * column names before it is placed into the SELECT, so only a real column name reaches the SQL
     * text. For example, " name " trims to "name", matches NAME, and for server 5 runs SELECT name
     * FROM SERVERS WHERE (ID=5);. Returns null when the ID matches no single row; a null or
     * unknown field throws.
     */
    public static String getValue(int iServerId, String sField)
            throws ExceptionRequestFailed
    {
        if (sField == null || !isColumnName(sField.trim()))
        {
            Trace.logError("ServersDb:getValue", "Invalid field argument");
            throw new ExceptionRequestFailed();
        }
        // The check above already used the trimmed form; trimming again here makes the SQL and the
        // getString lookup use that same form.
        sField = sField.trim();

        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("SELECT ");
        sbSelect.append(sField);
        sbSelect.append(" FROM");
        sbSelect.append(" SERVERS");
        sbSelect.append(" WHERE (ID=");
        sbSelect.append(Integer.toString(iServerId));
        sbSelect.append(");");

        int iCursor = DatabaseSession.executeQuery(sbSelect.toString());
        DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(
                iCursor, 1);
        DatabaseSession.closeQuery(iCursor);

        if (rqrResults.getRowCount() != 1)
        {
            return null;
        }
        rqrResults.nextRow();
        // Read by name, not by position, with the same spelling that went into the SELECT.
        return rqrResults.getString(sField);
    }

    /**
     * Sets CACHED_CRED for one server, or for every server when iServerId is DB_NULL, in which
     * case no WHERE clause is added.
     */
    public static void setCacheMode(int iServerId, int iMode)
            throws ExceptionRequestFailed
    {

        StringBuffer sbSelect = new StringBuffer();
        sbSelect.append("UPDATE SERVERS SET ");
        sbSelect.append(CACHED_CRED);
        sbSelect.append("=");
        sbSelect.append(Integer.toString(iMode));
        // DB_NULL updates every server
        if (iServerId != DB_NULL)
        {
            sbSelect.append(" WHERE (ID=");
            sbSelect.append(Integer.toString(iServerId));
            sbSelect.append(");");
        }
        Trace.logInfo("ServersDb:setCacheMode", "query: "
                + sbSelect.toString());
        // A row count below 1 is treated as failure when one server was targeted; with all of
        // them targeted, an empty table updates no rows.
        int iUpdated = DatabaseSession.executeUpdate(sbSelect.toString());

        // Check for failure
        if (iUpdated < 1 && iServerId != DB_NULL)
        {
            // send a failure response
            Trace.logError("ServersDb:setCacheMode",
                    "Failed to set cache mode for all devices!");
            throw new ExceptionRequestFailed();
        }
    }
}
