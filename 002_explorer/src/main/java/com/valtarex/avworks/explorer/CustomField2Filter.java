package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/**
 * Filter which matches units with specified values for user-defined
 * custom fields #1 and #2.
 */
class CustomField2Filter extends UnitListFilter
{
    /** Custom field #1 value to be matched. */
    private final String customField1Value;

    /** Custom field #2 value to be matched. */
    private final String customField2Value;

    CustomField2Filter(String customField1Value, String customField2Value) // Instantiate through factory method.
    {
        this.customField1Value = customField1Value;
        this.customField2Value = customField2Value;
    }

    @Override
    public String toString()
    {
        return decode("") +
                customField1Value + "" +
                customField2Value +
                "";
    }

    /**
     * Return true if this is a unit with both custom fields #1 and #2 matching
     * the specified values.
     * @return true if both custom fields match specified values
     */
    public boolean include(UnitInfo unit)
    {
        return customField1Value.equals(unit.getCustomField1())
                    && customField2Value.equals(unit.getCustomField2());
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 78; break;
                case 1: key = 63; break;
                case 2: key = 91; break;
                case 3: key = 106; break;
                default: key = 61; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
