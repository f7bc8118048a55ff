package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * AVWorks Explorer - Database Files Save Utility
 * 
 * This class allows the user to save the current AVWorks Explorer database files to another directory.
 * The user will be prompted with a file chooser to select a zip file name to save these files in.
 */

public class DBaseFileSave extends DatabaseFilesUtilities
{
	// define resource manager
	static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
			
	// dialog items
	private JFrame windowFrame = null;
	
	// zip items
	private File tempFile = null;
	private String tempFilePath = null;
	private String tempFileAbsolutePath = null;
	private FileOutputStream tempFileStream = null;
	private ZipOutputStream zipStream = null;
	
	// define database files data
	private String[] requiredDbaseFiles = getRequiredDbaseFileList();
	private int requiredFileCount = requiredDbaseFiles.length;
	
	/**
	 * Get the main application frame that will be set as the parent when the content pane dialogs are being displayed.
	 * @param requestingFrame the parent frame
	 */
	public DBaseFileSave(Frame requestingFrame) throws ExceptionConstructorFailed
	{
		if (requestingFrame instanceof Frame)
		{
			parentFrame = requestingFrame;
		}
		else
		{
			errorDetail = " " + resourceManager.getString(decodeString(""));
			Message.show(parentFrame, errorTitle + errorDetail);
			throw new ExceptionConstructorFailed(decodeString(""));
		}
		
		try
		{
			initialize();
		}
		catch (ExceptionRequestFailed ie)
		{
			errorDetail = " " + resourceManager.getString(decodeString(""));
			Message.show(parentFrame, errorTitle + errorDetail);
			throw new ExceptionConstructorFailed(decodeString(""));
		}
	}
	
