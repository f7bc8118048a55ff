package com.valtarex.lib.util;

/**
 * The argument an Observable passes to its observers: a hint code saying what changed, and the
 * object it concerns.
 */
public class ObserverHint
{
    private int m_nHint;
    private Object m_objHint;

    public ObserverHint(int nHint, Object objHint)
    {
        m_nHint = nHint;
        m_objHint = objHint;
    }

    public int getHint()
    {
        return m_nHint;
    }

    public Object getHintObject()
    {
        return m_objHint;
    }
}
