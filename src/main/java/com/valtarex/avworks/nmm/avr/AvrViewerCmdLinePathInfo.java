/*
 * Holds the parameters for one viewer connection and turns them into a single command-line path
 * argument. The constructor fixes the appliance, address, port, rip id and both flags. Channel,
 * device, server name and login timeout can still be changed through setters, and the login
 * timeout starts at 0. createPathArgument reads every field in one pass and appends
 * comma-separated key:value pairs. It leaves out the port, rip id, channel and server name when
 * they are empty, and leaves out the cached-credential flag when branding does not support it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

public class AvrViewerCmdLinePathInfo
{
        
    private int m_nApplianceID;
    private String m_szIpAddress;
    private String m_szPort;
    private String m_szRipID;
    private String m_szChannel;
    private int m_nDeviceID;
    private String m_szServerName;
    /**
     * Both flags are always overwritten by the constructor, so these initial values never reach
     * the output.
     */
    private boolean m_bUsingCacheCred = false;
    private boolean m_bHasApcp = false;    
    /**
     * Not a constructor argument; it stays 0 unless setLoginTimeout is called, and then ",l:0" is
     * emitted.
     */
    private int m_nLoginTimeout = 0;
    
    public AvrViewerCmdLinePathInfo( int nApplianceID, String szIpAddress, String szPort,
            String szRipID, String szChannel, int nDeviceID, String szServerName, 
            boolean bUsingCacheCred, boolean bHasApcp )
    {
        m_nApplianceID  = nApplianceID;
        m_szIpAddress   = szIpAddress;
        m_szPort        = szPort;
        m_szRipID       = szRipID;
        m_szChannel     = szChannel;
        m_nDeviceID     = nDeviceID;
        m_szServerName  = szServerName;
        m_bUsingCacheCred = bUsingCacheCred;
        m_bHasApcp  = bHasApcp;
    }

    public int getApplianceID() {
        return m_nApplianceID;
    }
    public String getIpAddress() {
        return m_szIpAddress;
    }
    public String getPort() {
        return m_szPort;
    }
    public String getRipID() {
        return m_szRipID;
    }
    public String getChannel() {
        return m_szChannel;
    }
    public void setChannel(String m_szChannel) {
        this.m_szChannel = m_szChannel;
    }
    public int getDeviceID() {
        return m_nDeviceID;
    }
    public void setDeviceID(int m_nDeviceID) {
        this.m_nDeviceID = m_nDeviceID;
    }
    
    public int getLoginTimeout() {
        return m_nLoginTimeout;
    }

    public void setLoginTimeout(int loginTimeout) {
        this.m_nLoginTimeout = loginTimeout;
    }

    public String getServerName() {
        return m_szServerName;
    }

    public void setServerName(String m_szServerName) {
        this.m_szServerName = m_szServerName;
    }
    
    public boolean isUsingCacheCred() {
        return m_bUsingCacheCred;
    }

    /**
     * creates a path argument in the form
     * path=a:<ip addr>,p:<port>,r:<rip id>,c:<channel>,d:<device id>,s:"<server name>",e:<0|1>,ucc:<0|1>,l:<login timeout>
     */
    public String createPathArgument()
    {
        
        // Port, rip id, channel and server name must be non-null, because length() is called on
        // each of them unconditionally.
        String szPath = "path=a:" + m_szIpAddress;
        if( m_szPort.length() > 0 )
        {
            // Keeps everything from the first digit onward, so "port5900" yields ",p:5900"; a
            // value with no digit at all adds no p entry.
            for(int i=0; i < m_szPort.length(); i++ )
            {
                if( Character.isDigit( m_szPort.charAt(i) ) )
                {
                    String szPort = m_szPort.substring(i);
                    szPath+=",p:" + szPort;
                    break;
                }
            }
        }
        // The rip id is copied as-is, with no digit stripping.
        if( m_szRipID.length() > 0 )
        {    
            szPath+=",r:"+m_szRipID;         
        }
        if( m_szChannel.length() > 0 )
        {
            // The channel is trimmed the same way as the port, so "Ch3" yields ",c:3"; a value
            // with no digit adds no c entry.
            for(int i=0; i < m_szChannel.length(); i++)
            {
                if( Character.isDigit( m_szChannel.charAt(i) ) )
                {
                    String szChannel = m_szChannel.substring(i);
                    szPath+=",c:" + szChannel;
                    break;
                }
            }                   
        }
        // The device id is always present, even when it is 0 or negative.
        szPath+=",d:"+m_nDeviceID;
        if( m_szServerName.length() > 0 )
        {
            // the double quotes are needed because the servername can contain commas
            szPath +=",s:\"" + m_szServerName + "\"";
        }                
        // The e flag is always written, as 1 or 0.
        szPath+=((m_bHasApcp)?",e:1":",e:0");
        // When branding does not support cached credentials, the ucc key is omitted entirely
        // rather than written as 0.
        if(AVWorksBranding.isCacheCredSupported())
        {
	        // whether this connection should use the cached credentials
	        if(m_bUsingCacheCred)
	        {
	            szPath +=",ucc:1";
	        }
	        else
	        {
	            szPath +=",ucc:0";
	        }
        }
        // set login timeout; always the last argument of the path
        szPath +=",l:"+m_nLoginTimeout;                 
        // For example, with port "5900", empty rip id, channel "2", device 7, empty server, no
        // APCP, cached credentials unsupported and timeout 0, the result is
        // "path=a:<ip>,p:5900,c:2,d:7,e:0,l:0".
        return szPath;
          
    }
    
}