	/**
	 * Initialize the user interface items
	 */
	protected void initialize() throws ExceptionRequestFailed
	{
		className = getClass().getName();
		dialogTitle = resourceManager.getString(decodeString(""));
		approveButtonText = resourceManager.getString(decodeString(""));
		properties.put(decodeString(""), DBaseFileSave.dialogTitleKey);
		properties.put("", fileNameKey);
		progressDialog = new JDialogProgress(parentFrame, dialogTitle, true);
		progressStatus = resourceManager.getString(decodeString(""));
		successMessage = resourceManager.getString(decodeString(""));
		errorTitle = resourceManager.getString(decodeString(""));
		initialDelay = 20;
		waitDelay = 1500;
		progressDelay = 500;
		
		// create window frame
		windowFrame = new JFrame();
		
		try
		{
			windowFrame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent we)
				{
					cleanup();
				}
			});
		}
		catch (Exception e2)
		{
			Trace.logError(className, decodeString(""));
			throw new ExceptionRequestFailed(decodeString(""));
		}
	}
	
	/**
	 * Help user select zip file where database files are saved.
	 */
	public void save()
	{
		// local variables
		int result;
		
		// build the confirmation message
		String deviceListMessage = resourceManager.getString(decodeString(""));
		String confirmMessage = resourceManager.getString(decodeString(""));
		String message = deviceListMessage + confirmMessage;
		int registeredWindowCount = AVWorksWindowManager.getRegisteredWindows(true).length;
		
		// open windows must be closed before saving; ask the user first
		if (registeredWindowCount > 0)
		{
			result = JOptionPaneFixedSize.showConfirmDialog(parentFrame, message, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			
			// if result is not zero, save does not continue
			if (result != 0)
			{
				return;
			}
			AVWorksWindowManager.closeAllWindows();
		}
		
		// create a file chooser dialog
		try
		{
			JFileChooserDialog chooserDialog = new JFileChooserDialog(parentFrame, properties, decodeString(""), dialogTitle, approveButtonText, false, getLastDirectory());
			result = chooserDialog.showDialog(parentFrame, approveButtonText);
			if (result != 0)
			{
				return;
			}
			selectedFile = chooserDialog.getSelectedFile();
			selectedFileExisted = selectedFile.exists();
			selectedFileName = selectedFile.getName();
			selectedFilePath = selectedFile.getAbsolutePath();
			if (selectedFile != null && !selectedFile.isDirectory())
			{
				setLastDirectory(selectedFile.getParent());
			}
			
			// save file
			saveDbaseToFile();
		}
		catch (Exception e)
		{
			// show user an error message
			Trace.logError(className + decodeString(""), decodeString(""));
			errorDetail = " " + resourceManager.getString(decodeString(""));
			Message.show(parentFrame, errorTitle + errorDetail);
		}
	}
	
	/**
	 * Write files to specified zip file.
	 */
	private void saveDbaseToFile()
	{
		try
		{
			// register the progress window
			AVWorksWindowManager.registerWindow(decodeString("") + dialogTitle, dialogTitle, 1, windowFrame);
						
			// shut down the database so its files can be read
			AVWorksService.shutdownDBase();
			
			// renaming a file onto itself fails when the file is locked
			boolean filesLocked = true;
			if (selectedFileExisted)
			{
				if (selectedFile.canWrite())
				{
					filesLocked = !selectedFile.renameTo(selectedFile);
				}
				else
				{
					cleanup();
					errorDetail = " " + resourceManager.getString(decodeString(""));
					Message.show(parentFrame, errorTitle + errorDetail);
					AVWorksService.restartDBase();
					return;
				}
			}
			else
			{
				filesLocked = !selectedFile.renameTo(selectedFile);
			}
			
			// if files are locked, shutdown operation and present user with message
			if (selectedFileExisted && filesLocked)
			{
				cleanup();
				errorDetail = " " + resourceManager.getString(decodeString(""));
				Message.show(parentFrame, errorTitle + errorDetail);
				AVWorksService.restartDBase();
				return;
			}
			
			// display status information
			progressDialog.setStatusMessage(progressStatus);
			progressDialog.pack();
			progressDialog.setStep(1);
			progressDialog.setRange(1, requiredFileCount + 1);
			progressDialog.disableParent();
			progressDialog.setVisible(true);
			wait(waitDelay);
			
			// create temporary zip file in last directory
			tempFilePath = getLastDirectory() + File.separator + decodeString("");
			tempFile = new File(tempFilePath);
			tempFileAbsolutePath = tempFile.getAbsolutePath();
			tempFileStream = new FileOutputStream(tempFileAbsolutePath);
			zipStream = new ZipOutputStream(tempFileStream);
			zipStream.setMethod(ZipOutputStream.DEFLATED);
			
			// copy files from the database to the zip file
			for (int i = 0; i < requiredFileCount; i++)
			{
				// read in file
				String sourceFile = getDatabasePath() + File.separator + requiredDbaseFiles[i];
				FileInputStream fis = new FileInputStream(sourceFile);
				byte[] bytBuffer = new byte[fis.available()];
				fis.read(bytBuffer);
				fis.close();
				
				// write out zip entry
				ZipEntry fileEntry = new ZipEntry(requiredDbaseFiles[i]);
				zipStream.putNextEntry(fileEntry);
				zipStream.write(bytBuffer);
				zipStream.closeEntry();
				
				// update progress bar
				updateProgressBar();
			}
			
			// close zip file
			zipStream.finish();
			zipStream.close();
			tempFileStream.close();
			
			// copy the temporary zip file to the selected file
			copyFile(new BufferedInputStream(new FileInputStream(tempFileAbsolutePath)), new BufferedOutputStream(new FileOutputStream(selectedFilePath)));
			
			// update progress bar
			updateProgressBar();
			
			// perform successful cleanup
			cleanup();
			Message.show(parentFrame, successMessage);
			
			// restart the database
			AVWorksService.restartDBase();
		}
		catch (Exception e)
		{
			// show user an error message
			Trace.logError(className + decodeString(""), decodeString(""), e);
			if (!cancelled)
			{
				errorDetail = " " + resourceManager.getString(decodeString(""));
				Message.show(parentFrame, errorTitle + errorDetail);
			}
			cleanup();
			
			// the database was shut down, restart it
			try
			{
				AVWorksService.restartDBase();
			}
			catch (ExceptionRequestFailed ie)
			{
				Trace.logError(className + decodeString(""), decodeString(""), e);
				errorDetail = " " + resourceManager.getString(decodeString(""));
				Message.show(parentFrame, errorTitle + errorDetail);
			}
		}
	}
	
	/**
	 * Perform cleanup operations for instance.
	 */
	protected void cleanup()
	{
		try
		{
			// delete the temporary zip file if it is still there
			if (tempFile != null)
			{
				if (tempFile.exists())
				{
					tempFile.delete();
				}
			}
			
			// close the output streams
			if (tempFileStream != null)
			{
				tempFileStream.close();
			}
			
			// close dialog and re-enable the parent
			if (progressDialog != null)
			{
				// on cancel, remove a selected file that did not exist before
				if (cancelled && selectedFile != null)
				{
					if (!selectedFileExisted)
					{
						selectedFile.delete();;
					};
				}
				progressDialog.reEnableParent();
				progressDialog.setVisible(false);
				progressDialog.hide();
				progressDialog.dispose();
			}
			
			// dialog disposed; unregister window from AVWorks Window Manager
			if (windowFrame == null)
			{
				return;
			}
			AVWorksWindowManager.unRegisterWindow(windowFrame);
		}
		catch (Exception e)
		{
			Trace.logError(className + decodeString(""), decodeString(""));
		}
	}
	
	// XOR each character with a five-value repeating key
	private static String decodeString(String aString)
	{
		char[] aStringToChar = aString.toCharArray();
		int stringLength = aStringToChar.length;
		for (int i = 0; i < stringLength; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 108;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 21;
					break;
			}
			aStringToChar[i] = (char)(aStringToChar[i] ^ key);
		}
		return new String(aStringToChar);
	}
}
