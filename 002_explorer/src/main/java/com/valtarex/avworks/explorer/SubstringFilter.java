package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/**
 * Filter which matches units with any of several fields containing a
 * search string.
 */
class SubstringFilter extends UnitListFilter
{
    /** Search string to be found as a substring. */
    private final String substring;

    SubstringFilter(String substring) // Instantiate through factory method.
    {
        this.substring = substring;
    }

    @Override
    public String toString()
    {
        return decode("") +
                substring + "";
    }

    /**
     * Return true if a non-null string contains the search string,
     * otherwise false.
     * @param string to test
     * @return true if string contains search string
     */
    private boolean matchString(String string)
    {
        if ((string == null) || (string.length() <= 0))
            return false;
        return (string.indexOf(substring) >= 0);
    }

    /**
     * Return true if any of several fields contain the search string.
     * @return true if unit has a search string in a field
     */
    public boolean include(UnitInfo unit)
    {
        return matchString(unit.getName()) ||
                matchString(unit.getType()) ||
                ((unit.isAppliance()) && matchString(unit.getAddress())) ||
                matchString(unit.getCustomField1()) ||
                matchString(unit.getCustomField2()) ||
                matchString(unit.getCustomField3()) ||
                matchString(unit.getContact()) ||
                matchString(unit.getComment());
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 94; break;
                case 1: key = 56; break;
                case 2: key = 103; break;
                case 3: key = 53; break;
                default: key = 102; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
