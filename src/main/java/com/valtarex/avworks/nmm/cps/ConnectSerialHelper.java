package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.TelnetHelper;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo.CredPolicy;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ObjectDefinition;
import com.valtarex.lib.util.ObjectManager;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.ssh2.SSH2Client;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Class Description: This class will take Unit Information and connect using Telnet
 * or SSH
 *
 * States: 0 processing, 1 SSH started, 2 SCV started, 3 error, 4 exiting,
 * 5 encryption choice, 6 communicating with the appliance.
 */

public class ConnectSerialHelper implements Observer, ActionListener
{
   static ResourceManager  resources   = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

   private CpsNmmInterface nmmInterface = null;
   private Frame parentFrame = null;
   private String unitId = null;
   private int unitNumber = -1;
   private String unitType = null;
   private String unitName = null;
   
   private String localHost = null;

   private String encryptionKey = null;
   private String cliCharacter = null;
   private int portNumber = 0;
   private int cliPort = 0;
   private int portType = 1;

   private JDialogElapsedTime elapsedDialog = null;

   private boolean cancelled = false;

   private static Object lock = new Object();

   protected final AuthCompletion authCompletion = new AuthCompletion(this);

   private int state = 0;

   private AsmpConnection asmpConnection = null;

   private int sshEnableStatus = -1;
   private int authOrderOne  = -1;
   private int authOrderTwo  = -1;
   private int authOrderFour = -1;
   private int encryptionControl = -1;
   private int tunnelPort = -1;

   private boolean useSsh = false;

   private SSH2Client sshClient = null;

   TelnetHelper telnetHelper = null;

   private JDialogEncryptionChoice encryptionDialog = null;

   // Use Cached Credentials for Non-AD deployed units.
   private boolean useCache = true;

   public ConnectSerialHelper(CpsNmmInterface nmm, Frame frame, String id, String type)
   {
      nmmInterface = nmm;
      parentFrame = frame;
      unitId = id;
      unitType = type;
   }

   public ConnectSerialHelper(CpsNmmInterface nmm,
                              Frame frame,
                              AsmpConnection asmpConn,
                              String id,
                              String type,
                              String name)
   {
      nmmInterface = nmm;
      parentFrame = frame;
      asmpConnection = asmpConn;
      unitId = id;
      unitType = type;
      unitName = name;
   }

   /**
    * Launches the Serial Console Viewer and waits until the launch has completed.
    */
   public void launchViewer()
   {
      final String methodName = "launchViewer()";
      final String claName = "ConnectSerialHelper";

      Trace.logInfo(claName,claName+"."+methodName+".");

      // Appliance and device ids are numeric
      if((unitType.equals("Appliance") == true) ||
         (unitType.equals("Device") == true))
      {
         try
         {
            unitNumber = Integer.parseInt(unitId);
         }
         catch(NumberFormatException nfe)
         {
            Trace.logError(claName,"Unable to parse unit id as an integer["+unitId+"]");
            showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
            return;
         }
      }

      if(unitName == null)
      {
         // If we were given an appliance/device, then lets make sure we have a regular unit name
         if((unitType.equals("Appliance") == true) ||
            (unitType.equals("Device") == true))
         {
            try
            {
               unitName = UnitsDb.getUnitName(unitNumber,unitType);
            }
            catch(ExceptionRequestFailed erf)
            {
               Trace.logError(claName,"Problem getting unit name",erf);

               String message = buildMessage("ConnectSerialHelper_UnableToPerform");

               nmmInterface.messageHelperForExceptions(parentFrame,
                                                       erf,
                                                       message,
                                                       message);
               return;
            }
         }
         else
         {
            Trace.logError(claName,"Unable to get Unit Name for units of type "+unitType);
            Trace.logError(claName,"Unit name must be specified in constructor");
            showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
            return;
         }
      }

      // First check to see if the SCV is already running for
      // the unit for which we are asking to launch
      String title = unitName
                     +
                     " - "
                     +
                     AVWorksBranding.getString("scvProductName","");
      Trace.logInfo(claName,"Expected SCV Title ["+title+"]");
      // The window is found by its exact title, unit name plus " - " plus the branded product
      // name, so a renamed unit gets a new viewer.
      AVWorksWindow avw = AVWorksWindowManager.findWindowsByNameType(title,7);

      if(avw != null)
      {
         // The viewer is already running so show it
         Trace.logInfo(claName,"Serial Console Viewer already running, show it");

         // Make the window visible
         avw.showWindow();

         // And exit out of here
         return;
      }

      // A launch for this unit may already be in progress
      ObjectManager om = nmmInterface.getObjectManager();

      String id = unitType + unitId;

      // Type 1002 marks helpers in progress, keyed by unit type plus id, for example "Device" and
      // "12" give "Device12"; finding one hands the request to that helper.
      ObjectDefinition[] inProgress = om.findObjectsByIdAndType(id,1002);

      if(inProgress.length > 0)
      {
         Trace.logInfo(claName,"Serial Console Viewer already being started, show it");

         // Only true from showActiveWindow stops here; false means the earlier launch has exited
         // or is in an unknown state, so a new one is registered.
         if(((ConnectSerialHelper) inProgress[0].getObject()).showActiveWindow(parentFrame) == true)
         {
            // All is ok since user canceled or we got the active window
            return;
         }

         Trace.logInfo(claName,"Serial Console Viewer not available, continue with new one");
      }

      // Register with Object Manager
      om.registerObject(id,
                        1002,
                        1,
                        this);

      // Use Cached Credentials for Non-AD deployed units.
      if(AVWorksBranding.isCacheCredSupported() == true)
      {
         final String methodNameGetCred = "ConnectSerialHelper:launchViewer";
         ApplianceInfo app = null;
         CredPolicy cp = null;

         // A lookup failure is only logged and useCache keeps its default true.
         try
         {
            if(unitType.equals("Device") == true)
            {
               // A device's appliance comes from the first connection path of kind 2; an empty
               // path array throws ArrayIndexOutOfBoundsException, which neither catch clause
               // handles.
               app = AppliancesDb.getApplianceInfo(ConnectionPath.parseSwitchNameForParentID(
                     ConnectionPath.getApplianceInterface(ConnectionPath.getConnectionPaths(
                           unitNumber, 2)[0]).getApplianceName()));
               cp = ServersDb.getServerInfo(unitNumber).getPolicy();

               // If Cred Cache is "Defaulted by parent", then we should use
               // the setting of the parent appliance instead

               if(cp.getCacheMode() == 1)
               {
                  cp = app.getPolicy();
               }

               useCache = cp.getUseCache();
            }
            else if(unitType.equals("Appliance") == true)
            {
               app = AppliancesDb.getApplianceInfo(unitNumber);
               cp = app.getPolicy();
               useCache = cp.getUseCache();
            }
         }
         catch(ExceptionRequestFailed erf)
         {
            Trace.logError(methodNameGetCred,"Database request failed!",erf);
         }
         catch(ExceptionNoValue enva)
         {
            Trace.logError(methodNameGetCred,"Database request failed!",enva);
         }
      }

      // Start the launch on its own thread and wait
      // until the authentication has completed
      synchronized(lock)
      {
         // The worker thread owns the dialogs and network calls so this thread can block on
         // authCompletion; the worker's finally always calls authenticationComplete and
         // executionComplete, so neither wait can hang on an exception.
         new Thread(new Runnable()
            {
               public void run()
               { executeViewer(useCache); }
            }, "LaunchSerialConsoleViewer").start();

         // The static lock serialises launches across all helpers: a second launchViewer blocks
         // here until the first launch reports authentication complete, cancel is pressed, or the
         // worker's finally runs.
         authCompletion.waitUntilAuthenticationComplete();
      }

      // Don't return until all execution for Launch SCV is completed
      authCompletion.waitUntilExcecutionComplete();

      return;
   }

