package com.valtarex.lib.debug;

import java.awt.EventQueue;

/**
 * Run-time checks that report a broken rule in the trace log, with the stack of the caller, and
 * let the program go on.
 */
public class Assert
{
    /**
     * Blocking work (database, SNMP, ASMP requests) must not run on the event dispatch thread,
     * where it freezes the user interface.
     */
    public static void isNotEventDispatchThread()
    {
        if (EventQueue.isDispatchThread())
        {
            Trace.logError("Assert", "Blocking call on the event dispatch thread",
                new Throwable("Assert.isNotEventDispatchThread"));
        }
    }
}
