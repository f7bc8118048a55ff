package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

/**
 *
 * This class provides intermediate level functionality to read/write files.
 *
 */
public class AvrApplianceFileIO
{
   /**
    * Our own class name
    */
   public static final String CNAME = "AvrApplianceFileIO";
   static ResourceManager res;
   static {
   		res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
   }


   //---------------------------------------------------------------------------------------------------
   // Constants
   //---------------------------------------------------------------------------------------------------
   /**
    * Indicates a file containing saved configuration settings
    */
   public final static int CONFIG_FILE = 1;

   /**
    * Indicates a file containing saved user database
    */
   public final static int USERS_FILE = 2;

   //---------------------------------------------------------------------------------------------------
   // Data Members
   //---------------------------------------------------------------------------------------------------
   /**
    * Type of the file ( current valid values: CONFIG_FILE, USERS_FILE )
    */
   protected int m_nFileType;
   

   
   JDialogFileSelection m_jdfsFileSelectionDialog;
   AmpControllerAvr m_acController;



   //---------------------------------------------------------------------------------------------------
   // Constructor(s)
   //---------------------------------------------------------------------------------------------------

   /**
    * Creates a file reader/writer for the given controller
    * 
    * @param nFileType
    *    Must be one of the following:
    *        <code>USERS_FILE</code>, for reading or writing list of users
    *        <code>CONFIG_FILE</code>, for reading or writing appliance configuration settings
    *
    */
   public AvrApplianceFileIO( AmpControllerAvr acController, int nFileType )
      throws ExceptionConstructorFailed
   {
      // The controller is kept so the file selection dialog can be created lazily on first use.
      m_acController = acController;

      m_nFileType = nFileType;
   }



   /**
    * Run file selection dialog and save appliance settings into a file
    *
    * 
    * @throws Exception
    */
   public void writeFile() throws Exception
   {
       // file selection mode used by the dialog for writing
       int nFileSelectionMode = 3;

       String szTitle;
       String szHint;
       String szHelpId;
       String szApplianceLabel = AVWorksBranding.getApplianceName(true);
       

       // if selecting file for configuration settings
       if( m_nFileType == AvrApplianceFileIO.CONFIG_FILE )
       {
    	   szTitle = MessageFormat.format(res.getString("AvrApplianceFileIO_Write_Configuration"), new Object[]{szApplianceLabel});
	   szHint = res.getString("AvrApplianceFileIO_File_name_");
	   szHelpId = "IDH_WRITE_CONFIGURATION_FILE";
       }
       else
       // if selecting file for user settings
       {
    	   szTitle = MessageFormat.format(res.getString("AvrApplianceFileIO_Write_User_Database"), new Object[]{szApplianceLabel});
	   szHint = res.getString("AvrApplianceFileIO_File_name_");
	   szHelpId = "IDH_WRITE_USER_DATABASE_FILE";
       }      

      // if file selection dialog has not been created yet
      if( m_jdfsFileSelectionDialog == null )
      {
	 // create file selection dialog
	 m_jdfsFileSelectionDialog = 
	    new JDialogFileSelection(
				       m_acController,
				       szTitle,
				       szHint,
				       m_nFileType,
				       nFileSelectionMode,
				       szHelpId
				       );
		
      }
      else
      // if file selection dialog previously created
      {
	 // set file selection dialog with new settings
	 m_jdfsFileSelectionDialog.set(
					     szTitle,
					     szHint,
					     m_nFileType,
					     nFileSelectionMode,
					     szHelpId
					     );
      }


      // show the file selection dialog
      m_jdfsFileSelectionDialog.showDialog();
      	
      // The dialog is disposed after every show but the field keeps it, so the next call reuses it
      // through set.
      m_jdfsFileSelectionDialog.dispose();
   }



   /**
    * Run file selection dialog and read appliance settings from a file
    */
   public void readFile() throws Exception
   {
      String szTitle;
      String szHint;
      String szFilename;
      String szHelpId;

      // file selection mode used by the dialog for reading
      int nFileSelectionMode = 2;
      
      // hint text shown in the dialog
      szFilename = res.getString("AvrApplianceFileIO_Save_to_");
      String szApplianceLabel = AVWorksBranding.getApplianceName(true);
      
      

       // if selecting file for configuration settings
       if( m_nFileType == AvrApplianceFileIO.CONFIG_FILE )
       {
    	   szTitle = MessageFormat.format(res.getString("AvrApplianceFileIO_Read_Configuration"), new Object[]{szApplianceLabel});
	   szHelpId = "IDH_READ_CONFIGURATION_FILE";
       }
       else
       // if selecting file for user settings
       {
    	   szTitle = MessageFormat.format(res.getString("AvrApplianceFileIO_Read_User_Database"), new Object[]{szApplianceLabel});
	   szHelpId = "IDH_READ_USER_DATABASE_FILE";
       }


      // if file selection dialog has not been created yet
      if( m_jdfsFileSelectionDialog == null )
      {
	 // create file selection dialog
	 m_jdfsFileSelectionDialog = 
	    new JDialogFileSelection(
				       m_acController,
				       szTitle,
				       szFilename,
				       m_nFileType,
				       nFileSelectionMode,
				       szHelpId
				       );
		
      }
      else
	  // if file selection dialog previously created
      {
	  // set file selection dialog with new settings
	  m_jdfsFileSelectionDialog.set(
			    szTitle,
			    szFilename,
				 m_nFileType,
			    nFileSelectionMode,
			    szHelpId
				);
      }


      // show the file selection dialog
      m_jdfsFileSelectionDialog.showDialog();
 
      // Disposed but kept in the field, so the next read or write reuses the dialog through set.
      m_jdfsFileSelectionDialog.dispose();
      
   }
}
