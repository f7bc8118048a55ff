/*
 * Holds a free-text description paired with a connection-type label, where the three type labels
 * are looked up by key through a ResourceManager when the class loads; the object itself only
 * stores and prints the two strings.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.util.ResourceManager;

public class ConnectionPathInfo
{
    public static final String CNAME                     = "ConnectionPathInfo";

    /**
     * The labels below are read from this resource set once, at class initialization; PATH_TYPE
     * and PORT_LABEL both reuse the serial label.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.services.Res");
    public static final String VIDEO_CONNECTION_TYPE     = res.getString("ConnectionPathInfo_Video");
    public static final String SERIAL_CONNECTION_TYPE    = res.getString("ConnectionPathInfo_Serial");
    public static final String POWER_CONNECTION_TYPE     = res.getString("ConnectionPathInfo_Power");
    public static final String PATH_TYPE                 = SERIAL_CONNECTION_TYPE;
    public static final String PORT_LABEL                = SERIAL_CONNECTION_TYPE;

    private String m_szDescription                       = null;
    private String m_szConnectionType                    = null;

    public ConnectionPathInfo()
    {
    }

    public ConnectionPathInfo(String szDescription, String szConnectionType)
    {
        setDescription(szDescription);
        setType(szConnectionType);
    }

    public String getDescription()
    {
        return m_szDescription;
    }

    public void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }

    public String getType()
    {
        return m_szConnectionType;
    }

    public void setType(String szConnectionType)
    {
        m_szConnectionType = szConnectionType;
    }

    /**
     * Wraps each field in brackets and prints [null] for an unset one; e.g. description "Rack A"
     * with no type gives "[Rack A][null]".
     */
    public String toString()
    {
        String szReturnString = "";
        if( getDescription() == null )
        {
            szReturnString += "[null]";
        }
        else
        {
            szReturnString += "[" + getDescription() + "]";
        }

        if( getType() == null )
        {
            szReturnString += "[null]";
        }
        else
        {
            szReturnString += "[" + getType() + "]";
        }
        return szReturnString;
    }
}
