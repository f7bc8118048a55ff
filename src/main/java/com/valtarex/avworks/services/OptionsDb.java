/*
 * Keeps string key/value options in the GLOBAL_OPTIONS table, building each SQL statement as text
 * and running it through DatabaseSession. Writes go through setValue, which reads the current
 * value first and then either does nothing, inserts a new row through add, or updates the existing
 * row. The typed getters all read through getStringValue and parse the stored text, and their
 * default-taking forms return the default when no row or value is found. Every query is closed
 * right after its results are fetched. createOptionsTable builds the table from the shared static
 * definition.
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

public class OptionsDb
{
    private static final String TRACE_CONTEXT = "OptionsDb";

    /**
     * The anonymous subclass only overrides the primary key string; the columns are added in the
     * static block below, which runs after this initializer because it comes later in the class.
     */
    protected static DefaultTableDefinition m_tdTableDefinition = new DefaultTableDefinition("GLOBAL_OPTIONS") {

        public String getPrimaryKeyString()
        {
            return "identity";
        }

    };

    public static final String OPTIONS = "GLOBAL_OPTIONS";
    public static final String ID = "ID";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";


    static
    {
        m_tdTableDefinition.addColumn(ID, "INTEGER", null, true);
        m_tdTableDefinition.addColumn(KEY, "VARCHAR", null);
        m_tdTableDefinition.addColumn(VALUE, "VARCHAR", null);
    }

    public static TableDefinition getTableDefinition()
    {
        return m_tdTableDefinition;
    }



    /**
     * Rejects a key that already has a row, so this path never adds a duplicate key.
     */
    private static void add(String szKey, String szValue)
      throws ExceptionRequestFailed
    {
        if(isOptionDefined(szKey))
        {
            Trace.logError("OptionsDb:add", "ERROR : Option already exists");
            throw new ExceptionRequestFailed();
        }

        doAdd(szKey, szValue);
    }

    private static void doAdd(String szKey, String szValue)
      throws ExceptionRequestFailed
    {
        // An empty key is refused before any SQL is built.
        if(szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb:add", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("INSERT INTO GLOBAL_OPTIONS ");
        buffer.append("( ");
        buffer.append(ID + ", ");
        buffer.append(KEY + ", ");
        buffer.append(VALUE + " ");
        buffer.append(") ");
        buffer.append("VALUES");
        // ID is inserted as null; both the key and the value go through SqlCmd.quote before they
        // are placed in the statement.
        buffer.append("( null, ");
        buffer.append(SqlCmd.quote(szKey) + ", ");
        buffer.append(SqlCmd.quote(szValue) + " ");
        buffer.append(");");

        DatabaseSession.executeUpdate(buffer.toString());
    }

    public static boolean isOptionDefined(String szKey)
      throws ExceptionRequestFailed
    {
        if(szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb:isOptionDefined", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }
        String szQuery = "SELECT " + KEY + " FROM " + OPTIONS;
        szQuery += " WHERE (";
        szQuery += KEY+"=" + SqlCmd.quote(szKey);
        szQuery += ");";
        int nQueryID = DatabaseSession.executeQuery(szQuery);
        // Asks for a single row, since one match is enough to answer; the results are already in
        // hand when the query is closed on the next line.
        DBaseRequestQueryResults qrResults = DatabaseSession.getQueryResults(nQueryID, 1);
        DatabaseSession.closeQuery(nQueryID);
        if(qrResults.getRowCount() > 0)
            return true;
        return false;
    }

	private static int getCount()
      throws ExceptionRequestFailed
    {
        // COUNT returns one row with the count in column 1, so any other row count is treated as a
        // failure.
        String szQuery = "SELECT COUNT(" + ID + ") FROM " + OPTIONS;
        int nQueryID = DatabaseSession.executeQuery(szQuery);

		DBaseRequestQueryResults qrResults = DatabaseSession.getQueryResults(nQueryID, 1);
        DatabaseSession.closeQuery(nQueryID);

        if(qrResults.getRowCount() != 1)
        {
            Trace.logError("OptionsDb:getCount", "ERROR : Unable to read max options count");
			throw new ExceptionRequestFailed();
        }
        qrResults.nextRow();
        return qrResults.getInt(1);
    }

    public static void setValue(String szKey, String szValue)
      throws ExceptionRequestFailed
    {
        if(szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb.setValue", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }

        // A stored value equal to the new one means no write at all. If the lookup itself fails, a
        // null new value also returns early; a non-null value falls through to the UPDATE.
        try
        {
            // Quick check to see if we actually have to do anything
            if ( getStringValue(szKey).equals(szValue) )
                return;
        }
        catch(ExceptionRequestFailed ex)
        {
            // The lookup failed; a null value has nothing to store
            if ( szValue == null )
                return;
        }
        catch(ExceptionNoValue ex)
        {
            // ExceptionNoValue means no row was found or the stored value was null; both go to
            // add, which fails if a row for the key already exists.
            Trace.logInfo("OptionsDb:setValue", "NOTE: Option doesn't exist - Calling add");
            add(szKey, szValue);
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("UPDATE GLOBAL_OPTIONS SET ");
        buffer.append(VALUE + "=" + SqlCmd.quote(szValue) + " ");
        buffer.append(" WHERE (" + KEY + "=" + SqlCmd.quote(szKey) + ");");

        // An UPDATE that matches no row counts as a failure.
        if(DatabaseSession.executeUpdate(buffer.toString()) < 1)
        {
            Trace.logError("OptionsDb:setValue", "ERROR : The option was not found");
            throw new ExceptionRequestFailed();
        }
    }

    public static void setValue(String szKey, int nValue)
      throws ExceptionRequestFailed
    {
        // Stored as decimal text, for example 42 becomes "42", which getIntegerValue parses back.
        setValue(szKey, Integer.toString(nValue));
    }

    public static void setValue(String szKey, boolean bValue)
      throws ExceptionRequestFailed
    {
        // Stored as "true" or "false".
        setValue(szKey, new Boolean(bValue).toString());
    }

    public static String getStringValue(String szKey)
      throws ExceptionRequestFailed, ExceptionNoValue
    {
        // Passing null as the default turns both "no row" and "stored null" into null, which this
        // method reports as ExceptionNoValue.
        String szValue = getStringValue(szKey, null);

        if (szValue == null)
        {
            Trace.logInfo("OptionsDb:getValue", "NOTE : No value was available");
            throw new ExceptionNoValue();
        }

        return szValue;
    }

    public static String getStringValue(String szKey, String szDefaultValue)
      throws ExceptionRequestFailed
    {
        // An empty key is refused here; every getter and setValue reach the database through this
        // check.
        if(szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb:getStringValue", "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }

        String szValue = null;
        String szQuery = "SELECT * FROM " + OPTIONS;
        szQuery += " WHERE (";
        szQuery += KEY + "=" + SqlCmd.quote(szKey);
        szQuery += ");";

        int nQueryID = DatabaseSession.executeQuery(szQuery);
        DBaseRequestQueryResults qrResults = DatabaseSession.getQueryResults(nQueryID, 1);
        DatabaseSession.closeQuery(nQueryID);

        // Did we get a value?
        if(qrResults.getRowCount() == 1)
        {
            qrResults.nextRow();
            szValue = qrResults.getString(VALUE);  // Fall back to the default if the stored value is null
            Trace.logInfo("OptionsDb:getStringValue", "Value="+szValue);
            if ( szValue == null )
                szValue = szDefaultValue;
        }
        else
        {
            Trace.logInfo("OptionsDb:getValue", "No value found for "+szKey+", returning the specified default value: "+szDefaultValue);
            szValue = szDefaultValue;
        }
        return szValue;
    }

    public static int getIntegerValue(String szKey)
      throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
    {
        return Integer.parseInt(getStringValue(szKey));
    }

    public static int getIntegerValue(String szKey, int nDefaultValue)
      throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
    {
        // A missing value gives the default, but a stored value that is not an integer still
        // throws NumberFormatException.
        String szValue = getStringValue(szKey, null);

        if (szValue == null)
            return nDefaultValue;
        else
            return Integer.parseInt(szValue);
    }

    public static boolean getBooleanValue(String szKey)
      throws ExceptionRequestFailed, ExceptionNoValue
    {
        String szValue = getStringValue(szKey);
        // Boolean parsing is true only for "true" in any case; any other stored text reads as
        // false.
        return new Boolean(szValue).booleanValue();
    }

    public static boolean getBooleanValue(String szKey, boolean bDefaultValue)
      throws ExceptionRequestFailed
    {
        String szValue = getStringValue(szKey, null);
        return szValue == null ? bDefaultValue : new Boolean(szValue).booleanValue();
    }

    public static void removeValue(String szKey)
      throws ExceptionRequestFailed
    {
        if(szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb.removeValue", "ERROR : Invalid key argument ["+szKey+"]");
            throw new ExceptionRequestFailed();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM GLOBAL_OPTIONS WHERE ");
        buffer.append(KEY + " = ");
        buffer.append(SqlCmd.quote(szKey) + ";");

        // The count of deleted rows decides the result: zero means the key was absent and is a
        // failure, and more than one is logged but still succeeds.
        int nRecordsDeleted = DatabaseSession.executeUpdate(buffer.toString());

        if(nRecordsDeleted <= 0)
            throw new ExceptionRequestFailed();
        else if (nRecordsDeleted > 1)
            Trace.logError("OptionsDb.removeValue", "There was more than one record in OptionsDB with Key = '"+szKey+"'");
    }

    public static OptionInfo[] getOptionList(String szWildcardKey)
      throws ExceptionRequestFailed
    {
        Vector vData = new Vector();
        // A null or empty pattern runs no query and returns an empty array.
        if(szWildcardKey == null || szWildcardKey.length() <= 0)
        {
            Trace.logInfo(TRACE_CONTEXT, "Null or empty wildcard key passed to getOptionList()");
        }
        else
        {
            int nQueryID;
            // The key is used as a SQL LIKE pattern, so % and _ in szWildcardKey act as wildcards.
            String szQuery = "SELECT * FROM " + OPTIONS + " WHERE KEY LIKE " + SqlCmd.quote(szWildcardKey) + ";";
            nQueryID = DatabaseSession.executeQuery(szQuery);
            int i, nNumRows;
            DBaseRequestQueryResults qrResults;
            // Reads batches of up to three rows and stops when a batch is empty or short. Example
            // with 7 matches: batches of 3, 3, 1, and the batch of 1 ends the loop; with 6
            // matches: 3, 3, then an empty batch hits the break.
            do
            {
                // Batching 3 at a time
                qrResults = DatabaseSession.getQueryResults(nQueryID, 3);

                nNumRows = qrResults.getRowCount();
                if ( nNumRows == 0 )
                    break; // Done

                for ( i = 1; i <= nNumRows; i++)
                {
                    // Each nextRow moves to the next row in the batch before its columns are read
                    // by name.
                    qrResults.nextRow();
                    int nID = qrResults.getInt(ID);
                    String szKey = qrResults.getString(KEY);
                    String szValue = qrResults.getString(VALUE);
                    vData.add((Object)
                      new OptionInfo(nID, szKey, szValue));
                }
		    }
		    while(qrResults.getRowCount() >= 3);

            // Closed only after every batch is read, because each getQueryResults call reads from
            // this open query.
            DatabaseSession.closeQuery(nQueryID);

        }

        OptionInfo arrOptionInfo[] = new OptionInfo[vData.size()];
        vData.copyInto(arrOptionInfo);
        return arrOptionInfo;
    }

    public static boolean createOptionsTable()
    {
        boolean bRequestCompleted = false;

        // Create the Options table
        Trace.logInfo("OptionsDb", "Creating GLOBAL_OPTIONS table");

        try
        {
            // Uses the same definition that getTableDefinition returns, so the columns match those
            // the SQL in this class names.
            DatabaseUtilities.createTable(m_tdTableDefinition, AVWorksService.getConnection());
            bRequestCompleted = true;
        }
        catch(ExceptionRequestFailed ex)
        {
            Trace.logError("OptionsDb", "Failed to create GLOBAL_OPTIONS table");
        }

        // Returns false on failure instead of throwing; the error is only logged.
        return bRequestCompleted;
    }

}
