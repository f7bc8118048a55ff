package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.prefs.Preferences;

/**
 * Backs InterfaceTelnetOptions in SSL mode with the user's preference store: application
 * preferences under the "Telnet" node, node properties under one node per node ID.
 */
public class TelnetOptionsVC implements InterfaceTelnetOptions
{
	private final Preferences m_prefs = Preferences.userNodeForPackage(TelnetOptionsVC.class).node("Telnet");

	public TelnetOptionsVC()
	{
	}

	public String getApplicationPreference(String szKey, String szDefault) throws ExceptionRequestFailed
	{
		return m_prefs.get(szKey, szDefault);
	}

	public void setApplicationPreference(String szKey, String szValue) throws ExceptionRequestFailed
	{
		m_prefs.put(szKey, szValue);
	}

	public String getNodeProperty(String szNodeID, String szKey, String szDefault) throws ExceptionRequestFailed
	{
		return m_prefs.node(szNodeID).get(szKey, szDefault);
	}

	public void setNodeProperty(String szNodeID, String szKey, String szValue) throws ExceptionRequestFailed
	{
		m_prefs.node(szNodeID).put(szKey, szValue);
	}

	public void auditLogRequest(String szEventType, String szUsername, String szDevicePort, String szDescription)
	{
		Trace.logInfo("TelnetOptionsVC.auditLogRequest()", szEventType + " " + szUsername + " " + szDevicePort + " " + szDescription);
	}
}
