/*
 * A unit filter that accepts every unit, so a list passed through it keeps all its entries; its
 * display text is built by a private routine that XORs each character with a repeating cycle of
 * five keys.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

/** Filter which matches all units. */
class DefaultFilter extends UnitListFilter
{
    @Override
    public String toString() { return decode(""); }
    
    /** Return true to include all units. */
    public boolean include(UnitInfo unit) { return true; }

    /** Decodes an obfuscated string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // The key depends on position modulo 5; for example, index 7 gives 7 % 5 = 2 and uses key
        // 31.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 125; break;
                case 1: key = 69; break;
                case 2: key = 31; break;
                case 3: key = 42; break;
                default: key = 25; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
