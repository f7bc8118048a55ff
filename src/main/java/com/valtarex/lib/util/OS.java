package com.valtarex.lib.util;

public class OS
{
	public static final String WINDOWS = "Windows";
	public static final String LINUX = "Linux";
	public static final String SOLARIS = "Solaris";
	public static final String UNKNOWN = "Unknown";

	/**
	 * Caches the detected OS. It stays null when os.name matches none of the names, so detection
	 * is tried again on each call.
	 */
	protected static String m_szOsName = null;

	public static Object getOsId()
	{
		// Matching is by case-insensitive substring, so "Windows XP" maps to WINDOWS.
		if (m_szOsName == null)
		{
			String szOsName = System.getProperty("os.name");
      szOsName = szOsName.toLowerCase();
			if (szOsName.indexOf("window") != -1)
			{
				m_szOsName = WINDOWS;
			}
			else if (szOsName.indexOf("linux") != -1)
			{
				m_szOsName = LINUX;
			}
			else if (szOsName.indexOf("solaris") != -1)
			{
				m_szOsName = SOLARIS;
			}
		}
		return m_szOsName;
	}

	public static Object getOsName()
	{
		if (m_szOsName == null)
		{
			String szOsName = System.getProperty("os.name");
			// Windows is matched by case-insensitive substring, so "Windows XP" maps to WINDOWS; the
			// other names need an exact case-insensitive match. This shares the cache with getOsId,
			// so whichever method runs first decides the cached value for both.
			if (szOsName.toLowerCase().indexOf("window") != -1)
			{
				m_szOsName = WINDOWS;
			}
			else if (szOsName.equalsIgnoreCase("linux"))
			{
				m_szOsName = LINUX;
			}
			else if (szOsName.equalsIgnoreCase("solaris"))
			{
				m_szOsName = SOLARIS;
			}
		}
		return m_szOsName;
	}

	public static boolean isWindows()
	{
		// Identity comparison works because getOsId returns only these constants or null.
		return (getOsId() == WINDOWS);
	}

	public static boolean isSolaris()
	{
		return (getOsId() == SOLARIS);
	}

	public static boolean isLinux()
	{
		return (getOsId() == LINUX);
	}
}
