package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.LocalAuthSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;

/**
 * Local authentication support for CCM.
 */
public class CCMLocalAuthSupport
		extends DefaultFeatureSupport
		implements LocalAuthSupport
{

	/**
	 * Constructor for the CCMLocalAuthSupport object
	 *
	 * @param appliance  The appliance.
	 */
	public CCMLocalAuthSupport(Appliance appliance)
	{
		// Row 1 of the authentication table is the local method's priority.
		super(appliance);
		// Add the cacheable settings.
		add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry." +
				"ccmAuthenticationTableOrder.1",
				"LOCAL_METHOD_PRIORITY", "_local_auth_field", null);
	}


	/**
	 * Reads the local authentication settings and caches them.
	 *
	 * @exception ExceptionAsmpRequestFailed
	 * @exception Exception
	 */
	@Override
	public void loadValues() throws ExceptionAsmpRequestFailed, Exception
	{
		// Enabled is derived from the loaded priority; a priority of 0 or less caches false.
		super.loadValues();
		// Cache auth enabled/disabled value
		boolean isEnabled = getPriority() > 0;
		m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(isEnabled));
	}


	/**
	 * Gets the indication of whether Local Authentication is licensed.
	 *
	 * @return    always <code>true</code>.
	 * @exception ExceptionInvalidArgument
	 * @exception ExceptionAsmpRequestFailed
	 * @exception ExceptionRequestFailed
	 * @exception Exception
	 */
	public boolean getIsLicensed(boolean refresh)
			throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
			ExceptionRequestFailed, Exception
	{
		return true;
	}


	/**
	 * Gets the active attribute.
	 *
	 * @param refresh   Specifies if value is to be fetched from device, or from
	 * cache.
	 * @return the active
	 * @exception Exception
	 */
	public boolean isActive(boolean refresh)
			throws Exception
	{
		// get the active
		// - without refresh it comes from the cache
		// - with refresh=true it is read from the device
		if (!refresh)
		{
			Object value = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
			if (value != null)
			{
				return ((Boolean)value).booleanValue();
			}
		}
		boolean active = false;

		// The authentication table is read only for MIB version 1.5 or later.
		if ((m_appliance.getMibMajorVersion().intValue() > 1) ||
				((m_appliance.getMibMajorVersion().intValue() == 1) &&
				(m_appliance.getMibMinorVersion().intValue() >= 5)))
		{
			Object[] oids = new Object[] {
				"equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry." +
				"ccmAuthenticationTableIndex",
				"equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry." +
				"ccmAuthenticationTableOrder"};

			// Reads the whole table; row 0, column 1 is taken as the local method's order.
			InterfaceValueObject[][] results = m_appliance.getSnmpTableValues(oids);

			// Throws if the table is empty or a row has fewer than two columns.
			int priority = results[0][1].getInteger().intValue();

			// a positive priority means enabled
			if (priority > 0)
			{
				active = true;
			}
		}


		// Update cache
		m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(active));

		// return
		return active;
	}


	/**
	 * Applies the values. An enabled method without a priority gets
	 * priority 1 and a disabled method gets priority 0.
	 *
	 * @param newRequest The request from the view to be set.
	 * @throws BadFieldValueException
	 * @throws Exception
	 */
	public boolean applyValues(ApplianceRequest newRequest)
			throws BadFieldValueException, Exception
	{
		/*
		 * If local auth priority is zero and the user still wants it
		 * enabled then set the priority.
		 */
		if (getPriority() == 0 &&
				getIsEnabled() == true)
		{

			// Set the priority to one.
			m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(1));
		}
		else
		{
			// A disabled method gets priority 0.
			if (getIsEnabled() == false)
			{
				// An enabled method that already has a non-zero priority keeps it unchanged.
				m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(0));
			}
		}

		return super.applyValues(newRequest);
	}


	/**
	 * Gets the priority.
	 *
	 * @param refresh   Specifies if value is to be fetched from device, or from
	 * cache.
	 * @return    The priority.
	 */
	public int getPriority(boolean refresh)
			throws IOException, Exception
	{
		// This checks LDAPAuthenticationSupport, not the CCM LDAP feature key used by
		// CCMLdapSupport.
		if (m_appliance.isFeatureSupported("LDAPAuthenticationSupport"))
		{
			if (!refresh) {
				Object value = m_appliance.getValue("LOCAL_METHOD_PRIORITY");
				if (value != null) {
					return ((Integer)value).intValue();
				}
			}
			Object[] oids = new Object[] {
				"equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry." +
				"ccmAuthenticationTableOrder.1"};
			InterfaceValueObject[] results = m_appliance.getSnmpValues(oids);
			m_appliance.setValue("LOCAL_METHOD_PRIORITY", results[0].getValue());
			// A refresh also overwrites the cached priority with the raw device value.
			return results[0].getInteger();
		}
		else
		{
			Trace.logError("CCM local auth support", "getPriority called while LDAP support is not available.");
			// Falls back to 1 so the local method reads as enabled when the feature is missing.
			return 1;
		}
	}


	/**
	 *  Gets the cached indication of whether Local Authentication is licensed.
	 *
	 * @return    always <code>true</code>.
	 */
	public boolean getIsLicensed()
	{
		return true;
	}


	/**
	 * Gets the cached priority value.
	 *
	 * @return    The cached priority.
	 */
	public int getPriority()
	{
		Object cachedValue = m_appliance.getValue("LOCAL_METHOD_PRIORITY");
		if (cachedValue == null)
		{
			throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");
		}
		else
		{
			return ((Integer)cachedValue).intValue();
		}
	}


	/**
	 * Returns the enabled/disabled flag from the cache. This is ok because the enabled/disabled
	 * value is just a boolean representation of the cached priority.
	 *
	 * @return Cached value of enabled/disabled flag.
	 */
	public boolean getIsEnabled()
	{
		Object cachedValue = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
		if (cachedValue == null)
		{
			throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");
		}
		else
		{
			return ((Boolean)cachedValue).booleanValue();
		}
	}


	/**
	 * Gets whether local authentication is enabled; when not cached or when
	 * refreshing, it is derived from the priority and cached.
	 *
	 * @param refresh Specifies if value is to be fetched from device, or from
	 * cache.
	 */
	public boolean getIsEnabled(boolean refresh)
			throws IOException, Exception
	{
		if (!refresh)
		{
			Object cachedValue = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
			if (cachedValue != null)
			{
				return ((Boolean)cachedValue).booleanValue();
			}
		}
		int priority = getPriority(refresh);
		Boolean isEnabled = new Boolean(priority > 0);
		// Update cache
		m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", isEnabled);
		return isEnabled.booleanValue();
	}


	/**
	 * Sets the cached priority.
	 *
	 * @param newPriority New priority value.
	 */
	public void setPriority(int newPriority)
	{
		// Changes only the cached value; applyValues sets the AMP value separately.
		m_appliance.setValue("LOCAL_METHOD_PRIORITY", new Integer(newPriority));
	}


	/**
	 * Sets the cached enabled/disabled indication.
	 *
	 * @param isEnabled <code>true</code> if local authentication is enabled, <code>false</code> otherwise.
	 */
	public void setIsEnabled(boolean isEnabled)
	{
		// Writes the cache, unlike CCMLdapSupport.setIsEnabled, which writes the AMP value.
		m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(isEnabled) );
	}
}
