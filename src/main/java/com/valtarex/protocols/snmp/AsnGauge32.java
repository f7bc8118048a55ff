package com.valtarex.protocols.snmp;

/**
 * Implementation of a Gauge32 ASN object
 */
public class AsnGauge32 extends AsnUnsigned32
{
    /**
     * Constructor - required to construct the object at a higher level
     */
    public AsnGauge32()
    {
        // A no-argument constructor is needed so AsnSequence can build one while decoding.
        super(ASN_GAUGE32, 0);
    }

    /**
     * Constructor
     *
     * @param   nValue      long value assigned to this ASN object
     */
    public AsnGauge32(long nValue)
    {
        super(ASN_GAUGE32, nValue);
    }

    /**
     * Constructor
     *
     * @param   szValue     string value assigned to this ASN object
     */
    public AsnGauge32(String szValue)
            throws ExceptionAsnBadValue
    {
        super(ASN_GAUGE32, szValue);
    }
}
