/*
 * Holds the connection details for a viewer and assembles them into one command-line argument
 * string. The constructor sets every field except loginTimeout, which starts at 0 until
 * setLoginTimeout is called. createPathArgument appends segments in a fixed order: address, port,
 * RiP ID, channel, device ID, server name, format flag, credential flag, then timeout. Optional
 * segments are added only when their value is non-empty or the branding supports them.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

/**
 * Container for viewer command information.
 */
public class AvrViewerCmdLinePathInfo
{

    private int applianceID;
    private String ipAddress;
    private String port;
    private String ripID;
    private String channel;
    private int deviceID;
    private String serverName;
    /**
     * Zero unless changed through setLoginTimeout, and it is always the final segment of the
     * argument.
     */
    private int loginTimeout;
    private boolean usingCacheCred = false;

    public AvrViewerCmdLinePathInfo(int applianceID, String ipAddress, String port, String ripID, String channel, int deviceID, String serverName, boolean cacheCred, boolean useAlternateFormat)
    {
        this.loginTimeout = 0;
        this.applianceID = applianceID;
        this.ipAddress = ipAddress;
        this.port = port;
        this.ripID = ripID;
        this.channel = channel;
        this.deviceID = deviceID;
        this.serverName = serverName;
        this.usingCacheCred = cacheCred;
        this.useAlternateFormat = useAlternateFormat;
    }

    /**
     * Field initialisers run before the constructor body, so the value passed to the constructor
     * replaces this false.
     */
    private boolean useAlternateFormat = false;

    public int getApplianceID()
    {
        return applianceID;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getPort()
    {
        return port;
    }

    public String getRipID()
    {
        return ripID;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(String ch)
    {
        channel = ch;
    }

    public int getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(int id)
    {
        deviceID = id;
    }

    public int getLoginTimeout()
    {
        return loginTimeout;
    }

    public void setLoginTimeout(int t)
    {
        loginTimeout = t;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String n)
    {
        serverName = n;
    }

    public boolean isUsingCacheCred()
    {
        return usingCacheCred;
    }

    /**
     * @return String - The complete command line argument string.
     */
    public String createPathArgument()
    {
        boolean z = AmpControllerAvr.skipChecks;
        // Every argument begins with two fixed segments followed by the IP address.
        String arg = unscrambleString("") + unscrambleString("") + ipAddress;

        if (z)
        {
            // with the flag set only the address and, if a port is given, the server name are used
            if (port.length() > 0) arg += unscrambleString("") + serverName + "";
            return arg;
        }

        // Leading non-digits are dropped, so a port of "p2068" adds "2068"; a port with no digit
        // adds no segment at all.
        if (port.length() > 0)
        {
            int i = 0;
            while (i < port.length())
            {
                boolean digitFound = Character.isDigit(port.charAt(i));

                if (digitFound)
                {
                    // use the port from its first digit on
                    String s = port.substring(i);
                    arg += unscrambleString("") + s;
                    break;
                }
                i += 1;
            }
        }

        // The RiP ID is appended exactly as stored.
        if (ripID.length() > 0) arg += unscrambleString("") + ripID;

        // Trimmed the same way as the port: "ch03" adds "03", and a channel with no digit is
        // omitted.
        if (channel.length() > 0)
        {
            int j = 0;
            while (j < channel.length())
            {
                boolean digitFound = Character.isDigit(channel.charAt(j));

                if (digitFound)
                {
                    // use the channel from its first digit on
                    String s = channel.substring(j);
                    arg += unscrambleString("") + s;
                    break;
                }
                j += 1;
            }
        }

        // Always added, even when deviceID is 0.
        arg += unscrambleString("") + deviceID;

        if (serverName.length() > 0)
            arg += unscrambleString("") + serverName + "";

        // One of two fixed segments is chosen by useAlternateFormat.
        arg += (useAlternateFormat ? unscrambleString("") : unscrambleString(""));

        // The credential segment appears only when branding reports support; usingCacheCred then
        // picks which of two segments is used.
        if (AVWorksBranding.isCacheCredSupported())
        {
            arg += (usingCacheCred ? unscrambleString("") : unscrambleString(""));
        }

        arg += unscrambleString("") + loginTimeout;

        return arg;
    }

	/**
	 * Per-position XOR with five constants cycling by index mod 5; it is its own inverse.
	 */
	private static String unscrambleString(String scrambled) {
		
		char chars[] = scrambled.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (i%5==0?0x26:
				i%5==1?0x59:
				i%5==2?0x5C:
				i%5==3?0x7:0x19);
		}
		return new String(chars);		
	}	
}
