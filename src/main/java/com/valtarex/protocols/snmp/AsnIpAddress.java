package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;

/**
 * Implementation of an AsnIpAddress object (currently, just a subclass of
 * AsnOctetString with Syntax of ASN_IPADDRESS)
 */
public class AsnIpAddress extends AsnOctetString
{
    /**
     * Constructor
     */
    public AsnIpAddress()
    {
        super(ASN_IPADDRESS);
    }

    /**
     * Constructor
     *
     * @param   abyValue    byte array of value assigned to this ASN object
     */
    public AsnIpAddress(byte[] abyValue)
    {
        super(ASN_IPADDRESS);
        setIpAddressValue(abyValue);
    }

    /**
     * Constructor
     *
     * @param   szValue     string value assigned to this ASN object
     */
    public AsnIpAddress(String szValue)
            throws ExceptionAsnBadValue
    {
        super(ASN_IPADDRESS);
        setStringValue(szValue);
    }

    /**
     * Assign value to Object (from byte array)
     *
     * @param   abyValue    Object value (as byte array)
     */
    public void setIpAddressValue(byte[] abyValue)
    {
        // Stores the array as given; nothing here checks that it holds four octets.
        super.setOctetStringValue(abyValue);
    }

    /**
     * Get Object value (as byte array)
     *
     * @return     Object value (as byte array)
     */
    public byte[] getIpAddressValue()
    {
        return super.getOctetStringValue();
    }

    /**
     * Get Object value (as string)
     *
     * @return     Object value (as string)
     */
    public String getStringValue()
    {
        byte abyIpAddr[] = super.getOctetStringValue();

        // Anything other than exactly four octets, including no value, is shown as an empty
        // string.
        String szIpAddr = "";

        if (abyIpAddr == null)
        {
            return szIpAddr;
        }
        else if (abyIpAddr.length != 4)
        {
            return szIpAddr;
        }
        else {
            // The mask turns the signed byte into 0..255, so 0xC0 prints as 192 and not -64.
            szIpAddr += ((int) abyIpAddr[0] & 0x00FF);
            szIpAddr += ".";
            szIpAddr += ((int) abyIpAddr[1] & 0x00FF);
            szIpAddr += ".";
            szIpAddr += ((int) abyIpAddr[2] & 0x00FF);
            szIpAddr += ".";
            szIpAddr += ((int) abyIpAddr[3] & 0x00FF);
            return szIpAddr;
        }
    }

    /**
     * Assign string value to object
     *
     * @param   szValue     Object value (as a string)
     */
    public void setStringValue(String szValue)
            throws ExceptionAsnBadValue
    {
        try
        {
            // The parse error from IpAddress is rethrown as the ASN value error that callers of
            // this class expect.
            setIpAddressValue(IpAddress.getBytes(szValue));
        }
        catch (ExceptionInvalidArgument e)
        {
            throw new ExceptionAsnBadValue();
        }
    }
}
