/*
 * Holds a pair of HTTP and HTTPS port strings and loads or stores them through the options and
 * appliance property databases. getHttpOptions reads the global options and falls back to 80 and
 * 443 when a read fails. For a given appliance, getHttpOptionsByAppliance returns null unless both
 * ports are stored and readable, while getHttpPortsByAppliance always returns a pair, filling in
 * 80 or 443 for whatever it cannot read. setHttpOptionsByAppliance writes both ports for one
 * appliance.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public final class HttpInfo
{
  /**
   * Ports are kept as strings exactly as read or given, with no check that they are numbers.
   */
  public final String m_szHttpPort;
  public final String m_szHttpsPort;

  public HttpInfo()
  {
    m_szHttpPort = "80";
    m_szHttpsPort = "443";
  }

  public HttpInfo(String szHttpPort, String szHttpsPort)
  {
    m_szHttpPort = szHttpPort;
    m_szHttpsPort = szHttpsPort;
  }

  /**
   * Each port is read on its own, so one failed read only replaces that port with its default.
   */
  public static HttpInfo getHttpOptions()
  {
    final String szModule = "JPanelOptionsHttp.onSetActive";
    String szHttpPort = null;
		
    try {
      szHttpPort  = OptionsDb.getStringValue("HTTP_PORT", "80");
    } catch(ExceptionRequestFailed exc) {
      Trace.logInfo(szModule, "DB Request failed: using 80 default");
      szHttpPort = "80";
    }
		
    String szHttpsPort = null;
    try {
      szHttpsPort  = OptionsDb.getStringValue("HTTPS_PORT", "443");
    } catch(ExceptionRequestFailed exc) {
      Trace.logInfo(szModule, "DB Request failed: using 443 by default");
      szHttpsPort = "443";
    }
		
    return new HttpInfo(szHttpPort, szHttpsPort);
  }

  public static HttpInfo getHttpOptionsByAppliance(int nApplianceID)
  {
    final String szModule = "HttpInfo.getHttpOptionsByServer";
    String szHttpPort = null;
	  try {
	    // The stored value defaults to null here, so a missing entry makes the method return null
	    // below.
	    szHttpPort = AppliancePropertiesDb.getStringValue(nApplianceID, "HTTP_PORT", null);
	  } catch (ExceptionRequestFailed exc) {
		Trace.logInfo(szModule, "DB Request failed: returning Null");
		return null;
	  }
	  
      String szHttpsPort = null;
      try {
        szHttpsPort = AppliancePropertiesDb.getStringValue(nApplianceID, "HTTPS_PORT", null);
      } catch (ExceptionRequestFailed exc) {
		Trace.logInfo(szModule, "DB Request failed: returning Null");
		return null;
      }
      
      if(szHttpPort != null && szHttpsPort != null)
    	  return new HttpInfo(szHttpPort, szHttpsPort);
      else
    	  return null;
  }

  /**
   * Starting each port at its default means a failed read keeps 80 or 443 rather than null.
   */
  public static HttpInfo  getHttpPortsByAppliance(int nApplianceID)
  {
    final String szModule = "HttpInfo.getHttpOptionsByServer";
    String szHttpPort = "80";
    
    try {
      szHttpPort = AppliancePropertiesDb.getStringValue(nApplianceID, "HTTP_PORT",  szHttpPort);
    }
    catch (ExceptionRequestFailed exc) {
	Trace.logInfo(szModule, "DB Request failed: returning Null");
    }
    
      String szHttpsPort = "443";
      try {
        szHttpsPort = AppliancePropertiesDb.getStringValue(nApplianceID, "HTTPS_PORT",  szHttpsPort);
      }
      catch (ExceptionRequestFailed exc) {
    	Trace.logInfo(szModule, "DB Request failed: returning Null");
      }
      
      return new HttpInfo(szHttpPort, szHttpsPort);
  }

  public static void setHttpOptionsByAppliance(int nApplianceID, HttpInfo httpInfo) throws ExceptionRequestFailed
  {
    final String szModule = "HttpInfo.setHttpOptionsByServer";
    Trace.logInfo(szModule, "Severid: "+nApplianceID+", HTTP: "+httpInfo.m_szHttpPort+", HTTPS:"+httpInfo.m_szHttpsPort);
    
    // The ports are written one after the other; if the HTTP write throws, the HTTPS port is not
    // written.
    AppliancePropertiesDb.setValue(nApplianceID, "HTTP_PORT", httpInfo.m_szHttpPort);
    AppliancePropertiesDb.setValue(nApplianceID, "HTTPS_PORT", httpInfo.m_szHttpsPort);
  }
}
