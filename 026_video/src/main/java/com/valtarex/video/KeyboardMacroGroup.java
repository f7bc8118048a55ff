package com.valtarex.video;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a group of macros
*/
public class KeyboardMacroGroup implements Serializable
{
    /**
     * The name of the group
     */
    private String m_strName;
    
    /** 
     * A vector of names of macros in this group
     */ 
    private Vector m_vectorMacrosInGroup;
    
    /**
     * Constructor
     *
     * @param strName The name of this group of macros
     * @param nCapacity The initial capacity of the group
     */
    public KeyboardMacroGroup(String strName, 
                              int nCapacity)
    {
        // The name is stored as given; a null name is accepted.
        m_strName = strName;
       
        try
        {
            // A negative capacity makes Vector throw; such a group falls back to capacity 1
            // instead of failing.
            m_vectorMacrosInGroup = new Vector(nCapacity);
        }
        catch(NegativeArraySizeException nasex)
        {
            m_vectorMacrosInGroup = new Vector(1);
        }
    }
    
    /**
     * Copy Constructor, deep copies all fields
     * 
     * @param group to create the copy from
     */
    public KeyboardMacroGroup(KeyboardMacroGroup group)
    {
        // assume group name is immutable
        m_strName = group.m_strName;

        // Presize to the source count so copying the names does not reallocate.
        m_vectorMacrosInGroup = new Vector(group.m_vectorMacrosInGroup.size());

        Enumeration enumMacros = group.m_vectorMacrosInGroup.elements();

        String strMacroName;
        
        while(enumMacros.hasMoreElements())
        {
            // Each element must be a String or the cast fails; a null element makes the String
            // copy throw NullPointerException.
            strMacroName = new String((String)enumMacros.nextElement());
            
            m_vectorMacrosInGroup.add(strMacroName);
        }
    }
    
    /**
     * Adds a macro to this group 
     * 
     * @param macro The macro which will be added to this group
     */
    public void addMacroToGroup(KeyboardMacro macro)
    {
        // Only the macro's name is stored, so groups refer to macros by name, and renaming a macro
        // breaks the link.
        m_vectorMacrosInGroup.add(macro.getName());
    }
    
    /**
     * Inserts a macro to this group at index 
     *
     * @param macro the macro to be added to the group
     * @param nIndex the index where the macro will be inserted into 
     *        the group
     */
    public void addMacroToGroup(KeyboardMacro macro, int nIndex)
    {
        // Out-of-range indexes are clamped, e.g. with 3 names, -2 inserts at 0 and 9 appends at 3,
        // so this never throws for a bad index.
        if(nIndex < 0)
        {
            nIndex = 0;
        }
        else if(nIndex > m_vectorMacrosInGroup.size())
        {
            nIndex = m_vectorMacrosInGroup.size();
        }

        m_vectorMacrosInGroup.insertElementAt(macro.getName(), nIndex);
    }

    /**
     * Adds a macro to this group 
     * 
     * @param strMacroName The name of the macro which will be added to this group
     */
    public void addMacroToGroup(String strMacroName)
    {
        // note: need to add a check for duplication
        m_vectorMacrosInGroup.add(strMacroName);
    }

    /**
     * Removes a macro from this group
     * 
     * @param macro the macro which will be removed from this group
     */
    public void removeMacroFromGroup(KeyboardMacro macro)
    {
        // Matches by String.equals on the name, so any macro with the same name is removed.
        m_vectorMacrosInGroup.remove(macro.getName());
    }

    /**
     * Removes a macro from this group
     * 
     * @param strMacroName the name of the macro which will be removed from this group
     */
    public void removeMacroFromGroup(String strMacroName)
    {
        m_vectorMacrosInGroup.remove(strMacroName);
    }

    /** 
     * Deletes all macros from the group
     *
     */ 
    public void removeAllMacrosFromGroup()
    {
        m_vectorMacrosInGroup.removeAllElements();
    }
    
    /** 
     * Gets the name of a macro in this group with a certain index
     *
     * @param nIndex The index of the macro 
     * @return The name of the macro, or an empty string if the index is out of range
     */
    public String getMacroInGroup(int nIndex)
    {
        String strMacroName;

        try
        {
            // Vector.get throws ArrayIndexOutOfBoundsException for both negative and too-large
            // indexes, so either yields "".
            strMacroName = (String)m_vectorMacrosInGroup.get(nIndex);
        }
        catch(ArrayIndexOutOfBoundsException aioobex)
        {
            strMacroName = "";
        }

        return(strMacroName);
    }
    
    /** 
     * Gets the number of macros in this group
     *
     * @return the number of macros in this group
     */
    public int size()
    {
        return m_vectorMacrosInGroup.size();
    }

    /**
     * check to see if a macro exists in this group
     *
     * @param macro The macro which will be checked for
     * @return true is the macro already exists else false
     */
    public boolean isMacroInGroup(KeyboardMacro macro)
    {
        return(m_vectorMacrosInGroup.contains(macro.getName()));
    }

    /**
     * Checks to see if a macro with this name exists in this group
     * 
     * @param strMacroName The macroName of the macro to check for
     * @return true if the macro already exists else false
     */
    public boolean isMacroInGroup(String strMacroName)
    {
        return(m_vectorMacrosInGroup.contains(strMacroName));
    }

    /** 
     * Gets the name of this group
     *
     * @return the name of this group
     */ 
    public final String getName()
    {
        return m_strName;
    }

    /**
     * Sets the name of this group
     *
     * @param strName The name of this group
     */
    protected final void setName(String strName)
    {
        m_strName = strName;
    }

    /**
     * Gets the names of all the macros in the group
     *
     * @return an array of macro names
     */
    public String[] getMacroNames()
    {
        String[] macroNames = new String[m_vectorMacrosInGroup.size()];

        for(int nIndex = 0; nIndex < m_vectorMacrosInGroup.size(); nIndex++)
        {
            // checked cast guaranteed to succeed since only
            // strings are ever added to the vector
            macroNames[nIndex] = (String)m_vectorMacrosInGroup.get(nIndex);
        }

        return(macroNames);
    }
}
