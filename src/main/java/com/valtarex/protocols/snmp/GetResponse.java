package com.valtarex.protocols.snmp;

//---------------------------------------------------------------------------

public class GetResponse
{

  /**
   * The SNMP request ID
   */
  private int     m_nRequestId = -1;

  /**
   * The error status
   */  
  private int     m_nErrorStatus = -1;

  /**
   * Where the error occurred
   */
  private int     m_nErrorIndex = -1;

  /**
   * The list of variable bindings
   */
  private VarBindList m_vblist = null;

  /**
   * @param vblist
   * @param nRequestId
   * @param nErrorStatus
   * @param nErrorIndex
   */
  public GetResponse(VarBindList vblist, int nRequestId, int nErrorStatus, int nErrorIndex)
  {
    // Stores the list itself, not a copy, so later changes to it show through getVarBindList.
    m_vblist = vblist;
    // The -1 defaults never survive, because the only constructor sets all four fields.
    m_nRequestId = nRequestId;
    m_nErrorStatus = nErrorStatus;
    m_nErrorIndex = nErrorIndex;
  }

  /**
   * @return The SNMP request ID 
   */  
  public int getRequestId()
  { return m_nRequestId; }

  /**
   * @return The error status associated with the request typically
   * caused by a SNMP agent.
   * 
   */
  public int getErrorStatus()
  { return m_nErrorStatus; }

  /**
   * @return Where the error occurred
   */
  public int getErrorIndex()
  { return m_nErrorIndex; }

  /**
   * @return The list of variable bindings
   */
  public VarBindList getVarBindList()
  { return m_vblist; }
}

//---------------------------------------------------------------------------
