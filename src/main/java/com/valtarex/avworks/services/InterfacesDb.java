/*
 * Stores and reads rows of the INTERFACES table. Each row links an appliance and port number to a
 * name and a connection type/ID pair. Every method builds a SQL string and runs it through the
 * static DatabaseSession, so the class keeps no state except the table definition built once in
 * the static block. The add overloads all go through add(InterfaceInfo), which chooses the next
 * free ID itself. The list readers fetch rows in batches and turn each row into an InterfaceInfo.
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

public class InterfacesDb
{
    private static final String TRACE_CONTEXT  = "InterfacesDb";


    /********************************************************************************************************
     ******************************            BEGIN STATIC INTERFACE           *****************************          
     ********************************************************************************************************/

    public static final String INTERFACES = "INTERFACES";
    public static final String ID = "ID";
    public static final String APPLIANCE_ID = "APPLIANCE_ID";
    public static final String PORT_NUM = "PORT_NUM";
    public static final String NAME = "NAME";
    public static final String CONN_TYPE = "CONN_TYPE";
    public static final String CONN_ID = "CONN_ID";

    // Table definition
    protected static DefaultTableDefinition m_tdTableDefinition;
    static
    {
        m_tdTableDefinition = new DefaultTableDefinition( INTERFACES );

        m_tdTableDefinition.addColumn( ID, "INTEGER", null, true );
        m_tdTableDefinition.addColumn( APPLIANCE_ID, "INTEGER", null );
        m_tdTableDefinition.addColumn( PORT_NUM, "INTEGER", null );
        m_tdTableDefinition.addColumn( NAME, "VARCHAR", null );
        m_tdTableDefinition.addColumn( CONN_TYPE, "INTEGER", null );
        m_tdTableDefinition.addColumn( CONN_ID, "INTEGER", null );
    }

    /**
    *
    * getTableDefinition()
    *
    * Get method for table definition
    *
    *      @return : Table Definition
    */
    public static TableDefinition getTableDefinition()
    {
        return m_tdTableDefinition;
    }

    /*******************************************************************************************************/

    public static int add(InterfaceInfo stInterface) throws ExceptionRequestFailed
    {
        if (stInterface == null)
        {
            Trace.logError("InterfacesDb:add", "Invalid argument");
            throw new ExceptionRequestFailed();
        }

        Trace.logInfo("InterfacesDb:add", "Interface=" + stInterface.getName());
        int nNewID;
        try
        {
            // The first candidate is one past the current maximum; if that lookup fails, the first
            // candidate is 1.
            nNewID = getMaxID() + 1;
            Trace.logInfo("InterfacesDb:add", "Maximum Interface ID is " + nNewID);
        }
        catch (ExceptionRequestFailed emExcept)
        {
        	nNewID = 1;
        	Trace.logInfo("InterfacesDb:add", "NOTE: Unable to obtain max ID");
        }

        // loop multiple times, as long as we're getting primary key pollution.
        int nID;
        // Up to five consecutive IDs are tried. Any update count other than 1 moves on to the next
        // ID. For example, with a maximum of 7, IDs 8 through 12 are tried in turn.
        for (nID = nNewID; nID < (nNewID + 5); nID++)
        {
            StringBuffer sbExecute = new StringBuffer();
            sbExecute.append("INSERT INTO INTERFACES ");
            sbExecute.append("( ");
            sbExecute.append("ID, ");
            sbExecute.append("APPLIANCE_ID, ");
            sbExecute.append("PORT_NUM, ");
            sbExecute.append("NAME, ");
            sbExecute.append("CONN_TYPE, ");
            sbExecute.append("CONN_ID ");
            sbExecute.append(") ");

            sbExecute.append("VALUES");
            sbExecute.append("( ");
            sbExecute.append(Integer.toString(nID) + ", ");
            sbExecute.append(Integer.toString(stInterface.getApplianceID()) + ", ");
            sbExecute.append(Integer.toString(stInterface.getPortNum()) + ", ");
            // The name is the only text value, so it is the only one passed through SqlCmd.quote;
            // the numbers are written as plain integers.
            sbExecute.append(SqlCmd.quote(stInterface.getName()) + ", ");
            sbExecute.append(Integer.toString(stInterface.getConnType()) + ", ");
            sbExecute.append(Integer.toString(stInterface.getConnID()) + "  ");
            sbExecute.append(");");
            Trace.logInfo("InterfacesDb:add", "Execute SQL=" + sbExecute.toString());

            int nResult = DatabaseSession.executeUpdate(sbExecute.toString());
			if (1 == nResult)
			{
				break;
			}
        }
        // Without a break the loop leaves nID at nNewID + 5 (13 in the example above), so this
        // test tells exhaustion apart from success.
        if (nID >= (nNewID + 5))
        {
            // we've exceeded retries
        	Trace.logError("InterfacesDb:add", "ERROR : Exceeded maximum retries");
        	throw new ExceptionRequestFailed();
        }
        
        return (nID);
    }

	/**
	 * Inserts an interface with only an appliance and a name; port, connection type and connection
	 * ID are stored as 0.
	 */
	public static int add(int nAppliance, String strName) throws ExceptionRequestFailed
	{
		if (strName == null)
		{
			Trace.logError("InterfacesDb:add", "Invalid argument");
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("InterfacesDb:add", "Interface=" + strName);

		// Append to the interface information object and pass it on for storage.
		InterfaceInfo stInterface = new InterfaceInfo(0, nAppliance,0, strName, 0, 0);
		return(InterfacesDb.add(stInterface));
	}

	/**
	 * Same as the two-argument add, but also stores the given port number.
	 */
	public static int add(int nAppliance, String strName, int nPort) throws ExceptionRequestFailed
	{
		if (strName == null)
		{
			Trace.logError("InterfacesDb:add", "Invalid argument");
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("InterfacesDb:add", "Interface=" + strName);

		// Append to the interface information object and pass it on for storage.
		InterfaceInfo stInterface = new InterfaceInfo(0, nAppliance,nPort, strName, 0, 0);
		return(InterfacesDb.add(stInterface));
	}
	
	/*******************************************************************************************************/

    public static int getCount() throws ExceptionRequestFailed
    {
        String sqlExecute = new String("SELECT COUNT(ID) FROM INTERFACES");
        int nQuery = DatabaseSession.executeQuery(sqlExecute);
        // Only one row is requested, because the aggregate query yields exactly one. The query is
        // closed right after the fetch, and the fetched results are read afterwards.
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(nQuery, 1);

        DatabaseSession.closeQuery(nQuery);
        if (queryResults.getRowCount() != 1)
        {
            Trace.logError("InterfacesDb:getCount", "Unable to read maximum interface ID");
            throw new ExceptionRequestFailed();
        }

        queryResults.nextRow();
        return(queryResults.getInt(1));
    }

    /*******************************************************************************************************/

    public static int getMaxID() throws ExceptionRequestFailed
    {
        String sqlExecute = new String("SELECT MAX(ID) FROM INTERFACES");
        int nQuery = DatabaseSession.executeQuery(sqlExecute);
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(nQuery, 1);

        DatabaseSession.closeQuery(nQuery);
        if (queryResults.getRowCount() != 1)
        {
            throw new ExceptionRequestFailed();
        }

        queryResults.nextRow();
        return(queryResults.getInt(1));
    }

    /*******************************************************************************************************/

    public static boolean delete(int[] nInterfaceID)
    {
        boolean bSuccess = true;
        String sqlExecute = new String("DELETE FROM INTERFACES WHERE ID IN ( ");

        // Builds a comma-separated IN list and closes it after the last element. For example, {4,
        // 9} gives "DELETE FROM INTERFACES WHERE ID IN ( 4, 9);".
        for (int nIndex = 0; nIndex < nInterfaceID.length; nIndex++)
        {
        	int nID = nInterfaceID[nIndex];
        	String strTemp = sqlExecute + Integer.toString(nID);
	        if (nIndex == nInterfaceID.length-1) sqlExecute = strTemp + ");";
	        else sqlExecute = strTemp + ", ";
        }

        try
        {
            int nUpdated = DatabaseSession.executeUpdate(sqlExecute);
            if (nUpdated <= 0)
            {
                bSuccess = false;
            }
        }
        catch(Exception e)
        {
            bSuccess = false;
        }

        return(bSuccess);
    }

    /*******************************************************************************************************/

    public static void modify(InterfaceInfo stInterface) throws ExceptionRequestFailed
    {
        if (stInterface == null)
        {
            // error
            Trace.logError("InterfacesDb:add", "Invalid argument");
            throw new ExceptionRequestFailed();
        }

        Trace.logInfo("InterfacesDb:modify", "ID =" + stInterface.getID());
        Trace.logInfo("InterfacesDb:modify", "Name=" + stInterface.getName());

        StringBuffer sbExecute = new StringBuffer();
        sbExecute.append("UPDATE INTERFACES SET ");

        sbExecute.append("APPLIANCE_ID=" + Integer.toString(stInterface.getApplianceID()) + ", ");
        sbExecute.append("PORT_NUM=" + Integer.toString(stInterface.getPortNum()) + ", ");
        sbExecute.append("NAME=" + SqlCmd.quote(stInterface.getName()) + ", ");
        sbExecute.append("CONN_TYPE=" + Integer.toString(stInterface.getConnType()) + ", ");
        sbExecute.append("CONN_ID=" + Integer.toString(stInterface.getConnID()) + "  ");
        sbExecute.append(" WHERE (ID=" + Integer.toString(stInterface.getID()) + ");");
                                	
        int nUpdated = DatabaseSession.executeUpdate(sbExecute.toString());
        if (nUpdated >= 1)
        {
            return;
        }

        Trace.logError( "InterfacesDb.modify", "ERROR : The interface was not found" );
        throw new ExceptionRequestFailed();
    }
    
    /*******************************************************************************************************/

    public static void merge(int nFromIntfc, int nToIntfc) throws ExceptionRequestFailed
    {
        Trace.logInfo("InterfacesDb:merge", "from =" + nFromIntfc + "; to =" + nToIntfc);

        StringBuffer sbExecute = new StringBuffer();

        sbExecute.append("UPDATE INTERFACES SET ").append("CONN_ID=" + nToIntfc);
        sbExecute.append(" WHERE (").append("CONN_TYPE = 1").append(" AND CONN_ID=" + nFromIntfc + ");");
 
        // execute the update
        int nQuery = DatabaseSession.executeUpdate(sbExecute.toString());
        if (nQuery >= 1)
        {
            return;
        }

        Trace.logError( "InterfacesDb.modify", "ERROR : The interface was not found" );
        throw new ExceptionRequestFailed();
        
    }
    
    /*******************************************************************************************************/

    public static InterfaceInfo getInterfaceInfo(int nID) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String sqlExecute = new String("SELECT * FROM INTERFACES WHERE (ID=" + Integer.toString(nID) + ");");
        int nQuery = DatabaseSession.executeQuery(sqlExecute);
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(nQuery, 1);
        DatabaseSession.closeQuery(nQuery);

        if (queryResults.getRowCount() != 1)
        {
            Trace.logInfo("InterfacesDb:getInterfaceInfo", "NOTE : No value was available");
            throw new ExceptionNoValue();
        }

        queryResults.nextRow();
        int m_nID = queryResults.getInt(ID);
        int m_nApplianceID = queryResults.getInt(APPLIANCE_ID);
        int m_nPortNum = 0;
        String m_strName = queryResults.getString(NAME);
        int m_nConnectionType = queryResults.getInt(CONN_TYPE);
        int m_nConnectionID = queryResults.getInt(CONN_ID);
        // Any exception while reading PORT_NUM is swallowed, so the port falls back to 0 while the
        // other columns are kept.
        try
        {
        	m_nPortNum = queryResults.getInt(PORT_NUM);
        }
        catch (Exception exc)
        {
        }
        
        return(new InterfaceInfo(m_nID, m_nApplianceID, m_nPortNum, m_strName, m_nConnectionType, m_nConnectionID));
    }

    /**
     * Finds the interface on one appliance with an exact, quoted name match. Having no match and
     * having more than one match both raise ExceptionNoValue.
     */
    public static InterfaceInfo getInterfaceInfo(int nAppliance, String strInterfaceName) throws ExceptionNoValue, ExceptionRequestFailed
    {
        try
        {
            InterfaceInfo uiMainObj[] = getInterfaceInfoList("WHERE (" + APPLIANCE_ID + 
                        "=" + Integer.toString(nAppliance) + ")" + " AND (" + 
                        NAME + "=" + SqlCmd.quote(strInterfaceName) + ")");
            if(uiMainObj.length != 1)
            {
                throw new ExceptionNoValue();
            }
            
            return(uiMainObj[0]);

        }
        catch (ExceptionNoValue emExcept)
        {
            Trace.logError("InterfacesDb.getInterfaceObjectFromDB()", 
                "Interface Appl#" + nAppliance + ", Rip#" + strInterfaceName + 
                " does not exist in the database.", emExcept);
            throw (emExcept);
        }
    }
    
    /*******************************************************************************************************/

    public static InterfaceInfo[] getInterfaceInfoList() throws ExceptionRequestFailed, ExceptionNoValue
    {
        return(getInterfaceInfoList(null));
    }

    /*******************************************************************************************************/

    public static InterfaceInfo[] getInterfaceInfoList(String strWhere) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String sqlExecute;
        Vector vctInfo = new Vector();

        // execute the query
        if (strWhere != null && strWhere.length() != 0)
        {
            sqlExecute = new String("SELECT * FROM INTERFACES " + strWhere + ";");
        }
        else
        {
            sqlExecute = new String("SELECT * FROM INTERFACES;");
        }

        int nQuery = DatabaseSession.executeQuery(sqlExecute);
        DBaseRequestQueryResults queryResults;
        // Rows are fetched three at a time, and another batch is requested only after a full one.
        // For example, 7 rows arrive as 3, 3 and 1; with exactly 6 rows, a third fetch returns 0
        // rows and the break ends the loop.
        do
        {
            // get all rows
            queryResults = DatabaseSession.getQueryResults(nQuery, 3);
            int nRowCount = queryResults.getRowCount();
            if (nRowCount == 0)
            {
                break;
            }

            // parse all rows
            for (int nCount = 1; nCount <= nRowCount; nCount++)
            {
                queryResults.nextRow();
                int m_nID = queryResults.getInt(ID);
                int m_nApplianceID = queryResults.getInt(APPLIANCE_ID);
                int m_nPortNum = 0;
                String m_strName = queryResults.getString(NAME);
                int m_nConnectionType = queryResults.getInt(CONN_TYPE);
                int m_nConnectionID = queryResults.getInt(CONN_ID);
                try
                {
                	m_nPortNum = queryResults.getInt(PORT_NUM);
                }
                catch (Exception exc)
                {
                }

                InterfaceInfo stInterface = new InterfaceInfo(m_nID, m_nApplianceID, m_nPortNum, m_strName, m_nConnectionType, m_nConnectionID);
                vctInfo.add(stInterface);
            }
        }
        while (queryResults.getRowCount() >= 3);

        // The query handle is closed only after all batches are read, because each getQueryResults
        // call continues the same open query.
        DatabaseSession.closeQuery(nQuery);

        // An empty result is reported as ExceptionNoValue, never as a zero-length array, so
        // callers that expect zero matches must catch it.
        if (vctInfo.size() == 0)
        {
            Trace.logInfo("InterfacesDb:getInterfaceInfoList", "NOTE : No values were available");
            throw new ExceptionNoValue();
        }

        InterfaceInfo stRetInterfaceInfo[] = new InterfaceInfo[vctInfo.size()];
        vctInfo.copyInto(stRetInterfaceInfo);

        return(stRetInterfaceInfo);
    }

    /*******************************************************************************************************/
    
    public static boolean createInterfacesTable()
	{
		Trace.logInfo(TRACE_CONTEXT, "Creating INTERFACES table");
		try {
			DatabaseUtilities.createTable(m_tdTableDefinition, AVWorksService.getConnection());
			return true;
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError(TRACE_CONTEXT, "Failed to create INTERFACES table");
			return false;
		}		
	}
    
    /*******************************************************************************************************/

    public static int getNumConnectedTo(int nTarget, int nType) throws ExceptionRequestFailed
    {
        int numConnectedTo = 0;

        try
        {
            InterfaceInfo uiMainObj[] =
                getInterfaceInfoList("WHERE (" + CONN_ID + "="
                    + Integer.toString(nTarget) + ")" + " AND" + " ("
                    + CONN_TYPE + "=" + Integer.toString(nType) + ");");

            numConnectedTo = uiMainObj.length;

        }
        catch (ExceptionNoValue e)
        {
            // This really isn't an exception.  Its just that it couldn't find any connected to target,
            // so we return 0.
            Trace.logInfo("InterfacesDb", "Unable to get interface info.  No Value was available.");
        }
        catch (Exception emExcept)
        {
            Trace.logError("InterfacesDb", "Unable to get interface info.  Request Failed.");
            throw new ExceptionRequestFailed();
        }

        return numConnectedTo;
    }
} // End InterfacesDb
