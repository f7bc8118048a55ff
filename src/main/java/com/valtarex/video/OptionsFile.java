package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;

/**
 * Read-only access to the com.valtarex.video.Options resource bundle, where any failure yields the
 * caller's default.
 */
public class OptionsFile
{
	/**
	 * Constant used to identify this object in trace logs
	 */
	public static final String TRACE_CONTEXT = "OptionsFile";
	
	/**
	 * Immutable Resource Bundle that encapsulates locale-specific resources
	 */
	static ResourceBundle m_resourcebundle = null;

	/**
	 * The vm_supported key
	 */
	public static final String VM_SUPPORTED = "VmSupported";
	
	/**
	 * The power_control key
	 */
	public static final String POWER_CONTROL = "PowerControl";
	
	/**
	 * The check_dup_app key
	 */
	public static final String CHECK_DUP_APP = "CheckDuplicateApp";
	
	/**
	 * The exclusive_mode key
	 */
	public static final String EXCLUSIVE_MODE = "ExclusiveMode";
	
	/**
	 * Static code block that reads and loads the options.properties file
	 */
	static 
	{
		try {
			Trace.logInfo(TRACE_CONTEXT, "Loading Options.properties resource bundle");
			m_resourcebundle  = ResourceBundle.getBundle("com.valtarex.video.Options");
			Trace.logInfo(TRACE_CONTEXT, "Successfully loaoded options.properties");
		}
		catch(Exception e) {
			// The bundle stays null on failure; every getter below then hits a
			// NullPointerException and returns its default.
			Trace.logError(TRACE_CONTEXT, "FAILED TO LOAD options.properties");
		}
	}

	/**
	 * Obtains a string value for the specified property from the Options.properties file
	 * 
	 * @param szValue: name of the property
	 * @param szDefault: default string to return if specified property was not found
	 * @return string value or default
	 */
	public static String getString(String szValue, String szDefault) 
	{
		String retval = null;
		try  
		{
		 	retval = m_resourcebundle.getString(szValue);
		} 
		catch ( Exception e)  
		{
			retval = szDefault;
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default string returned");
		}
		return retval;
	}
	
	/**
	 * Obtains a boolean value for the specified property from the Options.properties file
	 * 
	 * @param szValue : name of the property
	 * @param bDefault : default boolean to return if specified property is not found
	 * @return boolean value or default
	 */
	public static boolean getBoolean(String szValue, boolean bDefault)
	{
		boolean retval = true;
		try {
			// Boolean.valueOf gives false for any text other than "true" in any case, so a
			// misspelt value gives false, not the default.
			retval = (Boolean.valueOf(m_resourcebundle.getString(szValue)));
		}
		catch (Exception e) {
			retval = bDefault;
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default boolean returned");
		}
		return retval;
	}
	
	/**
	 * Obtains a integer value for the specified property from the Options.properties file
	 * 
	 * @param szValue : name of the property
	 * @param nDefault : default int to return if specified property is not found
	 * @return integer value
	 */
	
	public static int getInteger(String szValue, int nDefault)
	{
		int retval = 0;
		try{ 
			// Values with spaces or outside the int range fail to parse and return the default.
			retval = Integer.parseInt(m_resourcebundle.getString(szValue));
		}
		catch (Exception e) {
			retval = nDefault;
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default value returned");
		}
		return retval;
	}
}
