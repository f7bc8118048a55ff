/*
 * Keeps a named group of keyboard macro IDs as an ordered list of strings, with a flag marking
 * global groups, which may only have their macros edited. A group is built empty with an ID and a
 * name, cloned from another group, or rebuilt from the comma-separated text that getStorageString
 * produces, whose first field is the name and whose other fields are macro IDs. Callers then add,
 * remove, test and list IDs. Nothing here checks that an ID names an existing macro or rejects
 * duplicates.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class KeyboardMacroGroup implements Serializable
{

    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * classname
     */
    public static final String CNAME = "KeyboardMacroGroup";

    //=========================================================================
    /**
     * Class constants
     */

    static final ResourceManager RES =
            ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Localized display names for the built-in groups, read from the Res bundle when the class is
     * first loaded.
     */
    public static final String MACRO_GROUP_WINDOWS =
            RES.getString("KeyboardMacroGroup_Macro_Group_Windows");
    
    public static final String MACRO_GROUP_SUN =
            RES.getString("KeyboardMacroGroup_Macro_Group_Sun");
    
    public static final String MACRO_GROUP_NOVELL =
        RES.getString("KeyboardMacroGroup_Macro_Group_Novell");

    //=========================================================================
    /**
     * Object attributes
     */
    private String m_szID;

    private String m_strName;

    /**
     * Macro IDs in insertion order; the same ID may appear more than once because adds do not
     * check membership.
     */
    private Vector m_vectorMacroIDsInGroup;

    // Global groups can not be deleted from the list of groups, only have their
    // macros added and deleted.
    private boolean m_bGlobalGroup = false;

    //=========================================================================
    /**
     * Object constructor.
     */
    public KeyboardMacroGroup(String szGroupID, String szGroupName,
            int iMacrosInGroup)
    {
        m_szID = szGroupID;
        m_strName = szGroupName;
        try
        {
            // The int is only an initial capacity, so the group starts with no IDs whatever count
            // is passed.
            m_vectorMacroIDsInGroup = new Vector(iMacrosInGroup);
        }
        catch (NegativeArraySizeException ne)
        {
            // just create a Vector with 1 element
            m_vectorMacroIDsInGroup = new Vector(1);
        }
    }

    public KeyboardMacroGroup(String szGroupID, String szGroupName,
            int iMacrosInGroup, boolean bGlobalGroup)
    {
        m_szID = szGroupID;
        m_strName = szGroupName;
        m_bGlobalGroup = bGlobalGroup;
        try
        {
            m_vectorMacroIDsInGroup = new Vector(iMacrosInGroup);
        }
        catch (NegativeArraySizeException ne)
        {
            // just create a Vector with 1 element
            m_vectorMacroIDsInGroup = new Vector(1);
        }
    }

    public KeyboardMacroGroup(String strGroupName, boolean bGlobalGroup)
    {
        // The ID comes from the clock in milliseconds, so it is unique only while no two groups
        // are created in the same millisecond; the list starts empty.
        m_szID = "GROUP_" + System.currentTimeMillis();
        m_strName = strGroupName;
        m_bGlobalGroup = bGlobalGroup;
        m_vectorMacroIDsInGroup = new Vector();
    }

    public KeyboardMacroGroup(String szGroupID, String szGroupData,
            boolean bGlobalGroup) throws ExceptionRequestFailed
    {
        try
        {
            // Example: "Office,MACRO_12,34" gives the name Office and the IDs MACRO_12 and
            // MACRO_34, since entries without the MACRO_ prefix get one added. An empty string
            // gives an empty name and no IDs. A name or ID containing a comma would not survive
            // this split, so getStorageString output reloads as the same group only when it has no
            // extra commas.
            String[] strArrayData = szGroupData.split(",");
            m_szID = szGroupID;
            m_strName = strArrayData[0];
            m_bGlobalGroup = bGlobalGroup;

            m_vectorMacroIDsInGroup = new Vector();

            for (int i = 1; i < strArrayData.length; i++)
            {
                if (strArrayData[i].startsWith("MACRO_"))
                {
                    m_vectorMacroIDsInGroup.add(strArrayData[i]);
                }
                else
                {
                    m_vectorMacroIDsInGroup
                            .add("MACRO_" + strArrayData[i]);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as null data, is logged and rethrown as ExceptionRequestFailed, so
            // the caller never receives a partly built group.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }

    //=========================================================================
    /**
     * This constructor clones an existing group including the macros in the
     * group
     * 
     * @param group the keyboard macro group that you wish to clone
     * @param bCreateNewKey if true, then a new unique ID will be created for
     *            this macro
     */

    public KeyboardMacroGroup(KeyboardMacroGroup group, boolean bCreateNewKey)
    {
        // With a new key the copy gets a fresh clock-based ID; otherwise it shares the source's
        // ID, and the two cannot be told apart by ID.
        if (bCreateNewKey)
            m_szID = "GROUP_" + System.currentTimeMillis();
        else
            m_szID = group.m_szID;
        m_strName = group.m_strName;

        m_vectorMacroIDsInGroup = new Vector(group.m_vectorMacroIDsInGroup
                .size());
        m_bGlobalGroup = group.m_bGlobalGroup;
        String szMacroIDtoAdd = null;

        // IDs are copied one by one in order, duplicates included, so later edits to either
        // group's list do not affect the other.
        for (Enumeration e = group.m_vectorMacroIDsInGroup.elements(); e
                .hasMoreElements();)
        {
            szMacroIDtoAdd = new String(((String) e.nextElement()));
            m_vectorMacroIDsInGroup.add(szMacroIDtoAdd);
        }

    }

    //=========================================================================
    /**
     * Adds this macro to a group
     */
    public void addMacroToGroup(KeyboardMacro macro)
    {
        String szMacroID = macro.getID();
        // There is no membership check, so adding an ID that is already present stores it twice.
        m_vectorMacroIDsInGroup.add(szMacroID);
    }

    public void addMacroToGroup(String szMacroID)
    {
        m_vectorMacroIDsInGroup.add(szMacroID);
    }

    //=========================================================================
    /**
     * Removes this macro from a group
     */
    public void removeMacroFromGroup(KeyboardMacro macro)
    {
        // search for this macro in the table
        for (int i = 0; i < m_vectorMacroIDsInGroup.size(); i++)
        {
            // Matching ignores case and stops after the first hit, so only one copy of a
            // duplicated ID is removed; isMacroInGroup, by contrast, compares case-sensitively.
            if (((String) m_vectorMacroIDsInGroup.get(i))
                    .equalsIgnoreCase(macro.getID()))
            {
                String szMessage = "KeyboardMacroGroup.removeMacroFromGroup "
                        + "removing ID=" + macro.getID() + " Name="
                        + macro.getName();

                Trace.logInfo(TRACE_CONTEXT, szMessage);

                m_vectorMacroIDsInGroup.remove(i);
                break;
            }
        }
    }

    public void removeMacroFromGroup(String szMacroID)
    {
        // search for this macro in the table
        for (int i = 0; i < m_vectorMacroIDsInGroup.size(); i++)
        {
            // This uses the same case-insensitive, first-match-only removal as the KeyboardMacro
            // overload; an absent ID leaves the group unchanged.
            if (szMacroID
                    .equalsIgnoreCase(((String) m_vectorMacroIDsInGroup.get(i))))
            {
                String szMessage = "KeyboardMacroGroup.removeMacroFromGroup "
                        + "removing ID=" + szMacroID;

                Trace.logInfo(TRACE_CONTEXT, szMessage);

                m_vectorMacroIDsInGroup.remove(i);
                break;
            }
        }
    }

    //=========================================================================
    /**
     * Removes all macro IDs from a group
     */
    public void removeAllMacrosFromGroup()
    {
        m_vectorMacroIDsInGroup.removeAllElements();

    }

    public String getMacroInGroup(int i)
    {
        String szMacroID = "";
        try
        {
            // Vector.get throws ArrayIndexOutOfBoundsException for a negative or too-large index;
            // that is swallowed, so the caller gets an empty string instead.
            szMacroID = (String) m_vectorMacroIDsInGroup.get(i);
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
        }
        return szMacroID;
    }

    public String[] getMacrosIDsInGroup()
    {
        // A new array is returned on each call, so changing it does not change the group.
        String[] szIDs = new String[m_vectorMacroIDsInGroup.size()];
        m_vectorMacroIDsInGroup.toArray(szIDs);

        return szIDs;
    }

    public int size()
    {
        return m_vectorMacroIDsInGroup.size();
    }

    public boolean isMacroInGroup(KeyboardMacro macro)
    {
        boolean bMacroIsInGroup = false;
        // contains uses equals, so unlike removal this test is case-sensitive: MACRO_a does not
        // match MACRO_A.
        if (m_vectorMacroIDsInGroup.contains(macro.getID()) == true)
            bMacroIsInGroup = true;

        return bMacroIsInGroup;
    }

    public boolean isMacroInGroup(String szMacroID)
    {
        boolean bMacroIsInGroup = false;
        if (m_vectorMacroIDsInGroup.contains(szMacroID) == true)
            bMacroIsInGroup = true;

        return bMacroIsInGroup;
    }

    public final String getID()
    {
        return m_szID;
    }

    public final String getName()
    {
        return m_strName;
    }

    public final void setName(String strName)
    {
        m_strName = strName;
    }

    public String[] getMacroIDs()
    {
        // Gives the same content and order as getMacrosIDsInGroup, filled by index rather than by
        // toArray.
        String[] macroIDS = new String[m_vectorMacroIDsInGroup.size()];

        for (int i = 0; i < m_vectorMacroIDsInGroup.size(); i++)
        {
            macroIDS[i] = (String) m_vectorMacroIDsInGroup.get(i);
        }

        return macroIDS;
    }

    public final boolean isGlobalGroup()
    {
        return m_bGlobalGroup;
    }

    public final void setGlobalGroup(boolean bGlobalGroup)
    {
        m_bGlobalGroup = bGlobalGroup;
    }

    public String getStorageString()
    {
        // Example: the name Office with the IDs MACRO_1 and MACRO_2 gives Office,MACRO_1,MACRO_2,
        // the form that the String-data constructor parses back.
        String szStorageString = m_strName;

        for (int i = 0; i < m_vectorMacroIDsInGroup.size(); i++)
        {
            szStorageString += ","
                    + (String) m_vectorMacroIDsInGroup.get(i);
        }
        return szStorageString;
    }
}
