package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the strings of a resource bundle, looked up for the calling thread's locales
 * (ThreadLocalization). A key the bundle lacks is logged and its name is returned, so a missing
 * string never stops a window from opening.
 */
public class ResourceManager
{
    private ResourceBundle m_bundle;
    private String m_szBundleName;

    private ResourceManager(String szBundleName, ResourceBundle bundle)
    {
        m_szBundleName = szBundleName;
        m_bundle = bundle;
    }

    public static ResourceManager getManager(String szBundleName)
    {
        return new ResourceManager(szBundleName, ThreadLocalization.getBundle(szBundleName));
    }

    public static ResourceManager getManager(String szBundleName, Locale locale)
    {
        return new ResourceManager(szBundleName, ResourceBundle.getBundle(szBundleName, locale));
    }

    public String getString(String szKey)
    {
        try
        {
            return m_bundle.getString(szKey);
        }
        catch (MissingResourceException e)
        {
            Trace.logError("ResourceManager", "Missing resource " + szKey + " in " + m_szBundleName);
            return szKey;
        }
    }
}
