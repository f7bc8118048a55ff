package com.valtarex.lib.exceptions;

/**
 * Thrown when the item to add already exists.
 */
public class ExceptionAlreadyExists extends Exception
{
    public ExceptionAlreadyExists()
    {
        super();
    }
}
