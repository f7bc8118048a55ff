/*
 * Replaces the database files with those in a ZIP archive that the user picks. load asks before
 * closing registered windows, then loops a file chooser until isValidZipFile accepts the entries
 * read by extractZipEntries, and hands off to loadDbaseFromZippedFile. That method stops the
 * database and extracts each entry beside the live files under a suffixed name. It then copies the
 * live files aside, copies each extracted file over its live name, and finally calls cleanup and
 * restarts the database; on failure it first puts back what it overwrote. The dialog texts, the
 * progress dialog, the chosen path and the file vectors are fields shared by these steps, so
 * initialize must have run before load.
 */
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * DBaseFileLoad encapsulates loading the database files from a ZIP file
 * chosen by the user.  The database is shut down first, the existing
 * files are copied aside and the files from the ZIP file are copied into
 * the database directory.  Temporary files are removed in the cleanup
 * function and the database is restarted.  If the load proceeds
 * successfully, the user is informed.
 */

public class DBaseFileLoad extends DatabaseFilesUtilities
{
	/**
	 * Shared by all instances; every dialog and error text in this class is looked up through it
	 * with getString.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager( decodeString( "" ) ); //$NON-NLS-1$
	/**
	 * Full set of database file names: its length caps the entry count in isValidZipFile, and each
	 * name in it is copied aside before replacement.
	 */
	private String[] dbaseFileList2 = getDbaseFileList();  //  list of database files
	private String[] supportedDbaseFileList = getSupportedDbaseFileList();
	/**
	 * Names a ZIP must contain; any other entry must appear in supportedDbaseFileList or the ZIP
	 * is rejected.
	 */
	private String[] requiredDbaseFileList = getRequiredDbaseFileList();
	private String[] extraFileList = null;
	/**
	 * Suffixed paths of the extracted entries, read by the replace step to find the live names and
	 * by cleanup to delete them.
	 */
	private Vector extractedFiles = new Vector();  //  files extracted from the ZIP file
	private Vector zipEntries = new Vector();  //  holds ZIP file entries
	/**
	 * Collects the paths of the aside copies; nothing shown here reads it back.
	 */
	private Vector databaseFiles = new Vector();  //  holds copies of existing database files
	/**
	 * Hidden frame registered with the window manager during a load; closing it sets this to null,
	 * and cleanup then skips unregistering.
	 */
	private JFrame windowFrame = null;

    //*****************************************************************
    //  DBaseFileLoad() - Constructor.
    //*****************************************************************
    public DBaseFileLoad( Frame parent )
    	throws ExceptionConstructorFailed
    {
        // With the flag set the constructor returns before parentFrame is assigned or initialize
        // runs.
        if (AbstractTableModelUnitList.flag)
        	return;
        // A null parent also fails this instanceof test and is rejected.
        if( ! ( parent instanceof Frame ) )
        {
            errorDetail           = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
            Message.show( parentFrame, errorTitle + errorDetail );
            throw new ExceptionConstructorFailed( decodeString( "" ) ); //$NON-NLS-1$
        }
        // Must be assigned before initialize, which parents the progress dialog to this frame.
        parentFrame = parent;

        try
        {
        	// A failure here is reported to the user and turned into a constructor failure, so no
        	// half-built object is returned.
        	initialize();
        }
        catch( ExceptionRequestFailed e )
        {
            errorDetail = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
            Message.show( parentFrame, errorTitle + errorDetail );
            throw new ExceptionConstructorFailed( decodeString( "" ) ); //$NON-NLS-1$
        }
    }

    //*****************************************************************
    //  initialize() - Sets up the dialog texts and the progress dialog.
    //*****************************************************************
    protected void initialize()
    	throws ExceptionRequestFailed
    {
        // Used as the prefix of every trace log entry from this class.
        className = this.getClass().getName();  //  calling object name
        dialogTitle = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
        approveButtonText = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
        // These entries end up in the properties map that load passes to JFileChooserDialog.
        properties.put( decodeString( "" ), dialogTitleKey ); //$NON-NLS-1$
        properties.put( "", fileNameKey ); //$NON-NLS-1$

        // Modal progress dialog built once per instance; cleanup disposes it at the end of a load.
        progressDialog = new JDialogProgress(
            parentFrame, dialogTitle, true );
        progressStatus = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
        successMessage = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
        errorTitle     = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
        // These three values feed the progress handling; waitDelay is the pause before extraction
        // starts.
        initialDelay   = 25;
        waitDelay      = 1500;
        progressDelay  = 500;

        windowFrame = new JFrame();
        try
        {
	        windowFrame.addWindowListener( new WindowAdapter()
	        {

				// Clearing the reference tells cleanup not to unregister a frame that has already
				// closed.
				public void windowClosing(WindowEvent e) {

					windowFrame = null;
				}

			} );
        }
        catch( Exception e )
        {
            // Any failure while attaching the listener is logged and reported upward as a request
            // failure.
            Trace.logError( className, decodeString( "" ) ); //$NON-NLS-1$
            throw new ExceptionRequestFailed( decodeString( "" ) ); //$NON-NLS-1$
        }

    }

