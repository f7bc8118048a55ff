/*
 * Holds one SNMP request and, once answered, its result. The constructor and setNewVarBindList
 * give it a fresh random request id and clear the error fields and the response flag.
 * ThreadSnmpService finds the request by that id and calls setResponse, which swaps in the reply's
 * var bind list and raises the flag that isResponseAvailable reports.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;
import java.security.SecureRandom;

public class SnmpRequest
{
	protected InetAddress			m_addr;
	protected String				m_szCommunity;
	protected int					m_nTimeout;
	protected int					m_nRetries;
	protected int					m_nRequestType;

	protected VarBindList			m_vblist;

	protected int					m_nRequestId;
	protected int					m_nErrorStatus;
	protected int					m_nErrorIndex;
	protected boolean				m_bResponse;

	/**
	 * One generator is shared by all instances, and getNextRequestId is static synchronized, so
	 * calls from different threads take turns.
	 */
	private static final SecureRandom	m_randomRequestId = new SecureRandom();


	public SnmpRequest(VarBindList vblist, InetAddress addr, String szCommunity, int msgType, int nTimeout, int nRetries)
	{
		m_addr = addr;
		m_vblist = vblist;
		m_szCommunity = szCommunity;
		m_nTimeout = nTimeout;
		m_nRetries = nRetries;
		m_nRequestType = msgType;
		
		// Replies are matched to requests by this id, so each new request draws its own.
		m_nRequestId = getNextRequestId();

		m_nErrorStatus = 0;
		m_nErrorIndex = 0;
		m_bResponse = false;
	}


	public int getErrorStatus()
	{
		return m_nErrorStatus;
	}


	public String getErrorStatusMessage()
	{
		switch (m_nErrorStatus)
		{
		case SnmpErrorStatus.NOERROR:
				return "Success";
		case SnmpErrorStatus.TOOBIG:
				return "SNMP packet is too big";
		case SnmpErrorStatus.NOSUCHNAME:
				return "SNMP No Such Name (Index="+m_nErrorIndex;
		case SnmpErrorStatus.BADVALUE:
				return "SNMP bad value (Index="+m_nErrorIndex;
		case SnmpErrorStatus.READONLY:
				return "SNMP read only error (Index="+m_nErrorIndex;
		case SnmpErrorStatus.GENERR:
				return "SNMP general error (Index="+m_nErrorIndex;
		// TIMEOUT and NORESOURCE are set by ThreadSnmpService.request itself, not taken from an
		// agent reply.
		case SnmpErrorStatus.TIMEOUT:
				return "SNMP request timed out";
		case SnmpErrorStatus.NORESOURCE:
				return "Insufficient resources to complete request";
		default:
				return "SNMP Unknown Error (Index="+m_nErrorIndex;
		}
	}


	public void setErrorStatus(int nErrorStatus)
	{
		m_nErrorStatus = nErrorStatus;
	}


	public int getErrorIndex()
	{
		return m_nErrorIndex;
	}


	public void setErrorIndex(int nErrorIndex)
	{
		m_nErrorIndex = nErrorIndex;
	}


	public VarBindList getVarBindList()
	{
		return m_vblist;
	}


	public String getCommunity()
	{
		return m_szCommunity;
	}


	public InetAddress getAddress()
	{
		return m_addr;
	}


	public int getRequestId()
	{
		return m_nRequestId;
	}
	
	
	public int getRequestType()
	{
		return m_nRequestType;
	}
	
	public void setRequestType(int nType)
	{
		m_nRequestType = nType;
	}


	public int getTimeout()
	{
		return m_nTimeout;
	}


	public int getRetries()
	{
		return m_nRetries;
	}


	/**
	 * A new id means a reply carrying the old id no longer matches getRequestId. The cleared flag
	 * keeps isResponseAvailable false until the new reply arrives.
	 */
	public void setNewVarBindList(VarBindList vblist)
	{
		m_nRequestId = getNextRequestId();
		m_nErrorStatus = 0;
		m_nErrorIndex = 0;
		m_bResponse = false;
		m_vblist = vblist;
	}


	/**
	 * From here the var bind list holds the agent's returned values, not the requested names. The
	 * flag is set last.
	 */
	public void setResponse(GetResponse response)
	{
		m_nErrorStatus = response.getErrorStatus();
		m_nErrorIndex = response.getErrorIndex();
		m_vblist = response.getVarBindList();

		m_bResponse = true;
	}


	public boolean isResponseAvailable()
	{
		return m_bResponse;
	}


	/**
	 * Masking clears the sign bit, so ids stay in 0..2147483647; a nextInt() of -1 gives
	 * 2147483647.
	 */
	private static synchronized int getNextRequestId()
	{
		return m_randomRequestId.nextInt() & 0x7FFFFFFF;
	}
}
