/*
 * Get-query-results request that also carries the results back: the column metadata of a result
 * set and a list of rows, each row a Vector of column values. A reader calls nextRow to step a
 * cursor through the rows, then calls the typed getters. Each getter takes either a 1-based column
 * index or a column label, and a label is resolved to its index through the metadata list. Label
 * lookups ignore case. Missing columns, nulls read by getString and failed Integer casts raise
 * ExceptionRequestFailed.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class DBaseRequestQueryResults extends DBaseRequest 
{
    int                 m_nQueryHandle = 0;
    int                 m_nMaxRows = 0;
    /**
     * Cursor position: 0 means before the first row; after n successful nextRow calls it is n, and
     * the getters read row index n-1.
     */
    int                 m_nCurrentRow = 0;
    /**
     * One Vector per row, holding values in column order, so column 1 sits at element 0.
     */
    Vector              m_vRowColumnData = new Vector();
    /**
     * ColumnInfo entries, in the order setColumnInfo added them.
     */
    Vector              m_vColumnInfo = new Vector();

    public DBaseRequestQueryResults(int nQueryHandle, int nMaxRows) 
    {
        super(DBASE_GET_QUERY_RESULTS);
        m_nQueryHandle = nQueryHandle;
        m_nMaxRows = nMaxRows;
    }

	public int
    getQueryHandle() 
    {
        return m_nQueryHandle;
    }

	public int
    getMaxRows() 
    {
        return m_nMaxRows;
    }

	public void 
    setColumnInfo(ResultSetMetaData rsMetaData) 
    {
        try 
        {
            // move thru all columns in the row
            int nColumnCount = rsMetaData.getColumnCount();
            // JDBC metadata numbers columns from 1, so the loop runs from 1 to the count and
            // stores that same number as each column's index.
            for(int nColumn = 1; nColumn <= nColumnCount; nColumn++) 
            {
                // get info about the current column
                String szColumnLabel = rsMetaData.getColumnLabel(nColumn);
                String szColumnTypeName = rsMetaData.getColumnTypeName(nColumn);
                int nColumnType = rsMetaData.getColumnType(nColumn);

                // keep track of the column info we want for each column
                ColumnInfo ci = new ColumnInfo(
                                    nColumn, 
                                    nColumnType,
                                    szColumnTypeName, 
                                    szColumnLabel);
                // Each call appends to the list, so calling this twice would list every column
                // twice; the lookups below then return the first match.
                m_vColumnInfo.add(ci);
            }
        }
        catch (SQLException e) 
        {
            Trace.logError("DBase", "SQLException: " + e.getMessage());
            // Columns read before the exception stay in the list, and status 2 records the
            // failure.
            setErrorStatus(2);
        }
    }

    public void
    addRow(Vector vColumnData) 
    {
        // The values must be in column order starting at element 0, because the getters read
        // column n at element n-1.
        m_vRowColumnData.add(vColumnData);
    }

    public int 
    getColumnCount()
    {
        return m_vColumnInfo.size();
    }

    public int 
    getRowCount()
    {
        return m_vRowColumnData.size();
    }

	public String
    getColumnLabel(int nColumnIndex) throws ExceptionRequestFailed
    {
        // Linear search by the 1-based index stored in setColumnInfo; an index with no entry is
        // logged and raises ExceptionRequestFailed.
        for(int i=0;i<m_vColumnInfo.size();i++)
        {
            ColumnInfo ci = (ColumnInfo)m_vColumnInfo.elementAt(i);
            if(ci.getColumnIndex() == nColumnIndex)
            {
                return ci.getColumnLabel();
            }
        }
        Trace.logError("DBase", "Column was not found");
        throw new ExceptionRequestFailed();
    }

	public int 
    getColumnIndex(String szColumnLabel) throws ExceptionRequestFailed
    {
        for(int i=0;i<m_vColumnInfo.size();i++)
        {
            ColumnInfo ci = (ColumnInfo)m_vColumnInfo.elementAt(i);
            // Case-insensitive match, so "NAME" finds a column labelled "name"; when labels
            // repeat, the first one wins.
            if(szColumnLabel.equalsIgnoreCase(ci.getColumnLabel()))
            {
                return ci.getColumnIndex();
            }
        }
        Trace.logError("DBase", "Column was not found");
        throw new ExceptionRequestFailed();
    }

	public String 
    getColumnType(int nColumnIndex)throws ExceptionRequestFailed
    {
        for(int i=0;i<m_vColumnInfo.size();i++)
        {
            ColumnInfo ci = (ColumnInfo)m_vColumnInfo.elementAt(i);
            if(ci.getColumnIndex() == nColumnIndex)
            {
                return ci.getColumnTypeName();
            }
        }
        Trace.logError("DBase", "Column was not found");
        throw new ExceptionRequestFailed();
    }

	/**
	 * Same label search as getColumnIndex, but it returns the database-specific type name instead.
	 */
	public String 
    getColumnType(String szColumnLabel)throws ExceptionRequestFailed
    {
        for(int i=0;i<m_vColumnInfo.size();i++)
        {
            ColumnInfo ci = (ColumnInfo)m_vColumnInfo.elementAt(i);
            if(szColumnLabel.equalsIgnoreCase(ci.getColumnLabel()))
            {
                return ci.getColumnTypeName();
            }
        }
        Trace.logError("DBase", "Column was not found");
        throw new ExceptionRequestFailed();
    }

	public boolean 
    nextRow() 
    {
        if(m_vRowColumnData.size() == 0) return false;
        // With 3 rows, the first three calls move the cursor 0 to 1, 1 to 2 and 2 to 3 and return
        // true; the fourth call sees 3 >= 3 and returns false without moving.
        if(m_nCurrentRow >= m_vRowColumnData.size()) return false;
            

        // keep track of the row were on
        m_nCurrentRow++;

        return true;
    }

	public String 
    getString(int nColumnIndex) throws ExceptionRequestFailed 
    {
        // Reads row m_nCurrentRow-1, so nextRow must have returned true before any getter is
        // called.
        Vector  vColumnData = (Vector)m_vRowColumnData.elementAt(m_nCurrentRow-1);
        Object obj = vColumnData.elementAt(nColumnIndex-1);

        // A null element is rejected here, while the overload that takes a default returns that
        // default instead.
        if(obj == null) 
        {
            throw new ExceptionRequestFailed("Database column contains a NULL value.");
        }

        return obj.toString();
    }

	public String 
    getString(int nColumnIndex, String szDefault) throws ExceptionRequestFailed
    {
        // Any failure here, including a bad row or column index, is logged and rethrown as
        // ExceptionRequestFailed.
        try
        {
            Vector  vColumnData = (Vector)m_vRowColumnData.elementAt(m_nCurrentRow-1);
            Object obj = vColumnData.elementAt(nColumnIndex-1);

            if(obj == null) 
            {
                return szDefault;
            }

            return obj.toString();
        }
        catch(Exception e)
        {
            Trace.logError("DBase", e.getMessage());
            throw new ExceptionRequestFailed();
        }
    }

	public String 
    getString(String szColumnLabel) throws ExceptionRequestFailed
    {
        int nColumnIndex = getColumnIndex(szColumnLabel);
        return getString(nColumnIndex);
    }

	public String 
    getString(String szColumnLabel, String szDefault) throws ExceptionRequestFailed
    {
        int nColumnIndex = getColumnIndex(szColumnLabel);
        return getString(nColumnIndex, szDefault);
    }

	public int 
    getInt(int nColumnIndex) throws ExceptionRequestFailed
    {
        // A null value maps to 0, so a null column and a stored 0 read the same; getInteger tells
        // them apart.
        Integer i = getInteger(nColumnIndex);
        if(i == null) return 0;
        else return i.intValue();
    }

	public int 
    getInt(String szColumnLabel) throws ExceptionRequestFailed
    {
        int nColumnIndex = getColumnIndex(szColumnLabel);
        return getInt(nColumnIndex);
    }

	public Integer 
    getInteger(int nColumnIndex) throws ExceptionRequestFailed
    {
        try
        {
            Vector  vColumnData = (Vector)m_vRowColumnData.elementAt(m_nCurrentRow-1);
            // The value must already be an Integer or null; any other type fails the cast, and
            // that failure and bad indices are rethrown as ExceptionRequestFailed.
            return (Integer)vColumnData.elementAt(nColumnIndex-1);
        }
        catch(Exception e)
        {
            Trace.logError("DBase", e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

	public Integer 
    getInteger(String szColumnLabel) throws ExceptionRequestFailed
    {
        int nColumnIndex = getColumnIndex(szColumnLabel);
        return getInteger(nColumnIndex);
    }

	/**
	 * Metadata for one column, captured by setColumnInfo and looked up by index or label.
	 */
	class ColumnInfo 
    {
        int     m_nColumnIndex;     // ordinal column position in record set
        int     m_nColumnType;      // type code value assigned to column (from MetaData class)
        String  m_szColumnTypeName; // database specific type name of the column
        String  m_szColumnLabel;    // column name in the table, or name aliased to

        ColumnInfo(int nColumnIndex, int nColumnType, String szColumnTypeName, String szColumnLabel) 
        {
            m_nColumnIndex = nColumnIndex;
            m_nColumnType = nColumnType;
            m_szColumnTypeName = szColumnTypeName;
            m_szColumnLabel = szColumnLabel;
        }

		public int
        getColumnIndex() 
        {
            return m_nColumnIndex;
        }

		public String
        getColumnLabel() 
        {
            return m_szColumnLabel;
        }

		public int
        getColumnType() 
        {
            return m_nColumnType;
        }

		public String
        getColumnTypeName() 
        {
            return m_szColumnTypeName;
        }
    }

}
