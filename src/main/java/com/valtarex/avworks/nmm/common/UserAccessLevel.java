/*
 * Holds an access level as two numeric values, one for the appliance and one for the application,
 * plus a display label; instances sort by label text alone.
 */
package com.valtarex.avworks.nmm.common;

public class UserAccessLevel implements Comparable
{
    public static final int ADMINISTRATOR = 10;
    public static final int APPLIANCE_ADMINISTRATOR = 20;
    public static final int USER = 30;

    protected int m_nApplianceValue;
    protected int m_nApplicationValue;
    protected String m_szLabel;

    public UserAccessLevel(int nApplianceValue, int nApplicationValue, String szLabel)
    {
        m_nApplianceValue = nApplianceValue;
        m_nApplicationValue = nApplicationValue;
        m_szLabel = szLabel;
    }

    public int getApplianceValue()
    {
        return m_nApplianceValue;
    }

    public int getValue()
    {
        return m_nApplicationValue;
    }

    public String getLabel()
    {
        return m_szLabel;
    }

    public String toString()
    {
        return m_szLabel;
    }

    /**
     * Compares labels alphabetically and ignores both numeric values, so two levels with the same
     * label compare equal; any other kind of argument also yields 0.
     */
    public int compareTo(Object o)
    {
        if(o instanceof UserAccessLevel)
        {
            return m_szLabel.compareTo(o.toString());
        }

        return 0;
    }
}
