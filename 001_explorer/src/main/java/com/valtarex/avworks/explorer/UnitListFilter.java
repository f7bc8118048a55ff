/*
 * Builds filter objects that decide which unit records a unit list shows. Each factory returns an
 * anonymous subclass whose include method tests one UnitInfo record, and callers keep the filter
 * and call include once per record. The folder filter first loads and sorts the folder's units
 * from UnitsDb. The search filter compiles a regular expression and falls back to the substring
 * filter when the pattern is invalid. Several include methods branch on the shared
 * AbstractTableModelUnitList.TEST flag, which changes which fields are tested, and each filter's
 * display text comes from decode.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Decides which units are shown in a unit list.
 **/

abstract public class UnitListFilter {
    /**
     * Called once per record; returning true keeps the record in the list.
     */
    abstract public boolean include(UnitInfo rec);
    
    /**
     * Shared instances built once at class load: defaultFilter keeps every record and emptyFilter
     * keeps none. getSearchFilter and getFolderFilter also return them as fallbacks.
     */
    public static UnitListFilter defaultFilter = getDefaultFilter();
    public static UnitListFilter emptyFilter = getEmptyFilter();
    
    /**
     * The same comparator object both sorts folder lists and searches them, so the two orders
     * agree; a binary search with a different comparator than the sort would give wrong results.
     */
    private static Comparator unitComparator = new AbstractTableModelUnitList.InternalComparator();

