/*
 * Stores per-server key/value string settings in the SERVER_PROPERTIES table. Each operation
 * builds static SQL from the column-name constants and runs it through DatabaseSession. Each row
 * holds an ID, a server ID, a key and a text value. setValue looks the key up with
 * isPropertyDefined, then either inserts through doAdd or updates the row in place. The typed
 * getters all read through getStringValue and parse its text. doAdd picks new IDs from the
 * table-wide maximum, so IDs are shared across servers, and createServerPropertiesTable builds the
 * table from the definition filled in the static block.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class ServerPropertiesDb
{
    /**
     * Filled once by the static block below; getTableDefinition hands out this same instance.
     */
    protected static DefaultTableDefinition m_tdTableDefinition = new DefaultTableDefinition("SERVER_PROPERTIES");

    public static final String SERVER_PROPERTIES = "SERVER_PROPERTIES";
    public static final String ID = "ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";
    
    public static final String LOG_KEY = "ServerPropertiesDb";

    /**
     * The column names and types declared here define the table createServerPropertiesTable
     * builds, and they must match the column names the SQL in this class refers to.
     */
    static
    {
        // Setup the table defn
        m_tdTableDefinition.addColumn(ID, "INTEGER", null, true);
        m_tdTableDefinition.addColumn(SERVER_ID, "INTEGER", null);
        m_tdTableDefinition.addColumn(KEY, "VARCHAR", null);
        m_tdTableDefinition.addColumn(VALUE, "VARCHAR", null);
    }

    public static TableDefinition getTableDefinition()
    {
        return m_tdTableDefinition;
    }
    ///////////////////////////////////////////////////////////////////////
    // 	CRUD OPERATIONS
    ///////////////////////////////////////////////////////////////////////
        
    // NOTE: If a property with the key already exists, an exception
    //	will be thrown.
    
    private static int add(int serverID, String key, String value)	
    	throws ExceptionRequestFailed
    {
        // Existence is checked here because doAdd never looks at existing keys and would otherwise
        // insert a second row with the same server and key; on success the new row ID from doAdd
        // is returned.
        if (!isPropertyDefined(serverID, key)) {
        	return doAdd(serverID, key, value);
        }
        else {
        	Trace.logError("ServerPropertiesDb:add", "ERROR : Property already exists");
        	throw new ExceptionRequestFailed();
        }
    }

    // Performs the actual add w/out checking for key existence
    private static int doAdd(int serverID, String key, String value)
		    throws ExceptionRequestFailed
    {
    	// A null or empty key is rejected before any SQL runs.
    	if (key == null || key.length() ==0) {
            Trace.logError("ServerPropertiesDb:add", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
    	}
    	
        // Falls back to 1 when the maximum cannot be read, so a failed lookup still lets the
        // insert try IDs 1 to 5.
        int maxID = 1;
        
        try	{
            // Get the maximum used id from the table
            maxID = getMaxID()+1;
        }
        catch (ExceptionRequestFailed exception) {
            Trace.logInfo(LOG_KEY, "NOTE: Unable to obtain max property ID");
        }
        
        // Try the proposed new index and the next 4 to obtain a
        // unique index. If none of the 5 tries succeeds,
        // indicate a failure
        
        int index = maxID;
        
        // Tries five consecutive IDs starting at max+1: with a current maximum of 10 it tries 11,
        // then 12, up to 15. It gives up after the fifth attempt whose update count is not 1.
        while(index < (maxID + 5)) {
        	
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("INSERT INTO "+SERVER_PROPERTIES+" ");
	        buffer.append("( ");
	        buffer.append(ID+", ");
	        buffer.append(SERVER_ID+", ");
	        buffer.append(KEY+", ");
	        buffer.append(VALUE+" ");
	        buffer.append(") ");
	        buffer.append("VALUES");
	        buffer.append("( ");
	        // ID and server ID are written as bare integers, while key and value go through
	        // SqlCmd.quote as string literals.
	        buffer.append(Integer.toString(index) + ", ");
	        buffer.append(Integer.toString(serverID) + ", ");
	        buffer.append(SqlCmd.quote(key) + ", ");
	        buffer.append(SqlCmd.quote(value) + " ");
	        buffer.append(");");

	        // If the value returned from the insert is 1 then the key was sucessfully added,
	        // else the next index is tried.
	        if( DatabaseSession.executeUpdate(buffer.toString()) == 1) {
	        	return index;
	        }
	        
	        index++;
        }
        
        Trace.logError("ServerPropertiesDb:add", "ERROR : Exceeded maximum retries");
        throw new ExceptionRequestFailed();
    }

    public static void removeValue(int serverID, String key)
        throws ExceptionRequestFailed
    {
    	if (key == null || key.length() ==0) {
            Trace.logError("ServerPropertiesDb", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
    	}

        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM "+SERVER_PROPERTIES+" WHERE ");
        buffer.append( SERVER_ID+" = ");
        buffer.append(Integer.toString(serverID) + " ");
        buffer.append("AND "+KEY+" = ");
        buffer.append(SqlCmd.quote(key)+";");

        // Zero deleted rows is reported as ExceptionRequestFailed, while more than one deleted row
        // is only logged and still counts as success.
        int count = DatabaseSession.executeUpdate(buffer.toString());
        
        if (count <= 0) {
        	throw new ExceptionRequestFailed();
        } else if (count > 1) {
            Trace.logError("ServerPropertiesDb.removeValue",
            				"There was more than one record in ServerDB " +
            				"with ID = " + serverID + " and Key = '" + key + "'");
        }
    }

    /**
     * Runs the same delete as removeValue but swallows ExceptionRequestFailed, so a missing key,
     * an empty key or a failed delete all return silently.
     */
    public static void removeExistingValue(int serverID, String key)
    {
    	try
    	{
    		removeValue(serverID, key);
    	}
    	catch (ExceptionRequestFailed e)
    	{
    		// Do Nothing
    	}
    }
    
    /**
     * Deletes every property of one server; the update count is ignored, so a server with no rows
     * is not an error.
     */
    public static void removeAllValues(int serverID) throws ExceptionRequestFailed
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM "+SERVER_PROPERTIES+" WHERE ");
        buffer.append(SERVER_ID +" = ");
        buffer.append(Integer.toString(serverID) + ";");
        
        DatabaseSession.executeUpdate(buffer.toString());
    }

    public static boolean isPropertyDefined(int serverID, String key) 
    	throws ExceptionRequestFailed 
    {
    	Trace.logInfo(LOG_KEY,"ServerID=" + serverID);

    	// A null or empty key throws rather than returning false, so callers cannot use this to
    	// test an empty key.
    	if (key == null || key.length() ==0)
    	{
            Trace.logError("ServerPropertiesDb:isPropertyDefined", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
    	}
    	
    	Trace.logInfo(LOG_KEY,"KEY=" + key);
    	
    	String sql = "SELECT "+KEY+" FROM "+SERVER_PROPERTIES+" WHERE" +
    					" (" + KEY + "=" + SqlCmd.quote(key) + ")" +
    					" AND" +
    					" (" + SERVER_ID + "=" + Integer.toString(serverID) + ");";
        
        Trace.logInfo(LOG_KEY,"SQL QUERY=" + sql);
    	
        int queryID = DatabaseSession.executeQuery(sql);
        
        // Requests only one row, which is enough to tell presence from absence; the query is
        // closed right after the fetch, before the result is examined.
        DBaseRequestQueryResults results = 
        	DatabaseSession.getQueryResults(queryID, 1);
        
        DatabaseSession.closeQuery(queryID);
        
        if (results.getRowCount() > 0)
        {
        	Trace.logInfo(LOG_KEY,"Key exists");
        	return true;
        }
        else
        {
        	Trace.logInfo(LOG_KEY,"Key eoes NOT exist");
        	return false;
        }
    }
    
    // Used by doAdd.
    private static int getMaxID() throws ExceptionRequestFailed {
        // The maximum is taken over the whole table, not per server, which keeps IDs from doAdd
        // distinct across servers. Any result other than exactly one row is reported as failure,
        // which doAdd turns into a start at ID 1.
        String stmtQuery = "SELECT MAX("+ID+") FROM "+SERVER_PROPERTIES;
        int queryID;
        DBaseRequestQueryResults results;

        queryID = DatabaseSession.executeQuery(stmtQuery);
        results = DatabaseSession.getQueryResults(queryID,1);
        DatabaseSession.closeQuery(queryID);
        

        if (results.getRowCount() != 1) {
        	throw new ExceptionRequestFailed("Unable to read maximum property ID");
        }
        
        results.nextRow();
        return results.getInt(1);
    }

    private static int getCount() throws ExceptionRequestFailed
    {
        // Counts rows across all servers, not just one.
        String stmtQuery = "SELECT COUNT("+ID+") FROM "+SERVER_PROPERTIES;
        int queryID;
        DBaseRequestQueryResults results;

        queryID = DatabaseSession.executeQuery(stmtQuery);
        results = DatabaseSession.getQueryResults(queryID,1);
        DatabaseSession.closeQuery(queryID);
        

        if (results.getRowCount() != 1) {
            Trace.logError("ServerPropertiesDb:getCount", "ERROR : Unable to read max property count");
            throw new ExceptionRequestFailed();
        }
        
        results.nextRow();
        return results.getInt(1);
    }
    
    // VALUES SETTERS
    public static void setValue(int serverID, String key, String value) 
    	throws ExceptionRequestFailed 
    {
    	if (key == null || key.length() ==0)
    	{
            Trace.logError("ServerPropertiesDb.setValue", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
    	}
    	
    	// IF the property value does not exist in the table create a new entry with the provided value
        if (!isPropertyDefined(serverID, key)) {
        	Trace.logInfo("ServerPropertiesDb:setValue", "NOTE: Property doesn't exist - Calling add");
        	// Calls doAdd directly because existence was just checked; add would repeat the same
        	// query.
        	doAdd(serverID, key, value);
        	return;
        }
        
        // If the property already exists in the database then we will update the entry with the new value
        StringBuffer buffer = new StringBuffer();
        buffer.append("UPDATE "+SERVER_PROPERTIES+" SET ");
        buffer.append(VALUE + "=" + SqlCmd.quote(value) + " ");
        buffer.append(" WHERE (" + KEY + "=" + SqlCmd.quote(key)+")");
        buffer.append(" AND");
        buffer.append(" (" + SERVER_ID + "=" + Integer.toString(serverID)+");");
	        
	    // Any positive count is success, so duplicate rows for the same server and key are all
	    // updated together; zero updated rows ends in ExceptionRequestFailed.
	    if( DatabaseSession.executeUpdate(buffer.toString()) >= 1) {
	            return;
	    }
    
	    Trace.logError("ServerPropertiesDb:setValue", "ERROR : The property was not found");
	    throw new ExceptionRequestFailed();
	}

	/**
	 * Stores the decimal text, for example 42 becomes "42", which getIntegerValue parses back.
	 */
	public static void setValue(int serverID, String key, int value) 
	    	throws ExceptionRequestFailed 
	{
	    	setValue(serverID, key, Integer.toString(value));
	}
	
	/**
	 * Stores "true" or "false", the forms getBooleanValue reads back as the same boolean.
	 */
	public static void setValue(int serverID, String key, boolean value) 
	    	throws ExceptionRequestFailed 
	{
		setValue(serverID, key, (new Boolean(value)).toString());
	}
	
	// VALUE GETTERS
	public static String getStringValue(int serverID, String key) 
		throws ExceptionRequestFailed, ExceptionNoValue 
	{

		Trace.logInfo(LOG_KEY, "ServerID="+serverID);
		
        if (key == null || key.length() == 0) {
            Trace.logError("ServerPropertiesDb:getValue", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }
        
    	Trace.logInfo(LOG_KEY,"Key=" + key);
        
        String sql = "SELECT * FROM "+SERVER_PROPERTIES+" WHERE"+
        			" (" + KEY + "=" + SqlCmd.quote(key) + ")" +
        			" AND" +
        			" (" + SERVER_ID + "=" + Integer.toString(serverID)+");";
   
    	Trace.logInfo(LOG_KEY,"SQK CMD=" + sql);
        
        int queryID = DatabaseSession.executeQuery( sql );
        
        DBaseRequestQueryResults results = 
        		DatabaseSession.getQueryResults(queryID, 1);
        
        DatabaseSession.closeQuery(queryID);

        // Only one row is fetched, so this test fails only when no row matches, and that case is
        // signalled with ExceptionNoValue rather than null. A matching row whose VALUE is null is
        // still returned as null.
        if (results.getRowCount() != 1) {
        	Trace.logInfo(LOG_KEY,"NOTE : No value was available");
            throw new ExceptionNoValue();
        }
        
        results.nextRow();
        String value = results.getString(VALUE);
    	Trace.logInfo(LOG_KEY,"Value=" + value);
        return value;
    }

	/**
	 * Runs the same lookup as the two-argument form but returns defaultValue both when no row
	 * matches and when the stored VALUE is null; only an invalid key still throws.
	 */
	public static String getStringValue(int serverID, String key, String defaultValue) 
		throws ExceptionRequestFailed 
	{
		Trace.logInfo(LOG_KEY, "ServerID="+serverID);
		
        if (key == null || key.length() == 0) {
            Trace.logError("ServerPropertiesDb:getValue", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }
        
    	Trace.logInfo(LOG_KEY,"Key=" + key);
        
        String sql = "SELECT * FROM "+SERVER_PROPERTIES+" WHERE"+
        			" (" + KEY + "=" + SqlCmd.quote(key) + ")" +
        			" AND" +
        			" (" + SERVER_ID + "=" + Integer.toString(serverID)+");";
   
    	Trace.logInfo(LOG_KEY,"SQK CMD=" + sql);
        
        int queryID = DatabaseSession.executeQuery( sql );
        
        DBaseRequestQueryResults results = 
        		DatabaseSession.getQueryResults(queryID, 1);
        
        DatabaseSession.closeQuery(queryID);

        if (results.getRowCount() != 1) {
        	Trace.logInfo(LOG_KEY,"NOTE : No value was available");
            return defaultValue;
        }
        
        results.nextRow();
        String value = results.getString(VALUE);
    	Trace.logInfo(LOG_KEY,"Value=" + value);
        return (value == null) ? defaultValue : value;
	}
	
	/**
	 * Parses the stored text as a decimal int. A missing row propagates ExceptionNoValue, and
	 * non-numeric text throws NumberFormatException.
	 */
	public static int getIntegerValue(int serverID, String key) 
		throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue 
	{
        return Integer.parseInt(getStringValue(serverID, key));
	}
	
	public static int getIntegerValue(int serverID, String key, int defaultValue) 
		throws NumberFormatException, ExceptionRequestFailed 
	{
        // Null is passed as the default so an absent value can be told apart and replaced by
        // defaultValue; present but non-numeric text still throws NumberFormatException rather
        // than falling back.
        String value = getStringValue(serverID, key, null);
        return (value == null) ? defaultValue : Integer.parseInt(value);
    }

	public static boolean getBooleanValue(int serverID, String key) 
		throws ExceptionRequestFailed, ExceptionNoValue 
	{
		String stringValue = getStringValue(serverID, key);  
		
		// Boolean(String) yields true only for "true" in any letter case, so a stored "yes" or "1"
		// reads as false, and a null VALUE also reads as false.
		Boolean booleanValue = new Boolean(stringValue);
		
		return booleanValue.booleanValue();
	}
	
	// If boolean value is not obtained will use default value
	public static boolean getBooleanValue(int serverID, String key, boolean defaultValue) 
		throws ExceptionRequestFailed 
	{
		// As in the integer form, null marks an absent row or a null VALUE, and only that case
		// uses defaultValue.
		String stringValue = getStringValue(serverID, key, null);
		return stringValue == null
				? defaultValue
				: new Boolean(stringValue).booleanValue();
	}

	// Creates the table from the local table definition
    public static boolean createServerPropertiesTable() {
        // Builds the table from m_tdTableDefinition on the AVWorksService connection and reports
        // failure as false instead of throwing.
        Trace.logInfo(LOG_KEY, "Creating " +SERVER_PROPERTIES +" table");
        try {
            DatabaseUtilities.createTable(m_tdTableDefinition, AVWorksService.getConnection());
            return true;
        } catch (ExceptionRequestFailed exception) {
            Trace.logError(LOG_KEY, "Failed to create " +SERVER_PROPERTIES +" table");
            return false;
        }
    }

    /**
     * Returns the properties of one server whose key contains wcKey; a null or empty wcKey returns
     * an empty array without querying.
     */
    public static PropertyInfo[] getPropertyList(int serverID, String wcKey) throws ExceptionRequestFailed
    {
        Vector v = new Vector();
        
        if (wcKey == null || wcKey.length() <= 0) {
        	// This case is not considered an exception
        	Trace.logInfo(LOG_KEY,"Null or empty wildcard key passed to getPropertyList()");
        	return new PropertyInfo[0];
        }
        
        // Retrieve the entries in chunks of 3
        int queryID = DatabaseSession.executeQuery("SELECT * FROM "+SERVER_PROPERTIES+" WHERE SERVER_ID = "+Integer.toString(serverID)+";");
        
        DBaseRequestQueryResults results;

        // Reads the result set three rows at a time and stops after a chunk shorter than three.
        // With 7 rows it reads 3, 3 then 1; with 6 rows the third fetch returns 0 and breaks out.
        do {
        	results = DatabaseSession.getQueryResults(queryID,3);
        	int retrievedCount = results.getRowCount();

        	if (retrievedCount == 0)
        		break;

        	for (int i=1; i <= retrievedCount; i++) {
	            results.nextRow();
	            int propertyId = results.getInt(ID);
	            String key = results.getString(KEY);
	            String value = results.getString(VALUE);
	            
	            // startsWith covers index 0 and indexOf > 0 covers later positions, so together
	            // they match any key containing wcKey; this filtering happens in Java, not in the
	            // SQL.
	            if (key.startsWith(wcKey) || key.indexOf(wcKey) > 0) {
	            	v.add(new PropertyInfo(propertyId, serverID, key, value));
	            }
	        }        	
        } 
        while (results.getRowCount() >= 3);
        
        DatabaseSession.closeQuery( queryID );
        
        // The Vector is copied into a typed array, so callers get PropertyInfo[] in the order the
        // rows were read.
        PropertyInfo[] propertyArray = new PropertyInfo[v.size()];
        v.copyInto(propertyArray);
        return propertyArray;
    }
    
}
