package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;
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
import java.io.FileWriter;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * This class is for exporting the appliance and server database entries to a file.
 */
public class DBaseFileExport extends DatabaseFilesUtilities
{
    // Resources used by this class.
    static ResourceManager resources =
            ResourceManager.getManager(decodeString(""));

    // Temp file for handling the export output.
    private File   tempFile = null;
    private FileWriter tempWriter = null;

    String exportFilePath = null;
    private String tempFileAbsolutePath = null;

    // Record counts: the total, the appliances and the servers
    // found in the database.
    private int totalRecordCount = 0;
    private int applianceCount = 0;
    private int serverCount = 0;

    // Lines of text that makeup the exported text file.
    private String[] recordLines = null;
    private String    columnHeaderLine = "";

    private JFrame exportFrame = null;
    
    private boolean isDbaseFilter = false;
    
    /**
     * Constructor.
     */
    public DBaseFileExport(Frame parent)
    throws ExceptionConstructorFailed
    {
        // Some error cases where the constructor will expect
        // to pass up an exception.  
        if  (parent instanceof Frame)
        {
            // A handle to the parent of the dialog.
            parentFrame = parent;
    
            try
            {
                initialize();
            }
            catch (ExceptionRequestFailed v)
            {
               // Log the fact that the export setup failed.
               Trace.logError
                    (decodeString(""),
                     decodeString(""), v);
    
               errorDetail =
                    " " +
                    resources.getString(decodeString(""));
    
               Message.show
                    (parentFrame, errorTitle + errorDetail);
    
               throw new ExceptionConstructorFailed
                    (decodeString(""));
            }
        }
        else
        {
           errorDetail =
                " " +
                resources.getString(decodeString(""));

           Message.show
                (parentFrame, errorTitle + errorDetail);

           throw new ExceptionConstructorFailed
                (decodeString(""));

        }

    } // end... DBaseFileExport constructor
    
    /**
     * Initializes this instance.
     */
    protected
    void   initialize()
    throws ExceptionRequestFailed
    {
        // Save this class's name for later use in methods.
        className = this.getClass().getName();

        // String for the title of the file open dialog.
        dialogTitle = resources.getString(decodeString(""));

        // String for the approve button for file save dialog.
        approveButtonText = resources.getString(decodeString(""));

        // Properties (things like background color and button colors)
        // used by dialogs created by this class.
        properties.put(decodeString(""), confirmMessage);
        properties.put(decodeString(""), errorMessage);

        // Setup the progress dialog.
        progressDialog = new JDialogProgress(parentFrame, dialogTitle, true);
        progressStatus = resources.getString(decodeString(""));

        // Message to display upon successful exporting of units
        // to a file.
        successMessage = resources.getString(decodeString(""));

        // Title for an error message.
        errorTitle = resources.getString(decodeString(""));
        
        exportFilePath =
                getLastDirectory() +
                File.separator +
                decodeString("") +
                decodeString("");    


        // The progress bar is not tied to the number of records;
        // these settings just make it move a little at a time
        // as the export goes along.
        initialDelay = 20;
        waitDelay = 500;
        progressDelay = 500;

        exportFrame = new JFrame();
        try {
			exportFrame.addWindowListener(new WindowAdapter()
			{
			    public void windowClosing(WindowEvent e)
			    {
			    	DBaseFileExport.this.cancelled = true;
			        if (!selectedFileExisted)
			        {
			            selectedFile.delete();
			        }
                    progressDialog.disableParent();
			        progressDialog.setVisible(false);
			        cleanup();
			        exportFrame = null;
			    }
			});
		}
		catch (Exception e) {
	       Trace.logError
           (className, decodeString(""),  e);
	       
	       throw new ExceptionRequestFailed
           (decodeString(""));
		}

    } // end... DBaseFileExport::initialize()

    /**
     * Export the unit-list data to a user-specified file.
     * Data will be written to the specified file in text format.
     */
    public
    void   export()
    {

        int result = -1;

        try
        {
            // Display the chosen-file dialog window.  It is set to 
            // allow only one file to be chosen, and setting the default 
            // directory for file choices to the last chosen directory.
            JFileChooserDialog chooser = new JFileChooserDialog
               (parentFrame, properties,
                decodeString(""),
                dialogTitle, approveButtonText, false, getLastDirectory() );
            
            // If the user didn't press the Save button, return.
            result = chooser.showDialog(parentFrame, approveButtonText);
            if (result != JFileChooser.APPROVE_OPTION)
            {
               return;
            }

            // Save the file selected in the dialog,
            // and the directory containing that file.
            selectedFile = chooser.getSelectedFile();
            selectedFileExisted = selectedFile.exists();

            // Get the name and absolute path of the selected file.
            selectedFileName = selectedFile.getName();
            selectedFilePath = selectedFile.getAbsolutePath();

            // Save the directory in which the selected file exists,
            // for convenience sake later.
            if (selectedFile != null && !selectedFile.isDirectory())
            {
                setLastDirectory(selectedFile.getParent());
            }

            isDbaseFilter = (chooser.getFileFilter().getDescription().endsWith(decodeString("")));
            
            // Invoke the real export operation.
            exportDbaseToFile();
            
        }
        catch (Exception e)
        {
            Trace.logError
                (className + decodeString(""),
                 decodeString(""), e);
            errorDetail =
                " " +
                resources.getString(decodeString(""));
            Message.show
                (parentFrame, errorTitle + errorDetail);
        }

    } // end... DBaseFileExport::export()


