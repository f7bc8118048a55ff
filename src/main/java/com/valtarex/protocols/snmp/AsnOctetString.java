package com.valtarex.protocols.snmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementation of an ASN Octet String object
 */
public class AsnOctetString extends AsnObject
{
    public static final int MACADDRESS_FORMAT = 1;
    public static final int GENERAL_DISPLAY_FORMAT = 2;
    public static final int RAW_DISPLAY_FORMAT = 3;


    /**
     * String value of this object
     */
    protected byte[] m_byOctetStringValue = null;

    /**
     * Constructor
     */
    public AsnOctetString()
    {
        super(ASN_OCTETSTRING);
    }

    /**
     * Constructor
     */
    public AsnOctetString(int nSyntax)
    {
        super(nSyntax);
    }

    /**
     * Constructor
     */
    public AsnOctetString(byte[] byOctetStringValue)
    {
        super(ASN_OCTETSTRING);
        setOctetStringValue(byOctetStringValue);
    }

    /**
     * Constructor
     */
    public AsnOctetString(String szOctetStringValue)
    {
        super(ASN_OCTETSTRING);
        setDisplayStringValue(szOctetStringValue);
    }

    /**
     * Assign an arbitrary byte array to the ASN object
     *
     * @param   abyOctets     byte array
     */
    public void setOctetStringValue(byte[] abyOctets)
    {
        if (abyOctets == null)
        {
            m_byOctetStringValue = null;
        }
        else {
            // The caller's array is kept, not copied, so later changes to it change this object.
            m_byOctetStringValue = abyOctets;
        }
    }

    /**
     * Get byte array value of ASN object
     *
     * @return  byte array value of the object
     */
    public byte[] getOctetStringValue()
    {
        return m_byOctetStringValue;
    }

    /**
     * Set string value of an OctetString - convert numeric digits according to MIB convention
     *
     * @param   szOctetStringValue
     */
    public void setDisplayStringValue(String szOctetStringValue)
    {
        if (szOctetStringValue == null)
        {
            m_byOctetStringValue = null;
        }
        else if (szOctetStringValue.length() == 0)
        {
            // An empty string stores no value, the same as null, and then encodes as zero octets.
            m_byOctetStringValue = null;
        }
        else
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);

