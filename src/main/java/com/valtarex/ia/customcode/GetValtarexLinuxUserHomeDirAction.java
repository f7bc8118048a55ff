/*
 * During install, sets $USER_HOME$ to the user home directory and $DB_EXIST$ to TRUE or FALSE by
 * whether vpdbase.script exists in a fixed folder beneath it; uninstall, the status messages and
 * main do nothing.
 */
package com.valtarex.ia.customcode;

import java.io.File;

public class GetValtarexLinuxUserHomeDirAction extends com.zerog.ia.api.pub.CustomCodeAction{


    public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException
    {
    	String user_home = System.getProperty("user.home");

    	ip.setVariable("$USER_HOME$", user_home);

    	// Joined with forward slashes, the separator on Unix-like systems.
    	String scriptFile = user_home + "/Valtarex_AVWorks/vpdbase.script";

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



	 public static void main(String[] args) {





	 }



}
