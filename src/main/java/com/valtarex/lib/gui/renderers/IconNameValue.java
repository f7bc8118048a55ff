package com.valtarex.lib.gui.renderers;

/**
 * A list entry: an icon (resource path, may be empty), the name shown and the object it stands
 * for.
 */
public class IconNameValue {
    private String m_szIcon;
    private String m_szName;
    private Object m_value;

    public IconNameValue(String szIcon, String szName, Object value) {
        m_szIcon = szIcon;
        m_szName = szName;
        m_value = value;
    }

    public String getIcon() {
        return m_szIcon;
    }

    public String getName() {
        return m_szName;
    }

    public Object getValue() {
        return m_value;
    }

    public String toString() {
        return m_szName;
    }
}
