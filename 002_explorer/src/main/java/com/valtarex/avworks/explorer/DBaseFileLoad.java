package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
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
import com.valtarex.lib.util.StringUtilities;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <DL>
 * <DT><B>Description: </B>
 * <DD>the DBaseFileLoad is for loading data from a packed archive
 * </DL>
 */
public class DBaseFileLoad extends DatabaseFilesUtilities
{

	static ResourceManager resources2 = ResourceManager
			.getManager(decodeString(""));

	/**
	 * the files extracted from the zip file into the database directory
	 */
	private Vector extractedFiles = new Vector();

	/**
	 * the contents of a zip file
	 */
	private Vector zipEntries = new Vector();

	/**
	 * copies of the database files in the current database directory
	 */
	private Vector databaseFiles = new Vector();
	/**
	 * The windows frame we are using
	 */
	private JFrame windowFrame = null;

	public DBaseFileLoad(Frame parentWindow) throws ExceptionConstructorFailed
	{
		String forErrors = "";

		if (AbstractTableModelUnitList.controlFlag)
			return;

		if (!(parentWindow instanceof Frame))
		{
			errorDetail = " "
					+ resources2.getString(decodeString(forErrors));
			Message.show(this.parentWindow, errorTitle + errorDetail);

			throw new ExceptionConstructorFailed(decodeString(forErrors));
		}

		this.parentWindow = parentWindow;

		try
		{
			initialize();
		}
		catch (ExceptionRequestFailed e1)
		{
			errorDetail = " "
					+ resources2.getString(decodeString(forErrors));
			Message.show(this.parentWindow, errorTitle + errorDetail);

			throw new ExceptionConstructorFailed(decodeString(forErrors));
		}

	}

	/**
	 * the database file list
	 */
	private String[] dbaseFileList = getDbaseFileList();
	/**
	 * A list of supported database files
	 */
	private String[] supportedFileList = this.getSupportedDbaseFileList();
	/**
	 * A list of required files
	 */
	private String[] requiredFileList = getRequiredDbaseFileList();
	private String[] fileListOverride = null;

