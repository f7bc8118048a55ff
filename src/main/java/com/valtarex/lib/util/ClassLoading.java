package com.valtarex.lib.util;

/**
 * Loads optional classes by name, through the thread's context class loader when there is one.
 */
public class ClassLoading
{
    public static Class forName(String szClassName) throws ClassNotFoundException
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            return Class.forName(szClassName);
        }
        return Class.forName(szClassName, true, loader);
    }
}
