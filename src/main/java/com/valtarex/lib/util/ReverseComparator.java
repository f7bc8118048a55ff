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
     * a type name that represents <code>com.valtarex.lib.util.ReverseComparator</code>
     */
    static Class reverseComparatorClass = null;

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

    /**
     * Utility method to initialize a class from a String.
     * 
     * @param strClassIn
     *            the class name as a string
     * @return The class that corresponds to strClassIn.
     */
    static Class classForName(String strClassIn)
    {
        try
        {
            return Class.forName(strClassIn);
        }
        catch (ClassNotFoundException cnfeClass)
        {
            throw new NoClassDefFoundError(cnfeClass.getMessage());
        }
    }
}
