package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Implementation of a Unsigned 32 ASN object
 */
public class AsnUnsigned32 extends AsnObject
{
    /**
     * Kept as a long so the full unsigned 32-bit range, up to 4294967295, stays non-negative.
     */
    protected long m_lIntegerValue = 0;

    /**
     * Constructor
     *
     * @param   nSyntax     ASN.1 data type of this object
     * @param   nValue      long value assigned to this ASN object
     */
    public AsnUnsigned32(int nSyntax, long nValue)
    {
        super(nSyntax);
        setUnsignedValue(nValue);
    }

    /**
     * Constructor
     *
     * @param   nSyntax     ASN.1 data type of this object
     * @param   szValue     string value assigned to this ASN object
     */
    public AsnUnsigned32(int nSyntax, String szValue)
        throws ExceptionAsnBadValue
    {
        super(nSyntax);
        setStringValue(szValue);
    }

    /**
     * Convert Asn Object to long unsigned
     *
     * @return  nInteger     object value (in long unsigned format)
     */
    public long getUnsignedValue()
    {
        return m_lIntegerValue;
    }

    /**
     * Assign value to Asn Object (in long unsigned format)
     *
     * @param   nValue      Object value (in long unsigned format)
     */
    public void setUnsignedValue(long nValue)
    {
        m_lIntegerValue = nValue;
        // Keeps only the low 32 bits, so -1 is stored as 4294967295 and 2^32 as 0.
        m_lIntegerValue &= 0x00000000ffffffffL;
    }

    /**
     * Convert Asn Object to string
     *
     * @return  szInteger    object value (in string format)
     */
    public String getStringValue()
    {
        return Long.toString(m_lIntegerValue);
    }

    /**
     * Assign value to Asn Object (in string format)
     *
     * @param   szValue     Object value
     */
    public void setStringValue(String szValue)
            throws ExceptionAsnBadValue
    {
        try
        {
            // Long.parseLong accepts values over 32 bits, and setUnsignedValue then wraps them
            // instead of rejecting them.
            setUnsignedValue(Long.parseLong(szValue));
        }
        catch(NumberFormatException e)
        {
            throw new ExceptionAsnBadValue();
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
        // Values with the top bit set gain a leading 00 octet, so 4294967295 encodes as 00 FF FF
        // FF FF, five octets.
        byte abyOctets[] = BigInteger.valueOf(m_lIntegerValue).toByteArray();
        try
        {
            out.write(abyOctets);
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
        int nSizeOfByteArray = BigInteger.valueOf(m_lIntegerValue).toByteArray().length;
        return nSizeOfByteArray;
    }

    /**
     * Set Asn Object value from stream
     *
     * @param   in          stream holding the ASN.1 encoded value
     * @param   nLength     number of bytes in the value
     */
    public void decodeValue(DataInputStream in, int nLength)
            throws ExceptionSnmpInvalidMessage
    {
        byte abyData[];

        try
        {
            abyData = new byte[nLength];
            in.readFully(abyData);
            // A leading FF is read as negative in two's complement, and the mask then wraps it
            // into the unsigned range.
            setUnsignedValue((new BigInteger(abyData)).longValue());
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();   // BUGBUG - change exception error
        }
        catch(NumberFormatException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
