/*
 * Reads the JVM's user.home property and publishes it as the installer variable $USER_HOME$. It
 * then sets $DB_EXIST$ to TRUE or FALSE by whether IPViewer/vpdbase.script exists under that
 * directory. Only install does work; the other hooks do nothing or return empty strings.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetHPLinuxUserHomeDirAction extends CustomCodeAction
{
	public void install(InstallerProxy ip) throws InstallException
	{
    	String userhomedir = System.getProperty("user.home");
    	// The leading slash is needed because the name is joined by plain concatenation, so
    	// /home/user gives /home/user/IPViewer/vpdbase.script.
    	String fileName = "/IPViewer/vpdbase.script";
    	String fullFilePath = userhomedir+fileName;
    	File file = new File(fullFilePath);
    	boolean exists = file.exists();
        
		// Set before the existence check, so $USER_HOME$ is filled whether or not the file is
		// found.
		ip.setVariable("$USER_HOME$",userhomedir);

		if (exists)
		{
			ip.setVariable("$DB_EXIST$","TRUE");
		}
		else
		{
			ip.setVariable("$DB_EXIST$","FALSE");
		}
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
	}
}
