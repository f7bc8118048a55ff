/*
 * Loads keyboard macro localization text from a classpath properties resource and caches one
 * instance per resource path in a static map. A lookup of a missing key returns the key wrapped in
 * <<< and >>> instead of null, so untranslated entries stand out.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MacroKeyboardLocalization extends Properties
{
	private final static String TRACE_CONTEXT = "MacroKeyboardLocalization";
	private final static String LOOKUP_FILE ="keyboard/macro_keyboard_local_";
	private final static String PROP =".properties"; 
	private final static String LOCAL ="_local"; 

	static private HashMap m_mklMap = null;
	static private MacroKeyboardLocalization m_mkl_en = null;

	public MacroKeyboardLocalization(String szJarNamePath)
	{
		super();

		// Load the "_local" variant of the given properties resource
		try
		{
			// Reads the _local variant, so keyboard/macro_keyboard_english.properties becomes
			// keyboard/macro_keyboard_english_local.properties. A missing resource or a path
			// without .properties throws here; the error is logged and the object stays empty, so
			// every lookup returns a marker.
			int iPropIndex = szJarNamePath.lastIndexOf(PROP);
			String szJarNamePathLocal = 
				szJarNamePath.substring(0, iPropIndex)+LOCAL+PROP;
			
			InputStream in = MacroKeyboardLocalization.class.getResourceAsStream(szJarNamePathLocal);
			load(in);
			in.close();
		}
		catch(Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(),e);
		}
	}
	
	public String getProperty(String key)
	{
		String szProperty = super.getProperty(key);
		if(szProperty == null)
				szProperty = "<<<"+key+">>>";
		return szProperty;
	}

	public String getProperty(String key, String defaultValue)
	{
		String szProperty = super.getProperty(key);
		if(szProperty == null)
				szProperty = "<<<"+key+">>>";
		return szProperty;

	}

	static public MacroKeyboardLocalization getInstance(String szJarFileNamePath)
	{
		// The first call creates the map and preloads the English instance, so that instance is
		// always cached.
		if(m_mklMap == null)
		{
			m_mklMap = new HashMap(10);
			m_mkl_en = new MacroKeyboardLocalization(
				"keyboard/macro_keyboard_english.properties");
			m_mklMap.put("keyboard/macro_keyboard_english.properties",
					m_mkl_en);
		}
		Object oMkl = m_mklMap.get(szJarFileNamePath);

		MacroKeyboardLocalization mkl = (MacroKeyboardLocalization) oMkl;
		
		// An uncached path is loaded once and stored, even when its resource was missing.
		if(oMkl == null)
		{
			mkl = new MacroKeyboardLocalization(szJarFileNamePath);
			if(mkl != null)
			{
				// only add in map if already created
				m_mklMap.put(szJarFileNamePath,mkl);
			}
			else
			{
				// default to english this is a bad condition
				mkl = m_mkl_en;
			}
		}
		return mkl;

	}
	public static void main(String[] args)
	{
		MacroKeyboardLocalization mkl = 
			new MacroKeyboardLocalization("keyboard/macro_keyboard_english.properties");
	}
}
