/*
 * Shows a file selection dialog for writing or reading appliance data, choosing its title and help
 * id from fileType and CpsPortInfo.strictMode. With fileType 1 the configuration texts are used
 * unless strict mode is on; any other type, or strict mode, selects the user-database texts. One
 * JDialogFileSelection is created on first use and kept in a field, and later calls reconfigure it
 * with set. writeFile passes 3 and readFile passes 2 as the dialog's mode, and each call shows and
 * then disposes the dialog.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

public class CpsApplianceFileIO {
	static ResourceManager resourceManager = ResourceManager
	.getManager("com.valtarex.avworks.nmm.cps.Res");
	/**
	 * 1 selects the configuration texts and any other value selects the user database; the value
	 * is also passed on to the dialog.
	 */
	protected int fileType;
	protected AmpControllerCps controller;
	/**
	 * Null until the first writeFile or readFile; after that the same instance is reused.
	 */
	JDialogFileSelection fileSelectionDialog;

	/**
	 * Only stores its arguments; no dialog is built here.
	 */
	public CpsApplianceFileIO(AmpControllerCps cntrlr, int type) throws ExceptionConstructorFailed {
		this.controller = cntrlr;
		this.fileType = type;
	}

	public void writeFile() throws Exception {
		// Any non-zero strictMode, for example 1, switches fileType 1 to the user-database title
		// and help id.
		boolean strictAllowed = CpsPortInfo.strictMode != 0;

		String pathName;
		String fileName;
		String strContextHelpId;

		// Fills {0} in the titles with the branded appliance name.
		Object[] baseName = { AVWorksBranding.getApplianceName(true) };

		if (fileType == 1) {
			pathName = MessageFormat.format(resourceManager
					.getString("CpsApplianceFileIO_Write_Configuration"),
					baseName);
			fileName = resourceManager
			.getString("CpsApplianceFileIO_File_name_");
			strContextHelpId = "IDH_WRITE_CONFIGURATION_FILE";

			// This overrides the configuration choice, so fileType 1 with strict mode yields the
			// same title and help id as fileType 2.
			if (strictAllowed) {
				pathName = MessageFormat.format(resourceManager
						.getString("CpsApplianceFileIO_Write_User_Database"),
						baseName);
				fileName = resourceManager
				.getString("CpsApplianceFileIO_File_name_");
				strContextHelpId = "IDH_WRITE_USER_DATABASE_FILE";
			}
		} else {
			pathName = MessageFormat.format(resourceManager
					.getString("CpsApplianceFileIO_Write_User_Database"),
					baseName);
			fileName = resourceManager
			.getString("CpsApplianceFileIO_File_name_");
			strContextHelpId = "IDH_WRITE_USER_DATABASE_FILE";
		}

		if (fileSelectionDialog == null) {
			// On first use the constructor receives these values; in strict mode set is then
			// called again with the same arguments.
			fileSelectionDialog = new JDialogFileSelection(controller, pathName,
					fileName, fileType, 3,
					strContextHelpId);
			if (strictAllowed) {
				fileSelectionDialog.set(pathName, fileName, fileType,
						3, strContextHelpId);
			}
		} else {
			fileSelectionDialog.set(pathName, fileName, fileType,
					3, strContextHelpId);
		}

		// The dialog stays in the field after dispose and is refreshed through set on the next
		// call.
		fileSelectionDialog.showDialog();
		fileSelectionDialog.dispose();
	}

	public void readFile() throws Exception {
		boolean strictAllowed = CpsPortInfo.strictMode != 0;		

		String pathName;
		String fileName;
		String strContextHelpId;

		// The file name label comes from one key for every branch of readFile, which is a
		// different key from the one writeFile uses.
		fileName = resourceManager.getString("CpsApplianceFileIO_Save_to_");

		Object[] baseName2 = { AVWorksBranding.getApplianceName(true) };

		if (fileType == 1) {
			pathName = MessageFormat.format(resourceManager
					.getString("CpsApplianceFileIO_Read_Configuration"),
					baseName2);
			strContextHelpId = "IDH_READ_CONFIGURATION_FILE";

			// As in writeFile, strict mode replaces the configuration texts with the user-database
			// ones.
			if (strictAllowed) {
				pathName = MessageFormat.format(resourceManager
						.getString("CpsApplianceFileIO_Read_User_Database"),
						baseName2);
				strContextHelpId = "IDH_READ_USER_DATABASE_FILE";
			}
		} else {
			pathName = MessageFormat.format(resourceManager
					.getString("CpsApplianceFileIO_Read_User_Database"),
					baseName2);
			strContextHelpId = "IDH_READ_USER_DATABASE_FILE";
		}

		// Same create-once logic as writeFile, but with mode 2 instead of 3.
		if (fileSelectionDialog == null) {
			fileSelectionDialog = new JDialogFileSelection(controller, pathName,
				fileName, fileType, 2,
				strContextHelpId);
			if (strictAllowed) {
				fileSelectionDialog.set(pathName, fileName, fileType,
						2, strContextHelpId);
			}
		} else {
			fileSelectionDialog.set(pathName, fileName, fileType,
					2, strContextHelpId);
		}

		fileSelectionDialog.showDialog();
		fileSelectionDialog.dispose();
	}
}
