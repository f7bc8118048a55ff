package com.valtarex.lib.util;

import java.util.Comparator;

/**
 * Reverse a comparison.
 * 
 */
public class ReverseComparator implements Comparator
{
    private Comparator m_cPeer = null;

    /**
     * Constructor.
     * 
     * @param cPeerIn
     *            The comparison to reverse.
     */
    public ReverseComparator(Comparator cPeerIn)
    {
        assert cPeerIn != null;
        this.m_cPeer = cPeerIn;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object objOneIn, Object objTwoIn)
    {
        return m_cPeer.compare(objTwoIn, objOneIn);
    }
}
