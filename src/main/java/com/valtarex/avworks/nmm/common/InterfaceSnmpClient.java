package com.valtarex.avworks.nmm.common;

/**
 * Interface for clients of the AMP SNMP proxy interface. 
 * <br><br>
 * 
 */
public interface InterfaceSnmpClient
{
	/**
	 * Ask the client to set focus to the field that corresponds to the given item.
	 * 
	 * @param nItem A client defined value that identifies the field to set focus to.
	 */
	public void setErrorFieldFocus(int nItem);

	/**
	 * Get the trace context label used for tracing in the client.
	 * 
	 * @return The trace context label for tracing in the client.
	 */
	public String getTraceContext();
}
