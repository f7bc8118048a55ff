package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.cps.CpsSnmpHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * Maps CCM LDAP settings to SNMP objects and caches them on the appliance under the given keys.
 */
public class CCMLdapSupport
extends DefaultFeatureSupport
implements LdapSupport
{
	protected static int defaultLdapPort = 389;
	protected static int defaultLdapsPort = 636;
	private static int maxFieldLength = 256;


	/**
	 * Constructor for the CCMLdapSupport object
	 *
	 * @param appliance  The appliance.
	 */
	public CCMLdapSupport(Appliance appliance)
	{
		super(appliance);
		// The flag is read once on entry, so a change made while the constructor runs does not
		// affect the toggle at the end.
		int SSHBYPASSFLAG = CCMSSHSupport.bypassFlag;
		// The instance is requested for its side effect only; the return value is not used.
		CpsSnmpHelper.getInstance();

		String baseKey = "JPanelAuthSettings_"; 
		// Add the cacheable settings.
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchDN.0", "LDAP_SEARCH_DN", baseKey + "Search_DN", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchPasswd.0", "LDAP_SEARCH_PASSWORD",
		baseKey + "Search_Password", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchBase.0", "LDAP_SEARCH_BASE",
		baseKey + "Search_Base", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchUid.0", "LDAP_SEARCH_UID",
		baseKey + "UID_Mask", null );
		// Server table index 1 is the primary server and index 2 the secondary, for both name and
		// port.
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
				"ccmLdapServerTableName.1", "LDAP_PRI_SERVER_IP", baseKey + "IP_Address", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
		"ccmLdapServerTablePort.1", "LDAP_PRI_SERVER_PORT", baseKey + "Port_ID", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
		"ccmLdapServerTableName.2", "LDAP_SEC_SERVER_IP", baseKey + "IP_Address", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
		"ccmLdapServerTablePort.2", "LDAP_SEC_SERVER_PORT", baseKey + "Port_ID", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
		"ccmLdapServerTableAccess.1", "LDAP_PRI_SERVER_ACCESS", baseKey + "Access_Type", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry." +
		"ccmLdapServerTableAccess.2", "LDAP_SEC_SERVER_ACCESS", baseKey + "Access_Type", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapQueryModeAppliance.0", "LDAP_QUERY_MODE_APPLIANCE",
		baseKey + "Query_Mode_App", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapQueryModeServer.0", "LDAP_QUERY_MODE_SERVER",
		baseKey + "Query_Mode_Server", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapGroupContainer.0", "LDAP_GROUP_CONTAINER",
		baseKey + "Group_Container", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapGroupContainerMask.0", "LDAP_GROUP_MASK",
		baseKey + "Group_Container_Mask", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapTargetMask.0", "LDAP_TARGET_MASK",
		baseKey + "Target_Mask", null );
		add( "equinox.ccm.ccmManagement.ccmLdap.ccmLdapAccessControl.0", "LDAP_ACCESS_CONTROL",
		baseKey + "Access_Control_Attribute", null );
		// Row 4 of the authentication table holds the LDAP priority; local authentication uses row
		// 1 of the same table.
		add( "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry." +
		"ccmAuthenticationTableOrder.4", "LDAP_METHOD_PRIORITY", baseKey + "auth_priority_field", null );

		// Add support for LDAP Authenticate only feature
		if (isLdapForAuthOnlyBrandingEnabled())
		{
			// These settings are registered only when the feature is present, so their keys stay
			// unset on other appliances.
			add("equinox.ccm.ccmManagement.ccmLdap.ccmLdapAuthenticateOnly.0",
			"LDAP_FOR_AUTH_ONLY", baseKey + "LDAPAuthOnly",	new BooleanToYesNo(2,1,false) );
		}

		// Add support for LDAP schema extensions
		if (isSchemaExtensionBrandingEnabled())
		{
			// BooleanToYesNo(2,1,false) is used the same way for both optional yes/no settings.
			add("equinox.ccm.ccmManagement.ccmLdap.ccmLdapSchemaExtensions.0",
					"SCHEMA_EXTENSIONS", baseKey + "SchemaExtensions",
					new BooleanToYesNo(2,1,false) );
		}

		// Cache the default ports
		m_constantsMap.put("DEFAULT_LDAP_PORT", new Integer(defaultLdapPort));
		m_constantsMap.put("DEFAULT_LDAPS_PORT", new Integer(defaultLdapsPort));

		// Cache values for access modes
		m_constantsMap.put("ACCESS_MODE_LDAP", new Integer(1));
		m_constantsMap.put("ACCESS_MODE_LDAPS", new Integer(2));

		// Cache values for query modes
		m_constantsMap.put("QUERY_MODE_BASIC", new Integer(1));
		m_constantsMap.put("QUERY_MODE_ATTRIBUTE", new Integer(2));
		m_constantsMap.put("QUERY_MODE_GROUP", new Integer(3));
		// Each construction with a non-zero flag flips the shared aborted state.
		if (SSHBYPASSFLAG != 0)
			CpsSnmpHelper.aborted = !CpsSnmpHelper.aborted ;
	}

	/**
	 * Reads the LDAP settings and caches them.
	 *
	 * @exception ExceptionAsmpRequestFailed
	 * @exception Exception
	 */
	@Override
	public void loadValues() throws ExceptionAsmpRequestFailed, Exception
	{
		// The enabled flag is derived from the freshly loaded priority: any value above 0 means
		// enabled.
		if (m_appliance.isFeatureSupported("CCMLDAPAuthenticationSupport")) {
			super.loadValues();
			// Cache auth enabled/disabled value
			boolean isEnabled = getPriority() > 0;
			m_appliance.setValue("LDAP_METHOD_IS_ENABLED", new Boolean(isEnabled) );
			// With a zero flag a supported load ends here; with a non-zero flag it goes on to log
			// the error below as well.
			if (CCMSSHSupport.bypassFlag == 0) {
				return;
			}
		}
		Trace.logError("CCM LDAP support", "loadValues called while LDAP support is not available.");
	}

	/**
	 *  Gets the cached indication of whether LDAP is licensed.
	 *
	 * @return    <code>true</code> if LDAP is licensed, <code>false</code> otherwise.
	 */
	public boolean getIsLicensed()
	{
		// LDAP is assumed to be always licensed.
		return true;
	}

	/**
	 * Gets the cached priority value.
	 *
	 * @return    The cached priority.
	 */
	public int getPriority()
	{
		// Throws before loadValues has cached the priority, because getIsLicensed() always returns
		// true and the 0 branch is never reached.
		Object obj = m_appliance.getValue("LDAP_METHOD_PRIORITY");
		if (obj == null)
		{
			// Without a cached value an unlicensed LDAP reports priority 0.
			if (getIsLicensed()) {
				throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");
			} else {
				return 0;	
			}
		}
		else
		{
			// The cache must hold an Integer; any other type throws ClassCastException.
			return ((Integer)obj).intValue();
		}
	}

	/**
	 * Gets the indication of whether LDAP is licensed.
	 *
	 * @param refresh Specifies if value is to be fetched from device, or from 
	 * cache.
	 * @return    <code>true</code> if LDAP is licensed, <code>false</code> otherwise.
	 * @exception ExceptionInvalidArgument
	 * @exception ExceptionAsmpRequestFailed
	 * @exception ExceptionRequestFailed
	 * @exception Exception
	 */
	public boolean getIsLicensed(boolean refresh)
	throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
	ExceptionRequestFailed, Exception
	{
		// LDAP is assumed to be always licensed.
		return true;
	}

	/**
	 * Gets the priority.
	 *
	 * @param refresh   Specifies if value is to be fetched from device, or from
	 * cache.
	 * @return the priority.
	 * @exception ExceptionAsmpRequestFailed
	 * @exception ExceptionSnmpRequestFailed
	 * @exception Exception
	 */
	public int getPriority(boolean refresh)
	throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed, Exception
	{
		// Return cached value unless refreshing; if the feature is not
		// supported, log an error and return 0.
		if (m_appliance.isFeatureSupported("CCMLDAPAuthenticationSupport")) {
			// get the priority
			if (!refresh) {
				Object value = m_appliance.getValue("LDAP_METHOD_PRIORITY");
				if (value != null) {
					return ((Integer)value).intValue();
				}
			}
			
			// get value from SNMP
			Object[] oids = new Object[] {"equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4"};
			// Only the first result is read; a refresh also overwrites the cached priority.
			InterfaceValueObject[] results = m_appliance.getSnmpValues(oids);
			m_appliance.setValue("LDAP_METHOD_PRIORITY",
					results[0].getValue());
			return results[0].getInteger();
		}
		else {
			Trace.logError("CCM LDAP support", "getPriority called while LDAP support is not available.");
			// On appliances without the feature, 0 reads as disabled in callers that test priority
			// > 0.
			return 0;
		}
	}

	/**
	 * Sets the priority.
	 *
	 * @param newPriority  New priority.
	 */
	public void setPriority(int newPriority)
	{
		m_appliance.setValue("LDAP_METHOD_PRIORITY", new Integer(newPriority));
	}

	/**
	 * Returns whether LDAP is for Authenticate only.
	 *
	 * @param refresh Specifies if value is to be fetched from device, or from
	 * cache.
	 * @return boolean indicating whether LDAP is for Authenticate only.
	 * @see com.valtarex.avworks.nmm.common.model.LdapSupport#isLdapForAuthOnly(boolean)
	 */
	public boolean isLdapForAuthOnly(boolean refresh)
	throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionRequestFailed,
	Exception
	{
		// Both the LDAP feature and the auth-only feature must be present, or the result is false.
		if (m_appliance.isFeatureSupported("CCMLDAPAuthenticationSupport") &&
				isLdapForAuthOnlyBrandingEnabled()) {
			// get value
			if (!refresh) {
				Object value = m_appliance.getValue("LDAP_FOR_AUTH_ONLY");
				if (value != null) {
					return ((Boolean)value).booleanValue();
				}
			}
		// On a cache miss or refresh the value is loaded and must come back as a Boolean.
		return ((Boolean)loadValue("LDAP_FOR_AUTH_ONLY")).booleanValue();
		}
		Trace.logInfo("CCM LDAP support", "isLdapForAuthOnly called while LDAP support is not available.");
		return false;
	}

	/**
	 * Applies the values. An enabled method without a priority gets
	 * priority 1, a disabled method gets priority 0, and an empty secondary
	 * server port is sent as 0.
	 *
	 * @param newRequest The request from the view to be set.
	 * @throws BadFieldValueException
	 * @throws Exception
	 * @return  returns a boolean indicating whether a device reset is needed
	 */
	@Override
	public boolean applyValues(ApplianceRequest newRequest)
	throws BadFieldValueException, Exception
	{
		/*
		 * If LDAP priority is zero and the user still wants it
		 * enabled then set the priority.
		 */
		if (getPriority() == 0 &&
				getIsEnabled() == true)
		{
			// Set the priority to one.
			m_appliance.setAmpValue("LDAP_METHOD_PRIORITY", new Integer(1));
		}
		else
		{
			// A disabled method gets priority 0.
			if (getIsEnabled() == false) 
				m_appliance.setAmpValue("LDAP_METHOD_PRIORITY", new Integer(0));
		}

		// An empty secondary server port is sent as 0.
		Object secPortValue = m_appliance.getAmpValue("LDAP_SEC_SERVER_PORT");
		// Only an empty string is replaced; a null value is left for the superclass to handle.
		if (secPortValue!=null && secPortValue.toString().length()==0)
		{
			m_appliance.setAmpValue("LDAP_SEC_SERVER_PORT", "0");
		}

		// The priority and port adjustments must be made before the superclass sends the request.
		return super.applyValues(newRequest);
	}


	public int getDefaultLdapPort()
	{
		return defaultLdapPort;
	}

	public int getMaxFieldLength()
	{
		return maxFieldLength;
	}

	public int getDefaultLdapsPort()
	{
		return defaultLdapsPort;
	}

	/*
	 * Gets whether LDAP is enabled; when not cached or when refreshing,
	 * it is derived from the priority and cached.
	 */
	public boolean getIsEnabled(boolean refresh)
	throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed, Exception
	{
		if (!refresh)
		{
			Object cachedValue = m_appliance.getValue("LDAP_METHOD_IS_ENABLED");
			if (cachedValue != null)
				return ((Boolean)cachedValue).booleanValue();
		}
		// Forwards refresh, so a cache miss without refresh can still come from the cached
		// priority.
		int priority = getPriority(refresh);
		Boolean isEnabled = new Boolean(priority > 0);
		// Update cache
		m_appliance.setValue("LDAP_METHOD_IS_ENABLED", isEnabled);		
		return isEnabled.booleanValue();
	}

	/*
	 * Sets the enabled flag in the AMP values.
	 */
	public void setIsEnabled(boolean isEnabled)
	{
		// Writes the AMP value that applyValues reads back through getIsEnabled().
		m_appliance.setAmpValue("LDAP_METHOD_IS_ENABLED", isEnabled ? Boolean.TRUE : Boolean.FALSE);
	}

    /*
     * Returns the pending enabled flag if one was set, otherwise the cached one.
     */
	public boolean getIsEnabled() 
	{
		Object enabledValue = m_appliance.getAmpValue("LDAP_METHOD_IS_ENABLED");
		if (enabledValue == null)
			enabledValue = m_appliance.getValue("LDAP_METHOD_IS_ENABLED");
		if (enabledValue == null)
			throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");
			// Throws ClassCastException if the cache holds something other than a Boolean.
			return ((Boolean)enabledValue).booleanValue();
	}

	/**
	 * Returns whether the "LDAP Authenticate Only" feature is supported.
	 *
	 * @return true if the feature is supported, false otherwise
	 */
	public boolean isLdapForAuthOnlyBrandingEnabled()
	{
		return m_appliance.isFeatureSupported("CCMLDAPAuthenticationOnly");
	}

	/**
	 * Returns whether the LDAP schema extensions feature is supported.
	 *
	 * @return true if the feature is supported, false otherwise
	 */
	public boolean isSchemaExtensionBrandingEnabled()
	{
		if (m_appliance.isFeatureSupported("CCMLDAPSchemaExtensions"))
		{
			return true;
		}
		return false;
	}

    /*
     * Returns the cached enabled flag.
     */
    public boolean getEnabled(boolean refresh) throws Exception {
	// Throws NullPointerException if nothing is cached yet; refresh is ignored.
	return ((Boolean)m_appliance.getValue("LDAP_METHOD_IS_ENABLED")).booleanValue();
    }
}
