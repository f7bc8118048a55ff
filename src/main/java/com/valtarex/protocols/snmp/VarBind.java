package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

/**
 * A VarBind holds both an object id and an object value.
 */

public class VarBind
{
    // ----------------
    // fields
    // ----------------
    AsnObjectIdentifier m_asnoidName = null;
    /**
     * Starts as NULL so a new varbind is ready for get and getnext requests without setting a
     * value.
     */
    AsnObject m_asnobjValue = new AsnNull();

    // ----------------
    // constructors
    // ----------------
    /**
     * VarBinds can be initialized without a name.  However, all valid VarBinds are required to contain the name information.
     * @see VarBind#setName
     * @see VarBind#getName
     */
    public VarBind()
    {
        // The name stays null here; getOidName throws until setName is called.
        setNullValue();
    }

    /**
     * @param szName The name to place in the VarBind, resolved through the MIB.
     * @exception ExceptionInvalidArgument The name specified is null
     */
    public VarBind(String szName) throws ExceptionUnknownMibName, ExceptionInvalidArgument
    {
        setName(szName);
        setNullValue();
    }

    /**
     * Creates a VarBind from an object identifier and a value
    */
    public VarBind(AsnObjectIdentifier asnoidName, AsnObject asnobjValue)
    {
        m_asnoidName = asnoidName;
        m_asnobjValue = asnobjValue;
    }

    // ----------------
    // methods
    // ----------------
    /**
     * Returns the syntax of the object
     * @return an integer representing the type of the object
     */
    public int getSyntax()
    {
        return m_asnobjValue.getSyntax();
    }

    /**
     * Returns the value object
     */
    public AsnObject getAsnObject()
    {
        return m_asnobjValue;
    }

    /**
     * Returns the name of the object, as resolved by the MIB.
     */
    public String getName()
    {
        // The name is turned into text through the MIB each call, so the result depends on what
        // the MIB can resolve.
        String szName = Mib.OidToName(m_asnoidName);
        return szName;
    }

    /**
     * Returns the name of the object relative to its MIB, without the
     * "iso.org.dod.internet.mgmt." or "iso.org.dod.internet.private.enterprises." prefix,
     * in the form Mib.NameToOid takes back.
     */
    public String getRelativeName()
    {
        return Mib.OidToName(m_asnoidName);
    }

    public AsnObjectIdentifier getOidName() throws ExceptionNoValue
    {
        // A varbind built with the no-argument constructor has no name until setName, so this
        // throws instead of returning null.
        if (m_asnoidName == null)
            throw new ExceptionNoValue();
        return m_asnoidName;
    }

    /**
     * @param name The name of the object, resolved through the MIB.
     * @exception ExceptionInvalidArgument The name specified is null
     * @see VarBind#getName
     */
    public void setName(String name) throws ExceptionUnknownMibName, ExceptionInvalidArgument
    {
        if (name == null)
            throw new ExceptionInvalidArgument();
        // Resolution failures from the MIB come out as ExceptionUnknownMibName.
        m_asnoidName = Mib.NameToOid(name);
    }

    /**
     * Marks the VarBind as type "NULL".
     * You use a "null" when making an SNMPGETREQUEST or an SNMPGETNEXTREQUEST.
     */
    public void setNullValue()
    {
        m_asnobjValue = new AsnNull();
    }

    /**
     * A simple 32-bit integer
     * @exception ExceptionVarBindIncompatibleSyntax syntax is not INTEGER32
     */
    public int getIntegerValue() throws ExceptionVarBindIncompatibleSyntax
    {
        int iValue = 0;

        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_INTEGER32:
                iValue = ((AsnInteger32)m_asnobjValue).getIntegerValue();
                break;
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
        return iValue;
    }

    /**
     * A simple 32-bit integer
     * @param value value to store in object
     */
    public void setIntegerValue(int value)
    {
        m_asnobjValue = new AsnInteger32(value);
    }

