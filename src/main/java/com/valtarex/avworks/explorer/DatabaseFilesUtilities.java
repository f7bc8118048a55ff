/*
 * Base class for operations on the database files that show a progress dialog. It holds the shared
 * file extensions and delimiters, the dialog messages, each operation's selected-file and progress
 * state, and the lists of database file names. The database path and the last directory used are
 * static, so every subclass shares them. Subclasses supply initialize and cleanup, and
 * updateProgressBar calls cleanup when the user cancels.
 */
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

public abstract class DatabaseFilesUtilities
{
    public static final String CNAME = "DatabaseFilesUtilities";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
    public static final String ALL_FILE_EXT = "*";
    public static final String ALL_FILE_EXT_DESC = res.getString("DatabaseFilesUtilities_All_Files");
    public static final String CVS_FILE_EXT = "csv";
    public static final String CSV_FILE_EXT_DESC = res.getString("DatabaseFilesUtilities_Comma_Separated_Value");
    public static final String TSV_FILE_EXT = "tsv";
    public static final String TSV_FILE_EXT_DESC = res.getString("DatabaseFilesUtilities_Tab_Separated_Value");
    public static final String ZIP_FILE_EXT = "zip";
    public static final String ZIP_FILE_EXT_DESC = res.getString("DatabaseFilesUtilities_Zip_Files_zip");
    public final static String BAK_FILE_EXT = "bak";
    public final static String TEMP_FILE_EXT = "temp";
    public final static String COMMA_DELIMETER = ",";
    public final static String TAB_DELIMETER = "\t";
    public final static String END_OF_LINE = "\r\n";
    public final static String WINDOW_ID = "ID_";
    public final static String DOT = ".";
    public final static String BLANK = " ";

    /**
     * Holds the runtime class name, so trace tags from updateProgressBar name the concrete
     * subclass.
     */
    protected String m_szClassName = this.getClass().getName();
    protected Frame m_frameParent = null;
    protected String m_szInProgressMsg = res.getString("DatabaseFilesUtilities_The_file_operation_is");
    protected String m_szSuccessMsg = res.getString("DatabaseFilesUtilities_The_file_operation");
    protected String m_szNoSuccessMsg = res.getString("DatabaseFilesUtilities_The_file_operation1");
    protected String m_szDialogTitle = "";
    protected String m_szDialogButton = res.getString("DatabaseFilesUtilities_Open");
    protected String m_szFailedReason = res.getString("DatabaseFilesUtilities_Unknown_");
    protected File m_fSelectedFile = null;
    protected String m_szSelectedFile = null;
    protected String m_szSelectedFilePath = null;
    protected boolean m_bIsSelectedFileExist = false;
    /**
     * Set by updateProgressBar each time it polls the dialog, and forced to true whenever the
     * operation is abandoned.
     */
    protected boolean m_bIsCancelPressed = false;
    protected Properties m_propFilters = new Properties();
    protected JDialogProgress m_dlgProgress = null;
    protected  int m_nProgBarPercent = 100;
    /**
     * Both delays are in milliseconds and go to Thread.sleep through wait(int), so 500 means each
     * progress step pauses for half a second.
     */
    protected int m_nInitProgDisplayTime = 1000;
    protected int m_nProgBarDisplayTime = 500;
    /**
     * Lists the required files followed by the supported files, in the same order as the two
     * arrays below.
     */
    private String m_szaDbaseFiles[] = {"vpdbase.script", "vpdbase.properties", "vpdbase.data",
        "vpdbase.backup"};
    private String m_szaRequiredFiles[] = {"vpdbase.script", "vpdbase.properties"};
    private String m_szaSupportedFiles[] = {"vpdbase.data", "vpdbase.backup"};
    /**
     * Both are cached lazily the first time they are read and shared by all instances.
     */
    private static String m_szDbasePath;
    private static String m_szLastDirectory;

    DatabaseFilesUtilities()
    {}

    /**
     * The first call asks the service for the path. If that fails it falls back to ".", which
     * resolves against the working directory. The fallback is cached too, so the service is not
     * asked again after a failure.
     */
    public static String getDatabasePath()
    {
        if (m_szDbasePath == null)
        {
            try
            {
                m_szDbasePath = AVWorksService.getDBasePath();
            }
            catch(ExceptionRequestFailed e)
            {
                m_szDbasePath = ".";
            }
        }
        return m_szDbasePath;
    }

    /**
     * Until setLastDirectory is called, this starts at the database path.
     */
    protected static String getLastDirectory()
    {
        if (m_szLastDirectory == null)
        {
            m_szLastDirectory = getDatabasePath();
        }
        return m_szLastDirectory;
    }

    protected static void setLastDirectory(String szDirectory)
    {
        Trace.logInfo(CNAME, "LastDirectory is now " + szDirectory);
        m_szLastDirectory = szDirectory;
    }

    abstract protected void initialize() throws ExceptionRequestFailed;
    abstract protected void cleanup();

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams. For example, a
     * 2500-byte stream is written as 1024, 1024 and 452 bytes. Any exception becomes
     * ExceptionRequestFailed, and the original cause is not attached.
     */
    protected void copyFile(InputStream in, OutputStream out)
       throws ExceptionRequestFailed
    {
        try
        {
            byte[] buffer = new byte[1024];
            int iBytes = 0;
            while ((iBytes = in.read(buffer)) >= 0)
            {    out.write(buffer, 0, iBytes);}
            in.close(); out.close();
        }
        catch (Exception exception)
        {
            Trace.logInfo(CNAME + ":copyFile", "Unable to copy file ");
            throw new ExceptionRequestFailed("The Copy Operation has failed");
        }
    }

    /**
     * Needs m_dlgProgress to be set. It advances the bar one step, pauses for
     * m_nProgBarDisplayTime, then polls the Cancel button.
     */
    protected void updateProgressBar() throws InterruptedException
    {
        m_dlgProgress.stepIt();
        wait(m_nProgBarDisplayTime);
        m_bIsCancelPressed = m_dlgProgress.checkCancelButton();
        // The test reduces to "Cancel pressed or dialog hidden", so closing the dialog counts as a
        // cancel.
        if ((m_dlgProgress.isVisible() &&  m_bIsCancelPressed) || !m_dlgProgress.isVisible())
        {
            Trace.logInfo(m_szClassName + ".cleanup:", res.getString("DatabaseFilesUtilities_The_user_has"));
            // Set explicitly so that the hidden-dialog case is also recorded as a cancel.
            m_bIsCancelPressed = true;
            cleanup();
            m_szFailedReason = " " + res.getString("DatabaseFilesUtilities_The_user_has");
            Message.show(m_frameParent,
                         m_szNoSuccessMsg + m_szFailedReason);
            // Cleanup and the failure message have both already run when this is thrown, so the
            // caller only needs to stop its work.
            throw new InterruptedException();
        }
    }

    /**
     * An overload separate from Object.wait that sleeps the current thread. An interrupt ends the
     * delay early and is swallowed, and Thread.sleep clears the interrupted flag when it throws.
     */
    protected void wait(int nTime)
    {
        try
        {
            Thread.sleep(nTime);
        }
        catch (InterruptedException exception)
        {}
    }

    /**
     * Returns the instance's own array, so a caller that changes it changes later results.
     */
    protected String[] getDbaseFileList()
    {
        return  m_szaDbaseFiles;
    }

    protected String[] getRequiredDbaseFileList()
    {
        return  m_szaRequiredFiles;
    }

    protected String[] getSupportedDbaseFileList()
    {
        return  m_szaSupportedFiles;
    }

}
