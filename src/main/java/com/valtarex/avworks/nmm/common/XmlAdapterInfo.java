package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceInfo;

import java.io.Serializable;

/**
 * Adapter record whose connection type is 0 while unattached and 1 when linked to a server;
 * toString treats any other type as a link to a switch.
 */
public class XmlAdapterInfo
	extends InterfaceInfo
	implements Serializable
{

	/**
	 * This constructor is used when instantiating a XML KVM adapter from a discovered appliance.
	 * A unique id is obtained for the adapter, but the parent appliance id must be passed. The
	 * connection type (adapter/server or adapter/adapter) is unknown at this point.
	 */
	public XmlAdapterInfo(int applianceId)
	{
		// Port -1 and connection type 0 with connection id 0 mark an adapter that is not yet tied
		// to a server.
		super(IDCache.getNextID(), applianceId, -1, "", 0,
		    0);
	}


	/**
	 * This constructor is used when instantiating a XML KVM adapter from the discovered server
	 * information. A unique id is obtained for the adapter. The connection id is the id of the
	 * server that this adapter is connected to.
	 */
	public XmlAdapterInfo(int applianceId, int targetPortNumber,
	    int connectionServerId)
	{
		super(IDCache.getNextID(), applianceId, targetPortNumber, "", 1,
		    connectionServerId);
	}


	public XmlAdapterInfo(InterfaceInfo rhs)
	{
		super(rhs);
	}


	public void setName(String szName)
	{
		super.setName(szName);
	}


	public String getType()
	{
		return m_szType;
	}


	public void setType(String szType)
	{
		// Null is stored as "", so getType never returns null.
		m_szType = szType != null ? szType : "";
	}


	public void setOnline(boolean isOnline)
	{
		m_bIsOnline = isOnline;
	}


	public boolean isOnline()
	{
		return m_bIsOnline;
	}


	public String toString()
	{
		String state = getName() + ":Appl#" + getApplianceID() + " P" +
		    getPortNum() + (m_bIsOnline ? "" : "(offline)");
		if(getConnType() == CONN_NONE)
		{
			return state;
		}
		if(getConnType() == CONN_SERVER)
		{
			return state + " => Server#" + getConnID();
		}
		return state + " => Switch#" + getConnID();
	}


	String m_szType = "";
	private boolean m_bIsOnline = false;
}
