package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/**
 * Filter which matches units with a specified value for user-defined
 * custom field #1.
 */
class CustomField1Filter extends UnitListFilter
{
    /** Custom field value to be matched. */
    private final String customField1Value;

    CustomField1Filter(String customField1Value) // Instantiate through factory method.
    {
        this.customField1Value = customField1Value;
    }

    @Override
    public String toString()
    {
        return decode("") + customField1Value +
        "";
    }

    /**
     * Return true if this is a unit with custom field #1 matching the
     * specified value.
     * @return true if custom field #1 matches specified value
     */
    public boolean include(UnitInfo unit)
    {
        return customField1Value.equals(unit.getCustomField1());
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 41; break;
                case 1: key = 35; break;
                case 2: key = 10; break;
                case 3: key = 41; break;
                default: key = 32; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
