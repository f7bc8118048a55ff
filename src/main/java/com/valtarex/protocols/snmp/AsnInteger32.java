package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Implementation of a Signed Integer 32 ASN object
 */
public class AsnInteger32 extends AsnObject
{
    /**
     * Kept as a long so getStringValue and the BigInteger encoding work on the full signed value;
     * setIntegerValue only ever stores an int, so it stays in int range.
     */
    private long m_lIntegerValue = 0;

    /**
     * Constructor
     */
    public AsnInteger32()
    {
        super(ASN_INTEGER32);
        setIntegerValue(0);
    }

    /**
     * Constructor
     *
     * @param   nValue      integer value assigned to this ASN object
     */
    public AsnInteger32(int nValue)
    {
        super(ASN_INTEGER32);
        setIntegerValue(nValue);
    }

    /**
     * Constructor
     *
     * @param   szValue     integer value assigned to this ASN object (in string format)
     */
    public AsnInteger32(String szValue)
            throws ExceptionAsnBadValue
    {
        super(ASN_INTEGER32);
        setStringValue(szValue);
    }

    /**
     * Convert Asn Object to number
     *
     * @return nInteger     object value (in num format)
     */
    public int getIntegerValue()
    {
        // The cast cannot lose data because every stored value came from an int.
        return (int) m_lIntegerValue;
    }

    /**
     * Assign value to Asn Object (in number format)
     *
     * @param   nValue      Object value
     */
    public void setIntegerValue(int nValue)
    {
        m_lIntegerValue = nValue;
    }

    /**
     * Convert Asn Object to string
     *
     * @return szInteger    object value (in string format)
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
            // Integer.parseInt rejects anything outside int range, so "2147483648" becomes
            // ExceptionAsnBadValue rather than wrapping.
            setIntegerValue(Integer.parseInt(szValue));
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
        // BigInteger gives the minimal two's-complement big-endian form: 127 encodes as 7F, 128 as
        // 00 80, and -1 as FF.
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
        // Must match what encodeValue writes, since the length field is written from this count
        // before the value.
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
            // A zero length gives an empty array, and BigInteger rejects an empty magnitude with
            // NumberFormatException, which is reported below as an invalid message.
            abyData = new byte[nLength];
            in.readFully(abyData);
            // intValue keeps only the low 32 bits, so a value longer than four octets is silently
            // truncated.
            setIntegerValue((new BigInteger(abyData)).intValue());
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
