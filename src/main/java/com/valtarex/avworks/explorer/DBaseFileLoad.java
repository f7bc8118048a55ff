package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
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
import com.valtarex.lib.util.StringUtilities;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Restores the database from a zip archive chosen by the user. The archive's entries are first
 * extracted next to the live files with a ".temp" suffix. The current files are then copied to
 * ".bak". Finally the ".temp" copies are written over the live files. The database is stopped for
 * the whole operation and restarted afterwards, whether the load succeeds or fails.
 */
public class DBaseFileLoad extends DatabaseFilesUtilities 
{
    public static final String CNAME = "DBaseFileLoad";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Class fields.
     */
    private String[] m_szOldDbaseFiles = getDbaseFileList();                          // list of all database files
    /**
     * Entries named in this list are accepted in an archive but are not required.
     */
    private String[] m_szOptDbaseFiles = getSupportedDbaseFileList();                  // optional list of database files
    /**
     * Every name in this list must appear as an entry, or the archive is rejected.
     */
    private String[] m_szReqDbaseFiles = getRequiredDbaseFileList();                  // required list of database files to check the zip file
    private String[] m_szTempDbaseFiles = null;                         // temp list of database files extracted while restoring
    /**
     * Filled while extracting and emptied of files, though not of entries, by cleanup. Each
     * element is the ".temp" path of one extracted entry.
     */
    private Vector m_vTempFiles = new Vector();                           // list of temp files name created in folder where dbases are located which are created when loading database
    private Vector m_vTempZipEntries = new Vector();                      // list of zipped filesname on the zipfile being loaded.
    /**
     * One ".bak" path for each name in the full list, added whether or not the live file existed.
     */
    private Vector m_vDbaseBakFiles = new Vector();
    
    /**
     * Instance fields.
     */
    private JFrame m_jframeWindow = null;
 
