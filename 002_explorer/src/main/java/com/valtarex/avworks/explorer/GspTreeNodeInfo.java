package com.valtarex.avworks.explorer;

import java.util.Hashtable;

/**
 * This class holds the information describing one node of an explorer tree.
 */
public class GspTreeNodeInfo
{
    private String name;

    private int type;

    Hashtable values = new Hashtable();

    /**
     * Create a new GspTreeNodeInfo object
     * 
     * @param type
     *            - The node type
     * @param name
     *            - The name of this node
     */
    public GspTreeNodeInfo(int type, String name)
    {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns the name of the node.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the node.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the node type.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Assign a value to the node.
     */
    public Object putValue(Object key, Object value)
    {
        return values.put(key, value);
    }

    /**
     * Get the value associated with the given key.
     */
    public Object getValue(Object key)
    {
        return values.get(key);
    }

    /**
     * Return a string description of the node.
     */
    public String toString()
    {
        return name;
    }
}
