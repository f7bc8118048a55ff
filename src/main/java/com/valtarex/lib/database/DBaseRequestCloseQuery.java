/*
 * Close-query request that carries only the handle of the query to close.
 */
package com.valtarex.lib.database;

public class DBaseRequestCloseQuery extends DBaseRequest 
{
    int                 m_nQueryHandle = -1;

    public DBaseRequestCloseQuery(int nQueryHandle) 
    {
        super(DBASE_CLOSE_QUERY);
        m_nQueryHandle = nQueryHandle;
    }

	public int
    getQueryHandle() 
    {
        return m_nQueryHandle;
    }
}
