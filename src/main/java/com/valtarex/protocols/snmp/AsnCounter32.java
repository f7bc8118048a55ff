package com.valtarex.protocols.snmp;

/**
 * Implementation of a Counter32 ASN object
 */
public class AsnCounter32 extends AsnUnsigned32
{
    /**
     * Constructor - required to construct the object at a higher level
     */
    public AsnCounter32()
    {
        // A no-argument constructor is needed so AsnSequence can build one while decoding.
        super(ASN_COUNTER32, 0);
    }

    /**
     * Constructor
     *
     * @param   nValue      long value assigned to this ASN object
     */
    public AsnCounter32(long nValue)
    {
        super(ASN_COUNTER32, nValue);
    }

    /**
     * Constructor
     *
     * @param   szValue     string value assigned to this ASN object
     */
    public AsnCounter32(String szValue)
            throws ExceptionAsnBadValue
    {
        super(ASN_COUNTER32, szValue);
    }
}
