package com.valtarex.ia.customcode;

import java.io.File;
import java.nio.file.Files;

/**
 * Installer action that deletes the directory or file named by $DIR_NAME$, with everything under
 * it.
 */
public class DeleteDir extends com.zerog.ia.api.pub.CustomCodeAction {

	private static final String DIR_NAME = "$DIR_NAME$";

	private String dirName = null;


	/**
	 * Children are deleted before the directory itself because File.delete only removes empty
	 * directories; failures are ignored.
	 */
	public void recursiveDelete(File dir) {

		if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath()))
		{

			// listFiles returns null when the directory cannot be read, which is treated as empty here.
			File entries[] = dir.listFiles();

			// Number of Entries in Directory
			int numOfEntries = (entries == null) ? 0 : entries.length;

			if (numOfEntries <= 0) {
				dir.delete();
			}
			else {

				// Recursively Delete Sub Directories & Files
				for (int i=0; i< numOfEntries; i++) {
					recursiveDelete(entries[i]);
				}

				// Delete Parent Directory
				dir.delete();
			}

		}
		else
		if (dir.exists()) {
			// Is file - DELETE
			dir.delete();
		}

	} // recursiveDelete



    public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException
    {

    	dirName = ip.substitute(DIR_NAME);

    	recursiveDelete(new File(dirName));
    }



    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up) throws com.zerog.ia.api.pub.InstallException
    {
    	dirName = up.substitute(DIR_NAME);

    	recursiveDelete(new File(dirName));
    }


    public java.lang.String getInstallStatusMessage()
    {
    	// dirName is appended without a separator and is null until install or uninstall has run.
    	return "INSTALL: Action \"com.valtarex.ia.customcode.DeleteDir" + dirName + "\" completed";
    }



    public java.lang.String getUninstallStatusMessage()
    {
    	return "UNINSTALL: Action \"com.valtarex.ia.customcode.DeleteDir" + dirName + "\" completed";
    }


}
