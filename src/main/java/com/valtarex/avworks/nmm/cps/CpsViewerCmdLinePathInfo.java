/*
 * Holds the connection details for one viewer path and turns them into a single "path=" argument
 * made of comma-separated tagged fields. The constructor sets all six values. Address, port and
 * RIP id have no setters, while channel, device id and server name can be changed before
 * createPathArgument reads them.
 */
package com.valtarex.avworks.nmm.cps;

public class CpsViewerCmdLinePathInfo
{
    private String ipAddress;
    private String port;
    private String ripID;
    private String channel;
    private int deviceID;
    private String serverName;

    public CpsViewerCmdLinePathInfo(String ipAddress, String port, String ripID, String channel, int deviceID, String serverName)
    {
        this.ipAddress = ipAddress;
        this.port = port;
        this.ripID = ripID;
        this.channel = channel;
        this.deviceID = deviceID;
        this.serverName = serverName;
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

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public int getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(int deviceID)
    {
        this.deviceID = deviceID;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    /**
      * Builds the path argument from the address, port, RIP id, channel,
      * device id and server name.
      */
    public String createPathArgument()
    {
        int portIndex;
        int channelIndex;
        String returnArgument;

        // Add ipAddress
        returnArgument = "path=";
        returnArgument += "a:" + ipAddress;

        // Add port, starting at its first digit
        if (port.length() > 0)
        {
            // Scans for the first digit and keeps everything from there on, so only a leading
            // non-digit prefix is dropped ("p12a" gives "12a"). A port with no digit at all adds
            // no p field.
            portIndex = 0;
            while (portIndex < port.length())
            {
                if (Character.isDigit(port.charAt(portIndex)))
                {
                    String justPort = port.substring(portIndex);
                    returnArgument += ",p:" + justPort;
                    break;
                }
                portIndex++;
            }
        }

        // The r field appears only for a non-empty RIP id and is copied unchanged.
        if (ripID.length() > 0)
        {
            returnArgument += ",r:" + ripID;
        }

        // Add channel, starting at its first digit
        if (channel.length() > 0)
        {
            // Same first-digit scan as the port: "ch2" becomes "2", and a channel with no digit
            // adds no c field.
            channelIndex = 0;
            while (channelIndex < channel.length())
            {
                if (Character.isDigit(channel.charAt(channelIndex)))
                {
                    String justChannel = channel.substring(channelIndex);
                    returnArgument += ",c:" + justChannel;
                    break;
                }
                channelIndex++;
            }
        }

        // Add deviceID
        returnArgument += ",d:" + deviceID;

        // Add serverName
        if (serverName.length() > 0)
        {
            // The server name is the only field wrapped in double quotes, and it is added only
            // when non-empty. The d field before it is always present, even when the device id is
            // 0.
            returnArgument += ",s:\"" + serverName + "\"";
        }
        // Fields always appear in the order a, p, r, c, d, s.
        return returnArgument;
    }
}