   /**
    * We will processs "Cancel button" pressed in the Elapsed Time Dialog
    *
    */
   public void actionPerformed(ActionEvent e)
   {
      final String claName = "ConnectSerialHelper";

      Trace.logInfo(claName,"Cancel pressed in Progress Dialog...");

      // Flag Cancel and Unregister Elapsed Time Dialog and Hide it and notify
      // the authentication completed routine, so that the main thread can continue
      cancelled = true;

      elapsedDialog.removeListener(this);

      elapsedDialog.setVisible(false);

      authCompletion.authenticationComplete();

      nmmInterface.getObjectManager().unRegisterObject(this);

      return;
   }

   /**
    * Gathers the configuration and connects to the serial port.
    */
   private void executeViewer(boolean useCache)
   {
      final String claName = "ConnectSerialHelper";

      // Many branches below return early only when strictMode is 0; with any other value they fall
      // through into the next branch, so the early returns are what keep the telnet, tunnel and
      // plain paths exclusive.
      int rsDB = CpsPortInfo.strictMode;
      try
      {
         if(terminateLaunch() == true)
         {
            Trace.logInfo(claName,"Terminating launch. Just getting started");
            return;
         }

         // First thing to do is to show the Message to the user that CCM is
         // being contacted to launch the serial viewer

         Object[] args = { unitName };
         elapsedDialog = new JDialogElapsedTime(parentFrame,
                                                resources.getString(
               "ConnectSerialHelper_ElapsedTime_Title"),
                                                MessageFormat.format(resources.getString
               ("ConnectSerialHelper_Connecting_to_0"),args));

         elapsedDialog.addListener(this);

         elapsedDialog.setVisible(true);

         // Gather the necessary login scripts and encryption data
         if(gatherData() == false)
         {
            Trace.logInfo(claName,"Problem gathering data");

            elapsedDialog.removeListener(this);
            elapsedDialog.setVisible(false);

            return;
         }

         // Analyse configuration so that we know how to establish the connection to the selected serial port
         if(analyseData() == false)
         {
            Trace.logInfo(claName,"Unsupported configuration");

            elapsedDialog.removeListener(this);
            elapsedDialog.setVisible(false);

            return;
         }

         // Remove this listener from the Elapsed Time Dialog
         elapsedDialog.removeListener(this);

         // Checked after removing the listener, so a cancel pressed before this point stops the
         // launch while later cancels are seen through checkCancelButton.
         if(cancelled == true)
         {
            Trace.logInfo(claName,"User canceled operation");
            setState(4);
            return;
         }

         // Path selection: SSH plus built-in telnet connects with type 1; SSH otherwise goes
         // through a tunnel; no SSH connects directly with type 2. A tunnelPort of -1 means no
         // port was read and becomes 23.
         if(useSsh == true)
         {
            if(isUseBuiltInTelnet() == true)
            {
               // Default to the telnet port
               if(tunnelPort == -1)
               {
                  tunnelPort = 23;
               }

               // It is a pure telnet SCV connection, connect and don't continue
               connectSerial(useCache ,1);

               // And exit out of here
               if(rsDB == 0)
               {
                  return;
               }
            }

            // Connect Serial using SSH tunnel
            connectSerialWithTunnel(useCache);

            // Exit out of here
            if(rsDB == 0)
            {
               return;
            }
         }

         if(tunnelPort == -1)
         {
            tunnelPort = 23;
         }

         Trace.logInfo(claName,"Launching SCV without SSH");

         // Launch without an SSH tunnel
         connectSerial(useCache ,2);
      }
      catch(ExceptionRequestFailed erf)
      {
         Trace.logError(claName,"Problem connecting serial",erf);

         setState(3);

         if(elapsedDialog != null)
         {
            elapsedDialog.removeListener(this);
            elapsedDialog.setVisible(false);
         }

         String message = buildMessage("ConnectSerialHelper_UnableToPerform");

         nmmInterface.messageHelperForExceptions(parentFrame,
                                                 erf,
                                                 message,
                                                 message);
      }
      finally
      {
         // Here we will cleanup
         Trace.logInfo(claName,"Finally Processing of launchViewer()");

         // Releases launchViewer's caller even on error or early return; unregistering lets a
         // later launch for the same unit start fresh instead of finding this object.
         authCompletion.authenticationComplete();

         nmmInterface.getObjectManager().unRegisterObject(this);

         if(elapsedDialog != null)
         {
            elapsedDialog.removeListener(this);
            elapsedDialog.hide();
            elapsedDialog.dispose();
            elapsedDialog = null;
         }

         // Mark the whole action as completed
         authCompletion.executionComplete();
      }
   }