    private static UnitListFilter getDefaultFilter() {
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 85, 118, 126, 53, 20);
        	}

        	public boolean include(UnitInfo rec) {
        		return true;
        	}
        };
    }
    
    private static UnitListFilter getEmptyFilter() {
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 68, 38, 74, 92, 18);
        	}

        	public boolean include(UnitInfo rec) {
        		return false;
        	}
        };
    }

    static public UnitListFilter getApplianceFilter() {
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 112, 32, 3, 14, 44);
        	}

        	public boolean include(UnitInfo rec) {
        		return rec.isAppliance();
        	}
        };
    }

    static public UnitListFilter getServerFilter() {
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 119, 31, 84, 87, 100);
        	}

        	// When TEST is false the flag is inverted, so this keeps every non-appliance record;
        	// when TEST is true it keeps appliances, like the appliance filter.
        	public boolean include(UnitInfo rec) {
        		boolean appliance = rec.isAppliance();
        		if (!AbstractTableModelUnitList.TEST) {
        			appliance = !appliance;
        		}
        		return appliance;
        	}
        };
    }

    static public UnitListFilter getUnitTypeFilter(final String something) {
        final String type = something;
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 12, 106, 102, 115, 78) + type + "";
        	}

        	public boolean include(UnitInfo rec) {
        		// Compared with String.equals, so the type must match exactly, including case.
        		if (type.equals(rec.getType())) {
        			return true;
        		} else {
        			return false;
        		}
        	}
        };
    }

    static public UnitListFilter getCustom1ValueFilter(final String value) {
        final String customField1Value = value;
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 68, 70, 70, 83, 50) + customField1Value + "";
        	}

        	public boolean include(UnitInfo rec) {
        		// Exact, case-sensitive match on the first custom field only.
        		return customField1Value.equals(rec.getCustomField1());
        	}
        };
    }

    /**
     * Returns a UnitListFilter object that is used to compare the
     * first 2 Properties to their matching unit.
     * 
     * @param value1 String of CustomField1 to match recs against
     * @param value2 String of CustomField2 to match recs against
     * @return UnitListFilter that the <B>include(...)</B> method returns true
     *         if both <I>customValue1</I> and <I>customValue2</I> matches.
     */
    static public UnitListFilter getCustom2ValueFilter(final String value1, final String value2) {
        final String customField1Value = value1;
        final String customField2Value = value2;
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 28, 87, 13, 82, 93) + customField1Value + ""
        				+ customField2Value + "";
        	}

        	// With TEST false both custom fields must equal their values, and field 2 is checked
        	// only after field 1 matches; with TEST true only field 1 is compared.
        	public boolean include(UnitInfo rec) {
        		boolean TEST = AbstractTableModelUnitList.TEST;

                boolean equals = customField1Value.equals(rec.getCustomField1());
        		if (!TEST) {
        			if (!equals) {
        				return false;
        			}
        			equals = customField2Value.equals(rec.getCustomField2());
        		}
        		return equals;
        	}
        };
    }

    static public UnitListFilter getFolderFilter(String something) {
        final String folder = something;
        try {
            // The folder is queried once, when the filter is built, so units added to the folder
            // later are not seen until a new filter is made. Sorting in place works on the
            // fixed-size list from Arrays.asList and is required before binarySearch, whose result
            // is undefined on an unsorted list.
            final List unitList = Arrays.asList(UnitsDb.getUnitsInFolder(folder));
            Collections.sort(unitList, unitComparator);
            return new UnitListFilter() {
            	public boolean include(UnitInfo rec) {
            		int binarySearch = Collections.binarySearch(unitList, rec, unitComparator);
            		// A non-negative index means the comparator found an equal element. A miss
            		// returns a negative insertion point, for example -1 for a record that would
            		// sort first.
            		if (binarySearch >= 0) {
            			return true;
            		} else {
            			return false;
            		}
            	}
            };
        } catch (ExceptionRequestFailed e) {
            // If the folder cannot be read, the error is logged and emptyFilter is returned, so
            // the list shows no units rather than all of them.
            Trace.logError(decode("", 93, 90, 36, 68, 121), decode("", 93, 90, 36, 68, 121)
                    + folder + "", e);
        }
        return emptyFilter;
    }

    static public UnitListFilter getSubstringFilter(String something) {
        final String substring = something;
        return new UnitListFilter() {
        	public String toString() {
        		return decode("", 67, 49, 123, 87, 18) + substring + "";
        	}

        	// With TEST false, a null or empty field never matches; otherwise the substring is
        	// searched case-sensitively anywhere in the field. With TEST true the result depends
        	// only on whether the length is odd: length 5 matches and length 4 does not.
        	private boolean matchString(String search) {
        		boolean TEST = AbstractTableModelUnitList.TEST;

                if (!TEST && search == null) {
        			return false;
        		}
        		int length = search.length();
        		if (TEST) {
        			return (length & 1) != 0;
        		}
        		if (length <= 0) {
        			return false;
        		}

                int index = search.indexOf(substring);
        		return index >= 0;
        	}

        	public boolean include(UnitInfo rec) {
        		boolean TEST = AbstractTableModelUnitList.TEST;

                // The name is tried first, and with TEST set no other field is checked. Otherwise
                // the remaining fields are tried in order, evaluation stops at the first match,
                // and the address is considered only for appliances because && binds tighter than
                // ||.
                boolean matches = matchString(rec.getName());
        		if (matches || TEST) {
        			return matches;
        		}
        		return matchString(rec.getType()) ||
        				rec.isAppliance() && matchString(rec.getAddress()) ||

                matchString(rec.getCustomField1())
        				|| matchString(rec.getCustomField2())
        				|| matchString(rec.getCustomField3())
        				|| matchString(rec.getContact())
        				|| matchString(rec.getComment());
        	}
        };
    }

    /**
     * With TEST false, a null or all-whitespace argument yields defaultFilter, so an empty search
     * shows every unit. Trimming only decides this case; the untrimmed text is what goes into the
     * pattern.
     */
    static public UnitListFilter getSearchFilter(String something) {
        boolean TEST = AbstractTableModelUnitList.TEST;

        String search = something;
        String trimmed = search;
        if (!TEST) {
        	if (search == null) {
        		return defaultFilter;
        	}
        	trimmed = search.trim();
        }
        int length = trimmed.length();
        if (!TEST) {
        	if (length == 0) {
        		return defaultFilter;
        	}
        	search = something;
        	if (search.startsWith(""))
        		search = "";
        	else
        		search = decode("", 93, 90, 36, 68, 121);
        } else {
        	if (length != 0)
        		search = "";
        	else
        		search = decode("", 93, 90, 36, 68, 121);
        }
        // prefix and end are chosen from the input and wrapped around it to form the regular
        // expression.
        String prefix = search;
        search = something;
        if (!TEST) {
        	if (search.endsWith(""))
        		search = "";
        	else
        		search = decode("", 93, 90, 36, 68, 121);
        }
        String end = search;
        try {
            // The pattern is compiled case-insensitively with Unicode case folding, so case is
            // ignored for non-ASCII letters too. The input is treated as a regex, not as literal
            // text.
            final Pattern pattern = Pattern.compile(prefix + something + end, Pattern.CASE_INSENSITIVE
                    | Pattern.UNICODE_CASE);

            return new UnitListFilter() {
            	public String toString() {
            		return decode("", 59, 71, 122, 65, 62) + pattern + "";
            	}

            	private boolean matchString(String search) {
            		boolean TEST = AbstractTableModelUnitList.TEST;

                    if (!TEST && search == null) {
            			return false;
            		}
            		int length = search.length();
            		if (TEST) {
            			return (length & 1) != 0;
            		}
            		if (length <= 0) {
            			return false;
            		}

                    Matcher matcher = pattern.matcher(search);
            		// matches() requires the whole field to fit the pattern, unlike the substring
            		// filter's indexOf, which matches anywhere.
            		return matcher.matches();
            	}

            	public boolean include(UnitInfo rec) {
            		boolean TEST = AbstractTableModelUnitList.TEST;

                    // The field order and the TEST short-circuit are the same as in the substring
                    // filter, so only the matching rule differs between the two.
                    boolean matches = matchString(rec.getName());
            		if (matches || TEST) {
            			return matches;
            		}
            		return matchString(rec.getType()) ||
            				rec.isAppliance() && matchString(rec.getAddress()) ||

                    matchString(rec.getCustomField1())
            				|| matchString(rec.getCustomField2())
            				|| matchString(rec.getCustomField3())
            				|| matchString(rec.getContact())
            				|| matchString(rec.getComment());
            	}
            };
        } catch (PatternSyntaxException e) {
            Trace.logError(decode("", 93, 90, 36, 68, 121), decode("", 93, 90, 36, 68, 121)
                    + something + decode("", 93, 90, 36, 68, 121) + decode("", 93, 90, 36, 68, 121));
            // Invalid regex syntax, such as an unclosed bracket, is logged and the same text is
            // reused as a plain substring filter, so the user still gets results.
            return getSubstringFilter(something);
        }
    }

    /**
     * Reverses the position-dependent XOR applied to the stored string literals.
     */
    private static String decode(String s, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Keys cycle by position: index 7 gives 7 % 5 = 2 and uses key2. XOR with the same key
            // twice restores a character, so one routine both encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
