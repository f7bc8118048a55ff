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

/**
 * This class provides method to load and store appliance properties.
 * Each record consists of a unique ID, an 
 * appliance ID that the property is associated with and a key-value pair.  
 * Values of any type can be stored but they are internally converted to a 
 * string for storage.  Conversion function exist for the case where the user
 * needs to retrieve any type of value.
 * 
 * Note:  Each appliance should have at most one value per key; lookups of a
 * key that has several records return the default value.
 * 
 */
public class AppliancePropertiesDb
{
	/**
	 * Definition of the APPLIANCE_PROPERTIES table.
	 */
	protected static DefaultTableDefinition m_tdTableDefinition = 
		new DefaultTableDefinition( "APPLIANCE_PROPERTIES" );

	/**
	 * Columns of the APPLIANCE_PROPERTIES table; ID is the primary key.
	 */
	static
	{
		// The trailing true marks ID as the primary key; the record IDs are assigned in doAdd, not
		// by the table.
		m_tdTableDefinition.addColumn( "ID", "INTEGER", null, true );
		m_tdTableDefinition.addColumn( "APPLIANCE_ID", "INTEGER", null );
		m_tdTableDefinition.addColumn( "KEY", "VARCHAR", null );
		m_tdTableDefinition.addColumn( "VALUE", "VARCHAR", null );
	}


	/**
	 * Retrieve the TableDefinition object for this table
	 * @return A TableDefinition object for the table
	 */
	public static TableDefinition getTableDefinition()
	{
		return(m_tdTableDefinition);
	}


	/**
	 * These names must match the columns defined in the static block, since every query is built
	 * from them.
	 */
	public static final String APPLIANCE_PROPERTIES = "APPLIANCE_PROPERTIES";
	public static final String ID = "ID";
	public static final String APPLIANCE_ID = "APPLIANCE_ID";
	public static final String KEY = "KEY";
	public static final String VALUE = "VALUE";
	public static final String LOG_KEY = "AppliancePropertiesDb";


	/**
	 * Adds a new key-value record for the appliance.  Fails if the key is
	 * already defined for the appliance.
	 *
	 * @param szKey The key to assign the value to
	 * @param szValue value to assign
	 *
	 * @return the ID of the new record
	 *
	 * @throws ExceptionRequestFailed if the request failed.
	 */
	private static int add( int applianceId, String szKey, String szValue )
		throws ExceptionRequestFailed
	{
		int nRecordID;

		// Check to make sure the property doesn't already exist
		if( isPropertyDefined( applianceId, szKey ) )
		{
			// The key already exists
			Trace.logError( LOG_KEY, "ERROR : Property already exists" );

			// This refuses duplicates only for this check; setValue calls doAdd directly after its
			// own isPropertyDefined, so the check and the insert are not atomic.
			throw new ExceptionRequestFailed();

		}

		// The property doesn't exist in the table so go ahead and do the add.
		nRecordID = doAdd( applianceId, szKey, szValue );

		// All went well
		return( nRecordID );
	}


