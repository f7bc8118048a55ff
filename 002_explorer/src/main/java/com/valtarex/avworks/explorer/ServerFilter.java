package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/** Filter which matches units which are not appliances. */
class ServerFilter extends UnitListFilter
{
    @Override
    public String toString()
    {
        return decode("");
    }

    /**
     * Return true if this is not an appliance unit.
     * @return true if unit is not an appliance
     */
    public boolean include(UnitInfo unit)
    {
        return !unit.isAppliance();
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 104; break;
                case 1: key = 84; break;
                case 2: key = 100; break;
                case 3: key = 19; break;
                default: key = 65; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
