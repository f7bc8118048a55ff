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
 * This class provides a way to filter {@link UnitInfo}s based on some criteria.
 * 
 * For example usage, look at the {@link UnitListFilter#getSearchFilter(String)} method.
 * This method returns a concrete instance of UnitListFilter which will match only
 * UnitInfos who's properties match a string that the user has typed.
 */
public abstract class UnitListFilter
{
    /** the name of this class */
    public static final String CNAME = "UnitListFilter";
    
    /** 
     * The default UnitInfo filter: it lets all {@link UnitInfo}s through.
     */
    public static UnitListFilter DEFAULT = getDefaultFilter();
    
    /** 
     * The empty UnitInfo filter.  Does not let through even one {@link UnitInfo}s through.
     */
    public static UnitListFilter NONE = getEmptyFilter();
    
    /**
     * Creates the default UnitList filter.  It always returns true from {@link #include(UnitInfo)} for every unit
     */
    private static UnitListFilter getDefaultFilter() {
        return new UnitListFilter() {
            public String toString() {
                return "DefaultFilter";
            }
            public boolean include(UnitInfo uinfo) {
                return true;
            }
        };
    }
    
    /**
     * Creates an empty UnitInfo filter.  Will never include any {@link UnitInfo}s.
     */
    private static UnitListFilter getEmptyFilter() {
        return new UnitListFilter() {
            public String toString() {
                return "EmptyFilter";
            }
            public boolean include(UnitInfo uinfo) {
                return false;
            }
        };
    }
    
    /**
     * Creates an appliance filter.
     * It returns true from {@link #include(UnitInfo)} for {@link UnitInfo}s that are an appliance.
     * @return An appliance filter.
     */
    public static UnitListFilter getApplianceFilter() {
        return new UnitListFilter() {
            public String toString() {
                return "ApplianceFilter";
            }
            public boolean include(UnitInfo uinfo) {
                return uinfo.isAppliance();
            }
        };
    }
    
    /**
     * Creates a server filter.
     * It returns true from {@link #include(UnitInfo)} for {@link UnitInfo}s that are a server.
     * @return A server filter.
     */
    public static UnitListFilter getServerFilter() {
        return new UnitListFilter() {
            public String toString() {
                return "ServerFilter";
            }
            public boolean include(UnitInfo uinfo) {
                return !uinfo.isAppliance();
            }
        };
    }
    
    /**
     * Creates a unit type filter.
     * It returns true from {@link #include(UnitInfo)} for {@link UnitInfo}s that have the same Type String.
     * @param szType The type to filter by.
     * @return A unit type filter.
     */
    public static UnitListFilter getUnitTypeFilter(final String szType) {
        return new UnitListFilter() {
            public String toString() {
                return "UnitTypeFilter [" + szType + "]";
            }
            public boolean include(UnitInfo uinfo) {
                return szType.equals(uinfo.getType());
            }
        };
    }
    
    /**
     * Creates a custom 1 value filter.
     * It returns true from {@link #include(UnitInfo)} for {@link UnitInfo}s that have the same customField1 String.
     * @param szCustom1Value the custom 1 value to filter by.
     * @return A custom 1 value filter.
     */
    public static UnitListFilter getCustom1ValueFilter( final String szCustom1Value )
    {
        return new UnitListFilter()
        {
            public String toString()
            {
                return "CustomField1Filter [" + szCustom1Value + "]";
            }

            public boolean include( UnitInfo uinfo )
            {
                return szCustom1Value.equals( uinfo.getCustomField1() );
            }
        };
    }
    
    /**
     * Creates a custom 2 value filter.
     * It returns true from {@link #include(UnitInfo)} for {@link UnitInfo}s that have the same customField1 and
     * customField2 String values.
     * @param szCustom1Value The custom 1 value to filter by.
     * @param szCustom2Value The custom 2 value to filter by.
     * @return A custom 2 value filter.
     */
    public static UnitListFilter getCustom2ValueFilter( final String szCustom1Value, final String szCustom2Value )
    {
        return new UnitListFilter()
        {
            public String toString()
            {
                return "CustomField2Filter [" + szCustom1Value + ":" + szCustom2Value + "]";
            }

            public boolean include( UnitInfo uinfo )
            {
                return szCustom1Value.equals( uinfo.getCustomField1() ) &&
                       szCustom2Value.equals( uinfo.getCustomField2() );
            }
        };
    }
    
    /**
     * The same comparator sorts the folder list and is used in the binary search. The search
     * relies on the list being sorted by it.
     */
    static private Comparator folderComp = new AbstractTableModelUnitList.InternalComparator();
    
    /**
     * Returns a folder filter.
     * This filter will let through any units contained in the given folder.
     * 
     * @param szFolder the name of the folder to match
     * @return a folder filter
     */
    public static UnitListFilter getFolderFilter(final String szFolder) {
        try {
            // The folder's membership is read once, when the filter is created. Units moved
            // afterwards are not reflected until a new filter is built.
            List alUnits = Arrays.asList(UnitsDb.getUnitsInFolder(szFolder));
            Collections.sort(alUnits, folderComp);
            return new UnitListFilter() {            
                public boolean include(UnitInfo uinfo) {
                    return (Collections.binarySearch(alUnits, uinfo, folderComp) >= 0);
                }
            };
        } catch (ExceptionRequestFailed ex) {
            Trace.logError( CNAME, "Unable to determine which units are in folder \""+szFolder+"\"", ex );
            // If the folder cannot be read, no units pass.
            return NONE;
        }
    }
    
    //##############################################################################
    //
    // Decides whether or not a UnitInfo object passes through the filter.
    //
    //##############################################################################
    public abstract boolean include(UnitInfo uinfo);
    
    /**
     * A case-sensitive plain-substring match, used as the fallback when the search text is not a
     * valid regex. Empty or null fields never match.
     */
    public static UnitListFilter getSubstringFilter(final String searchStr)
    {
        return new UnitListFilter()
        {
            public String toString()
            {
                return "SubstringFilter [" + searchStr + "]";
            }
            private boolean matchString(String str)
            {
                return str != null && str.length() > 0 && str.indexOf(searchStr) >= 0;
            }
            public boolean include(UnitInfo uinfo)
            {
                return matchString(uinfo.getName()) ||
                    matchString(uinfo.getType()) ||
                    (uinfo.isAppliance() && matchString(uinfo.getAddress())) ||
                    matchString(uinfo.getCustomField1()) ||
                    matchString(uinfo.getCustomField2()) ||
                    matchString(uinfo.getCustomField3()) ||
                    matchString(uinfo.getContact()) ||
                    matchString(uinfo.getComment());
            }
        };
    }
    
    /**
     * Returns a search filter using the passed in search string,
     * which is a case-insensitive regular expression. If the passed string is
     * null, empty or only whitespace, then the default
     * filter is returned (one that lets through everything).
     * 
     * @param searchStr regular expression to search by.
     */
    public static UnitListFilter getSearchFilter(final String searchStr)
    {
        // Null or blank input matches everything.
        if(searchStr == null || searchStr.trim().length() == 0)
        {
            return DEFAULT;
        }
        // The pattern is anchored so that matches() acts like "contains" unless the user anchors
        // it. For example, "kvm" becomes "^.*kvm.*$", while "^kvm" becomes "^kvm.*$".
        String prefix = (searchStr.startsWith("^") ? "" : "^.*");
        String postfix = (searchStr.endsWith("$") ? "" : ".*$");
        try
        {
            final Pattern pattern = Pattern.compile(prefix + searchStr + postfix, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            return new UnitListFilter()
            {
                public String toString()
                {
                    return "SearchFilter [" + pattern + "]";
                }
                private boolean matchString(String str)
                {
                    return str != null && str.length() > 0 && pattern.matcher(str).matches();
                }
                public boolean include(UnitInfo uinfo)
                {
                    return matchString(uinfo.getName()) ||
                        matchString(uinfo.getType()) ||
                        (uinfo.isAppliance() && matchString(uinfo.getAddress())) ||
                        matchString(uinfo.getCustomField1()) ||
                        matchString(uinfo.getCustomField2()) ||
                        matchString(uinfo.getCustomField3()) ||
                        matchString(uinfo.getContact()) ||
                        matchString(uinfo.getComment());
                }
            };
        }
        catch(PatternSyntaxException ex)
        {
            Trace.logError(CNAME, "Invalid regular expression \"" + searchStr +
                    "\": falling back to substring search");
            // On invalid regex syntax, the raw text is matched literally and case-sensitively,
            // unlike the case-insensitive regex search.
            return getSubstringFilter(searchStr);
        }
    }
}
