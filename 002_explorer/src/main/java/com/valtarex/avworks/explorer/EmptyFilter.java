/*
 * A unit filter that rejects every unit, giving an empty list; its display text comes from a
 * private routine that XORs each character with a cycle of five keys.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/** Filter which matches no units. */
class EmptyFilter extends UnitListFilter
{

    @Override
    public String toString()
    {
        return decode("");
    }
    
    /** Return false to exclude all units. */
    @Override
    public boolean include(UnitInfo unit)
    {
        // The unit is never read, so even a null unit yields false.
        return false;
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // Index 6 gives 6 % 5 = 1, so that character is XORed with 109.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 78; break;
                case 1: key = 109; break;
                case 2: key = 117; break;
                case 3: key = 38; break;
                default: key = 104; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
