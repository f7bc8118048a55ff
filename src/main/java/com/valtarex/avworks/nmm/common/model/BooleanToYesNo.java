/*
 * Converts between booleans and two integer codes, one for yes and one for no. convertForSend
 * turns a Boolean or a yes/no/true/false string into the matching code as an Integer.
 * convertForReceive turns an Integer, or a NameValue holding one, back into a Boolean. Inputs that
 * fit neither rule fall back to the default only when the three-argument constructor was used, and
 * raise an Exception otherwise.
 */
package com.valtarex.avworks.nmm.common.model;

import com.valtarex.lib.gui.renderers.NameValue;

/**
 * This ValueConverter converts from a table set of values, ex, 1 or 0 to
 * Boolean values.
 * 
 */
public class BooleanToYesNo implements ValueConverter {
    int m_yesValue;

    int m_noValue;

    boolean m_default;

    /**
     * This is true only after the three-argument constructor. It makes unmatched input map to
     * m_default instead of throwing.
     */
    boolean m_defaultEnabled = false;

    /**
     * For example, with (1, 0, false), sending null gives Integer 0, and receiving 7 gives false.
     */
    public BooleanToYesNo(int yesValue, int noValue, boolean defaultValue) {
        m_yesValue = yesValue;
        m_noValue = noValue;
        m_default = defaultValue;
        m_defaultEnabled = true;
    }

    public BooleanToYesNo(int yesValue, int noValue) {
        m_yesValue = yesValue;
        m_noValue = noValue;
        m_defaultEnabled = false;
    }

    public Object convertForSend(String fieldname, Object value) throws Exception {
        int literal;

        if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
                literal = m_yesValue;
            }
            else {
                literal = m_noValue;
            }
        }
        else if (value instanceof String) {
            // Blanks are trimmed and case is ignored, so " YES " maps to m_yesValue. Any other
            // string throws, even when a default is set.
            String tempValue = value.toString().trim();
            if (tempValue.equalsIgnoreCase("true") || tempValue.equalsIgnoreCase("yes")) {
                literal = m_yesValue;
            }
            else if (tempValue.equalsIgnoreCase("false") || tempValue.equalsIgnoreCase("no")) {
                literal = m_noValue;
            }
            else {
                throw new Exception("Cannot convert to boolean from (" + value + ") for field (" + fieldname + ").");
            }
        }
        else {
            // Null and every type other than Boolean or String end up here. An Integer 1, for
            // example, is not passed through and gets the default instead.
            if (!m_defaultEnabled) {
                throw new Exception("Cannot convert to boolean from (" + value + ") for field (" + fieldname + ").");
            }
            else {
                if (m_default) {
                    literal = m_yesValue;
                }
                else {
                    literal = m_noValue;
                }
            }
        }
        return new Integer(literal);
    }

    public Object convertForReceive(String fieldname, Object value) throws Exception {
        int literal;

        if (value instanceof Integer) {
            literal = ((Integer)value).intValue();
        }
        else if (value instanceof NameValue) {
            NameValue nameValue = (NameValue)value;
            // The NameValue's value must itself be an Integer, or the cast throws a
            // ClassCastException.
            literal = ((Integer)nameValue.getValue()).intValue();
        }
        else {
            throw new Exception("Unexpected value of type (" + value.getClass().getName() + ") for field (" + fieldname
                + ").");
        }

        if (literal != m_yesValue && literal != m_noValue) {
            if (!m_defaultEnabled) {
                throw new Exception("Expecting " + m_yesValue + ", or " + m_noValue + " and got a " + literal
                    + " for field (" + fieldname + ").");
            }
            else {
                if (m_default) {
                    literal = m_yesValue;
                }
                else {
                    literal = m_noValue;
                }
            }
        }

        // The result is true only when the code equals m_yesValue. An out-of-range code replaced
        // by the default above therefore becomes m_default.
        return new Boolean(literal == m_yesValue ? true : false);
    }
}
