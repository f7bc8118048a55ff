/*
 * Execute-query request that carries the SQL text and the requestor address. Its query handle
 * stays -1 until setQueryHandle is called.
 */
package com.valtarex.lib.database;

public class DBaseRequestExecuteQuery extends DBaseRequest 
{
    int                 m_nQueryHandle = -1;
    String              m_szRequestorAddr;
    String              m_szQuery;

    public DBaseRequestExecuteQuery(String szRequestorAddr, String szQuery) 
    {
        super(DBASE_EXECUTE_QUERY);
        m_szRequestorAddr = szRequestorAddr;
        m_szQuery = szQuery;
    }

	public String
    getQuery() 
    {
        return m_szQuery;
    }

	public int
    getQueryHandle() 
    {
        return m_nQueryHandle;
    }

	public void
    setQueryHandle(int nQueryHandle) 
    {
        m_nQueryHandle = nQueryHandle;
    }

	public String
    getRequestorAddress() 
    {
        return m_szRequestorAddr;
    }
}
