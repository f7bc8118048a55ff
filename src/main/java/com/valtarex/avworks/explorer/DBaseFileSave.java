package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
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

/**
 * Writes the required database files into a zip archive the user chooses. The database is stopped
 * while its files are read, and restarted afterwards. The archive is built in a uniquely named
 * temporary file and then copied over the chosen file.
 */
public class DBaseFileSave extends DatabaseFilesUtilities 
{
    public static final String CNAME = "DBaseFileSave";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

   
    /**
     * Class Fields.
     */
    private File m_fTempFile = null;
    /**
     * This path names a uniquely named temporary file created in the last directory, which is
     * later deleted.
     */
    private String m_szTempFile = null;
    private String m_szTempFilePath = null;
    private FileOutputStream m_fileOutStream = null;
    private ZipOutputStream m_zipOutStream = null;
    /**
     * Only the required files are saved. Those in the optional list are never written into the
     * archive.
     */
    private String[] m_aszFilesToZip = getRequiredDbaseFileList();       // required file list
    private int m_nNumFilesToZip = m_aszFilesToZip.length;  // number of files to zip
    
    /**
     * Instance Fields.
     */
    private JFrame m_jframeWindow = null;

  
    /**
     * Constructor 
     * @param frameParent reference to parent frame
     */
    public DBaseFileSave(Frame frameParent) throws ExceptionConstructorFailed 
    {
        // Frame typing means only null reaches this branch. The message uses the parent field,
        // which has not been set yet.
        if (!(frameParent instanceof Frame))
        {
            m_szFailedReason = " " + res.getString("DBaseFileSave_Unable_to_save_the1");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            throw new ExceptionConstructorFailed("Parent must be a Frame object");
        }
        else 
        {
            // The parent is stored before initialize, which builds the progress dialog on it.
            m_frameParent = frameParent;
            try 
            {
                initialize();
            }
            catch (ExceptionRequestFailed ex) 
            {               
                m_szFailedReason = " " + res.getString("DBaseFileSave_Unable_to_save_the1");
                Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
                throw new ExceptionConstructorFailed("Unable to initialize object"); 
            }
        }
    }
    
