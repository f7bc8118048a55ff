/*
 * Appliance record that extends ApplianceInfo with a default name, subnet mask, gateway, vendor,
 * MAC address, supported-actions string, three custom parameters, HTTP and HTTPS ports kept as
 * strings, and public lists of adapters, switches, servers and actions. A new record takes a fresh
 * id from IDCache. The copy constructor either copies another XmlDiscoveryInfo or loads the extra
 * fields of a plain ApplianceInfo from AppliancePropertiesDb by id. toString prints the appliance
 * followed by one line per adapter, switch and server.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;

public class XmlDiscoveryInfo extends ApplianceInfo
{
    public XmlDiscoveryInfo(String szDefaultName)
    {
        // Marks the record as new by passing true for isNew.
        this(szDefaultName, true);
    }

    public XmlDiscoveryInfo(String szDefaultName, boolean isNew)
    {
        super(IDCache.getNextID(), "", "", -1, "",
            "", "", "", 3, isNew);
        // A null default name leaves the field as an empty string.
        if (szDefaultName != null)
        {
            m_szDefaultName = szDefaultName;
        }
    }

    public XmlDiscoveryInfo(ApplianceInfo ai)
    {
        super(ai);
        // Copying from another XmlDiscoveryInfo copies its default name, subnet, gateway, vendor,
        // MAC, actions, custom parameters and ports, and the elements of its lists.
        if (ai instanceof XmlDiscoveryInfo)
        {
            XmlDiscoveryInfo xdi = (XmlDiscoveryInfo) ai;
            m_szDefaultName = xdi.getDefaultName();
            m_szSubnetMask = xdi.m_szSubnetMask;
            m_szGateway = xdi.m_szGateway;
            m_szVendor = xdi.m_szVendor;
            m_szMacAddress = xdi.m_szMacAddress;
            m_supportedActions = xdi.m_supportedActions;
            m_szCustomParm1 = xdi.m_szCustomParm1;
            m_szCustomParm2 = xdi.m_szCustomParm2;
            m_szCustomParm3 = xdi.m_szCustomParm3;
            m_httpPort = xdi.m_httpPort;
            m_httpsPort = xdi.m_httpsPort;
            // The lists receive the same element objects as the source, so changing an element
            // through one record shows in the other. Adding or removing elements in one list does
            // not affect the other.
            adapters.addAll(xdi.adapters);
            switches.addAll(xdi.switches);
            servers.addAll(xdi.servers);
            actions.addAll(xdi.actions);
        }
        else
        {
            // The four lists stay empty on this path. Missing values default to an empty string,
            // and the ports default to '80' and '443'. If a read fails, values read before it are
            // kept and later ones keep their field defaults, so subnet, gateway, vendor and MAC
            // may stay null, and the default name is reset.
            try
            {
                m_szDefaultName = AppliancePropertiesDb.getStringValue(ai
                    .getID(), "defaultName", "");
                m_szSubnetMask = AppliancePropertiesDb.getStringValue(ai
                    .getID(), "ipSubnet", "");
                m_szGateway = AppliancePropertiesDb.getStringValue(ai.getID(),
                    "ipGateway", "");
                m_szVendor = AppliancePropertiesDb.getStringValue(ai.getID(),
                    "vendor", "");
                m_szMacAddress = AppliancePropertiesDb.getStringValue(ai
                    .getID(),
                    "macAddress", "");
                m_supportedActions = AppliancePropertiesDb.getStringValue(ai
                    .getID(),
                    "supportedActions", "");
                m_szCustomParm1 = AppliancePropertiesDb.getStringValue(ai
                    .getID(),
                    "customparm1", "");
                m_szCustomParm2 = AppliancePropertiesDb.getStringValue(ai
                    .getID(),
                    "customparm2", "");
                m_szCustomParm3 = AppliancePropertiesDb.getStringValue(ai
                    .getID(),
                    "customparm3", "");
                m_httpPort = AppliancePropertiesDb.getStringValue(ai.getID(),
                    "HTTP_PORT", "80");
                m_httpsPort = AppliancePropertiesDb.getStringValue(ai.getID(),
                    "HTTPS_PORT", "443");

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
     * This is a substring test, not a list lookup: with 'scan,reboot' the action 'boot' also
     * matches, and an empty action always matches.
     */
    public boolean isActionSupported(String action)
    {
        if (m_supportedActions.indexOf(action) >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Only this setter maps null to an empty string; the gateway, MAC, vendor and other setters
     * store null as given.
     */
    public void setSubnetMask(String subnetMask)
    {
        if (subnetMask != null)
        {
            m_szSubnetMask = subnetMask;
        }
        else
        {
            m_szSubnetMask = "";
        }
    }

    public void setGateway(String gateway)
    {
        m_szGateway = gateway;
    }

    public void setMacAddr(String macAddr)
    {
        m_szMacAddress = macAddr;
    }

    public void setVendor(String vendor)
    {
        m_szVendor = vendor;
    }

    public String getDefaultName()
    {
        return m_szDefaultName;
    }

    public String getSubnetMask()
    {
        return m_szSubnetMask;
    }

    public String getGateway()
    {
        return m_szGateway;
    }

    public String getMacAddr()
    {
        return m_szMacAddress;
    }

    public String getVendor()
    {
        return m_szVendor;
    }

    /**
     * Prints Appl#id and the quoted name on the first line, then each adapter, switch and server
     * on its own line using the element's toString. Actions are not printed.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("Appl#" + getID() + " \"" +
                                           getName() + "\"\n");
        if (adapters.size() != 0)
        {
            for (int i = 0; i < adapters.size(); i++)
                sb.append(adapters.get(i)).append("\n");
        }
        if (switches.size() != 0)
        {
            for (int i = 0; i < switches.size(); i++)
                sb.append(switches.get(i)).append("\n");
        }

        if (servers.size() != 0)
        {
            for (int i = 0; i < servers.size(); i++)
                sb.append(servers.get(i)).append("\n");
        }

        return sb.toString();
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

    public void setHttpPort(String httpPort)
    {
        m_httpPort = httpPort;
    }

    public String getHttpPort()
    {
        return m_httpPort;
    }

    public void setHttpsPort(String httpsPort)
    {
        m_httpsPort = httpsPort;
    }

    public String getHttpsPort()
    {
        return m_httpsPort;
    }

    /**
     * Public raw lists that callers fill directly. The copy constructor copies all four, and
     * toString prints all but actions.
     */
    public List adapters = new ArrayList();
    public List switches = new ArrayList();
    public List servers = new ArrayList();
    public List actions = new ArrayList();

    /**
     * Default appliance name, kept in addition to the name in the parent record.
     */
    private String m_szDefaultName = "";

    /**
     * These four fields, like the custom parameters, start null for a new record, so their getters
     * return null until they are set.
     */
    protected String m_szSubnetMask;

    protected String m_szGateway;

    protected String m_szVendor;

    protected String m_szMacAddress;

    protected String m_supportedActions = "";

    protected String m_szCustomParm1 = null;

    protected String m_szCustomParm2 = null;

    protected String m_szCustomParm3 = null;

    /**
     * Port numbers are kept as strings; a new record starts with '80' and '443'.
     */
    protected String m_httpPort = "80";

    protected String m_httpsPort = "443";
}