    /**
     * Returns an unsigned int.  This type of unsigned int is a 32-bit number.
     * @exception ExceptionVarBindIncompatibleSyntax Syntax is not a valid ulong type
     * @see VarBind#setUnsignedValue
     */
    public long getUnsignedValue() throws ExceptionVarBindIncompatibleSyntax
    {
        long ldValue = 0;

        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_COUNTER32:
                ldValue = ((AsnCounter32)m_asnobjValue).getUnsignedValue();
                break;
            case AsnObject.ASN_GAUGE32:
                ldValue = ((AsnGauge32)m_asnobjValue).getUnsignedValue();
                break;
            case AsnObject.ASN_TIMETICKS:
                ldValue = ((AsnTimeTicks)m_asnobjValue).getUnsignedValue();
                break;
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
        return ldValue;
    }

    /**
     * Sets the ulong value in the VarBind
     * @param ldValue uint to place into the varbind (max 32 bit value)
     * @exception ExceptionVarBindInvalidSyntax COUNTER32, GAUGE32, or TIMETICKS are the only valid types
     * @see VarBind#getUnsignedValue
     */
    public void setUnsignedValue(long ldValue, int type) throws ExceptionVarBindInvalidSyntax
    {
        // Keeps only the low 32 bits, so out-of-range input wraps instead of failing. For -1 the
        // stored value is 4294967295.
        ldValue = ldValue & 0xFFFFFFFFL;
        switch(type)
        {
            case AsnObject.ASN_COUNTER32:
                m_asnobjValue = new AsnCounter32(ldValue);
                break;
            case AsnObject.ASN_GAUGE32:
                m_asnobjValue = new AsnGauge32(ldValue);
                break;
            case AsnObject.ASN_TIMETICKS:
                m_asnobjValue = new AsnTimeTicks(ldValue);
                break;
            default:
                throw new ExceptionVarBindInvalidSyntax(type);
        }
    }