	/**
	 * Inserts a new key-value record for the appliance without checking
	 * whether the key already exists.  The record ID is taken from the current
	 * maximum ID, retrying with the following IDs up to 5 times.
	 *
	 * @param szKey The key to assign the value to
	 * @param szValue value to assign
	 *
	 * @return the ID of the new record
	 *
	 * @throws ExceptionRequestFailed if the request failed.
	 */
	private static int doAdd( int applianceId, String szKey, String szValue )
		throws ExceptionRequestFailed
	{
		int nRecordID = 0;
		int nNextID;
		int nCount = 0;

		// An empty key is rejected the same way as null.
		if( (szKey == null) || (szKey.length() == 0) )
		{
			// We failed since key is NULL
			Trace.logError( LOG_KEY, "ERROR : Invalid key argument" );

			throw new ExceptionRequestFailed();
		}

		try
		{
			// The new ID is max+1. For example, with a highest stored ID of 41 the first insert
			// tries 42, then 43 and so on, up to 46.
			nNextID = getMaxID();
			nNextID++;
		}

		catch( ExceptionRequestFailed rf )
		{
			// Obtaining next ID failed so set it to 1
			nNextID = 1;
			// Falls back to ID 1 when the maximum cannot be read; the retry loop then walks upward
			// past IDs that are taken.
			Trace.logInfo( LOG_KEY, "NOTE: Unable to obtain max property ID" );
		}

		// Insert the property
		while( nCount < 5 )
		{
			// Create the insert query
			StringBuffer sbQuery = new StringBuffer();

			sbQuery.append ( "INSERT INTO " + APPLIANCE_PROPERTIES + " " );
			sbQuery.append( "( " );
			sbQuery.append( ID + ", " );
			sbQuery.append( APPLIANCE_ID + ", " );
			sbQuery.append( KEY + ", " );
			sbQuery.append( VALUE + " " );
			sbQuery.append( ") " );
			sbQuery.append( "VALUES" );
			sbQuery.append( "( " );
			// Numbers are appended as text, and key and value are passed through SqlCmd.quote
			// before they go into the statement.
			sbQuery.append( Integer.toString( nNextID ) + ", " );
			sbQuery.append( Integer.toString( applianceId ) + ", " );
			sbQuery.append( SqlCmd.quote( szKey ) + ", " );
			sbQuery.append( SqlCmd.quote( szValue ) + " " );
			sbQuery.append( ");" );

			int nRows = DatabaseSession.executeUpdate( sbQuery.toString() );
			// Only exactly one affected row counts as success; any other count moves to the next
			// ID.
			if( nRows == 1 )
			{
				nRecordID = nNextID;
				break;
			}

			else
			{
				nNextID++;
				nCount++;
			}
		}

		// After five tries with no single-row insert, nRecordID is still 0 and the call fails
		// instead of returning it.
		if( nCount >= 5 )
		{
			// Failed
			Trace.logError( LOG_KEY, "ERROR : Exceeded maximum retries" );

			throw new ExceptionRequestFailed();
		}

		// All went well
		return( nRecordID );
	}


	/**
	 * This function is used to delete a name-value pair from the database.
	 * If more than one record matches, all are deleted and an error is logged.
	 *
	 * @throws ExceptionRequestFailed if the operation fails.  This can occur if
	 * the key is invalid or the value is not located.
	 */
	public static void removeValue( int applianceId, String szKey )
		throws ExceptionRequestFailed
	{

		// Parameter checking
		if( (szKey == null) || (szKey.length() == 0) )
		{
			// We failed since the key is NULL
			Trace.logError( LOG_KEY, "ERROR : Invalid key argument" );

			throw new ExceptionRequestFailed();
		}

		StringBuffer sbQuery = new StringBuffer();

		sbQuery.append ( "DELETE FROM " + APPLIANCE_PROPERTIES + " WHERE " );
		sbQuery.append ( APPLIANCE_ID + " = " );
		sbQuery.append ( Integer.toString ( applianceId ) + " " );
		sbQuery.append ( "AND " + KEY + " = " );
		sbQuery.append ( SqlCmd.quote( szKey ) + ";" );

		int nRows = DatabaseSession.executeUpdate( sbQuery.toString() );

		// Deleting a key that has no record is treated as a failure, not a no-op.
		if( nRows <= 0 )
		{
			throw new ExceptionRequestFailed();
		}
		else if( nRows > 1 )
		{
			// Duplicates are all removed but still reported, since each appliance should hold at
			// most one value per key.
			Trace.logError( "AppliancePropertiesDb.removeValue", "There was " +
				"more than one record in ApplianceDB with ID = " + applianceId +
				" and Key = '" + szKey + "'" );
		}

		// All went well
		return;
	}


	/**
	 * This function will delete all name-value pairs associated with this
	 * appliance id.
	 */
	public static void removeAllValues( int applianceId )
		throws ExceptionRequestFailed
	{
		StringBuffer sbQuery = new StringBuffer();

		sbQuery.append ( "DELETE FROM " + APPLIANCE_PROPERTIES + " WHERE " );
		sbQuery.append ( APPLIANCE_ID + " = " );
		sbQuery.append ( Integer.toString ( applianceId ) + ";" );

		// The affected-row count is ignored, so an appliance with no properties does not fail.
		DatabaseSession.executeUpdate( sbQuery.toString() );
	}


