package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Implementation of an ASN NULL object
 */
public class AsnNull extends AsnObject
{
    /**
     * Constructor
     */
    public AsnNull()
    {
        super(ASN_NULL);
    }

    /**
     * Get object's string value (for debug only)
     *
     * @return  string value
     */
    public String getStringValue()
    {
        // NULL carries no value, so this text exists only for display.
        return "null";
    }

    /**
     * Write Object value (in ASN.1 Encoding format) - nothing is written for this object
     */
    public void encodeValue(DataOutputStream out)
            throws ExceptionSnmpInvalidMessage
    {
    }

    /**
     * Get object value size (number of bytes in an ASN.1 encoded value)
     *
     * @return  number of bytes in a its value field (always 0 for this object)
     */
    public int getSizeOfValueField()
    {
        return 0;
    }

    /**
     * Set Object value from stream (the value length must be 0)
     *
     * @param   in          stream holding the ASN.1 encoded value
     * @param   nLength     number of bytes in the value
     */
    public void decodeValue(DataInputStream in, int nLength)
            throws ExceptionSnmpInvalidMessage
    {
        // Any non-zero length is rejected, since an encoded NULL must have an empty value field.
        if (nLength != 0) throw new ExceptionSnmpInvalidMessage();
    }
}
