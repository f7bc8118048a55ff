package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementation of an ASN Object Identifier (OID)
 */
public class AsnObjectIdentifier extends AsnObject
{
    /**
     * ASN.1 OID array value of this object
     */
    private int m_anOidValue[] = null;

    /**
     * Constructor
     */
    public AsnObjectIdentifier()
    {
        super(ASN_OBJECTIDENTIFIER);
    }

    /**
     * Constructor
     *
     * @param   anOidValue  ASN.1 OID Array
     */
    public AsnObjectIdentifier(int anOidValue[])
    {
        super(ASN_OBJECTIDENTIFIER);
        setOidValue(anOidValue);
    }

    /**
     * Assign ASN.1 OID (in MIB format) to this object
     *
     * @param   anOidValue      ASN.1 OID Array
     */
    public void setOidValue(int anOidValue[])
    {
        m_anOidValue = anOidValue;
    }

    /**
     * Get OID object value (in MIB format)
     *
     * @return  anOidValue      ASN.1 OID array
     */
    public int[] getOidValue()
    {
        return m_anOidValue;
    }

    /**
     * Get OID object value (in string format)
     *
     * @return  szObjectIdentifier      ASN.1 OID string
     */
    public String getStringValue()
    {
        if (m_anOidValue == null)
        {
            return "";
        }
        else {
            StringBuffer sb = new StringBuffer();
            for(int n = 0; n < m_anOidValue.length; n++)
            {
                sb.append(m_anOidValue[n]);
                sb.append(".");
            }
            // Reached only for a non-empty array; an empty OID array would make this length -1 and
            // throw.
            sb.setLength(sb.length() - 1);      //get rid of the final "."
            return sb.toString();
        }
    }

    /**
     * Write Object value (in ASN.1 Encoding format)
     *
     * @param   out         stream receiving the ASN.1 encoded value
     */
    public void encodeValue(DataOutputStream out)
            throws ExceptionSnmpInvalidMessage
    {
        if (m_anOidValue == null) throw new ExceptionSnmpInvalidMessage(); //BUGBUG: change exception error
        // The first two arcs are merged into one octet, so fewer than two cannot be encoded.
        if (m_anOidValue.length < 2) throw new ExceptionSnmpInvalidMessage(); //BUGBUG: change exception error

        try
        {
        int nOid = 0;
        for (int n = 0; n < m_anOidValue.length; n++)
        {
            if (n == 0)
            {
                // Combines the first two arcs as first*40+second, e.g. 1.3 becomes 43; n is
                // advanced so the second arc is not written again.
                nOid = m_anOidValue[0] * 0x28 + m_anOidValue[1];
                n++;
            }
            else {
                nOid = m_anOidValue[n];
            }

            int nDigitCount = 1;
            int nTemp = nOid;

            // Counts base-128 digits: 127 needs 1, 128 needs 2, 16384 needs 3.
            while ((nTemp >>= 7) != 0)      // compute the size of the encoded field
            {
                nDigitCount++;
            }

            byte abyEncodedOid[] = new byte[nDigitCount];               //create storage variable

            // The last octet keeps the high bit clear to mark the end of the arc.
            abyEncodedOid[nDigitCount - 1] = (byte)(nOid & 0x7f);     //assign the right most 7-bits to the last element

            while (true)
            {
                nOid >>= 7;
                if (nOid == 0) break;

                if (nDigitCount-- <= 0) break;        //guard against running past the start of the array

                abyEncodedOid[nDigitCount - 1] = (byte)(nOid & 0x7f);
                // Leading octets have the high bit set as continuation, so 200 encodes as 81 48.
                abyEncodedOid[nDigitCount - 1] |= (byte)0x80;           //and set the msb for each octet except
            }                                                           // for the last element

            out.write(abyEncodedOid);                   //write element to byte array
        }
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }

    }

    /**
     * Get Object value size (number of bytes in an ASN.1 encoded value)
     *
     * @return  number of bytes in the value
     */
    public int getSizeOfValueField()
    {
        // determine bytes required for the encoded bytes
        int nCount = 0;

        if (m_anOidValue == null)
        {
            return 0;
        }
        else if (m_anOidValue.length < 2)
        {
            return 0;
        }

        // Must compute the same per-arc counts as encodeValue, because the length field is written
        // from this total.
        int nOid = 0;
        for (int n = 0; n < m_anOidValue.length; n++)
        {
            if (n == 0)
            {
                nOid = m_anOidValue[0] * 0x28 + m_anOidValue[1];
                n++;
            }
            else {
                nOid = m_anOidValue[n];
            }

            nCount++;
            int nTemp = nOid;

            while ((nTemp >>= 7) != 0)      // compute the size of the encoded field
            {
                nCount++;
            }
        }

        return nCount;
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
        byte abyValue[] = null;

        // At least the octet holding the first two arcs is required.
        if (nLength < 1)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }

        try
        {
            abyValue = new byte[nLength];
            in.readFully(abyValue);
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }

        int byValueIndex = 0;
        char chValue = 0;

        int nTemp = 0;
        int[] anTemp = new int[2];

        // Splits the first octet back into two arcs, so 43 gives 1 and 3; the octet is signed, so
        // values over 127 do not split this way.
        anTemp[1] = (int)abyValue[byValueIndex] % 0x28;
        anTemp[0] = ((int)abyValue[byValueIndex] - anTemp[1]) / 0x28;

        byValueIndex++;
        while(byValueIndex < abyValue.length)
        {
            chValue = (char)abyValue[byValueIndex];
            // A set high bit means more digits follow; seven bits are collected from each octet
            // until one with a clear high bit ends the arc.
            if ((chValue & 0x80) != 0)
            {
                nTemp = nTemp << 7;
                nTemp |= (int)abyValue[byValueIndex] & 0x7f;
            }
            else
            {
                nTemp = nTemp << 7;
                nTemp |= (int)abyValue[byValueIndex] & 0x7f;

                // The array grows by one for each finished arc; trailing octets with the high bit
                // set are dropped.
                int[] anNewTemp = new int[anTemp.length + 1];
                System.arraycopy(anTemp, 0, anNewTemp, 0, anTemp.length);
                anNewTemp[anTemp.length] = nTemp;

                anTemp = anNewTemp;
                nTemp = 0;
            }

            byValueIndex++;
        }

        setOidValue(anTemp);

    }
}
