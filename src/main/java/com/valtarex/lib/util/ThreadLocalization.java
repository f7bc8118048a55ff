package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * A class which has a looser set of application localization policies than the static
 * application localization provided by the Locale and TimeZone class.  Instead of having
 * application wide locales that all threads use, this class allows the applications to
 * set localization per thread. This is done by using ThreadLocal storage
 * to store the localization(s).
 * 
 * If a locale or timezone in not set on a per thread basis using the setLocale(s) and 
 * setTimeZone methods the locale and timezone will return to the defaults, which are the
 * default locale and timezone of the app.
 * 
 * If both timezone and locale are set back to their defaults in the application the all the
 * threadlocal storage is cleaned up so the application can fully restore it's localization back
 * to the default state.
 */
public class ThreadLocalization {

	private final static ThreadLocal m_localizations = new ThreadLocal();

	public static void setLocale(Locale locale)
	{
		// A null locale is passed as a null array, which setThreadLocales treats as a reset to the
		// default.
		setLocales( (locale == null)
						   ? null
						   : new Locale[]{ locale } );
	}

	public static void setLocales(Locale[] locales)
	{
		ThreadLocalization tl = (ThreadLocalization)m_localizations.get();
		if (tl == null)
		{
			tl = new ThreadLocalization();
			m_localizations.set( tl );
		}
		tl.setThreadLocales( locales );
	}

	public static void setTimeZone(TimeZone tz)
	{
		ThreadLocalization tl = (ThreadLocalization)m_localizations.get();
		if (tl == null)
		{
			tl = new ThreadLocalization();
			m_localizations.set( tl );
		}
		tl.setThreadTimeZone( tz );
	}

	public static Locale getLocale()
	{
		ThreadLocalization tl = (ThreadLocalization)m_localizations.get();
		if (tl == null)
		{
			return Locale.getDefault();
		}
		else
		{
			// getThreadLocales() never returns null and, by the checks in setThreadLocales, never
			// an empty array, so index 0 is always present.
			return tl.getThreadLocales()[0];
		}
	}

	public static Locale[] getLocales()
	{
		ThreadLocalization tl = (ThreadLocalization)m_localizations.get();
		if (tl == null)
		{
			// A new array on each call, so callers can change it without touching any shared
			// state.
			return new Locale[]{ Locale.getDefault() };
		}
		else
		{
			return tl.getThreadLocales();
		}
	}

	public static TimeZone getTimeZone()
	{
		ThreadLocalization tl = (ThreadLocalization)m_localizations.get();
		if (tl == null)
		{
			return TimeZone.getDefault();
		}
		else
		{
			return tl.getThreadTimeZone();
		}
	}

	public static ResourceBundle getBundle(String szBaseName)
	{
		// Uses the context class loader, so with no loader set this passes null and fetchBundle
		// will fail on loader.loadClass.
		return getBundle( szBaseName, Thread.currentThread().getContextClassLoader() );
	}

	public static ResourceBundle getBundle( String szBaseName, ClassLoader loader )
	{
		return new ThreadResourceBundle( szBaseName, getLocales(), loader );
	}

	private Locale[] m_locales  = null;
	private TimeZone m_timeZone = null;

	private ThreadLocalization()
	{
	}

	private TimeZone getThreadTimeZone()
	{
		if (m_timeZone != null)
		{
			return m_timeZone;
		}
		else
		{
			return TimeZone.getDefault();
		}
	}

	private Locale[] getThreadLocales()
	{
		if (m_locales != null)
		{
			return m_locales;
		}
		else
		{
			return new Locale[]{ Locale.getDefault() };
		}
	}