	/**
	 * Returns true if the given key is defined.
	 *
	 * @param szKey The Key to check
	 *
	 * @return true if the key is defined, false otherwise
	 *
	 * @throws ExceptionRequestFailed is returned if the function fails.
	 */
	public static boolean isPropertyDefined( int applianceId, String szKey )
		throws ExceptionRequestFailed
	{
		int nHandle;
		String szQuery;
		DBaseRequestQueryResults qrQueryResult;

		// Logging happens before validation, so invalid calls are traced too.
		Trace.logInfo( LOG_KEY, "nID=" + applianceId );

		// Parameter checking
		if( (szKey == null) || (szKey.length() == 0) )
		{
			// We failed since the key is NULL
			Trace.logError( LOG_KEY, "ERROR : Invalid key argument" );

			throw new ExceptionRequestFailed();
		}

		Trace.logInfo( LOG_KEY, "KEY=" + szKey );

		// Create the lookup query
		szQuery = "SELECT KEY FROM " + APPLIANCE_PROPERTIES + " WHERE " +
			"(" + KEY + "=" + SqlCmd.quote( szKey ) + ")" +
			" AND" +
			" (" + APPLIANCE_ID + "=" + Integer.toString( applianceId ) + ");";

		Trace.logInfo( LOG_KEY, "SQL QUERY=" + szQuery );

		nHandle = DatabaseSession.executeQuery( szQuery );
		// One row is enough to answer whether the key exists, so only one is fetched.
		qrQueryResult = DatabaseSession.getQueryResults
			( nHandle, 1 );

		// The handle is closed before the results are read; only the fetched batch is used
		// afterward.
		DatabaseSession.closeQuery( nHandle );

		// Now check the number of rows that were returned
		if( qrQueryResult.getRowCount() > 0 )
		{
			// The key exists
			Trace.logInfo( LOG_KEY, "Key exists" );

			return( true );
		}

		else
		{
			Trace.logInfo( LOG_KEY, "Key does NOT exist" );
		}

		return( false );
	}


	/**
	 * Retrieves the maximum ID from AVWorks Service's APPLIANCE_PROPERTIES table
	 */
	private static int getMaxID()
		throws ExceptionRequestFailed
	{
		int nHandle;
		DBaseRequestQueryResults qrQueryResult;

    // Form and execute the query
    nHandle = DatabaseSession.executeQuery
      ( "SELECT MAX(" + ID + ") FROM " + APPLIANCE_PROPERTIES );

    // Read in a single row of the response from the server
    qrQueryResult = DatabaseSession.getQueryResults
      ( nHandle, 1 );

    // Close the query now that we are done with it
    DatabaseSession.closeQuery( nHandle );

    // With an empty table MAX() gives a single row holding SQL NULL, so what getInt returns there
    // depends on the results class.
    if( qrQueryResult.getRowCount() == 1 )
    {
	    // Get the ID field
      qrQueryResult.nextRow();
	    return qrQueryResult.getInt( 1 );
    }

    throw new ExceptionRequestFailed( "Unable to read maximum property ID" );
	}


	/**
	 * Retrieves the count of APPLIANCE_PROPERTIES records from AVWorks Service
	 */
	@SuppressWarnings("unused")
	private static int getCount()
		throws ExceptionRequestFailed
	{
		int nHandle;
		DBaseRequestQueryResults qrQueryResult;

    // Form and execute the query
    nHandle = DatabaseSession.executeQuery
      ( "SELECT COUNT(" + ID + ") FROM " + APPLIANCE_PROPERTIES );

    // Read in a single row of the response from the server
    qrQueryResult = DatabaseSession.getQueryResults
      ( nHandle, 1 );

    // Close the query now that we are done with it
    DatabaseSession.closeQuery( nHandle );

    if( qrQueryResult.getRowCount() == 1 )
    {
	    // Get the count field
      qrQueryResult.nextRow();
	    return qrQueryResult.getInt( 1 );
    }

    // If did not find the count, then the command generated an error
		Trace.logError( LOG_KEY, "ERROR : Unable to read max property count" );
		// This method is marked unused and has no callers in this class.
		throw new ExceptionRequestFailed();
	}