	//*******************************************************************
	//  load() - Loads the ZIP file's files into the database directory.
	//  Open windows are closed after the user confirms.
	//*******************************************************************
	public void load()
	{
		// The flag is read once, and every later check in this method uses this snapshot; with it
		// false the full flow below runs.
		boolean condition = AbstractTableModelUnitList.flag;
		boolean validFile = false;
		int answer = JOptionPane.CLOSED_OPTION;  //  answer to first dialog
		Vector zipVector = new Vector();  //  zip file entries
		String confirmMessage1 = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
		String confirmMessage2 = resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
		String confirmMessage = confirmMessage1 + confirmMessage2;
		// The confirmation is only shown when at least one window is registered.
		int windowCount = AVWorksWindowManager.getRegisteredWindows( true ).length;

		if( ( condition ? 1 : 0 ) == 0 )
		{
	        if( windowCount > 0 )
	        {
				answer = JOptionPaneFixedSize.showConfirmDialog(
						parentFrame, confirmMessage, dialogTitle,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
		        if((condition ? 1 : 0) == 0)
		        {
			        // Any answer other than Yes, including closing the dialog, returns without
			        // loading anything.
			        if( answer != JOptionPane.YES_OPTION )return;
			        AVWorksWindowManager.closeAllWindows();  //  close open windows
			    }
	        }
		}

		try
		{
			// Built once outside the loop so each retry reuses the same chooser, starting in the
			// last directory used.
			JFileChooserDialog fileChooser =
			        new JFileChooserDialog( parentFrame, properties,
			            decodeString( "" ), //$NON-NLS-1$
			            dialogTitle, approveButtonText, true, getLastDirectory() );
			// Repeats until a ZIP passes validation; cancelling the chooser breaks out instead.
			while( ! validFile )
			{
				// display file selection dialog
				int returnValue = fileChooser.showDialog( parentFrame, approveButtonText );
				if( ( condition ? 1 : 0 ) != 0 ) break;
				if( ( condition ? 1 : 0 ) == 0 )
				{
					if( returnValue != JFileChooser.APPROVE_OPTION ) break;
					selectedFile = fileChooser.getSelectedFile();
					selectedFileName = selectedFile.getName();
					selectedFilePath = selectedFile.getAbsolutePath();
				}
	            if( ( condition ? 1 : 0 ) == 0 )
	            {
					if( selectedFile != null )
					{
						boolean test = true;
						test = selectedFile.isDirectory();
						if( ( condition ? 1 : 0 ) != 0 ) break;
						// Only a plain file choice updates the remembered directory, to the file's
						// parent.
						if( ! test ) setLastDirectory( selectedFile.getParent() );
					}
					// If the path cannot be opened as a ZIP this throws, and the outer catch ends
					// the load with an error message.
					zipVector = extractZipEntries( selectedFilePath );
	            }
				// A rejected ZIP shows the error and loops back to the chooser; an accepted one is
				// loaded and ends the loop because validFile is now true.
				validFile = isValidZipFile( zipVector );

				if(( condition ? 1 : 0 ) == 0)
				if( ! validFile )
				{
					errorDetail = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
					Message.show( parentFrame, errorTitle + errorDetail );
				}
				else loadDbaseFromZippedFile();

				if( ( condition ? 1 : 0 ) != 0 ) break;
			}
		}
		catch( Exception e )
		{
			// Catches failures from the chooser and from extractZipEntries;
			// loadDbaseFromZippedFile handles its own errors.
			Trace.logError( className + decodeString( "" ), decodeString( "" ) ); //$NON-NLS-1$
			errorDetail = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
			Message.show( parentFrame, errorTitle + errorDetail );
		}
	}

    //*******************************************************************
    //  loadDbaseFromZippedFile() - Method that loads the database files
    //  from the selected ZIP file.
    //*******************************************************************
    private void loadDbaseFromZippedFile()
    {
    	boolean condition = AbstractTableModelUnitList.flag;
    	// Live paths that existed and were copied aside; the catch block restores these from their
    	// copies.
    	Vector backedUpFiles = new Vector();  //  live files copied aside
    	// Live paths written in the replace step, added before each copy so that a partly written
    	// file is also rolled back.
    	Vector overwrittenFiles = new Vector();  //  live files written from the extracted files
        try
        {
            // Register file-load dialog window
            AVWorksWindowManager.registerWindow( decodeString( "" ) + dialogTitle, dialogTitle, 1, windowFrame ); //$NON-NLS-1$
            // The database is stopped before any of its files are touched, and is restarted on
            // both the success and failure paths.
            AVWorksService.shutdownDBase();

            // configure the progress dialog
            progressDialog.setStatusMessage( progressStatus );
            progressDialog.pack();
            progressDialog.setStep( 1 );
            // Range 1 to 4 matches the four updateProgressBar calls below: after listing the
            // entries, after extraction, after copying aside and after replacing.
            progressDialog.setRange( 1, 4 );
            progressDialog.disableParent();

            progressDialog.setVisible( true );
            wait( waitDelay );
            // The entries are read again from the chosen path rather than reusing the vector that
            // load validated.
            zipEntries = extractZipEntries( selectedFilePath );
            updateProgressBar();
            // Cancelling is turned off once files start being written.
            progressDialog.setEnableCancelButton( false );

            // extract the ZIP file entries into the database directory
            ZipFile zipFile = new ZipFile( selectedFilePath );
            for( Enumeration e = zipEntries.elements(); e.hasMoreElements(); )
            {
            	ZipEntry zipEntry = (ZipEntry)e.nextElement();
            	// Each entry is written to the database directory under its entry name plus a
            	// suffix, so it sits beside the live file without replacing it yet.
            	String outFile = getDatabasePath() + File.separator +
            		zipEntry.getName() + "" + decodeString( "" ); //$NON-NLS-1$
                // Recorded before writing, so cleanup also deletes a file whose extraction failed
                // halfway.
                extractedFiles.add( new File( outFile ) );  //  keep track of files for later cleanup
            	Trace.logInfo( decodeString( "" ), decodeString( "" ) + zipEntry + decodeString( "" ) + outFile ); //$NON-NLS-1$
                InputStream inputStream  = new BufferedInputStream( zipFile.getInputStream( zipEntry ) );
                OutputStream outputStream = new BufferedOutputStream( new FileOutputStream( outFile ) );
                copyFile( inputStream, outputStream );
                if( ( condition ? 1 : 0 ) != 0 ) break;
            }
            zipFile.close();
            updateProgressBar();

            // copy the existing database files aside
            for( int i = 0; ( condition ? 1 : 0 ) == 0 && i < dbaseFileList2.length; i++ )
            {
                String filePath = getDatabasePath() + File.separator + dbaseFileList2[ i ];
                String fileCopy = filePath + "" + decodeString( "" ); //$NON-NLS-1$
                databaseFiles.add( new File( fileCopy ) );  //  copy of an existing database file
                Trace.logInfo( decodeString( "" ), decodeString( "" ) +  //$NON-NLS-1$
                    filePath + decodeString( "" ) + fileCopy ); //$NON-NLS-1$
                File db = new File( filePath );
                if( ( condition ? 1 : 0 ) != 0 ) break;
                if( ( condition ? 1 : 0 ) == 0 )
                {
	                // A live file that does not exist is neither copied nor added to
	                // backedUpFiles, so on failure its new version is deleted rather than
	                // restored.
	                if( db.exists() )
	                {
	                    backedUpFiles.add( db.getAbsolutePath() );
	                    InputStream in  = new BufferedInputStream( new FileInputStream( db ) );
	                    OutputStream out = new BufferedOutputStream( new FileOutputStream( fileCopy ) );
	                    copyFile( in, out );
	                }
                }
				if( ( condition ? 1 : 0 ) == 0 ) continue;
            }
            updateProgressBar();

            // Copies each extracted file over its live name.
            for( Enumeration e = extractedFiles.elements(); e.hasMoreElements(); )
            {
            	String filePath = ((File)e.nextElement()).getAbsolutePath();
            	String newFile = filePath;
            	// The live name is the extracted path cut at the suffix, e.g. directory/name plus
            	// suffix gives directory/name; if the suffix is not found, newFile stays equal to
            	// the source path.
            	int index = filePath.indexOf( decodeString( "" ) ); //$NON-NLS-1$
                if( ( condition ? 1 : 0 ) != 0 ) break;
            	if( index != -1 ) newFile = filePath.substring( 0, index );
            	File file = new File( filePath );
            	if( file.exists() )
                {
            		overwrittenFiles.add( newFile );
            		InputStream in = new BufferedInputStream( new FileInputStream( file ) );
                    OutputStream out = new BufferedOutputStream( new FileOutputStream( newFile ) );
                    copyFile( in, out );
                }
            	if( ( condition ? 1 : 0 ) != 0 ) break;
            }
            updateProgressBar();

            // delete extracted files, notify user and restart database
			cleanup();
			Message.show( parentFrame, successMessage );
			// The database is restarted before the loaded event is broadcast.
			AVWorksService.restartDBase();
			AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
        }
        catch( Exception e )
        {
            Trace.logError( className + decodeString( "" ), //$NON-NLS-1$
                decodeString( "" ), e ); //$NON-NLS-1$
            // restore the live files already overwritten from their copies, or remove them if new
            for( Enumeration en = overwrittenFiles.elements(); en.hasMoreElements(); )
            {
            	String livePath = (String)en.nextElement();
            	try
            	{
            		// A file that existed before the load is copied back from its aside copy; one
            		// that did not exist is deleted.
            		if( backedUpFiles.contains( livePath ) )
            			copyFile( new BufferedInputStream( new FileInputStream( livePath + "" + decodeString( "" ) ) ), //$NON-NLS-1$
            				new BufferedOutputStream( new FileOutputStream( livePath ) ) );
            		else new File( livePath ).delete();
            	}
            	catch( Exception re )
            	{
            		// A failed restore is logged and the loop goes on with the remaining files.
            		Trace.logError( className + decodeString( "" ), decodeString( "" ), re ); //$NON-NLS-1$
            	}
            }
            if((condition ? 1 : 0) == 0)
            if( ! cancelled )
            {
                errorDetail = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
                Message.show( parentFrame, errorTitle + errorDetail );
            }
            // Extracted files are deleted and the dialog closed on the failure path too.
            cleanup();
            try
            {
            	// A restart failure gets its own message, separate from the load error.
            	AVWorksService.restartDBase();
            }
            catch( ExceptionRequestFailed ae )
            {
	            errorDetail = " " + resourceManager.getString( decodeString( "" ) ); //$NON-NLS-1$
	            Message.show( parentFrame, errorTitle + errorDetail );
            }
        }
    }

  	//*******************************************************************
  	//  isValidZipFile() - Checks the zip file contents and returns true if
  	//  it contains the database file set with the appropriate file names.
  	//*******************************************************************
  	private boolean isValidZipFile( Vector fileList )
  	{
		boolean condition = AbstractTableModelUnitList.flag;
		boolean isValidZip = false;
  		// One flag per required name, at the same index as in requiredDbaseFileList.
  		boolean [] requiredFileSet = new boolean[ requiredDbaseFileList.length ];

		if( ( condition ? 1 : 0 ) == 0 )
		{
	  		// The entry count must lie between the number of required names and the total number
	  		// of database names; e.g. with 2 required and 5 known, 1 or 6 entries fail here.
	  		if( fileList.size() < ( requiredDbaseFileList.length )
	  		|| fileList.size() > ( dbaseFileList2.length ) )
  			{
  				return isValidZip;  //  wrong number of entries
	  		}

	  		// mark required files, checking that the rest are supported
	  		for( Enumeration e = fileList.elements(); e.hasMoreElements(); )
	  		{
	  			String	fileName = ((ZipEntry)e.nextElement()).getName();

	  			// A required name marks its flag and skips the supported-name check.
	  			int index = StringUtilities.findStringInArray( fileName, requiredDbaseFileList );
                if( ( condition ? 1 : 0 ) != 0 ) break;
	  			if( ( condition ? 1 : 0 ) == 0 )
	  			if( index >= 0 )
	  			{
	  				requiredFileSet[ index ] = true;
	  				continue;
	  			}

                if( ( condition ? 1 : 0 ) == 0 )
                {
		  			index = StringUtilities.findStringInArray( fileName, supportedDbaseFileList );
		  			if( ( condition ? 1 : 0 ) != 0 ) break;
		  			// A name that is neither required nor supported rejects the whole ZIP at once.
		  			if( index < 0 ) return isValidZip;  //  unsupported filename
                }
	  		}

	  		// Starts true so that every required flag must be set; the first unset one returns
	  		// false. With an empty required list this stays true.
	  		isValidZip = true;
	  		for( int i = 0; ( condition ? 1 : 0 ) == 0 && i < requiredFileSet.length; i++ )
	  		{
	  			isValidZip = requiredFileSet[ i ];
				if( ( condition ? 1 : 0 ) == 0 )
	  				if( ! isValidZip ) return isValidZip;
                if( ( condition ? 1 : 0 ) != 0 ) break;
	  		}
		}
		return isValidZip;
  	}

    //*******************************************************************
    //  extractZipEntries() - Utility method to extract the ZipEntries from
    //  a ZIP file and put them into a Vector.
    //*******************************************************************
    private Vector extractZipEntries( String zipFilePath )
    	throws ExceptionRequestFailed
    {
		boolean condition = AbstractTableModelUnitList.flag;
        // Local vector that hides the field of the same name; only the return value carries the
        // entries out.
        Vector zipEntries = new Vector();
        Enumeration enumeration = null;
        try
        {
            ZipFile zipFile = new ZipFile( new File( zipFilePath ) );
            for( enumeration = zipFile.entries(); enumeration.hasMoreElements(); )
            {
                ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
                if( ( condition ? 1 : 0 ) != 0 ) break;
                // Directory entries are skipped, so only files are counted and checked in
                // validation.
                boolean directoryEntry = zipEntry.isDirectory();

                if( ( condition ? 1 : 0 ) == 0 )
                if( ! directoryEntry ) zipEntries.add( zipEntry );
                if((condition ? 1 : 0) != 0)break;
            }
        }
        catch( Exception e )
        {
        	// Any failure to open or read the archive, including a file that is not a ZIP, becomes
        	// ExceptionRequestFailed.
        	Trace.logInfo(
        		className + decodeString( "" ), decodeString( "" ) ); //$NON-NLS-1$
        	throw new ExceptionRequestFailed( decodeString( "" ) ); //$NON-NLS-1$
        }
        return zipEntries;
    }

    //*******************************************************************
    //  cleanup() - Utility method that deletes the extracted files and
    //  closes the progress dialog.
    //*******************************************************************
    protected void cleanup()
    {
		boolean condition = AbstractTableModelUnitList.flag;
		try
		{
            // Deletes each extracted file that still exists; null entries are skipped. The aside
            // copies are not deleted here.
            for( Enumeration e = extractedFiles.elements(); e.hasMoreElements(); )
            {
                File file = (File)e.nextElement();
                if(( condition ? 1 : 0 ) != 0)break;
                boolean exists = false;
                if(( condition ? 1 : 0 ) == 0)
                {
	                if( file != null ) exists = file.exists();
					if( ( condition ? 1 : 0 ) == 0 )
	                if( exists ) file.delete();
                }
            }

			if( ( condition ? 1 : 0 ) == 0 )
			{
	            if( progressDialog != null )
	            {
		            // Undoes the disableParent call made when the load started, before the dialog
		            // is hidden and disposed.
		            progressDialog.reEnableParent();
		            progressDialog.setVisible( false );
		            progressDialog.hide();
		            progressDialog.dispose();
	            }
			}
			if( ( condition ? 1 : 0 ) == 0 )
			if( windowFrame != null ) AVWorksWindowManager.unRegisterWindow( windowFrame );
		}
		catch( Exception e )
		{
			// Failures here are only logged, so the caller still goes on to restart the database.
			Trace.logError( className + decodeString( "" ), decodeString( "" ) ); //$NON-NLS-1$
		}
    }

	//**************************************************************************
	//  decodeString() - Helper method.
	//**************************************************************************
	private static String decodeString(String sText)
	{
		// Each character is XORed with one of five keys picked by its index mod 5; the length
		// stays the same, and since XOR undoes itself, applying the method twice gives back the
		// input.
		char[] strArray = sText.toCharArray();

		for (int nIdx = 0 , nLength = strArray.length; nIdx < nLength; nIdx++)
		  {
		   // E.g. index 7 gives 7 % 5 = 2 and key 0x15; index 10 gives 0 and key 0x25 again, so
		   // the keys repeat every five characters.
		   switch (nIdx % 5)
		     {
		      case 0:  strArray[nIdx] = (char) (strArray[nIdx] ^ 0x25); break;
		      case 1:  strArray[nIdx] = (char) (strArray[nIdx] ^ 0x02); break;
		      case 2:  strArray[nIdx] = (char) (strArray[nIdx] ^ 0x15); break;
		      case 3:  strArray[nIdx] = (char) (strArray[nIdx] ^ 0x4F); break;
		      default: strArray[nIdx] = (char) (strArray[nIdx] ^ 0x33); break;
		     }
		  }
		return new String(strArray);
	}
}
