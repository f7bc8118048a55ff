package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**
 * This class encapsulates information about a server.
 */
public class AvrServerInfo {
    /**
     * The index of the server on the appliance.
     */
    private int index;
    /**
     * The string identifying the ASIP that connects this ServerInfo to the switch.
     */
    private String ripID;
    /** The channel number for this server.
     */    
    private int channelID;
    /** The Target Name used to identify the server.
     */
    private String serverName;
    /**
     * Indication of switch connection status.
     */
    private boolean switchConnected;

    /** Represents information about a server without a channel id.
     * Prefer the constructor with a channel number; calling this one
     * logs an error.
     */
    public AvrServerInfo(int serverIndex, String ripID, String serverName,
            boolean switchConnected) {

        this.index = serverIndex;
        this.ripID = ripID;
        // Zero stands for no channel.
        this.channelID = 0;
		
		// Logged on every call so callers still using the channel-less form show up in the trace;
		// the channel is left at 0.
		Trace.logError("DSServerInfo", "AvrServerInfo constructor called without a channel id.");

        this.serverName = serverName;
        this.switchConnected = switchConnected;
    }

    /** Represents information about a server.
     */
    public AvrServerInfo(int serverIndex, String ripID, int channelID,
            String serverName, boolean switchConnected) {

        // All values are stored as given; no checks are made on index or channel.
        this.index = serverIndex;
        this.ripID = ripID;
        this.channelID = channelID;
        this.serverName = serverName;
        this.switchConnected = switchConnected;
    }

    /**
     * @return The index of the server.
     */
    public int getIndex() {
        return index;
    }

     /**
     * @return The ripID - this string is an identifier/label for the
     * ASIP that connects this ServerInfo to the switch.
     */
    public String getRipID() {
        return ripID;
    }

    /**
     * @return The channel number for this server.
     */
    public int getChannelID() {
        return channelID;
    }

    /**
     * @return The name of the server.
     */
    public String getServerName() {
        return serverName;
    }

    /**
	 * Indicates if the attached switch is connected or not.
	 * 
	 * @return 
	 * 		<code>true</code> if the attached switch is connected, <code>false</code> otherwise.
	 */
	public boolean isSwitchConnected() {
		return switchConnected;
	}

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
