package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Filter for units in the list which controls which items are included in the
 * table. Filters are defined for particular sets of units and to search for
 * units with text fields matching a pattern.
 */
public abstract class UnitListFilter
{

    /** Filter matching all units. */
    public static UnitListFilter defaultFilter = getDefaultFilter();

    /** Filter matching no units. */
    public static UnitListFilter emptyFilter = getEmptyFilter();

    /** Comparator used to sort and search the units of a folder. */
    private static Comparator unitComparator = new AbstractTableModelUnitList.InternalComparator();

    private static UnitListFilter getDefaultFilter()
    {
        return new DefaultFilter();
    }

    private static UnitListFilter getEmptyFilter()
    {
        return new EmptyFilter();
    }

    /**
     * Return a filter matching only appliance units.
     * @return appliance unit filter
     */
    public static UnitListFilter getApplianceFilter()
    {
        return new ApplianceFilter();
    }

    /**
     * Return a filter matching only non-appliance units.
     * @return non-appliance unit filter
     */
    public static UnitListFilter getServerFilter()
    {
        return new ServerFilter();
    }

    /**
     * Return a filter matching units of a specified type.
     * @param type of units being searched
     * @return unit type filter
     */
    public static UnitListFilter getUnitTypeFilter(String type)
    {
        return new UnitTypeFilter(type);
    }

    /**
     * Return a filter matching units of a specified value for custom field 1.
     * @param value of custom field1
     * @return unit custom field1 value filter
     */
    public static UnitListFilter getCustom1ValueFilter(String value)
    {
        return new CustomField1Filter(value);
    }

    /**
     * Return a filter matching units with values for custom field 1 and
     * custom field 2.
     * @param customField1Value value for custom field 1
     * @param customField2Value value for custom field 2
     * @return unit custom field 2 value filter
     */
    public static UnitListFilter getCustom2ValueFilter(String customField1Value,
                                                       String customField2Value)
    {
        return new CustomField2Filter(customField1Value,customField2Value);
    }

    /**
     * Return a filter matching units within a folder specified by name. If the
     * units cannot be read from the database then the empty filter is
     * returned.
     * @param folderName name of folder from which units shall be listed
     * @return folder filter
     */
    public static UnitListFilter getFolderFilter(String folderName)
    {
        try {
            List units = Arrays.asList(UnitsDb.getUnitsInFolder(folderName));
            Collections.sort(units,unitComparator);
            return new FolderFilter(units);
        } catch (ExceptionRequestFailed ex) {
            Trace.logError(decode(""),
                    decode("") + folderName + "",ex);
        }
        return emptyFilter;
    }

    /**
     * Return a filter matching units with a text search string as a substring
     * in any of several fields.
     * @param searchText search string
     * @return unit search string search filter
     */
    public static UnitListFilter getSubstringFilter(String searchText)
    {
        return new SubstringFilter(searchText);
    }

    /**
     * Create a search filter from the search text.  Unless the text already
     * carries them, a prefix and a suffix are added, and the result is
     * compiled as a case-insensitive regular expression.  If it cannot be
     * compiled, a substring filter is returned instead.
     * @param searchText text of the filter
     * @return search text search filter
     */
    public static UnitListFilter getSearchFilter(final String searchText)
    {
        String text = searchText;
        if (text == null)
            return defaultFilter;
        text = text.trim();
        if (text.length() == 0)
            return defaultFilter;
        String searchPrefix = (searchText.startsWith(""))
                                ? ""
                                : decode("");
        String searchSuffix = (searchText.endsWith(""))
                                ? ""
                                : decode("");
        try {
            Pattern pattern = Pattern.compile(searchPrefix + searchText +
                                                searchSuffix,
                                                Pattern.UNICODE_CASE |
                                                Pattern.CASE_INSENSITIVE);
            return new PatternFilter(pattern);
        } catch (PatternSyntaxException ex) {
            // Could not compile a regular expression pattern from the
            // string.  Fall back to simple substring.
            Trace.logError(decode(""),
                                        decode("") +
                                            searchText +
                                            decode("") +
                                decode(""));
            return getSubstringFilter(searchText);
        }
    }

    /**
     * Return the comparator used to sort and search folder units.
     * @return unit comparator
     */
    static Comparator getUnitComparator()
    {
        return unitComparator;
    }

    /**
     * Return true to include the unit, otherwise return false.
     * @param unit being tested
     * @return true if unit is included, otherwise false
     */
    public abstract boolean include(UnitInfo unit);

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 41; break;
                case 1: key = 89; break;
                case 2: key = 101; break;
                case 3: key = 1; break;
                default: key = 4; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
