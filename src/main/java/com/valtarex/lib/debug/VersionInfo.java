/*
 * Reads key-value pairs from the version.txt entry of a jar file into a table at construction,
 * then answers fixed lookups such as company, package, version and build date from that table.
 * Each getter logs a message through Trace and delegates to getValue, which falls back to "None"
 * for a missing key. main exercises the getters against a jar in the working directory.
 */
package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class VersionInfo {
	
	private Hashtable m_htVersionInfo = new Hashtable(); 
	
	public VersionInfo(String szJarFile) {		

		// Any exception, such as a missing jar or entry, is logged with its message and leaves the
		// table holding whatever lines were parsed before it.
		try {
			JarFile jf= new JarFile(szJarFile);
			JarEntry je = jf.getJarEntry("version.txt");
			InputStream isJar = jf.getInputStream(je);
			BufferedReader brJar = new BufferedReader(new InputStreamReader(isJar));

			while(true) {
				String szLine = brJar.readLine();
				if(szLine == null) break;
					
				// Splits at the first colon only, so "Archive Name: a:b" gives key "Archive Name"
				// and value "a:b". Lines without a colon are skipped, and a repeated key keeps its
				// last value.
				int nColon = szLine.indexOf(":");
				if(nColon == -1) continue;
				String szKey = szLine.substring(0,nColon).trim();
				String szValue = szLine.substring(nColon+1).trim();
				m_htVersionInfo.put(szKey, szValue);
			}
			
		} catch(Exception ex) {
			Trace.logError("VersionInfo", ex.getMessage());
		}
	}
	
	// private method to access information in hashtable
	private String getValue(String szKey) {
		Trace.logInfo("VersionInfo", "Message for getValue");
		String szValue = (String) m_htVersionInfo.get(szKey);
		// A missing key returns "None" rather than null, so callers can concatenate the result
		// directly.
		if(szValue == null) {
			Trace.logError("VersionInfo", "No value was found for key " + szKey);
			szValue = "None";
		}
		return szValue;
	}
	
	public String getCompanyName() {
		Trace.logInfo("VersionInfo", "Message for getCompanyName");
		return getValue("Company Name");
	}
	
	public String getArchiveName() {
		Trace.logInfo("VersionInfo", "Message for getArchiveName");
		return getValue("Archive Name");
	}
	
	public String getPackage() {
		Trace.logInfo("VersionInfo", "Message for getPackage");
		return getValue("Package");
	}
	
	public String getFilename() {
		Trace.logInfo("VersionInfo", "Message for getFilename");
		return getValue("Filename");
	}
	
	public String getVersion() {
		Trace.logInfo("VersionInfo", "Message for getVersion");
		return getValue("Version"); 
	}
	
	public String getDateBuilt() {
		Trace.logInfo("VersionInfo", "Message for Built 1");
		return getValue("Date Built"); 
	}
	
	public static void main (String[] args ) {
		VersionInfo vi = new VersionInfo("avutil.jar");
		
		Trace.startLogging(null);
		Trace.logInfo("VersionInfo","Company  = " + vi.getCompanyName());
		Trace.logInfo("VersionInfo","Archive  = " + vi.getArchiveName());
		Trace.logInfo("VersionInfo","Package  = " + vi.getPackage());
		Trace.logInfo("VersionInfo","Filename = " + vi.getFilename());
		Trace.logInfo("VersionInfo","Version  = " + vi.getVersion());
		Trace.logInfo("VersionInfo","Version  = " + vi.getValue("Version2")); 
		Trace.logInfo("VersionInfo","Date     = " + vi.getDateBuilt());
		Trace.stopLogging();
	}
	
}
