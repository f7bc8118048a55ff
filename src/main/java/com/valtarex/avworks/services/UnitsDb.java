/*
 * Static database helpers that treat appliance rows (APPLIANCES) and server rows (SERVERS) as one
 * pool of units: they list distinct type and custom-field values, fetch and count units, and
 * rename, clear or delete them. Reads go through DatabaseSession in three steps: executeQuery
 * returns a query id, getQueryResults is called repeatedly for batches of at most 3 rows until a
 * short batch arrives, and closeQuery releases the id. Multi-unit writes are split into UPDATE or
 * DELETE statements of at most 25 ids each. Text values are passed through SqlCmd.quote and folder
 * ids through folderIdSql before they are put into SQL. Wherever both kinds are combined,
 * appliances come before servers.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Stateless holder of static methods; nothing is cached between calls, so each call reflects the
 * database as it is at that moment.
 */
public class UnitsDb
{
    /**
     * Log context used only by getUnitName; the other log calls in this class pass their own
     * literal context strings.
     */
    private final static String TRACE_CONTEXT = "UnitsDb";


    // folder IDs are numeric; reject anything else before it reaches the SQL
    private static String folderIdSql(String folderID) throws ExceptionRequestFailed
    {
        // The parse-and-format round trip also normalizes the text, so "007" becomes "7". Values
        // with spaces, or values outside the int range such as "9999999999", fail the parse and
        // raise ExceptionRequestFailed.
        try
        {
            return(Integer.toString(Integer.parseInt(folderID)));
        }
        catch (NumberFormatException e)
        {
            throw new ExceptionRequestFailed();
        }
    }


    public static String[] getUniqueApplianceTypes() throws ExceptionRequestFailed
    {
        // get the unique types for managed appliances
        String sqlCmd = "SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE != '' " +
                        "AND AMP = 1;";
        // The query id must be passed to every getQueryResults call and then to closeQuery once
        // the last batch has been read.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector types = new Vector();
        while (true)
        {
            // Asks for the next batch of at most 3 rows; the stop tests below treat any batch
            // shorter than 3 as the last one.
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            // Needed when the total is a multiple of the batch size: 6 types arrive as 3, 3 and
            // then 0, and the empty batch ends the loop before nextRow is called.
            if (queryResults.getRowCount() == 0)
                break;

            // nextRow moves the cursor onto a row, so it is called once before each read, exactly
            // rowCount times per batch.
            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String value = queryResults.getString("TYPE");
                types.addElement(value);
            }

            // A short batch means no more rows remain, which saves an extra round trip. For
            // example, 7 types arrive as 3, 3, 1, and the loop stops after the batch of 1.
            if (queryResults.getRowCount() < 3)
                break;
        }
        // The query is closed only after the loop has drained it; the early breaks above jump
        // straight here, so it is closed on every non-exception path.
        DatabaseSession.closeQuery(queryID);

        String typesSet[] = new String[types.size()];
        types.copyInto(typesSet);
        // DISTINCT in the SQL already removes exact repeats, and empty types are filtered out by
        // TYPE != '', so the array only needs sorting.
        Sorter.sortStringArray(typesSet, true);