    /**
     * Initialize class fields
     */
    protected void initialize() throws ExceptionRequestFailed 
    {
        
        // set class name for error text
        m_szClassName = getClass().getName();
        
        // get database save dialog title
        m_szDialogTitle = res.getString("DBaseFileSave_Database_Save");
                  
        // get database save dialog button label
        m_szDialogButton = res.getString("DBaseFileSave_Save_Button");
        
        // setup file extension filters
        m_propFilters.put("zip", ZIP_FILE_EXT_DESC);
        m_propFilters.put("*", ALL_FILE_EXT_DESC);
      
        // create progress dialog to show progress while saving database
        m_dlgProgress = new JDialogProgress(m_frameParent, m_szDialogTitle, true);
        
        // get messages
        m_szInProgressMsg = res.getString("DBaseFileSave_The_database_is_being_saved");
        m_szSuccessMsg = res.getString("DBaseFileSave_The_database_has_been_successfully_saved");
        m_szNoSuccessMsg = res.getString("DBaseFileSave_The_database_has_NOT_been_saved");
        
        // The save uses a 20 percent step and a 1500 ms initial pause, followed by 500 ms step
        // pauses.
        m_nProgBarPercent = 20;    // time of save opreation to show progress bar
        m_nInitProgDisplayTime = 1500;  // msecs
        m_nProgBarDisplayTime = 500;    // msecs
        
        // This hidden frame is registered while a save runs. Closing it triggers cleanup.
        m_jframeWindow = new JFrame();
        
        try
        {
            m_jframeWindow.addWindowListener(new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
                    m_jframeWindow = (JFrame) e.getSource();
                    cleanup();
                }
            });
        }
        catch (Exception e)
        {
            Trace.logError(m_szClassName, ":."
                    + "initializeUnable to construct WindowListenerDbaseFile object");
            throw new ExceptionRequestFailed("The save operation has failed to initialize");
            
        }
    }

    /**
     * Save the database to a zip file
     */
    public void save() 
    {
             
        JFileChooserDialog jfchooserDialog = null;
        
        int nRes = -1;
        String otherWindowsOpened = res.getString("DBaseFileSave_There_are_other2");
        String wouldYouLikeTo  = res.getString("DBaseFileSave_Would_you_like_to");
        String msg = otherWindowsOpened + wouldYouLikeTo ;
      
        // close all other windows first
        if (AVWorksWindowManager.getRegisteredWindows(true).length > 0) 
        {
            // Open windows are closed first, because the database is stopped during the save.
            // Declining aborts the save.
            nRes = JOptionPaneFixedSize.showConfirmDialog(m_frameParent, msg , 
                                                        m_szDialogTitle, JOptionPane.YES_NO_OPTION, 
                                                        JOptionPane.QUESTION_MESSAGE ); 
            if (nRes == JOptionPane.YES_OPTION) 
            {   
                AVWorksWindowManager.closeAllWindows(); 
             }
            else 
            {
                return;
            }
        }
        
        try 
        {            
            // create a dialog to select a zip file   
            jfchooserDialog = new JFileChooserDialog(
                                       m_frameParent, m_propFilters, 
                                       "zip", m_szDialogTitle, 
                                       m_szDialogButton, false, getLastDirectory());
            
            // The chooser is shown only once. Cancelling returns without any change.
            nRes = jfchooserDialog.showDialog(m_frameParent, m_szDialogButton);
         
            // process response
            if (nRes != JFileChooser.APPROVE_OPTION) 
            {
                return;
            }
            // get selected zip file 
            m_fSelectedFile = jfchooserDialog.getSelectedFile();
            // This is recorded before anything is written, so cleanup knows whether a file created
            // by a cancelled save should be deleted.
            m_bIsSelectedFileExist = m_fSelectedFile.exists();
            m_szSelectedFile = m_fSelectedFile.getName();
            m_szSelectedFilePath = m_fSelectedFile.getAbsolutePath();
            
            // save last directory
            if(( m_fSelectedFile != null ) && ( !m_fSelectedFile.isDirectory()))
            {
                setLastDirectory(m_fSelectedFile.getParent());
            }
            
            // save the database to selected zip file
            saveDbaseToFile();
        }
        catch (Exception e) 
        {
            Trace.logError(m_szClassName + ".save:", "Unable to save the database");
            m_szFailedReason = " "+ res.getString("DBaseFileSave_Unable_to_save_the_database");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
        }
    }

    /**
     * Perform save database to zip file
     */
    private void saveDbaseToFile() 
    {    
        // local fields 
        boolean bCanRename = false;
        
        // On any exception, the database is restarted through the catch below.
        try 
        {
            
            //register the window modal
            AVWorksWindowManager.registerWindow("ID_"+ m_szDialogTitle , m_szDialogTitle, 
                    AVWorksWindow.TYPE_FRAME, m_jframeWindow);
                    
            // stop the database
            AVWorksService.shutdownDBase();
            
            // make sure the selected file if existing has write access
            if (m_bIsSelectedFileExist && !m_fSelectedFile.canWrite())
            {
                // The database is restarted before this early return.
                cleanup();
                m_szFailedReason = " " + res.getString("DBaseFileSave_File_cannot_be_overwritten");
                Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
                AVWorksService.restartDBase();
                return;
            }
            
            // make sure the selected file if existing is not in use
            bCanRename = m_fSelectedFile.renameTo(m_fSelectedFile);
            
            if (m_bIsSelectedFileExist && !bCanRename)
            {
                cleanup();
                m_szFailedReason = " " + res.getString("DBaseFileSave_File_is_in_use");
                Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
                AVWorksService.restartDBase();
                return;
            }
            
            // update progress bar
            m_dlgProgress.setStatusMessage(m_szInProgressMsg);
            m_dlgProgress.pack();
            m_dlgProgress.setStep(1);
            // There is one step per file plus one for the final copy. For example, 4 required
            // files give the range 1 to 5.
            m_dlgProgress.setRange(1, (m_nNumFilesToZip + 1));
            m_dlgProgress.disableParent();            
            m_dlgProgress.setVisible(true);
            wait(m_nInitProgDisplayTime);
            
            // create temp file name
            m_fTempFile = File.createTempFile("Temp", ".zip", new File(getLastDirectory()));
            m_szTempFile = m_fTempFile.getPath();
            m_szTempFilePath = m_fTempFile.getAbsolutePath();
     
            // create zip output stream
            m_fileOutStream = new FileOutputStream(m_szTempFilePath);
            m_zipOutStream = new ZipOutputStream(m_fileOutStream);
            // DEFLATED lets entries be written without sizes or CRC set in advance; STORED would
            // require both.
            m_zipOutStream.setMethod(ZipOutputStream.DEFLATED);
            
            // read and zip each database file
            for (int i = 0; i < m_nNumFilesToZip; i++) 
            {
                              
                // read file to be added to a byte array
                String filePath = getDatabasePath() + File.separator + m_aszFilesToZip[i];
              
                FileInputStream in = new FileInputStream(filePath);
                // The whole file is read into memory with one read call sized by available. The
                // entry holds only what that single call returned.
                byte[] aDbFileBuffer = new byte[in.available()];
                in.read(aDbFileBuffer);
                in.close();
     
                // add database file to zip file
                ZipEntry zipEntry = new ZipEntry(m_aszFilesToZip[i]);          // create new zip entry
                m_zipOutStream.putNextEntry(zipEntry);                    
                m_zipOutStream.write(aDbFileBuffer);                           // add data
                m_zipOutStream.closeEntry();                                   // close entry
                
                updateProgressBar();
            }

            // The zip and file streams must be closed before the temp file is read back. Otherwise
            // the central directory may not yet be on disk.
            m_zipOutStream.finish();
            m_zipOutStream.close();
            m_fileOutStream.close();
            
            // copy the temporary file over to the destination file
            copyFile(new BufferedInputStream(new FileInputStream(m_szTempFilePath)),
                     new BufferedOutputStream(new FileOutputStream(m_szSelectedFilePath)) );
            
            // update progress bar
            updateProgressBar();
            
            // cleanup
            cleanup();
            
            // show success message
            Message.show(m_frameParent, m_szSuccessMsg);
            
            // restart DB 
            AVWorksService.restartDBase();
            
        }
        catch (Exception e) 
        {
            Trace.logError(m_szClassName + ".save:", "An ExceptionRequestFailed was caught", e );
            if (m_bIsCancelPressed == false)
            {
                m_szFailedReason = " "+ res.getString("DBaseFileSave_Unable_to_save_the_database");
                Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            }
            
            // Cleanup closes the stream and removes the temp file before the restart is attempted.
            cleanup();
            
            // attempt to restart database
            try
            {
                // The database was stopped at the start, so a restart is attempted after any
                // failure.
                AVWorksService.restartDBase();
            }
            catch (ExceptionRequestFailed exRequestFailed)
            {
                Trace.logError(m_szClassName + ".save:", 
                        "An ExceptionRequestFailed was caught while trying to restart database" 
                       +  " after failed attemtp to save", e );
                
                m_szFailedReason = " "+ res.getString("DBaseFileSave_Unable_to_restart_the_database");
                Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            }
           
        }

    }
    
    /**
     * Cleanup any references
     */
    protected void cleanup() 
    {
        try 
        {
             // cleanup temp file 
            if (m_fTempFile != null) 
            {                       
                if (m_fTempFile.exists())
                {
                    // Delete failures are ignored.
                    m_fTempFile.delete();
                }
            }
            
            // cleanup output stream
            if (m_fileOutStream != null) 
            {
                m_fileOutStream.close();
            }
                      
            // delete file that was created when cancel button was pressed 
            if ((m_dlgProgress != null) && m_bIsCancelPressed && m_fSelectedFile != null 
                    && !m_bIsSelectedFileExist)
            {
                m_fSelectedFile.delete();
            }
            
            // The dialog is disposed on every call. The object is meant for a single save.
            if (m_dlgProgress != null) 
            {
                m_dlgProgress.reEnableParent();
                m_dlgProgress.setVisible(false);
                m_dlgProgress.hide();
                m_dlgProgress .dispose();
            }
            if (m_jframeWindow != null)
            {
                AVWorksWindowManager.unRegisterWindow(m_jframeWindow);                
            }
        }
        catch (Exception e) 
        {
            Trace.logError(m_szClassName + ".cleanup:", "Unable to cleanup.");
        }
    }
}
