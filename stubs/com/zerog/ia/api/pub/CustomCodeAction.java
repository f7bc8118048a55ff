// Stand-in for the installer host's custom-code API (com.zerog.ia.api.pub), which no registry
// serves: just the members the project's installer actions (com.valtarex.ia.customcode) use.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
