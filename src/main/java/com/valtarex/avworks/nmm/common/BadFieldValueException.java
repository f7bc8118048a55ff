/*
 * Records a bad field value two ways: a field id plus the causing exception, or a Swing component
 * with plain and localized messages and an optional location index. Callers can check isLocalized
 * before reading the localized text.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.JComponent;

/**
 * Exception thrown when bad value is input in a field
 */

public class BadFieldValueException extends Exception
{
    // id of offending field
    protected Object m_badFieldId = null;

    // the offending JComponent
    protected JComponent m_component = null;

    // the i/o point that this original exception was pertinent to
    protected int m_location;

    /**
     * Null means no localized text was given; isLocalized tests exactly this.
     */
    protected String m_localizedMessage = null;

    public BadFieldValueException(Object badFieldId, Throwable cause)
    {
        super(cause);
        m_badFieldId = badFieldId;
    }

    public BadFieldValueException(JComponent component, int location, String strMessage, String strLocalizedMessage)
    {
        super(strMessage);
        m_component = component;
        m_localizedMessage = strLocalizedMessage;
        m_location = location;
    }

    /**
     * Leaves m_location at the int default 0, so getLocationIndex cannot tell this case from a
     * real index 0.
     */
    public BadFieldValueException(JComponent component, String strMessage, String strLocalizedMessage)
    {
        super(strMessage);
        m_component = component;
        m_localizedMessage = strLocalizedMessage;
    }


    public Object getBadFieldId()
    {
        return m_badFieldId;
    }

    public boolean isLocalized()
    {
        return m_localizedMessage != null;
    }
    /**
     * Overrides Throwable's version and returns null, not getMessage, when no localized text was
     * given.
     */
    public String getLocalizedMessage()
    {
        return m_localizedMessage;
    }

    public JComponent getComponent ()
    {
        return m_component;
    }

    public int getLocationIndex ()
    {
        return m_location;
    }


}