   /**
    * Reads whether the built-in telnet should be used, falling back to the global option.
    */
   private boolean isUseBuiltInTelnet()
   {
      final String claName = "ConnectSerialHelper";

      boolean use = true;

      try
      {
         if(unitType.equals("Appliance") == true)
         {
            try
            {
               use = AppliancePropertiesDb.getBooleanValue(unitNumber,
                                                          "TELNET_USE_BUILTIN");
            }
            catch(Exception e)
            {
               use = OptionsDb.getBooleanValue("TELNET_USE_BUILTIN",true);

               if(CpsPortInfo.strictMode == 0)
               {               
                  return use;
               }
            }
         }

         if(unitType.equals("Device") == true)
         {
            try
            {
               use = ServerPropertiesDb.getBooleanValue(unitNumber,
                                                        "TELNET_USE_BUILTIN");
            }
            catch(Exception e)
            {
               use = OptionsDb.getBooleanValue("TELNET_USE_BUILTIN",true);
            }
         }
      }
      catch(ExceptionRequestFailed erf)
      {
         Trace.logError(claName,"ERROR : Request Failed, unable to unit properties for Telnet",erf);
         // Use built-in rather that 3rd part
      }

      return use;
   }

   /**
    * The launch is terminated when the parent frame is gone or hidden.
    */
   private boolean terminateLaunch()
   {
      final String claName = "ConnectSerialHelper";

      if((parentFrame == null) ||
         (parentFrame.isVisible() == false))
      {
         Trace.logInfo(claName,"Launch should be terminated...");

         return true;
      }

      return false;
   }

   private synchronized void setState(int state1)
   {
      state = state1;
   }

   private synchronized int getState()
   {
      return state;
   }

   /**
    * Brings the window of a launch in progress to the front.
    * @return false if a new launch should be started
    */
   public boolean showActiveWindow(Frame frame)
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      // Cases fall through on purpose when strictMode is not 0; with strictMode 0 every case from
      // 0 to 3 returns true once it has handled its window, and only exiting or unknown states
      // return false.
      int rs = getState();

