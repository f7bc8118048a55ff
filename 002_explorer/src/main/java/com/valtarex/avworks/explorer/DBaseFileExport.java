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
 * This class handles exporting the appliance and server database to a delimited text file.
 * The class first presents a file chooser dialog to the user and then writes the database
 * records into the specified file.
 * 
 */
public class DBaseFileExport extends DatabaseFilesUtilities 
{
   //
   // Class variables
   //
   
   /** Resources used for headings and messages. */
   static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
   
   //
   // Instance variables
   //
   
   /** Handle to the intermediate file the records are written to. */
   private File exportFile = null;

   /** Handle to class writer instance. */
   private FileWriter writer = null;
   
   /** Path name of the intermediate export file. */
   String defaultExportPath = null;
   
   /** Absolute path name of the intermediate export file. */
   private String exportFileAbsolutePath = null;

   /** 
    * Number of records being exported, number of appliances and number of servers
    * included in the database. 
    */
   private int recordCount = 0;
   private int applianceCount = 0;
   private int serverCount = 0;
   
   /** Database extract out of the database. */
   private String [] records = null;
   
   /** Column heading names converted from the resource bundle. */
   private String columnHeader = "";

   /** Frame used to register the export with the window manager. */
   private JFrame windowFrame = null; 

   //
   // Constructors and finalizer
   //
   
   /**
    * Creates the exporter for the given parent window.
    * 
    * @param parentWindow Parent window.
    * 
    * @exception ExceptionConstructorFailed if the parent is not a frame or initialization failed.
    */
   public DBaseFileExport(Frame parentWindow) throws ExceptionConstructorFailed
   {
      if (parentWindow instanceof Frame) 
         this.parentWindow = parentWindow;
      else
      {
         errorDetail = " " + resourceManager.getString(decodeString(""));
         Message.show(this.parentWindow, errorTitle + errorDetail);
         throw new ExceptionConstructorFailed(decodeString(""));
      }
            
      // Do instance initialization.
      try
      {
         initialize();
      }
      catch (ExceptionRequestFailed e)
      {
         Trace.logError(decodeString(""), decodeString(""), e);
         errorDetail = " " + resourceManager.getString(decodeString(""));
         Message.show(this.parentWindow, errorTitle + errorDetail);
         throw new ExceptionConstructorFailed(decodeString(""));
      }
   }
   
