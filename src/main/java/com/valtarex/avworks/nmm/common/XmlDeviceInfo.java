/*
 * Server record that extends ServerInfo with a default name, connection type, supported-actions
 * string, online flag and three custom parameters. A new record takes a fresh id from IDCache. The
 * copy constructor takes these extra fields from another XmlDeviceInfo, or for a plain ServerInfo
 * loads them from ServerPropertiesDb by the server's id.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class XmlDeviceInfo extends ServerInfo
{

    /**
     * This constructor is used to create a new server information record. A unique id is
     * generated for this server at construction time.
     */
    public XmlDeviceInfo(String szDefaultName)
    {
        // A null default name leaves the field as an empty string.
        super(IDCache.getNextID(), "", "", "", -1);
        if (szDefaultName != null)
        {
            m_szDefaultName = szDefaultName;
        }
    }

    public XmlDeviceInfo(ServerInfo si)
    {
        super(si);
        // Copying from another XmlDeviceInfo keeps all of its extra fields.
        if (si instanceof XmlDeviceInfo)
        {
            XmlDeviceInfo xdi = (XmlDeviceInfo) si;
            m_szDefaultName = xdi.getDefaultName();
            m_szConnectionType = xdi.getConnectionType();
            m_supportedActions = xdi.getSupportedActions();
            m_bDeviceOnline = xdi.isOnline();
            m_szCustomParm1 = xdi.getCustomParm1();
            m_szCustomParm2 = xdi.getCustomParm2();
            m_szCustomParm3 = xdi.getCustomParm3();
        }
        else
        {
            // Each value is read with an empty string as its default. If a read fails, values read
            // before it are kept, later ones keep their field defaults (the custom parameters stay
            // null), and the default name is reset. The online flag is not loaded here and stays
            // true.
            try
            {
                m_szDefaultName = ServerPropertiesDb.getStringValue(si.getID(),
                    "defaultName", "");
                m_szConnectionType = ServerPropertiesDb.getStringValue(si
                    .getID(),
                    "connectiontype", "");
                m_supportedActions = ServerPropertiesDb.getStringValue(si
                    .getID(),
                    "supportedActions", "");
                m_szCustomParm1 = ServerPropertiesDb.getStringValue(si.getID(),
                    "customparm1", "");
                m_szCustomParm2 = ServerPropertiesDb.getStringValue(si.getID(),
                    "customparm2", "");
                m_szCustomParm3 = ServerPropertiesDb.getStringValue(si.getID(),
                    "customparm3", "");
            }
            catch (ExceptionRequestFailed erf)
            {
                m_szDefaultName = "";
            }
        }
    }

    public void setSupportedActions(String supportedActions)
    {
        m_supportedActions = supportedActions;
    }

    public String getSupportedActions()
    {
        return m_supportedActions;
    }

    /**
     * This is a substring test on the whole string, not a list lookup: with 'scan,reboot' the
     * action 'boot' also matches, and an empty action always matches because indexOf returns 0.
     */
    public boolean isActionSupported(String action)
    {
        if (m_supportedActions.indexOf(action) >= 0)
        {
            return true;
        }
        return false;
    }

    public String getDefaultName()
    {
        return m_szDefaultName;
    }

    public void setConnectionType(String connectionType)
    {
        m_szConnectionType = connectionType;
    }

    public String getConnectionType()
    {
        return m_szConnectionType;
    }

    public void setOnline(boolean isOnline)
    {
        m_bDeviceOnline = isOnline;
    }

    public boolean isOnline()
    {
        return m_bDeviceOnline;
    }

    public String toString()
    {
        return "Server#" + getID() + " \"" + getName() + "\"";
    }

    public String getCustomParm1()
    {
        return m_szCustomParm1;
    }

    public void setCustomParm1(String custom)
    {
        m_szCustomParm1 = custom;
    }


    public String getCustomParm2()
    {
        return m_szCustomParm2;
    }

    public void setCustomParm2(String custom)
    {
        m_szCustomParm2 = custom;
    }

    public String getCustomParm3()
    {
        return m_szCustomParm3;
    }

    public void setCustomParm3(String custom)
    {
        m_szCustomParm3 = custom;
    }

    private String m_szDefaultName = "";

    private String m_szConnectionType = "";

    private String m_supportedActions = "";
    /**
     * New and database-loaded records start online; only setOnline or copying another
     * XmlDeviceInfo changes this.
     */
    private boolean m_bDeviceOnline = true;

    /**
     * Null until set; the database path loads them with an empty string as the default.
     */
    protected String m_szCustomParm1 = null;

    protected String m_szCustomParm2 = null;

    protected String m_szCustomParm3 = null;
}
