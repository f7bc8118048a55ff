package com.valtarex.lib.util;

/**
 * One object registered with ObjectManager, with the identifier, type and state it was
 * registered under (ObjectManager.registerObject passes the state as its third argument).
 */
public class ObjectDefinition
{
    private String m_szIdentifier;
    private int m_nType;
    private int m_nState;
    private Object m_object;

    public ObjectDefinition(String szIdentifier, int nType, int nState, Object object)
    {
        m_szIdentifier = szIdentifier;
        m_nType = nType;
        m_nState = nState;
        m_object = object;
    }

    public String getIdentifier()
    {
        return m_szIdentifier;
    }

    public int getType()
    {
        return m_nType;
    }

    public int getState()
    {
        return m_nState;
    }

    public Object getObject()
    {
        return m_object;
    }
}
