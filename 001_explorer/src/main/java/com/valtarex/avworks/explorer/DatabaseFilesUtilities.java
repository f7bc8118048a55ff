package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * AVWorks Explorer - General Database Files Utilities
 * 
 * This utility class initializes various variables and methods that are common to multiple database file utilities.
 */

public abstract class DatabaseFilesUtilities
{
	// define resource manager
	static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
			
	public static final String fileNameKey = resourceManager.getString(decodeString(""));
	public static final String confirmMessage = resourceManager.getString(decodeString(""));
	public static final String errorMessage = resourceManager.getString(decodeString(""));
	public static final String dialogTitleKey = resourceManager.getString(decodeString(""));
	
	// static variables
	private static String cachedDatabasePath = null;
	private static String lastDirectory = null;
	
	// Database Files Utilities items
	protected String className = getClass().getName();
	protected Frame parentFrame = null;
	protected String progressStatus = resourceManager.getString(decodeString(""));
	protected String successMessage = resourceManager.getString(decodeString(""));
	protected String errorTitle = resourceManager.getString(decodeString(""));
	protected String dialogTitle = "";
	protected String approveButtonText = resourceManager.getString(decodeString(""));
	protected String errorDetail = resourceManager.getString(decodeString(""));
	protected File selectedFile = null;
	protected String selectedFileName = null;
	protected String selectedFilePath = null;
	protected boolean selectedFileExisted = false;
	protected boolean cancelled = false;
	
	// dialog items
	protected Properties properties = new Properties();
	protected JDialogProgress progressDialog = null;
	
	// timer items
	protected int initialDelay = 100;
	protected int waitDelay = 1000;
	protected int progressDelay = 500;
	
	// database files
	private String[] dbaseFileList = new String[]
	{ 
		decodeString(""), decodeString(""), decodeString(""), decodeString("")
	};
	
	private String[] requiredFileNames = new String[]
	{
		decodeString(""), decodeString("")
	};
	
	private String[] supportedFileNames = new String[]
	{
		decodeString(""), decodeString("")
	};
	
	/** Creates new DatabaseFilesUtilities */
	DatabaseFilesUtilities()
	{
		
	}
	
	/**
	 * Get the database path. Cache the database path for this method to avoid repeated lookups.
	 */
	public static String getDatabasePath()
	{
		if (cachedDatabasePath == null)
		{
			try
			{
				cachedDatabasePath = AVWorksService.getDBasePath();
			}
			catch (ExceptionRequestFailed ie)
			{
				cachedDatabasePath = "";
			}
		}
		return cachedDatabasePath;
	}
	
	/**
	 * Get the last directory saved as a variable. The directory can be changed by using the setLastDirectory method.
	 */
	protected static String getLastDirectory()
	{
		if (lastDirectory == null)
		{
			lastDirectory = getDatabasePath();
		}
		return lastDirectory;
	}
	
	/**
	 * Set the last directory saved as a variable.
	 */
	protected static void setLastDirectory(String newLastDirectory)
	{
		Trace.logInfo(decodeString(""),(decodeString("")) + newLastDirectory);
		lastDirectory = newLastDirectory;
	}
	
	/**
	 * Allocate streams and copy file.
	 * 
	 * @param in source input stream
	 * @param out destination output stream
	 */
	protected void copyFile(InputStream in, OutputStream out) throws ExceptionRequestFailed
	{
		try
		{
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) >= 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
		catch (Exception ie)
		{
			Trace.logInfo(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed(decodeString(""));
		}
	}
	
	/**
	 * Update the value of the progress bar. If the cancel button was pressed, or if the dialog was closed by the user, throw an interrupted exception.
	 */
	protected void updateProgressBar() throws InterruptedException
	{
		progressDialog.stepIt();
		wait(progressDelay);
		cancelled = progressDialog.checkCancelButton();
		if (cancelled || !progressDialog.isVisible())
		{
			Trace.logInfo(className + decodeString(""), resourceManager.getString(decodeString("")));
			cancelled = true;
			cleanup();
			errorDetail = " " + resourceManager.getString(decodeString(""));
			Message.show(parentFrame, errorTitle + errorDetail);
			throw new InterruptedException();
		}
	}
	
	/**
	 * Wait for specified milliseconds
	 * 
	 * @param delay milliseconds of delay
	 */
	protected void wait(int delay)
	{
		try
		{
			Thread.sleep(delay);
		}
		catch (InterruptedException ie)
		{
			
		}
	}
	
	/**
	 * Get the list of dbase files used by this class.
	 */
	protected String[] getDbaseFileList()
	{
		return dbaseFileList;
	}
	
	/**
	 * Get the list of required files used by this class.
	 */
	protected String[] getRequiredDbaseFileList()
	{
		return requiredFileNames;
	}
	
	/**
	 * Get the list of supported files used by this class.
	 */
	protected String[] getSupportedDbaseFileList()
	{
		return supportedFileNames;
	}
	
	/**
	 * Initialize various items used by the Database Files Utility.
	 */
	protected abstract void initialize() throws ExceptionRequestFailed;
	
	/**
	 * Perform cleanup operations for class.
	 */
	protected abstract void cleanup();
	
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
					key = 15;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 86;
					break;
			}
			aStringToChar[i] = (char)(aStringToChar[i] ^ key);
		}
		return new String(aStringToChar);
	}
}
