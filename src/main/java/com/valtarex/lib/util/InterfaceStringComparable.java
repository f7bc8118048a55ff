package com.valtarex.lib.util;

/**
 * Implemented by values that a sorted table compares by their string form.
 */
public interface InterfaceStringComparable
{
    boolean isStringComparable();
}