	private void setThreadTimeZone(TimeZone tz)
	{
		// A default or null time zone clears the per-thread entry once no locales are set either,
		// so the thread falls back to the app defaults.
		if ((tz == null) || (tz.equals(TimeZone.getDefault())))
		{
			// If either the locale or the time zone is not set then we should laso fall back to the defaults in
			// this thread i.e. don't allow the locales to be changed just because the timezone is set to the default
			m_timeZone = null;
			if (m_locales == null)
			{
				m_localizations.set( null );
			}
		}
		// Runs on both paths, so m_timeZone ends up as tz (the default zone, not null) after a
		// reset, and for null input it stays null.
		m_timeZone = tz;
	}

	private void setThreadLocales(Locale[] locales)
	{
		// A single locale equal to the default counts as unset; a list of several is kept even if
		// it starts with the default.
		if ((locales == null) || (locales.length == 0) || ((locales.length == 1) && (locales[0].equals(Locale.getDefault()))))
		{
			// If either the locale or the time zone is not set then we should laso fall back to the defaults in
			// this thread i.e. don't allow the locales to be changed just because the timezone is set to the default
			m_locales = null;
			if (m_timeZone == null)
			{
				m_localizations.set( null );
			}
		}
		else
		{
			m_locales = locales;
		}
	}

	// TODO: Clean up the bundle loader cache so that classes can be unloaded when no longer needed.
	private static Map m_bundleLoaderCache = new HashMap(); // Map class loaders to their bundle caches

