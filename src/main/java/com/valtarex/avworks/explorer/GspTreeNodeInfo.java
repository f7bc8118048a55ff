/*
 * Holds the user object for one explorer tree node: a type code, a display name and a table of
 * extra attributes such as folder IDs and parent field values. toString returns the name, which is
 * the text JTree shows for the node.
 */
package com.valtarex.avworks.explorer;

import java.util.Hashtable;

public class GspTreeNodeInfo
{
    /**
     * Type codes 1 to 14, grouped by view as root, "all" and type or child nodes.
     */
    public static final int APPLIANCES_ROOT_NODE = 1;
    public static final int APPLIANCES_ALL_NODE = 2;
    public static final int APPLIANCES_TYPE_NODE = 3;
    public static final int SERVERS_ROOT_NODE = 4;
    public static final int SERVERS_ALL_NODE = 5; 
    public static final int SERVERS_TYPE_NODE = 6;
    public static final int CF1_ROOT_NODE = 7;
    public static final int CF1_ALL_UNITS_NODE = 8;
    public static final int CF1_TYPE_NODE = 9;
    public static final int CF2_ALL_NODE = 10;
    public static final int CF2_TYPE_NODE = 11;
    public static final int FOLDERS_ROOT_NODE = 12;
    public static final int FOLDERS_ALL_UNITS_NODE = 13;
    public static final int FOLDERS_CHILD_NODE = 14;

	private String m_szName;
    private int m_nType;
    
    /**
     * Hashtable throws NullPointerException for a null key or a null value, so putValue cannot
     * store null.
     */
    Hashtable m_hashtable = new Hashtable();

    public GspTreeNodeInfo(int nType, String szName)
    {
        m_nType = nType;
        m_szName = szName;
    }

    public String getName()
    {
        return m_szName;
    }

	public void setName(String szName)
	{
		m_szName = szName;
	}

    public int getType()
    {
        return m_nType;
    }

	public Object putValue(Object oKey, Object oValue)
	{
		return m_hashtable.put(oKey, oValue);
	}

	public Object getValue(Object oKey)
	{
		return m_hashtable.get(oKey);
	}

    public String toString()
    {
        return m_szName;
    }
}
