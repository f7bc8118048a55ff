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

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DBaseFileSave extends DatabaseFilesUtilities
{
    // Key for decoding the class strings (declared first so the static strings can use it)
    final static private char[] chs = {'{', 'r', '#', '\r', 'C'};

    // Resource file
    static ResourceManager messageResources =
        ResourceManager.getManager(decodeString(""));

    // Private class variables
    private File tempFile = null;
    private String tempFilePath = null;
    private String tempFileAbsolutePath = null;
    private FileOutputStream tempFileStream = null;
    private ZipOutputStream zipStream = null;
    private String[] requiredFileList = getRequiredDbaseFileList();
    private int requiredFileCount = requiredFileList.length;
    private JFrame progressFrame = null;

    /**
     * Create a file saver object
     *
     * @param parentWindow the parent window
     *
     * Errors:
     *      Constructor failed
     */

    public DBaseFileSave(Frame parentWindow) throws ExceptionConstructorFailed {
        // Check that parent window is instantiated
        if (!AbstractTableModelUnitList.bypassFlag) {
            if (!(parentWindow instanceof Frame)) {
                errorDetail = " " + messageResources.getString(decodeString(""));
                Message.show(this.parentWindow, errorTitle + errorDetail);
                throw new ExceptionConstructorFailed(decodeString(""));
            }

            // Initialize the class
            this.parentWindow = parentWindow;
            try {
                initialize();   // Initialize the class & its variables
            } catch (ExceptionRequestFailed e) {
                errorDetail = " " + messageResources.getString(decodeString(""));
                Message.show(this.parentWindow, errorTitle + errorDetail);
                throw new ExceptionConstructorFailed(decodeString(""));
            }
        }
    }

    /**
     * Initialize the class: set dialog settings, titles and values
     */

    protected void initialize() throws ExceptionRequestFailed {
        // Get the name of this class for tracing
        className = this.getClass().getName();

        dialogTitle = messageResources.getString(decodeString(""));
        approveButtonText = messageResources.getString(decodeString(""));
        userSettings.put(decodeString(""), dbaseFilePropertyValue);
        userSettings.put("", saveFileTitle);
        progressDialog = new JDialogProgress(parentWindow, dialogTitle, true);
        progressStatusText = messageResources.getString(decodeString(""));
        saveCompleteMessage = messageResources.getString(decodeString(""));
        errorTitle = messageResources.getString(decodeString(""));

        progressMaximum = 20;            // Set the maximum for the progress bar
        completionDelayMs = 1500;        // Set the delay for the transaction to complete
        pollDelayMs = 500;               // Set the delay for polling the progress dialog

        // Create a new frame so we can register it in case the dialog is closed some other way than via the Cancel button
        progressFrame = new JFrame();
        try {
            progressFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        progressFrame = (JFrame) e.getSource();
                        cleanup();
                    }
                });
        } catch (Exception e1) {
            Trace.logError(className, decodeString(""));
            throw new ExceptionRequestFailed(decodeString(""));
        }
    }

    /**
     * Get the save file name from the user & save the specified parts of the database to it
     */

    public void save() {
        int result = 0;
        String firstPart, secondPart;

        // Make sure all dialogs are closed before opening the file chooser
        // Build the appropriate confirmation message
        firstPart = messageResources.getString(decodeString(""));
        secondPart = messageResources.getString(decodeString(""));
        String bigString = firstPart + secondPart;

        int activeWindowCount = AVWorksWindowManager.getRegisteredWindows(true).length;
        if (activeWindowCount > 0) {
            if (!AbstractTableModelUnitList.bypassFlag) {
                // Ask the user whether or not to close dialogs now
                result = JOptionPaneFixedSize.showConfirmDialog(
                    parentWindow, bigString, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (result == JOptionPane.YES_OPTION) {
                    // Close all the active windows
                    AVWorksWindowManager.closeAllWindows();
                }

                // Otherwise don't save
                else {
                    return;
                }
            }
        }
        try {
            // Construct & call the file chooser
            JFileChooserDialog fileChooser = new JFileChooserDialog(parentWindow, userSettings, decodeString(""), dialogTitle,
                                                                    approveButtonText, false, getLastDirectory());
            result = fileChooser.showDialog(parentWindow, approveButtonText);
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (result != JFileChooser.APPROVE_OPTION) {
                    return;     // Bail out, we canceled
                }

                // Get the resulting file if approved
                selectedFile = fileChooser.getSelectedFile();
                fileExisted = selectedFile.exists();
                selectedFileName = selectedFile.getName();
                selectedFilePath = selectedFile.getAbsolutePath();
            }

            // Set the last dialog directory string for next time we show the dialog to this file's parent
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (selectedFile != null) {
                    if (!AbstractTableModelUnitList.bypassFlag) {
                        if (!selectedFile.isDirectory()) {
                            setLastDirectory(selectedFile.getParent());
                        }
                    }
                }
            }

            // Save the database to the selected file
            saveDbaseToFile();
        } catch (Exception e) {
            // Set up to exit
            Trace.logError(className + decodeString(""), decodeString(""));
            errorDetail = " " + messageResources.getString(decodeString(""));
            Message.show(parentWindow, errorTitle + errorDetail);
        }
    }

    /**
     * Save the database files to the file selected by the user
     *
     * Errors to handle:
     *      The file exists and is locked
     *      The file exists and is read-only
     */

    private void saveDbaseToFile() {
        try {
            int i;

            // Taskswitch tracking
            AVWorksWindowManager.registerWindow(decodeString("") + dialogTitle, dialogTitle, 1, progressFrame);

            // Stop the databases so we can save the files
            AVWorksService.shutdownDBase();

            // Check the selected file
            if (fileExisted) {
                // Check if we can change the file
                if (!AbstractTableModelUnitList.bypassFlag) {
                    if (!selectedFile.canWrite()) {
                        cleanup();
                        errorDetail = " " + messageResources.getString(decodeString(""));
                        Message.show(parentWindow, errorTitle + errorDetail);
                        AVWorksService.restartDBase();
                        return;
                    }

                    // See if the file is currently in use
                    if (!selectedFile.renameTo(selectedFile)) {
                        cleanup();
                        errorDetail = " " + messageResources.getString(decodeString(""));
                        Message.show(parentWindow, errorTitle + errorDetail);
                        AVWorksService.restartDBase();
                        return;
                    }
                }
            }

            // The file doesn't exist yet; the rename result isn't checked here
            else {
                if (!AbstractTableModelUnitList.bypassFlag) {
                    selectedFile.renameTo(selectedFile);
                }
            }

            // Show the progress dialog
            progressDialog.setStatusMessage(progressStatusText);
            progressDialog.pack();
            progressDialog.setStep(1);
            progressDialog.setRange(1, requiredFileCount + 1);
            progressDialog.disableParent();
            progressDialog.setVisible(true);

            // Give the database shutdown a chance to complete
            wait(completionDelayMs);

            // Create the zipped file stream
            tempFilePath = getLastDirectory() + File.separator + decodeString("");
            tempFile = new File(tempFilePath);
            tempFileAbsolutePath = tempFile.getAbsolutePath();
            tempFileStream = new FileOutputStream(tempFileAbsolutePath);
            zipStream = new ZipOutputStream(tempFileStream);
            zipStream.setMethod(ZipOutputStream.DEFLATED);

            // Write each file into the zip archive
            for (i = 0; i < requiredFileCount; i++) {
                // Read in each file & add it to the zip stream
                String sourceName = getDatabasePath() + java.io.File.separator + requiredFileList[i];
                java.io.FileInputStream fileStream = new java.io.FileInputStream(sourceName);
                byte[] fileData = new byte[fileStream.available()];
                fileStream.read(fileData);
                fileStream.close();

                // Add the file to the zip stream & write it out
                ZipEntry ze = new ZipEntry(requiredFileList[i]);
                zipStream.putNextEntry(ze);
                zipStream.write(fileData);
                zipStream.closeEntry();

                // Update the progress bar and check cancellation
                updateProgressBar();
            }

            // Finish up with the zip stream
            zipStream.finish();
            zipStream.close();
            tempFileStream.close();

            // Overwrite the target file by copying it from the temporary zip file we created
            BufferedInputStream sourceFile = new BufferedInputStream(new FileInputStream(tempFileAbsolutePath));
            BufferedOutputStream targetFile = new BufferedOutputStream(new FileOutputStream(selectedFilePath));
            copyFile(sourceFile, targetFile);

            // Step the progress bar (delay & cancellation check)
            updateProgressBar();

            // Clean
            cleanup();

            // Indicate save complete
            Message.show(parentWindow, saveCompleteMessage);

            // Restart
            AVWorksService.restartDBase();
        } catch (Exception e) {
            // Trace the exception
            Trace.logError(className + decodeString(""), decodeString(""), e);

            // Clean up & bail out
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (!cancelRequested) {
                    // Grab the file error message
                    errorDetail = " " + messageResources.getString(decodeString(""));
                    Message.show(parentWindow, errorTitle + errorDetail);
                }
            }
            cleanup();

            // Restart the local databases
            try {
                AVWorksService.restartDBase();
            } catch (ExceptionRequestFailed ex) {
                Trace.logError(className + decodeString(""), decodeString(""), e);
                errorDetail = " " + messageResources.getString(decodeString(""));
                Message.show(parentWindow, errorTitle + errorDetail);
            }
        }
    }

    /**
     * Clean up system resources after the file save operation is complete.
     */

    protected void cleanup() {
        try {
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (tempFile != null) {
                    if (!AbstractTableModelUnitList.bypassFlag) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
            }

            // Close the stream
            if (!AbstractTableModelUnitList.bypassFlag) {
                if (tempFileStream != null) {
                    tempFileStream.close();
                }
            }
            if ((!AbstractTableModelUnitList.bypassFlag) ? (progressDialog != null) : (false)) {
                if ((!AbstractTableModelUnitList.bypassFlag) ? (cancelRequested) : (false)) {
                    if (!AbstractTableModelUnitList.bypassFlag) {
                        if (selectedFile != null) {
                            if (!AbstractTableModelUnitList.bypassFlag) {
                                if (!fileExisted) {
                                    // Shouldn't need to check result, could be kept & reported
                                    selectedFile.delete();
                                }
                            }
                        }
                    }
                }
                progressDialog.reEnableParent();
                progressDialog.setVisible(false);
                progressDialog.hide();
                progressDialog.dispose();
            }
            if (!AbstractTableModelUnitList.bypassFlag) {
                // Kill the task switch entry
                if (progressFrame == null) {
                    return;
                }
                AVWorksWindowManager.unRegisterWindow(progressFrame);
            }
        } catch (Exception e) {
            Trace.logError(className + decodeString(""), decodeString(""));
        }
    }

    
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
