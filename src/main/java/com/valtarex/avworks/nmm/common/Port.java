/*
 * Holds a port's name, numeric id, device type and raw access control list bytes.
 */
package com.valtarex.avworks.nmm.common;

public class Port
{
    protected String m_szName = null;
    protected int m_nPortId;
    protected int m_nDeviceType;

    // raw access control list bytes of the port
    protected byte[] m_abAccessList;
    
    public Port(String szName,
                int    nPortId,
                int    nDeviceType,
                byte[] abAccessList)
    {
        this.m_szName = szName;
        this.m_nPortId = nPortId;
        this.m_nDeviceType = nDeviceType;
        this.m_abAccessList = abAccessList;
    }   

    protected Port(String szName, int nPortId, int nDeviceType)
    {
        // Uses an empty array, so ports built this way return a non-null access list.
        this(szName, nPortId, nDeviceType, new byte[0]);
    }

    public String toString()
    {
        // Returns the name, so anything that shows the port as text shows its name.
        return m_szName;
    }


    public byte[] getRawAccessControlList()
    {
        // Returns the stored array itself, so changes made through it show in the port.
        return (m_abAccessList);
    }


    public int getPortId()
    {
        return(m_nPortId);
    }


    public String getName()
    {
        return(m_szName);
    }


    public void setName(String szName)
    {
        // Trims surrounding whitespace; a null name throws NullPointerException.
        m_szName = szName.trim();
    }


    public int getDeviceType()
    {
        return(m_nDeviceType);
    }


    public void setDeviceType(int type)
    {
        m_nDeviceType = type;
    }

} // end class Port
