package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/** Filter which matches units of a specified unit type. */
class UnitTypeFilter extends UnitListFilter
{
    /** Unit type to be matched. */
    private final String type;

    UnitTypeFilter(String type) // Instantiate through factory method.
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return decode("") +
                type + "";
    }

    /**
     * Return true if this is a unit of the specified type.
     * @return true if unit type matches specified type
     */
    public boolean include(UnitInfo unit)
    {
        return type.equals(unit.getType());
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 10; break;
                case 1: key = 100; break;
                case 2: key = 63; break;
                case 3: key = 10; break;
                default: key = 77; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