    /**
     * Export dbase entries for appliances and servers to the 
     * selected file.
     */
    private
    void   exportDbaseToFile()
    {
        String delimiter = "";

        // Set the delimiter to use based on the extension of the output
        // file or on the chosen file filter.  When the name has neither
        // recognized extension, an extension is appended to the path.
        if (selectedFileName.endsWith(decodeString("")))
        {
            delimiter = "";
        }
        else if (selectedFileName.endsWith(decodeString("")))
        {
            delimiter = "\t";
        }
        else if (isDbaseFilter)
        {
            delimiter = "\t";
            selectedFilePath = selectedFilePath + decodeString("");
        }
        else
        {
           delimiter = "";
           selectedFilePath = selectedFilePath + decodeString("");
        }

        // Use a try block on the following so we remember to clean
        // stuff up when export attempt is done.  Lots of stuff can
        // still go wrong between here and the cleanup method.
        try
        {
            // Register the export window with the AVWorksWindowManager.
            AVWorksWindowManager.registerWindow
                    (decodeString("") + dialogTitle, dialogTitle,
                     1, exportFrame);

            // If the selected file exists, make sure we can work with it.
            boolean   everythingIsAllGood = selectedFileExisted;

            if (selectedFileExisted)
            {
                everythingIsAllGood = selectedFile.canWrite();
                if (!everythingIsAllGood)
                {
                   cleanup();

                   errorDetail =
                       " " +
                       resources.getString(decodeString(""));

                   Message.show
                       (parentFrame, errorTitle + errorDetail);

                   return;
                }
            }

            // Try to rename the chosen file to itself, to make sure
            // it isn't in use by some other application.
            everythingIsAllGood = selectedFile.renameTo(selectedFile);
            if ( (selectedFileExisted) && (!everythingIsAllGood) )
            {
               cleanup();

               errorDetail =
                   " " +
                   resources.getString(decodeString(""));

               Message.show
                   (parentFrame, errorTitle + errorDetail);

               return;
            }

            // Get the header and record lines of db entries which will
            // be written to the user-designated file.
            
            columnHeaderLine = getColumnHeader(delimiter);
            
            recordLines = getDbaseRecords(delimiter);

            // If there are no record lines, cleanup and return.
            if  (recordLines == null)
            {
               cleanup();

               errorDetail =
                    " " +
                    resources.getString(decodeString(""));

               Message.show
                   (parentFrame, errorTitle +
                    errorDetail);

               return;
            }

            // If the number of lines doesn't match the record count,
            // cleanup and return.
            int recordCount = recordLines.length;
            if (recordCount != totalRecordCount)
            {
               cleanup();

               errorDetail =
                    " " +
                    resources.getString(decodeString(""));

               Message.show
                   (parentFrame, errorTitle +
                    errorDetail);

               return;
            }

            // Open the temp file for export of Dbase records.  Write
            // header and data records to this temp file.
            tempFile =
                    new File(exportFilePath);
            tempFileAbsolutePath = tempFile.getAbsolutePath();
            tempWriter =
                    new FileWriter(tempFile);

            tempWriter.write(columnHeaderLine);
            tempWriter.write(decodeString(""));

            if (serverCount == 0 || applianceCount == 0)
            {
                updateProgressBar();
            }

            // Write records to the temp file.  Provide a status pulse
            // after the last appliance record.
            for (int i = 0; i < recordCount; i++)
            {
                tempWriter.write(recordLines[i]);
                tempWriter.write(decodeString(""));
                if (i == applianceCount - 1)
                {
                   updateProgressBar();
                }
            }

            // Close the temp file being used to export db records.
            // Copy the temp file's text to the user-specified file,
            // then call cleanup for wrap-up before leaving.
            tempWriter.close();

            if  (applianceCount == 0)
            {
                updateProgressBar();
            }
            updateProgressBar();

            copyFile
                (new BufferedInputStream(new FileInputStream(tempFileAbsolutePath)),
                 new BufferedOutputStream(new FileOutputStream(selectedFilePath)));

            updateProgressBar();
            cleanup();

            // Tell the user we're done.
            Message.show(parentFrame, successMessage);

        }
        // Catch any errors that occurred during the export.
        catch (Exception ex)
        {
            Trace.logError
                (className + decodeString(""),
                 decodeString(""), ex);

            if  (!cancelled)
            {
                errorDetail =
                    " " +
                    resources.getString(decodeString(""));

                Message.show
                    (parentFrame, errorTitle + errorDetail);
            }
            cleanup();
        }
    }

