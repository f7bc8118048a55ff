package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class provides hints on the contents of the ASMP data field for a broadcast.
 */
public class AsmpHint
    {
    /**
     * Connection terminated Broadcast message.
     */
    public final static int BCAST_CONNECTION_TERMINATED     = 1;

    /**
     * Connection lost Broadcast message.
     */
    public final static int BCAST_CONNECTION_LOST           = 2;
    }

//=======================================================================================