            while(szOctetStringValue.length() > 0)
            {
                // Text like "<0x1F>" stands for a single byte; this matches the form that
                // getStringValue writes for non-printable data.
                int nStart = szOctetStringValue.indexOf("<0x");

                if (nStart == -1)
                {
                    try
                    {
                        // writeBytes keeps only the low eight bits of each char, so characters
                        // outside Latin-1 are truncated.
                        out.writeBytes(szOctetStringValue);
                    }
                    catch(IOException e){}
                    szOctetStringValue = "";
                }
                else
                {
                    try
                    {
                        out.writeBytes(szOctetStringValue.substring(0, nStart));
                    }
                    catch(IOException e){}

                    // The "<0x" marker needs six characters for a full "<0xHH>" token; a shorter
                    // tail is written as plain text.
                    if (szOctetStringValue.length() >= (nStart + 6))
                    {
                        String szDigit = szOctetStringValue.substring(nStart, nStart + 6);
                        szOctetStringValue = szOctetStringValue.substring(nStart + 6);

                        if (szDigit.charAt(5) == '>')
                        {
                            String szTemp = szDigit.substring(1, 5);        //"0x00"
                            try
                            {
                                // Integer.decode reads the "0xHH" part as hex; any text it cannot
                                // parse is kept literally, all six characters.
                                Integer intValue = Integer.decode(szTemp);
                                try
                                {
                                    out.writeByte((byte)intValue.intValue());
                                }
                                catch(IOException e){}
                            }
                            catch(NumberFormatException e)
                            {
                                try
                                {
                                    out.writeBytes(szDigit);
                                }
                                catch(IOException ee){}
                            }
                        }
                        else {
                            try
                            {
                                out.writeBytes(szDigit);
                            }
                            catch(IOException e){}
                        }
                    }
                    else {
                        try
                        {
                            out.writeBytes(szOctetStringValue.substring(nStart));
                        }
                        catch(IOException e){}
                        szOctetStringValue = "";
                    }
                }
            }
            m_byOctetStringValue = byteOut.toByteArray();
        }
    }


    /**
     * Get string value of an OctetString, performing data type casting of each byte
     */
    public String getStringValue()
    {
        if (m_byOctetStringValue == null)
        {
            return "";
        }
        else {
            StringBuffer sb = new StringBuffer();

            boolean bSpecialChar = false;

            int nIndex = 0;
            while(nIndex < m_byOctetStringValue.length)
            {
                int nValue = (m_byOctetStringValue[nIndex] & 0xff);
                // A single control or non-ASCII byte switches the whole value to hex form, so the
                // result can be parsed back by setDisplayStringValue.
                if ((nValue < 0x20) || (nValue >= 0x7f))
                {
                    bSpecialChar = true;
                }
                nIndex++;
            }

            if (bSpecialChar)
            {
                nIndex = 0;
                while(nIndex < m_byOctetStringValue.length)
                {
                    String szValue = Integer.toHexString(m_byOctetStringValue[nIndex] & 0xff);
                    if (szValue.length() == 1)
                    {
                        // Padded to two digits so each byte always shows as "<0xHH>".
                        szValue = "0" + szValue;
                    }
                    sb.append("<0x");
                    sb.append(szValue.toUpperCase());
                    sb.append(">");
                    nIndex++;
                }
                return sb.toString();
            }
            else {
                // Decoded with the platform default charset.
                return new String(m_byOctetStringValue);
            }
        }
    }

    /**
     * Get string value of an OctetString directly from the byte array
     */
    public String getRawStringValue()
    {
        if (m_byOctetStringValue == null)
        {
            return "";
        }
        else {
            return new String(m_byOctetStringValue);
        }
    }





    /**
     * Get OctetString value (as displayable string), allowing various forms
     * of presenting the value
     *
     * @return  the value (in string format)
     */
    public String getStringValue(int nFormat)
        throws ExceptionVarBindInvalidFormat,
                ExceptionVarBindIncompatibleSyntax
    {
        // IpAddress and other subclasses that share this class are refused here even though they
        // hold octets.
        if (this.getSyntax() != ASN_OCTETSTRING)
        {
            throw new ExceptionVarBindIncompatibleSyntax(m_nSyntax);
        }
        if (nFormat == MACADDRESS_FORMAT)
        {
            return macAddressToString();
        }
        else if (nFormat == GENERAL_DISPLAY_FORMAT)
        {
            return getStringValue();
        }
        else if (nFormat == RAW_DISPLAY_FORMAT)
        {
            return getRawStringValue();
        }
        else
        {
            throw new ExceptionVarBindInvalidFormat(nFormat);
        }
    }

    /**
     * Convert the value into a mac address string
     *
     * @return      the value as hex bytes separated by "-", or null if there is no value
     */

    private String macAddressToString()
    {
        if (m_byOctetStringValue != null)
        {
            StringBuffer sb = new StringBuffer();

            for(int n = 0; n < m_byOctetStringValue.length; n++)
            {
                String szValue = Integer.toHexString(m_byOctetStringValue[n] & 0xff);
                if (szValue.length() == 1)
                {
                    szValue = "0" + szValue;
                }
                sb.append(szValue.toUpperCase());
                sb.append("-");
            }
            // An empty array leaves the buffer empty, so there is no final "-" to remove.
            if (sb.length() > 0)
            {
                sb.setLength(sb.length() - 1);      //get rid of the final "-"
            }
            return sb.toString();
        }
        else
        {
            // Unlike getStringValue, no value yields null and not an empty string.
            return null;
        }
    }








    /**
     * Write Asn Object value (in ASN.1 Encoding format)
     *
     * @param   out         stream receiving the ASN.1 encoded value
     */
    public void encodeValue(DataOutputStream out)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
        // No value writes nothing, which matches getSizeOfValueField returning 0.
        if (m_byOctetStringValue == null) return;
        out.write(m_byOctetStringValue);
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }
    }

    /**
     * Get Asn Object value size (number of bytes in an ASN.1 encoded value)
     *
     * @return  number of bytes in the value
     */
    public int getSizeOfValueField()
    {
        if (m_byOctetStringValue == null)
        {
            return 0;
        }
        else {
            return m_byOctetStringValue.length;
        }
    }

    /**
     * Set Object value from stream
     *
     * @param   in          stream holding the ASN.1 encoded value
     * @param   nLength     number of bytes in the value
     */
    public void decodeValue(DataInputStream in, int nLength)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            m_byOctetStringValue = new byte[nLength];
            in.readFully(m_byOctetStringValue);
        }
        catch(IOException e)
        {
            // A short read leaves no value and throws, like the other decoders.
            m_byOctetStringValue = null;
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
