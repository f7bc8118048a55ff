/*
 * Failed SNMP request that adds the error index to the inherited error code, both passed in
 * together by the three-argument constructor.
 */
package com.valtarex.avworks.nmm.common;

public class ExceptionSnmpRequestFailed extends ExceptionAsmpRequestFailed
{
	protected int m_nErrorIndex;

	public ExceptionSnmpRequestFailed() {
	}

	public ExceptionSnmpRequestFailed(String szFailure, int nErrorCode, int nErrorIndex) {
		super(szFailure, nErrorCode);
		m_nErrorIndex = nErrorIndex;
	}

	public int getErrorIndex()
	{
		return m_nErrorIndex;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
