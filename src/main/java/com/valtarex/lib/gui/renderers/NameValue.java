package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.util.InterfaceStringComparable;

/**
 * This class represents generic dereferenced element classes.
 */
public class NameValue implements InterfaceStringComparable,
                                  Comparable {
    private String m_szName;                   // name of the record
    private Object m_value;            // value of the record

    /**
     * Class constructor.
     *
     * @param szName The name of the record element.
     * @param value The value of the record element.
     */
    public NameValue(final String szName,
                   final Object value) {
        m_szName  = szName;
        m_value = value;
    }

    /**
     * Gets the name.
     * @return A String with the name.
     */
    public String getName() {
        return m_szName;
    }

    /**
     * Sets the name.
     */
    public void setName(final String szName) {
        m_szName = szName;
    }

    /**
     * Gets the value.
     * @return the Object that holds the record value.
     */
    public Object getValue() {
        return m_value;
    }

    /**
     * Sets the value.
     * @param value the Object that holds the new record value.
     */
    public void setValue(final Object value) {
        m_value = value;
    }

    /**
     * String value; returns the name.
     *
     * @return The name value.
     */
    public String toString() {
        return m_szName;
    }
    
    /**
     * Whether or not another object matches this object.
     */
    public boolean equals(final Object obj) {
        boolean equalsObj = false;
        // Two records are equal only when both values are non-null and equal; names are ignored,
        // and a record with a null value is never equal even to itself.
        if (obj != null && obj instanceof NameValue && m_value != null &&
                           ((NameValue)obj).getValue() != null) {
            equalsObj = m_value.equals(((NameValue)obj).getValue());
        }
        return equalsObj;    
    }
    
    public int hashCode() {
        // Matches equals by hashing only the value; -1 for a null value is harmless because such
        // records never compare equal.
        return (m_value == null) ? -1 : m_value.hashCode();
    }

    /**
     * returns the <0, 0 or >0 value if the passed object is <,= or
     * greater than this object
     *
     * @param obj Object to compare with the current element
     *
     * @return Value indicating the manner in which the passed in
     *         object is related to the current object
     */
    public int compareTo(final Object obj) {
        // Ordering uses the name while equals uses the value, so two records can compare as 0 yet
        // be unequal. A null name throws here, and a non-NameValue compares as 0.
        int value = 0;
        if (obj instanceof NameValue) {
            value = m_szName.compareTo(((NameValue)obj).m_szName);
        }
        return value;
    }

    /**
     * returns true indicating that comparisons for this object should
     * be dealt with as string comparisons
     */
    public boolean isStringComparable() {
        // Always true, so callers treat every NameValue as a string for comparison.
        return true;
    }
}
