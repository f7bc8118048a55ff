package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Install action that publishes the user's home directory and whether a vpdbase.script file exists
 * under the client folder there, as installer variables.
 */
public class GetFujitsuSiemensWin32UserHomeDirAction extends CustomCodeAction{

    /**
     * Standard install method
     * @param ip installer proxy
     * @throws InstallException
     */
    public void install(InstallerProxy ip) throws InstallException 
	{
    	String userhomedir = System.getProperty("user.home");
    	// The leading backslash makes this a suffix appended directly to user.home; it assumes
    	// Windows separators.
    	String fileName = "\\Fujitsu Siemens KVM s3 Client\\vpdbase.script";
    	String fullFilePath = userhomedir+fileName;
    	File file = new File(fullFilePath);
    	boolean exists = file.exists();
        
		// $USER_HOME$ is always set, whether or not the file exists.
		ip.setVariable("$USER_HOME$",userhomedir);

		// $DB_EXIST$ is the string "TRUE" or "FALSE", never left unset.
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
		// This folder name differs from the one install checks, so the output here does not match
		// install.
		String fullFilePath = userhomedir+"\\Fujitsu Siemens KVM s2-Client\\vpdbase.script";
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
