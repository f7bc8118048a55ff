/*
 * Maps SNMP MIB variable names to their enumerated labels and back, using lookup tables that
 * callers register under name prefixes. A lookup first picks the table whose prefix the name
 * starts with. It then strips the numeric instance suffix from the name to find that variable's
 * header row, and reads the rows that follow it as that variable's enumeration. All four public
 * lookups share this path and throw ExceptionUnknownMibName when no table or no row matches.
 * Tables must be registered before any lookup, since the registry is static and shared by every
 * caller.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringArray;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.util.StringTokenizer;
import java.util.Vector;

public class MibEnum
{
    public static final String CNAME = "MibEnum";

    static ResourceManager res =
            ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
    /**
     * Resolved once, when the class loads, and returned by getEnumForValue in place of a label
     * when the integer is not in the variable's enumeration.
     */
    public static final String UNEXPECTED_VALUE =
            res.getString("MibEnum_ENUM_Unexpected_Value");

    /**
     * Holds NameValue pairs of name prefix and MibEnumObject table in registration order;
     * getMibEnumTable walks all of them, and the last matching prefix wins.
     */
    protected static Vector m_lMibEnumLists = new Vector();

    public static void registerEnumerationList(String prefix,
                                               MibEnumObject[] table)
    {
        // Registering a prefix a second time adds another pair rather than replacing the first, so
        // the later table is the one used at lookup.
        m_lMibEnumLists.addElement(new NameValue(prefix, table));
    }

    public static String getEnumForValue(String mibName, int value) throws ExceptionUnknownMibName, ExceptionBadEnumValue
    {
        MibEnumObject[] mibTable;
        mibTable = getMibEnumTable(mibName);

        if (mibTable == null)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        int nOidNameIndex = getOidNameIndex(mibTable, mibName);
        if (nOidNameIndex == -1)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        String oidName = mibTable[nOidNameIndex].getOidName();
        // The scan starts at the header row itself, whose value counts as the first option; rows
        // with a null OID name continue the group, and the first row naming another OID ends it.
        // Example: rows [debugSetting/Enabled/1, null/Disabled/0, otherVar/...] give Disabled for
        // value 0, while value 5 reaches otherVar and returns UNEXPECTED_VALUE.
        for (int i = nOidNameIndex; i < mibTable.length; i++)
        {
            if ((mibTable[i].getOidName() != null) &&
                (!mibTable[i].getOidName().equals(oidName)))
            {
                return UNEXPECTED_VALUE;
            }

            if (value == mibTable[i].getIntValue())
            {
                return (mibTable[i].getStrValue());
            }
        }

        // Throw bad enum exception instead?
        return UNEXPECTED_VALUE;
    } // end getEnumForValue()


    public static int getValueForEnum(String mibName, String enumString)
                                        throws ExceptionUnknownMibName,
                                               ExceptionBadEnumValue
    {
        MibEnumObject[] mibTable;
        mibTable = getMibEnumTable(mibName);

        if (mibTable == null)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        int nOidNameIndex = getOidNameIndex(mibTable, mibName);
        if (nOidNameIndex == -1)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        // -1 marks no match, so an entry whose integer is -1 also ends in ExceptionBadEnumValue.
        int result = -1;
        String oidName = mibTable[nOidNameIndex].getOidName();
        for (int i = nOidNameIndex; i < mibTable.length; i++)
        {
            if ((mibTable[i].getOidName() != null) &&
                (!mibTable[i].getOidName().equals(oidName)))
            {
                break;
            }

            // Matching is exact and case-sensitive, and enumString must not be null.
            if (enumString.equals(mibTable[i].getStrValue()))
            {
                result = mibTable[i].getIntValue();
                break;
            }
        }

        if (result == -1)
        {
            throw new ExceptionBadEnumValue(enumString);
        }

        return (result);
    } // end getValueForEnum()


    public static StringArray getEnumsForOID(String mibName)
                                             throws ExceptionUnknownMibName
    {
        MibEnumObject[] mibTable;
        mibTable = getMibEnumTable(mibName);

        if (mibTable == null)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        int nOidNameIndex = getOidNameIndex(mibTable, mibName);
        if (nOidNameIndex == -1)
            throw new ExceptionUnknownMibName(mibName);

        // The result always holds at least the header row's label, because the scan starts on that
        // row and it passes its own group test.
        StringArray result = new StringArray();
        String oidName = mibTable[nOidNameIndex].getOidName();
        for (int i = nOidNameIndex; i < mibTable.length; i++)
        {
            if ((mibTable[i].getOidName() != null) &&
                (!mibTable[i].getOidName().equals(oidName)))
            {
                break;
            }

            result.addElement(mibTable[i].getStrValue());
        }

        return (result);
    } // end getEnumsForOID()


    public static MibEnumObject[] getEnumObjectsForOID(String mibName)
                                          throws ExceptionUnknownMibName
    {
        MibEnumObject[] mibTable;
        mibTable = getMibEnumTable(mibName);
        if (mibTable == null)
            throw new ExceptionUnknownMibName(mibName);

        int nOidNameIndex = getOidNameIndex(mibTable, mibName);
        if (nOidNameIndex == -1)
        {
            throw new ExceptionUnknownMibName(mibName);
        }

        Vector vEnumObjects = new Vector(20);
        String oidName = mibTable[nOidNameIndex].getOidName();
        // The group test sits in the loop condition, so collection stops at the first row that
        // names another OID.
        for (int i = nOidNameIndex;
             i < mibTable.length &&
                 (mibTable[i].getOidName() == null ||
                  mibTable[i].getOidName().equals(oidName));
             i++)
        {
            vEnumObjects.addElement(mibTable[i]);
        }

        // The returned array holds the table's own MibEnumObject references, not copies.
        MibEnumObject[] aResult = new MibEnumObject[vEnumObjects.size()];
        for (int i = 0; i < aResult.length; i++)
        {
            aResult[i] = (MibEnumObject)(vEnumObjects.elementAt(i));
        }

        return (aResult);
    } // end getEnumObjectsForOID()


    private static MibEnumObject[] getMibEnumTable(String mibName)
    {
        MibEnumObject[] defaultTable = null;

        for (int i = 0; i < m_lMibEnumLists.size(); i++)
        {
            NameValue pair = (NameValue)m_lMibEnumLists.elementAt(i);
            // This is a plain prefix test, so a registered prefix matches any name that begins
            // with those characters, even partway through a segment; with several matches the last
            // registered table is used, and null is returned when none match.
            if (mibName.startsWith(pair.getName()))
            {
                defaultTable = (MibEnumObject[])pair.getValue();
            }
        }

        return (defaultTable);
    } // end getMibEnumTable()


    // return the index in the MibEnumObject table of the
    // line referencing the full MIB OID path we are
    // searching for enumeration data. Do not include
    // the trailing .n for multiple tables.
    // The point of this is to deal with MIB enum tables
    // for which the same OID name path is listed more
    // than once, which normally you shouldn't do, except
    // when the index differs, i.e. for multiple connected devices.
    private static int getOidNameIndex(MibEnumObject[] mibTable, String mibName)
    {
        // Keeps the leading name segments up to the first segment that starts with a digit:
        // "equinox.emserver.debugSetting.1.1.2.0" gives "equinox.emserver.debugSetting".
        StringBuffer useName = new StringBuffer();
        String text = "";
        StringTokenizer tokener = new StringTokenizer(mibName, ".");
        while ( tokener.hasMoreTokens() )
        {
           text = tokener.nextToken();
           // StringTokenizer never returns empty tokens, so charAt(0) always exists here.
           char ch = text.charAt(0);
           if (Character.isDigit(ch))
           {
               break;
           }
           useName.append(text);
           useName.append('.');
        } // end while

        // Drops the dot appended after the last kept segment; if the first segment starts with a
        // digit, nothing is kept, this index is -1, and StringIndexOutOfBoundsException is thrown.
        if (useName.charAt(useName.length() - 1) == '.')
        {
            useName.setLength(useName.length() - 1);
        }
        text = useName.toString();

        // The first row whose OID name equals the whole stripped name wins; partial matches do not
        // count.
        for (int i = 0; i < mibTable.length; ++i)
        {
            String oidName = mibTable[i].getOidName();
            if (oidName != null && oidName.equals(text))
                return (i);
        } // end for
        return (-1);
    } // end getOidNameIndex


    /**
     * Runs the lookups on sample names; the first lookup that throws one of the caught exceptions
     * ends the run and skips the rest.
     */
    public static void main(String[] args)
    {
        String gotname = "";
        int gotval = 0;
        try
        {
            StringArray sa = getEnumsForOID("equinox.emserver.debugSetting.4.234.1.98");
            gotname = getEnumForValue("equinox.emserver.debugSetting.1.1.2.0", 1);
            gotval = getValueForEnum("equinox.emserver.debugSetting",
                                     "Enabled");
            gotval = getValueForEnum("equinox.emserver.debugSetting",
                                     "Disabled");
            gotval = getValueForEnum("equinox.emserver.debugSetting",
                                      "GoodBye");
            gotval = getValueForEnum("equinox.sst.port.portDscopeTable.portDscopeEntry.portDscopeTriggerStopSignal", "DCD off to on");
            System.out.println("GoodEnum MIB Name, Enum Val: " + gotname);
            gotval = getValueForEnum("equinox.sst.port.portDscopeTable.portDscopeEntry.portDscopeTriggerStopSignal", "Goodbye");
        }
        catch (ExceptionUnknownMibName e)
        {
            System.out.println( "Exception Unknown MIB Name: " + e.getMessage());
        }
        catch (ExceptionBadEnumValue e)
        {
            System.out.println( e.getMessage());
        }
    } // end main()

} // end MibEnum class