      switch(rs)
      {
         case 0:
         {
            Trace.logInfo(claName,"Processing State - showActiveWindow()");

            if(rsDB == 0)
            {
               return true;
            }
         }
         case 6:
         {
            Trace.logInfo(claName,"Communicating State - showActiveWindow()");

            // User will see an elapsed time dialog (reuse it
            // if possible). So check that first
            if((elapsedDialog == null) ||
               (elapsedDialog.isShowing() == false))
            {
               // There is no active window for this situation
               return true;
            }

            elapsedDialog.toFront();

            if(rsDB == 0)
            {
               return true;
            }
         }
         case 5:
         {
            Trace.logInfo(claName,"Encryption State - showActiveWindow()");

            if((encryptionDialog == null) ||
               (encryptionDialog.isShowing() == false))
            {
               // There is no active window for this situation
               return true;
            }

            encryptionDialog.toFront();

            if(rsDB == 0)
            {
               return true;
            }
         }
         case 1:
         {
            Trace.logInfo(claName,"SSH Started State - showActiveWindow()");

            if((sshClient == null) ||
               (elapsedDialog == null) ||
               (elapsedDialog.isShowing() == false))
            {
               // There is no active window for this situation
               return true;
            }

            elapsedDialog.toFront();

            if(rsDB == 0)
            {
               return true;
            }
         }
         case 2:
         {
            Trace.logInfo(claName,"SCV Started State - showActiveWindow()");

            if(telnetHelper == null)
            {
               return true;
            }

            // In case this is the second time around...
            if(telnetHelper.isUserSpecifiedRunning() == true)
            {
               String title = AVWorksBranding.getString(
                     "ConnectSerialLabel",
                     resources.getString(
                        "ConnectSerialHelper_Default_ConnectSerial"));

               Object[] args = { title, AVWorksBranding.getServerName(true) };
               String message = MessageFormat.format(resources.getString(
                     "ConnectSerialHelper_UnableToPerform_UserSpecifiedUsed"),
                                                     args);

               Message.show(frame, message);

               if(rsDB == 0)
               {
                  return true;
               }
            }

            // User will see an elapsed time dialog (reuse it
            // if possible). So check that first
            if((elapsedDialog == null) ||
               (elapsedDialog.isShowing() == false))
            {
               // There is no active window for this situation
               return true;
            }

            elapsedDialog.toFront();

            if(rsDB == 0)
            {
               return true;
            }

            Trace.logInfo(claName,"Exiting State - showActiveWindow()");
            return false;
         }
         case 4:
         {
            Trace.logInfo(claName,"Exiting State - showActiveWindow()");
            return false;
         }
         case 3:
         {
            // Got an Error State - showActiveWindow()
            Trace.logInfo(claName,"Error State - showActiveWindow()");

            // This will bring the Console in focus
            parentFrame.toFront();

            if(rsDB == 0)
            {
               return true;
            }
         }
         default:
         {
            Trace.logError(claName,"Unexpected State value["+rs+"]");
            return false;
         }
      }
   }

   /**
    * Decides whether the connection uses SSH, asking the user when needed.
    * @throws ExceptionRequestFailed
    */
   private boolean analyseData() throws ExceptionRequestFailed
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      // Check for CLI port
      if((portNumber > 0) &&
         (portNumber == cliPort))
      {
         Trace.logInfo(claName,"Connection to port["+portNumber+"] but this port is configured for CLI.");
         showUnableToLaunch("ConnectSerialHelper_UnableToLaunch_CliPort");
         return false;
      }

      // Check for correct port type
      if((portNumber > 0) &&
         (portType != 1))
      {
         Trace.logInfo(claName,"Connection to port["+portNumber+"] but this port is not configured as Standard.");
         showUnableToLaunch("ConnectSerialHelper_UnableToLaunch_InvalidConfiguration");
         return false;
      }

      // MAKE SOME DECISIONS

      // Check to see if we should be using SSH encryption
      useSsh = false;

      // Lets check which direction based on the encryption byte
      if((encryptionControl == 2) &&
         (sshEnableStatus == 1) &&
         ((authOrderOne > 0) ||
          (authOrderTwo > 0) ||
          (authOrderFour > 0)))
      {
         // Choose Encryption

         String value =
            CachedCredentials.getAllCredentials().getAttributeAsString("SshChoice");

         if(value == null)
         {
            if(cancelled == true)
            {
               Trace.logInfo(claName,"User canceled operation");
               setState(4);
               return false;
            }

            // Set our state to correct state
            elapsedDialog.setVisible(false);

            setState(5);

            try
            {
               // Must use invokeAndWait here because it may be modal
               SwingUtilities.invokeAndWait(new Runnable()
               {
                  public void run()
                  {
                     try
                     {
                        // Create the dialog and show it in place of the ElapsedTime Dialog
                        encryptionDialog = new JDialogEncryptionChoice(parentFrame);

                        encryptionDialog.showDialog();
                     }
                     catch(Exception e)
                     {
                        encryptionDialog = null;
                     }
                  }
               });

               if(encryptionDialog == null)
               {
                  Trace.logError(claName,"Unable to create dialog");
                  showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
                  return false;
               }

               setState(0);

               // Check if the user canceled it,
               // so we don't also continue
               // to launch the SerialConsole
               if(encryptionDialog.userCancelled() == true)
               {
                  Trace.logInfo(claName,"User cancelled this operation...");
                  setState(4);
                  return false;
               }

               useSsh = encryptionDialog.useSsh();

               // See if the user wants to save this choice
               if(encryptionDialog.cacheChoice() == true)
               {
                  CachedCredentials.getAllCredentials().setAttribute(
                     "SshChoice",Boolean.toString(useSsh));
               }

               encryptionDialog.hide();

               // Reshow the elapsed dialog
               elapsedDialog.setVisible(true);

               return true;
            }
            catch(Exception e)
            {
               Trace.logError(claName,"Unable to prompt user",e);
               throw new ExceptionRequestFailed(e);
            }
         }
         else
         {
            useSsh = Boolean.valueOf(value).booleanValue();

            if(rsDB == 0)
            {
               return true;
            }

         }
      }

      if((encryptionControl == 2) &&
         (sshEnableStatus != 1) &&
         ((authOrderOne > 0) ||
          (authOrderTwo > 0) ||
          (authOrderFour > 0)))
      {
         // We must choose NoEncryption

         useSsh = false;

         if(rsDB == 0)
         {
            return true;
         }

      }

      // SSH enabled without control 2 forces SSH whatever the authentication order.
      if((encryptionControl != 2) &&
         (sshEnableStatus == 1))
      {
         // Unit is set up with encryption, so that is the assumption to use
         useSsh = true;

         if(rsDB == 0)
         {
            return true;
         }

      }

      // No SSH and no authentication order: appliance connections (portNumber 0) keep the key,
      // port connections clear it.
      if((encryptionControl == 2) &&
         (sshEnableStatus != 1) &&
         ((authOrderOne <= 0) &&
          (authOrderTwo <= 0) &&
          (authOrderFour <= 0)))
      {
         // No SSH and no authentication order set
         useSsh = false;

         if(portNumber <= 0)
         {
            // But if this is the appliance, then lets assume
            // no encryption
            return true;
         }
         else
         {
            // Reset the encryption key for port connections
            encryptionKey = null;
            if(rsDB == 0)
            {
               return true;
            }

         }
      }

      // Reached by any combination not matched above, such as control not 2 with SSH disabled.
      Trace.logInfo(claName,"Unsupported configuration (SSH/Encryption/...)");

      showUnableToLaunch("ConnectSerialHelper_InvalidConfigurationForTelnet");

      return false;
   }

   /**
    * Tries to open a tunnel through an SSH Client registered for the same host.
    */
   private int openTunnelWithExistingSshClient()
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      int tunnelingPort = -1;

      Trace.logInfo(claName,"Attempting to open a tunnel with an existing SSH Client");

      // Get our Object Manager from the Interface
      ObjectManager om = nmmInterface.getObjectManager();

      // Get a list of possible
      ObjectDefinition[] ssh = om.findObjectsByIdAndType(localHost,
                                                         1001);

      Trace.logInfo(claName,"Looking for an existing SSH Client");

      // Now we should find out if there is a connection that could be resused
      for(int i = 0; i < ssh.length; i++)
      {
         // Only clients in registered state 1 are reused; strictMode other than 0 takes the first
         // client regardless and stops after it.
         if((ssh[i].getState() == 1) ||
            (rsDB != 0))
         {
            // Get the object
            sshClient = (SSH2Client) ssh[i].getObject();

            // Set up State
            setState(1);

            tunnelingPort = sshClient.openTunnel(tunnelPort);

            // This means user canceled
            if(tunnelingPort == 0)
            {
               Trace.logInfo(claName,"User cancelled or error when opening tunnel");
               setState(4);
               if(rsDB == 0)
               {
                  break;
               }

            }

            // This is the normal case, exit out of here
            if(tunnelingPort >= 0)
            {
               break;
            }
            else
            {
               // Something is wrong here.
               Trace.logError(claName,"ERROR : Unable to establish SSH Tunnel ["+tunnelingPort+"]");

               // Null out the SSH2Client created, so that next one will get created
               tunnelingPort = -1;

               setState(0);

               sshClient = null;
            }
         }

         if(rsDB != 0)
         {
            break;
         }
      }

      Trace.logInfo(claName,"Tunnel Creation results using existing  ["+tunnelingPort+"]");

      // This tunnel port is now like normal
      return tunnelingPort;
   }

   /**
    * Creates a new SSH Client and opens the tunnel.
    * @return the tunnel port, 0 on cancel or failure
    */
   private int openTunnelWithNewSshClient(boolean useCache)
   {
      final String claName = "ConnectSerialHelper";

      int tunnelingPort = -1;

      Trace.logInfo(claName,"Creating another SSH Client");

      try
      {
         sshClient = new SSH2Client(parentFrame,
                                    null,
                                    localHost,     // This is the host to tunnel through
                                    tunnelPort,
                                    elapsedDialog);

         // Might have canceled while waiting
         if(elapsedDialog.checkCancelButton() == true)
         {
            elapsedDialog.setVisible(false);
            Trace.logInfo(claName,"User canceled the operation before starting SSH Client");
            return 0;
         }

         setState(1);

         // The client is shared for later tunnels only after a positive port, under the host
         // address with type 1001.
         tunnelingPort = sshClient.startSSH2Client(useCache);

         // Though should only be reached after a
         // successful open of the SSH2 Tunnel
         if(tunnelingPort > 0)
         {
            Trace.logInfo(claName,"Registering SSH Client for reuse ["+sshClient.toString()+"]");

            // Now we want to register this SSH Client for reuse
            nmmInterface.getObjectManager().registerObject(localHost,
                                                           1001,
                                                           1,
                                                           sshClient);
         }
      }
      catch(ExceptionConstructorFailed ecf)
      {
         Trace.logError(claName,"Unable to create SSH Client",ecf);

         showUnableToLaunch("ConnectSerialHelper_UnableToPerform_SshFailed");

         // Failures return 0, the same as a cancel, so the caller treats them as a cancel and
         // shows no second error.
         tunnelingPort = 0;
      }
      catch(IOException ioe)
      {
         Trace.logError(claName,"Problems communicating",ioe);

         showUnableToLaunch("ConnectSerialHelper_UnableToPerform_SshFailed");

         tunnelingPort = 0;
      }

      Trace.logInfo(claName,"Tunnel Creation results using new ["+tunnelingPort+"]");

      // Return the results
      return tunnelingPort;
   }

   /**
    * Opens an SSH tunnel and launches the viewer through it.
    */
   private void connectSerialWithTunnel(boolean useCache)
   {
      final String claName = "ConnectSerialHelper";

      // Remember what the IP Address was
      String originalIPAddress = localHost;

      Trace.logInfo(claName,"Launching SCV with SSH");

      // Last ditch effort if we got an invalid tunnel port is to just use 23
      // and hope for the best
      if(tunnelPort == -1)
      {
         tunnelPort = 23;
      }

      // No tunnel port from an existing SSH Client
      int tunnelingPort = -1;

      // Try and handle all cases
      try
      {
         if(tunnelingPort < 0)
         {
            Trace.logInfo(claName,"Need to create another SSH Client and create tunnel");

            // Create an SSH Client, and then open the tunnel
            tunnelPort = openTunnelWithNewSshClient(useCache);
         }

         // With strictMode not 0 this copies the -1 over the port just opened, which then fails
         // the check below.
         if((tunnelingPort >= 0) ||
            (CpsPortInfo.strictMode != 0))
         {
            Trace.logInfo(claName,"Using tunnel port from existing SSH Client ["+tunnelingPort+"]");

            tunnelPort = tunnelingPort;
         }

         // Check if we were able to establish the SSH Tunnel
         if(tunnelPort < 0)
         {
            // Something is wrong here.
            Trace.logError(claName,"ERROR : Unable to establish SSH Tunnel ["+tunnelPort+"]");

            showUnableToLaunch("ConnectSerialHelper_UnableToPerform_SshFailed");

            return;
         }

         // Check if the user canceled my setting tunnel port to 0
         if(tunnelPort == 0)
         {
            Trace.logInfo(claName,"User cancel SSH Tunnel creation");

            setState(4);

            elapsedDialog.setVisible(false);

            return;
         }

         Trace.logInfo(claName,"SSH Port["+tunnelPort+"]");

         // Get the IP Address
         this.localHost = sshClient.getLocalHost();

         if((localHost == null) ||
            (localHost.trim().length() <= 0))
         {
            Trace.logError(claName,"Unable to get local host");

            showUnableToLaunch("ConnectSerialHelper_UnableToPerform_LocalHost");

            return;
         }

         Trace.logInfo(claName,"LocalHost IPAddress["+localHost+"]");

         // Now we are ready to kick off the main part which is to
         // fire up Telnet and tunnel through SSH2
         Trace.logInfo(claName,"Starting SCV with SSH tunnel");

         // Might have canceled while waiting
         if(elapsedDialog.checkCancelButton() == true)
         {
            elapsedDialog.setVisible(false);
            Trace.logInfo(claName,"User canceled the operation between SSH and SCV");
            return;
         }

         // Connect Serial
         connectSerial(useCache,2);
      }
      finally
      {
         // Here we will cleanup
         Trace.logInfo(claName,"Finally Processing of connectSerialWithTunnel()");

         // See if we have tunnel defined
         if(sshClient == null)
         {
            Trace.logInfo(claName,"SSH2 Client is null, ok lets continue on");

            return;
         }

         // Close the tunnel that was opened
         sshClient.closeTunnel(tunnelPort);

         Trace.logInfo(claName,"SSH2 Tunnel Closed ["+tunnelPort+"]");

         if(sshClient.getOpenTunnels() <= 0)
         {
            Trace.logInfo(claName,"Unregistering SSH Client ["+sshClient.toString()+"]");

            // Remove it from the Object Manager
            nmmInterface.getObjectManager().unRegisterObject(sshClient);

            // Close the SSH2 connection because it is no longer in use
            sshClient.stopSSH2Client();

            // Null out the object so that we will be able to clear the memory
            sshClient = null;
         }
      }
   }

   /**
    * Launches the viewer through a TelnetHelper.
    */
   private void connectSerial(boolean useCache, int type)
   {
      final String methodName = "connectSerial()";
      final String claName = "ConnectSerialHelper";

      Trace.logInfo(claName,methodName+" Called");

      try
      {
         // We can safely create another telnet helper that will
         // launch SCV
         telnetHelper = new TelnetHelper(
            parentFrame,unitId,unitType,unitName, // Unit info to be passed
            localHost, tunnelPort,  // IP Address and Telnet port to connect to
            elapsedDialog,
            encryptionKey,             // auth order stuff
            false,
            cliCharacter);             // CLI character of the port

         setState(2);

         if(elapsedDialog.checkCancelButton() == true)
         {
            elapsedDialog.setVisible(false);
            Trace.logInfo(claName,"User canceled the operation before calling launch");
            setState(4);
            return;
         }

         // Register as an observer of the TelnetHelper
         Trace.logInfo(claName,"Registering ConnectSerialHelper as an Observer...");
         telnetHelper.addObserver(this);

         // Actually launch the SCV
         int rs = telnetHelper.launchViewer(useCache, type); 

         Trace.logInfo(claName,"TelnetHelper Launch Results ["+rs+"]");

         // Results 0 and 1 are success; with strictMode not 0 they fall into the error branch as
         // well.
         switch(rs)
         {
            // These are valid results here
            case 0:
            case 1:
            {
               setState(4);

               elapsedDialog.setVisible(false);

               if(CpsPortInfo.strictMode == 0)
               {
                  break;
               }
            }
            default:
            {
               Trace.logError(claName,"Unable to launch Telnet Viewer [" + rs + "]");
               showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
               break;
            }
         }
      }
      catch(ExceptionConstructorFailed ecf)
      {
         Trace.logError(claName,"ERROR : Unable to launch Telnet",ecf);

         showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
      }

      // Clear out the telnet helper so that we can a fresh one next time
      telnetHelper = null;
   }

   /**
    * Formats the resource message with the branded Connect Serial label.
    */
   private String buildMessage(String key)
   {
      String title = AVWorksBranding.getString(
            "ConnectSerialLabel",
            resources.getString("ConnectSerialHelper_Default_ConnectSerial"));

      Object[] args = { title };
      return MessageFormat.format(resources.getString(key),args);
   }

   /**
    * Shows an error message unless the user has canceled.
    */
   private void showUnableToLaunch(String key)
   {
      final String claName = "ConnectSerialHelper";

      Trace.logError(claName,"Problem launching Serial Console Viewer");

      // After a cancel no message is shown and the state stays unchanged.
      if(cancelled == false)
      {
         setState(3);

         if(elapsedDialog != null)
         {
            elapsedDialog.hide();
         }

         Message.show(parentFrame,buildMessage(key));
      }
   }

   public void update(Observable observable, Object object)
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      Trace.logInfo(claName,"Observer Notification Received");

      // Was the telnet helper the caller?
      if(observable == telnetHelper)
      {
         Trace.logInfo(claName,"Notification from TelnetHelper");

         if(object instanceof ObserverHint)
         {
            ObserverHint os = (ObserverHint) object;

            // Only HINT_AUTHENTICATION_COMPLETED means authentication finished; other hints from the
            // telnet helper are ignored.
            if(os.getHint() != TelnetHelper.HINT_AUTHENTICATION_COMPLETED)
            {
               return;
            }
            else
            {
               // Yes we are done Authenticating
               authCompletion.authenticationComplete();

               if(rsDB == 0)
               {
                  return;
               }

            }
         }

         Trace.logInfo(claName,"Notification from TelnetHelper unexpected object passed");

         if(rsDB == 0)
         {
            return;
         }

      }

      Trace.logInfo(claName,"Notification from ??? ["+observable.toString()+"]");

      return;
   }

   /**
    * Looks up the appliance the unit belongs to.
    * @return the appliance, or null if it could not be found
    * @throws Exception
    */
   ApplianceInfo getApplianceInfo() throws Exception
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      ApplianceInfo ai = null;

      if(unitType.equals("Appliance") == true)
      {
         ai = AppliancesDb.getApplianceInfo(unitNumber);
      }
      else if(unitType.equals("Device") == true)
      {
         InterfaceInfo ii = CpsDatabaseHelper.getInterfaceOfSerialConnection(unitNumber);

         // A null interface returns null with strictMode 0; otherwise the next line dereferences
         // it.
         if(ii == null)
         {
            Trace.logError(claName,"Unable to get Interface for Serial Connection");
            showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
            if(rsDB == 0)
            {
               return null;
            }

         }

         ai = AppliancesDb.getApplianceInfo(ii.getApplianceID());
      }
      else if(unitType.equals("PORT") == true)
      {
         // A port unit id yields both an appliance id and a connection path; an id of 0 or less is
         // rejected.
         int deviceID = Unit.parsePortUnitIdForAppId(unitId);
         
         String p = Unit.parsePortUnitIdForConnPath(unitId);

         if(deviceID <= 0)
         {
            Trace.logError(claName,"Unable to get port info " + unitId);
            showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
            if(rsDB == 0)
            {
               return null;
            }

         }

         ai = AppliancesDb.getApplianceInfo(deviceID);
      }
      else
      {
         Trace.logError(claName,"Unexpected Unit Type "+unitType);
         showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
         return null;
      }

      return ai;
   }

   /**
    * Reads the connection settings of the appliance or port.
    * @return false if the launch cannot continue
    */
   private boolean gatherData()
   {
      final String claName = "ConnectSerialHelper";

      int rsDB = CpsPortInfo.strictMode;

      // "0" must be reinitialized to clear the old value
      portNumber =  0;

      // We start with this State
      setState(6);

      boolean tempConnection = false;

      try
      {
         ApplianceInfo ai = getApplianceInfo();

         if(ai == null)
         {
            return false;
         }

         localHost = ai.getAddress();

         // This will be an anonymous connection that doesn't have
         // connection/authorization info
         if(asmpConnection == null)
         {
            tempConnection = true;
            asmpConnection = new AsmpConnection();
            asmpConnection.openAnonymousConnection(InetAddress.getByName(ai.getAddress()));
         }

         boolean higherThanThree = false;

         // Get the major and minor MIB versions of the CCM Server
         Object[] mibGroups =
         {
            "equinox.ccm.ccmManagement.ccmServer.ccmMibMajorVersion.0",
            "equinox.ccm.ccmManagement.ccmServer.ccmMibMinorVersion.0"
         };

         InterfaceValueObject[] values = CpsSnmpHelper.getValues(asmpConnection,mibGroups);

         int majorVer = values[0].getInteger();
         int minorVer = values[1].getInteger();

         // Set the appropriate encryption key according to the CCM Major and Minor version numbers

         if(majorVer > 3)
         {
            higherThanThree = true;
         }
         else if(majorVer == 3)
         {
            if(minorVer >= 2)
            {
               higherThanThree = true;
            }
            else
            {
               higherThanThree = false;
            }
         }

         encryptionKey = CpsLoginScripts.getKey(ai.getProductID(),majorVer,minorVer);

         if(cancelled == true)
         {
            return false;
         }

         if(unitType.equals("Appliance") == true)
         {
            getApplianceData(asmpConnection,higherThanThree);
            if(rsDB == 0)
            {
               return true;
            }

         }

         if(unitType.equals("Device") == true)
         {
            InterfaceInfo ii = CpsDatabaseHelper.getInterfaceOfSerialConnection(unitNumber);

            if(ii == null)
            {
               Trace.logError(claName,"Unable to get Interface for Serial Connection");
               showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
               return false;
            }

            portNumber = ii.getPortNum();

            getPortData(asmpConnection,higherThanThree);
            if(rsDB == 0)
            {
               return true;
            }

         }

         if(unitType.equals("PORT") == true)
         {
            // The connection path holds the port number after its first character
            String connPath = Unit.parsePortUnitIdForConnPath(unitId);

            // The port number follows the path's first character, for example "P7" gives 7; a
            // non-numeric rest throws and is reported below.
            if((connPath != null) &&
               (connPath.length() >= 2))
            {
               portNumber = Integer.parseInt(connPath.substring(1).trim());
               
               getPortData(asmpConnection,higherThanThree);
               if(rsDB == 0)
               {
                  return true;
               }

            }
            else
            {
               Trace.logError(claName,"Unable to get port info " + unitId);
               showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
               return false;
            }
         }

         Trace.logError(claName,"Unexpected Unit Type "+unitType);
         showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
         return false;
      }
      catch(Exception e)
      {
         Trace.logError(claName,"Unable to get data to setup serial connection",e);

         setState(3);

         if((elapsedDialog != null) &&
            (elapsedDialog.isVisible() == true))
         {
            elapsedDialog.hide();
         }

         if(cancelled == false)
         {
            nmmInterface.messageHelperForExceptions(parentFrame,
                                                    e,
                                                    buildMessage("ConnectSerialHelper_UnableToPerform"),
                                                    buildMessage("ConnectSerialHelper_UnableToPerform_CommFailed"));
         }

         return false;
      }
      finally
      {
         // If we create a temporary connection, then remove it
         if((asmpConnection != null) &&
            (tempConnection == true))
         {
            // Close it
            try
            {
               asmpConnection.closeAsmpSession();
               asmpConnection = null;
            }
            catch(ExceptionRequestFailed erf)
            {
               Trace.logError(claName,"Unable to close Anonymous ASMP Connection",erf);

               // State 3 means an error was already shown, so a close failure is only logged;
               // otherwise it is reported and overrides the return value.
               if(getState() == 3)
               {
                  // An error has already been shown
               }
               else
               {
                  showUnableToLaunch("ConnectSerialHelper_UnableToPerform");
                  return false;
               }
            }
         }
      }
   }

   /**
    * Reads the SSH, authentication order and encryption settings of the appliance.
    * @throws Exception
    */
   void getApplianceData(AsmpConnection asmpConn, boolean higherThanThree)
         throws Exception
   {
      Object[] mibGroups = null;

      if(higherThanThree == true)
      {
         mibGroups = new Object[5];
      }
      else
      {
         mibGroups = new Object[4];
      }

      // This will be the SSH Enable status
      mibGroups[0] = "equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0";

      // These will be for serial viewing
      mibGroups[3] = "equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl.4";
      mibGroups[1] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
      mibGroups[2] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2";

      if(higherThanThree == true)
      {
         mibGroups[4] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4";
      }

      InterfaceValueObject[] values = CpsSnmpHelper.getValues(asmpConn,mibGroups);

      setState(0);

      if(cancelled == true)
      {
         // Telnet Helper will check to see if this dialog has been canceled
         return;
      }

      // Set connection values to normal SCV paradigm (not port paradigm)

      cliCharacter = null;
      // Appliance connections have no CLI port and a standard port type, so the checks in
      // analyseData pass.
      cliPort = 0;
      portType = 1;

      sshEnableStatus = values[0].getInteger();
      authOrderOne  = values[1].getInteger();
      authOrderTwo  = values[2].getInteger();
      encryptionControl = values[3].getInteger();
      if(higherThanThree == true)
      {
         authOrderFour = values[4].getInteger();
      }

      return;
   }

   /**
    * Reads the appliance settings and the settings of the selected port.
    * @throws Exception
    */
   void getPortData(AsmpConnection asmpConn, boolean higherThanThree)
         throws Exception
   {
      Object[] mibGroups = null;

      if(higherThanThree == true)
      {
         mibGroups = new Object[10];
      }
      else
      {
         mibGroups = new Object[9];
      }

      // This will be the SSH Enable status
      mibGroups[0] = "equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0";

      // These will be for serial viewing
      mibGroups[3] = "equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl.4";
      mibGroups[1] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
      mibGroups[2] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2";

      // These will be for port viewing
      mibGroups[4] = "equinox.ccm.ccmManagement.ccmServer.ccmGlobalCLICharacter.0";
      mibGroups[5] = "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0";

      // Table entries are indexed by the port number passed below.
      mibGroups[6] = "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTelnetPortNumber";
      mibGroups[7] = "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableCLICharacter";
      mibGroups[8] = "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDeviceType";

      if(higherThanThree == true)
      {
         mibGroups[9] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4";
      }

      InterfaceValueObject[] values = CpsSnmpHelper.getValues(asmpConn,
                                                                                               mibGroups,
                                                                                               ""+portNumber);

      setState(0);

      if(cancelled == true)
      {
         // Telnet Helper will check to see if this dialog has been canceled
         return;
      }

      sshEnableStatus = values[0].getInteger();
      authOrderOne  = values[1].getInteger();
      authOrderTwo  = values[2].getInteger();
      encryptionControl = values[3].getInteger();

      if(higherThanThree == true)
      {
         authOrderFour = values[9].getInteger();
      }

      // This was the serial viewing stuff
      cliPort = values[5].getInteger();

      // This was the port viewing stuff
      tunnelPort = values[6].getInteger();
      cliCharacter = values[7].toString();
      portType = values[8].getInteger();

      // Fall back to the global CLI Character
      if((cliCharacter == null) ||
         (cliCharacter.trim().length() <= 0))
      {
         cliCharacter = values[4].toString();
      }

      return;
   }

   /**
    * Lets the launching thread wait for authentication and execution to complete.
    */
   static class AuthCompletion
   {
      /**
       * Both flags only ever go from false to true, so one instance serves a single launch.
       */
      private boolean authenticated;
      private boolean executed;

      private final ConnectSerialHelper helper;

      public AuthCompletion(ConnectSerialHelper helper1)
      {
         helper = helper1;

         authenticated = false;
         executed = false;
      }

      public synchronized void waitUntilAuthenticationComplete()
      {
         final String claName = "ConnectSerialHelper";

         Trace.logInfo(claName,"Checking if Authentication Completed.");

         // Looping on the flag, not a single wait, guards against spurious wakeups and against
         // notifyAll calls made for the other flag.
         while(authenticated == false)
         {
            try
            {
               Trace.logInfo(claName,"Waiting for authentication to complete.");

               wait();
            }
            catch(InterruptedException ie)
            {
               Trace.logInfo(claName,"Wait on Authentication Interrupted...");
               // When strictMode is 0 an interrupt is logged and the wait resumes, so only the
               // flag ends the wait; any other strictMode value lets an interrupt end it early.
               if(CpsPortInfo.strictMode != 0)
               {
                  break;
               }

            }
         }

         Trace.logInfo(claName,"Done waiting for authentication to complete.");
      }

      public synchronized void waitUntilExcecutionComplete()
      {
         final String claName = "ConnectSerialHelper";

         Trace.logInfo(claName,"Checking if Execution Completed.");

         while(executed == false)
         {
            try
            {
               Trace.logInfo(claName,"Waiting for execution to complete.");

               wait();
            }
            catch(InterruptedException ie)
            {
               Trace.logInfo(claName,"Wait on execution Interrupted...");
               // Same interrupt rule as the authentication wait: with strictMode 0 only executed
               // becoming true ends this loop.
               if(CpsPortInfo.strictMode != 0)
               {
                  break;
               }

            }
         }

         Trace.logInfo(claName,"Done waiting for execution to complete.");
      }

      public synchronized void authenticationComplete()
      {
         final String claName = "ConnectSerialHelper";

         Trace.logInfo(claName,"Marking Authentication Complete/SCV Done");

         // Set the flag
         authenticated = true;

         // Wake up all waiting threads
         notifyAll();
      }

      public synchronized void executionComplete()
      {
         final String claName = "ConnectSerialHelper";

         Trace.logInfo(claName,"Marking Execution Complete");

         // executionComplete forces authenticated to true so a waiter in
         // waitUntilAuthenticationComplete is released even when no authentication notice ever
         // arrived.
         if(authenticated == false)
         {
            Trace.logError(claName,"Execution marked complete prior to authentication");
            authenticated = true;
         }

         // Set the flag
         executed = true;

         // Wake up all waiting threads
         notifyAll();
      }
   }
}
