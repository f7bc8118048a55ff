package com.valtarex.lib.exceptions;

/**
 * Thrown when an object could not be constructed.
 */
public class ExceptionConstructorFailed extends Exception
{
    public ExceptionConstructorFailed()
    {
        super();
    }

    public ExceptionConstructorFailed(String szMessage)
    {
        super(szMessage);
    }

    public ExceptionConstructorFailed(Throwable cause)
    {
        super(cause);
    }

    public ExceptionConstructorFailed(String szMessage, Throwable cause)
    {
        super(szMessage, cause);
    }
}
