package com.valtarex.telnet;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// Contains a boolean for logging and the directory where log files should be stored. It can be built
// from and formatted to the comma separated string used for storage.
public class TelnetSessionPropertiesLogging
{
	/**
	 * Logging on or off. Stored as the first field of the comma-separated database string.
	 */
	private boolean m_bLogging;

	private String m_szLogFileDirectory = "";
	
	// this constructor will set the logging properties to the arguments that are passed in
	public TelnetSessionPropertiesLogging(boolean bLogging, String szLogDirectory)
	{
		m_bLogging = bLogging;

		m_szLogFileDirectory = szLogDirectory;
	}
	
	// this constructor is intended for constructing the log properties from
	// the database string
	public TelnetSessionPropertiesLogging(String szLoggingProperties)
	{   
		if (szLoggingProperties == null || szLoggingProperties.length() == 0)
		{
			setDefaultProperties();
			
			return;
		}
		
		// Because of the comma delimiter, a directory that itself contains a comma is cut at that
		// comma.
		StringTokenizer stTokenizer = new StringTokenizer(szLoggingProperties, ",");	
    
		int nToken = 0;
		
		boolean bLocal = false;
    
		try
		{			
			while (stTokenizer.hasMoreTokens())
			{
        		String szLocal = stTokenizer.nextToken();
        	
        		szLocal = szLocal.trim();
        	
        		switch(nToken++)
        		{
        			case 0:
        			{
        				// Any text other than "true", in any case, reads as false. A missing
        				// directory token leaves the directory as an empty string.
        				bLocal = Boolean.valueOf(szLocal).booleanValue();
        			
        				break;
        			}
        			case 1:
        			{
        				m_szLogFileDirectory = szLocal;
        			
        				break;
        			}
        			default:
        			{
        				// extra tokens are ignored
        			}       	
        		}
			}
      
			m_bLogging = bLocal;   
		}
		catch (NumberFormatException nfe)
		{
			// upon error set things to default
			setDefaultProperties();
			
			return;
		}	
	}
	
	// sets the logging properties to the default.
	private void setDefaultProperties()
	{
		m_bLogging = false;
	  
		// Builds home/productdir/logs with the platform separator. If the branding lookup fails,
		// the product part is empty, giving home//logs.
		m_szLogFileDirectory = System.getProperty("user.home");
		
		m_szLogFileDirectory += System.getProperty("file.separator");
		
		m_szLogFileDirectory += getProductNameDirectory();    	
		
		m_szLogFileDirectory += System.getProperty("file.separator");
		
		m_szLogFileDirectory += "logs";    	
	}
	
	// returns true if logging is enabled	
	public boolean getLogging()
	{
		return m_bLogging;
	}
	
	// returns the log directory properties as a formatted string suitable for
	// putting into the database
	public String getFormattedStringForDB()
	{
		// Produces the same "bool,directory" layout the string constructor parses, so the two
		// round-trip as long as the directory has no comma.
		StringBuffer sbLoggingProperties = new StringBuffer();
    
		sbLoggingProperties.append(m_bLogging);
    
		sbLoggingProperties.append(",");
    
		sbLoggingProperties.append(m_szLogFileDirectory);
    
		return sbLoggingProperties.toString();
	}
    
	// returns a string with the log directory
	public String getLogFileDirectory()
	{
		return m_szLogFileDirectory;
	}
    
	public void setLogging(boolean bLogging)
	{
		m_bLogging = bLogging;
	}
    
	public void setLogFileDirectory(String szLogDirectory)
	{
		m_szLogFileDirectory = szLogDirectory;
	}
    
	/**
	 * This overloads rather than overrides Object.equals, so collections comparing by equals do
	 * not use it. A null argument throws.
	 */
	public boolean equals(TelnetSessionPropertiesLogging logging2)
	{
		if (m_bLogging != logging2.getLogging())
		{
			return false;
		}
		
		if (!(m_szLogFileDirectory.equals(logging2.getLogFileDirectory())))
		{
			return false;
		}
		
		return true;
	}
        
    // looks up the product directory name through the branding class by reflection;
    // returns an empty string if it is not available
    String getProductNameDirectory()
    {
    	String szReturn = "";
    	
        try
        {
        	// The branding class is loaded by name so this compiles and runs without it. A missing
        	// class or method is caught below.
        	Method mthdGetString = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod(
        			"getString", new Class[]{String.class,
									   		 String.class});

        	
        	szReturn = (String)mthdGetString.invoke(null, new Object[]{new String("DBaseDirectoryName"), 
        															   new String("Valtarex AVWorks")});
        	
        	// Outside Windows, spaces in the product name become underscores, for example "My
        	// Product" becomes "My_Product".
        	if (System.getProperty("os.name").indexOf("Win") == -1)
        	{
        		szReturn = szReturn.replaceAll(" ", "_");
        	}
        }
        catch (Exception e)
        {                                                     
        	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionPropertiesLogging", 
        			"Could not find Branding class. Using default product name.");
        }
        
    	return szReturn;
    }	
	
}// end of TelnetSessionPropertiesLogging
