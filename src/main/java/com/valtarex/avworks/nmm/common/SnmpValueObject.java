/*
 * Wraps an SNMP value for the UI together with the VarBind it belongs to, and keeps the two in
 * step when the value changes. setValue stores the Java value and, if a VarBind is present,
 * converts it to the VarBind's syntax; enumerated integers arrive as NameValue pairs when the enum
 * flag is set. The typed getters unwrap the stored value, except getByteArray, which reads from
 * the VarBind. compareTo orders values by their natural order, then by enum label, then by text.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.VarBind;

public class SnmpValueObject implements InterfaceValueObject
{

    /**
     * May be null, in which case setValue only stores the Java value.
     */
    private VarBind m_vbInfo;

    private Object m_oValue;

    private boolean m_bIsEnum;

    public SnmpValueObject(VarBind vb)
    {
        // Leaves the value null, so toString and getString throw NullPointerException until a
        // value is set.
        this(vb, null);
    }

    public SnmpValueObject(VarBind vb, Object oValue)
    {
        m_vbInfo = vb;
        // The constructor does not copy oValue into the VarBind; only setValue does that.
        m_oValue = oValue;
        m_bIsEnum = false;
    }

    public VarBind getVarBind()
    {
        return m_vbInfo;
    }

    public Object getValue()
    {
        return m_oValue;
    }

    public void setValue(Object oValue)
    {
        // Stored before conversion, so when the VarBind update fails this field already holds the
        // new value.
        m_oValue = oValue;

        // keep varbind up to date with latest value
        if (m_vbInfo != null)
        {
            setVarBindValue(oValue);
        }
    }

    private void setVarBindValue(Object oValue)
    {
        try
        {
            int syntax = m_vbInfo.getSyntax();
            switch (syntax)
            {
                // A NameValue passed while the enum flag is off falls to the Integer cast, which
                // throws ClassCastException; this is caught below and rethrown as
                // RuntimeException.
                case AsnObject.ASN_INTEGER32:
                {
                    // enum values carry their integer inside a NameValue
                    if ((isEnum()) && (oValue instanceof NameValue))
                    {
                        Integer value = (Integer)((NameValue)oValue).getValue();
                        // The NameValue must wrap an Integer: NameValue("Enabled", 1) writes 1
                        // into the VarBind.
                        getVarBind().setIntegerValue(value);
                    }
                    else
                    {
                        // just do a direct set - nothing to check
                        m_vbInfo.setIntegerValue((Integer)oValue);
                    }

                    break;
                }
                // String-like syntaxes; only OCTET STRING also accepts a raw byte array.
                case AsnObject.ASN_BITS:
                case AsnObject.ASN_OCTETSTRING:
                case AsnObject.ASN_OBJECTIDENTIFIER:
                case AsnObject.ASN_IPADDRESS:
                {
                    // octet strings may also be given as raw bytes
                    if (syntax == AsnObject.ASN_OCTETSTRING && (oValue instanceof byte[]))
                    {
                        getVarBind().setOctetStringValue((byte[])oValue);
                    }
                    else
                    {
                        // Every other value must be a String; the syntax is passed along so the
                        // VarBind builds the matching ASN type.
                        m_vbInfo.setStringValue((String)oValue, syntax);
                    }
                    break;
                }
                case AsnObject.ASN_NULL:
                {
                    m_vbInfo.setNullValue();
                    break;
                }
                case AsnObject.ASN_COUNTER32:
                case AsnObject.ASN_GAUGE32:
                case AsnObject.ASN_TIMETICKS:
                {
                    // These unsigned syntaxes expect a Long, and an Integer here fails the cast.
                    Long value = (Long)oValue;
                    m_vbInfo.setUnsignedValue(value, syntax);
                    break;
                }
                default:
                {
                    // Unknown syntaxes are only logged; the VarBind keeps its old value and
                    // nothing is thrown.
                    Trace.logError("DS NMM: SnmpValueObject", "Invalid syntax: " + syntax + " for VarBind.");
                }
            }
        }
        catch (Exception e)
        {
            // Any conversion failure is logged and turned into an unchecked RuntimeException that
            // names the variable.
            Trace.logError("DS NMM: SnmpValueObject", "Setting value for SnmpValueObject="
                                       + m_vbInfo.getName() + " (" + e.getMessage() + ").");
            throw new RuntimeException("Unable to set value for " + m_vbInfo.getName());
        }
    }

    public String toString()
    {
        return m_oValue.toString();
    }

    public void setIsEnum(boolean bIsEnum)
    {
        m_bIsEnum = bIsEnum;
    }

    public boolean isEnum()
    {
        return m_bIsEnum;
    }

    /**
     * @see InterfaceValueObject#getString()
     */
    public String getString()
    {
        return toString();
    }

    /**
     * @see InterfaceValueObject#getInteger()
     */
    public Integer getInteger() throws Exception
    {
        // Accepts a plain Integer or a NameValue wrapping one, which is how enum values are
        // stored.
        if (m_oValue instanceof Integer)
        {
            return (Integer)m_oValue;
        }
        else
        {
            if (m_oValue instanceof NameValue)
            {
                return (Integer)((NameValue)m_oValue).getValue();
            }
            else
            {
                throw new Exception("Expecting a Integer and found a " + m_oValue.getClass().getName());
            }
        }
    }

    /**
     * @see InterfaceValueObject#getByteArray()
     */
    public byte[] getByteArray() throws Exception
    {
        // Reads from the VarBind, not the stored Java value, so it needs a non-null VarBind with
        // OCTET STRING syntax.
        if (m_vbInfo.getSyntax() == AsnObject.ASN_OCTETSTRING)
        {
            return m_vbInfo.getOctetStringValue();
        }
        else
        {
            throw new Exception("Cannot convert to byte[] from non AsnOctetString type.");
        }
    }

    /**
     * @see InterfaceValueObject#getLong()
     */
    public Long getLong() throws Exception
    {
        if (m_oValue instanceof Long)
        {
            return (Long)m_oValue;
        }
        else
        {
            throw new Exception("Expecting a Long and found a " + m_oValue.getClass().getName());
        }
    }

    /**
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(Object o)
    {
        if (o instanceof SnmpValueObject)
        {
            SnmpValueObject svo = (SnmpValueObject)o;
            // Comparable values compare directly, so the other object's value must be of a type
            // this value's compareTo accepts, or ClassCastException is thrown.
            if (m_oValue instanceof Comparable)
            {
                return ((Comparable)m_oValue).compareTo(svo.getValue());
            }
            else
            {
                // Enum values sort by their label text, not by their integer.
                if ((m_oValue instanceof NameValue)
                                && (svo.getValue() instanceof NameValue))
                {
                    return ((NameValue)m_oValue).getName().compareTo(
                       ((NameValue)svo.getValue()).getName());
                }
            }
        }

        // Reached for other objects and for non-Comparable, non-NameValue values; both are
        // compared by their text.
        return toString().compareTo(o.toString());
    }

    /**
     * @see com.valtarex.lib.util.InterfaceStringComparable#isStringComparable()
     */
    public boolean isStringComparable()
    {
        // Enum labels count as strings, matching the label ordering used in compareTo.
        return m_oValue instanceof String || m_oValue instanceof NameValue;
    }
}
