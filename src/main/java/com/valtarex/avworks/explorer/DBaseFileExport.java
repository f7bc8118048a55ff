/*
 * Exports every managed appliance and server as one delimited text file, comma separated or tab
 * separated. The caller constructs the object with a parent frame and then calls export().
 * export() asks for a destination with a file chooser and then runs exportDbaseToFile(). That
 * method builds the header and the record lines, writes them to a temporary file and copies that
 * file to the destination. A modal progress dialog advances through five steps along the way, and
 * cleanup() closes, deletes and unregisters everything the export created, whether the export
 * succeeds, fails or is cancelled.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindow;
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
 * Handles exporting the database to a CSV or TSV file
 */
public class DBaseFileExport
    extends DatabaseFilesUtilities
{
    /**
     * Tag passed to Trace when the constructor logs a failure.
     */
    public final static String CNAME = "DBaseFileExport";
    static ResourceManager res =
        ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Temporary file that holds the whole export before it is copied to the chosen destination;
     * cleanup() deletes it.
     */
    private File m_fTempFile = null;
    /**
     * Writer on the temporary file; cleanup() closes it again in case a failure left it open.
     */
    private FileWriter m_FileWriterTemp = null;
    String m_szTempFile = null;
    private String m_szTempFilePath = null;
    /**
     * Expected number of data lines, set by getDbaseRecords() to the appliance count plus the
     * server count.
     */
    private int m_nDbaseRecordCount = 0;
    private int m_nAppCount = 0;
    private int m_nServerCount = 0;
    private String[] m_aszDbaseRecords = null;
    private String m_szColumnHeader = "";
    /**
     * Window registered with AVWorksWindowManager during the export; closing it runs cleanup().
     */
    private JFrame m_jframeWindow = null;

    /**
     * True when the chooser's active filter is the TSV one; it decides the delimiter only when the
     * typed name has neither extension.
     */
    private boolean isTsvTypeSelected = false;

    /**
     * Constructor
     * 
     * @param frameParent parent frame
     * @throws ExceptionConstructorFailed
     */
    public DBaseFileExport(Frame frameParent)
        throws ExceptionConstructorFailed
    {
        // The parameter is declared as Frame, so this test fails only for null, which ends
        // construction with an error message and an exception.
        if(frameParent instanceof Frame)
        {
            m_frameParent = frameParent;
        }
        else
        {
            m_szFailedReason =
                " "
                    + res
                        .getString("DBaseFileExport_Unable_to_export_the1");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            throw new ExceptionConstructorFailed(
                "Parent must be a Frame object");
        }
        try
        {
            // initialize() must run here, because it sets the messages, filters, progress dialog
            // and temporary path that export() relies on.
            initialize();
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError(CNAME, "<ctor>: Unable to construct object", e);
            m_szFailedReason =
                " "
                    + res
                        .getString("DBaseFileExport_Unable_to_export_the1");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            throw new ExceptionConstructorFailed("Unable to initialize object");
        }
    }

    protected void initialize()
        throws ExceptionRequestFailed
    {

        // Initialize members with values from the resource file
        m_szClassName = getClass().getName();
        m_szDialogTitle =
            res.getString("DBaseFileExport_Database_Export");
        m_szDialogButton =
            res.getString("DBaseFileExport_Export_Button");
        // Filter keys are the extensions; "csv" is also passed to the chooser in export() as the
        // initial filter.
        m_propFilters.put("csv", CSV_FILE_EXT_DESC);
        m_propFilters.put("tsv", TSV_FILE_EXT_DESC);

        m_dlgProgress = new JDialogProgress(m_frameParent, m_szDialogTitle,
            true);

        m_szInProgressMsg =
            res.getString("DBaseFileExport_The_database_is_being_exported");
        m_szSuccessMsg =
            res
                .getString("DBaseFileExport_The_database_has_been_successfully_exported");
        m_szNoSuccessMsg =
            res
                .getString("DBaseFileExport_The_database_has_NOT_been_exported");

        // The temporary file sits in the last used directory and is named "exporttemp", so two
        // exports into the same directory share that path.
        m_szTempFile =
            getLastDirectory() + File.separator
                + "export" + "temp";

        // With 20 percent per step, getDbaseRecords() sets the progress range to 1..5, and the
        // export calls updateProgressBar() five times when both lists are present.
        m_nProgBarPercent = 20;
        m_nInitProgDisplayTime = 500;
        m_nProgBarDisplayTime = 500;

        m_jframeWindow = new JFrame();

        // Add a windows listener to the JFrame object
        try
        {
            m_jframeWindow.addWindowListener(new WindowAdapter()
            {
                // The event source is the registered frame, so cleanup() unregisters the same
                // window that was closed.
                public void windowClosing(WindowEvent event)
                {
                    m_jframeWindow = (JFrame)event.getSource();
                    cleanup();
                }
            });
        }
        catch(Exception e)
        {
            Trace
                .logError(m_szClassName,
                    ":.initializeUnable to construct WindowListenerDbaseFile object",
                    e);
            throw new ExceptionRequestFailed(
                "The export operation failed to initialize");
        }
    }

    /**
     * Export method
     */
    public void export()
    {
        // Stays -1 unless the chooser returns a result, so any value other than APPROVE_OPTION
        // ends the export without touching a file.
        int nExportOption = -1;

        try
        {

            // Create the file chooser dialog
            JFileChooserDialog dlgFileChooser =
                new JFileChooserDialog(m_frameParent, m_propFilters,
                    "csv", m_szDialogTitle,
                    m_szDialogButton, false,
                    getLastDirectory());

            // Display the file chooser dialog
            nExportOption =
                dlgFileChooser
                    .showDialog(m_frameParent, m_szDialogButton);

            // Make sure the user approved the selection (0)
            if(nExportOption != JFileChooser.APPROVE_OPTION)
            {
                return;
            }

            // Get the selected file
            m_fSelectedFile = dlgFileChooser.getSelectedFile();
            // Records whether the file existed before the export; cleanup() deletes the
            // destination after a cancel only when this is false.
            m_bIsSelectedFileExist = m_fSelectedFile.exists();
            m_szSelectedFile = m_fSelectedFile.getName();
            m_szSelectedFilePath = m_fSelectedFile.getAbsolutePath();
            if(m_fSelectedFile != null && !m_fSelectedFile.isDirectory())
            {
                setLastDirectory(m_fSelectedFile.getParent());
            }
            // The filter description decides TSV mode: a description ending in ".tsv)" selects tab
            // output.
            isTsvTypeSelected = dlgFileChooser.getFileFilter().getDescription().endsWith(".tsv)");

            // Export to a file with the appropriate extension
            exportDbaseToFile();
        }
        catch(Exception e)
        {
            // Any failure before or inside the export path reaches here and is shown to the user
            // with the generic failure reason.
            Trace.logError(m_szClassName + ".export:",
                "Unable to export the database", e);
            m_szFailedReason =
                " "
                    + res
                        .getString("DBaseFileExport_Unable_to_export_the_database");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
        }
    }

    /**
     * This method extracts the database info and exports it to a file
     */
    private void exportDbaseToFile()
    {
        AppliancesDb appDb = null;       
        boolean bIsFileRenamed = false;

         // Prepare for getting the database records - the delimiter is
         // a comma or a tab depending on the file extension
        String szDelimiter =
            m_szSelectedFile.endsWith(".csv") ? "," :
                    m_szSelectedFile.endsWith(".tsv") ? "\t" :
                        isTsvTypeSelected ? "\t" :
                            ",";
        // The chosen extension is appended only when the name has neither ".csv" nor ".tsv", e.g.
        // "hosts" with the TSV filter becomes "hosts.tsv" with tab delimiters, while "hosts.csv"
        // stays unchanged even under the TSV filter.
        String szExtension =
            m_szSelectedFile.endsWith(".csv") ? "" :
                            m_szSelectedFile.endsWith(".tsv") ? "" :
                                isTsvTypeSelected ? ".tsv" : ".csv";
        // Only the copy target gets the extension; m_fSelectedFile keeps the name as chosen and is
        // the file used by the checks below and by cleanup().
        m_szSelectedFilePath += szExtension;

        try
        {
            // Register the JFrame object in case the operation is cancelled
            AVWorksWindowManager.registerWindow("ID_" + m_szDialogTitle,
                m_szDialogTitle, AVWorksWindow.TYPE_FRAME,
                m_jframeWindow);

            // An existing read-only destination fails before any database access, so the progress
            // dialog is never shown.
            if(m_bIsSelectedFileExist && !m_fSelectedFile.canWrite())
            {
                // Check for write access to the selected file
                cleanup();
                m_szFailedReason =
                    " " + res.getString("DBaseFileExport_File_cannot_be_overwritten");
                Message.show(m_frameParent, m_szNoSuccessMsg
                    + m_szFailedReason);
                return;
            }
            else
            {
                // Check if the file is in use (by an external application)
                bIsFileRenamed = m_fSelectedFile.renameTo(m_fSelectedFile);
                // Renaming a file onto itself serves as a probe for a lock; a failed rename counts
                // only when the file already exists.
                if(m_bIsSelectedFileExist && !bIsFileRenamed)
                {
                    cleanup();
                    m_szFailedReason =
                        " " + res.getString("DBaseFileExport_File_is_in_use");
                    Message.show(m_frameParent, m_szNoSuccessMsg
                        + m_szFailedReason);
                    return;
                }
            }

            // Get the column header
            m_szColumnHeader = getColumnHeader(szDelimiter);

            // Get the database records
            m_aszDbaseRecords = getDbaseRecords(szDelimiter);

            // Make sure the database contains records
            if(m_aszDbaseRecords == null)
            {
                // Both lists were empty, so no file is written and the user is told there is
                // nothing to export.
                cleanup();
                m_szFailedReason =
                    " "
                        + res
                            .getString("DBaseFileExport_The_database_to");

                // Inform the user of the failure and exit
                Message.show(m_frameParent, m_szNoSuccessMsg
                    + m_szFailedReason);
                return;
            }

            // Make sure we export all the records
            int nRecordCount = m_aszDbaseRecords.length;
            // getDbaseRecords() sizes the array from this same count, so a mismatch stops the
            // export before any file is created.
            if(nRecordCount != m_nDbaseRecordCount)
            {
                cleanup();
                m_szFailedReason =
                    " "
                        + res
                            .getString("DBaseFileExport_Unable_to_export_the1");

                // Inform the user of the failure and exit
                Message.show(m_frameParent, m_szNoSuccessMsg
                    + m_szFailedReason);
                return;
            }

            // Create the temporary file
            m_fTempFile = new File(m_szTempFile);
            m_szTempFilePath = m_fTempFile.getAbsolutePath();
            // Everything is written to the temporary file first, so the destination is opened only
            // after all lines are written and the temporary file is closed.
            m_FileWriterTemp = new FileWriter(m_fTempFile);

            // Write the column header
            m_FileWriterTemp.write(m_szColumnHeader);
            // Each line, header included, ends with CR LF whatever the platform.
            m_FileWriterTemp.write("\r\n");

            // Update progress bar after the column header has been written
            // when there are no servers or no appliances
            if(m_nServerCount == 0 || m_nAppCount == 0)
            {
                // Makes up for the fetch step getDbaseRecords() skips when one list raised
                // ExceptionNoValue; with both lists present, the fetch steps are followed by steps
                // at the last appliance line, after closing and after copying, five in all.
                updateProgressBar();
            }

            // Write the database records to the temporary file
            for(int k = 0; k < nRecordCount; k++)
            {
                m_FileWriterTemp.write(m_aszDbaseRecords[k]);
                m_FileWriterTemp.write("\r\n");

                // Update progress bar after the last appliance record has 
                // been written to the temporary file
                if(k == m_nAppCount - 1)
                {
                    updateProgressBar();
                }
            }

            // Close the file
            m_FileWriterTemp.close();

            // Update progress bar when there were no appliance records
            if(m_nAppCount == 0)
            {
                updateProgressBar();
            }

            // Update progress bar after the temporary file has 
            // been closed
            updateProgressBar();            

            // Copy the file
            copyFile(new BufferedInputStream(new FileInputStream(
                m_szTempFilePath)), new BufferedOutputStream(
                new FileOutputStream(m_szSelectedFilePath)));

            // Update progress bar after the export file has 
            // been written
            updateProgressBar();
            
            // cleanup() runs before the success message, so the temporary file is gone and the
            // progress dialog is closed when the user sees it.
            cleanup();

            // Inform the user of the success of the operation
            Message.show(m_frameParent, m_szSuccessMsg);
        }
        catch(Exception e)
        {
            Trace.logError(m_szClassName + ".export:",
                "An ExceptionRequestFailed was caught", e);

            // A cancel also ends in an exception, but then no failure message is shown; cleanup()
            // still runs to remove partial output.
            if(!m_bIsCancelPressed)
            {
                m_szFailedReason =
                    " "
                        + res
                            .getString("DBaseFileExport_Unable_to_export_the_database");
                Message.show(m_frameParent, m_szNoSuccessMsg
                    + m_szFailedReason);
            }
            cleanup();
        }
    }

    /**
     * Builds the 12-column header line in the same order as the record fields in
     * getDbaseRecords(), stores it in m_szColumnHeader and returns it; header labels are not
     * passed through quoteField().
     */
    private String getColumnHeader(String szDelimiter)
    {
        // Localize the database column headers
        String szFlag =
            MessageFormat.format(res
                .getString("DBaseFileExport_0_Flag"),
                BrandingInfo.getApplianceNameSingular());
        String szType = res.getString("DBaseFileExport_Type");
        String szName = res.getString("DBaseFileExport_Name");
        String szAddress = res.getString("DBaseFileExport_Address");
        String szField1 = res.getString("DBaseFileExport_Site");
        String szField2 = res.getString("DBaseFileExport_Department");
        String szField3 = res.getString("DBaseFileExport_Location");
        try
        {
            // Custom field labels from the database replace the localized defaults; if one read
            // fails, the labels already replaced keep their new values and the rest keep the
            // defaults.
            szField1 = CustomFieldLabelsDb.getSingular(1);
            szField2 = CustomFieldLabelsDb.getSingular(2);
            szField3 = CustomFieldLabelsDb.getSingular(3);
        }
        catch(ExceptionRequestFailed efr)
        {
            Trace.logError(m_szClassName + ".getColumnHeader",
                "Failed to read custom field labels", efr);
            // The failure is reported but the header is still built, so the export goes on with
            // default labels.
            Message.show(m_frameParent, m_szNoSuccessMsg);
        }
        String szDesc = res.getString("DBaseFileExport_Description");
        String szContact = res.getString("DBaseFileExport_Contact_Name");
        String szContactPhone =
            res.getString("DBaseFileExport_Contact_Phone");
        String szComments = res.getString("DBaseFileExport_Comments");
        String szBrowserURL =
            res.getString("DBaseFileExport_Browser_URL");
        String szTelnetPort =
            res.getString("DBaseFileExport_Telnet_Port");

        // Generate the column header
        m_szColumnHeader =
            szFlag + szDelimiter + szType + szDelimiter + szName
                + szDelimiter + szAddress + szDelimiter + szField1
                + szDelimiter + szField2 + szDelimiter + szField3
                + szDelimiter + szDesc + szDelimiter + szContact
                + szDelimiter + szContactPhone + szDelimiter
                + szComments + szDelimiter + szBrowserURL + szDelimiter
                + szTelnetPort;

        return m_szColumnHeader;
    }

    /**
     * Shows the progress dialog, reads the appliances and servers, and returns one delimited line
     * per device, appliances first and then servers, or null when there are none. Any failure
     * while building the lines is rethrown as ExceptionRequestFailed.
     */
    private String[] getDbaseRecords(String szDelimiter)
        throws ExceptionRequestFailed
    {
        // First column value: "true" marks appliance lines and "false" marks server lines.
        String szFlag = "true";
        String szFlagServer = "false";
        String szDeviceName = "";
        String szDeviceType = "";
        int nPowerOutlets = 0;
        int nSlot = 0;
        int nUSBType = 0;
        ApplianceInfo[] appInfo = null;
        ServerInfo[] serverInfo = null;
        m_aszDbaseRecords = null;

        // 100 / 20 gives a range of 1..5, one unit per updateProgressBar() call.
        m_dlgProgress.setRange(1, 100 / m_nProgBarPercent);
        m_dlgProgress.setStep(1);
        m_dlgProgress.setStatusMessage(m_szInProgressMsg);
        m_dlgProgress.pack();

        // Disable the parent while the database is being read
        m_dlgProgress.disableParent();

        // Display the modal progress bar dialog while the search is 
        // in progress
        m_dlgProgress.setVisible(true);
        wait(m_nInitProgDisplayTime);

        try
        {
            // Get the appliances from the database
            appInfo = AppliancesDb.getManagedAppliances();
            // The progress step is taken only after a successful read; an ExceptionNoValue skips
            // it, and exportDbaseToFile() takes the missing step.
            m_nAppCount = appInfo.length;

            updateProgressBar();
        }
        catch(ExceptionNoValue e)
        {
            // No appliances is not an error: the count becomes 0 and appInfo stays null, which is
            // harmless because the appliance loop then never runs.
            m_nAppCount = 0;
        }
        catch(InterruptedException iex)
        {
            throw new ExceptionRequestFailed(
                "Getting appliances from database has failed");
        }

        try
        {
            // Get the servers from the database
            serverInfo = ServersDb.getServerList();
            m_nServerCount = serverInfo.length;

            updateProgressBar();
        }
        catch(ExceptionNoValue e)
        {
            // Same rule as for appliances: a missing server list means a count of 0, not a
            // failure.
            m_nServerCount = 0;
        }
        catch(InterruptedException iex)
        {
            throw new ExceptionRequestFailed(
                "Getting servers from database has failed");
        }

        try
        {
            // Determine the number of records
            m_nDbaseRecordCount = m_nAppCount + m_nServerCount;
            if(m_nDbaseRecordCount == 0)
            {
                // Returning null, not an empty array, is what exportDbaseToFile() checks for an
                // empty database.
                return null;
            }
            // Appliance lines fill indexes 0..m_nAppCount-1 and server lines follow, e.g. 3
            // appliances and 2 servers give indexes 0-2 and 3-4.
            m_aszDbaseRecords = new String[m_nDbaseRecordCount];

            // Generate the appliance records 
            int nIndex = 0;
            for(int k = 0; k < m_nAppCount; k++)
            {
                // Type and telnet port are written as they are; free-text fields go through
                // quoteField() so a delimiter or line break inside them does not split the line.
                m_aszDbaseRecords[k] =
                    szFlag
                        + szDelimiter
                        + appInfo[nIndex].getType()
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getName(), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getAddress(), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getCustomField(1), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getCustomField(2), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getCustomField(3), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getDescription(), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getContact(), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getContactPhone(), szDelimiter)
                        + szDelimiter
                        + quoteField(appInfo[nIndex].getComment(), szDelimiter)
                        + szDelimiter
                        + szDeviceName // Browser URL column is empty for appliances
                        + szDelimiter + appInfo[nIndex].getTelnetPort();

                // Get the next device
                nIndex++;
            }

            // Generate the server records
            nIndex = 0;
            // k keeps counting from m_nAppCount while nIndex restarts at 0, so serverInfo[0] lands
            // at m_aszDbaseRecords[m_nAppCount].
            for(int k = m_nAppCount; k < m_nDbaseRecordCount; k++)
            {
                m_aszDbaseRecords[k] =
                    szFlagServer
                        + szDelimiter
                        + serverInfo[nIndex].getType()
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getName(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getAddress(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getCustomField(1), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getCustomField(2), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getCustomField(3), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getDescription(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getContact(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getContactPhone(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getComment(), szDelimiter)
                        + szDelimiter
                        + quoteField(serverInfo[nIndex].getBrowserURL(), szDelimiter)
                        + szDelimiter
                        + serverInfo[nIndex].getTelnetPort();

                // Get the next server
                nIndex++;
            }
        }
        catch(Exception e)
        {
            // The cause is not passed to the log or to the new exception, so the original error is
            // lost here.
            Trace.logError(m_szClassName + ".getDbaseRecords",
                "Unable to get database records.");
            throw new ExceptionRequestFailed(
                "Getting records from database has failed");
        }

        // Return a pointer to the array
        return m_aszDbaseRecords;
    }

    /**
     * Returns the value as text, enclosed in double quotes with inner quotes doubled when it
     * contains the delimiter, a quote or a line break.
     */
    private static String quoteField(Object value, String szDelimiter)
    {
        // A null value becomes the text "null" through String.valueOf.
        String sz = String.valueOf(value);
        // Only the active delimiter triggers quoting, so with tabs a value like "Lab, 2" stays
        // unquoted, while with commas it becomes "\"Lab, 2\"".
        if(sz.indexOf(szDelimiter) < 0 && sz.indexOf('"') < 0
            && sz.indexOf('\r') < 0 && sz.indexOf('\n') < 0)
        {
            return sz;
        }
        // Inner quotes are doubled, e.g. say "hi" becomes "say ""hi""" wrapped in quotes.
        return "\"" + sz.replace("\"", "\"\"") + "\"";
    }

    /**
     * Cleans up all the objects and attributes created in this class
     */
    protected void cleanup()
    {
        // Every step shares one try block, so a failure in an early step skips the later ones and
        // is only logged.
        try
        {
            Trace.logInfo("DBaseFileExport", "cleanup");
            // Close the temp file
            if(m_FileWriterTemp != null)
            {
                // After a successful export the writer is already closed; it is closed again here
                // for the failure paths that left it open.
                m_FileWriterTemp.close();
            }

            // Delete the temp file
            if(m_fTempFile != null && m_fTempFile.exists())
            {
                m_fTempFile.delete();
            }

            // When the user hits cancel then delete the file which
            // was created for the export if it did not exist before the export
            if(m_dlgProgress != null)
            {
                // After a cancel, only a destination created by this export is deleted; a file
                // that existed beforehand is left in place.
                if(m_bIsCancelPressed && m_fSelectedFile != null
                    && !m_bIsSelectedFileExist)
                {
                    m_fSelectedFile.delete();
                }
            }

            if(m_dlgProgress != null)
            {
                // Re-enable the parent and close the progress dialog
                m_dlgProgress.reEnableParent();
                m_dlgProgress.setVisible(false);
                m_dlgProgress.hide();
                m_dlgProgress.dispose();
            }
            // Remove the reference to the JFrame object
            if(m_jframeWindow != null)
            {
                // Undoes the registerWindow() call made at the start of exportDbaseToFile().
                AVWorksWindowManager.unRegisterWindow(m_jframeWindow);
            }
        }
        catch(Exception e)
        {
            Trace.logError(m_szClassName + ".cleanup:",
                "Unable to cleanup.", e);
        }
    }
}