    /**
     * Constructor 
     * @param frameParent reference to parent frame
     */
    public DBaseFileLoad(Frame frameParent) throws ExceptionConstructorFailed 
    {
        
        // The parameter is typed Frame, so this branch is reached only for a null parent. The
        // message then goes to the inherited parent field, which has not been assigned yet.
        if (!(frameParent instanceof Frame))
        {
            m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_load_the1");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
            throw new ExceptionConstructorFailed("Parent must be a Frame object"); 
        }
        else 
        {
            // The parent must be stored before initialize runs, because the progress dialog is
            // built against it.
            m_frameParent = frameParent;
            try 
            {
                initialize();
            }
            catch (ExceptionRequestFailed ex) 
            { 
                m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_load_the1");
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
        
        // get database load dialog title
        m_szDialogTitle = res.getString("DBaseFileLoad_Database_Load");
                  
        // get database load dialog button label
        m_szDialogButton = res.getString("DBaseFileLoad_Load_Button");
        
        // setup file extension filters
        m_propFilters.put("zip", ZIP_FILE_EXT_DESC);
        // The "*" filter lets the user pick files whose extension is not ".zip"; the contents are
        // still checked before loading.
        m_propFilters.put("*", ALL_FILE_EXT_DESC);
      
        // create progress dialog to show progress while loading database
        m_dlgProgress = new JDialogProgress(m_frameParent, m_szDialogTitle, true);
        
        // get messages
        m_szInProgressMsg = res.getString("DBaseFileLoad_The_database_is_being_loaded");
        m_szSuccessMsg = res.getString("DBaseFileLoad_The_database_has_been_successfully_loaded");
        m_szNoSuccessMsg = res.getString("DBaseFileLoad_The_database_has_NOT_been_loaded");
        
        // These timings feed the inherited progress helpers. The initial display pause is 1500 ms,
        // and each later step pause is 500 ms.
        m_nProgBarPercent = 25;    // time of load opreation to show progress bar
        m_nInitProgDisplayTime = 1500;  // msecs
        m_nProgBarDisplayTime = 500;    // msecs
        
        // This hidden frame is what gets registered with the window manager during a load. Closing
        // it triggers cleanup.
        m_jframeWindow = new JFrame();
        
        try
        {
            m_jframeWindow.addWindowListener(new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
                    // The field is reassigned from the event source so that cleanup unregisters
                    // the exact frame that was closed.
                    m_jframeWindow = (JFrame) e.getSource();
                    cleanup();
                }
            });
        }
        catch (Exception e)
        {
            Trace.logError(m_szClassName, ":."
                    + "initializeUnable to construct WindowListenerDbaseFile object");
            throw new ExceptionRequestFailed("The load operation has failed to initialize");
            
        }
       
    }

    
    /**
     * Load the database from selected zip file
     */
    public void load() 
    {
        
        // local objects
        JFileChooserDialog jfchooserDialog = null;                      // dialog used to select a zip file
        // Holds the entries of the last file picked. It is used only to validate that file; the
        // load re-reads the entries itself.
        Vector vZipEntries = new Vector();                             // list of zip entries found in a zip file selected
        
        // local fields
        int nRes = -1;                                                    // result of the dialog selecting zipfile
        boolean bIsSelectedFileValid = false;                             // flag
        
        // The two resource strings are concatenated directly, so any spacing between them must
        // come from the resources.
        String otherWindowsOpened = res.getString("DBaseFileLoad_There_are_other1");
        String wouldYouLikeTo  = res.getString("DBaseFileLoad_Would_you_like_to");
        String msg = otherWindowsOpened + wouldYouLikeTo ;
        
        // close all other windows first
        if (AVWorksWindowManager.getRegisteredWindows(true).length > 0) 
        {
            // A load replaces the files under every open window, so it proceeds only if the user
            // agrees to close all registered windows. Answering No aborts without touching
            // anything.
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
            jfchooserDialog = new JFileChooserDialog(m_frameParent, m_propFilters, 
                                                     "zip", m_szDialogTitle, 
                                                     m_szDialogButton, true, getLastDirectory());
        
            // show dialog to choose a zip file
            // do not allow to close until valid zip file is selected or the user chooses the cancel button   
            while (!bIsSelectedFileValid 
                   && jfchooserDialog.showDialog(m_frameParent, m_szDialogButton) == JFileChooser.APPROVE_OPTION)
            {

                // get selected zip file 
                m_fSelectedFile = jfchooserDialog.getSelectedFile();
                // getSelectedFile is dereferenced here before the null test below. That test
                // therefore only guards the directory check.
                m_szSelectedFile = m_fSelectedFile.getName();
                m_szSelectedFilePath = m_fSelectedFile.getAbsolutePath();
                
                if(( m_fSelectedFile != null ) && ( !m_fSelectedFile.isDirectory()))
                {
                    setLastDirectory(m_fSelectedFile.getParent());
                }
                
                // check if the chosen file is valid to be loaded
                vZipEntries = extractZipEntries(m_szSelectedFilePath);
                // An unreadable or non-zip file makes extractZipEntries throw. That exception
                // leaves the loop through the catch below, rather than reopening the chooser.
                bIsSelectedFileValid = isValidZipFile(vZipEntries);
                if (!bIsSelectedFileValid) 
                {
                    m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_load_the_database");
                    Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);  
                    // An invalid archive reopens the chooser, so the user can retry or cancel.
                    continue;
                }
                // load the selected zip file
                loadDbaseFromZippedFile();
            }
        }
        catch (Exception e) 
        {
            Trace.logError(m_szClassName + ".load:", "Unable to load the database");
            m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_load_the_database");
            Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
        }
    }
    
    /**
     * Perform the load database from the selected zip file
     */
    private void loadDbaseFromZippedFile() 
    {    
        // local objects
        ZipFile zipFile = null;
         
        // local fields
        String szZippedDatabasePath = null;                                                        
        String szFileNameTemp = null;             
        String szCurrentDatabasePath = null;
        Vector vBackedUpFiles = new Vector();                             // live files copied to ".bak"
        Vector vOverwrittenFiles = new Vector();                          // live files written from ".temp"
        
        try
        {

            // Registering the hidden frame marks a load as in progress to the window manager until
            // cleanup unregisters it.
            AVWorksWindowManager.registerWindow("ID_" + m_szDialogTitle, m_szDialogTitle, 
                    AVWorksWindow.TYPE_FRAME, m_jframeWindow);
            
            // stop the database
            AVWorksService.shutdownDBase();
            
            // update progress bar
            m_dlgProgress.setStatusMessage(m_szInProgressMsg);
            m_dlgProgress.pack();
            m_dlgProgress.setStep(1);
            // The four steps are extraction, backup, overwrite and completion, and each matches
            // one updateProgressBar call below.
            m_dlgProgress.setRange(1, 4);
            m_dlgProgress.disableParent();            
            m_dlgProgress.setVisible(true);
            // This pause keeps the progress dialog visible at least briefly, even for small
            // databases.
            wait(m_nInitProgDisplayTime);
            
            // extract entries from the zip file
            m_vTempZipEntries = extractZipEntries(m_szSelectedFilePath);
            
            // update progress bar
            updateProgressBar();
            // Cancel is turned off here, after the first step, because the steps that follow
            // change files on disk.
            m_dlgProgress.setEnableCancelButton(false);
            
            // open the zip file to extract the individual files
            zipFile = new ZipFile(m_szSelectedFilePath);
           
            // extract the db files in the zip file and store them
            // in the database directory with extension temp
            for (Enumeration e = m_vTempZipEntries.elements() ; e.hasMoreElements() ;) 
            {
                // Only entry names are used to build paths. They were checked against the known
                // file lists by isValidZipFile, but this method extracts a fresh listing of the
                // same file.
                ZipEntry zipFileEntry = (ZipEntry)e.nextElement();
                
                // get path to the extracted database file
                szZippedDatabasePath = getDatabasePath() +  File.separator + zipFileEntry.getName() 
                                       + "." + "temp";
                
                // remember the temp files so cleanup can delete them
                m_vTempFiles.add(new File(szZippedDatabasePath));
                
                // Each entry is written as "<database dir>/<entry name>.temp". For example, an
                // entry "a.db" becomes "a.db.temp", which leaves the live file untouched until the
                // overwrite step.
                Trace.logInfo("DBaseFileLoad.loadDBaseFromZippedFile", 
                              "About to copy " + zipFileEntry + " to " + szZippedDatabasePath);
                // extract the file 
                copyFile(
                        new BufferedInputStream(zipFile.getInputStream(zipFileEntry)), 
                        new BufferedOutputStream(new FileOutputStream(szZippedDatabasePath)));
            }
            // The archive is closed before any live file is changed. Closing it later would keep
            // the zip handle open through the overwrite.
            zipFile.close();
            
            // update progress bar
            updateProgressBar();
            
           // save the current db files 
           for (int i = 0; i < m_szOldDbaseFiles.length; i++)
           {
               // Every known file is backed up, not only those present in the archive. A file that
               // does not exist is recorded in the list but not copied.
               szCurrentDatabasePath = getDatabasePath() + File.separator + m_szOldDbaseFiles[i];
               
               szFileNameTemp = szCurrentDatabasePath +  "." + "bak";
               
               m_vDbaseBakFiles.add(new File(szFileNameTemp));
                             
               // The ".bak" copies are not deleted by cleanup. They remain beside the live files
               // after a load.
               Trace.logInfo("DBaseFileLoad.loadDBaseFromZippedFile", 
                                                       "About to copy " + szCurrentDatabasePath 
                                                       + " to " + szFileNameTemp);
               
               File localFile = new File(szCurrentDatabasePath);
               
               if (localFile.exists())
               {
                   vBackedUpFiles.add(localFile.getAbsolutePath());
                   copyFile(new BufferedInputStream(new FileInputStream(localFile)),
                                                      new BufferedOutputStream(
                                                      new FileOutputStream(szFileNameTemp)));  
               }
           }

           // update progress bar
           updateProgressBar();
          
           // save the temp  files over databse files
           for (Enumeration e = m_vTempFiles.elements() ; e.hasMoreElements() ;) 
           {
               // The destination is the temp path cut at the first ".temp". For example,
               // "db/a.db.temp" becomes "db/a.db". If ".temp" also appears earlier in the path,
               // the cut happens there instead.
               String absolutePath = ((File)e.nextElement()).getAbsolutePath();
               String destAbsolutePath = absolutePath;
               int index = absolutePath.indexOf(".temp");
               if(index != -1)
               {
                   destAbsolutePath = absolutePath.substring(0, index);  
               }
               // Overwriting copies the data rather than renaming it. The ".temp" file is left for
               // cleanup to delete.
               File tempFile = new File(absolutePath);
               vOverwrittenFiles.add(destAbsolutePath);
                              
               // copy them in the db directory
               if (tempFile.exists())
               {
                   copyFile(new BufferedInputStream(new FileInputStream(tempFile)), 
                           new BufferedOutputStream(new FileOutputStream(destAbsolutePath)));    
               }
          }
          
          // update progress bar
          updateProgressBar();          
          
          // cleanup
          cleanup();
          
          // display success message
          Message.show(m_frameParent, m_szSuccessMsg);
          
          // restart DB 
          AVWorksService.restartDBase();
          // Listeners are notified only after the database has been restarted, so they see the
          // loaded data.
          AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
        }
        catch (Exception e)
        {
           // Any failure at any step ends here. Files already overwritten are restored from
           // the ".bak" copies, or removed if they did not exist before.
           Trace.logError(m_szClassName + ".load:", "An Exception was caught", e);
           for (Enumeration en = vOverwrittenFiles.elements(); en.hasMoreElements();)
           {
               String szLivePath = (String)en.nextElement();
               try
               {
                   if (vBackedUpFiles.contains(szLivePath))
                   {
                       copyFile(new BufferedInputStream(new FileInputStream(szLivePath + "." + "bak")),
                               new BufferedOutputStream(new FileOutputStream(szLivePath)));
                   }
                   else
                   {
                       new File(szLivePath).delete();
                   }
               }
               catch (Exception exRestore)
               {
                   Trace.logError(m_szClassName + ".load:", "Unable to restore " + szLivePath, exRestore);
               }
           }
           // No error is shown when the failure came from the user pressing Cancel.
           if (m_bIsCancelPressed == false)
           {
               m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_load_the_database");
               Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
           }
           
           // Cleanup runs before the restart, so the temp files are gone and the parent is
           // re-enabled even if the restart fails.
           cleanup();
           
           // attempt to restart database
           try
           {
              // A restart is attempted even after a failed load, because the database was stopped
              // at the start.
              AVWorksService.restartDBase();
           }
           catch (ExceptionRequestFailed exRequestFailed)
           {
               m_szFailedReason = " " + res.getString("DBaseFileLoad_Unable_to_restart_the_database");
               Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
           }
       }
    }
      
    /**
     * Check if the zip file list of files is valid
     * 
     * @param vFilesToExamine the list of files to be examined 
     * @return boolean true if zip file is valid
     */
    private boolean isValidZipFile(Vector vFilesToExamine)        
    {
        // local fields
        boolean[] bReqFileFound = new boolean[m_szReqDbaseFiles.length];                                               
        // Names are compared exactly as stored in the archive. An entry inside a folder therefore
        // never matches a list name.
        String szZipEntryName = null;
        int nEntryIndex = -1;
       
        // Each entry is counted once. Duplicate names can satisfy the count check while still
        // leaving a required file missing; the final loop catches that case.
        int nNumFilesInZip = vFilesToExamine.size();
       
        // validate the number of entries in the zip file, it must include 
        // at least the required files and must not exceed the number we know about
        if ((nNumFilesInZip < m_szReqDbaseFiles.length) 
                || (nNumFilesInZip > m_szOldDbaseFiles.length)) 
        {
            // An empty archive fails here whenever at least one file is required.
            return false;
        }
                            
        // for each entry on the file look for file name in our lists of files
        for (Enumeration e = vFilesToExamine.elements() ; e.hasMoreElements() ;) 
        {
            ZipEntry zipFileEntry = (ZipEntry)e.nextElement();
            
            // get the entry name
            szZipEntryName = zipFileEntry.getName();
          
            // look for file in required file list
            nEntryIndex = StringUtilities.findStringInArray(szZipEntryName, m_szReqDbaseFiles);
        
            // file found in list
            if (nEntryIndex >= 0 ) 
            {
                // Marks the required slot. A second entry with the same name does not change the
                // count of found files.
                bReqFileFound[nEntryIndex] = true;
            }
            // if file is not in the required list then look for it in the optional list
            else 
            {
                // look for file in the optional file list
                nEntryIndex = StringUtilities.findStringInArray(szZipEntryName, m_szOptDbaseFiles);
            
                // file entry name was not found in the list
                if (nEntryIndex < 0 ) 
                {
                    // Any name outside both lists rejects the whole archive.
                    return false;
                }
            }
        }
        
        // make sure all required files were found in the zip file
        for (int i = 0; i < bReqFileFound.length; i++)
        {
            if (!bReqFileFound[i])
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Extract a list of the files listed in a zip file  
     * 
     * @param szZipFilePath zip file to extract files from
     * @return Vector list of the zip entries found in the zip file
     * @exception ExceptionRequestFailed
     */
    private Vector extractZipEntries(String szZipFilePath) throws ExceptionRequestFailed
    {
        // local objects
        Vector vZipEntries = new Vector();
        // The zip file opened here is not closed by this method.
        ZipFile zipFile = null;
        
        try 
        {             
            // open the zip file specified
            zipFile = new ZipFile(new File(szZipFilePath));
            
            for (Enumeration e = zipFile.entries() ; e.hasMoreElements() ;) 
            {
                ZipEntry zipEntry = (ZipEntry)e.nextElement();
                // Directory entries are skipped. The returned Vector holds only file entries, in
                // archive order.
                if (!zipEntry.isDirectory())
                {
                    vZipEntries.add(zipEntry);
                }
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(m_szClassName + ".addToZippedFile", 
                          "Unable to extract a file from zip file");
            // The original cause is not kept. Callers see only this request failure.
            throw new ExceptionRequestFailed("Extracting zip entries has failed");
        }
        
        return vZipEntries;

    }

    /**
     * Cleanup any references
     */
    protected void cleanup() 
    {
        try 
        {
            // delete the temporary files created
            for (Enumeration e = m_vTempFiles.elements() ; e.hasMoreElements() ;) 
            {
                // Files are deleted quietly; a failed delete is ignored. The vector keeps its
                // entries, so a later cleanup call tries the same paths again.
                File tempFile = (File)e.nextElement();
                if (tempFile != null) 
                {
                    if (tempFile.exists())
                    {
                        tempFile.delete();
                    }
                }
            }
                     
            // Cleanup can run twice, from the window listener and from the load path. Each step is
            // therefore guarded, and any exception is only logged.
            if (m_dlgProgress != null) 
            {
                m_dlgProgress.reEnableParent();
                m_dlgProgress.setVisible(false);
                m_dlgProgress.hide();
                m_dlgProgress.dispose();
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
