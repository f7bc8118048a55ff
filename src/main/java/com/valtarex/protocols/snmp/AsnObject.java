package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Abstract class for various types of ASN objects
 */
public abstract class AsnObject
{
    /**
     * Data type for this object
     */
    protected int m_nSyntax = 0;      //BUGBUG: change to long?

    /**
     * ASN.1 Syntax values, from <RFC1155-SMI>
     * (explicit tagging is not used)
     */

    public static final int ASN_INTEGER32          =   0x02;
    public static final int ASN_BITS               =   0x03;
    public static final int ASN_OCTETSTRING        =   0x04;
    public static final int ASN_NULL               =   0x05;
    public static final int ASN_OBJECTIDENTIFIER   =   0x06;
    public static final int ASN_SEQUENCE           =   0x30;

    public static final int SNMP_PDU_GET           =   0xA0;     /*  (0xA0 | 0)  */
    public static final int SNMP_PDU_GETNEXT       =   0xA1;     /*  (0xA0 | 1)  */
    public static final int SNMP_PDU_RESPONSE      =   0xA2;     /*  (0xA0 | 2)  */
    public static final int SNMP_PDU_SET           =   0xA3;     /*  (0xA0 | 3)  */
    public static final int SNMP_PDU_V1TRAP        =   0xA4;     /*  (0xA0 | 4)  */

    public static final int ASN_IPADDRESS          =   0x40;
    public static final int ASN_COUNTER32          =   0x41;
    public static final int ASN_GAUGE32            =   0x42;
    /**
     * Same tag as ASN_GAUGE32, so the two cannot be told apart when decoding.
     */
    public static final int ASN_UNSIGNED32         =   0x42;     /*  grandfather to ASN_GAUGE32 */
    public static final int ASN_TIMETICKS          =   0x43;     /*  ASN_TICKS is an unsigned  */


    public static final int ASN_OPAQUE             =   0x44;


    /**
     * Constructor
     */
    AsnObject(int nSyntax)
    {
        m_nSyntax = nSyntax;
    }

    /**
     * Get this object's type
     *
     * @return  this objects asn.1 data type
     */
    public int getSyntax()
    {
        return m_nSyntax;
    }

    /**
     * Write Object tag (in ASN.1 Encoding format)
     */
    public void encodeTag(DataOutputStream out)
            throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Only the low byte is written; every tag is a single octet.
            out.writeByte((byte)m_nSyntax);
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }

        // The tag is a constant
    }

    /**
     * Get Object tag size (number of bytes in an ASN.1 encoded tag)
     *
     * @return  number of bytes in the tag
     */
    public int getSizeOfTagField()
    {
        // The tag field is a constant size of 1
        return 1;
    }

    /**
     * Decode object tag
     *
     * @return  the tag value, or -1 at the end of the stream
     */
    public static int decodeTag(DataInputStream in)
            throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Read unsigned so that a tag such as 0xA2 comes back as 162 and never collides with
            // the -1 end marker.
            return in.readUnsignedByte();
        }
        catch (EOFException e)
        {
            return -1;
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }
    }

    /**
     * Encode the length field of the object
     */
    public static void encodeLength(DataOutputStream out, long nLength)
            throws ExceptionSnmpInvalidMessage
    {
        try
        {
        // Clearing the sign bit keeps a negative length from being taken for a long form of the
        // wrong size.
        nLength &= Long.MAX_VALUE;        //force msbit to 0
        if (nLength < 0x80)                //if length fits in one length octet
        {
            out.writeByte((byte)nLength);        //  then return that octet
        }
        else {
            // Long form: the first octet holds 0x80 plus the count of following length octets,
            // e.g. 300 gives 82 01 2C.
            int nSizeOfLength = getSizeOfLengthField(nLength) - 1;
            out.writeByte((byte)(0x80 | (byte)nSizeOfLength));

            byte abyEncodedLength[] = new byte[nSizeOfLength];
            while(nSizeOfLength-- > 0)
            {
                // Fills from the end so that the length octets come out big-endian.
                abyEncodedLength[nSizeOfLength] = (byte)(nLength & (long)0xff);
                nLength >>= 8;
            }
            out.write(abyEncodedLength);
        }
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }
    }

    /**
     * Get Object length size (number of bytes in an ASN.1 encoded length field)
     *
     * @return  number of bytes in the length field
     */
    public static int getSizeOfLengthField(long nValue)
    {
        int nCount = 0;

        // Returns the full field size including the leading count octet: 127 gives 1, 128 gives 2,
        // 300 gives 3.
        nValue &= Long.MAX_VALUE;
        if (nValue < 0x80)
        {
            return 1;
        }

        while(true)
        {
            nCount++;
            nValue >>= 8;

            if (nValue <= 0) break;
        }

        nCount++; //add 1 more byte for the length byte

        return nCount;
    }

    /**
     * Decode the object length, and return the value length.
     *
     * @param   in      stream holding the encoded length
     * @return  length field.
     */
    public static int decodeLength(DataInputStream in)
            throws ExceptionSnmpInvalidMessage
    {
        byte byLengthOctets = 0;

        try
        {
            // A length octet without the high bit is the short form and falls through to the final
            // return.
            byLengthOctets = in.readByte();
            if ((byLengthOctets & 0x80) != 0)
            {
                int nLength = byLengthOctets & 0x7f;
                int nInputLength = 0;

                int nFieldIndex = 0;
                while(nFieldIndex < nLength)
                {
                    // Only up to four octets fit in an int; more would shift earlier bits out.
                    nInputLength = nInputLength << 8 | in.readUnsignedByte();
                    nFieldIndex++;
                }

                // Lengths over 8192, or negative after overflow, are refused, which also caps the
                // buffers callers allocate.
                if (nInputLength >= 0 && nInputLength <= 8192)
                {
                    return nInputLength;
                }
                else {
                    Trace.logError("SNMP:AsnObject", "BAD SNMP LENGTH = " + Integer.toString(nInputLength));
                    throw new ExceptionSnmpInvalidMessage();
                }
            }
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();     // BUGBUG - change exception error
        }

        // Short form: the octet itself is the length, 0..127.
        return byLengthOctets & 0x7f;
    }

    /**
     * Write Asn Object value (in ASN.1 Encoding format)
     *
     * @param   out         stream receiving the ASN.1 encoded value
     */
    public abstract void encodeValue(DataOutputStream out)
            throws ExceptionSnmpInvalidMessage;

    /**
     * Get Asn Object value size (number of bytes in an ASN.1 encoded value)
     *
     * @return  number of bytes in the value
     */
    public abstract int getSizeOfValueField();

    /**
     * Set Object value from stream.
     *
     * @param   in          stream holding the ASN.1 encoded value
     * @param   nLength     number of bytes in the value
     */
    public abstract void decodeValue(DataInputStream in, int nLength)
            throws ExceptionSnmpInvalidMessage;
}
