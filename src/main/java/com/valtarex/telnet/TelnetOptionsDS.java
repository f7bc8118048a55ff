/*
 * Connects telnet option storage to a native library that a static block loads when the class is
 * initialized. Each public method first checks its string arguments, then logs the call through
 * Trace and passes the call to a matching native method. Node properties are keyed by a node id
 * and a key, while application preferences always use the fixed group "Telnet". If the native call
 * throws an exception, it is logged and replaced by an ExceptionRequestFailed that names only the
 * key, so the original message survives only in the trace log.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class TelnetOptionsDS implements InterfaceTelnetOptions
{
	/**
	 * Runs once when the class is initialized, before any native method can be called; the JVM
	 * turns the name into a platform-specific library file found on java.library.path.
	 */
	static
	{
		Trace.logInfo("(TelnetOptionsDS)", "Loading DsProp.dll");
		try
		{
			System.loadLibrary("DsProp");
			Trace.logInfo("(TelnetOptionsDS)", "DsProp.dll Loaded successfully");
		}
		catch (Exception e)
		{
			Trace.logError("(TelnetOptionsDS)", "*** FAILED load of DsProp.dll. Reason=" + e.getMessage());
		}
	}
	
	/**
	 * Native entry points implemented in the loaded library; the public wrappers below are their
	 * only callers here, and they pass arguments that have already been checked.
	 */
	public native String getNodePropertyDS(String szNodeId, String szKey, String szDefault);
	public native boolean setNodePropertyDS(String szNodeId, String szKey, String szValue);
	public native String getApplicationPreferenceDS(String szGroupName, String szKey, String szDefault);
	public native boolean setApplicationPreferenceDS(String szGroupName, String szKey, String szValue);
	public native void auditLogRequestDS(String szEventType, String szUsername, String szDevicePort, String szDescription);

	/**
	 * Node id and key must be non-empty and the default must be non-null, but an empty default is
	 * accepted; the native result is returned unchanged, so any fallback to szDefault happens on
	 * the native side.
	 */
	public String getNodeProperty(String szNodeID, String szKey, String szDefault) throws ExceptionRequestFailed
	{
		if ( (szNodeID == null) || (szNodeID.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.getNodeProperty()", "invalid szNodeID parameter");
			throw new ExceptionRequestFailed("Invalid szNodeID parameter");			
		}

		if ( (szKey == null) || (szKey.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.getNodeProperty()", "invalid szKey parameter");
			throw new ExceptionRequestFailed("Invalid szKey parameter");			
		}

		if (szDefault == null) {
			Trace.logInfo("TelnetOptionsDS.getNodeProperty()", "invalid szDefault parameter");
			throw new ExceptionRequestFailed("Invalid szDefault parameter");						
		}
		
		// The arguments are traced before the call, so the log shows what was asked for even if
		// the native side then fails.
		try	{
			Trace.logInfo("(TelnetOptionsDS.getNodeProperty)","getNodeProperty( " + szNodeID + ", " + szKey + ", " + szDefault + ")");
			String szResult = getNodePropertyDS(szNodeID, szKey, szDefault);
			Trace.logInfo("(TelnetOptionsDS.getNodeProperty)","Successful. Return=" + szResult);
			return szResult;					
		}
		catch (Exception e)
		{
			// The caught exception is not chained, so callers see only the key in the new message
			// and must check the trace log for the reason.
			Trace.logError("(TelnetOptionsDS.getNodeProperty)","*** FAILED getNodeProperty. Reason=" + e.getMessage());
			throw new ExceptionRequestFailed("Unable to obtain node property " + szKey);			
		}
	}

	/**
	 * The native setter signals failure by returning false rather than throwing, so a false return
	 * and a thrown exception both end in ExceptionRequestFailed.
	 */
	public void setNodeProperty(String szNodeID, String szKey, String szValue) throws ExceptionRequestFailed
	{
		if ( (szNodeID == null) || (szNodeID.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.setNodeProperty()", "invalid szNodeID parameter");
			throw new ExceptionRequestFailed("Invalid szNodeID parameter");			
		}

		if ( (szKey == null) || (szKey.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.setNodeProperty()", "invalid szKey parameter");
			throw new ExceptionRequestFailed("Invalid szKey parameter");			
		}

		if (szValue == null) {
			Trace.logInfo("TelnetOptionsDS.setNodeProperty()", "invalid szValue parameter");
			throw new ExceptionRequestFailed("Invalid szValue parameter");						
		}

		try	{
			Trace.logInfo("(TelnetOptionsDS.setNodeProperty)","getNodeProperty( " + szNodeID + ", " + szKey + ", " + szValue + ")");
			if (! setNodePropertyDS(szNodeID, szKey, szValue))
			{
				Trace.logInfo("(TelnetOptionsDS.setNodeProperty)","FAILED.");
				throw new ExceptionRequestFailed("Unable to set node property " + szKey);							
			}

			Trace.logInfo("(TelnetOptionsDS.setNodeProperty)","Successful.");
		}
		catch (Exception e)
		{
			Trace.logError("(TelnetOptionsDS.setNodeProperty)","*** FAILED setNodeProperty. Reason=" + e.getMessage());
			throw new ExceptionRequestFailed("Unable to set node property " + szKey);			
		}
	}

	/**
	 * Checks arguments like getNodeProperty but takes no node id; the group given to the native
	 * side is always "Telnet", so every preference read through this class shares one namespace.
	 */
	public String getApplicationPreference(String szKey, String szDefault) throws ExceptionRequestFailed
	{
		if ( (szKey == null) || (szKey.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.getApplicationPreference()", "invalid szKey parameter");
			throw new ExceptionRequestFailed("Invalid szKey parameter");			
		}

		if (szDefault == null) {
			Trace.logInfo("TelnetOptionsDS.getApplicationPreference()", "invalid szDefault parameter");
			throw new ExceptionRequestFailed("Invalid szDefault parameter");						
		}
		
		try	{
			Trace.logInfo("(TelnetOptionsDS.getApplicationPreference)","getApplicationPreference( " + szKey + ", " + szDefault + ")");
			String szResult = getApplicationPreferenceDS("Telnet", szKey, szDefault);
			Trace.logInfo("(TelnetOptionsDS.getApplicationPreference)","Successful. Return=" + szResult);
			return szResult;					
		}
		catch (Exception e)
		{
			Trace.logError("(TelnetOptionsDS.getApplicationPreference)","*** FAILED getNodeProperty. Reason=" + e.getMessage());
			throw new ExceptionRequestFailed("Unable to obtain application preference " + szKey);			
		}
	}

	/**
	 * Writes under the same fixed "Telnet" group used by getApplicationPreference, so a value set
	 * here is what a later read of the same key returns.
	 */
	public void setApplicationPreference(String szKey, String szValue) throws ExceptionRequestFailed
	{
		if ( (szKey == null) || (szKey.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.setApplicationPreference()", "invalid szKey parameter");
			throw new ExceptionRequestFailed("Invalid szKey parameter");			
		}

		if (szValue == null) {
			Trace.logInfo("TelnetOptionsDS.setApplicationPreference()", "invalid szValue parameter");
			throw new ExceptionRequestFailed("Invalid szValue parameter");						
		}

		try	{
			Trace.logInfo("(TelnetOptionsDS.setApplicationPreference)","setApplicationPreference( " + szKey + ", " + szValue + ")");
			if (! setApplicationPreferenceDS("Telnet", szKey, szValue))
			{
				Trace.logInfo("(TelnetOptionsDS.setApplicationPreference)","FAILED.");
				throw new ExceptionRequestFailed("Unable to set application preference " + szKey);							
			}

			Trace.logInfo("(TelnetOptionsDS.setApplicationPreference)","Successful.");
		}
		catch (Exception e)
		{
			Trace.logError("(TelnetOptionsDS.setApplicationPreference)","*** FAILED setNodeProperty. Reason=" + e.getMessage());
			throw new ExceptionRequestFailed("Unable to set application preference " + szKey);			
		}
	}
	
	/**
	 * All four arguments must be non-empty, which is stricter than the property methods that allow
	 * an empty default or value. The native call returns nothing, so only a thrown exception
	 * counts as failure.
	 */
	public void auditLogRequest(String szEventType, String szUsername, String szDevicePort, String szDescription) throws ExceptionRequestFailed,ExceptionNotSupported 
	{
		if ( (szEventType == null) || (szEventType.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.auditLogRequest()", "invalid szEventType parameter");
			throw new ExceptionRequestFailed("Invalid szEventType parameter");			
		}

		if ( (szUsername == null) || (szUsername.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.auditLogRequest()", "invalid szUsername parameter");
			throw new ExceptionRequestFailed("Invalid szUsername parameter");						
		}

		if ( (szDevicePort == null) || (szDevicePort.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.auditLogRequest()", "invalid szDevicePort parameter");
			throw new ExceptionRequestFailed("Invalid szDevicePort parameter");						
		}

		if ( (szDescription == null) || (szDescription.length() == 0) ) {
			Trace.logInfo("TelnetOptionsDS.auditLogRequest()", "invalid szDescription parameter");
			throw new ExceptionRequestFailed("Invalid szDescription parameter");						
		}

		try	{
			Trace.logInfo("TelnetOptionsDS.auditLogRequest()","auditLogRequest( " + szEventType + ", " + szUsername + ", " + szDevicePort + ", " + szDescription + " )");
			auditLogRequestDS(szEventType, szUsername, szDevicePort, szDescription);
		}
		catch (Exception e)
		{
			Trace.logError("(TelnetOptionsDS.auditLogRequest)","*** FAILED auditLogRequest. Reason=" + e.getMessage());
			throw new ExceptionRequestFailed("Unable to log the request");			
		}		
	}	
}