   /**
    * Sets up the dialog texts, the progress dialog, the intermediate file path and
    * the frame registered with the window manager.
    * 
    * @exception ExceptionRequestFailed if the frame listener could not be added.
    */
   protected void initialize() throws ExceptionRequestFailed
   {
      className = getClass().getName();
      dialogTitle = resourceManager.getString(decodeString(""));
      approveButtonText = resourceManager.getString(decodeString(""));
      userSettings.put(decodeString(""), firstChooserSetting);
      userSettings.put(decodeString(""), secondChooserSetting);
      progressDialog = new JDialogProgress(parentWindow, dialogTitle, true);
      progressStatusText = resourceManager.getString(decodeString(""));
      saveCompleteMessage = resourceManager.getString(decodeString(""));
      errorTitle = resourceManager.getString(decodeString(""));
      defaultExportPath = getLastDirectory() + File.separator + decodeString("") + decodeString("");
      progressMaximum = 20;
      completionDelayMs = 500;
      secondDelayMs = 500;
      windowFrame = new JFrame();
      try
      {
         // Clean up when the registered frame is closed.
         windowFrame.addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent event)
            {
               windowFrame = (JFrame) event.getSource();
               cleanup();
            }
         });
      }
      catch (Exception e)
      {
         Trace.logError(className, decodeString(""), e);
         throw new ExceptionRequestFailed(decodeString(""));
      }
   }
   
   //
   // Interface
   //
   
   /**
    * This method manages the export of a delimited file containing the appliance and server records.
    */
   public void export()
   {
      // Create the file chooser dialog to allow the user to choose the filename.
      try
      {
         // Instantiate the dialog.
         JFileChooserDialog fileChooserDialog = new JFileChooserDialog(parentWindow, userSettings, 
               decodeString(""), dialogTitle, approveButtonText, 
               false, getLastDirectory());
         
         // Show the dialog and get the user selection.
         int dialogReturnValue = fileChooserDialog.showDialog(parentWindow, approveButtonText);
         if (dialogReturnValue != JFileChooser.APPROVE_OPTION) return;
         
         // Get the selected file name.
         selectedFile = fileChooserDialog.getSelectedFile();
         fileExisted = selectedFile.exists();
         selectedFileName = selectedFile.getName();
         selectedFilePath = selectedFile.getAbsolutePath();         
         
         // Set last directory if the selectedFile object is not a directory.
         if (this.selectedFile != null && !this.selectedFile.isDirectory())
            setLastDirectory(selectedFile.getParent());
         
         // Export the database records to the selected file.
         exportDbaseToFile();
      }
      catch (Exception e) 
      {
         Trace.logError(className + decodeString(""), decodeString(""), e);
         errorDetail = " " + resourceManager.getString(decodeString(""));
         Message.show(parentWindow, errorTitle + errorDetail);
      }
   }
   
   //
   // Private methods
   //
   
   /** 
    * This method starts the extraction of the database, and exports the records
    * to the file selected by the user.
    */
   private void exportDbaseToFile()
   {
      // Choose the delimiter from the file name extension.
      String fileNameExtension = selectedFileName.endsWith(decodeString("")) ? "" : 
                                 selectedFileName.endsWith(decodeString("")) ? "\t" : null;
      if (fileNameExtension == null)
      {
         errorDetail = " " + resourceManager.getString(decodeString(""));
         Message.show(parentWindow, errorTitle + errorDetail);
         return;
      }
      
      // Extract the database and write the file.
      try
      {
         // Register the window.
         AVWorksWindowManager.registerWindow (decodeString("") + dialogTitle, dialogTitle, 1, windowFrame);
         
         // Now check if the selected file name is writable. 
         if (fileExisted)
         {
            if (selectedFile.canWrite())
            {
               // Verify that renaming it to itself is OK ...
               if (!selectedFile.renameTo(selectedFile))
               {
                  cleanup();
                  errorDetail = " " + resourceManager.getString(decodeString(""));
                  Message.show(parentWindow, errorTitle + errorDetail);
                  return;
               }
            } else
            {
               cleanup();
               errorDetail = " " + resourceManager.getString(decodeString(""));
               Message.show(parentWindow, errorTitle + errorDetail);
               return;
            }
         } else
         {
            // The result is only checked for a file that already existed.
            selectedFile.renameTo(selectedFile);
         }
         // Get the column header titles and the actual database data.
         columnHeader = getColumnHeader(fileNameExtension);
         records = getDbaseRecords(fileNameExtension);
         if (records == null)
         {
            cleanup();
            errorDetail = " " + resourceManager.getString(decodeString(""));
            Message.show(parentWindow, errorTitle + errorDetail);
            return;
         }
         if (records.length != recordCount)
         {
            cleanup();
            errorDetail = " " + resourceManager.getString(decodeString(""));
            Message.show(parentWindow, errorTitle + errorDetail);
            return;
         }

         // Write to the intermediate file first.
         exportFile = new File(defaultExportPath);
         exportFileAbsolutePath = exportFile.getAbsolutePath();
         writer = new FileWriter(exportFile);

         // Write the column header into the file.
         writer.write(columnHeader);
         writer.write(decodeString(""));
         
         // Write the appliance and server records. 
         if (serverCount == 0 || applianceCount == 0) updateProgressBar();
         for (int ct = 0; ct < records.length; ct++)
         {
            writer.write(records[ct]);
            writer.write(decodeString(""));
            if (ct == applianceCount-1) updateProgressBar();
         }
         
         // Close the output file and copy the data to the user selectable file.
         writer.close();
         if (applianceCount == 0) updateProgressBar();
         updateProgressBar();
         copyFile(new BufferedInputStream (new FileInputStream(exportFileAbsolutePath)),
                  new BufferedOutputStream(new FileOutputStream(selectedFilePath)));
         updateProgressBar();
         
         // Display the 'save has been completed' message.
         cleanup();
         Message.show(parentWindow, saveCompleteMessage);
      }
      // Trap all exceptions.
      catch (Exception e)
      {
         Trace.logError(className + decodeString(""), decodeString(""), e);
         if (!cancelRequested)
         {
            errorDetail = " " + resourceManager.getString(decodeString(""));
            Message.show(parentWindow, errorTitle + errorDetail);
         }
         cleanup();
         return;
      }
   }
   
   /**
    * This private method returns the column header for the file consisting of header labels
    * arranged in a row and separated by the delimiter established by the caller. 
    * 
    * @param delimiter Delimiter chosen from the file name extension.
    * 
    * @return Column header content.
    */
   private String getColumnHeader(String delimiter)
   {
      // Start with the name heading formatted with the appliance name.
      String newColumnHeader = MessageFormat.format(resourceManager.getString(decodeString("")),
                                                    new Object[] { BrandingInfo.getApplianceNameSingular() } );
      
      // Read the headings; the custom field headings come from the database when available.
      String applianceFieldType = resourceManager.getString(decodeString(""));
      String applianceFieldName = resourceManager.getString(decodeString(""));
      String applianceFieldAddress = resourceManager.getString(decodeString(""));
      String applianceFieldFavoritesCustom1 = resourceManager.getString(decodeString(""));
      String applianceFieldFavoritesCustom2 = resourceManager.getString(decodeString(""));
      String applianceFieldFavoritesCustom3 = resourceManager.getString(decodeString(""));
      try
      {
         applianceFieldFavoritesCustom1 = CustomFieldLabelsDb.getSingular(1);
         applianceFieldFavoritesCustom2 = CustomFieldLabelsDb.getSingular(2);
         applianceFieldFavoritesCustom3 = CustomFieldLabelsDb.getSingular(3);
      }
      catch (ExceptionRequestFailed e)
      {
         Trace.logError(className + decodeString(""), decodeString(""), e);
         Message.show(parentWindow, errorTitle);
      }
      String applianceFieldDescription = resourceManager.getString(decodeString(""));
      String applianceFieldContact = resourceManager.getString(decodeString(""));
      String applianceFieldContactPhone = resourceManager.getString(decodeString(""));
      String applianceFieldComment = resourceManager.getString(decodeString(""));
      String applianceFieldBrowserURL = resourceManager.getString(decodeString(""));
      String applianceFieldTelnetPort = resourceManager.getString(decodeString(""));

      // Join the headings with the delimiter.
      newColumnHeader = 
            newColumnHeader + delimiter + 
            applianceFieldType + delimiter + applianceFieldName + delimiter +
            applianceFieldAddress + delimiter + applianceFieldFavoritesCustom1 + delimiter + 
            applianceFieldFavoritesCustom2 + delimiter + applianceFieldFavoritesCustom3 + delimiter + 
            applianceFieldDescription + delimiter + applianceFieldContact + 
            delimiter + applianceFieldContactPhone + delimiter + applianceFieldComment + 
            delimiter + applianceFieldBrowserURL + delimiter + applianceFieldTelnetPort;
            
      // Assign the 'newColumnHeader' to the 'columnHeader' private member and return.
      columnHeader = newColumnHeader;
      return columnHeader;
   }

   /** This private method returns all of the strings from the appliances and servers database.
    * 
    * @param delimiter Delimiter chosen from the file name extension.
    * 
    * @return Database table contents, as an array of strings, or null if there are no records.
    * 
    * @exception ExceptionRequestFailed if a database error occurs.
    */
   private String [] getDbaseRecords(String delimiter) throws ExceptionRequestFailed
   {
      // First column of the appliance and server records.
      String applianceRecordPrefix = decodeString("");
      String serverRecordPrefix = decodeString("");
      
      // Declare the application and server lists.
      int ct = 0, ct2 = 0;
      ApplianceInfo [] appliances = null;
      ServerInfo [] servers = null;
      records = null;
      
      // Show the progress dialog.
      progressDialog.setRange(1, (100 / progressMaximum));
      progressDialog.setStep(1);
      progressDialog.setStatusMessage(progressStatusText);
      progressDialog.pack();
      progressDialog.disableParent();
      progressDialog.setVisible(true);
      
      wait(completionDelayMs);
      
      // Get all of the Managed Appliances from the database; none found counts as zero.
      try
      {
         appliances = AppliancesDb.getManagedAppliances();
         applianceCount = appliances.length;
         updateProgressBar();
      } 
      catch (ExceptionNoValue e)
      {
         applianceCount = 0;
      }
      catch (InterruptedException e) 
      {
         throw new ExceptionRequestFailed(decodeString(""));
      }
      
      // Get all of the Servers from the database; none found counts as zero.
      try
      {
         servers = ServersDb.getServerList();
         serverCount = servers.length;
         updateProgressBar();
      } 
      catch (ExceptionNoValue e)
      {
         serverCount = 0;
      }
      catch (InterruptedException e) 
      {
         throw new ExceptionRequestFailed(decodeString(""));
      }
      
      // Construct the records[] array and set the recordCount variable.
      try
      {
         recordCount = applianceCount + serverCount;
         if (recordCount == 0) return null;
         records = new String[recordCount];
         
         // Save the appliance entries; appliances have no browser URL.
         for (ct = 0, ct2 = 0; ct < applianceCount; ct++, ct2++)
         {
            records[ct] = applianceRecordPrefix + delimiter + appliances[ct2].getType() + delimiter
                             + appliances[ct2].getName() + delimiter
                             + appliances[ct2].getAddress() + delimiter
                             + appliances[ct2].getCustomField(1) + delimiter
                             + appliances[ct2].getCustomField(2) + delimiter
                             + appliances[ct2].getCustomField(3) + delimiter
                             + appliances[ct2].getDescription() + delimiter
                             + appliances[ct2].getContact() + delimiter
                             + appliances[ct2].getContactPhone() + delimiter
                             + appliances[ct2].getComment() + delimiter
                             + "" + delimiter
                             + appliances[ct2].getTelnetPort();
         }
   
         // Save the server entries.
         for (ct2 = 0; ct < recordCount; ct++, ct2++)
         {
            records[ct] = serverRecordPrefix + delimiter + servers[ct2].getType() + delimiter + servers[ct2].getName()
                               + delimiter + servers[ct2].getAddress() + delimiter
                               + servers[ct2].getCustomField(1) + delimiter
                               + servers[ct2].getCustomField(2) + delimiter
                               + servers[ct2].getCustomField(3) + delimiter
                               + servers[ct2].getDescription() + delimiter
                               + servers[ct2].getContact() + delimiter
                               + servers[ct2].getContactPhone() + delimiter
                               + servers[ct2].getComment() + delimiter
                               + servers[ct2].getBrowserURL() + delimiter
                               + servers[ct2].getTelnetPort();
         }
      } catch (Exception e) {
         Trace.logError(className + decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed(decodeString(""));
      } 
      
      // Return the records[] array.
      return records;
   }

   /** 
    * This method is responsible for closing the output file stream and the progressDialog,
    * making certain the parentWindow gets reenabled, and unregistering the window.
    */
   protected void cleanup()
   {
      try 
      {
         Trace.logInfo(decodeString(""), decodeString(""));

         // Close the output stream if declared and if open.
         if (writer != null) writer.close();
         if (exportFile != null && exportFile.exists()) exportFile.delete();
         
         // Delete the selected file if the export was cancelled and the file did not exist before.
         if (progressDialog != null && cancelRequested &&
             selectedFile != null && !fileExisted)
            selectedFile.delete();
         
         if (progressDialog != null) 
         {
            progressDialog.reEnableParent();
            progressDialog.setVisible(false);
            progressDialog.hide();
            progressDialog.dispose();
         }
         
         if (windowFrame != null)
            // Unregister the window.
            AVWorksWindowManager.unRegisterWindow(windowFrame);
      } 
      catch (Exception e) 
      {
         Trace.logError(className + decodeString(""), decodeString(""), e);
      }
   }

   /**
    * Reverses the XOR encoding applied to the string literals of this class.
    * 
    * @param encoded Encoded string.
    * 
    * @return Decoded string.
    */
   private static String decodeString(String encoded)
   {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++)
      {
         int key;
         switch (index % 5)
         {
            case 0:
               key = 111;
               break;
            case 1:
               key = 21;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 68;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars);
   }

}