        // Create the column header line for the record file.
        private
        String    getColumnHeader
           (
            String      delimiter
           )
        {
            // Create the column header for the exported text file.
            String headerLabelHostPlural =
                MessageFormat.format(resources.getString(decodeString("")),
                                     new Object[] {BrandingInfo.getApplianceNameSingular()});
            String headerLabelHostName =
                resources.getString(decodeString(""));
            String headerLabelHostDesc =
                resources.getString(decodeString(""));
            String headerLabelHostAddress =
                resources.getString(decodeString(""));
            String headerLabelHostCF_1 =
                    resources.getString(decodeString(""));
            String headerLabelHostCF_2 =
                    resources.getString(decodeString(""));
            String headerLabelHostCF_3 =
                    resources.getString(decodeString(""));
            try
            {
                headerLabelHostCF_1 = CustomFieldLabelsDb.getSingular(1);
                headerLabelHostCF_2 = CustomFieldLabelsDb.getSingular(2);
                headerLabelHostCF_3 = CustomFieldLabelsDb.getSingular(3);
            }
            catch (ExceptionRequestFailed ex)
            {
                    Trace.logError(className + decodeString(""), decodeString(""), ex);
                    Message.show(parentFrame, errorTitle);
            }
            String headerLabelHostDescription =
                resources.getString(decodeString(""));
            String headerLabelHostContact =
                resources.getString(decodeString(""));
            String headerLabelHostContactPhone =
                resources.getString(decodeString(""));
            String headerLabelHostComment =
                resources.getString(decodeString(""));
            String headerLabelHostURL =
                resources.getString(decodeString(""));
            String headerLabelHostSSHPort =
                resources.getString(decodeString(""));

            columnHeaderLine =
                  headerLabelHostPlural +
                  delimiter +
                  headerLabelHostName +
                  delimiter +
                  headerLabelHostDesc +
                  delimiter +
                  headerLabelHostAddress +
                  delimiter +
                  headerLabelHostCF_1 +
                  delimiter +
                  headerLabelHostCF_2 +
                  delimiter +
                  headerLabelHostCF_3 +
                  delimiter +
                  headerLabelHostDescription +
                  delimiter +
                  headerLabelHostContact +
                  delimiter +
                  headerLabelHostContactPhone +
                  delimiter +
                  headerLabelHostComment +
                  delimiter +
                  headerLabelHostURL +
                  delimiter +
                  headerLabelHostSSHPort;

            return columnHeaderLine;

        } // end... getColumnHeader()

