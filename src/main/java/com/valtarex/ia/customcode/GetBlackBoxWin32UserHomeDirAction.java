/*
 * During install, publishes the user home directory as $USER_HOME$ and sets $DB_EXIST$ to TRUE or
 * FALSE by whether vpdbase.script exists in a fixed folder under that home. Uninstall and the
 * status messages do nothing, and main prints the same path and result to the console.
 */
package com.valtarex.ia.customcode;

import java.io.File;

public class GetBlackBoxWin32UserHomeDirAction extends com.zerog.ia.api.pub.CustomCodeAction{


    public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException
    {
    	String user_home = System.getProperty("user.home");

    	ip.setVariable("$USER_HOME$", user_home);

    	// Joined with backslashes under a folder name containing spaces, so this form of the path
    	// only resolves on Windows.
    	String scriptFile = user_home + "\\Black Box ServSelect IP Software\\vpdbase.script";

		File dbPath = new File(scriptFile);
		if (dbPath.exists()) {
			ip.setVariable("$DB_EXIST$", "TRUE");
		}
		else {
			ip.setVariable("$DB_EXIST$", "FALSE");
		}
    }



    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up) throws com.zerog.ia.api.pub.InstallException
    {

    }



    public java.lang.String getInstallStatusMessage()
    {
		return "";
    }



    public java.lang.String getUninstallStatusMessage()
    {
		return "";
    }



	 /**
	  * Repeats install's check without an installer, printing each value instead of setting
	  * variables.
	  */
	 public static void main(String[] args) {




		 String user_home = System.getProperty("user.home");

		 System.out.println(user_home);
		 String scriptFile = user_home + "\\Black Box ServSelect IP Software\\vpdbase.script";
		 System.out.println(scriptFile);
		 File dbPath = new File(scriptFile);
		 if (dbPath.exists()) {
			 System.out.println("DB_EXIST = TRUE");
		 }
		 else {
			 System.out.println("DB_EXIST = FALSE");
		 }
	 } // MAIN



}
