/*
 * Tells the installer whether a path exists: install expands $DOES_FOLDER_EXIST_PATH$ and writes
 * TRUE or FALSE to $DOES_FOLDER_EXIST$, while uninstall and the status messages do nothing. main
 * checks one fixed folder under the user home and prints the answer.
 */
package com.valtarex.ia.customcode;

import java.io.File;

public class DoesFolderExist extends com.zerog.ia.api.pub.CustomCodeAction {

	static private final String DOES_FOLDER_EXIST_PATH_VAR 	= "$DOES_FOLDER_EXIST_PATH$";
	static private final String FOLDER_EXIST_VAR 			= "$DOES_FOLDER_EXIST$";

	public DoesFolderExist() {
	}





	public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException {


		String folderPath =  ip.substitute(DOES_FOLDER_EXIST_PATH_VAR);

		File dirPath = new File(folderPath);

		// exists is also true for a plain file, so TRUE does not prove the path is a folder.
		if (dirPath.exists()) {
			// Folder EXIST!
			ip.setVariable(FOLDER_EXIST_VAR, "TRUE");
		}
		else {
			ip.setVariable(FOLDER_EXIST_VAR, "FALSE");
		}

	}

	public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up) throws com.zerog.ia.api.pub.InstallException {

	}

	public java.lang.String getInstallStatusMessage() {
		return "";
	}

	public java.lang.String getUninstallStatusMessage() {
		return "";
	}





	 public static void main(String[] args) {

		 String user_home = System.getProperty("user.home");

		 System.out.println(user_home);
		 // Joined with a backslash, so this names the folder only where backslash is the
		 // separator.
		 String scriptFile = user_home + "\\Valtarex AVWorks";
		 System.out.println(scriptFile);
		 File dbPath = new File(scriptFile);
		 if (dbPath.exists()) {
			 System.out.println("Dir_Exist = TRUE");
		 }
		 else {
			 System.out.println("Dir_EXIST = FALSE");
		 }
	 } // MAIN



}
