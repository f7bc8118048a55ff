package com.valtarex.protocols.snmp;

/**
 * Implementation of a TimeTicks ASN object
 */
public class AsnTimeTicks extends AsnUnsigned32
{
    /**
     * Constructor - required to construct the object at a higher level
     */
    public AsnTimeTicks()
    {
        // A no-argument constructor is needed so AsnSequence can build one while decoding.
        super(ASN_TIMETICKS, 0);
    }

    /**
     * Constructor
     *
     * @param   nValue      long value assigned to this ASN object
     */
    public AsnTimeTicks(long nValue)
    {
        super(ASN_TIMETICKS, nValue);
    }

    /**
     * Constructor
     *
     * @param   szValue     string value assigned to this ASN object
     */
    public AsnTimeTicks(String szValue)
            throws ExceptionAsnBadValue
    {
        super(ASN_TIMETICKS, szValue);
    }
}
