package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.regex.Pattern;

/**
 * Filter which matches units with any of several fields matching a regular
 * expression.  The regular expression is stored as a pattern.
 */
class PatternFilter extends UnitListFilter
{
    /** Regular expression pattern. */
    private final Pattern pattern;

    PatternFilter(Pattern pattern) // Instantiate through factory method.
    {
        this.pattern = pattern;
    }

    @Override
    public String toString()
    {
        return decode("") + pattern + "";
    }

    /**
     * Return true if a non-null string matches the pattern, otherwise false.
     * @param string to test
     * @return true if string matches pattern
     */
    private boolean matchString(String string)
    {
        if ((string == null) || (string.length() <= 0))
            return false;
        return pattern.matcher(string).matches();
    }

    /**
     * Return true if any of several fields match the pattern.
     * @return true if unit has a field matching the search pattern
     */
    @Override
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
                case 0: key = 124; break;
                case 1: key = 93; break;
                case 2: key = 104; break;
                case 3: key = 82; break;
                default: key = 46; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
