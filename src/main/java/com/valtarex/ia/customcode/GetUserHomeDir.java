/*
 * Copies the JVM's user.home property into the installer variable $USER_HOME$; main prints the
 * same property so it can be checked outside the installer.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetUserHomeDir extends CustomCodeAction
{
	public void install(InstallerProxy ip) throws InstallException
	{
		String userhomedir = System.getProperty("user.home");
		// The value is stored exactly as read, with no trailing separator added.
		ip.setVariable("$USER_HOME$",userhomedir);
	}

    public void uninstall(UninstallerProxy up) throws InstallException
    {
    	
    }
    
    public String getInstallStatusMessage()
    {
    	return("");
    }
    
    public String getUninstallStatusMessage()
    {
    	return("");
    }

    public static void main(String[] args) 
    {
    	String userhomedir = System.getProperty("user.home");    	
		System.out.println(userhomedir);
    }
}
