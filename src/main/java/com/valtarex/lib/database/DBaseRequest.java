/*
 * Base request for the database layer. Each instance carries one of the four type constants, a
 * sequential id, an error status and a completion flag. Subclasses pass their type to the
 * constructor and add their own parameters and result fields, and the status and flag are changed
 * through public setters.
 */
package com.valtarex.lib.database;

public class DBaseRequest 
{
    private int                     m_nDBaseRequestType = 0;
    private static int              m_nNextRequestId = 0;

    protected int                   m_nRequestId;
    protected int                   m_nErrorStatus;
    protected boolean               m_bCompleted = false;


    public static final int DBASE_EXECUTE_QUERY         = 1;
    public static final int DBASE_GET_QUERY_RESULTS     = 2;
    public static final int DBASE_CLOSE_QUERY           = 3;
    public static final int DBASE_EXECUTE_UPDATE        = 4;
                
    DBaseRequest(int nDBaseRequestType) 
    {
        m_nRequestId = getNextRequestId();
        m_nDBaseRequestType = nDBaseRequestType;
        m_nErrorStatus = 3;
        setCompleted(false);
    }

	public int 
    getRequestType() 
    {
        return m_nDBaseRequestType;
    }

	public int 
    getRequestId() 
    {
        return m_nRequestId;
    }

	public int 
    getErrorStatus() 
    {
        return m_nErrorStatus;
    }

	public void
    setErrorStatus(int nStatus) 
    {
        m_nErrorStatus = nStatus;
    }

	public void
    setCompleted(boolean bCompleted) 
    {
        // Resetting a request to not completed also clears its error status to 0, while marking it
        // completed leaves the status as it was set.
        if (!bCompleted)
            setErrorStatus(0);
        m_bCompleted = bCompleted;
    }

	public boolean
    isCompleted() 
    {
        return m_bCompleted;
    }

    /**
     * Synchronized on the class so that concurrent constructors never read the same counter value;
     * ids start at 0 and one counter is shared by every subclass.
     */
    private static synchronized int
    getNextRequestId() 
    {
        return m_nNextRequestId++;
    }
}
