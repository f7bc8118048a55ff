package com.valtarex.lib.exceptions;

/**
 * Thrown when no value is available, e.g. a queue wait timed out or a key is missing.
 */
public class ExceptionNoValue extends Exception
{
    public ExceptionNoValue()
    {
        super();
    }

    public ExceptionNoValue(String szMessage)
    {
        super(szMessage);
    }

    public ExceptionNoValue(String szMessage, Throwable cause)
    {
        super(szMessage, cause);
    }
}