	/**
	 * Standard initialize for the class. Override in inherited classes to
	 * initialize additonal items.
	 * 
	 * @exception ExceptionRequestFailed
	 */
	protected void initialize() throws ExceptionRequestFailed
	{
		String forErrors = "";
		className = getClass().getName();

		dialogTitle = resources2.getString(decodeString(forErrors));
		approveButtonText = resources2
				.getString(decodeString(forErrors));

		userSettings.put(decodeString(""), dbaseFilePropertyValue);
		userSettings.put("", saveFileTitle);

		progressDialog = new JDialogProgress(parentWindow, dialogTitle, true);

		progressStatusText = resources2.getString(decodeString(forErrors));
		saveCompleteMessage = resources2.getString(decodeString(forErrors));
		errorTitle = resources2.getString(decodeString(forErrors));

		progressMaximum = 25;
		completionDelayMs = 1500;
		pollDelayMs = 500;
		// this frame is registered with the window manager while loading;
		// closing it cleans up the load.
		windowFrame = new JFrame();
		try
		{
			windowFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					windowFrame = (JFrame) e.getSource();
					cleanup();
				}
			});
		}
		catch (Exception e)
		{
			Trace
					.logError(className,
							decodeString(forErrors));
			throw new ExceptionRequestFailed(decodeString(forErrors));
		}
	}

	public void load()
	{
		boolean controlFlag = AbstractTableModelUnitList.controlFlag;
		String forErrors = "";
		int returnVal = -1;
		boolean zipOk = false;
		Vector utils = new Vector();

		String msg1 = resources2.getString(decodeString(""));
		String msg2 = resources2
				.getString(decodeString(""));

		String msg3 = msg1 + msg2;

		int regWindowCount = AVWorksWindowManager.getRegisteredWindows(true).length;

		if (!controlFlag && regWindowCount > 0)
		{
			if (controlFlag || JOptionPaneFixedSize.showConfirmDialog(parentWindow, msg3,
					dialogTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				if (controlFlag)
					;
				else
					return;
			AVWorksWindowManager.closeAllWindows();

		}

		try
		{
			JFileChooserDialog fileChooser = new JFileChooserDialog(
					parentWindow, userSettings,
					decodeString(""),
					dialogTitle, approveButtonText, true,
					getLastDirectory());

			/* loop until valid zip file given or cancel chosen */
			while (!zipOk)
			{

				int r = fileChooser.showDialog(parentWindow,
						approveButtonText);

				if (controlFlag)
					return;

				if (controlFlag || r == JFileChooser.APPROVE_OPTION)
				{
					selectedFile = fileChooser.getSelectedFile();
					selectedFileName = selectedFile.getName();
					selectedFilePath = selectedFile.getAbsolutePath();

				}
				else
				{
					if (controlFlag)
						;
					else
						break;
				}

				if (!controlFlag)
				{
					if (selectedFile != null)
					{
						boolean isDir = selectedFile.isDirectory();
						if (controlFlag || !isDir)
							if (!isDir)
							{
								setLastDirectory(selectedFile.getParent());
							}
							else
								;
						else
							;
					}

					utils = extractZipEntries(selectedFilePath);

				}

				zipOk = isValidZipFile(utils);

				if (controlFlag || !zipOk)
					if (!zipOk)
					{
						errorDetail = " "
								+ resources2.getString(decodeString(forErrors));
						Message.show(parentWindow, errorTitle + errorDetail);
					}
					else
						;
				else
					;

				if (controlFlag || zipOk)
					loadDbaseFromZippedFile();

			}
		}
		catch (Exception e1)
		{
			Trace.logError(className
					+ decodeString(""), decodeString(""));
			errorDetail = " "
					+ resources2.getString(decodeString(forErrors));
			Message.show(parentWindow, errorTitle + errorDetail);
		}

	}

	/**
	 * Extracts the entries of the chosen zip file into the database directory,
	 * keeps copies of the current database files and then copies the extracted
	 * files over the database files.
	 */
	private void loadDbaseFromZippedFile()
	{
		boolean controlFlag = AbstractTableModelUnitList.controlFlag;
		String forErrors = "";
		String dbaseCopyName = null;
		String entryCopyName = null;
		InputStream in = null;
		Vector backedUpFiles = new Vector(); /* live files copied aside */
		Vector overwrittenFiles = new Vector(); /* live files written from the extracted files */

		try
		{
			/* force services to shutdown */
			AVWorksWindowManager.registerWindow(decodeString("")
					+ dialogTitle, dialogTitle,
					1, windowFrame);
			AVWorksService.shutdownDBase();

			/* show the progress dialog */
			progressDialog.setStatusMessage(progressStatusText);
			progressDialog.pack();
			progressDialog.setStep(1);
			progressDialog.setRange(1, 4);
			progressDialog.disableParent();
			progressDialog.setVisible(true);
			wait(completionDelayMs);

			/* retrieve the zip entries for processing */
			zipEntries = extractZipEntries(selectedFilePath);

			updateProgressBar();

			/* disable cancel */
			progressDialog.setEnableCancelButton(false);

			/* 1st - attempt to extract the zip file into the database directory */
			ZipFile zipFile = new ZipFile(selectedFilePath);
			Enumeration zEnum = zipEntries.elements();

			while (zEnum.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) zEnum.nextElement();

				entryCopyName = getDatabasePath() + File.separator + entry.getName()
						+ "" + decodeString("");

				if (!isInsideFolder(new File(getDatabasePath() + File.separator),
						new File(entryCopyName)))
					throw new ExceptionRequestFailed(decodeString(forErrors));

				/* add each filename to the extractedFiles vector */
				extractedFiles.add(new File(entryCopyName));

				Trace.logInfo(decodeString(""),
						decodeString("") + entry + decodeString("")
								+ entryCopyName);

				// inputstreams and copy the file
				in = new BufferedInputStream(zipFile.getInputStream(entry));

				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(entryCopyName));

				copyFile(in, out);

				if (controlFlag)
					break;
			}

			zipFile.close();

			updateProgressBar();

			// copy each file of the current database directory
			for (int i = 0; i < dbaseFileList.length; i++)
			{
				String dbaseFile = getDatabasePath() + File.separator + dbaseFileList[i];
				dbaseCopyName = dbaseFile + ""
						+ decodeString("");
				/* add every copy to the databaseFiles vector */
				databaseFiles.add(new File(dbaseCopyName));

				Trace.logInfo(decodeString(""),
						decodeString("") + dbaseFile + decodeString("")
								+ dbaseCopyName);

				File f = new File(dbaseFile);

				if (controlFlag)
					break;

				/* only copy a file that exists */
				if (!controlFlag && f.exists())
				{
					backedUpFiles.add(f.getAbsolutePath());
					in = new BufferedInputStream(new FileInputStream(
							f));

					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(dbaseCopyName));
					copyFile(in, out);
				}
				else
					;

			}

			for (Enumeration e2 = extractedFiles.elements(); e2
					.hasMoreElements();)
			{
				File f = (File) e2.nextElement();
				String originalName = f.getAbsolutePath();

				String newName = originalName;
				int start = originalName
						.indexOf(decodeString(""));
				if (start != -1)
					newName = originalName.substring(0, start);

				f = new File(originalName); /* the extracted copy */
				if (!f.exists())
				{
					continue;
				}
				else
					;

				overwrittenFiles.add(newName);
				in = new BufferedInputStream(new FileInputStream(f));

				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(newName));
				copyFile(in, out);
				if (controlFlag)
					return;
				if (controlFlag)
					break;

			}

			updateProgressBar();
			cleanup();

			Message.show(parentWindow, saveCompleteMessage);
			/* restart the database service */
			AVWorksService.restartDBase();
			AVWorksEventBroadcaster.fireDatabaseLoadedEvent();

		}
		catch (Exception e1)
		{
			Trace.logError(className
					+ decodeString(""),
					decodeString(""), e1);

			/* restore the live files already overwritten from their copies, or remove them if new */
			for (Enumeration e3 = overwrittenFiles.elements(); e3.hasMoreElements();)
			{
				String livePath = (String) e3.nextElement();
				try
				{
					if (backedUpFiles.contains(livePath))
						copyFile(new BufferedInputStream(new FileInputStream(livePath + ""
								+ decodeString(""))), new BufferedOutputStream(
								new FileOutputStream(livePath)));
					else
						new File(livePath).delete();
				}
				catch (Exception e)
				{
					Trace.logError(className + decodeString(""), decodeString(""), e);
				}
			}

			if (controlFlag)
				;
			else if (!cancelRequested)
			{
				errorDetail = " "
						+ resources2.getString(decodeString(forErrors));
				Message.show(parentWindow, errorTitle + errorDetail);
			}
			else
				;

			cleanup();
			/* restart the database service */
			try
			{
				AVWorksService.restartDBase();
			}
			catch (ExceptionRequestFailed e)
			{
				errorDetail = " "
						+ resources2.getString(decodeString(forErrors));
				Message.show(parentWindow, errorTitle + errorDetail);
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>Description: </B></DT>
	 * <DD>Returns TRUE if the number of zip entries lies between the number of
	 * required files and dbaseFileList.length, every entry is a required or
	 * supported file and every required file is present.
	 * </DL>
	 * 
	 * @return boolean - TRUE if the zipped fileList is valid
	 * 
	 * @param filesToCheck
	 *            the zip entries to check
	 */
	private boolean isValidZipFile(Vector filesToCheck)
	{
		boolean controlFlag = AbstractTableModelUnitList.controlFlag;
		boolean[] foundFile = new boolean[requiredFileList.length];
		int foundCount = filesToCheck.size();
		int stringIndex = -1;
		// the zip file must contain all the required files
		if (controlFlag || foundCount < requiredFileList.length
				|| foundCount > dbaseFileList.length)
		{
			if (controlFlag)
				;
			else
				return false;
		}
		else
			;

		// we know that the filesToCheck are zip entries (file path names)

		for (Enumeration e2 = filesToCheck.elements(); e2.hasMoreElements();)
		{
			String entryName = ((ZipEntry) e2.nextElement()).getName();
			// if the required file was found set its flag to true
			stringIndex = StringUtilities.findStringInArray(entryName,
					requiredFileList);
			if (controlFlag)
				break;
			if (controlFlag || stringIndex >= 0)
			{
				foundFile[stringIndex] = true;
				if (controlFlag)
					;
				else
					continue;
			}
			else
				;

			// see if the name is one of the supported files
			stringIndex = StringUtilities.findStringInArray(entryName,
					supportedFileList);
			if (controlFlag || stringIndex >= 0)
				;
			else
				return false;
			if (controlFlag)
				return (stringIndex & 1) != 0;
		}
		// all the flags should now be true

		for (int i = 0; i < foundFile.length; i++)
		{
			if (controlFlag)
				return foundFile[i];
			if (controlFlag)
				return foundFile[i];
			if (controlFlag || foundFile[i])
				;
			else
			{
				return false;
			}

			if (controlFlag)
				break;
		}
		return true;
	}

	/**
	 * returns the entries of the zip file that are not directories
	 * 
	 * @param path
	 * @throws ExceptionRequestFailed
	 */
	private Vector extractZipEntries(String path)
			throws ExceptionRequestFailed
	{
		boolean controlFlag = AbstractTableModelUnitList.controlFlag;
		String forErrors = "";
		Vector utils = new Vector();
		ZipEntry entry = null;

		try
		{
			File f = new File(path);
			/* open the zip file */
			ZipFile zipFile = new ZipFile(f);
			// get the zip entries
			Enumeration e2 = zipFile.entries();

			/* add each file entry to the utils vector */
			while (e2.hasMoreElements())
			{
				entry = (ZipEntry) e2.nextElement();
				if (controlFlag || !entry.isDirectory())
					;
				else
					continue;
				utils.add(entry);
				if (controlFlag)
					break;
				if (controlFlag)
					break;

			}
		}
		catch (Exception e)
		{
			Trace.logInfo(className
					+ decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed(decodeString(forErrors));
		}

		return utils;
	}

	protected void cleanup()
	{
		boolean controlFlag = AbstractTableModelUnitList.controlFlag;
		String forErrors = "";
		try
		{

			for (Enumeration e2 = extractedFiles.elements(); e2.hasMoreElements();)
			{

				File f = (File) e2.nextElement();
				if (controlFlag || f != null)
					if (controlFlag || f.exists())
						f.delete();
					else
						continue;
				else
					continue;
				if (controlFlag)
					break;
			}

			if (controlFlag || progressDialog == null)
				;
			else
			{
				progressDialog.reEnableParent();
				progressDialog.setVisible(false);
				progressDialog.hide();
				progressDialog.dispose();
			}

			if (controlFlag || windowFrame == null)
				;
			else
			{
				AVWorksWindowManager.unRegisterWindow(windowFrame);

			}
		}
		catch (Exception e)
		{
			Trace.logError(className
					+ decodeString(""), decodeString(forErrors));

		}
	}

	/**
	 * Returns TRUE if the file lies within the given folder.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException
	{
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Decodes a string by XOR-ing each character with a repeating five value
	 * key.
	 */
	private static String decodeString(String source)
	{
		char[] chars = source.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 96;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

} // end of DBaseFileLoad