        return(typesSet);
    }


    public static String[] getUniqueServerTypes() throws ExceptionRequestFailed
    {
        // get the unique types for servers
        String sqlCmd = "SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE != '';";
        // Uses the same batch protocol as getUniqueApplianceTypes, but server rows have no AMP
        // filter, so every server with a non-empty TYPE contributes.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector types = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String value = queryResults.getString("TYPE");
                types.addElement(value);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        String typesSet[] = new String[types.size()];
        types.copyInto(typesSet);
        Sorter.sortStringArray(typesSet, true);

        return(typesSet);
    }


    /**
     * Collects distinct non-empty CUSTOM_FIELD1 values from AMP = 1 appliances and from all
     * servers, then merges the two lists without case-insensitive repeats and sorts them. For
     * example, appliances {"east"} and servers {"East", "west"} yield {"east", "west"}, because
     * the appliance spelling is kept.
     */
    public static String[] getUniqueCustomField1Values() throws ExceptionRequestFailed
    {
        // get the unique names for managed appliances
        String sqlCmd = "SELECT DISTINCT CUSTOM_FIELD1 FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD1 != '' AND AMP = 1;";
        // The first query is read and closed in full before the server query starts, so only one
        // query id is open at a time.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector applianceUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField1Name = queryResults.getString("CUSTOM_FIELD1");
                applianceUniqueItems.addElement(customField1Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // get the unique names for servers
        sqlCmd = "SELECT DISTINCT CUSTOM_FIELD1 FROM SERVERS WHERE " +
                 "CUSTOM_FIELD1 != '';";
        // queryID is reused for the server query; the appliance query was already closed above, so
        // nothing is lost by overwriting it.
        queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector serverUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField1Name = queryResults.getString("CUSTOM_FIELD1");
                serverUniqueItems.addElement(customField1Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // converting to arrays
        String applianceItems[] = new String[applianceUniqueItems.size()];
        String serverItems[] = new String[serverUniqueItems.size()];
        applianceUniqueItems.copyInto(applianceItems);
        serverUniqueItems.copyInto(serverItems);

        // merging and sorting
        String mergedItems[] = mergeStringArrays(applianceItems, serverItems);
        // mergeStringArrays keeps appliance entries first, so when two spellings differ only by
        // case, the appliance spelling is the one that gets sorted and returned.
        Sorter.sortStringArray(mergedItems, true);

        return(mergedItems);
    }


    /**
     * Lists the distinct CUSTOM_FIELD2 values that occur together with one given CUSTOM_FIELD1
     * value, from AMP = 1 appliances and from all servers, merged and sorted the same way as
     * getUniqueCustomField1Values.
     */
    public static String[] getUniqueCustomField2Values(String forCustomField1Value)
            throws ExceptionRequestFailed
    {
        // An empty or null parent value is rejected, not treated as a wildcard; the no-argument
        // overload covers the unrestricted case.
        if ((forCustomField1Value == null) || (forCustomField1Value.length() == 0))
            throw new ExceptionRequestFailed();

        // get the unique names for managed appliances
        String sqlCmd = "SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Value) + " " +
                        "AND CUSTOM_FIELD2 != '' " +
                        "AND AMP = 1;";
        // The CUSTOM_FIELD1 match is exact string equality in SQL, while the later merge compares
        // case-insensitively, so "Lab" and "lab" as field-1 values are queried separately.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector applianceUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField2Name = queryResults.getString("CUSTOM_FIELD2");
                applianceUniqueItems.addElement(customField2Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // get the unique names for servers
        sqlCmd = "SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS WHERE " +
                 "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Value) + " " +
                 "AND CUSTOM_FIELD2 != '';";
        queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector serverUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField2Name = queryResults.getString("CUSTOM_FIELD2");
                serverUniqueItems.addElement(customField2Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // converting to arrays
        String applianceItems[] = new String[applianceUniqueItems.size()];
        String serverItems[] = new String[serverUniqueItems.size()];
        applianceUniqueItems.copyInto(applianceItems);
        serverUniqueItems.copyInto(serverItems);

        // merging and sorting
        String mergedItems[] = mergeStringArrays(applianceItems, serverItems);
        Sorter.sortStringArray(mergedItems, true);

        return(mergedItems);
    }


    /**
     * Same as the one-argument overload without the CUSTOM_FIELD1 restriction: every non-empty
     * CUSTOM_FIELD2 value across both tables, merged and sorted.
     */
    public static String[] getUniqueCustomField2Values() throws ExceptionRequestFailed
    {
        // get the unique names for managed appliances
        String sqlCmd = "SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD2 != '' AND AMP = 1;";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector applianceUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField2Name = queryResults.getString("CUSTOM_FIELD2");
                applianceUniqueItems.addElement(customField2Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // get the unique names for servers
        sqlCmd = "SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS WHERE CUSTOM_FIELD2 != '';";
        queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector serverUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField2Name = queryResults.getString("CUSTOM_FIELD2");
                serverUniqueItems.addElement(customField2Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // converting to arrays
        String applianceItems[] = new String[applianceUniqueItems.size()];
        String serverItems[] = new String[serverUniqueItems.size()];
        applianceUniqueItems.copyInto(applianceItems);
        serverUniqueItems.copyInto(serverItems);

        // merging and sorting
        String mergedItems[] = mergeStringArrays(applianceItems, serverItems);
        Sorter.sortStringArray(mergedItems, true);

        return(mergedItems);
    }


    /**
     * Distinct non-empty CUSTOM_FIELD3 values from AMP = 1 appliances and all servers, merged
     * case-insensitively with appliance spellings first, then sorted.
     */
    public static String[] getUniqueCustomField3Values() throws ExceptionRequestFailed
    {
        // get the unique names for managed appliances
        String sqlCmd = "SELECT DISTINCT CUSTOM_FIELD3 FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD3 != '' AND AMP = 1;";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector applianceUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField3Name = queryResults.getString("CUSTOM_FIELD3");
                applianceUniqueItems.addElement(customField3Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // get the unique names for servers
        sqlCmd = "SELECT DISTINCT CUSTOM_FIELD3 FROM SERVERS WHERE CUSTOM_FIELD3 != '';";
        queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector serverUniqueItems = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String customField3Name = queryResults.getString("CUSTOM_FIELD3");
                serverUniqueItems.addElement(customField3Name);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // converting to arrays
        String applianceItems[] = new String[applianceUniqueItems.size()];
        String serverItems[] = new String[serverUniqueItems.size()];
        applianceUniqueItems.copyInto(applianceItems);
        serverUniqueItems.copyInto(serverItems);

        // merging and sorting
        String mergedItems[] = mergeStringArrays(applianceItems, serverItems);
        Sorter.sortStringArray(mergedItems, true);

        return(mergedItems);
    }


    /**
     * Returns one {name, id} pair per child folder, in the order produced by ORDER BY UPPER(NAME),
     * so the names are sorted regardless of case. A parent with no children yields an empty array,
     * not an exception.
     */
    public static String[][] getChildFoldersOfParent(String parentFolderID)
            throws ExceptionRequestFailed
    {
        if ((parentFolderID == null) || (parentFolderID.length() == 0))
            throw new ExceptionRequestFailed();

        // get the child folders of this parent
        String sqlCmd = "SELECT NAME,ID FROM CUSTOM_FOLDERS WHERE " +
                        "PARENT_ID = " + folderIdSql(parentFolderID) + " " +
                        "ORDER BY UPPER(NAME);";
        // folderIdSql is evaluated while the SQL string is built, so a non-numeric parent id fails
        // before any query is started.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector folders = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                String name = queryResults.getString("NAME");
                // The id is read as an int and turned into text, so callers get it in the same
                // string form they later pass back to the folder methods.
                String id = queryResults.getInt("ID") + "";

                folders.addElement(new String[] {name, id});
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // Copies each pair into a fresh row of a two-column array; column 0 holds the name and
        // column 1 the id.
        String foldersSet[][] = new String[folders.size()][2];
        for (int i = 0; i < folders.size(); ++i)
        {
            String element[] = (String[])folders.elementAt(i);
            foldersSet[i][0] = element[0];
            foldersSet[i][1] = element[1];
        }
        return(foldersSet);
    }


    /**
     * Returns the appliances and then the servers mapped to one custom folder, built through
     * AppliancesDb.createApplianceInfo and ServersDb.createServerInfo from the joined rows. Unlike
     * the custom-field queries, the appliance join has no AMP filter.
     */
    public static UnitInfo[] getUnitsInFolder(String folderID) throws ExceptionRequestFailed
    {
        if ((folderID == null) || (folderID.length() == 0))
            throw new ExceptionRequestFailed();

        // get the units in this folder
        String sqlCmd = "SELECT * FROM APPLIANCES,APPLIANCE_CUSTOM_FOLDER_MAP " +
                        "WHERE APPLIANCE_ID = ID AND FOLDER_ID = " + folderIdSql(folderID) + ";";
        // The join pairs each map row with its APPLIANCES row through APPLIANCE_ID = ID, so an
        // appliance appears once for each map row it has in this folder.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector managedAppliances = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                // The row factory reads the current cursor row, so it must be called after nextRow
                // and before the next nextRow.
                ApplianceInfo info = AppliancesDb.createApplianceInfo(queryResults);
                managedAppliances.addElement(info);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // get the units in this folder
        sqlCmd = "SELECT * FROM SERVERS,SERVER_CUSTOM_FOLDER_MAP " +
                 "WHERE SERVER_ID = ID AND FOLDER_ID = " + folderIdSql(folderID) + ";";
        // The folder id is validated again here; it cannot fail at this point, because the same
        // text already passed folderIdSql for the first query.
        queryID = DatabaseSession.executeQuery(sqlCmd);

        Vector servers = new Vector();
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            if (queryResults.getRowCount() == 0)
                break;

            for (int i = 1; i <= queryResults.getRowCount(); ++i)
            {
                queryResults.nextRow();
                ServerInfo info = ServersDb.createServerInfo(queryResults);
                servers.addElement(info);
            }

            if (queryResults.getRowCount() < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        // create an array for the results
        UnitInfo results[] = new UnitInfo[servers.size() + managedAppliances.size()];

        // copy results into the array
        int i = 0;
        // remove(0) drains each vector from the front, keeping the query order, while i walks the
        // array. Example: 2 appliances and 3 servers fill indexes 0–1 and then 2–4.
        while (managedAppliances.size() != 0)
            results[i++] = (ApplianceInfo)managedAppliances.remove(0);
        while (servers.size() != 0)
            results[i++] = (ServerInfo)servers.remove(0);

        return(results);
    }


    /**
     * This returns every entry of firstArray, then each entry of secondArray that does not match
     * any collected entry ignoring case. Entries inside firstArray are not checked against each
     * other. For example, firstArray = {"Lab"} and secondArray = {"LAB", "Rack"} give
     * {"Lab", "Rack"}.
     */
    private static String[] mergeStringArrays(String firstArray[], String secondArray[])
    {
        Vector merger = new Vector();

        // add elements from first array
        for (int i = 0; i < firstArray.length; ++i)
        {
            merger.add(firstArray[i]);
        }

        // add elements (if not duplicate) from the second array
        for (int i = 0; i < secondArray.length; ++i)
        {
            boolean duplicate = false;

            // The scan covers the merged list so far, so it also drops case-variant repeats within
            // secondArray. The cost grows with the product of the sizes.
            for (int j = 0; j < merger.size(); ++j)
            {
                String existingItem = (String)merger.elementAt(j);

                if (secondArray[i].equalsIgnoreCase(existingItem))
                {
                    // found a duplicate
                    duplicate = true;
                    break;
                }
            }

            // Appending as soon as an item passes the check makes later items in secondArray
            // compare against it too.
            if (!duplicate)
                merger.add(secondArray[i]);
        }

        String mergedSet[] = new String[merger.size()];
        merger.copyInto(mergedSet);

        return(mergedSet);
    }


    /**
     * Wraps AppliancesDb.getManagedAppliances as UnitInfo[]: a null or empty filter returns all
     * managed appliances, otherwise only those whose TYPE equals the given text. If no appliance
     * exists, an empty array is returned instead of an exception.
     */
    public static UnitInfo[] getApplianceList(String forReferenceFilter)
            throws ExceptionRequestFailed
    {
        try
        {
            ApplianceInfo appliances[] = null;

            // get the appliances (if any)
            if ((forReferenceFilter == null) ||
                (forReferenceFilter.length() == 0))
            {
                appliances = AppliancesDb.getManagedAppliances();
            }
            else
            {
                // The filter is handed over as a ready-made WHERE clause, so the value is quoted
                // here before AppliancesDb sees it.
                String filter = "WHERE TYPE = " +
                                SqlCmd.quote(forReferenceFilter);
                appliances = AppliancesDb.getManagedAppliances(filter);
            }

            // copy each result into the UnitInfo array
            UnitInfo results[] = new UnitInfo[appliances.length];
            // The element-by-element copy widens ApplianceInfo[] to a new UnitInfo[], so callers
            // can store any UnitInfo in the result without affecting the array returned by
            // AppliancesDb.
            for (int i = 0; i < appliances.length; ++i)
            {
                results[i] = appliances[i];
            }

            return(results);
        }
        catch (ExceptionNoValue err)
        {
            // there are no appliances in the database
            Trace.logInfo("JFrameExplorer:getAppliances", "no appliances in " +
                          "database");

            // ExceptionNoValue is the signal for "nothing found" and is turned into an empty
            // array; ExceptionRequestFailed from the lookup still reaches the caller.
            return(new UnitInfo[0]);
        }
    }


    /**
     * Server counterpart of getApplianceList: a null or empty filter lists all servers, otherwise
     * only those whose TYPE equals the given text, and an empty array replaces ExceptionNoValue.
     */
    public static UnitInfo[] getServerList(String forReferenceFilter)
            throws ExceptionRequestFailed
    {
        try
        {
            ServerInfo servers[] = null;

            // get the servers (if any)
            if ((forReferenceFilter == null) ||
                (forReferenceFilter.length() == 0))
            {
                // No AMP condition applies to servers, so the unfiltered call lists every server
                // that ServersDb returns.
                servers = ServersDb.getServerList();
            }
            else
            {
                String filter = "WHERE TYPE = " +
                                SqlCmd.quote(forReferenceFilter);
                servers = ServersDb.getServerList(filter);
            }

            // copy each result into the UnitInfo array
            UnitInfo results[] = new UnitInfo[servers.length];
            for (int i = 0; i < servers.length; ++i)
            {
                results[i] = servers[i];
            }

            return(results);
        }
        catch (ExceptionNoValue err)
        {
            // there are no servers in the database
            Trace.logInfo("JFrameExplorer:getServers", "no servers in " +
                          "database");

            return(new UnitInfo[0]);
        }
    }


    /**
     * Combines every managed appliance and every server into one array, appliances first. Each
     * side is fetched on its own, so an empty appliance table still returns the servers, and the
     * other way round.
     */
    public static UnitInfo[] getAllUnits() throws ExceptionRequestFailed
    {
        ApplianceInfo unfilteredAppliances[] = null;
        ServerInfo unfilteredServers[] = null;

        // get the managed appliances (if any)
        try
        {
            unfilteredAppliances = AppliancesDb.getManagedAppliances();
        }
        catch (ExceptionNoValue err)
        {
            // An empty array in place of a missing result keeps the length arithmetic below free
            // of null checks.
            unfilteredAppliances = new ApplianceInfo[0];
        }

        // get the servers (if any)
        try
        {
            unfilteredServers = ServersDb.getServerList();
        }
        catch (ExceptionNoValue err)
        {
            unfilteredServers = new ServerInfo[0];
        }

        // copy each result into the UnitInfo array
        UnitInfo results[] = new UnitInfo[unfilteredAppliances.length +
                                          unfilteredServers.length];

        // copy appliances into results
        int i;
        // i is declared outside the loop because the server loop below continues filling from
        // where it stops.
        for (i = 0; i < unfilteredAppliances.length; ++i)
        {
            results[i] = unfilteredAppliances[i];
        }

        // copy servers into results
        for (int j = 0; j < unfilteredServers.length; ++j)
        {
            // Example: 3 appliances leave i at 3, so 2 servers go to indexes 3 and 4 of the 5-slot
            // array.
            results[i++] = unfilteredServers[j];
        }

        return(results);
    }


    /**
     * Returns the appliances and servers whose CUSTOM_FIELD1 and CUSTOM_FIELD2 both equal the
     * given values, appliances first. Both values are required; an empty string for either is
     * rejected, not used as a match for blank fields.
     */
    public static UnitInfo[] getCustomField2Units(String forCustomField1Name,
                                                  String forCustomField2Name)
            throws ExceptionRequestFailed
    {
        if ((forCustomField1Name == null) || (forCustomField1Name.length() == 0) ||
            (forCustomField2Name == null) || (forCustomField2Name.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        ApplianceInfo unfilteredAppliances[] = null;
        ServerInfo unfilteredServers[] = null;

        // common filter for appliances and servers
        String filter = "WHERE CUSTOM_FIELD1 = " +
                        SqlCmd.quote(forCustomField1Name) + " " +
                        "AND CUSTOM_FIELD2 = " + SqlCmd.quote(forCustomField2Name);

        // get the managed appliances (if any)
        try
        {
            // The same WHERE text is sent to both lookups, which relies on APPLIANCES and SERVERS
            // both having CUSTOM_FIELD1 and CUSTOM_FIELD2 columns.
            unfilteredAppliances = AppliancesDb.getManagedAppliances(filter);
        }
        catch (ExceptionNoValue err)
        {
            unfilteredAppliances = new ApplianceInfo[0];
        }

        // get the servers (if any)
        try
        {
            unfilteredServers = ServersDb.getServerList(filter);
        }
        catch (ExceptionNoValue err)
        {
            unfilteredServers = new ServerInfo[0];
        }

        // copy each result into the UnitInfo array
        UnitInfo results[] = new UnitInfo[unfilteredAppliances.length +
                                          unfilteredServers.length];

        // copy appliances into results
        int i;
        for (i = 0; i < unfilteredAppliances.length; ++i)
        {
            results[i] = unfilteredAppliances[i];
        }

        // copy servers into results
        for (int j = 0; j < unfilteredServers.length; ++j)
        {
            results[i++] = unfilteredServers[j];
        }

        return(results);
    }


    /**
     * Returns every appliance and server whose CUSTOM_FIELD1 equals the given value, appliances
     * first, with each empty side shown as an empty array.
     */
    public static UnitInfo[] getCustomField1Units(String forCustomField1Name)
            throws ExceptionRequestFailed
    {
        if ((forCustomField1Name == null) || (forCustomField1Name.length() == 0))
            throw new ExceptionRequestFailed();

        ApplianceInfo unfilteredAppliances[] = null;
        ServerInfo unfilteredServers[] = null;

        // common filter for appliances and servers
        String filter = "WHERE CUSTOM_FIELD1 = " +
                        SqlCmd.quote(forCustomField1Name);

        // get the managed appliances (if any)
        try
        {
            unfilteredAppliances = AppliancesDb.getManagedAppliances(filter);
        }
        catch (ExceptionNoValue err)
        {
            unfilteredAppliances = new ApplianceInfo[0];
        }

        // get the servers (if any)
        try
        {
            unfilteredServers = ServersDb.getServerList(filter);
        }
        catch (ExceptionNoValue err)
        {
            unfilteredServers = new ServerInfo[0];
        }

        // copy each result into the UnitInfo array
        UnitInfo results[] = new UnitInfo[unfilteredAppliances.length +
                                          unfilteredServers.length];

        // copy appliances into results
        int i;
        for (i = 0; i < unfilteredAppliances.length; ++i)
        {
            results[i] = unfilteredAppliances[i];
        }

        // copy servers into results
        for (int j = 0; j < unfilteredServers.length; ++j)
        {
            results[i++] = unfilteredServers[j];
        }

        return(results);
    }


    //
    //   count retrieval functions
    //


    public static int getApplianceTypeCount() throws ExceptionRequestFailed
    {
        // get the unique types for managed appliances
        String sqlCmd = "SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE != '' " +
                        "AND AMP = 1;";
        // Counts the distinct types by adding up batch sizes, without reading any column; it uses
        // the same query as getUniqueApplianceTypes, so the two agree on the number.
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        int rowCount;
        int count = 0;
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            // Each batch adds its size; for 7 types the sum is 3 + 3 + 1. A final empty batch adds
            // 0 and ends the loop, since 0 is less than 3.
            rowCount = queryResults.getRowCount();
            count += rowCount;
            if (rowCount < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        return(count);
    }


    /**
     * A null argument sends getServerCountForServerType down its DISTINCT branch, so this returns
     * the number of distinct non-empty server types.
     */
    public static int getServerTypeCount() throws ExceptionRequestFailed
    {
        return(getServerCountForServerType(null));
    }


    /**
     * Counts one of two things depending on the argument: with no type, the number of distinct
     * non-empty server types; with a type, the number of server rows that have exactly that type.
     */
    public static int getServerCountForServerType(String forServerType)
            throws ExceptionRequestFailed
    {
        String sqlCmd;

        if ((forServerType == null) || (forServerType.length() == 0))
        {
            sqlCmd = "SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE != '';";
        }
        else
        {
            // No DISTINCT here, so each server with the type counts once; 4 servers of type "X"
            // give 4.
            sqlCmd = "SELECT TYPE FROM SERVERS WHERE " +
                     "TYPE = " + SqlCmd.quote(forServerType) + ";";
        }

        int queryID = DatabaseSession.executeQuery(sqlCmd);

        int rowCount;
        int count = 0;
        while (true)
        {
            DBaseRequestQueryResults queryResults = DatabaseSession
                    .getQueryResults(queryID, 3);

            rowCount = queryResults.getRowCount();
            count += rowCount;
            if (rowCount < 3)
                break;
        }
        DatabaseSession.closeQuery(queryID);

        return(count);
    }


    /**
     * Clears a type from all servers that have it and returns how many rows changed. The rows
     * themselves stay.
     */
    public static int deleteServerType(String serverType) throws ExceptionRequestFailed
    {
        if ((serverType == null) || (serverType.length() == 0))
            throw new ExceptionRequestFailed();

        // Setting TYPE to '' removes the type from later type lists and counts, because those
        // queries exclude empty types.
        String sqlCmd = "UPDATE SERVERS SET TYPE = '' WHERE " +
                        "TYPE = " + SqlCmd.quote(serverType) + ";";
        int recordsChanged = DatabaseSession.executeUpdate(sqlCmd);

        return(recordsChanged);
    }


    /**
     * Adds the COUNT(*) of AMP = 1 appliances with the value to the COUNT(*) of servers with the
     * value. Each query must return exactly one row, or ExceptionRequestFailed is raised.
     */
    public static int getUnitCountForCustomField1Value(String customField1Name)
            throws ExceptionRequestFailed
    {
        if ((customField1Name == null) || (customField1Name.length() == 0))
            throw new ExceptionRequestFailed();

        // count the managed appliances with this value
        String sqlCmd = "SELECT COUNT(*) FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD1 = " + SqlCmd.quote(customField1Name) + " " +
                        "AND AMP = 1;";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        DBaseRequestQueryResults queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        // The query is closed before queryResults is read, so queryResults must already hold its
        // rows when getQueryResults returns. The same order is used in every COUNT method here.
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        // The single COUNT(*) row still has to be selected with nextRow before getInt can read it.
        queryResults.nextRow();

        // Column 1 is the only column, the COUNT(*) value.
        int unitCount = queryResults.getInt(1);

        // count the servers with this value
        sqlCmd = "SELECT COUNT(*) FROM SERVERS WHERE " +
                 "CUSTOM_FIELD1 = " + SqlCmd.quote(customField1Name) + ";";
        queryID = DatabaseSession.executeQuery(sqlCmd);

         queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        // Example: 2 matching appliances and 5 matching servers give 7.
        unitCount += queryResults.getInt(1);

        return(unitCount);
    }


    /**
     * Clears CUSTOM_FIELD1 on servers and then on appliances, and returns the two changed-row
     * counts added together.
     */
    public static int deleteCustomField1Value(String customField1Name)
            throws ExceptionRequestFailed
    {
        if ((customField1Name == null) || (customField1Name.length() == 0))
            throw new ExceptionRequestFailed();

        String sqlCmd = "UPDATE SERVERS SET CUSTOM_FIELD1 = '' WHERE " +
                        "CUSTOM_FIELD1 = " + SqlCmd.quote(customField1Name) + ";";
        int recordsChanged = DatabaseSession.executeUpdate(sqlCmd);

        // This UPDATE has no AMP condition, so it changes every appliance row with the value,
        // including rows that getUnitCountForCustomField1Value leaves out of its count.
        sqlCmd = "UPDATE APPLIANCES SET CUSTOM_FIELD1 = '' WHERE " +
                 "CUSTOM_FIELD1 = " + SqlCmd.quote(customField1Name) + ";";
        recordsChanged += DatabaseSession.executeUpdate(sqlCmd);

        return(recordsChanged);
    }


    /**
     * Adds the COUNT(*) of AMP = 1 appliances with both values to the COUNT(*) of servers with
     * both values; both values must be non-empty.
     */
    public static int getUnitCountForCustomField2Value(String forCustomField1Name,
                                                       String forCustomField2Name)
            throws ExceptionRequestFailed
    {
        if ((forCustomField1Name == null) || (forCustomField1Name.length() == 0) ||
            (forCustomField2Name == null) || (forCustomField2Name.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        // count the managed appliances with these values
        String sqlCmd = "SELECT COUNT(*) FROM APPLIANCES WHERE " +
                        "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                        "AND CUSTOM_FIELD2 = " + SqlCmd.quote(forCustomField2Name) + " " +
                        "AND AMP = 1;";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        DBaseRequestQueryResults queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        int unitCount = queryResults.getInt(1);

        // count the servers with these values
        sqlCmd = "SELECT COUNT(*) FROM SERVERS WHERE " +
                 "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                 "AND CUSTOM_FIELD2 = " + SqlCmd.quote(forCustomField2Name) + ";";
        queryID = DatabaseSession.executeQuery(sqlCmd);

         queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        unitCount += queryResults.getInt(1);

        return(unitCount);
    }


    /**
     * Matches rows on the pair of values and clears both CUSTOM_FIELD1 and CUSTOM_FIELD2 on them,
     * returning the total number of rows changed in the two tables.
     */
    public static int deleteCustomField2Value(String forCustomField1Name,
                                              String customField2Name)
            throws ExceptionRequestFailed
    {
        if ((forCustomField1Name == null) || (forCustomField1Name.length() == 0) ||
            (customField2Name == null) || (customField2Name.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        // Both fields are blanked, not just CUSTOM_FIELD2, so affected units also drop out of
        // every CUSTOM_FIELD1 list and count.
        String sqlCmd = "UPDATE SERVERS SET CUSTOM_FIELD1 = '',CUSTOM_FIELD2 = '' " +
                        "WHERE " +
                        "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                        "AND CUSTOM_FIELD2 = " + SqlCmd.quote(customField2Name) + ";";
        int recordsChanged = DatabaseSession.executeUpdate(sqlCmd);

        sqlCmd = "UPDATE APPLIANCES " +
                 "SET CUSTOM_FIELD1 = '',CUSTOM_FIELD2 = '' WHERE " +
                 "CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                 "AND CUSTOM_FIELD2 = " + SqlCmd.quote(customField2Name) + ";";
        recordsChanged += DatabaseSession.executeUpdate(sqlCmd);

        return(recordsChanged);
    }


    /**
     * Counts appliance and server map entries for one folder through the same joins as
     * getUnitsInFolder, so the result matches that method's array length for the same folder.
     */
    public static int getUnitCountForFolder(String forCustomFolderID)
            throws ExceptionRequestFailed
    {
        if ((forCustomFolderID == null) || (forCustomFolderID.length() == 0))
            throw new ExceptionRequestFailed();

        // get the units in this folder
        String sqlCmd = "SELECT COUNT(*) FROM APPLIANCES,APPLIANCE_CUSTOM_FOLDER_MAP " +
                        "WHERE APPLIANCE_ID = ID AND FOLDER_ID = " + folderIdSql(forCustomFolderID) + ";";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        DBaseRequestQueryResults queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        // set the number of units
        int unitCount = queryResults.getInt(1);

        // get the units in this folder
        sqlCmd = "SELECT COUNT(*) FROM SERVERS,SERVER_CUSTOM_FOLDER_MAP " +
                 "WHERE SERVER_ID = ID AND FOLDER_ID = " + folderIdSql(forCustomFolderID) + ";";
        // The second query follows the same get, close, check and read order as the first; a
        // result other than exactly one row raises ExceptionRequestFailed.
        queryID = DatabaseSession.executeQuery(sqlCmd);

        queryResults = DatabaseSession.getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        // result set should contain only 1 row (with COUNT(*))
        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        // add to the number of units
        unitCount += queryResults.getInt(1);

        return(unitCount);
    }


    //
    //   delete functions
    //


    // delete a custom folder
    public static void deleteFolder(String forFolderID) throws ExceptionRequestFailed
    {
        if ((forFolderID == null) || (forFolderID.length() == 0))
            throw new ExceptionRequestFailed();

        // The id goes to CustomFoldersDb.delete as an int, and a false result is reported as
        // ExceptionRequestFailed.
        if (!CustomFoldersDb.delete(Integer.parseInt(forFolderID),true))
        {
            throw new ExceptionRequestFailed();
        }
    }


    /**
     * Deletes each appliance in the array through the object returned by NmmDb.getNmm for that
     * appliance's NMM id. Server entries are skipped, and an empty array does nothing.
     */
    public static void deleteAppliances(UnitInfo appliances[], boolean deleteAssociatedServerFlag)
            throws ExceptionRequestFailed
    {
        try
        {
            for (int i = 0; i < appliances.length; ++i)
            {
                UnitInfo current = appliances[i];
                // The check lets callers pass a mixed array; only appliance entries are cast to
                // ApplianceInfo, so the cast cannot fail.
                if (current.isAppliance())
                {
                    // The flag is passed through unchanged, so this method itself never touches
                    // SERVERS rows.
                    NmmDb.getNmm(((ApplianceInfo) current).getNmmID())
                            .deleteAppliance(current.getID(), deleteAssociatedServerFlag);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, runtime ones included, is logged and rethrown as
            // ExceptionRequestFailed. The loop stops at the first failure, so appliances earlier
            // in the array stay deleted.
            Trace.logError("UnitsDb:deleteAppliances",
                           "A failure occurred while deleting appliances", e);
            throw new ExceptionRequestFailed(e);
        }
    }


    /**
     * Deletes the server entries of the array through ServersDb.delete and then resets the
     * interface rows that pointed at them. A null or empty array is rejected, but an array of
     * appliances only is not.
     */
    public static void deleteServers(UnitInfo servers[]) throws ExceptionRequestFailed
    {
        if ((servers == null) || (servers.length == 0))
            throw new ExceptionRequestFailed();

        // keep only the servers, so that appliances are never deleted here
        Vector serverList = new Vector();
        for (int i = 0; i < servers.length; i++)
        {
            if (!servers[i].isAppliance())
                serverList.add(servers[i]);
        }

        // The ids are copied out before the chunk loop below, because that loop empties serverList
        // with remove(0).
        int ids[] = new int[serverList.size()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = ((UnitInfo) serverList.elementAt(i)).getID();
        }

        // If every entry was an appliance, ids is empty here and no INTERFACES update follows.
        ServersDb.delete(ids);

        // update the database in chunks of at most 25 ids

        while (serverList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            // Only rows with CONN_TYPE 1 and a deleted server's id in CONN_ID are reset; rows of
            // any other CONN_TYPE are left as they are.
            sqlCmd.append("UPDATE INTERFACES SET CONN_ID = 0, CONN_TYPE = 0 " +
                          "WHERE CONN_TYPE = 1 AND CONN_ID IN (");

            // Each pass removes one id from the front of the list; the loop has no condition of
            // its own and ends only through the two breaks.
            for (int i = 0; ; ++i)
            {
                UnitInfo serverToDelete = (UnitInfo)serverList.remove(0);
                sqlCmd.append(serverToDelete.getID());

                // i is 24 right after the 25th id is appended, so each statement holds at most 25
                // ids. Example: 27 servers give one statement with 25 ids and one with 2.
                if (i >= 24)
                    break;
                if (serverList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }
    }


    /**
     * Splits a mixed array by isAppliance, deletes the servers first and then the appliances, and
     * announces each group through AVWorksEventBroadcaster only after its own deletion returns. If
     * the server step throws, no appliance is deleted and nothing is announced.
     */
    public static void deleteUnits(UnitInfo units[], boolean deleteAssociatedServerFlag)
            throws ExceptionRequestFailed
    {
        // separate units into two groups depending on type
        Vector applianceList = new Vector();
        Vector serverList = new Vector();
        // Each group is only passed on when it is non-empty; deleteServers rejects an empty array,
        // so an all-appliance input would fail without this check.
        for (int i = 0; i < units.length; ++i)
        {
            if (units[i].isAppliance())
                applianceList.add(units[i]);
            else
                serverList.add(units[i]);
        }

        // delete servers
        if (serverList.size() != 0)
        {
            UnitInfo servers[] = new UnitInfo[serverList.size()];
            serverList.copyInto(servers);
            // The broadcast gets the same array that was deleted, and only after deleteServers
            // returns without an exception.
            deleteServers(servers);
            AVWorksEventBroadcaster.appendDeletedServers(servers);
        }

        // delete appliances
        if (applianceList.size() != 0)
        {
            UnitInfo appliances[] = new UnitInfo[applianceList.size()];
            applianceList.copyInto(appliances);
            // deleteAssociatedServerFlag is used only here, not for the server group above.
            deleteAppliances(appliances, deleteAssociatedServerFlag);
            AVWorksEventBroadcaster.appendDeletedAppliances(appliances);
        }
    }


    //
    //   edit functions
    //


    public static void setCustomField1(UnitInfo units[], String customField1Name)
            throws ExceptionRequestFailed
    {
        // Only null is rejected for the name, so an empty string is allowed and sets CUSTOM_FIELD1
        // to ''.
        if ((units == null) || (units.length == 0) || (customField1Name == null))
            throw new ExceptionRequestFailed();

        // separate units into two groups depending on type
        Vector applianceList = new Vector();
        Vector serverList = new Vector();
        for (int i = 0; i < units.length; ++i)
        {
            // Every UnitInfo object is changed in memory first, before any SQL runs; the database
            // is then updated in server and appliance chunks.
            units[i].setCustomField1(customField1Name);
            if (units[i].isAppliance())
                applianceList.add(Integer.toString(units[i].getID()));
            else
                serverList.add(Integer.toString(units[i].getID()));
        }

        // update the database in chunks of at most 25 ids

        // set each server's custom name
        while (serverList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE SERVERS SET CUSTOM_FIELD1 = " +
                          SqlCmd.quote(customField1Name) + " " +
                          "WHERE ID IN (");

            // Chunks of at most 25 ids, as in deleteServers. A comma is appended only when another
            // id follows, so the list always ends with the last id.
            for (int i = 0; ; ++i)
            {
                String serverToRenameID;
                serverToRenameID = (String)serverList.remove(0);
                sqlCmd.append(serverToRenameID);

                if (i >= 24)
                    break;
                if (serverList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }

        // set each appliance's custom name
        while (applianceList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE APPLIANCES SET CUSTOM_FIELD1 = " +
                          SqlCmd.quote(customField1Name) + " " +
                          "WHERE ID IN (");

            for (int i = 0; ; ++i)
            {
                String applianceToRenameID;
                applianceToRenameID = (String)applianceList.remove(0);
                sqlCmd.append(applianceToRenameID);

                if (i >= 24)
                    break;
                if (applianceList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }
    }


    /**
     * Writes both custom fields on every given unit, in memory first and then in the database in
     * chunks of at most 25 ids per table. As in setCustomField1, only null values are rejected, so
     * either field may be set to ''.
     */
    public static void setCustomField1AndCustomField2(UnitInfo units[],
                                                      String forCustomField1Name,
                                                      String forCustomField2Name)
            throws ExceptionRequestFailed
    {
        if ((units == null) || (units.length == 0) || (forCustomField1Name == null) ||
            (forCustomField2Name == null))
        {
            throw new ExceptionRequestFailed();
        }

        // separate units into two groups depending on type
        Vector applianceList = new Vector();
        Vector serverList = new Vector();
        for (int i = 0; i < units.length; ++i)
        {
            units[i].setCustomField1(forCustomField1Name);
            units[i].setCustomField2(forCustomField2Name);
            if (units[i].isAppliance())
                applianceList.add(Integer.toString(units[i].getID()));
            else
                serverList.add(Integer.toString(units[i].getID()));
        }

        // update the database in chunks of at most 25 ids

        // set each server's custom names
        while (serverList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE SERVERS SET CUSTOM_FIELD1 = " +
                          SqlCmd.quote(forCustomField1Name) + "," +
                          "CUSTOM_FIELD2 = " + SqlCmd.quote(forCustomField2Name) + " " +
                          "WHERE ID IN (");

            for (int i = 0; ; ++i)
            {
                String serverToRenameID;
                serverToRenameID = (String)serverList.remove(0);
                sqlCmd.append(serverToRenameID);

                if (i >= 24)
                    break;
                if (serverList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }

        // set each appliance's custom names
        while (applianceList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE APPLIANCES SET CUSTOM_FIELD1 = " +
                          SqlCmd.quote(forCustomField1Name) + "," +
                          "CUSTOM_FIELD2 = " + SqlCmd.quote(forCustomField2Name) + " " +
                          "WHERE ID IN (");

            for (int i = 0; ; ++i)
            {
                String applianceToRenameID;
                applianceToRenameID = (String)applianceList.remove(0);
                sqlCmd.append(applianceToRenameID);

                if (i >= 24)
                    break;
                if (applianceList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }
    }


    /**
     * Sets CUSTOM_FIELD3 on every given unit, changing the objects first and then issuing chunked
     * UPDATEs for servers and then for appliances. A null name is rejected, an empty one is not.
     */
    public static void setCustomField3(UnitInfo units[], String customField3Name)
            throws ExceptionRequestFailed
    {
        if ((units == null) || (units.length == 0) || (customField3Name == null))
            throw new ExceptionRequestFailed();

        // separate units into two groups depending on type
        Vector applianceList = new Vector();
        Vector serverList = new Vector();
        for (int i = 0; i < units.length; ++i)
        {
            units[i].setCustomField3(customField3Name);
            if (units[i].isAppliance())
                applianceList.add(Integer.toString(units[i].getID()));
            else
                serverList.add(Integer.toString(units[i].getID()));
        }

        // update the database in chunks of at most 25 ids

        // set each server's custom field 3
        while (serverList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE SERVERS SET CUSTOM_FIELD3 = " +
                          SqlCmd.quote(customField3Name) + " " +
                          "WHERE ID IN (");

            for (int i = 0; ; ++i)
            {
                String serverToRenameID;
                serverToRenameID = (String)serverList.remove(0);
                sqlCmd.append(serverToRenameID);

                if (i >= 24)
                    break;
                if (serverList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }

        // set each appliance's custom field 3
        while (applianceList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("UPDATE APPLIANCES SET CUSTOM_FIELD3 = " +
                          SqlCmd.quote(customField3Name) + " " +
                          "WHERE ID IN (");

            for (int i = 0; ; ++i)
            {
                String applianceToRenameID;
                applianceToRenameID = (String)applianceList.remove(0);
                sqlCmd.append(applianceToRenameID);

                if (i >= 24)
                    break;
                if (applianceList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }
    }


    /**
     * Removes only the folder map rows that link the given units to one folder, in chunks of at
     * most 25 ids per table. The units themselves and their links to other folders stay.
     */
    public static void removeFromFolder(UnitInfo units[], String forCustomFolderID)
            throws ExceptionRequestFailed
    {
        if ((units == null) || (units.length == 0) || (forCustomFolderID == null) ||
            (forCustomFolderID.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        // separate units into two groups depending on type
        Vector applianceList = new Vector();
        Vector serverList = new Vector();
        for (int i = 0; i < units.length; ++i)
        {
            if (units[i].isAppliance())
                applianceList.add(Integer.toString(units[i].getID()));
            else
                serverList.add(Integer.toString(units[i].getID()));
        }

        // remove each server from the folder
        while (serverList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            // folderIdSql runs when the first statement is built, so a non-numeric folder id fails
            // before any row is deleted.
            sqlCmd.append("DELETE FROM SERVER_CUSTOM_FOLDER_MAP WHERE " +
                          "(FOLDER_ID=" + folderIdSql(forCustomFolderID) + ") AND " +
                          "SERVER_ID IN (");

            for (int i = 0; ; ++i)
            {
                String serverToRemoveID;
                serverToRemoveID = (String)serverList.remove(0);
                sqlCmd.append(serverToRemoveID);

                if (i >= 24)
                    break;
                if (serverList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }

        // remove each appliance from the folder
        while (applianceList.size() != 0)
        {
            StringBuffer sqlCmd = new StringBuffer();
            sqlCmd.append("DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP WHERE " +
                          "(FOLDER_ID=" + folderIdSql(forCustomFolderID) + ") AND " +
                          "APPLIANCE_ID IN (");

            for (int i = 0; ; ++i)
            {
                String applianceToRemoveID;
                applianceToRemoveID = (String)applianceList.remove(0);
                sqlCmd.append(applianceToRemoveID);

                if (i >= 24)
                    break;
                if (applianceList.size() == 0)
                    break;

                sqlCmd.append(", ");
            }
            sqlCmd.append(");");

            DatabaseSession.executeUpdate(sqlCmd.toString());
        }
    }


    /**
     * Renames a type on every server that has it in a single UPDATE; both names must be non-empty,
     * so this cannot be used to clear a type.
     */
    public static void renameServerType(String oldServerType, String newServerType)
            throws ExceptionRequestFailed
    {
        if ((oldServerType == null) || (oldServerType.length() == 0) ||
            (newServerType == null) || (newServerType.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        String sqlCmd = "UPDATE SERVERS SET TYPE = " + SqlCmd.quote(newServerType) + " " +
                        "WHERE TYPE = " + SqlCmd.quote(oldServerType) + ";";
        DatabaseSession.executeUpdate(sqlCmd);
    }


    /**
     * Renames the value in servers and then in appliances; the appliance UPDATE has no AMP
     * condition, so every appliance row with the old value is changed.
     */
    public static void renameCustomField1(String oldCustomField1Name,
                                          String newCustomField1Name)
            throws ExceptionRequestFailed
    {
        if ((oldCustomField1Name == null) || (oldCustomField1Name.length() == 0) ||
            (newCustomField1Name == null) || (newCustomField1Name.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        String sqlCmd = "UPDATE SERVERS SET CUSTOM_FIELD1 = " + SqlCmd.quote(newCustomField1Name) + " " +
                        "WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(oldCustomField1Name) + ";";
        DatabaseSession.executeUpdate(sqlCmd);

        sqlCmd = "UPDATE APPLIANCES SET CUSTOM_FIELD1 = " + SqlCmd.quote(newCustomField1Name) + " " +
                 "WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(oldCustomField1Name) + ";";
        DatabaseSession.executeUpdate(sqlCmd);
    }


    /**
     * Renames CUSTOM_FIELD2 only on rows whose CUSTOM_FIELD1 equals forCustomField1Name, so the
     * same field-2 value under another field-1 value is left alone.
     */
    public static void renameCustomField2(String forCustomField1Name,
                                          String oldCustomField2Name,
                                          String newCustomField2Name)
            throws ExceptionRequestFailed
    {
        if ((oldCustomField2Name == null) || (oldCustomField2Name.length() == 0) ||
            (newCustomField2Name == null) || (newCustomField2Name.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        String sqlCmd = "UPDATE SERVERS SET CUSTOM_FIELD2 = " + SqlCmd.quote(newCustomField2Name) + " " +
                        "WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                        "AND CUSTOM_FIELD2 = " + SqlCmd.quote(oldCustomField2Name) + ";";
        DatabaseSession.executeUpdate(sqlCmd);

        sqlCmd = "UPDATE APPLIANCES SET CUSTOM_FIELD2 = " + SqlCmd.quote(newCustomField2Name) + " " +
                 "WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(forCustomField1Name) + " " +
                 "AND CUSTOM_FIELD2 = " + SqlCmd.quote(oldCustomField2Name) + ";";
        DatabaseSession.executeUpdate(sqlCmd);
    }


    /**
     * Changes only the folder's NAME column; its PARENT_ID and its map entries stay as they are.
     */
    public static void renameFolder(String forFolderID, String newFolderName)
            throws ExceptionRequestFailed
    {
        if ((forFolderID == null) || (forFolderID.length() == 0) ||
            (newFolderName == null) || (newFolderName.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }

        String sqlCmd = "UPDATE CUSTOM_FOLDERS SET NAME = " + SqlCmd.quote(newFolderName) + " " +
                        "WHERE ID = " + folderIdSql(forFolderID) + ";";
        DatabaseSession.executeUpdate(sqlCmd);
    }


    /**
     * Reads PARENT_ID for one folder; a folder that does not exist yields zero rows and therefore
     * ExceptionRequestFailed.
     */
    public static String getParentFolder(String forFolderID) throws ExceptionRequestFailed
    {
        if ((forFolderID == null) || (forFolderID.length() == 0))
            throw new ExceptionRequestFailed();

        String sqlCmd = "SELECT PARENT_ID FROM CUSTOM_FOLDERS WHERE " +
                        "ID = " + folderIdSql(forFolderID) + ";";
        int queryID = DatabaseSession.executeQuery(sqlCmd);

        DBaseRequestQueryResults queryResults = DatabaseSession
                .getQueryResults(queryID, 1);
        DatabaseSession.closeQuery(queryID);

        if (queryResults.getRowCount() != 1)
            throw new ExceptionRequestFailed();
        queryResults.nextRow();

        // The parent id is returned as text, so it can be passed straight to
        // getChildFoldersOfParent or to another call of this method.
        String parentID = queryResults.getString(1);
        return(parentID);
    }


    /**
     * Looks up a unit's name by id, using unitType to choose the table: "Appliance" reads through
     * AppliancesDb and "Device" reads through ServersDb. A missing unit surfaces as
     * ExceptionRequestFailed.
     */
    public static String getUnitName(int unitID, String unitType)
            throws ExceptionRequestFailed
    {
        String unitName = null;

        try
        {
            // The type strings are compared exactly and case-sensitively, so "appliance" falls
            // through to the invalid-type branch.
            if (unitType.equals("Appliance"))
            {
                ApplianceInfo appliance = AppliancesDb.getApplianceInfo(unitID);
                unitName = appliance.getName();
            }
            else if (unitType.equals("Device"))
            {
                ServerInfo server = ServersDb.getServerInfo(unitID);
                unitName = server.getName();
            }
            else
            {
                // This ExceptionRequestFailed is not caught by the ExceptionNoValue handler below,
                // so it reaches the caller directly after being logged here.
                Trace.logError(TRACE_CONTEXT, "Invalid Unit Type " + unitType);
                throw new ExceptionRequestFailed("Invalid Unit Type");
            }
        }
        catch (ExceptionNoValue e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to get Unit Information", e);
            throw new ExceptionRequestFailed(e);
        }

        return unitName;
    }
}
