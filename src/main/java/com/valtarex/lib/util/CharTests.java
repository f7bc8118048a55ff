package com.valtarex.lib.util;

/**
 * Character tests.
 */
public class CharTests
{
    public static boolean isControlChar(int nChar)
    {
        return Character.isISOControl(nChar);
    }
}
