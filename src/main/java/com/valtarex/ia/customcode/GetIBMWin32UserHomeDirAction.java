package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Install action that sets $USER_HOME$ and reports in $DB_EXIST$ whether the vpdbase.script file
 * exists in the IBM Virtual Console Software folder in the home directory.
 */
public class GetIBMWin32UserHomeDirAction extends CustomCodeAction{

    /**
     * Standard install method
     * @param ip installer proxy
     * @throws InstallException
     */
    public void install(InstallerProxy ip) throws InstallException 
	{
    	String userhomedir = System.getProperty("user.home");
    	// The leading backslash makes this a suffix for user.home; it assumes Windows separators.
    	String fileName = "\\IBM Virtual Console Software\\vpdbase.script";
    	String fullFilePath = userhomedir+fileName;
    	File file = new File(fullFilePath);
    	boolean exists = file.exists();
        
		// $USER_HOME$ is set whether or not the file exists.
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

    /**
     * Standard uninstall method
     * @param up uninstaller proxy
     * @throws InstallException
     */
    public void uninstall(UninstallerProxy up) throws InstallException 
	{
		
	}

    /**
     * Standard install status message method
     * @return status message for display
     */
    public String getInstallStatusMessage() 
	{
    	return "";
	}

    /**
     * Standard uninstall status message method
     * @return status message for display
     */
    public String getUninstallStatusMessage() 
	{
    	return "";
	}

	public static void main(String[] args) 
	{
		String userhomedir = System.getProperty("user.home");
		System.out.println(userhomedir);
		// This checks a different folder from install and tests for a directory, not for
		// vpdbase.script.
		String fullFilePath = userhomedir+"\\Valtarex AVWorks";
		System.out.println(fullFilePath);
		File file = new File(fullFilePath);
		boolean exists = file.exists();
		if (exists)
		{
			System.out.println("Dir_Exist = TRUE");
		}
		else
		{
			System.out.println("Dir_EXIST = FALSE");
		}
	}
	
}