    /**
     * @return Returns the object value converted to a String.
     * @exception ExceptionVarBindIncompatibleSyntax Syntax is not valid type
     * @see VarBind#setStringValue
     */
    public String getStringValue() throws ExceptionVarBindIncompatibleSyntax
    {
        // A value can only be null when the two-argument constructor was given null; that case
        // returns an empty string rather than throwing.
        if (m_asnobjValue == null)
            return "";
        String szValue = null;

        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_INTEGER32:
                szValue = ((AsnInteger32)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_OCTETSTRING:
                szValue = ((AsnOctetString)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_IPADDRESS:
                szValue = ((AsnIpAddress)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_COUNTER32:
                szValue = ((AsnCounter32)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_GAUGE32:
                szValue = ((AsnGauge32)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_TIMETICKS:
                szValue = ((AsnTimeTicks)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_NULL:
                szValue = ((AsnNull)m_asnobjValue).getStringValue();
                break;
            case AsnObject.ASN_OBJECTIDENTIFIER:
                szValue = ((AsnObjectIdentifier)m_asnobjValue).getStringValue();
                break;
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
        return szValue;
    }

    public byte[] getOctetStringValue() throws ExceptionVarBindIncompatibleSyntax
    {
        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_OCTETSTRING:
                return ((AsnOctetString)m_asnobjValue).getOctetStringValue();
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
    }

    public void setOctetStringValue(byte[] data)
    {
        // Null is stored as an empty octet string, so the value is never null after this call.
        if (data == null)
            data = new byte[0];
        m_asnobjValue = new AsnOctetString(data);
    }

    /**
     * Sets the value of the VarBind to an octetstring
     * @param szValue String containing the corresponding data
     * @see VarBind#getStringValue
     */
    public void setStringValue(String szValue)
    {
        m_asnobjValue = new AsnOctetString(szValue);
    }

    /**
     * Sets the value of the VarBind
     * @param szValue String containing the corresponding data
     * @param syntax type of the value to create
     * @exception ExceptionAsnBadValue The value could not be converted, or the syntax is not supported
     * @see VarBind#getStringValue
     */
    public void setStringValue(String szValue, int syntax) throws ExceptionAsnBadValue, ExceptionVarBindInvalidSyntax
    {
        try
        {
            switch(syntax)
            {
                case AsnObject.ASN_INTEGER32:
                    m_asnobjValue = new AsnInteger32(szValue);
                    break;
                case AsnObject.ASN_OCTETSTRING:
                    m_asnobjValue = new AsnOctetString(szValue);
                    break;
                case AsnObject.ASN_IPADDRESS:
                    m_asnobjValue = new AsnIpAddress(szValue);
                    break;
                case AsnObject.ASN_COUNTER32:
                    m_asnobjValue = new AsnCounter32(szValue);
                    break;
                case AsnObject.ASN_GAUGE32:
                    m_asnobjValue = new AsnGauge32(szValue);
                    break;
                case AsnObject.ASN_TIMETICKS:
                    m_asnobjValue = new AsnTimeTicks(szValue);
                    break;
                case AsnObject.ASN_NULL:
                    m_asnobjValue = new AsnNull();
                    break;
                case AsnObject.ASN_OBJECTIDENTIFIER:
                    // An OBJECT IDENTIFIER value is given by MIB name, not by numbers, and is
                    // resolved the same way as setName.
                    m_asnobjValue = Mib.NameToOid(szValue);
                    break;
                default:
                    throw new ExceptionVarBindInvalidSyntax(syntax);
            }
        }
        catch(Exception e)
        {
            // Every failure, including an unsupported syntax, comes out as ExceptionAsnBadValue,
            // so the ExceptionVarBindInvalidSyntax thrown above never reaches the caller.
            throw new ExceptionAsnBadValue();
        }
    }

    public IpAddress getIpAddressValue() throws ExceptionVarBindIncompatibleSyntax, ExceptionInvalidArgument
    {
        byte[] baBuf = null;
        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_IPADDRESS:
                baBuf = ((AsnIpAddress)m_asnobjValue).getIpAddressValue();
                break;
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
        IpAddress ip = new IpAddress(baBuf);
        return ip;
    }

    public void setIpAddressValue(IpAddress ip) throws ExceptionInvalidArgument
    {
        if (ip == null)
            throw new ExceptionInvalidArgument();
        byte[] baBuf = ip.getBytes();
        // Only 4-byte addresses fit the IPADDRESS syntax; other lengths are rejected.
        if (baBuf.length != 4)
            throw new ExceptionInvalidArgument();
        m_asnobjValue = new AsnIpAddress(baBuf);
    }

    /**
     * Returns the components of an OBJECT IDENTIFIER value
     * @exception ExceptionVarBindIncompatibleSyntax syntax is not OBJECT IDENTIFIER
     * @see VarBind#setOidValue
     */
    public int[] getOidValue() throws ExceptionVarBindIncompatibleSyntax
    {
        int[] ia = null;
        switch(m_asnobjValue.getSyntax())
        {
            case AsnObject.ASN_OBJECTIDENTIFIER:
                ia = ((AsnObjectIdentifier)m_asnobjValue).getOidValue();
                break;
            default:
                throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
        }
        return ia;
    }

    /**
     * Sets the value to an OBJECT IDENTIFIER
     * @param Oid array of the identifier components
     * @see VarBind#getOidValue
     */
    public void setOidValue(int[] Oid) throws ExceptionInvalidArgument
    {
        if (Oid == null)
            throw new ExceptionInvalidArgument();
        m_asnobjValue = new AsnObjectIdentifier(Oid);
    }

    /**
     * The copy goes through the name's text form and the value's string form, so any name or value
     * that cannot make that round trip fails as ExceptionRequestFailed.
     */
    public void copyFrom(VarBind vb) throws ExceptionRequestFailed
    {
        if (vb == null)
            throw new ExceptionRequestFailed();
        try
        {
            setName(vb.getName());
            // A syntax that getStringValue does not support throws here, and the name already
            // copied by setName is not rolled back.
            setStringValue(vb.getStringValue(), vb.getSyntax());
        }
        catch(Exception e)
        {
            throw new ExceptionRequestFailed();
        }
    }
}
