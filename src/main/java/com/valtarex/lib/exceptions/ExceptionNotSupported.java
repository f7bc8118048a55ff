package com.valtarex.lib.exceptions;

/**
 * Thrown when an operation is not supported.
 */
public class ExceptionNotSupported extends Exception
{
    public ExceptionNotSupported()
    {
        super();
    }

    public ExceptionNotSupported(String szMessage)
    {
        super(szMessage);
    }

    public ExceptionNotSupported(String szMessage, Throwable cause)
    {
        super(szMessage, cause);
    }
}
