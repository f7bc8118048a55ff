/*
 * Wizard page that assigns the address, mask and gateway staged in the wizard to a newly
 * discovered appliance over AIDP, then connects to it and checks that it is a supported product.
 * When the page becomes active, onSetActive reads the staged values on the Swing event thread and
 * starts a worker thread, so the network calls never block the UI. The worker tests and then sets
 * the IP configuration, opens an anonymous ASMP connection, reads the sysObjectId and calls
 * getApplianceInfo to stage an ApplianceInfo. Progress updates from background threads are passed
 * to the event thread through setProgress, and a ConnectionCompletion monitor is shared with a
 * helper thread that animates the bar while the connection opens. The user's cancel is checked
 * between steps, and each failure stages finish-page values and shows page 14.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
* Add Wizard page that applies the entered IP configuration to a new
* appliance over AIDP, then queries the appliance and stages an
* ApplianceInfo object in the wizard.
*/
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
   // Strings used in panel.
   static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

   private JDialogWizard wizard = null;
   private int pageId = -1;
   private String title = "";
   /**
    * Shared by the worker thread, which signals completion, and the progress thread, which waits
    * on it; reset before each connection attempt.
    */
   protected final ConnectionCompletion connectionCompletion = new ConnectionCompletion();
   /**
    * Holds a placeholder until the constructor replaces it with the wizard's "ProductType" value.
    */
   private Object[] productType = {"<PRODUCT TYPE>"};


   /**
    * Layout rows, top to bottom: the updating message, the wait message, then the progress bar.
    */
   JWrappingLabel updatingLabel = new JWrappingLabel();
   JWrappingLabel waitLabel = new JWrappingLabel();
   GridBagLayout layout = new GridBagLayout();
   JProgressBar progressBar = new JProgressBar();


   /**
   * Panel Constructor.
   * @param wizard parent dialog.
   * @param pageId page identifier for dialog use.
   * @param title of wizard page.
   */
   public JPanelAddWizardConfiguringNew(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
   {
      this.wizard = wizard;
      this.pageId = pageId;
      this.title = title;

      // Pick up product type
      productType = (Object[])this.wizard.getValue("ProductType");

      // Any failure while building the components is logged and turned into
      // ExceptionConstructorFailed, so the caller never gets a half-built panel.
      try {
         jbInit();
      } catch (Exception e) {
         Trace.logError("JPanelAddWizardConfiguringNew", "Unable to initialize panel");
         throw new ExceptionConstructorFailed();
      }
      // pack runs after the components are added, so the dialog is sized to fit this page.
      onInit();
      this.wizard.pack();
   }


   /**
    * Builds the three-row GridBagLayout; the updating text puts the branded appliance name into a
    * resource pattern through MessageFormat.
    */
   void jbInit() throws Exception
   {
      String applianceName = AVWorksBranding.getApplianceName(true);
      Object[] applianceNameArgs = { applianceName };
      updatingLabel.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Updating_IP"), 
                                                 applianceNameArgs));
      this.setLayout(layout);
      waitLabel.setText(resourceManager.getString("JPanelAddWizardConfiguringNew_Please_wait_"));
      this.add(updatingLabel,
         new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(waitLabel,
         new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
      // The progress bar neither stretches nor fills; its internal padding of 150 gives it a fixed
      // extra width.
      this.add(progressBar,
                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));

      
   }

   public String getTitle()
   {
      return(title);
   }

   public int getID()
   {
      return(pageId);
   }

   /**
    * No setup is needed here; all work starts in onSetActive.
    */
   public void onInit()
   {
   }

   //
   // Applies the IP configuration to the selected appliance over AIDP in a
   // background thread, opens an anonymous connection to it and then
   // collects the appliance information into the wizard.
   //
   public void onSetActive()
   {  
      // Posted to the event thread so the button and progress-bar changes run there, even when the
      // wizard calls this from elsewhere.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            Trace.logInfo("JPanelAddWizardConfiguringNew", "Locate Existing Page Set Active");
            wizard.setWizardButtons(8);
            wizard.setDefaultButton(8);
            
            
            // Sets the bar to a 0 to 100 range starting at 0, so a second activation starts the
            // bar over.
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setValue(0);
                        

            // Network settings staged in the wizard.  DO NOT CHANGE THE
            // INFORMATION WITHIN THESE OBJECTS!
            final IpAddress ipAddress = (IpAddress) wizard.getValue("IpAddress");            
            final IpAddress network = (IpAddress) wizard.getValue("Network");
            final IpAddress subnetMask = (IpAddress) wizard.getValue("SubnetMask");
            final IpAddress gateway = (IpAddress) wizard.getValue("Gateway");            
            // Only the MAC address of the selected appliance is used; the address, mask and
            // gateway come from the values staged above.
            AidpDiscoverInfo info = (AidpDiscoverInfo)wizard.getValue("SelectedAppliance");
            
            final MacAddress macAddress = info.getMacAddress();
            String applianceName = AVWorksBranding.getApplianceName(true);
            final Object [] applianceNameArgs = { applianceName };

            // Worker thread for the blocking AIDP and ASMP calls; it posts progress through
            // setProgress and ends by either showing page 7 or staging finish-page values and
            // showing page 14.
            final Thread thread = new Thread(new Runnable()
            {
               public void run()
               {
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "Configure New Appliance Thread created");
                  try {
                     // Builds the target configuration from the selected MAC and the staged
                     // address, mask and gateway; the session is built from the network and mask
                     // as long values.
                     AidpDiscoverInfo di = new AidpDiscoverInfo(0, macAddress, ipAddress, subnetMask, gateway);
                     AidpSession session = new AidpSession(network.getLong(), subnetMask.getLong());
                     int rc = 0;
                     setProgress(15);
                     
                     // A cancel check comes before each blocking step, so a cancelled wizard stops
                     // without reconfiguring or opening the appliance; these returns change no
                     // page.
                     if (wizard.isCanceled()) {
                        Trace.logInfo("JPanelAddWizardConfiguringNew", "User Cancel Wizard, prior to Testing IP");
                        return;
                     }
                        
                     Trace.logInfo("JPanelAddWizardConfiguringNew", "Testing New Configuration");
                     // Zero is the only status treated as success, for both the test and the set
                     // step; any other value is logged and raised as ExceptionRequestFailed for
                     // the outer catch.
                     rc = session.testIpConfiguration(di);
                     setProgress(30);

                     if (rc == 0) {
                        // Set the IP address...
                        
                        if (wizard.isCanceled()) {
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "User Cancel Wizard, prior to Setting IP");
                           return;
                        }
                        
                        Trace.logInfo("JPanelAddWizardConfiguringNew", "Test IP address successful, setting address...");
                        rc = session.setIpConfiguration(di);
                        setProgress(45);
                        if (rc == 0) {
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "Set IP address successful");

                           // Attempt to open the appliance as it just came online with our address...
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "Opening Anonymous Connection to appliance.");
                           AsmpConnection acon = null;
                           try {
                              if (wizard.isCanceled()) {
                                 Trace.logInfo("JPanelAddWizardConfiguringNew", "User Cancel Wizard, prior to AnonASMP conn");
                                 return;
                              }

                              acon = new AsmpConnection();
                              // Name lookup happens before the flag is reset; the reset clears a
                              // true left by an earlier activation, which would otherwise end the
                              // new progress thread at once.
                              InetAddress ia = InetAddress.getByName(ipAddress.getString());

                              // The following thread is a simple progress updater.  It
                              // progresses up to 75 until the connection process reports
                              // that it has completed opening the connection.
                              connectionCompletion.reset();
                              // Creeps the bar up by 3 about once a second until the connection
                              // completes; from 45 it reaches 75 after at most ten steps and then
                              // stops.
                              Thread progress = new Thread(new Runnable(){
                                 public void run() {
                                    // Never update past 75%
                                    while ((progressBar.getValue() + 3) <= 75)  {
                                       // A true result means the connection finished, so the loop
                                       // stops early and leaves the bar for the worker to set.
                                       if (connectionCompletion.waitUntilConnectionComplete(1000) == true) {
                                          break;
                                       } else {
                                          // Increment progress bar, but never past 75%
                                          setProgress(progressBar.getValue()+3);
                                       }
                                    }
                                    // Trace that we are exiting
                                    Trace.logInfo("JPanelAddWizardConfiguringNew", "Progress Thread Completed."); 
                                 }
                              }, "ConfigNewWizardUpdateProgress");
                              progress.start();

                              // This call blocks the worker while the progress thread animates the
                              // bar.
                              acon.openAnonymousConnection(ia, 5, 2000);
                              // Wakes the progress thread, so it leaves its timed wait at once
                              // instead of adding more steps.
                              connectionCompletion.connectionComplete();
                              setProgress(75);
                              
                              // The connection and the wrapping appliance are stored before the
                              // sysObjectId query, so getApplianceInfo and onDestroy can find them
                              // under these keys.
                              ApplianceCps appliance = new ApplianceCps(acon);
                              // Stage the connection and appliance in the wizard for later use.
                              wizard.putValue("AnonymousAsmpConnection", acon);
                              wizard.putValue("ApplianceObject", appliance);

                              // The new appliance is on the network with the proper IP address,
                              // time to query for the appliance information to populate the wizard
                              if (wizard.isCanceled()) {
                                 Trace.logInfo("JPanelAddWizardConfiguringNew", "User Cancel Wizard, prior to sysObjectId get");
                                 return;
                              }
                              
                              Trace.logInfo("JPanelAddWizardConfiguringNew","Polling for sysObjectId to see if the appliance is ready.");

                              // A successful read is taken as a sign that the appliance answers
                              // over the new connection; its value is only logged.
                              String sysOid = appliance.getSysObjectId();
                              setProgress(85);
                              Trace.logInfo("JPanelAddWizardConfiguringNew", "sysObjectId=" + sysOid);
                              Trace.logInfo("JPanelAddWizardConfiguringNew","Appliance Ready.  Get the appliance information.");
                              
                           } catch (Exception e) {
                              Trace.logError("JPanelAddWizardConfiguringNew", "Unable to obtain sysObjectId", e);
                              
                              // Also marked complete on failure, so the progress thread stops
                              // instead of running until it reaches 75.
                              connectionCompletion.connectionComplete();

                              // Setup the Error Page
                              CpsAddApplianceWizard.setFinishPageValues(
                                    wizard, 
                                    MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), applianceNameArgs), 
                                    new Boolean(true),
                                    MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_save_new_appliance"), applianceNameArgs),
                                    resourceManager.getString("JPanelAddWizardConfiguringNew_To_close_wizard_Finish"),
                                    new Integer(4));
                              wizard.showPage(14);
                              // Returning here keeps the outer catch from overwriting these
                              // finish-page values with the configuration-failure messages.
                              return;
                           }

                           // The result of getApplianceInfo chooses the next page: true sets the
                           // bar to 100 and shows page 7, false stages the same messages as a
                           // connection failure and shows page 14.
                           if (wizard.isCanceled()) {
                              Trace.logInfo("JPanelAddWizardConfiguringNew", "User Cancel Wizard, prior to getting appliance info");
                              return;
                           }

                           // Get all the information
                           if (getApplianceInfo(ipAddress.getString()) == true) {
                              setProgress(100);
                              wizard.showPage(7);
                           } else {
                              Trace.logError("JPanelAddWizardConfiguringNew", "Unable to get appliance information");
                              
                              // Get/Create the default panel, then swap in the information for this wizard
                              CpsAddApplianceWizard.setFinishPageValues(
                                 wizard, 
                                 MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), applianceNameArgs), 
                                 new Boolean(true),
                                 MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_save_new_appliance"), applianceNameArgs),
                                 resourceManager.getString("JPanelAddWizardConfiguringNew_To_close_wizard_Finish"),
                                 new Integer(4));
                              wizard.showPage(14);
                           }

                        }
                        else
                        {
                           Trace.logError("JPanelAddWizardConfiguringNew", "Set IP address failed. AIDP ErrorStatus=" + rc);
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "Configuration failed");
                           // Thrown so the outer catch reports the configuration failure, with the
                           // retry hint and the value 5 instead of 4.
                           throw new ExceptionRequestFailed();                        
                        }
                     }
                     else
                     {
                        Trace.logError("JPanelAddWizardConfiguringNew", "Test IP address failed. AIDP ErrorStatus=" + rc);
                        Trace.logInfo("JPanelAddWizardConfiguringNew", "Configuration failed");
                        throw new ExceptionRequestFailed();
                     }
                  }
                  catch (Exception e)
                  {
                     // Reached when the test or set step fails, or when building the session or
                     // discover info throws; failures after the connection attempt are handled by
                     // the inner catch.
                     Trace.logError("JPanelAddWizardConfiguringNew", "Unable to set IP address. AIDP Exception", e);

                     // Setup the Error Page
                     CpsAddApplianceWizard.setFinishPageValues(
                           wizard, 
                           MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), applianceNameArgs), 
                           new Boolean(true),
                           MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_configure"), applianceNameArgs),
                           resourceManager.getString("JPanelAddWizardConfiguringNew_Click_Back_to_retry"),
                           new Integer(5));
                     wizard.showPage(14);
                  }
               }
            });
            Trace.logInfo("JPanelAddWizardConfiguringNew", "Starting Search Existing Thread");
            // onSetActive returns right after posting this, and the worker drives the wizard from
            // then on.
            thread.start();

         }
      });
   }


   /**
    * Can be called from any thread; the value is applied later on the event thread, and any
    * exception from the bar is dropped.
    */
   private void setProgress(final int value)
   {
      SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
            try {
               progressBar.setValue(value);
            } catch (Exception e) {
               
            }
         }
      });
   }


   /**
    * Returns -1 for both Next and Back; the worker moves the wizard itself with showPage.
    */
   public int onNext()
   {
      Trace.logError("JPanelAddWizardConfiguringNew", "onNext");
      return(-1);
   }


   public int onBack()
   {
      Trace.logError("JPanelAddWizardConfiguringNew", "onBack");
      return(-1);
   }
   
   /**
    * Finishing is always allowed from this page.
    */
   public boolean onFinish()
   {
      return(true);
   }
   
   /**
    * Monitor that lets the worker thread tell the progress thread the connection attempt is over;
    * every method holds the object's lock.
    */
   class ConnectionCompletion {
      
      /**
       * Set by connectionComplete and cleared by reset; read only under the lock.
       */
      private boolean connected;
      
      public ConnectionCompletion() 
      {
         connected = false;
      }
      
      public synchronized void reset()
      {
         Trace.logInfo("JPanelAddWizardConfiguringNew", "Resetting Connection Complete");
         connected = false;
      }

      /**
       * Returns true at once if already complete; otherwise waits up to the given time and returns
       * the flag, so a timeout or interrupt gives false and the caller takes another step.
       */
      public synchronized boolean waitUntilConnectionComplete(int milliseconds)
      {
         Trace.logInfo("JPanelAddWizardConfiguringNew", "Checking if Connection Completed.");
         if (connected) {
            Trace.logInfo("JPanelAddWizardConfiguringNew", "Connection Complete, no wait.");
            return(connected);
         }
         try {
            Trace.logInfo("JPanelAddWizardConfiguringNew", "Waiting for connection to complete.");
            wait(milliseconds);
         } catch (InterruptedException e) {
            Trace.logInfo("JPanelAddWizardConfiguringNew", "Wait on Connection Interrupted...");
         }
         return(connected);
      }
      
      public synchronized void connectionComplete()
      {
         Trace.logInfo("JPanelAddWizardConfiguringNew", "Marking Connection Complete");
         connected = true;
         // notifyAll wakes any thread blocked in waitUntilConnectionComplete, so it returns true
         // without waiting out its timeout.
         notifyAll();
      }
   }


   /**
    * The wizard passed on may still hold the connection and appliance staged by onSetActive under
    * the anonymous keys.
    */
   public void onDestroy()
   {
      Trace.logInfo("JPanelAddWizardConfiguringNew", "onDestroy");
      CpsAddApplianceWizard.cleanupAnonymousObjects(wizard);
   }


   /**
    * Returns true only if every check passes and "ApplianceInfo" and "MacAddress" are stored in
    * the wizard; each failed check only logs, and any exception gives false.
    */
   public boolean getApplianceInfo(String ipAddress)
   {
      boolean success = false;
      
      try {
         InetAddress ia = InetAddress.getByName(ipAddress);

         Trace.logInfo("JPanelAddWizardConfiguringNew", 
                       "Searching for existing CPS at" + ia.getHostAddress());            
         
         // Uses the appliance staged by the worker; if none is staged, the method logs and returns
         // false.
         ApplianceCps appliance = (ApplianceCps)wizard.getValue("ApplianceObject");
         
         if (appliance == null)
         {
            Trace.logError("JPanelAddWizardConfiguringNew", "Appliance definition is null");
         }
         else
         {
            // Run the discovery using the existing connection.
            DiscoverInfo info = appliance.discover();
            if (info == null)
            {
               Trace.logError("JPanelAddWizardConfiguringNew", "No CPS found");
            }
            else
            {
               // sysName is read over the same connection; null is taken as failure, but an empty
               // name is accepted and replaced later.
               String sysName = appliance.getStringSnmpAttribute("mib-2.system.sysName.0", CpsSnmpHelper.getInstance());
               
               if (sysName == null)
               {
                  Trace.logError("JPanelAddWizardConfiguringNew", "Unable to obtain appliance MIB-II system vars");
               }
               else
               {
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "Appliance Name=" + sysName);
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "Found Appliance MAC=" + info.getMacAddress().getString());
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "sysObjectId=" + info.getSysObjectId());
                  // The product is found from the sysObjectId returned by discover, then checked
                  // in order: it must belong to the CPS NMM, allow adding, and be enabled.
                  int id = Products.getProductIDForSysObjectId(info.getSysObjectId());               
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "Product ID =" + id);
                  ProductInfo pi = ProductsDb.getProductInfo(id);
                  Trace.logInfo("JPanelAddWizardConfiguringNew", "Product Type =" + pi.getName());               
                  if (pi.getNmmID() != Nmm.CPS_NMM)
                  {
                     Trace.logError("JPanelAddWizardConfiguringNew", "Product ID not supported by CPS NMM.");
                  }
                  else
                  {
                     if (pi.isAddAllowed() == false)
                     {
                        Trace.logError("JPanelAddWizardConfiguringNew", "Product Type does not support ADD.");                        
                     }
                     else if(pi.isEnabled() == false)
                     {
                        Trace.logError("JPanelAddWizardConfiguringNew", "Product Type is not enabled.");
                     }
                     else
                     {
                        // The system can handle this appliance
                        wizard.putValue("MacAddress", info.getMacAddress());

                        // The default name is built from the product name and the discovered MAC;
                        // it is used only when sysName is empty.
                        String defaultApplianceName = Unit.createDefaultApplianceName(pi.getName(), info.getMacAddress());

                        if (sysName.length() == 0) {
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "SysName was blank");
                           sysName = defaultApplianceName;
                           Trace.logInfo("JPanelAddWizardConfiguringNew", "Default SysName=" + sysName);
                        } 

                        // Locate a unique name for the appliance given a desired new name
                        String uniqueName = Unit.getUniqueName(sysName);

                        Trace.logInfo("JPanelAddWizardConfiguringNew", "Unique Appliance Name=" + uniqueName);
                        
                        // The staged record uses the unique name, the product name and ID, the
                        // address passed in, the product's NMM ID and fixed values for the other
                        // arguments.
                        ApplianceInfo appInfo = new ApplianceInfo(0, uniqueName, 
                              pi.getName(),
                              id,
                              "", ipAddress, "", "", pi.getNmmID(), true);
                        
                        wizard.putValue("ApplianceInfo", appInfo);
                        
                        success = true;

                     }
                  }
                  
               }

            }
         }

      } catch (Exception e) {
         Trace.logError("JPanelAddWizardConfiguringNew", "Error obtaining information from applianace", e);
         success = false;
      }
      
      return(success);
   }


}   // End Of JPanelAddWizardConfiguringNew Class
