package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Install action that sets $USER_HOME$ and reports in $DB_EXIST$ whether IPViewer\vpdbase.script
 * exists under the home directory.
 */
public class GetHPWin32UserHomeDirAction extends CustomCodeAction{

    /**
     * Standard install method
     * @param ip installer proxy
     * @throws InstallException
     */
    public void install(InstallerProxy ip) throws InstallException 
	{
    	String userhomedir = System.getProperty("user.home");
    	// The leading backslash makes this a suffix for user.home; it assumes Windows separators.
    	String fileName = "\\IPViewer\\vpdbase.script";
    	String fullFilePath = userhomedir+fileName;
    	File file = new File(fullFilePath);
    	boolean exists = file.exists();
        
		// $USER_HOME$ is set before the check, so it is present in both outcomes.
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
		// Builds the same path as install, so this prints the value install would store.
		String fullFilePath = userhomedir+"\\IPViewer\\vpdbase.script";
		System.out.println(fullFilePath);
		File file = new File(fullFilePath);
		boolean exists = file.exists();
		if (exists)
		{
			System.out.println("DB_EXIST = TRUE");
		}
		else
		{
			System.out.println("DB_EXIST = FALSE");
		}
	}
	
}
