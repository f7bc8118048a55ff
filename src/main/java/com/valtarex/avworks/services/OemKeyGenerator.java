/*
 * Turns a source string into a repeatable key. Each source character is mapped to its index in a
 * 36-entry table of digits and letters, and the indexes are folded into a long seed. A Random
 * seeded with that value then draws the key characters from the same table. main prints the seed
 * and the key for the two command-line arguments.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.util.Random;

public class OemKeyGenerator
{

    /**
     * Filled by the static initializer when the class loads, so it is ready before any static
     * method runs; index 0-9 holds the digits and 10-35 the letters.
     */
    private static String values[];

    /**
     * The match ignores case, so "a" and "A" both give 10; a character not in the table gives 0,
     * the same as "0".
     */
    private static long findValue(String szChar)
    {
        for(int i = 0; i < values.length; i++)
            if(values[i].equalsIgnoreCase(szChar))
                return i;

        return 0L;
    }

    private static long generateSeed(String szSource)
    {
        long lSeed = 0L;
        for(int i = 0; i < szSource.length(); i++)
        {
            String szChar = String.valueOf(szSource.charAt(i));
            // The shift width is the source length, not a fixed width, and Java uses only the low
            // six bits of a long shift count; bits pushed past 64 are lost, so with long sources
            // only the last characters shape the seed. Example "AB": 0<<2+10 = 10, then 10<<2+11 =
            // 51.
            lSeed <<= szSource.length();
            lSeed += findValue(szChar);
        }

        return lSeed;
    }

    public static String generateKey(String szSource, int nLength)
    {
        long lSeed = generateSeed(szSource);
        // The same seed gives the same sequence, so one source always gives the same key, and a
        // shorter key is a prefix of a longer one.
        Random random = new Random(lSeed);
        String szKey = "";
        // An nLength of zero or less returns an empty string.
        for(; nLength > 0; nLength--)
        {
            int nIndex = random.nextInt(36);
            szKey = szKey + values[nIndex];
        }

        return szKey;
    }

    public static void main(String args[])
    {
        Trace.startLogging(null);
        System.out.print("Hello There  " + args[0] + " " + args[1] + "\n");
        long lSeed = generateSeed(args[0]);
        System.out.print("Seed: " + lSeed + "\n");
        // Throws NumberFormatException if args[1] is not an integer.
        int nLength = new Integer(args[1]);
        System.out.print("Key: " + generateKey(args[0], nLength));
    }

    static 
    {
        values = new String[36];
        values[0] = "0";
        values[1] = "1";
        values[2] = "2";
        values[3] = "3";
        values[4] = "4";
        values[5] = "5";
        values[6] = "6";
        values[7] = "7";
        values[8] = "8";
        values[9] = "9";
        values[10] = "A";
        values[11] = "B";
        values[12] = "C";
        values[13] = "D";
        values[14] = "E";
        values[15] = "F";
        values[16] = "G";
        values[17] = "H";
        values[18] = "I";
        values[19] = "J";
        values[20] = "K";
        values[21] = "L";
        values[22] = "M";
        values[23] = "N";
        values[24] = "O";
        values[25] = "P";
        values[26] = "Q";
        values[27] = "R";
        values[28] = "S";
        values[29] = "T";
        values[30] = "U";
        values[31] = "V";
        values[32] = "W";
        values[33] = "X";
        values[34] = "Y";
        values[35] = "Z";
    }
}
