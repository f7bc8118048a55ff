package com.valtarex.lib.exceptions;

/**
 * Thrown when the database contents contradict each other.
 */
public class ExceptionDatabaseInconsistency extends Exception
{
    public ExceptionDatabaseInconsistency()
    {
        super();
    }
}
