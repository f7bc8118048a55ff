/*
 * Sets the installer variable $DB_EXIST$ to "TRUE" or "FALSE" depending on whether a file named
 * msa.script exists directly inside the directory that $USER_INSTALL_DIR$ resolves to, joined with
 * a backslash. uninstall and main are empty, and both status messages are empty strings.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class CheckAMWorksDBWin32 extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		
		String installDir = ip.substitute("$USER_INSTALL_DIR$");
		String fullPath = installDir+"\\msa.script";
		File f = new File(fullPath);
		if(f.exists() == true)
		{
			ip.setVariable("$DB_EXIST$", "TRUE");
		}
		else
		{
			ip.setVariable("$DB_EXIST$", "FALSE");
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}
		
	public String getInstallStatusMessage()
	{		
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}
		
	public static void main(String[] args)
	{
	}
}
