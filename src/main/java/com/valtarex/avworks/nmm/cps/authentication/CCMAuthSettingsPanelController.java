package com.valtarex.avworks.nmm.cps.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;
import com.valtarex.avworks.nmm.cps.CpsSnmpHelper;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

/**
 * Controller for authentication settings panel.
 */
public class CCMAuthSettingsPanelController
extends AuthSettingsPanelController
{

	/**
	 * Localized resource strings.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	// When non-zero, validateInputFields() toggles CpsSnmpHelper.aborted after validation.
	public static int bypassFlag ;
	/**
	 * Creates a new CCMAuthSettingsPanelController object.
	 *
	 * @param ampController Provides access to the appliance object for this GUI.
	 * @throws Exception
	 */
	public CCMAuthSettingsPanelController(AmpController ampController)
	throws Exception
	{
		super(ampController);
	}


	/**
	 * LDAP is offered only when the appliance reports the CCMLDAPAuthenticationSupport feature.
	 */
	public boolean isLDAPAuthAvailable()
	{
		return getAmpController().isFeatureSupported("CCMLDAPAuthenticationSupport");
	}


	/**
	 * RADIUS is always offered, whatever features the appliance reports.
	 */
	public boolean isRadiusAuthAvailable()
	{
		return true;
	}


	/**
	 * Validates input fields.
	 *
	 * @return True if all entered data is valid, false otherwise.
	 */
	public boolean validateInputFields()
	{     
		// The enabled-method check is only done when the SSH service is ready.
		int SSHBYPASSFLAG = bypassFlag ;
		// The method checks read cached appliance values, so they must have been loaded before
		// validation.
		Appliance appliance = getAmpController().getAppliance();
		String value = appliance.getStringValue("SSH_STATUS");
		// A null SSH_STATUS skips the method check and goes straight to the shared validation.
		if (value != null && value.equalsIgnoreCase("ready"))
		{
			// A null flag counts as disabled, so an unloaded method never satisfies the one-method
			// rule.
			Boolean localIsEnabled = appliance.getBooleanValue("LOCAL_METHOD_IS_ENABLED");
			Boolean radiusIsEnabled = appliance.getBooleanValue("RADIUS_METHOD_IS_ENABLED");
			Boolean ldapIsEnabled = appliance.getBooleanValue("LDAP_METHOD_IS_ENABLED");
			// There must be at least one authentication method enabled.
			if ((localIsEnabled == null || !localIsEnabled.booleanValue() )
					&& (radiusIsEnabled == null || !radiusIsEnabled.booleanValue() )
					&& (ldapIsEnabled == null || !ldapIsEnabled.booleanValue() ))
			{
				String errorMsg = resourceManager.getString("JPanelAuthSettings_One_Auth_Method");
				Message.show(getAmpController().getMainFrame(),errorMsg);
				// Returning here also skips the superclass validation and the aborted toggle
				// below.
				return false;
			}
		}
		// call super to validate other fields
		boolean valReturn = super.validateInputFields();
		// Each validation with a non-zero flag flips the shared aborted state, so two calls in a
		// row restore it.
		if (SSHBYPASSFLAG != 0)
		{
			CpsSnmpHelper.aborted = !CpsSnmpHelper.aborted; 
		}

		return valReturn;
	}
}