        // Methods for exporting the contents of a dbase file.
        /**
         * Read the appliance and server entries into the lines 
         * of text that make up the exported text file.
         *
         * @param      delimiter  The delimiter to use in writing 
         *                        the db contents out.
         *
         * @return  String[]   The collection of db entries to output
         *                     to a file, or null if there are none.
         */
        private
        String[]   getDbaseRecords
           (
            String      delimiter
           )
           throws ExceptionRequestFailed
        {
            String applianceRecord = decodeString("");
            String serverRecord = decodeString("");
            int recIdx = 0;
            String hydra = "";
            String hailStone = "";

            int  applianceIdx = 0;
            int  serverIdx = 0;

            ApplianceInfo recordA[] = null;
            ServerInfo recordS[] = null;

            // Initialize the lines of stuff for export.
            recordLines = null;
            
            // Set up the progress dialog info for the appliances.
            progressDialog.setRange(1, 100 / initialDelay);
            progressDialog.setStep(1);
            progressDialog.setStatusMessage(progressStatus);
            progressDialog.pack();
            progressDialog.disableParent();
            progressDialog.setVisible(true);
            wait(waitDelay);
            
            try
            {
            	recordA = AppliancesDb.getManagedAppliances();
                applianceCount = recordA.length;
                updateProgressBar();
            }
            catch (ExceptionNoValue en)
            {
                // If no appliances, that's okay. Set to zero.
                applianceCount = 0;
            }
            catch (InterruptedException ex)
            {
                throw new ExceptionRequestFailed
                    (decodeString(""));
            }

            // See if we have any servers.
            try
            {
                recordS = ServersDb.getServerList();
                serverCount = recordS.length;
                updateProgressBar();
            }
            catch (ExceptionNoValue en)
            {
                // If no servers, that's okay. Set to zero.
                serverCount = 0;
            }
            catch (InterruptedException ex)
            {
                throw new ExceptionRequestFailed
                    (decodeString(""));
            }

            try
            {

               // Create the record for the exported text file.
               totalRecordCount = applianceCount + serverCount;

               if (totalRecordCount == 0)
               {
                  // Nothing to export.
                  return null;
               }

               // Clear and size the record lines array.
               recordLines = new String[totalRecordCount];

               // Create the record row (single line) of text for
               // each appliance.
                for (recIdx = 0; recIdx < applianceCount; recIdx++)
                {
                   recordLines[recIdx] = applianceRecord + delimiter +
                                          recordA[applianceIdx].getType() +
                                          delimiter +
                                          recordA[applianceIdx].getName() +
                                          delimiter +
                                          recordA[applianceIdx].getAddress() +
                                          delimiter +
                                          recordA[applianceIdx].getCustomField(1) +
                                          delimiter +
                                          recordA[applianceIdx].getCustomField(2) +
                                          delimiter +
                                          recordA[applianceIdx].getCustomField(3) +
                                          delimiter +
                                          recordA[applianceIdx].getDescription() +
                                          delimiter +
                                          recordA[applianceIdx].getContact() +
                                          delimiter +
                                          recordA[applianceIdx].getContactPhone() +
                                          delimiter +
                                          recordA[applianceIdx].getComment() +
                                          delimiter +
                                          hydra +
                                          delimiter +
                                          recordA[applianceIdx].getTelnetPort();

                   applianceIdx++;

                } // end... for (recIdx = 0; recIdx < applianceCount; recIdx++)

                // Create the record rows (single lines) of text
                // for the servers.
                for (recIdx = applianceCount; recIdx < totalRecordCount; recIdx++)
                {
                   recordLines[recIdx] = serverRecord + delimiter +
                                          recordS[serverIdx].getType() +
                                          delimiter +
                                          recordS[serverIdx].getName() +
                                          delimiter +
                                          recordS[serverIdx].getAddress() +
                                          delimiter +
                                          recordS[serverIdx].getCustomField(1) +
                                          delimiter +
                                          recordS[serverIdx].getCustomField(2) +
                                          delimiter +
                                          recordS[serverIdx].getCustomField(3) +
                                          delimiter +
                                          recordS[serverIdx].getDescription() +
                                          delimiter +
                                          recordS[serverIdx].getContact() +
                                          delimiter +
                                          recordS[serverIdx].getContactPhone() +
                                          delimiter +
                                          recordS[serverIdx].getComment() +
                                          delimiter +
                                          recordS[serverIdx].getBrowserURL() +
                                          delimiter +
                                          recordS[serverIdx].getTelnetPort();

                   serverIdx++;

                } // end... for (recIdx = applianceCount; recIdx < totalRecordCount; recIdx++)

            }
            catch (Exception ex)
            {
                Trace.logError
                    (className + decodeString(""),
                     decodeString(""));

               // The db record entries couldn't be properly extracted.
               throw new ExceptionRequestFailed
                    (decodeString(""));
            }

            // Return the lines of txt for the exported text file.
            return recordLines;

        } // end... DBaseFileExport::getDbaseRecords()

    /**
     * Perform cleanup operations after the export process 
     * has been completed or cancelled.
     */
    protected
    void   cleanup()
    {
    	try
        {
            Trace.logInfo
                (decodeString(""),
                 decodeString(""));

            if (tempWriter != null)
            {
               tempWriter.close();
            }
            if (tempFile != null &&
                tempFile.exists())
            {
               tempFile.delete();
            }
            if (progressDialog != null)
            {
                if (cancelled &&
                    selectedFile != null &&
                    !selectedFileExisted)
                {
                    selectedFile.delete();
                }
                progressDialog.reEnableParent();
                progressDialog.setVisible(false);
                progressDialog.hide();
                progressDialog.dispose();
            }
            
            if (exportFrame == null)			
                return;
            
            AVWorksWindowManager.unRegisterWindow(exportFrame);

        }
        catch (Exception e)
        {
            Trace.logError
                (className + decodeString(""),
                 decodeString(""), e);
        }

    } // end... DBaseFileExport::cleanup()

    /**
     * Decode the specified string.
     *
     * @return  java.lang.String   The decoded value.
     *
     * @param      encodedString    The String to decode.
     */
    private static
    String   decodeString(String encodedString)
    { 
       char[] charArray = encodedString.toCharArray();
       int len = charArray.length;
       char ch;

       for (int i = 0; i < len; ++i)
       {
          ch = charArray[i];
          switch (i % 5)
          {
             case 0 : ch ^= 99;  break;
             case 1 : ch ^= 88;  break;
             case 2 : ch ^= 51;  break;
             case 3 : ch ^= 7;   break;
             default: ch ^= 124; break;
          }
          charArray[i] = ch;
       }

       return new String(charArray);
    }

} // end... class DBaseFileExport
