/*
 * Reads a name from $ENV_VAR_NAME$, substitutes $lax.nl.env.exact_case.<name>$, and stores the
 * result in $ENV_VAR_VALUE$. The name variable must already be set when install runs.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetVersionEnvironmentVariableAction extends CustomCodeAction {
	
	private static final String VERSION_ENV_VAR_NAME = "$ENV_VAR_NAME$";
    private static final String VERSION_ENV_VAR_VALUE = "$ENV_VAR_VALUE$";

    public void install(InstallerProxy ip) throws InstallException {
        // The inner substitute runs before the outer one; with a name of JAVA_HOME, the outer call
        // resolves "$lax.nl.env.exact_case.JAVA_HOME$".
        ip.setVariable (
                VERSION_ENV_VAR_VALUE,
                ip.substitute("$lax.nl.env.exact_case." + ip.substitute(VERSION_ENV_VAR_NAME) + "$")
            );
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }
    
    public String getInstallStatusMessage() {
    	return("");
    }
    
    public String getUninstallStatusMessage() {
    	return("");
    }

    public static void main(String[] args) {
    }
}
