/*
 * Holds one route to an appliance and renders it as a single viewer argument made of
 * comma-separated key:value fields, starting with path=a: and the address. ViewerCmdLineHelper
 * creates these entries and may patch the channel, device ID and server name afterwards. Its
 * createPathArguments then calls createPathArgument on each entry. The login timeout stays 0
 * unless setLoginTimeout is called.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;

public class ViewerCmdLinePathInfo
{
    protected String m_szIpAddress;
    protected String m_szPort;
    protected String m_szRipID;
    protected String m_szChannel;
    protected int m_nDeviceID;
    protected String m_szServerName;
    protected boolean m_bUsingCacheCred = false;
    protected boolean m_bHasApcp = false;
    private int m_nApplianceID;
    protected int m_nLoginTimeout = 0;

    /**
     * Port, RIP ID, channel and server name must be non-null, because createPathArgument calls
     * length() on each.
     */
    public ViewerCmdLinePathInfo( int applianceID, String ipAddress, String port,
        String ripID, String channel, int deviceID, String serverName,
        boolean usingCacheCred, boolean hasApcp )
    {
        m_szIpAddress = ipAddress;
        m_nApplianceID = applianceID;
        m_szPort = port;
        m_szRipID = ripID;
        m_szChannel = channel;
        m_nDeviceID = deviceID;
        m_szServerName = serverName;
        m_bUsingCacheCred = usingCacheCred;
        m_bHasApcp = hasApcp;
    }

    public int getApplianceID()
    {
        return m_nApplianceID;
    }

    public String getIpAddress()
    {
        return m_szIpAddress;
    }

    public String getPort()
    {
        return m_szPort;
    }
    public String getRipID()
    {
        return m_szRipID;
    }
    public String getChannel()
    {
        return m_szChannel;
    }
    public void setChannel( String channel )
    {
        m_szChannel = channel;
    }

    public int getDeviceID()
    {
        return m_nDeviceID;
    }
    public void setDeviceID( int deviceID )
    {
        m_nDeviceID = deviceID;
    }
    public String getServerName()
    {
        return m_szServerName;
    }
    public void setServerName( String serverName )
    {
        m_szServerName = serverName;
    }
    public boolean isUsingCacheCred()
    {
        return m_bUsingCacheCred;
    }
    public int getLoginTimeout()
    {
        return m_nLoginTimeout;
    }
    public void setLoginTimeout( int loginTimeout )
    {
        m_nLoginTimeout = loginTimeout;
    }

    /**
     * Optional fields are added only when non-empty, while d, e and l are always present and ucc
     * depends on branding. For address hostA, port "3", RIP ID "R1", an empty channel, device 42,
     * server "Main", APCP on, timeout 0 and no cache support, the result is
     * path=a:hostA,p:3,r:R1,d:42,s:"Main",e:1,l:0.
     */
    public String createPathArgument()
    {
        String argument = "path=" + "a:" + m_szIpAddress;

        // Append the port number, if one was specified
        if ( m_szPort.length() > 0 )
        {
            // Append the port from its first digit onward.
            for (int i = 0; i < m_szPort.length(); i++)
            {
                // Everything from the first digit to the end is kept, so "A2B" gives p:2B, and a
                // port with no digit adds no p field.
                if (Character.isDigit(m_szPort.charAt(i)))
                {
                    String s = m_szPort.substring(i);
                    argument += ",p:" + s;
                    break;
                }
            }
        }

        // Append the RIP ID, if one was specified
        if ( m_szRipID.length() > 0 )
        {
            argument += ",r:" + m_szRipID;
        }

        // Append the channel, if one was specified
        if ( m_szChannel.length() > 0 )
        {
            // Append the channel from its first digit onward.
            for (int i = 0; i < m_szChannel.length(); i++)
            {
                // For example "ch12" gives c:12, and a channel with no digit adds no c field.
                if (Character.isDigit(m_szChannel.charAt(i)))
                {
                    String s = m_szChannel.substring(i);
                    argument += ",c:" + s;
                    break;
                }
            }
        }

        // Append the device ID.
        argument += ",d:" + m_nDeviceID;

        if ( m_szServerName.length() > 0 )
        {
            argument += ",s:\"" + m_szServerName + "\"";
        }

        argument += m_bHasApcp ? ",e:1" : ",e:0";
        // ucc appears only when the branding reports that cached credentials are supported;
        // otherwise the usingCacheCred flag has no effect on the argument.
        if(AVWorksBranding.isCacheCredSupported() )
        {
            argument += m_bUsingCacheCred ? ",ucc:1" : ",ucc:0";
        }
        argument += ",l:" + m_nLoginTimeout;

        return argument;
    }
}