	/**
	 * Stores a string value associated with a key to load via getStringValue,
	 * getBooleanValue, and getIntegerValue.  This function will overwrite
	 * the value if called with the same key.
	 *
	 * @param szKey The key to assign the value to.  Cannot be null
	 * @param szValue value to assign
	 *
	 * @throws ExceptionRequestFailed if the request failed.
	 */
	public static void setValue( int applianceId, String szKey, String szValue )
		throws ExceptionRequestFailed
	{
		// Parameter checking
		if( (szKey == null) || (szKey.length() == 0) )
		{
			// We failed since the key is NULL
			Trace.logError( LOG_KEY, "ERROR : Invalid key argument" );

			throw new ExceptionRequestFailed();
		}

		// Check if the property doesn't exist
		if( isPropertyDefined( applianceId, szKey ) == false )
		{
			// The property doesn't exist yet, so insert a new record
			Trace.logInfo( LOG_KEY, "NOTE: Property doesn't exist - Calling doAdd" );

			// New keys go through doAdd, which skips the duplicate check already done just above.
			doAdd( applianceId, szKey, szValue );

			return;
		}

		// The property exists so just set the value to the new value
		StringBuffer sbQuery = new StringBuffer();

		sbQuery.append( "UPDATE " + APPLIANCE_PROPERTIES + " SET " );
		sbQuery.append( VALUE + "=" + SqlCmd.quote( szValue ) + " " );  

		sbQuery.append
			( " WHERE (" + KEY + "=" + SqlCmd.quote( szKey ) + ")" );

		sbQuery.append( " AND" );
		sbQuery.append
			( " (" + APPLIANCE_ID + "=" + Integer.toString(applianceId) + ");" );

		int nRows = DatabaseSession.executeUpdate( sbQuery.toString() );

		// The row count is checked only against zero, so several duplicate records are all
		// overwritten without an error.
		if( nRows < 1 )
		{
			// The key wasn't found
			Trace.logError( LOG_KEY, "ERROR : The property was not found" );

			throw new ExceptionRequestFailed();
		}
	}


	/**
	 * Stores an integer value associated with a key, converted to a string.
	 * This function will overwrite the value if called with the same key.
	 *
	 * @param szKey The key to assign the value to
	 * @param nValue value to assign
	 *
	 * @throws ExceptionRequestFailed if the request failed.
	 */
	public static void setValue( int applianceId, String szKey, int nValue )
		throws ExceptionRequestFailed
	{
		setValue( applianceId, szKey, Integer.toString( nValue ) );
	}


	/**
	 * Stores a boolean value associated with a key, converted to a string.
	 * This function will overwrite the value if called with the same key.
	 *
	 * @param szKey The key to assign the value to
	 * @param bValue value to assign
	 *
	 * @throws ExceptionRequestFailed if the request failed.
	 */
	public static void setValue( int applianceId, String szKey, boolean bValue )
		throws ExceptionRequestFailed
	{
		// Stored as "true" or "false", the form the boolean getters parse back.
		setValue( applianceId, szKey, new Boolean( bValue ).toString() );
	}


	/**
	 * Retrieves a string associated with the szKey parameter.  If no value is
	 * available, an exception is thrown.
	 *
	 * @param szKey The key used to set the value
	 *
	 * @throws ExceptionNoValue is thrown if no value was found
	 * @throws ExceptionRequestFailed
	 */
	public static String getStringValue( int applianceId, String szKey ) 
		throws ExceptionRequestFailed, ExceptionNoValue
	{
		String szValue;

		// Use the other version because it does the database access
		szValue = getStringValue( applianceId, szKey, null );

		// A missing value is reported as null by the other overload;
		// this method must not return null
		if( szValue == null )
		{
			Trace.logInfo( LOG_KEY, "NOTE : No value was available" );

			// Callers of this overload never receive null, and a missing key becomes
			// ExceptionNoValue.
			throw new ExceptionNoValue();
		}

		return( szValue );
	}


