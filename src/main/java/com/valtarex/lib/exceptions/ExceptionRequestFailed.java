package com.valtarex.lib.exceptions;

/**
 * Thrown when a request could not be carried out.
 */
public class ExceptionRequestFailed extends Exception
{
    public ExceptionRequestFailed()
    {
        super();
    }

    public ExceptionRequestFailed(String szMessage)
    {
        super(szMessage);
    }

    public ExceptionRequestFailed(Throwable cause)
    {
        super(cause);
    }

    public ExceptionRequestFailed(String szMessage, Throwable cause)
    {
        super(szMessage, cause);
    }
}
