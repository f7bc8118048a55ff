/*
 * Holds one server's index, RiP ID, name, channel ID and switch connection state. Only the server
 * name can change after construction. The constructor without a channel sets channelID to 0 and
 * writes an error entry to Trace each time it runs; the other constructor takes the channel from
 * its caller.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**
 * Container for server information.
 */
public class AvrServerInfo
{
    private int index;
    private String ripID;
    private String serverName;
    private int channelID;
    private boolean switchConnected;

    public AvrServerInfo(int index, String ripID, String serverName, boolean switchConnected)
    {
        this.index = index;
        this.ripID = ripID;
        // Zero is the channel value for servers created without one.
        this.channelID = 0;

        Trace.logError(unscrambleString(""), unscrambleString(""));

        this.serverName = serverName;
        this.switchConnected = switchConnected;
    }

    public AvrServerInfo(int index, String ripID, int channelID, String serverName, boolean switchConnected)
    {
        this.index = index;
        this.ripID = ripID;
        this.channelID = channelID;
        this.serverName = serverName;
        this.switchConnected = switchConnected;
    }

    public int getIndex()
    {
        return index;
    }

    public String getRipID()
    {
        return ripID;
    }

    public int getChannelID()
    {
        return channelID;
    }

    public String getServerName()
    {
        return serverName;
    }

    public boolean isSwitchConnected()
    {
        return switchConnected;
    }

    /**
     * The only setter, so all other values stay as they were passed in.
     */
    public void setServerName(String name)
    {
        serverName = name;
    }

	/**
	 * XORs each character with 0x3E, 0x53, 0x56, 0x60 or 0x12, chosen by index mod 5.
	 */
	private static String unscrambleString(String scrambled) {
		
		char chars[] = scrambled.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (i%5==0?0x3E:
				i%5==1?0x53:
				i%5==2?0x56:
				i%5==3?0x60:0x12);
		}
		return new String(chars);		
	}	
}
