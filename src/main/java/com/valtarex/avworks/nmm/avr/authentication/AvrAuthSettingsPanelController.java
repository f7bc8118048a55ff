/*
 * Adapts the shared authentication settings panel controller to this appliance type by answering
 * its two LDAP questions from the AmpController's feature flags. LDAP authentication is offered
 * when "LDAPAuthenticationSupport" is supported. The simple LDAP option set is used when
 * "LDAPSimpleOptions" is supported, the same feature name AvrLdapSupport checks when it chooses
 * its field mapping.
 */
package com.valtarex.avworks.nmm.avr.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;

public class AvrAuthSettingsPanelController extends AuthSettingsPanelController {
    
    /**
     * Constructor
     * @param ampController the controller this panel controller works with
     */
    public AvrAuthSettingsPanelController( AmpController ampController ) throws Exception {
        super( ampController );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController#isLDAPAuthAvailable()
     */
    public boolean isLDAPAuthAvailable() {
        return getAmpController().isFeatureSupported( "LDAPAuthenticationSupport" );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController#useSimpleLDAPAuth()
     */
    public boolean useSimpleLDAPAuth() {
        return getAmpController().isFeatureSupported( "LDAPSimpleOptions" );
    }
}
