package com.valtarex.lib.exceptions;

/**
 * Thrown when the user cancelled the operation.
 */
public class ExceptionUserCancelled extends Exception
{
    public ExceptionUserCancelled()
    {
        super();
    }
}
