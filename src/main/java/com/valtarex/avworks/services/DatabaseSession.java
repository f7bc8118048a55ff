package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestCloseQuery;
import com.valtarex.lib.database.DBaseRequestExecuteQuery;
import com.valtarex.lib.database.DBaseRequestExecuteUpdate;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;

/**
 * This class represent a database session with AVWorks. <br>
 * Requests are passed to the database through the AVWorks service.
 */
public class DatabaseSession
{
    /** definition of the table used for versioning */
    protected static DefaultTableDefinition m_tdVersionTable = new DefaultTableDefinition(DatabaseSession.DBASEVERSION);
    /** name of the database version schema table */
    public static final String DBASEVERSION = "DBASEVERSION";  
    /** name of the database version schema table's column */
    public static final String VERSION = "VERSION";

    static {
        // VERSION_1_3 is a compile-time constant, so this static block can use it before its
        // declaration below. The value is passed as the third argument of addColumn for the single
        // column of the version table.
        m_tdVersionTable.addColumn(VERSION, "VARCHAR", DatabaseSession.VERSION_1_3);
    }
    
    public static final String VERSION_1_0_OLDSTYLE = "1.0";
    public static final String VERSION_TEST_1 = "System Test 1";
    public static final String VERSION_1_0 = "Version 1.0";
    public static final String VERSION_1_1 = "Version 1.1";
    public static final String VERSION_1_3 = "Version 1.3";
    public static final String VERSION_1_4 = "Version 1.4";
    public static final String VERSION_1_5 = "Version 1.5";

    /** the current DBase version of code*/
    public static final String CURRENT_DATABASE_VERSION = VERSION_1_5; 

    /**
     * 
     * @param strQuery - the SQL query string
     * @return a handle to a query
     * @throws ExceptionRequestFailed
     */
    public static int executeQuery( String strQuery ) throws ExceptionRequestFailed 
    {
        // The request is sent with an empty first argument. The handle returned below must later
        // be passed to getQueryResults and closeQuery.
        DBaseRequestExecuteQuery dbReq = new DBaseRequestExecuteQuery("", strQuery);
        // A false return from the service is the only failure signal here, and it becomes an
        // exception with no message.
        if(!AVWorksService.requestDatabase(dbReq))
        {
            throw new ExceptionRequestFailed();
        }
        // The handle is read only after the request has succeeded. On failure the method throws
        // and no handle is returned.
        return dbReq.getQueryHandle();
    }

    /**
     * method which returns results a previous query
     * @param nQueryHandle - the query handle associted wiht the query
     * @param nRowOffset - the row offset to fetch results from
     * @return results for the query
     * @throws ExceptionRequestFailed
     */
    public static DBaseRequestQueryResults getQueryResults( int nQueryHandle, int nRowOffset ) throws ExceptionRequestFailed
    {
        // The request object itself carries the fetched rows, so the same object is returned to
        // the caller.
        DBaseRequestQueryResults dbReq = new DBaseRequestQueryResults(nQueryHandle, nRowOffset);
        if(!AVWorksService.requestDatabase(dbReq))
        {
            throw new ExceptionRequestFailed();
        }
        return dbReq;
    }

