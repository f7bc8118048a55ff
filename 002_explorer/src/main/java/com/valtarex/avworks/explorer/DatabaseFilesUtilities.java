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

public abstract class DatabaseFilesUtilities {
    // Key for decoding the class strings (declared first so the static strings can use it)
    final static private char[] chs = {'\u001b', '\u0010', 'H', '|', '('}; 

    // Resource file
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    // Class specific filename-related text (loaded only once)
    public static final String saveFileTitle = resources.getString(decodeString(""));
    public static final String fileFilterDescription = resources.getString(decodeString(""));
    public static final String fileFilterExtension = resources.getString(decodeString(""));
    public static final String dbaseFilePropertyValue = resources.getString(decodeString(""));

    // Private static class variables (allowing externals to access these values w/o instantiation)
    static private String cachedDatabasePath = null;
    static private String cachedLastDirectory = null;

    // Global text strings
    protected String className = this.getClass().getName();
    protected Frame parentWindow = null;
    protected String progressStatusText = resources.getString(decodeString(""));
    protected String saveCompleteMessage = resources.getString(decodeString(""));
    protected String errorTitle = resources.getString(decodeString(""));
    protected String dialogTitle = "";
    protected String approveButtonText = resources.getString(decodeString(""));
    protected String errorDetail = resources.getString(decodeString(""));

    // Common file objects & strings
    protected File selectedFile = null;
    protected String selectedFileName = null;
    protected String selectedFilePath = null;
    protected boolean fileExisted = false;
    protected boolean cancelRequested = false;

    // Common GUI elements
    protected Properties userSettings = new Properties();
    protected JDialogProgress progressDialog = null;

    // Common progress info
    protected int progressMaximum = 100;        // Maximum value for the progress bar
    protected int completionDelayMs = 1000;     // Delay for transaction to finish
    protected int pollDelayMs = 500;            // Delay for checking the progress bar state (cancelled, closed)

    /**
     * File arrays for importing & exporting database files
     */

    private String[] dbaseFileNames =
    {
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString("")
    };

    private String[] requiredFileNames =
    {
      decodeString(""),
      decodeString("")
    };

    private String[] supportedFileNames =
    {
      decodeString(""),
      decodeString("")
    };

    DatabaseFilesUtilities() {}

    /**
     * Get the root database path
     */

    public static String getDatabasePath() {
        if (!AbstractTableModelUnitList.bypassFlag) {
            if (cachedDatabasePath == null) {
                try {
                    cachedDatabasePath = AVWorksService.getDBasePath();
                } catch (ExceptionRequestFailed e) {
                    cachedDatabasePath = "";
                }
            }
        }
        return cachedDatabasePath;
    }

    /**
     * Get the last dialog directory string
     * @return the last directory accessed
     */

    protected static String getLastDirectory() {
        if (!AbstractTableModelUnitList.bypassFlag) {
            if (cachedLastDirectory == null) {
                cachedLastDirectory = getDatabasePath();
            }
        }
        return cachedLastDirectory;
    }

    /**
     * Set the last dialog directory string for a file
     * @param path the full path to the last file
     */

    protected static void setLastDirectory(String path) {
        Trace.logInfo(decodeString(""), decodeString("") + path);
        cachedLastDirectory = path;
    }

    /**
     * Copy a file from one to the other
     */

    protected void copyFile(InputStream sourceFile, OutputStream targetFile) throws ExceptionRequestFailed {
        int bytesRead = 0;

        // Copy the data in 1k blocks
        try {
            byte[] buffer = new byte[1024];     // 1k byte buffer
            while ((bytesRead = sourceFile.read(buffer)) >= 0) {
                targetFile.write(buffer, 0, bytesRead);
            }
            sourceFile.close();
            targetFile.close();
        } catch (Exception e) {
            Trace.logInfo(decodeString(""),
                          decodeString(""));
            throw new ExceptionRequestFailed(decodeString(""));
        }
    }

    /**
     * Update the state of the progress bar & check for cancellation
     */

    protected void updateProgressBar() throws InterruptedException {
        // Increment the progress bar & wait a bit
        progressDialog.stepIt();
        wait(pollDelayMs);

        // See if we cancelled
        cancelRequested = this.progressDialog.checkCancelButton();
        if (!AbstractTableModelUnitList.bypassFlag) {
            if ((progressDialog.isVisible() && cancelRequested) ||
                !progressDialog.isVisible()) {
                Trace.logInfo(className + decodeString(""), resources.getString(decodeString("")));
                cancelRequested = true;
                cleanup();
                errorDetail = " " + resources.getString(decodeString(""));
                Message.show(parentWindow, errorTitle + errorDetail);
                throw new InterruptedException();
            }
        }
    }

    /**
     * Procedure to wait a bit - usually for transactions to finish or file activity to stop
     */
    protected void wait( int delayMs )
    {
        try{
            Thread.sleep(delayMs);
        }
        catch(InterruptedException ex){}
    }

    protected String[] getDbaseFileList() {
        return dbaseFileNames;
    }

    protected String[] getRequiredDbaseFileList() {
        return requiredFileNames;
    }

    protected String[] getSupportedDbaseFileList() {
        return supportedFileNames;
    }

    abstract protected void initialize() throws com.valtarex.lib.exceptions.ExceptionRequestFailed;

    abstract protected void cleanup();

    static private String decodeString(String str) 
    {
    	char[] atch = str.toCharArray();
    	
    	for (int i = 0, il = atch.length; i < il; i++) 
        {
    		atch[i] = (char) (atch[i] ^ chs[i % chs.length]);
    	}
    	return new String(atch);
    }
}
