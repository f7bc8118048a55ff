package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Iterator;

/**
 * This class is used to contain the server information.
 *
 */
public class ServerInfo extends UnitInfo implements CommonDatabasePropertyKeys{

   public static final String DEFAULT_ICON =
       "/com/valtarex/avworks/explorer/defaultserver16.gif";

   /**
    * -1 means not yet loaded; getApplianceIndex reads the database while the cached value is
    * negative or belongs to another slot.
    */
   private int m_nAppIndex = -1;

   /** The slot m_nAppIndex was read or set for; -1 while it is the value given to the constructor. */
   private int m_nAppIndexSlot = -1;

    /**
     * Creates new server information.
     *
     * @param nId See UnitInfo construstor
     * @param sAddress See UnitInfo construstor
     * @param sChassisId See UnitInfo construstor
     */
    public ServerInfo(int nId, String sAddress, String sChassisId,
        String sProductID, int nAppIndex) {
       // The last constructor argument to UnitInfo is passed as an empty string.
       super(nId, sAddress, sChassisId, sProductID, "");
       m_nAppIndex=nAppIndex;
    }


    /**
     * Constructor
     * @param server the server to clone properties from.
     */
    public ServerInfo(ServerInfo server) {
        // The copy constructor does not copy m_nAppIndex, so the copy starts at -1 and reloads it
        // from the database on first use.
        super(server, DEFAULT_ICON);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.avworks.services.UnitInfo#isAppliance()
     */
    public boolean isAppliance() {
        return false;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.avworks.services.UnitInfo#getDefaultIcon()
     */
    protected String getDefaultIcon() {
        return DEFAULT_ICON;
    }

    /**
     * This method updates the units type.
     *
     * @param type the type
     */
    public void setType(String type) {
        doSetType(type);
    }

    /**
     * Returns true if at least one of the NMMs for this serial unit reports
     * that it supports this property
     *
     * @param propName
     * @return
     */
    public boolean isPropertySupported(String propName) {
    	// The first NMM that reports support ends the search; an NMM that throws is logged and
    	// skipped rather than stopping the loop.
    	Iterator<InterfaceAVWorksNMM> iter = NmmDb.iterateNmms();
        if (iter == null) {
            Trace.logError("ServerInfo.isPropertySupported", "Null Iterator of NMMs returned");
            return false;
        }
        InterfaceAVWorksNMM nmm;
        while (iter.hasNext() == true) {
            nmm = iter.next();
            try {
                if (nmm.isPropertySupported(getID(), "Device", propName) == false)
                    continue;
                else
                    return true;
            }
            catch (Exception e) {
                Trace.logInfo("ServerInfo.isPropertySupported", "Exception " + e.toString());
            }
        }
        // With no NMMs, or none supporting the property, the answer is false.
        return false;
    }

    //
    // Access more specialized properties
    //

    /**
     * Returns the default third party application ip address
     * for the server using DB. This is a subset of properties
     *
     * @param none
     * @return "" if none is found, otherwise the address
     */
    public String getAddress() {
    	try
    	{
    		// The address is read from the TELNET_IP server property; a failed request gives ""
    		// rather than an exception.
    		return ServerPropertiesDb.getStringValue(getID(), "TELNET_IP", "");
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getAddress", ex.getMessage() + ": returning ''");
    		return "";
    	}
    }

    /**
     * Returns the vnc ip address
     * for the server using DB.
     *
     * @param none
     * @return "" if none is found, otherwise the address
     */
    public String getVNCAddress() {
    	try
    	{
    		return ServerPropertiesDb.getStringValue(getID(), "VNC_IP", "");
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getVNCAddress", ex.getMessage() + ": returning ''");
    		return "";
    	}
    }

    /**
     * Returns the RDP ip address
     * for the server using DB.
     *
     * @param none
     * @return "" if none is found, otherwise the address
     */
    public String getRDPAddress() {
    	try
    	{
    		return ServerPropertiesDb.getStringValue(getID(), "RDP_IP", "");
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getRDPAddress", ex.getMessage() + ": returning ''");
    		return "";
    	}
    }

    /**
     * Sets the default third party application ip address
     * for the server using DB.
     *
     * @param sAddress the new address
     */
    public void setAddress(String sAddress) throws ExceptionRequestFailed {
        // The base address and the TELNET_IP property are both updated so getAddress matches what
        // the superclass holds; if the property write fails, the superclass value has already
        // changed.
        super.setAddress(sAddress);
        ServerPropertiesDb.setValue(getID(), "TELNET_IP", sAddress);
}

    /**
     * Sets the VNC ip address
     * for the server using DB.
     *
     * @param sAddress the new address
     */
    public void setVNCAddress(String sAddress) throws ExceptionRequestFailed {
        // Unlike setAddress, only the VNC_IP property is written; the superclass address is left
        // alone.
        ServerPropertiesDb.setValue(getID(), "VNC_IP", sAddress);
}
    /**
     * Sets the RDP ip address
     * for the server using DB.
     *
     * @param sAddress the new address
     */
    public void setRDPAddress(String sAddress) throws ExceptionRequestFailed {
        ServerPropertiesDb.setValue(getID(), "RDP_IP", sAddress);
}

    /**
     * Returns the ip port to use for telnet sessions for the server. This is
     * not a global setting and may vary for each server that is either an NSM
     * or an appliance.
     *
     * @return default telnet port
     */
    public int getTelnetPort() {
    	try
    	{
    		// 0 stands for "no port stored", and it is also returned when the stored value is not
    		// a number.
    		return ServerPropertiesDb.getIntegerValue(getID(), "TELNET_PORT", 0);
    	}
    	catch(NumberFormatException ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetPort", "found bogus port# " + ex.getMessage() + ": returning 0");
    		return 0;
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetPort", ex.getMessage() + ": returning 0");
    		return 0;
    	}
    }

    /**
     * Configures the ip port to use for telnet sessions for the server.
     * A port value of zero removes the stored setting.
     *
     * @param nPort The new telnet port value
     */
    public void setTelnetPort(int nPort) throws ExceptionRequestFailed {
    	// Zero is never stored: it removes the property, so a later get falls back to the default
    	// 0.
    	if (nPort == 0)
    		ServerPropertiesDb.removeValue(getID(), "TELNET_PORT");
    	else
    		ServerPropertiesDb.setValue(getID(), "TELNET_PORT", nPort);
    }

    /**
     * If true the default third party application is used for telnet sessions
     * for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return default third party application flag
     */
    public boolean getUseDefaultTelnet() {
    	try
    	{
    		// With no stored value, or on a failed request, the default telnet application is
    		// assumed on.
    		return(ServerPropertiesDb.getBooleanValue(getID(), "TELNET_USE_DEFAULT", true));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getUseDefaultTelnet", "DB Request failed: returning true by default");
    		return true;
    	}
    }

    /**
     * If true the default third party application is used for telnet sessions
     * for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param bUseDefault The new property value
     */
    public void setUseDefaultTelnet(boolean bUseDefault) throws ExceptionRequestFailed {
    	ServerPropertiesDb.setValue(getID(), "TELNET_USE_DEFAULT", bUseDefault);
    }

    /**
     * If true the AVWorks built-in telnet application is used for telnet
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return built-in telnet app flag
     */
    public boolean getUseBuiltinTelnet() {
    	try
    	{
    		// Built-in telnet also defaults to true, so with nothing stored both this flag and the
    		// default flag read as true.
    		return(ServerPropertiesDb.getBooleanValue(getID(), "TELNET_USE_BUILTIN", true));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getUseBuiltintTelnet", "DB Request failed: returning true by default");
    		return true;
    	}
    }

    /**
     * If true the AVWorks built-in telnet application is used for telnet
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param bUseBuiltin The new property value
     */
    public void setUseBuiltinTelnet(boolean bUseBuiltin) throws ExceptionRequestFailed {
    	ServerPropertiesDb.setValue(getID(), "TELNET_USE_BUILTIN", bUseBuiltin);
    }

    /**
     * If true the login window is displayed automatically for telnet
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return show login window flag
     */
    public boolean getTelnetLoginWindow() {
    	try
    	{
    		// The login window is off unless it has been stored as true.
    		return(ServerPropertiesDb.getBooleanValue(getID(), "TELNET_SHOW_LOGIN_WINDOW", false));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getUseBuiltintTelnet", "DB Request failed: returning false by default");
    		return false;
    	}
    }

    /**
     * If true the login window is displayed automatically for telnet
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param bShowWindow The new property value
     */
    public void setTelnetLoginWindow(boolean bShowWindow) throws ExceptionRequestFailed {
    	ServerPropertiesDb.setValue(getID(), "TELNET_SHOW_LOGIN_WINDOW", bShowWindow);
    }

    /**
     * The path to the default third party application for
     * telnet sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return The path to the default third party telnet application for
     * telnet sessions
     */
    public String getTelnetApplicationPath() {
    	try
    	{
    		// With no path stored, null is returned rather than "", so callers must check for
    		// null.
    		return(ServerPropertiesDb.getStringValue(getID(), "TELNET_APPLICATION", null));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetApplicationPath", "DB Request failed: returning null by default");
    		return null;
    	}
    }

    /**
     * The path to the default third party application for
     * telnet sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param sPath The new property value
     */
    public void setTelnetApplicationPath(String sPath) throws ExceptionRequestFailed {
    	ServerPropertiesDb.setValue(getID(), "TELNET_APPLICATION", sPath);
    }

    /**
     * The command line arguments for the default third party application for
     * telnet sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return The command line arguments
     */
    public String getTelnetCommandLineArgs() {
    	try
    	{
    		return(ServerPropertiesDb.getStringValue(getID(), "TELNET_APPLICATION_ARGS", null));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetCommandLineArgs", "DB Request failed: returning null by default");
    		return null;
    	}
    }

    /**
     * The command line arguments for the default third party application for
     * telnet sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param sArgs The command line arguments
     */
    public void setTelnetCommandLineArgs(String sArgs) throws ExceptionRequestFailed {
    	ServerPropertiesDb.setValue(getID(), "TELNET_APPLICATION_ARGS", sArgs);
    }

    /**
     * If true the command will be launched in a command window, otherwise it will be
     * launched in the background. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return true if the command will be launched in a window, otherwise it will be
     * launched in the background
     */
    public boolean getTelnetLaunchCommandWindow() {
    	try
    	{
    		// Launching in a command window is off unless it has been stored as true.
    		return(ServerPropertiesDb.getBooleanValue(getID(), "TELNET_LAUNCH_IN_WINDOW", false));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetLaunchCommandWindow", "DB Request failed: returning false by default");
    		return false;
    	}
    }

    /**
     * If true launch the command in a command window, otherwise
     * launch it in the background. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param bCommandWindow The new property value
     */
    public void setTelnetLaunchCommandWindow(boolean bCommandWindow) throws ExceptionRequestFailed {
        ServerPropertiesDb.setValue(getID(), "TELNET_LAUNCH_IN_WINDOW", bCommandWindow);
    }

    /**
     * Gets the Appliance index property
     * @return the Appliance index, can be -1
     */
	public int getApplianceIndex(int nApplianceIndex) {
    	// A non-negative index read for another slot is not this slot's: the property is read again.
    	if(m_nAppIndex < 0 || (m_nAppIndexSlot >= 0 && m_nAppIndexSlot != nApplianceIndex))
    	{
    		try
        	{
        	    // The property key combines the argument with the prefix, e.g. nApplianceIndex 2
        	    // reads "APP_INDEX_2".
        	    m_nAppIndex=ServerPropertiesDb.getIntegerValue(getID(), "APP_INDEX_" + nApplianceIndex, -1);
        	    m_nAppIndexSlot = nApplianceIndex;
        	}
        	catch(ExceptionRequestFailed ex)
        	{
            	Trace.logInfo("ServerInfo.getApplianceIndex", "DB Request failed: returning -1 by default");
        		// A failed request leaves the cache as it was, so the next call for this slot tries
        		// the database again.
        		return -1;
            }
    	}
		return m_nAppIndex;
	}

	/**
     * Sets the Appliance index property; negative values are ignored.
     */
	public final void setApplianceIndex(int nApplianceIndex, int newValue) throws ExceptionRequestFailed {
    	// Negative values neither reach the database nor the cache, so -1 can never be stored as
    	// "loaded".
    	if(newValue >= 0)
    	{
    		// The database is written before the cache, so if the write throws, the cached index
    		// keeps its previous value.
    		ServerPropertiesDb.setValue(getID(), "APP_INDEX_" + nApplianceIndex, newValue);
    		m_nAppIndex = newValue;
    		m_nAppIndexSlot = nApplianceIndex;
    	}
	}

    /**
     * Gets the ip port to use for third party sessions for the server. This is
     * not a global setting and may vary for each server that is either an NSM or
     * an appliance.
     *
     * @return the third party port.
     */
	public int getPort(String strPortKeyName)
	{
		try
    	{
    		// The same rule as getTelnetPort applies to a caller-chosen key: a missing or
    		// non-numeric value gives 0.
    		return ServerPropertiesDb.getIntegerValue(getID(), strPortKeyName, 0);
    	}
    	catch(NumberFormatException ex)
    	{
        	Trace.logInfo("ServerInfo.getPort", "found bogus port# " + ex.getMessage() + " for key :" + strPortKeyName + ": returning 0");
    		return 0;
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getTelnetPort", ex.getMessage() + " for key :" + strPortKeyName + ": returning 0");
    		return 0;
    	}
	}

	/**
     * Sets the ip port for third party sessions for the server.
     * A port value of zero removes the stored setting.
     *
     * @param strPortKeyName The port key name
     * @param nPort The new port value
	 * @throws ExceptionRequestFailed
     */
	public void setPort(String strPortKeyName, int nPort) throws ExceptionRequestFailed
	{
		// As with setTelnetPort, a port of 0 removes the key rather than storing 0.
		if (nPort == 0)
			ServerPropertiesDb.removeValue(getID(), strPortKeyName);
		else
			ServerPropertiesDb.setValue(getID(), strPortKeyName, nPort);
	}

	/**
     * If true the default third party application is used for this type of
     * session for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return default third party application flag
     */
	public boolean getUseDefaultThirdParty(String strPortKeyName)
	{
    	try
    	{
    		// The key is caller-supplied; unlike the telnet-specific getters, a missing value
    		// defaults to true here.
    		return(ServerPropertiesDb.getBooleanValue(getID(), strPortKeyName, true));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getUseDefaultTelnet", "DB Request failed: " + strPortKeyName + " returning true by default");
    		return true;
    	}
	}

	/**
     * If true the default application is used for sessions
     * for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param strKeyName The key name
     * @param bUseDefault The new property value
     * @throws ExceptionRequestFailed
     */
	public void setUseDefaultThirdParty(String strKeyName, boolean bUseDefault) throws ExceptionRequestFailed
	{
    	ServerPropertiesDb.setValue(getID(), strKeyName, bUseDefault);
	}

	/**
     * The path to the default third party application for
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param strKeyName The key name
     * @return The path to the default third party application for
     * telnet sessions
     */
	public String getThirdPartyApplicationPath(String strKeyName)
	{
    	try
    	{
    		// Path and argument getters share the same lookup; only the key chosen by the caller
    		// tells them apart.
    		return(ServerPropertiesDb.getStringValue(getID(), strKeyName, null));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getThirdPartyApplicationPath", "DB Request failed:" + strKeyName + " returning null by default");
    		return null;
    	}
	}

	/**
     * The path for the default third party application
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param strKeyName The key name
     * @param sPath The new property value
     * @throws ExceptionRequestFailed
     */
	public void setThirdPartyApplicationPath(String strKeyName, String sPath) throws ExceptionRequestFailed
	{
    	ServerPropertiesDb.setValue(getID(), strKeyName, sPath);
	}

	/**
     * The command line arguments for the default third party application for
     * telnet sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return The command line arguments
     */
	public String getThirdPartyCommandLineArgs(String strKeyName)
	{
    	try
    	{
    		return(ServerPropertiesDb.getStringValue(getID(), strKeyName, null));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getThirdPartyCommandLineArgs", "DB Request failed:" + strKeyName + " returning null by default");
    		return null;
    	}
	}

	/**
     * The command line arguments for the default third party application
     * sessions for the server. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param strKeyName the key name
     * @param sArgs The command line arguments
     * @throws ExceptionRequestFailed
     */
	public void setThirdPartyCommandLineArgs(String strKeyName, String sArgs) throws ExceptionRequestFailed
	{
    	ServerPropertiesDb.setValue(getID(), strKeyName, sArgs);
	}

	/**
     * If true the command will be launched in a command window, otherwise it will be
     * launched in the background. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @return true if the command will be launched in a window, otherwise it will be
     * launched in the background
     */
	public boolean getThirdPartyLaunchCommandWindow(String strKeyName)
	{
    	try
    	{
    		// This defaults to true, while getTelnetLaunchCommandWindow defaults to false for its
    		// fixed key.
    		return(ServerPropertiesDb.getBooleanValue(getID(), strKeyName, true));
    	}
    	catch(ExceptionRequestFailed ex)
    	{
        	Trace.logInfo("ServerInfo.getUseDefaultTelnet", "DB Request failed: " + strKeyName + " returning true by default");
    		return true;
    	}
	}

	/**
     * If true launch the command in a command window, otherwise
     * launch it in the background. This is not a global setting and may vary for
     * each server that is either an NSM or an appliance.
     *
     * @param strKeyName The key name
     * @param bCommandWindow The new property value
     * @throws ExceptionRequestFailed
     */
	public void setThirdPartyLaunchCommandWindow(String strKeyName, boolean bCommandWindow) throws ExceptionRequestFailed
	{
        ServerPropertiesDb.setValue(getID(), strKeyName, bCommandWindow);
	}
}
