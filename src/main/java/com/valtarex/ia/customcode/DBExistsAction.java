/*
 * Decides whether a database location exists under the user's home directory and records the
 * answer in $DB_EXIST$ as TRUE or FALSE. It also publishes the home directory as $USER_HOME$ and
 * prints each intermediate value to the console. main checks a fixed file path under the home
 * directory the same way, printing only.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class DBExistsAction extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		
		String userHome = System.getProperty("user.home");
		String slashLoc = ip.substitute("$/$");
		System.out.println("SLASH LOC = "+slashLoc);
		String dbDirLoc = ip.substitute("$DB_DIR_LOC$");
		System.out.println("DB_DIR_LOC = "+dbDirLoc);
		ip.setVariable("$USER_HOME$", userHome);
		System.out.println("User Home Dir = "+userHome);
		// The path is the home directory, then whatever $/$ resolves to, then $DB_DIR_LOC$,
		// concatenated with no other separators, so the only separator between home and
		// $DB_DIR_LOC$ comes from $/$.
		String fullPath = userHome+slashLoc+dbDirLoc;
		System.out.println("Full Path = "+fullPath);
		File f = new File(fullPath);
		if(f.exists() == true)
		{
			System.out.println("DB Exists = TRUE"); 
			ip.setVariable("$DB_EXIST$", "TRUE");
		}
		else
		{
			System.out.println("DB Exists = FALSED");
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
		String userHome = System.getProperty("user.home");
		System.out.println(userHome);
		String fullPath = userHome+"\\Example KVM Client\\vpdbase.script";
		System.out.println(fullPath);
		File f = new File(fullPath);
		if(f.exists() == true)
			System.out.println("DB_EXIST = TRUE");
		else
			System.out.println("DB_EXIST = FALSE");
	}
}
