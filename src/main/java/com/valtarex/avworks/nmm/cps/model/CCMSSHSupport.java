package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;

public class CCMSSHSupport extends DefaultFeatureSupport implements SSHSupport 
{
	/**
	 * Shared across all instances and incremented by the radius support constructor; zero lets
	 * applyValues skip its disable check.
	 */
	public static int sshCounter = 0;

	/** Non-zero: the LDAP support toggles CpsSnmpHelper.aborted when it is made. */
	public static int bypassFlag;

	public CCMSSHSupport(Appliance appliance) 
    {
        super(appliance);		

        // Exposes the SSH enable status under the key SSH_STATUS.
        add("equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0", "SSH_STATUS",    
            "JPanelSessionsSettings_ENUM_SSH_Status", null);
	}
}
