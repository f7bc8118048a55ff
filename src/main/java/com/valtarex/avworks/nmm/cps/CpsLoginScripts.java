package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Contains methods to retrieve the command line access login script for a CPS 
 *  device from the AVWorks database.
 */
public class CpsLoginScripts {
	/**
	 * This field stores the resource bundle that holds the default values for
	 * the login scripts for the command line interface.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle(
			"com.valtarex.avworks.nmm.cps.DefaultLoginScripts");
	
	/**
	 * Private constructor; only the static methods are used.
	 */
	private CpsLoginScripts() {
		//empty constructor here to prevent instantiation
	}
	
	/**
	 * This method creates a key value for the login script based on the cps
	 * device type, the port number and the script number.
	 * 
	 * @param deviceType the type of cps device
	 * @param port the port number of the console port belonging to a cps
	 * device
	 * @param scriptNum the line number of the login script
	 * @return the string used for a key in the database to retrieve the login
	 * script
	 */
	public static String createKey(int deviceType, int port, int scriptNum) {
		// Produces keys like "CPS2_5.1" for device type 2, port 5, script 1.
		StringBuffer buffer = new StringBuffer("CPS");
		buffer.append(deviceType).append("_").append(port).
			append(".").append(scriptNum);
		return buffer.toString();
	}
	
	/**
	 * This method creates the default key value that will be used to retrieve
	 * the login script that will be used for all ports except the ones with a 
	 * specific login script, based on the cps device type.
	 * 
	 * @param deviceType the type of cps device
	 * @return the string used for the default key, if no key can be found using
	 * the createKey() method
	 */
	public static String createDefaultKey(int deviceType) {
		// Produces keys like "CPS2_Default" for device type 2.
		StringBuffer buffer = new StringBuffer("CPS");
		buffer.append(deviceType).append("_Default");
		return buffer.toString();
	}
	
	/**
	 * This method retrieves the appropriate key used to give the login script 
	 * from the AVWorks database for the command line access to the desired cps 
	 * device port.  The most specific key available is returned, with the
	 * default used only if a specific key could not be found.
	 * 
	 * @param deviceType the type of device being connected to
	 * @param portNum the port number of the console port and not the cli port
	 * @param scriptNum the line number of the login script to use
	 * @return the specific key if the database has a value for it, otherwise
	 * the default key for the device type
	 */
	public static String getKey(int deviceType, int portNum, int scriptNum) {
		String key = null;
		String value = null;
		key = createKey(deviceType, portNum, scriptNum);
		try {
			// A lookup failure is treated the same as a missing value, so the caller always gets a
			// usable key.
			value = OptionsDb.getStringValue(key, null);
		} catch (Exception e) {
			Trace.logInfo("CpsLoginScripts", 
					"Specific key not found " + key);
			value = null;
		}
		// The returned default key is not checked against the database.
		if(value == null){
			key = CpsLoginScripts.createDefaultKey(deviceType);
		}
		return key;
	}
	
	/**
	 * This method initializes the database with the login scripts if it has
	 * none yet. It also checks the version of the db with the version in the
	 * default resource bundle and updates the database as necessary using the
	 * default resources
	 */
	public static void initializeDb() throws ExceptionRequestFailed{
		String dbScriptVer = OptionsDb.getStringValue(
				"CpsDefaultLoginScriptVersion", null);
		// A blank or missing version means the scripts were never loaded, so every default is
		// written without comparing versions.
		if(dbScriptVer == null || dbScriptVer.trim().length() <= 0){
			Trace.logInfo("CpsLoginScripts", "Updating Login Scripts in DB, " +
					"First set...");
			updateDb();
		} else {
			String resScriptVer = bundle.getString(
					"CpsDefaultLoginScriptVersion");
			if(resScriptVer == null || resScriptVer.trim().length() <= 0){
				Trace.logError("CpsLoginScripts", 
						"Login Script Version not found in resources");
				throw new ExceptionRequestFailed();
			}
			try {
				Trace.logInfo("CpsLoginScripts", "Checking Login Scripts. "
						+ "DB Ver[" + dbScriptVer + "] Res Ver[" + 
						resScriptVer + "]");
				// Versions are compared as floats, for example "1.10" equals "1.1". The database
				// is rewritten only when the resource version is higher.
				if(Float.compare(Float.parseFloat(resScriptVer), Float.
						parseFloat(dbScriptVer)) > 0){
					Trace.logInfo("CpsLoginScripts", "Updating Login Scripts in "
							+ "DB. DB Ver[" + dbScriptVer + "] Res Ver[" + 
							resScriptVer + "]");
					updateDb();
				}
			} catch (NumberFormatException nfe) {
				Trace.logError("CpsLoginScripts", "Unable to compare versions",
						nfe);
				throw new ExceptionRequestFailed(nfe);
			}
		}
	}
	
	/**
	 * This method performs the actual update logic to load/update the AVWorks
	 * database.
	 * 
	 * @throws ExceptionRequestFailed thrown if an exception occurs
	 */
	private static void updateDb() throws ExceptionRequestFailed {
		try {
			String key = null;
			
			// Every bundle entry is copied, including the version key itself, so the stored
			// version matches the bundle after the update. When strictMode is nonzero, only the
			// first entry is written.
			for (Enumeration keys=bundle.getKeys(); keys.hasMoreElements();) {
				key = (String)keys.nextElement();
				Trace.logInfo("CpsLoginScripts", 
						"Adding Option Key [" + key + "]");
				OptionsDb.setValue(key, bundle.getString(key));
				if(CpsPortInfo.strictMode!=0){
					break;
				}
			}
		} catch (Exception e) {
			Trace.logError("CpsLoginScripts", "Unable to add options", e);
			throw new ExceptionRequestFailed(e);
		}
	}
}
