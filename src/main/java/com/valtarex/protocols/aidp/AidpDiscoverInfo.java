package com.valtarex.protocols.aidp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

/**
 * NAME
 *      AidpDiscoverInfo - contains information about the current appliance.
 *
 * DESCRIPTION
 *      This class encapsulates the information returned from a discover
 *      appliance reply message.
 */

public class AidpDiscoverInfo
{
    /**
     * This constructor does nothing but initialize the data members.
     *
     * @param nModel              Appliance type.
     * @param maAppliance         MAC address of the appliance.
     * @param ipaAppliance        The current IP address of the appliance.
     * @param ipaSubnetMask       The current Subnet mask of the appliance.
     * @param ipaGateway          The current Gateway address of the appliance.
     *
     */

    public AidpDiscoverInfo( int nModel, MacAddress maAppliance,
        IpAddress ipaAppliance, IpAddress ipaSubnetMask,
        IpAddress ipaGateway )
    {
        // The model is kept as a plain int and is not checked against the AidpModelType constants,
        // so unlisted models pass through unchanged.
        m_nModel = nModel;

        // The address objects are stored as given, with no null check, so any of them may be null.
        m_maAppliance = maAppliance;
        m_ipaAppliance = ipaAppliance;
        m_ipaSubnetMask = ipaSubnetMask;
        m_ipaGateway = ipaGateway;

    }

    /**
     * This constructor adds what an IPv6 configuration carries.
     *
     * @param nModel              Appliance type.
     * @param maAppliance         MAC address of the appliance.
     * @param ipaAppliance        The IP address of the appliance.
     * @param ipaSubnetMask       The Subnet mask of the appliance (IPv4).
     * @param ipaGateway          The Gateway address of the appliance.
     * @param szName              The name of the appliance.
     * @param nPrefixLength       The IPv6 prefix length.
     * @param nAddressType        1 = IPv4, 4 = IPv6.
     *
     */

    public AidpDiscoverInfo( int nModel, MacAddress maAppliance,
        IpAddress ipaAppliance, IpAddress ipaSubnetMask,
        IpAddress ipaGateway, String szName, int nPrefixLength,
        int nAddressType )
    {
        this( nModel, maAppliance, ipaAppliance, ipaSubnetMask, ipaGateway );
        m_szName = szName;
        m_nPrefixLength = nPrefixLength;
        m_nAddressType = nAddressType;
    }

    /**
     * This function returns the model of the appliance.
     *
     * @return Returns the model.
     *
     */

    public int getModel()
    {
        return m_nModel;
    }

    /**
     * This function returns the mac address of the appliance.
     *
     * @return MacAddress of the appliance.
     *
     */

    public MacAddress getMacAddress()
    {
        return m_maAppliance;
    }

    /**
     * This function returns the ip address of the appliance.
     *
     * @return IpAddress of the appliance.
     *
     */

    public IpAddress getIpAddress()
    {
        return m_ipaAppliance;
    }

    /**
     * This function returns the subnet mask of the appliance.
     *
     * @return subnet mask of the appliance.
     *
     */

    public IpAddress getSubnetMask()
    {
        return m_ipaSubnetMask;
    }

    /**
     * This function returns the gateway address of the appliance.
     *
     * @return gateway address of the appliance.
     *
     */

    public IpAddress getGateway()
    {
        return m_ipaGateway;
    }

    /**
     * This function returns the name of the appliance.
     *
     * @return name of the appliance.
     *
     */

    public String getName()
    {
        return m_szName;
    }

    /**
     * This function returns the IPv6 prefix length.
     *
     * @return prefix length.
     *
     */

    public int getPrefixLength()
    {
        return m_nPrefixLength;
    }

    private int m_nModel;
    private String m_szName = "";
    private int m_nPrefixLength = 0;
    private int m_nAddressType = 1;
    /**
     * These fields have package access, so other classes in this package can read or replace them
     * without going through the getters.
     */
    MacAddress m_maAppliance;
    IpAddress  m_ipaAppliance;
    IpAddress  m_ipaSubnetMask;
    IpAddress  m_ipaGateway;
}
