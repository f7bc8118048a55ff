/*
 * Holds four independent on/off switches for trace output, set through the public enable methods
 * and read back by code in the same package. isEnabled reports whether any of info, error or fine
 * output is on and ignores the stack-trace switch.
 */
package com.valtarex.lib.debug;

public class TraceLevel
{
	boolean m_bShowInfo = false;
	boolean m_bShowFine = false;
	boolean m_bShowError = false;
	boolean m_bShowStackTraceOnError = false;
	
	public TraceLevel()
	{
	}
	
	public void enableInfo(boolean bEnable)
	{
		m_bShowInfo = bEnable;
	}
	
	public void enableError(boolean bEnable)
	{
		m_bShowError = bEnable;
	}
	
	public void enableFine(boolean bEnable)
	{
		m_bShowFine = bEnable;
	}
	
	public void enableStackTrace(boolean bEnable)
	{
		m_bShowStackTraceOnError = bEnable;
	}
 
	boolean isEnabled()
	{
		return (m_bShowInfo || m_bShowError || m_bShowFine);
	}
	
	boolean isInfoEnabled()
	{
		return m_bShowInfo;
	}

	boolean isFineEnabled()
	{
		return m_bShowFine;
	}
	
	boolean isErrorEnabled()
	{
		return m_bShowError;
	}
	
	boolean isStackTraceEnabled()
	{
		return m_bShowStackTraceOnError;
	}
	
}
