/*
 * Keeps the NMM table, where each row names a class with an ID and a priority, and turns those
 * rows into live module objects. loadNmms reads every row through getNmmList, builds each class by
 * reflection through its public (int, Frame) constructor, and stores the instance in two static
 * maps. getNmm looks modules up in the ID map, while iterateNmms and isPropertySupported walk the
 * priority map in ascending priority order. Both lookup paths see only what loadNmms has already
 * stored, so it must run first.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class NmmDb
{
	/********************************************************************************************************
	 ******************************            BEGIN STATIC INTERFACE           *****************************          
	 ********************************************************************************************************/

	public static final String NMM = "NMM";

	public static final String ID = "ID";
	public static final String NAME = "NAME";
	public static final String JAR = "JAR";
	public static final String CLASS = "CLASS";
	public static final String PRIORITY = "PRIORITY";

    /**
     * Built once when the class loads and used by both getTableDefinition and createNmmTable.
     */
    protected static DefaultTableDefinition m_tdTableDefinition;
    static
    {
        m_tdTableDefinition = new DefaultTableDefinition( NMM );

        m_tdTableDefinition.addColumn( ID, "INTEGER", null );
        m_tdTableDefinition.addColumn( NAME, "VARCHAR", null );
        m_tdTableDefinition.addColumn( JAR, "VARCHAR", null );
        m_tdTableDefinition.addColumn( CLASS, "VARCHAR", null );
        m_tdTableDefinition.addColumn( PRIORITY, "INTEGER", null );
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

	private static Map m_mapNmmsByID = new Hashtable();
	/**
	 * A TreeMap, so iterateNmms returns modules in ascending priority order. Because priority is
	 * the key, a second module with the same priority replaces the first here, although both stay
	 * in the ID map.
	 */
	private static Map m_mapNmmsByPriority = new TreeMap();

	/*******************************************************************************************************/

	private static int getCount() throws ExceptionRequestFailed
	{
		String sqlExecute = new String("SELECT COUNT(ID) FROM NMM");
		int nQuery = DatabaseSession.executeQuery(sqlExecute);
		DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(nQuery, 1);

		DatabaseSession.closeQuery(nQuery);
		if (queryResults.getRowCount() != 1)
		{
			Trace.logError("NmmDb:getCount", "ERROR:Unable to read maximum NMM ID");
			throw new ExceptionRequestFailed();
		}

		queryResults.nextRow();
		return(queryResults.getInt(1));
	}

	/*******************************************************************************************************/

    private static NmmInfo getNmmInfo(int nID) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String sqlExecute = new String("SELECT * FROM NMM WHERE (ID=" + Integer.toString(nID) + ");");
        int nQuery = DatabaseSession.executeQuery(sqlExecute);
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(nQuery, 1);
        DatabaseSession.closeQuery(nQuery);

        if (queryResults.getRowCount() != 1)
        {
            Trace.logInfo("NmmDb.getNmmInfo", "NOTE : No value was available");
            throw new ExceptionNoValue();
        }

        queryResults.nextRow();
        
        return(makeNmmInfo(queryResults));
    }
    
	/*******************************************************************************************************/
	
	private static NmmInfo [] getNmmList() throws ExceptionRequestFailed, ExceptionNoValue
	{
		return(getNmmList(null));
	}

	/*******************************************************************************************************/

	public static NmmInfo [] getNmmList(String strWhere) throws ExceptionRequestFailed, ExceptionNoValue
	{
		// quick check for an empty NMM table.
		if (getCount() == 0)
		{
			Trace.logInfo("NmmDb.getNmmList", "NOTE : No values were available");
			throw new ExceptionNoValue();
		}

		Vector vctInfo = new  Vector();
		
		// execute the query
		String sqlExecute;
		if ((strWhere != null) && (strWhere.length() != 0))
		{
			sqlExecute = "SELECT * FROM NMM " + strWhere + ";";
		}
		else
		{
			sqlExecute = "SELECT * FROM NMM;";
		}

		int nQueryHandle = DatabaseSession.executeQuery(sqlExecute);
		DBaseRequestQueryResults queryResults;
		
		// Rows are fetched four at a time; another batch is requested only when the previous
		// batch was full.
		do
		{
			// get all rows
			queryResults = DatabaseSession.getQueryResults(nQueryHandle, 4);

			// parse all rows
			while (queryResults.nextRow())
			{
				NmmInfo stInfo = makeNmmInfo(queryResults);
				vctInfo.add(stInfo);
            }
		}
		while (queryResults.getRowCount() >= 4);

		DatabaseSession.closeQuery(nQueryHandle);

		if (vctInfo.size() == 0)
		{
			Trace.logInfo("NmmDb.getNmmList", "NOTE : No values were available");
			throw new ExceptionNoValue();
		}

		NmmInfo [] stRetInfoList = new NmmInfo[vctInfo.size()];
		vctInfo.copyInto(stRetInfoList);

		return(stRetInfoList);
	}

    /**
     * Reads the row the cursor is currently on; callers must have called nextRow first.
     */
    private static NmmInfo makeNmmInfo(DBaseRequestQueryResults queryResults) throws ExceptionRequestFailed
    {
        int m_nID = queryResults.getInt(ID);
        String m_strName = queryResults.getString(NAME);
        String m_strJAR = queryResults.getString(JAR);
        String m_strClass = queryResults.getString(CLASS);
        Integer oPriority = queryResults.getInteger(PRIORITY);
        // A missing priority defaults to ten times the ID, so ID 3 without a priority sorts as 30.
        int m_nPriority = (null == oPriority) ? (10 * m_nID) : oPriority.intValue();

        NmmInfo stInfo = new NmmInfo(m_nID, m_strName, m_strJAR, m_strClass, m_nPriority);
        return stInfo;
    }

	/*******************************************************************************************************/

	public static boolean createNmmTable()
	{
		try {
			Trace.logInfo(TRACE_CONTEXT, "Creating NMM table");
			DatabaseUtilities.createTable(m_tdTableDefinition, AVWorksService.getConnection());
			return true;
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError(TRACE_CONTEXT, "Failed to create NMM table");
			return false;
		}		
	}
	
	private static final String TRACE_CONTEXT = "NmmDb";

	/*******************************************************************************************************/

    public static void loadNmms(Frame frmAppl) throws ExceptionRequestFailed, ExceptionNoValue
    {
        Trace.logInfo(TRACE_CONTEXT, "loadNmms called");
        NmmInfo [] aniInfo = getNmmList(null);
        int nNmmCount = aniInfo.length;
        Class [] ctStandard = {Integer.TYPE, Frame.class};
        // This argument array is reused for every constructor call: slot 0 is replaced with each
        // row's ID, while the frame stays the same.
        Object [] oArg = {new Integer(0), frmAppl};
        for (int nNmmIndex = 0; nNmmIndex < nNmmCount; nNmmIndex++)
        {
            try
            {
                Class cNmm = Class.forName(aniInfo[nNmmIndex].getNmmClass());
                Constructor cnNmm = cNmm.getConstructor(ctStandard);
                oArg[0] = new Integer(aniInfo[nNmmIndex].getID());
                InterfaceAVWorksNMM avwmNew = (InterfaceAVWorksNMM) cnNmm.newInstance(oArg);

                // The following needs to be addressable by both an ID and a priority
                Integer Id = new Integer(aniInfo[nNmmIndex].getID());
                Integer oPriority = new Integer(aniInfo[nNmmIndex].getPriority());
                m_mapNmmsByID.put(Id, avwmNew);
                // Each entry is added to the maps only after its object was built. A put on an
                // existing ID or priority replaces the earlier module.
                m_mapNmmsByPriority.put(oPriority, avwmNew);
            }
            catch (ClassNotFoundException cnfeExcept)
            {
                Trace.logError(TRACE_CONTEXT, "class : aniInfo[nNmmIndex].getNmmClass() not found", cnfeExcept);
            }
            catch (NoSuchMethodException nsmeExcept)
            {
                throw new ExceptionRequestFailed(aniInfo[nNmmIndex].getName() + 
                    " is invalid: must " + 
                    "provide a public constructor that takes an int and a " + 
                    "java.awt.Frame argument.",
                    nsmeExcept);
            }
            catch (IllegalAccessException iaeExcept)
            {
                throw new ExceptionRequestFailed(aniInfo[nNmmIndex].getName() + 
                    " is invalid: must " + 
                    "provide a public constructor that takes a java.awt.Frame " + 
                    "argument.", 
                    iaeExcept);
            }
            catch (IllegalArgumentException iaeExcept)
            {
                throw new ExceptionRequestFailed(iaeExcept.getMessage(), iaeExcept);
            }
            catch (InstantiationException iExcept)
            {
                throw new ExceptionRequestFailed(aniInfo[nNmmIndex].getName() + 
                    " is invalid: the NMM " + 
                    "class must not be declared abstract", iExcept);
            }
            catch (InvocationTargetException itExcept)
            {
                throw new ExceptionRequestFailed(itExcept.getMessage(), itExcept);
            }
        }
    }

	/*******************************************************************************************************/

    public static InterfaceAVWorksNMM getNmm(int nID) throws ExceptionNoValue
    {
        Integer oNmmId = new Integer( nID );
        try {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM) m_mapNmmsByID.get( oNmmId );
            if ( null == nmm ) {
                throw new ExceptionNoValue( "No NMM found for ID# " + nID );
            }
            return nmm;
        } catch ( ClassCastException cceExcept ) {
            throw new ExceptionNoValue("Object found for ID# " + nID + " is not an NMM", cceExcept);
        }
    }
    
	/*******************************************************************************************************/

    public static Iterator iterateNmms()
	{
		return m_mapNmmsByPriority.values().iterator();
	}
    
    /*******************************************************************************************************/
    
    /**
     * isPropertySupported()
     * 
     * Queries all NMMs to determine if at least one of them supports the given property.
     */
    public static boolean isPropertySupported(String strProperty)
    {
        boolean bSupported = false;
        for (Iterator itNmms = iterateNmms(); itNmms.hasNext(); ) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)itNmms.next();
            if (nmm.isPropertySupported(strProperty)) {
                bSupported = true;
                break;
            }
        }
        return bSupported;
    }
    
	/*******************************************************************************************************/

}
