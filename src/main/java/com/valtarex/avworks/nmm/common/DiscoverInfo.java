/*
 * Holds the data gathered for one discovered unit: system object id, name, MAC address, IP
 * address, subnet mask, gateway and product id. Each constructor fills the fields it is given and
 * works out the product id once. Three constructors look it up from the system object id. The two
 * that take an AidpDiscoverInfo copy the network data from it and look up the product id from its
 * model type. After construction the object only exposes getters.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.Products;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

/**
 * class containing information for all successfully discovered units from any
 * one collector.  This just stores collected discovery data
 */
public class DiscoverInfo { 
    private String      m_szSysObjectId;
    private String      m_szName;
    private MacAddress  m_maAppliance;
    /**
     * These three address fields are package-private, unlike the rest, so code in this package can
     * read or set them directly. The first two constructors leave them null.
     */
    IpAddress           m_ipaAppliance;
    IpAddress           m_ipaSubnetMask;
    IpAddress           m_ipaGateway;
    private int         m_nProductID;

    public DiscoverInfo( String         szSysObjectId,
                                 String         szName,
                                 MacAddress     maAppliance)
    {
        m_szSysObjectId = szSysObjectId;
        m_szName        = szName;
        m_maAppliance   = maAppliance;
        // Only the MAC address is set here, so the IP, mask and gateway stay null.
        m_nProductID    = Products.getProductIDForSysObjectId( m_szSysObjectId );
    }


    /**
     * This constructor also leaves the MAC address null, so getMacAddress returns null.
     */
    public DiscoverInfo( String         szSysObjectId,
        String         szName)
    {
        m_szSysObjectId = szSysObjectId;
        m_szName        = szName;
        m_nProductID    = Products.getProductIDForSysObjectId( m_szSysObjectId );
    }


    public DiscoverInfo( String         szSysObjectId,
                                 String         szName,
                                 MacAddress     maAppliance,
                                 IpAddress      ipaAppliance,
                                 IpAddress      ipaSubnetMask,
                                 IpAddress      ipaGateway)
    {
        m_szSysObjectId = szSysObjectId;
        m_szName        = szName;
        m_maAppliance   = maAppliance;
        m_ipaAppliance  = ipaAppliance;
        m_ipaSubnetMask = ipaSubnetMask;
        m_ipaGateway    = ipaGateway;
        m_nProductID    = Products.getProductIDForSysObjectId( m_szSysObjectId );
    }


    public DiscoverInfo(
        AidpDiscoverInfo adiInfo)
    {
        //new discover stuff doesn't have sys oid
        m_szSysObjectId = "";
        //new discover stuff doesn't have name
        m_szName        = "";
        m_maAppliance   = adiInfo.getMacAddress();
        m_ipaAppliance  = adiInfo.getIpAddress();
        m_ipaSubnetMask = adiInfo.getSubnetMask();
        m_ipaGateway    = adiInfo.getGateway();

        try
        {
            //new discover stuff has modeltype
            m_nProductID    = Products.getProductIDForModelType( adiInfo.getModel() );
        }
        catch( ExceptionNoValue env )
        {
            // The ExceptionNoValue is swallowed, so an unknown model never stops construction.
            // Integer.MAX_VALUE is stored instead of a real product id.
            m_nProductID    = Integer.MAX_VALUE;
        }
    }
    

    public DiscoverInfo(
            AidpDiscoverInfo adiInfo, String szName)
        {
            //new discover stuff doesn't have sys oid
            m_szSysObjectId = "";
            // Same as the AIDP-only constructor, except the caller supplies the name in place of
            // an empty string.
            m_szName = szName;
            m_maAppliance   = adiInfo.getMacAddress();
            m_ipaAppliance  = adiInfo.getIpAddress();
            m_ipaSubnetMask = adiInfo.getSubnetMask();
            m_ipaGateway    = adiInfo.getGateway();

            try
            {
                //new discover stuff has modeltype
                m_nProductID    = Products.getProductIDForModelType( adiInfo.getModel() );
            }
            catch( ExceptionNoValue env )
            {
                m_nProductID    = Integer.MAX_VALUE;
            }
        }

    public String getSysObjectId()
    {
        return m_szSysObjectId;
    }


    public String getName()
    {
        return m_szName;
    }


    public MacAddress getMacAddress()
    {
        return m_maAppliance;
    }


    public IpAddress getIpAddress()
    {
        return m_ipaAppliance;
    }


    public IpAddress getSubnetMask()
    {
        return m_ipaSubnetMask;
    }


    public IpAddress getGateway()
    {
        return m_ipaGateway;
    }


    /**
     * Returns the value fixed at construction. For an AIDP-built instance whose model had no
     * product mapping, this is Integer.MAX_VALUE.
     */
    public int getProductID()
    {
        return m_nProductID;
    }
}