	/**
	 * Retrieves a string associated with the szKey parameter
	 *
	 * @param szKey The key used to set the value.  The key string can not
	 * be null
	 * @param defaultValue the default value to return in the case that the
	 * specified value is not defined
	 *
	 * @throws ExceptionRequestFailed if the key is invalid or the request fails
	 */
	public static String getStringValue
		( int applianceId, String szKey, String defaultValue )
		throws ExceptionRequestFailed
	{
		int nHandle;

		Trace.logInfo( LOG_KEY, "nID=" + applianceId );

		// Parameter checking
		if( (szKey == null) || szKey.length() == 0 )
		{
			// The key is invalid
			Trace.logError( LOG_KEY, "ERROR : Invalid key argument" );

			throw new ExceptionRequestFailed();
		}

		Trace.logInfo( LOG_KEY, "Key=" + szKey );

		// Create a query to look up the property
		String szQuery = "SELECT * FROM " + APPLIANCE_PROPERTIES + " WHERE " +
			"(" + KEY + "=" + SqlCmd.quote( szKey ) + ")"  + " AND " + 
			"(" + APPLIANCE_ID + "=" + Integer.toString( applianceId ) + ");";

		Trace.logInfo( LOG_KEY, "SQK CMD=" + szQuery );

		// Now execute the SQL command through the database session
		nHandle = DatabaseSession.executeQuery( szQuery );

		// Fetch the result
		DBaseRequestQueryResults qrQueryResult;

		// Read the one row from the results
		qrQueryResult = DatabaseSession.getQueryResults
			( nHandle, 1 );
		// Query results are used after the handle is closed, so only the single fetched row is
		// available.
		DatabaseSession.closeQuery( nHandle );

		// Unless exactly one record has the key, return the default value
		if( qrQueryResult.getRowCount() != 1 )
		{
			// The user defined value was not found
			Trace.logInfo( LOG_KEY, "NOTE : No value was available" );

			return defaultValue;
		}

		// Use the first record in the queryresult
		qrQueryResult.nextRow();

		// The value column is looked up by name, and a stored SQL NULL also falls back to the
		// default.
		String szValue = qrQueryResult.getString( VALUE );

		Trace.logInfo( LOG_KEY, "Value=" + szValue );

		// If the value is not available, 
		if( szValue == null )
		{
			return defaultValue;
		}

		return( szValue );
	}


	/**
	 * Retrieves a integer associated with the szKey parameter.  If no value is
	 * available, an exception is thrown.
	 *
	 * @param szKey The key used to set the value
	 *
	 * @throws ExceptionNoValue is thrown if no value was found
	 * @throws NumberFormatException if the value was found but the integer
	 * value could not be parsed from the value
	 * @throws ExceptionRequestFailed
	 */
	public static int getIntegerValue( int applianceId, String szKey )
		throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
	{
		// Text that is not an integer throws NumberFormatException, which the caller must catch.
		return( Integer.parseInt( getStringValue( applianceId, szKey ) ) );
	}


	/**
	 * Retrieves a integer associated with the szKey parameter.  If no value is
	 * available, the default value is provided
	 *
	 * @param szKey The key used to set the value
	 * @param defaultValue The value returned if none is stored
	 *
	 * @throws NumberFormatException if the value was found but the integer
	 * value could not be parsed from the value
	 * @throws ExceptionRequestFailed
	 */
	public static int getIntegerValue
		( int applianceId, String szKey, int defaultValue )
		throws NumberFormatException, ExceptionRequestFailed
	{
		String szValue = getStringValue( applianceId, szKey, null );

		if( szValue == null ) return( defaultValue );

		// A stored value that is not an integer propagates NumberFormatException rather than
		// returning the default.
		return( Integer.parseInt( szValue ) );
	}


