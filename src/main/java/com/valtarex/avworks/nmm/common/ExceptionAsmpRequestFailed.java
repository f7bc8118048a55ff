/*
 * Request-failure exception that carries an integer error code alongside its message, readable
 * through getErrorCode.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class ExceptionAsmpRequestFailed extends ExceptionRequestFailed
{
	protected int errorCode;

	public ExceptionAsmpRequestFailed(String exceptionMsg,int errorCode)
	{
		super(exceptionMsg);
		this.errorCode=errorCode;
	}

	/**
	 * Passes an empty message and leaves errorCode at the int default of 0.
	 */
	public ExceptionAsmpRequestFailed()
	{
		super("");
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
}
