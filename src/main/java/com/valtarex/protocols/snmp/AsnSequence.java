package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implementation of an ASN sequnce object
 */
class AsnSequence extends AsnObject
{
    /**
     * vector containing the sequential elements
     */
    private Vector m_vSequence = new Vector();

    /**
     * Constructor
     */
    AsnSequence()
    {
        super(ASN_SEQUENCE);
    }

    /**
     * Constructor
     */
    AsnSequence(int nPduType)
    {
        super(nPduType);
    }

    /**
     * Add item to Sequence list
     *
     * @param   asnObject   object to added to the list
     */
    public void add(AsnObject asnObject)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // The caller's object is stored directly, so later changes to it show up in the
            // encoding.
            m_vSequence.addElement(asnObject);
        }
        catch(Exception e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Get size of objectID list
     *
     * @return  count of elements
     */
    public int size()
    {
        return m_vSequence.size();
    }

    /**
     * Get item at index from variable binding list (with specified data type)
     *
     * @param   nIndex      element index
     * @param   nType        Type of object to return
     * @return  AsnObject object at the specified element index
     */
    public final synchronized AsnObject asnobjectAt(int nIndex, int nType)
        throws NoSuchElementException, ExceptionSnmpInvalidMessage
    {
        try
        {
            AsnObject varObject = (AsnObject)m_vSequence.elementAt(nIndex);
            // A type of 0 skips the syntax check; otherwise a mismatch is treated as a malformed
            // message.
            if (nType != 0)
            {
                if (varObject.getSyntax() != nType) throw new ExceptionSnmpInvalidMessage();
            }
            return varObject;
        }
        catch(NoSuchElementException e)
        {
            throw e;                // BUGBUG: fix this!
        }
    }



    /**
     * Write the elements of the sequence in ASN.1 encoding
     */
    public void encodeValue(DataOutputStream out)
        throws ExceptionSnmpInvalidMessage
    {
        // parse through the variable binding list and create an
        //  ASN.1 encoded byte array for each element
        for(int n = 0; n < m_vSequence.size(); n++)
        {
            AsnObject asnObject = (AsnObject)m_vSequence.elementAt(n);
            asnObject.encodeTag(out);
            // Each element writes tag, length, then value; the length comes from
            // getSizeOfValueField, so those sizes must agree with encodeValue.
            AsnObject.encodeLength(out, asnObject.getSizeOfValueField());
            asnObject.encodeValue(out);
        }
    }

    /**
     * Get Object sequence of objects size (number of bytes in an ASN.1 encoded sequence and tags)
     *
     * @return  number of bytes in the sequence
     */
    public int getSizeOfValueField()
    {
        int nTotalSize = 0;

        // sum tag, length and value sizes of each element
        for(int n = 0; n < m_vSequence.size(); n++)
        {
            AsnObject asnObject = (AsnObject)m_vSequence.elementAt(n);
            int nEncodedSize = asnObject.getSizeOfValueField();
            // Counts the whole encoding of each child, because that is the content of this
            // sequence's own value field.
            nTotalSize += asnObject.getSizeOfTagField() +
                            AsnObject.getSizeOfLengthField(nEncodedSize) +
                            nEncodedSize;
        }

        return nTotalSize;
    }


    /**
     * Parse the sequence of elements, and decode them
     *
     * @param   in          stream holding the encoded sequence
     * @param   nLength     number of bytes in the sequence
     */
    public void decodeValue(DataInputStream in, int nLength)
            throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // The whole sequence is read first so its children are parsed from a bounded buffer
            // and cannot read past this sequence.
            byte abyValue[] = new byte[nLength];
            in.readFully(abyValue);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(abyValue);
            DataInputStream dataIn = new DataInputStream(byteIn);

            while(true)
            {
                // decode the Tag for this element
                int nTag = AsnObject.decodeTag(dataIn);
                // Running out of bytes at a tag boundary ends the sequence normally.
                if (nTag == -1) return;                       // end of sequence
                // A length that passes the 8192 check but runs past the buffer makes the child's
                // read fail.
                int nValueLength = AsnObject.decodeLength(dataIn);

                AsnObject asnObject = null;

                // construct ASN object and load value
                switch (nTag)
                {
                case AsnObject.ASN_INTEGER32:
                    asnObject = new AsnInteger32();
                    break;
                // ASN_UNSIGNED32 has the same tag value, so it is decoded as a Gauge32.
                case AsnObject.ASN_GAUGE32:
                    asnObject = new AsnGauge32();
                    break;
                case AsnObject.ASN_COUNTER32:
                    asnObject = new AsnCounter32();
                    break;
                case AsnObject.ASN_OCTETSTRING:
                    asnObject = new AsnOctetString();
                    break;
                case AsnObject.ASN_IPADDRESS:
                    asnObject = new AsnIpAddress();
                    break;
                case AsnObject.ASN_NULL:
                    asnObject = new AsnNull();
                    break;
                case AsnObject.ASN_OBJECTIDENTIFIER:
                    asnObject = new AsnObjectIdentifier();
                    break;
                case AsnObject.ASN_TIMETICKS:
                    asnObject = new AsnTimeTicks();
                    break;
                case AsnObject.ASN_SEQUENCE:
                    asnObject = new AsnSequence(AsnObject.ASN_SEQUENCE);
                    break;
                // Only the response PDU is accepted; other PDU tags reach the error below.
                case AsnObject.SNMP_PDU_RESPONSE:
                    asnObject = new AsnSequence(AsnObject.SNMP_PDU_RESPONSE);
                    break;
                default:
                   // unknown data type
                   Trace.logError("SNMP:AsnSequence", "UNKNOWN OR UNSUPPORTED SNMP TAG=" + Integer.toHexString(nTag));
                   throw new ExceptionSnmpInvalidMessage();
                }

                // add the newly constructed object to the sequence and decode its value
                add(asnObject);
                asnObject.decodeValue(dataIn, nValueLength);
            }
        }
        catch(IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
        catch(ExceptionSnmpInvalidMessage e)
        {
            throw e;
        }
    }
}