	/**
	 * Retrieves a boolean associated with the szKey parameter.  If no value is
	 * stored, an exception is thrown
	 *
	 * @param szKey used for the value lookup
	 *
	 * @throws ExceptionNoValue is thrown if no value was found
	 * @throws ExceptionRequestFailed
	 */
	public static boolean getBooleanValue( int applianceId, String szKey )
		throws ExceptionRequestFailed, ExceptionNoValue
	{
		// Any stored text other than "true" (case-insensitive) reads as false, not as missing.
		String szValue = getStringValue( applianceId, szKey );

		// If the string is not equal to true or false, the boolean object 
		// just returns false
		return( new Boolean( szValue ).booleanValue() );
	}


	/**
	 * Retrieves a boolean associated with the szKey parameter.  If no value is
	 * stored, the default value is provided
	 *
	 * @param szKey used for the value lookup
	 * @param defaultValue used if no value is stored
	 *
	 * @throws ExceptionRequestFailed
	 */
	public static boolean getBooleanValue
		( int applianceId, String szKey, boolean defaultValue )
		throws ExceptionRequestFailed
	{
		String szValue = getStringValue( applianceId, szKey, null );

		if( szValue == null ) return( defaultValue );

		return( new Boolean( szValue ).booleanValue() );
	}


	/**
	 * Retrieves a string associated with the szKey parameter for a port.
	 * The appliance id and the connection path are extracted from the
	 * portUnitId value, and the stored key is built from the connection path
	 * and szKey.
	 *
	 * @param portUnitId -- The unique identifier for the port that can be used
	 * for this key
	 * @param szKey The key used to set the value.  The key string can not
	 * be null
	 * @param defaultValue the default value to return in the case that the
	 * specified value is not defined
	 *
	 * @throws ExceptionRequestFailed
	 */
	public static String getPortStringValue( String portUnitId, 
		String szKey, String defaultValue )
		throws ExceptionRequestFailed
	{
		// The port ID supplies both the appliance ID and the prefix of the stored key, so port
		// values live in the same table as appliance values.
		int nAppId = Unit.parsePortUnitIdForAppId( portUnitId );
		
		// Get the key portion to append to the unit key
		String szPortKey = Unit.parsePortUnitIdForConnPath( portUnitId );

		return( getStringValue( nAppId, Unit.createPreferenceKeyForPort
			( szPortKey, szKey ), defaultValue ) );
	}


	/**
	 * Sets the string value associated with szKey for a port.  If the key
	 * does not exist in the table, a new record is added.  The appliance id
	 * and the connection path are extracted from the portUnitId value, and
	 * the stored key is built from the connection path and szKey.
	 *
	 * @param portUnitId -- The unique identifier for the port that can be used
	 * @param szKey - The key parameter
	 * @param szValue - the value to set
	 *
	 * @throws ExceptionRequestFailed
	 */
	public static void setPortValue( String portUnitId, 
		String szKey, String szValue )
		throws ExceptionRequestFailed
	{		
		// First retrieve the appliance id
		int nAppId = Unit.parsePortUnitIdForAppId( portUnitId );
		
		// Get the key portion to append to the unit key
		String szPortKey = Unit.parsePortUnitIdForConnPath( portUnitId );

		// Uses the same composite key as getPortStringValue, so values written here are read back
		// there.
		setValue( nAppId, Unit.createPreferenceKeyForPort( szPortKey, szKey ), 
			szValue );
	}