    /**
     * Closes a previously executed query.
     * @param nQueryHandle - the query handle associated with the query
     * @throws ExceptionRequestFailed
     */
    public static void closeQuery( int nQueryHandle ) throws ExceptionRequestFailed
    {
        // Closing releases the handle from executeQuery. Callers must not use the handle again
        // afterwards.
        DBaseRequestCloseQuery dbReq = new DBaseRequestCloseQuery(nQueryHandle);
        if(!AVWorksService.requestDatabase(dbReq))
        {
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Executes an SQL update statement.
     * @param strQuery - the SQL update string
     * @return the number of rows updated
     * @throws ExceptionRequestFailed
     */
    public static int executeUpdate( String strQuery ) throws ExceptionRequestFailed
    {
        // Like executeQuery, this sends an empty first argument and reports failure only through
        // the boolean result.
        DBaseRequestExecuteUpdate dbReq = new DBaseRequestExecuteUpdate("", strQuery);
        if(!AVWorksService.requestDatabase(dbReq))
        {
            throw new ExceptionRequestFailed();
        }
        return dbReq.getRowsUpdated();
    }

    /**
     * Verifies the structure of all AVWorks tables and creates the version table if needed.
     * @throws ExceptionRequestFailed
     */
    public static void verifyDatabaseStructure() throws ExceptionRequestFailed
    {
        try
        {
            // The table definitions are verified in this order. Verification stops at the first
            // table whose check returns 99.
            TableDefinition [] definitions = {
                NmmDb.getTableDefinition(),
                ProductsDb.getTableDefinition(),
                AppliancesDb.getTableDefinition(),
                ServersDb.getTableDefinition(),
                InterfacesDb.getTableDefinition(),
                CustomFieldLabelsDb.getTableDefinition(),
                CustomFoldersDb.getCustomFolderTableDefinition(),
                CustomFoldersDb.getApplianceCustomFolderTableDefinition(),
                CustomFoldersDb.getServerCustomFolderTableDefinition(),
                OptionsDb.getTableDefinition(),
                ServerPropertiesDb.getTableDefinition(),
                AppliancePropertiesDb.getTableDefinition(),
            };
            // One connection is shared by every verification and by the version insert below.
            Connection connection = AVWorksService.getConnection();
            
            for( int i = 0; i < definitions.length; i++)
            {
                // 99 means the table definition could not be verified
                if(DatabaseUtilities.verifyTableDefinition(connection, definitions[i]) == DatabaseUtilities.ERROR) 
                {
                    // The earlier tables stay as far as verification got them. Tables later in the
                    // list are not checked.
                    throw new ExceptionRequestFailed("Failed to update database structure."); 
                }
            }
            //need to build the DBASEVERSION table
            int nResult = DatabaseUtilities.verifyTableDefinition(connection, m_tdVersionTable);
            Trace.logInfo("DatabaseSession.verifyDatabaseStructure", "Building DBASEVERSION table returned "+nResult );
            // A result of 99 means failure. A result of 1 means the table was created. Any other
            // value leaves the existing row untouched.
            if( nResult == DatabaseUtilities.ERROR )
            {
                throw new ExceptionRequestFailed("Failed to update database structure."); 
            }
            else if( nResult == DatabaseUtilities.TABLE_ADDED )
            {
                // The version table has exactly one column, so the insert writes a single quoted
                // value.
                String asColumn[] = new String[1];
                String asValues[] = new String[1];

                asColumn[0] = m_tdVersionTable.getColumnNameAt(0);
                // A newly created table is stamped with the current code version, so a fresh
                // database needs no upgrade.
                asValues[0] = SqlCmd.quote(CURRENT_DATABASE_VERSION);

                // We had to create the table, now insert AVWorks' database version.
                DatabaseUtilities.insert(connection, m_tdVersionTable.getTableName(), asColumn, asValues);
            }
        }
        catch(ExceptionRequestFailed e)
        {
            // This is rethrown as-is so the failures above keep their own message instead of being
            // wrapped again below.
            throw e;
        }
        catch(Exception e)
        {
            Trace.logError("DatabaseSession", "Unable to verify database structure.", e);
            // Any other exception is logged and wrapped, so callers only ever see
            // ExceptionRequestFailed.
            throw new ExceptionRequestFailed("Unable to verify database structure.", e);
        }
    }
    //Set the version
    public static void setDatabaseVersion( String strVersion ) throws ExceptionRequestFailed
    {
        // The UPDATE has no WHERE clause, so it rewrites VERSION in every row. It relies on the
        // table holding the single row inserted at creation.
        executeUpdate( "UPDATE " + DatabaseSession.DBASEVERSION + " SET " + DatabaseSession.VERSION + " = " + SqlCmd.quote( strVersion) + ";" );
    }
}