	/**
	 * Loads a bundle by name, first as a class and then as a properties resource, caching the
	 * result (even when not found) per class loader.
	 */
	private static ResourceBundle fetchBundle(String szBundleName, ClassLoader loader)
	{
		Map bundleCache = null;
		synchronized (m_bundleLoaderCache)
		{
			// Keyed by loader, so the same bundle name loaded through different class loaders is
			// cached apart.
			bundleCache = (Map)m_bundleLoaderCache.get( loader );
			if (bundleCache == null)
			{
				bundleCache = new HashMap();
				m_bundleLoaderCache.put( loader, bundleCache );
			}
		}
		
		synchronized (bundleCache)
		{
			// containsKey is used rather than a null check because a null entry records a bundle
			// already found missing, which saves a lookup on every request.
			if (bundleCache.containsKey( szBundleName ))
			{
				return (ResourceBundle)bundleCache.get( szBundleName );
			}
		}

		ResourceBundle rb = null;
		
		// Always true here; the class lookup is tried first, and the properties file only if the
		// class is not found.
		if (rb == null)
		{
			try
			{
				rb = (ResourceBundle)loader.loadClass( szBundleName ).newInstance();
			}
			catch (Exception e)
			{
			}
		}

		if (rb == null)
		{
			// Example: "app.Msgs_fr" becomes the resource "app/Msgs_fr.properties", then
			// "/app/Msgs_fr.properties" is tried.
			String szResourceName = szBundleName.replace( '.', '/' ) + ".properties";
			InputStream is = null;
			try
			{
				is = loader.getResourceAsStream( szResourceName );
				if (is == null)
				{
					is = loader.getResourceAsStream( "/" + szResourceName );
				}
				
				if (is != null)
				{
					rb = new PropertyResourceBundle( is );
				}
			}
			catch (IOException ioe)
			{
			}
			finally
			{
				try
				{
					// is is null when no resource was found; the resulting exception is swallowed
					// by the catch below.
					is.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		synchronized (bundleCache)
		{
			// Two threads may both load the same bundle; the later put wins and the result is the
			// same.
			bundleCache.put( szBundleName, rb );
		}
		
		return rb;
	}

	/**
	 * Resource bundle that searches the bundles for all the thread's locales in order,
	 * falling back to the base bundle.
	 */
	private static class ThreadResourceBundle extends ResourceBundle
	{
		private final int            m_nBundles;
		private final String[]       m_bundleNames;
		private final ResourceBundle[] m_bundles;
		private final String         m_szBaseName;
		private final ClassLoader    m_loader;

		public ThreadResourceBundle(String szBaseName, Locale[] locales, ClassLoader loader)
		{
			m_szBaseName = szBaseName;
			m_loader = loader;
			// Each locale adds at most three names (with variant, with country, language only) and
			// the base name is added once, hence length * 3 + 1.
			m_bundles = new ResourceBundle[locales.length * 3 + 1];
			m_bundleNames = new String[locales.length * 3 + 1];
			
			int nOutIdx = 0;
			boolean   bDefaultBundle = false;

			for (int nIdx = 0; nIdx < locales.length; nIdx++)
			{
				if (locales[nIdx].getVariant() != null && locales[nIdx].getVariant().length() > 0)
				{
					m_bundleNames[nOutIdx++] = szBaseName + "_" + locales[nIdx].getLanguage() + "_" + locales[nIdx].getCountry() + "_" + locales[nIdx].getVariant();
				}
				if (locales[nIdx].getCountry()  != null && locales[nIdx].getCountry().length()  > 0)
				{
					m_bundleNames[nOutIdx++] = szBaseName + "_" + locales[nIdx].getLanguage() + "_" + locales[nIdx].getCountry();
				}

				// Example: base "Msgs" with fr_CA gives "Msgs_fr_CA" and then "Msgs_fr" before
				// this, then "Msgs".
				m_bundleNames[nOutIdx++] = szBaseName + "_" + locales[nIdx].getLanguage();

				if (locales[nIdx].getLanguage().equals( "en" ))
				{
					// An English locale puts the base bundle right after its own names, so later
					// non-English locales in the list are searched after the base.
					m_bundleNames[nOutIdx++] = szBaseName;
					bDefaultBundle = true;
				}
			}
			
			if (!bDefaultBundle)
			{
				m_bundleNames[nOutIdx++] = szBaseName;
			}
			
			m_nBundles = nOutIdx;
		}

		public Enumeration getKeys()
		{
			return new Enumeration()
			{
				private int m_nBundleIdx = 0;
				private Enumeration m_enum = null;
				
				public boolean hasMoreElements()
				{
				// Skips bundles that are missing or have no keys left; keys found in more than one
				// bundle are returned more than once.
				find_loop:
					while (m_nBundleIdx < m_nBundles && (m_enum == null || !m_enum.hasMoreElements()))
					{
						ResourceBundle rb = getLinkedBundle( m_nBundleIdx++ );
						if (rb == null)
						{
							m_enum = null;
							continue find_loop;
						}
						m_enum = rb.getKeys();
					}
					if (m_enum == null)
					{
							 return false;
					}
					else
					{
						return m_enum.hasMoreElements();
					}
				}

				public Object nextElement()
				{
					if (hasMoreElements())
					{
						return m_enum.nextElement();
					}
					else
					{
						throw new NoSuchElementException();
					}
            	}
			};
        }

		protected Object handleGetObject(String szKey)
		{
			for (int nIdx = 0; nIdx < m_nBundles; nIdx++)
			{
				ResourceBundle rb = getLinkedBundle( nIdx );
				if (rb == null) { continue; }

				try
				{
					// The first bundle in search order that holds the key wins; a miss in one
					// bundle moves on to the next.
					return rb.getObject( szKey );
				}
				catch (MissingResourceException mre)
				{
				}
			}
			throw new MissingResourceException( "Resource Could Not Be Found", m_szBaseName, szKey);
		}

		/**
		 * Lazily loads the bundle at the given index; the name is cleared once looked up.
		 */
		private ResourceBundle getLinkedBundle(int nIdx)
		{
			ResourceBundle rb = m_bundles[nIdx];
			
			if (rb == null)
			{
				String szName = m_bundleNames[nIdx];
				if (szName == null)
				{
					return null;
				}
				rb = ThreadLocalization.fetchBundle( szName, m_loader );
				// The name is cleared so a bundle not found stays null without another fetch; a
				// null name with a null bundle means an empty or done slot.
				m_bundleNames[nIdx] = null;
				m_bundles[nIdx]   = rb;
			}
			
			return rb;
		}
	}
}