	/**
	 * This function will form a list of the properties assigned to the
	 * appliance id whose key contains the wildcard key.
	 *
	 * @param nApplianceId The Appliance ID value to read
	 * @param szWildcardKey Text that the property keys must contain
	 *
	 * @throws ExceptionRequestFailed
	 */
	public static PropertyInfo[] getPropertyList( int nApplianceId, final
		String szWildcardKey )
		throws ExceptionRequestFailed
	{
		int nHandle;
		DBaseRequestQueryResults qrQueryResult;
		Vector<PropertyInfo> vList = new Vector<PropertyInfo>();

		if( (szWildcardKey == null) || (szWildcardKey.length() <= 0) )
		{
			Trace.logInfo( LOG_KEY, "Null or empty wildcard key passed to getPropertyList()" );

			// An empty wildcard returns an empty array instead of matching every key.
			return( new PropertyInfo[0] );
		}

		nHandle = DatabaseSession.executeQuery( "SELECT * FROM " +
			APPLIANCE_PROPERTIES + " " + "WHERE " + APPLIANCE_ID + " = " + 
			Integer.toString( nApplianceId ) + ";" );

		// Rows are fetched in batches of 3; a batch shorter than 3 ends the loop, so a full final
		// batch costs one extra empty fetch.
		do
		{
			// Fetch a batch of results from the query that we initiated above
			qrQueryResult = DatabaseSession.getQueryResults
				( nHandle, 3 );
			int i, nRows = qrQueryResult.getRowCount();

			if( nRows == 0 ) break;

			// Interate through each row in the results until there are no more
			for( i = 1; i <= nRows; i++ )
			{
				qrQueryResult.nextRow();

				int nId = qrQueryResult.getInt( ID );
				String szKey = qrQueryResult.getString( KEY );
				String szValue = qrQueryResult.getString( VALUE );

				// Keep the property if its key contains the wildcard key
				if( szKey.startsWith( szWildcardKey ) ||
					(szKey.indexOf( szWildcardKey ) > 0) )
				{
					vList.add( new PropertyInfo( nId, nApplianceId, szKey, szValue ) );
				}
			}

			// Keep fetching records until we find all of them
		}
		while( qrQueryResult.getRowCount() >= 3 );

		// Now that we are done, close this query
		DatabaseSession.closeQuery( nHandle );

		// Create the result array
		PropertyInfo listInfos[] = new PropertyInfo[vList.size()];

		vList.copyInto( listInfos );

		return( listInfos );
	}


	/**
	 * This function will form a list of all properties assigned to the appliance
	 * id.
	 *
	 * @param nApplianceId The Appliance ID value to read
	 *
	 * @throws ExceptionRequestFailed
	 */
	public static PropertyInfo[] getPropertyList( int nApplianceId )
		throws ExceptionRequestFailed
	{
		int nHandle;
		DBaseRequestQueryResults qrQueryResult;
		Vector<PropertyInfo> vList = new Vector<PropertyInfo>();

		nHandle = DatabaseSession.executeQuery( "SELECT * FROM " +
			APPLIANCE_PROPERTIES + " " + "WHERE " + APPLIANCE_ID + " = " +
			Integer.toString( nApplianceId ) + ";" );

		do
		{
			// Fetch a batch of results from the query that we initiated above
			qrQueryResult = DatabaseSession.getQueryResults
				( nHandle, 3 );
			int i, nRows = qrQueryResult.getRowCount();

			if( nRows == 0 ) break;

			// Interate through each row in the results until there are no more
			for( i = 1; i <= nRows; i++ )
			{
				qrQueryResult.nextRow();

				int nId = qrQueryResult.getInt( ID );
				String szKey = qrQueryResult.getString( KEY );
				String szValue = qrQueryResult.getString( VALUE );

				vList.add( new PropertyInfo( nId, nApplianceId, szKey, szValue ) );
			}

			// Keep fetching records until we find all of them
		}
		while( qrQueryResult.getRowCount() >= 3 );

		// Now that we are done, close this query
		DatabaseSession.closeQuery( nHandle );

		// Create the result array
		PropertyInfo listInfos[] = new PropertyInfo[vList.size()];

		vList.copyInto( listInfos );

		return( listInfos );
	}

	
	/**
	 * Creates the APPLIANCE_PROPERTIES table in the service database.
	 * @return true if the table was created, false otherwise
	 */
	public static boolean createAppliancePropertiesTable()
	{		
		try 
		{
			Trace.logInfo( LOG_KEY, "Creating APPLIANCE_PROPERTIES table" );
			// Failures are logged and returned as false, never thrown to the caller.
			DatabaseUtilities.createTable( m_tdTableDefinition, 
				AVWorksService.getConnection() );

			return true;
		} 
		catch( ExceptionRequestFailed e ) 
		{
			Trace.logError( LOG_KEY, "Failed to create " + APPLIANCE_PROPERTIES + " table" );
		}
		
		return false;
	}	
	
}
