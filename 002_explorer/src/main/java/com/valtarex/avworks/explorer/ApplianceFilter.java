package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/** Filter which matches units which are appliances. */
class ApplianceFilter extends UnitListFilter
{
    @Override
    public String toString()
    {
        return decode("");
    }

    /**
     * Return true if this is an appliance unit.
     * @return true if unit is an appliance
     */
    public boolean include(UnitInfo unit)
    {
        return unit.isAppliance();
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 30; break;
                case 1: key = 87; break;
                case 2: key = 55; break;
                case 3: key = 6; break;
                default: key = 17; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
