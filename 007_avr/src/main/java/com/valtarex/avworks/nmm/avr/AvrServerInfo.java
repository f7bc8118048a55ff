package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**********************************************************************
 * 
 *  This is a class object that defines attributes associated with
 *  a server device. 
 *
 **********************************************************************/

public class AvrServerInfo
{

/**
 * The AvrServerInfo Class object supports this constructor for
 * defining the important facts about a server in an AVR system.
 */

    public AvrServerInfo(int index, String ripID, int channelID, String serverName, boolean connected)
    {
        this.index = index;
        this.ripID = ripID;
        this.channelID = channelID;
        this.serverName = serverName;
        this.switchConnected = connected;
    }

/**
 * Constructor without a channel ID; the channel ID is set to 0
 * and an error is logged.
 */

    public AvrServerInfo(int index, String ripID, String serverName, boolean connected)
    {
        this.index = index;
        this.ripID = ripID;
        channelID = 0;
        Trace.logError(decodeText(""), decodeText(""));
        this.serverName = serverName;
        this.switchConnected = connected;
    }

/**
 * The AvrServerInfo Class object supports methods for
 * retrieving the important facts about an AVR server.
 */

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

    public void setServerName(String name)
    {
        serverName = name;
    }

/**
 * The server "index" value associated with the AVR server.
 */
    
    private int index;

/**
 * The Global Unique ID (GUID) of the server.
 */
    
    private String ripID;

/**
 * The "channelID" value associated with the AVR server.
 */
    
    private int channelID;

/**
 * The server name associated with the AVR server.
 */
    
    private String serverName;

/**
 * True if the AVR switch is currently connected to the server.
 */
    
    private boolean switchConnected;
    
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= 0x41;
                break;

            case 1:
                ac[i] ^= 0x34;
                break;

            case 2:
                ac[i] ^= 0x60;
                break;

            case 3:
                ac[i] ^= 0x40;
                break;

            default:
                ac[i] ^= 0x5e;
                break;
            }

        return new String(ac);
    }
}
