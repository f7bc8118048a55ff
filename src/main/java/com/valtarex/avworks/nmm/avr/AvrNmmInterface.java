package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.ViewerCmdLineHelper;
import com.valtarex.avworks.nmm.common.ViewerCmdLinePathInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.video.videoViewer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 This class performs device management functions on a Valtarex DS appliance.
 */

public class AvrNmmInterface extends AbstractNmmInterface
{
   /**
    * Name of this class.
    */
   public static final String CNAME = "AvrNmmInterface";

   /**
    * Get the resource manager for this class.
    */

   static ResourceManager   res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

   /**
    * Base of AVR device Action IDs.  Use this value when numbering new actions
    * so other interfaces won't share the same values.
    */
   public static final int AVR_ACTION_ID_BASE = 1000;

   /**
    * Connect Video Action
    */
   public static final int          CONNECT_VIDEO_ACTION = AVR_ACTION_ID_BASE + 1;

   /**
    * Encryption Status Levels
    */
   private static final int         ENCRYPTION_LEVEL_ENABLED = 2;
   private static final int         ENCRYPTION_LEVEL_DES_INDEX = 1;
   private static final int         ENCRYPTION_LEVEL_3DES_INDEX = 2;
   private static final int         ENCRYPTION_LEVEL_128_INDEX = 3;

   /**
    * Server Status Levels
    */
   private static final int         APPLIANCE_READY = 1;
   private static final String   CANCELED_REQUEST = "USER CANCELED REQUEST";

   /**
    * Number used in the title of the next scan view session.
    */
   int m_nCount = 1;
   private static final int         APPLIANCE_ERROR = -1;
   private static final int         APPLIANCE_REBOOTING = 2;
   private static final int         APPLIANCE_UPGRADING = 3;
   private static final int         APPLIANCE_KEYBOARD_MOUSE_ERROR = 4;
   private static final int         APPLIANCE_VIDEO_ERROR = 5;
   private static final int         APPLIANCE_FIRMWARE_UPGRADE_REJECT_ERROR = 6;

	/**
    * Table of Appliances that are in the process of an amp launch.
    */
   protected static Hashtable m_htLaunchInProgress = new Hashtable();


   /**
    * Static Initializer.
    */

   static
   {
      // register for this DS appliance
      try
      {
         // The MIB classes are registered once per class load so the dotted names used in the
         // queries below can be resolved.
         Mib.register("com.valtarex.mibs.MibValtarexDs");
         Mib.register("com.valtarex.mibs.MibII");
      }
      catch (ClassNotFoundException e)
      {
         // A missing MIB class is only logged; later lookups by name are what fail.
         Trace.logInfo("AvrNmmInterface:static initializer", "got ClassNotFoundException when trying to register mibs");
      }
   }

   static int m_nScanSessionCntr = 0;

   /**
    * Constructor.
    *
    * @param nId ID of the interface.  This ID must be the same as the ID
    * field in the NMM table in the database.
    * @param frameParent Reference to the parent of any UI this class creates.
    */

   public AvrNmmInterface(int nId, Frame frameParent)
   {
      // initialize base class
      super(nId, frameParent);
      Trace.logInfo("AvrNmmInterface:constructor", "AvrNmmInterface constructed");
   }

   /**
    *  Initiate any processing needed prior to device be managed.  This method
    *  method may be used by other classes called by this class.
    *
    * @throws ExceptionRequestFailed
    */

   public void initialize() throws ExceptionRequestFailed
   {
   }


   /**
    * Create a new appliance.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionRequestFailed
    */

   public boolean newApplianceWizard(int nApplianceType)
    throws ExceptionNotSupported, ExceptionRequestFailed
   {
     return AvrAddApplianceWizard.showWizard(m_frameParent, nApplianceType);
   }


   /**
    * Discover an AVR Appliance at the given IP address.
    * It's possible for multiple units listening on same IP
    * address.  We'll demand that the call results in a single
    * units being found.
    *
    * @param ipAddress IP address where to discover units.
    *
    * @return information about discovered appliance.
    *
    * @throws ExceptionNoValue - no units discovered
    * @throws ExceptionNotSupported - cannot handle type of appliance,
    * though famly is recognized
    */
   public ApplianceInfo discover(IpAddress ipAddress, HashMap mapDiscoverOptions)
   throws ExceptionNoValue, ExceptionNotSupported
   {
       try{
           // ASMP is tried first; any failure falls back to AIDP with the community string from
           // the options map.
           return discoverViaAsmp(ipAddress);
       } catch (Exception e){
           Trace.logError("AvrNmmInterface", "Could not discover " + ipAddress + " via asmp -- trying aidp", e);
           // The options map is read only on this fallback path, so the ASMP path works even
           // without a map.
           String szSnmpCommunity = (String)mapDiscoverOptions.get("SnmpCommunity");
           Trace.logInfo("AvrNmmInterface", "discover(" + ipAddress.getString() + ", "  + szSnmpCommunity + ") Called");
           return discoverViaAidp(ipAddress, szSnmpCommunity);
       }

   }

   private ApplianceInfo discoverViaAsmp(IpAddress ipAddress)
       throws ExceptionRequestFailed, UnknownHostException, ExceptionNoValue{
      InetAddress addr = InetAddress.getByAddress(ipAddress.getBytes());
      DiscoverInfo results = AvrAsmpHelper.discover(addr);
      return makeApplianceInfo(results);
   }

   private ApplianceInfo discoverViaAidp(IpAddress ipAddress, String szSnmpCommunity)
      throws ExceptionNoValue, ExceptionNotSupported
   {
      try
      {
         InetAddress addrInet;
         addrInet = InetAddress.getByName(ipAddress.getString());
         AidpSession aidpSession;
         aidpSession = new AidpSession(addrInet);

         Trace.logInfo("AvrNmmInterface:discover", "Discovering IP Address = " +  ipAddress.getString());

         AidpDiscoverInfo[] discoverInfos = aidpSession.discover();
         Trace.logInfo("AvrNmmInterface:discover", "Discover completed " + discoverInfos.length + " unit(s) found");

         // anything other than one unit is an error
         if (1 != discoverInfos.length){
            Trace.logError("AvrNmmInterface:discover", "Didn't find a single appliance.  Found = "
                           + discoverInfos.length);
            throw new ExceptionNoValue();
         }

         DiscoverInfo results = new DiscoverInfo(discoverInfos[0], getSysName(aidpSession));
         return makeApplianceInfo(results);
      }
      catch (Exception e)
      {
         Trace.logError("AvrNmmInterface:discover", "Error discovering appliance", e);
         // Every AIDP failure, the single-unit check included, reaches the caller as
         // ExceptionNoValue.
         throw new ExceptionNoValue();
      }
   }

   private ApplianceInfo makeApplianceInfo(DiscoverInfo results)
       throws ExceptionNoValue, ExceptionRequestFailed{

      int nType = results.getProductID();
      if (isProductTypeIgnored(String.valueOf(nType)))
      {
         Trace.logInfo("AvrNmmInterface:discover", "Product Type to be ignored, not discovered [" + nType + "]");
         throw new ExceptionNoValue();
      }
      ProductInfo productInfo = ProductsDb.getProductInfo(nType);
      // Only products whose NMM id is 1 are handled here; a product must also allow adding and be
      // enabled.
      if (productInfo.getNmmID() != Nmm.AVR_NMM)
      {
         Trace.logError("avrNmmInterface:discover", "Product ID " + nType
                        + " not supported by AVR NMM.");
         throw new ExceptionNoValue();
      }
      if (productInfo.isAddAllowed() != true)
      {
         Trace.logError("avrNmmInterface:discover", "Product Type " + nType
                        + " does not support ADD.");
         throw new ExceptionNoValue();
      }
      if (productInfo.isEnabled() != true)
      {
         Trace.logError("avrNmmInterface:discover", "Product Type " + nType
                        + " is not enabled.");
         throw new ExceptionNoValue();
      }
      String sUnitName = results.getName();
      Trace.logInfo("AvrNmmInterface", "Name=" + sUnitName);

      // if the name is empty, then we use the product type to
      // create a default name
      if (sUnitName.length() == 0)
      {
         Trace.logInfo("AvrNmmInterface:discover", "SysName was blank");
         // Characters from index 9 on are used, so a MAC string written as six colon-separated
         // pairs such as "00:11:22:33:44:55" gives "33:44:55", and the default name becomes the
         // product name plus " 33:44:55"; without a MAC address it is the product name alone.
         String szMac = (results.getMacAddress() == null) ? "" : " " + results.getMacAddress().getString().substring(9);
         Trace.logInfo("AvrNmmInterface:discover", "Type=" + productInfo.getName()
                       + " MAC=" + szMac);
         sUnitName = productInfo.getName() + szMac;
         Trace.logInfo("AvrNmmInterface:discover", "Default SysName=" + sUnitName);
      }
      // The name is made unique against existing units before the appliance record is built.
      String uniqueName = Unit.getUniqueName(sUnitName);
      Trace.logInfo("AvrNmmInterface", "Unique Name=" + uniqueName);
      // Id 0 is passed for the new record.
      return new ApplianceInfo(0, uniqueName, productInfo.getName(),
                               nType, "", results.getIpAddress().getString(),
                               "", "", productInfo.getNmmID(),
                               true);

   }

   private String getSysName(AidpSession aidpSession)
   throws ExceptionRequestFailed
   {
      try
      {
         VarBind vb = new VarBind("mib-2.system.sysName.0");
         // A failed get and any exception both become ExceptionRequestFailed, which the AIDP
         // discovery path then turns into ExceptionNoValue.
         if (!aidpSession.snmpGet(vb))
         {
            Trace.logError("AvrNmmInterface:getSysName", "Unable to get sysName.0");
            throw new ExceptionRequestFailed();
         }
         Trace.logInfo("AvrNmmInterface:getSysName", "sysName.0 = " + vb.getStringValue());
         return vb.getStringValue();
      }
      catch (Exception e)
      {
         throw new ExceptionRequestFailed();
      }
   }


   /**
    * Add an appliance to the database without performing an appliance wizard
    * or user intervention.
    *
    * @param applianceInfo contains minimum information about a device including
    * name and ipAddress
    *
    * @throws ExceptionRequestFailed if the product type of the appliance is ignored
    */

   public void addAppliance(ApplianceInfo applianceInfo)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      int nType = applianceInfo.getProductID();
      // Ignored product types are refused here as well as during discovery, since callers may add
      // an appliance without discovering it first.
      if (isProductTypeIgnored(String.valueOf(nType)))
      {
         Trace.logInfo("AvrNmmInterface:addAppliance", "Product Type to be ignored, not added [" +
                       applianceInfo.getType() + "]");
         throw new ExceptionRequestFailed();
      }
      // All database work for the new appliance happens in the resync; the three nulls are passed
      // as given.
      AvrDatabaseHelper.resyncAppliance(applianceInfo, null, null, null);
   }

   /**
    * Get the server Information for a specified appliance.
    *
    * @param applianceInfo contains information about a device including
    * name and ipAddress
    *
    * @throws ExceptionRequestFailed if the request fails
    */
   private AvrServerInfo[] getServerInfo(ApplianceInfo applianceInfo)
      throws ExceptionRequestFailed
   {

      try
      {
         InetAddress addrInet = InetAddress.getByName(applianceInfo.getAddress());
         AidpSession aidpSession = new AidpSession(addrInet);

        // get server information

         VarBind    vbServerIndex;
         VarBind    vbRIPID;
         VarBind    vbSwitchConnected; 
         VarBind    vbServerName;
         VarBindList varbindList;
         VarBindList varbindListSet;
         SnmpRequest requestSet;
         String szTableIndexName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex.0";
         String szRipIdMibName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId.0";
         String szSwitchConnectedMibName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel.0";
         String szServerNameMibName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.0";
         String szIndexMibName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex";
         
         int snmpErrorStatus;
         Vector vecServers = new Vector();
         while(true)
         {
              // new server
              vbServerIndex = new VarBind(szTableIndexName);
              vbRIPID = new VarBind(szRipIdMibName);
              vbSwitchConnected = new VarBind(szSwitchConnectedMibName); 
              vbServerName = new VarBind(szServerNameMibName);
              varbindList = new VarBindList();
              varbindList.addVarBind(vbServerIndex);
              // The request is sent as a get-next, so each pass returns the row after the names it
              // carries; the first pass starts from the ".0" names and later passes reuse the
              // names the previous reply returned.
              varbindList.addVarBind(vbRIPID);
              varbindList.addVarBind(vbSwitchConnected);
              varbindList.addVarBind(vbServerName);

              requestSet = new SnmpRequest(
                              varbindList, null, 
                              "", AsnObject.SNMP_PDU_GETNEXT, 0, 0);
             
             // Request the next row of the server table
             int status = aidpSession.snmpRequest(requestSet);
             snmpErrorStatus = requestSet.getErrorStatus();
             
             // A transport status other than zero and an SNMP error status other than zero both
             // abort the walk. Rows gathered so far are discarded, because the catch below turns
             // every failure into ExceptionRequestFailed.
             if ((status != 0) ||
                 (snmpErrorStatus != SnmpErrorStatus.NOERROR))
             {
                  Trace.logInfo("avrNmmInterface:getServerInfo", "Error requesting Server Info.AIDP Error = " + status + "SNMP Error = " + requestSet.getErrorStatusMessage());
                  throw new ExceptionRequestFailed();
             }

             varbindListSet = requestSet.getVarBindList();
             int nNumBindings = varbindListSet.size();
             // Exactly four bindings are expected, in the order they were added: index, RIP ID,
             // switch channel, server name. Any other count fails the whole query rather than
             // guess which binding is which.
             if (nNumBindings != 4)
             {
                  String szError = "<INVALID NUMBER OF BINDINGS RETURNED> Number: " + Integer.toHexString(nNumBindings);
                  Trace.logError("avrNmmInterface:getServerInfo", szError);
                  throw new ExceptionRequestFailed();
             }

             // server information should return in the following order:
             // 1 - Table index
             // 2 - RIP ID
             // 3 - Switch Connected
             // 4 - Server Name   Name of the attached server.  

             VarBind vb;

             // get index number
             vb = varbindListSet.varbindAt(0);
             // Keeping the returned name as the next request's name walks the table one row per
             // pass. When the walk runs past the last row, the agent returns a name outside the
             // index column, which ends the loop.
             szTableIndexName = vb.getName();
             String szServerIndex = vb.getStringValue();
             Trace.logInfo("avrNmmInterface:getServerInfo", "Table Index Name = " + szTableIndexName + " Value = " + szServerIndex);
             
             // get RIP ID
             vb = varbindListSet.varbindAt(1);
             szRipIdMibName = vb.getName();
             String szRipId = vb.getStringValue();
             Trace.logInfo("avrNmmInterface:getServerInfo", "RIP ID Name = " + szRipIdMibName + " Value = " + szRipId);
             
             // get Switch Connected
             vb = varbindListSet.varbindAt(2);
             szSwitchConnectedMibName = vb.getName();
             String szSwitchConnected = vb.getStringValue();
             Trace.logInfo("avrNmmInterface:getServerInfo", "Switch Connected = " + szSwitchConnectedMibName +
                           " Value = " + szSwitchConnected);
             
             // get Server Name
             vb = varbindListSet.varbindAt(3);
             szServerNameMibName = vb.getName();
             String szServerName = vb.getStringValue();
             Trace.logInfo("avrNmmInterface:getServerInfo", "Server Name = " + szServerNameMibName + " Value = " + szServerName);

             // check to see if there was another index returned.  If the name
             // doesn't match, no more indexes exist.

             if (szTableIndexName.startsWith(szIndexMibName)){
                // The index value is parsed as a decimal int; a non-numeric value throws and fails
                // the whole query through the catch below.
                vecServers.add(new AvrServerInfo(Integer.parseInt(szServerIndex), szRipId, szServerName, !szSwitchConnected.equals("0")));
                varbindList.removeVarBinds();
             } else {
                break;
             }
         }
         
         // An empty table yields an empty array, not an exception.
         AvrServerInfo[] results = new AvrServerInfo[vecServers.size()];
         vecServers.copyInto(results);
         return results;
      }
      catch (Exception e)
      {
         Trace.logError("AvrNmmInterface:getServerInfo", "Error occured retrieving server information.", e);
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Delete an appliance.
    *
    * This function will delete the appliance if the appliance exists.
    *
    *
    * @param applianceId is the unique id of the appliance that will be deleted
    * from the dB.
    *
    * @param resuming true if call is part of "resume" processing.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionNoValue if the applianceInfo object was not found
    * in the database.
    * @throws ExceptionRequestFailed
    */

   public void deleteAppliance(int applianceId, boolean resuming)
      throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
   {
      AvrDatabaseHelper.deleteAppliance(applianceId, resuming);
   }


   /**
    * Get a count of how many connections are associated to a connection id.
    *
    * @param nConnId is the conn_id number to match
    * @param nType is the conn_type number to match
    */

   private int getNumConnectedTo(int nConnId, int nType)
      throws ExceptionRequestFailed
   {
     try
     {
         // build the where clause, to get all conns with matching
         // appliance ID and type
         String szWhereClause = "WHERE (CONN_ID=" + Integer.toString(nConnId)
            + ")" + " AND" + " (CONN_TYPE=" + Integer.toString(nType) + ");";

         InterfaceInfo[] connectionInfo;
         connectionInfo = InterfacesDb.getInterfaceInfoList(szWhereClause);
         return connectionInfo.length;
      }
      catch (ExceptionNoValue noValueExcept)
      {
         Trace.logInfo("avrNmmInterface:getNumConnectedTo", "Unable to get interface info.  No Value was available.");
         return 0;
      }
      catch (Exception except)
      {
         Trace.logError("avrNmmInterface:getNumConnectedTo", "Unable to get interface info.  Request Failed.");
         throw new ExceptionRequestFailed();
      }
   }


   /**
    * Launch access method for the class.  Launching access to the given unit.
    * May raise driver UI, etc
    *
    * @param nAppId Id of the appliance to access.
    * @throws ExceptionNotSupported.
    * @throws ExceptionRequestFailed.
    */
   private void processAmp(int nAppId)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      ThreadApplianceAvailable threadApplianceAvailable = null;
      Object oKey = null;
      String szKey = "appliance_" + nAppId;
      boolean bSkipLaunchInProgressRemove = false;
   
      try
      {
         ApplianceInfo applianceInfo = null;
   
         // Check whether an appliance launch is in progress for this appliance
         // If not, add a launch-in-progress tracker for this appliance.
         synchronized(m_htLaunchInProgress)
         {
            Object oValue = m_htLaunchInProgress.get(szKey);
   
            // If there is already a launch in progress for this appliance,
            // display in the foreground its progress dialog 
            if (oValue != null) {
               Trace.logInfo("AVR NMM Interface", "Found launch in progress,  bring existing progress dialog to the front." );
   
               // Don't attempt to launch another AMP session, skip the finally{} code
               bSkipLaunchInProgressRemove = true;
               threadApplianceAvailable = (ThreadApplianceAvailable) oValue;
               JDialog dialog = threadApplianceAvailable.getProgressDialog();
               if (dialog != null) {
                  dialog.toFront();
               }
   
               return;
            }
   
            // Get the information about this appliance
            // to show it while waiting on the response from the appliance
            // Let any exceptions yield the same compensating (minimal) code path
            try {
               applianceInfo = AppliancesDb.getApplianceInfo(nAppId);
            } catch (Exception e) {
               // Every lookup failure is narrowed to a plain Exception so it reaches the generic
               // handler below, which shows the "unknown error" message.
               throw new Exception();
            }
   
            // Current launch-in-progress for this appliance is unknown, will add a new one
            threadApplianceAvailable = new ThreadApplianceAvailable (szKey, applianceInfo.getName());
            // The key is "appliance_" plus the appliance id, e.g. "appliance_42". Server launches
            // use "server_", so an appliance and a server that share a numeric id never block each
            // other.
            m_htLaunchInProgress.put(szKey, threadApplianceAvailable);
         
            // Start a thread to track when/if the connecting progress dialog should be shown
            // and to host the modal dialog processing for this launch.
            threadApplianceAvailable.start();
         } // END -- synchronized section
         
         // Check the appliance for a ready state
         if (!checkApplianceAvailability(applianceInfo.getAddress(), threadApplianceAvailable, m_frameParent))
         {
            threadApplianceAvailable.stopThreadAndCloseProgress();
            return;
         }
         m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
   
         // If user has canceled the attempt, throw an error with appropriate messaging to handle it
         if (threadApplianceAvailable.wasCanceled())
         {
            threadApplianceAvailable.stopThreadAndCloseProgress();
            // This fixed message text is how the generic handler below tells a user cancel apart
            // from a real failure.
            throw new Exception(CANCELED_REQUEST);
         }
   
         //shut down the thread only when done with it so that the lock prevents concurrent launches
         threadApplianceAvailable.stopThread();
   
         // Open a AmpController object
         AmpController amp = new AmpControllerAvr( this, nAppId, m_frameParent, threadApplianceAvailable.getProgressDialog() );
         return;
      }
      catch (ExceptionRequestFailed except)
      {
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();
         }

         String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
            new Object [] { AVWorksBranding.getApplianceName(true), except.getMessage() });
         Message.show(m_frameParent, szMessage);
   
         return;
      }
      catch (ExceptionConstructorFailed constFailedExcept)
      {
         Trace.logError("avrNmmInterface:processAmp", "Unable to show Amp. Constructor Failed.", constFailedExcept);
         throw new ExceptionRequestFailed();
      }
      catch (Exception e)
      {
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();
         }

         // A canceled request closes the launch process, but does not return an error to the user
         if (!CANCELED_REQUEST.equals(e.getMessage()))
         {
            String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
               new Object [] { AVWorksBranding.getApplianceName(true), res.getString("AvrNmmInterface_Unknown_error") });
            Message.show(m_frameParent, szMessage);
            return;
         }
            
         Trace.logInfo("avrNmmInterface:processAmp", e.getMessage());
      }
      // Ensure the launch-in-progress tracker is only removed if it wasn't previously being viewed by another thread
      finally
      {
         if (!bSkipLaunchInProgressRemove)
         {
            synchronized (m_htLaunchInProgress)
            {
               // Close the progress dialog and stop tracking this launch
               if (threadApplianceAvailable != null)
               {
                  threadApplianceAvailable.stopThreadAndCloseProgress();
               }
               m_htLaunchInProgress.remove(szKey);
            }
         }
      }
   }


   /**
    * Launch access method for the class connecting to video on an AVR target
    *
    * @param nDeviceId Id of the device to access.
    *
    * @throws ExceptionRequestFailed.
    */

   private void processConnectVideo(int nDeviceId)
      throws ExceptionRequestFailed
   {
      ThreadApplianceAvailable threadApplianceAvailable = null;
      Object oKey = null;
      // Key for server video launches, e.g. "server_7"; it shares the table with appliance keys
      // but never collides with them because of the prefix.
      String szKey = "server_" + nDeviceId;
      boolean bSkipLaunchInProgressRemove = false;

      try
      {
         // Check whether a video launch is in progress for this server
         // If not, add a launch-in-progress tracker for this server.
         synchronized(m_htLaunchInProgress)
         {
            Object oValue = m_htLaunchInProgress.get(szKey);
            ServerInfo serverInfo = null;

            // Same duplicate-launch rule as the appliance path: bring the existing dialog to the
            // front and leave its table entry in place.
            if (oValue != null) {
               bSkipLaunchInProgressRemove = true;

               threadApplianceAvailable = (ThreadApplianceAvailable) oValue;
               JDialog dialog = threadApplianceAvailable.getProgressDialog();
               if (dialog != null)
               {
                  dialog.toFront();
               }
               return;
            }
   
            // Get the information about this server
            // to show it while waiting on the response from the server
            // Let any exceptions yield the same compensating (minimal) code path
            try {
               serverInfo = ServersDb.getServerInfo(nDeviceId);
            } catch (Exception e) {
               throw new Exception();
            }
   
            // Current launch-in-progress for this server is unknown, will add a new one
            threadApplianceAvailable = new ThreadApplianceAvailable (szKey, serverInfo.getName());
            m_htLaunchInProgress.put(szKey, threadApplianceAvailable);
         
            // Start a thread to track when/if the connecting progress dialog should be shown
            // and to host the modal dialog processing for this launch.
            threadApplianceAvailable.start();
   
            // Yield control for a moment to allow the thread to create and open the progress dialog
            Thread.currentThread().yield();
         } // End -- synchronized

         // Check the servers appliance for a ready state
         // Get the CMD Line Path info for this servers
         ViewerCmdLinePathInfo[] serverPathInfo = ViewerCmdLineHelper.getCmdLinePathInfo(nDeviceId);

         // Pick up the target IP address to check if its availability
         String szTargetIpAddress = "";
         // With no path info the address stays empty, and the availability check runs against that
         // empty string.
         if (serverPathInfo != null && serverPathInfo.length > 0) {
            szTargetIpAddress = serverPathInfo[0].getIpAddress();
         }

         // Check the IP address for a ready state
         if (!checkApplianceVideoAvailability(szTargetIpAddress, threadApplianceAvailable, m_frameParent))
         {
            threadApplianceAvailable.stopThreadAndCloseProgress();
            return;
         }

         // Use AVSP connection type
         final String szConnType = "conn=AVSP-SSL";

         int nLoginTimeout = 0;

         // Add loginTimeout to each viewer args
         for (int nIdx = 0; nIdx < serverPathInfo.length; nIdx++)
         {
            // get Login Timeout for this appliance
            nLoginTimeout = getLoginTimeout(serverPathInfo[nIdx].getApplianceID(), false);
            // Add login timeout to current path info         
            serverPathInfo[nIdx].setLoginTimeout(nLoginTimeout);
         }
         // Assemble this info into arguments for the sessionviewer command line
         String[] szPathArguments = ViewerCmdLineHelper.createPathArguments(serverPathInfo);
         // A null result means no usable path; it is reported through the "not available" message
         // in the handler below.
         if (szPathArguments == null)
         {
            throw new ExceptionRequestFailed();
         }
   
         // Launch the video Session Viewer on this appliance

         // Get the server information
         ServerInfo serverInfo = ServersDb.getServerInfo(nDeviceId);

         // Create the video viewer title
         String szProductName = AVWorksBranding.getString("vsvProductName", res.getString("AvrNmmInterface_Video_Session_Viewer"));
         // The title is wrapped in double quotes so a server name with spaces stays one viewer
         // argument, e.g. title="Rack 3 - <product name>".
         String szTitle = "title=\"" + serverInfo.getName() + " - " + szProductName + "\"";

         // Retrieve username and password only after a response ready is received
         String szUsernameArg = "user=" + CachedCredentials.getUsername();
         String szPasswordArg = "password=" + CachedCredentials.getPassword();

         // Retrieve application name
       	String szApplication = "application_name=avworks";

   		// Retrieve interface viewer
         final String szInterfaceViewer = "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";

         // Retrieve help pathname
         String szHelpPathname = null;
         File fileAppHomeDir;
         fileAppHomeDir = new File(".");
         // The help argument is added only when the working directory exists; otherwise the viewer
         // gets no helpurl argument at all.
         if ((fileAppHomeDir != null) && (fileAppHomeDir.exists()))
         {
            // Quotes are stripped from the URL because a quoted help path is misread by the
            // viewer.
            szHelpPathname = LaunchBrowserHelp.pageToURLStr(fileAppHomeDir.getAbsolutePath()).replaceAll("\"", "");
            // IMPORTANT --- do not put quotes around the Help arguments.
            // Quotes will cause file path name to be interpreted incorrectly.
            szHelpPathname = "helpurl=" + szHelpPathname;
         }
         
   
         // The order is title, user, password, viewer class, connection type, optional help,
         // application name, then the path arguments.
         Vector vecViewerArguments = new Vector();
         vecViewerArguments.add(szTitle);
         vecViewerArguments.add(szUsernameArg);
         vecViewerArguments.add(szPasswordArg);
         vecViewerArguments.add(szInterfaceViewer);
         vecViewerArguments.add(szConnType);
         if (szHelpPathname != null)
            vecViewerArguments.add(szHelpPathname);
         vecViewerArguments.add(szApplication);
   
         for (int nIdx = 0; nIdx < szPathArguments.length; nIdx++)
         {
            vecViewerArguments.add(szPathArguments[nIdx]);
         }
   
         final String[] aszCmdLine = new String[vecViewerArguments.size()];
         vecViewerArguments.copyInto(aszCmdLine);
   
         //shut down the thread only when done with it so that the lock prevents concurrent launches
         threadApplianceAvailable.stopThreadAndCloseProgress();

         m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

         // Launch the video viewer on its own thread
         Thread wrapperThread = new Thread( new Runnable()
         		{
         		   public void run()
         		   {
         			   videoViewer.launch(aszCmdLine, m_frameParent);
         		   }

         		});
         		
         // start the video viewer
         wrapperThread.start();

         return;
      }
      catch (ExceptionRequestFailed except)
      {
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();
         }

         String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
            new Object [] { AVWorksBranding.getApplianceName(true), except.getMessage() });
         Message.show(m_frameParent, szMessage);

         return;

      }
      catch (Exception e)
      {
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();
         }

         String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
            new Object [] { AVWorksBranding.getApplianceName(true), res.getString("AvrNmmInterface_Unknown_error") });
            Message.show(m_frameParent, szMessage);
            return;
      }
      // Ensure the launch-in-progress tracker is only removed if it wasn't previously being viewed by another thread
      finally
      {
         if (!bSkipLaunchInProgressRemove)
         {
            synchronized (m_htLaunchInProgress)
            {
               m_htLaunchInProgress.remove(szKey);
            }
         }
      }
   }

   /**
    * Launch Video Session Viewer in Scan Mode
    *
    * @param nDeviceIds Ids of the devices to access.
    *
    * @throws ExceptionRequestFailed.
    */

   private void scanVideo(int[] nDeviceIds)
      throws ExceptionRequestFailed
   {
      try
      {
         // Set cursor to busy
         m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

         // Get the CMD Line Path info for the first server
         ViewerCmdLinePathInfo[] serverPathInfo = ViewerCmdLineHelper.getCmdLinePathInfo(nDeviceIds[0]);

         // Pick up the target IP address to check if its availability
         String szTargetIpAddress = "";
         if (serverPathInfo != null && serverPathInfo.length > 0)
         {
            szTargetIpAddress = serverPathInfo[0].getIpAddress();
         }

         // Use AVSP connection type
         final String szConnType = "conn=AVSP-SSL";

         // Use SCAN mode always for scanview
         final String szStartScanMode = "mode=scan";

         // Launch the video Session Viewer on this appliance

         // Get the server information
         ServerInfo serverInfo = ServersDb.getServerInfo(nDeviceIds[0]); // Probably not needed any more.

         // Create the video viewer title
         Object[] arguments = { AVWorksBranding.getString("vsvProductName", res.getString("AvrNmmInterface_Video_Session_Viewer")) };
         // Scan sessions are numbered only while viewers of this window type are open. When none
         // are open, numbering starts again at 1.
         AVWorksWindow[] windowArray = AVWorksWindowManager.getRegisteredWindows(true);
         int nNumWindows = windowArray.length;
         int nVsvCount = 0;
         for (int i = 0; i < nNumWindows; i++)
         {
            if (windowArray[i].getWindowType() == AVWorksWindow.TYPE_SCAN_MODE_SESSION)
               nVsvCount++;
         }
         if (nVsvCount == 0)
         {
            // reset counter and number
            m_nCount = 1;
         }

	      // Retrieve application name
	    	final String szApplication = "application_name=avworks";

         // The counter is post-incremented: with no scan viewers open the first title ends in " 1"
         // and the next one in " 2".
         String szTitle = "title=\"" + res.getString("AvrNmmInterface_SCANVIEW_TITLE") + " " + m_nCount++ + "\"";

         // Retrieve username and password only after a response ready is received
         String szUsernameArg = "user=" + CachedCredentials.getUsername();
         String szPasswordArg = "password=" + CachedCredentials.getPassword();

   			// Retrieve interface viewer
         final String szInterfaceViewer = "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";

         int nLoginTimeout = 0;
         Vector vecViewerArguments = new Vector();
         // "mode=scan" goes first; after the fixed arguments, every server's path arguments are
         // appended in the order of the id array.
         vecViewerArguments.add(szStartScanMode);
         vecViewerArguments.add(szTitle);
         vecViewerArguments.add(szUsernameArg);
         vecViewerArguments.add(szPasswordArg);
         vecViewerArguments.add(szInterfaceViewer);
         vecViewerArguments.add(szConnType);
      	vecViewerArguments.add(szApplication);

         // Add loginTimeout to each servers viewer args
         String[] szPathArguments = null;
         for (int nSrvrIdx = 0; nSrvrIdx < nDeviceIds.length; nSrvrIdx++)
         {
            // Get the CMD Line Path info for this servers
            ViewerCmdLinePathInfo[] serverPathInfoTmp = ViewerCmdLineHelper.getCmdLinePathInfo(nDeviceIds[nSrvrIdx]);

            // Scan sessions pass true, so each login timeout comes only from the stored value,
            // with no query to the appliance.
            for (int nIdx = 0; nIdx < serverPathInfoTmp.length; nIdx++)
            {
               // get Login Timeout for this appliance
               nLoginTimeout = getLoginTimeout(serverPathInfoTmp[nIdx].getApplianceID(), true);
               // Add login timeout to current path info
               serverPathInfoTmp[nIdx].setLoginTimeout(nLoginTimeout);
            }
            // Assemble this info into arguments for the sessionviewer command line
            szPathArguments = ViewerCmdLineHelper.createPathArguments(serverPathInfoTmp);
            // One server without a usable path fails the whole scan launch; no partial scan is
            // started.
            if (szPathArguments == null)
            {
            	throw new ExceptionRequestFailed();
            }

            for (int nIdx = 0; nIdx < szPathArguments.length; nIdx++)
            {
               vecViewerArguments.add(szPathArguments[nIdx]);
            }
         }

         final String[] aszCmdLine = new String[vecViewerArguments.size()];
         vecViewerArguments.copyInto(aszCmdLine);

         // The scan viewer also runs on its own thread. The cursor is reset right after the thread
         // starts, not when the viewer is ready.
         Thread wrapperThread = new Thread( new Runnable()
      		{
      		   public void run()
      		   {
                  videoViewer.launch(aszCmdLine, m_frameParent);
               }
      		});
      		
         // start the video viewer
         wrapperThread.start();

         // Set the cursor back to the default
         m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

         return;
      }

      catch (ExceptionRequestFailed except)
      {
         String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
            new Object [] { AVWorksBranding.getApplianceName(true), except.getMessage() });
         Message.show(m_frameParent, szMessage);

			// Set the cursor back to the default
			m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
         return;

      }
      catch (Exception e)
      {
         String szMessage = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"), 
            new Object [] { AVWorksBranding.getApplianceName(true), res.getString("AvrNmmInterface_Unknown_error") });
         Message.show(m_frameParent, szMessage);

			// Set the cursor back to the default
			m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
         return;
      }
   }


   /**
    * Query the appliance to determine if encryption is enabled or disabled.
    *
    * @param szIpAddress String IP Address of appliance.
    *
    * @throws ExceptionRequestFailed
    */
   private boolean isEncryptionEnabled(String szIpAddress)
      throws ExceptionRequestFailed
   {
      try
      {
         InetAddress    addrInet;
         addrInet = InetAddress.getByName(szIpAddress);
         AidpSession    aidpSession = null;

         // Try an anonymous ASMP connection first; fall back to AIDP if it fails
   		AsmpConnection asmpConnection = null;

         // Open a ASMP connection
   		asmpConnection = new AsmpConnection();	

	      try
      	{
         	asmpConnection.openAnonymousConnection(addrInet);
         } 
         catch (java.io.IOException ioExcept)
         {
        	   Trace.logError("AvrNmmInterface:isEncryptionEnabled", "Unable To Get AsmpConnectin IOException");
		      asmpConnection.closeAsmpSession();
		      asmpConnection = null;
      	}
         catch (ExceptionRequestFailed except)
         {
        	   Trace.logError("AvrNmmInterface:isEncryptionEnabled", "Unable To Get AsmpConnectin Request failed.");
		      asmpConnection.closeAsmpSession();
		      asmpConnection = null;
      	}
         

         if (asmpConnection == null)
         {
            aidpSession = new AidpSession(addrInet);
         }

         if (asmpConnection != null) {

			   // Initialize bindings for snmpGet
      		Object[] oavrEncryptLevelImr = {
      		       "valtarex.ds.dsManagement.dsServer."
      		          + "dsKeyboardMouseEncryptionTable."
      		          + "dsKeyboardMouseEncryptionTableEntry."
      		          + "dsKeyboardMouseEncryptionTableControl.1",
      		       "valtarex.ds.dsManagement.dsServer."
      		          + "dsKeyboardMouseEncryptionTable."
      		          + "dsKeyboardMouseEncryptionTableEntry."
      		          + "dsKeyboardMouseEncryptionTableControl.2",
      		       "valtarex.ds.dsManagement.dsServer."
      		          + "dsKeyboardMouseEncryptionTable."
      		          + "dsKeyboardMouseEncryptionTableEntry."
      		          + "dsKeyboardMouseEncryptionTableControl.3",
          			 };

      		// The three values are the keyboard and mouse encryption control entries 1 to 3, read
      		// in that order.
      		InterfaceValueObject[] dsEncryption = AvrSnmpHelper.getValues(asmpConnection, oavrEncryptLevelImr);
			   
	         // Close the ASMP connection
	        	asmpConnection.closeAsmpSession();

            int      nEncryptLevelIMR0 = dsEncryption[0].getInteger().intValue();
            int      nEncryptLevelIMR1 = dsEncryption[1].getInteger().intValue();
            int      nEncryptLevelIMR2 = dsEncryption[2].getInteger().intValue();

            // Encryption counts as enabled if any one of the three entries equals
            // ENCRYPTION_LEVEL_ENABLED (2).
            if ((nEncryptLevelIMR0 == ENCRYPTION_LEVEL_ENABLED) ||
                (nEncryptLevelIMR1 == ENCRYPTION_LEVEL_ENABLED) ||
                (nEncryptLevelIMR2 == ENCRYPTION_LEVEL_ENABLED))
               return true;
            else
               return false;
         }
         else
         {
            // Content for both the message and its list of bindings...
            // [0] The attribute id to request
            VarBind[] vb = new VarBind[3];
            vb[0] = new VarBind("valtarex.ds.dsManagement.dsServer."
                            +      "dsKeyboardMouseEncryptionTable."
                            +      "dsKeyboardMouseEncryptionTableEntry."
                            +      "dsKeyboardMouseEncryptionTableControl.1");
            vb[1] = new VarBind("valtarex.ds.dsManagement.dsServer."
                            +      "dsKeyboardMouseEncryptionTable."
                            +      "dsKeyboardMouseEncryptionTableEntry."
                            +      "dsKeyboardMouseEncryptionTableControl.2");
            vb[2] = new VarBind("valtarex.ds.dsManagement.dsServer."
                            +      "dsKeyboardMouseEncryptionTable."
                            +      "dsKeyboardMouseEncryptionTableEntry."
                            +      "dsKeyboardMouseEncryptionTableControl.3");
   
            // Perform an Get attribute; try once
            if ((null == aidpSession) || !aidpSession.snmpGet(vb))
            {
               Trace.logError("AvrNmmInterface:isEncryptionEnabled", "Unable to get Encryption Level.");

               Object[] arguments = { AVWorksBranding.getApplianceName(true) };
               String szErrorMsg = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), arguments);
               throw new ExceptionRequestFailed(szErrorMsg);
            }
   
            Trace.logInfo("AvrNmmInterface:isEncryptionEnabled", "Successfully retrieved Encryption Level.");

            // Encryption is enabled if any of the entries is enabled
            if ( (vb[0].getIntegerValue() == ENCRYPTION_LEVEL_ENABLED)
                ||  (vb[1].getIntegerValue() == ENCRYPTION_LEVEL_ENABLED) 
                ||  (vb[2].getIntegerValue() == ENCRYPTION_LEVEL_ENABLED) )
            {
               return true;
            }
            else
               return false;
         }
      }
      catch (Exception aidpExcept)
      {
         Object[] arguments = { AVWorksBranding.getApplianceName(true) };
         String szErrorMsg = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), arguments);
         throw new ExceptionRequestFailed(szErrorMsg);
      }
   }

   /**
    * Get the MIB version from the appliance.
    *
    * @param szIpAddress String IP Address of appliance.
    *
    * @throws ExceptionRequestFailed
    */

   public int[] getAnonymousMibVersion(String szIpAddress)
      throws ExceptionRequestFailed
   {
      try
      {
         InetAddress    addrInet;
         addrInet = InetAddress.getByName(szIpAddress);
         AidpSession    aidpSession = null;

         // Index 0 holds the major version and index 1 the minor version.
         int[] nMibVersion = new int[2];

         // Open an anonymous ASMP connection
   		AsmpConnection asmpConnection = new AsmpConnection();	

    	   try
  	   	{
        		asmpConnection.openAnonymousConnection(addrInet);

		      // Initialize bindings for snmpGet
 			   Object[] oavrMibMajVersion = {
         		   "valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0",
         		   "valtarex.ds.dsManagement.dsServer.dsMibMinorVersion.0"
         		   };
				
      		InterfaceValueObject[] dsEncryption = AvrSnmpHelper.getValues(asmpConnection, oavrMibMajVersion);
         	
		      // Close the ASMP connection
         	asmpConnection.closeAsmpSession();

            Trace.logInfo("AvrNmmInterface:getAnonymousMibVersion", "ASMP - Successfully retrieved Mib Versions.");
            
            nMibVersion[0] = dsEncryption[0].getInteger().intValue();
            nMibVersion[1] = dsEncryption[1].getInteger().intValue();
            return nMibVersion;
        	}
         catch (ExceptionAsmpRequestFailed e)
         {
       	}
        	catch (java.io.IOException ioExcept)
        	{
        		Trace.logError("AvrNmmInterface:getAnonymousMibVersion", "Unable To Get AsmpConnectin IOException");
		      asmpConnection.closeAsmpSession();
		      asmpConnection = null;
  	   	}
        	catch (ExceptionRequestFailed except)
        	{
        		Trace.logError("AvrNmmInterface:getAnonymousMibVersion", "Unable To Get AsmpConnectin Request failed.");
	        	asmpConnection.closeAsmpSession();
		      asmpConnection = null;
  	   	}

         // Assume Original Mib Minor Version
         nMibVersion[0] = 1;
         nMibVersion[1] = 11;
         return nMibVersion;
      }
      catch (Exception aidpExcept)
      {
         Object[] arguments = { AVWorksBranding.getApplianceName(true) };
         String szErrorMsg = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), arguments);
         throw new ExceptionRequestFailed(szErrorMsg);
      }
   }

   /**
    * Get the Login Timeout for an appliance.
    *
    * @param nApplianceID Appliance ID
    * @param bIsScanViewSession true if the timeout is for a scan view session
    * @return the login timeout, 30 if it could not be determined
    */

   public static int getLoginTimeout(int nApplianceID, boolean bIsScanViewSession)
   {
      // 30 is the fallback value and is returned whenever any step below fails, since every
      // exception is swallowed.
      int nLoginTimeout = 30;
      try 
      {
         ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(nApplianceID);
         // get Login Timeout for this appliance
         nLoginTimeout = AppliancePropertiesDb.getIntegerValue(nApplianceID, "LOGIN_TIMEOUT", 30); 

         if (!bIsScanViewSession) // Do not query login timeout for scanview sessions.
         {
            int nAnonymousLoginTimeout = getAnoymousLoginTimeout(applianceInfo.getAddress()); 
            if (nLoginTimeout != nAnonymousLoginTimeout)
            {
               // Set Login Timeout for this appliance
               AppliancePropertiesDb.setValue(nApplianceID, "LOGIN_TIMEOUT", nAnonymousLoginTimeout);         
               nLoginTimeout = nAnonymousLoginTimeout;
            }
         }
      }
      catch (Exception e) 
      {
      }
   	
		return nLoginTimeout;
   }

   /**
    * Get the Login Timeout from the appliance.
    *
    * @param szIpAddress String IP Address of appliance.
    *
    * @throws ExceptionRequestFailed
    */

   public static int getAnoymousLoginTimeout(String szIpAddress)
      throws ExceptionRequestFailed
   {
      try
      {
         InetAddress    addrInet;
         addrInet = InetAddress.getByName(szIpAddress);
         AidpSession    aidpSession = null;

   		AsmpConnection asmpConnection;
   		// This local is never read; every path either returns the appliance value or throws.
   		int nLoginTimeout = 30;

         // Open a ASMP connection
   		asmpConnection = new AsmpConnection();	

    	   try
  	   	{
        		asmpConnection.openAnonymousConnection(addrInet);

			   // Get the Login Timeout from the appliance

		      Object[] oavrLoginTimeout = {
      		     "valtarex.ds.dsManagement.dsServer.dsLoginTimeout.0",
         	  	};

	        	InterfaceValueObject[] dsLoginTimeout = AvrSnmpHelper.getValues(asmpConnection, oavrLoginTimeout);

	   	   // Close the ASMP connection
	      	asmpConnection.closeAsmpSession();

            Trace.logInfo("AvrNmmInterface:getAnonymousMibVersion", "ASMP - Successfully retrieved Mib Versions.");

            return dsLoginTimeout[0].getInteger().intValue();
         }
         catch (ExceptionAsmpRequestFailed e)
         {
       	}
        	catch (java.io.IOException ioExcept)
        	{
        		Trace.logError("AvrNmmInterface:getAnonymousMibVersion", "Unable To Get AsmpConnectin IOException");
		      asmpConnection.closeAsmpSession();
		      asmpConnection = null;
  	   	}
        	catch (ExceptionRequestFailed except)
        	{
        		Trace.logError("AvrNmmInterface:getAnonymousMibVersion", "Unable To Get AsmpConnectin Request failed.");
	        	asmpConnection.closeAsmpSession();
		      asmpConnection = null;
  	   	}

			// Otherwise, query the Login Timeout through AIDP
         aidpSession = new AidpSession(addrInet);

         // Content for both the message and its list of bindings...
         // [0] The attribute id to request
         VarBind[] vb = new VarBind[1];
         vb[0] = new VarBind("valtarex.ds.dsManagement.dsServer.dsLoginTimeout.0");

         // Perform an Get attribute; try once
   
         if (aidpSession.snmpGet(vb))
         {
            Trace.logInfo("AvrNmmInterface:getAnonymousMibVersion", "Successfully retrieved Mib Versions.");
            return vb[0].getIntegerValue();
         }
         else
         {
            Trace.logError("AvrNmmInterface:getAnonymousMibVersion", "AIDP - Unable to get Login Timeout");

            Object[] arguments = { AVWorksBranding.getApplianceName(true) };
            String szErrorMsg = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), arguments);
            throw new ExceptionRequestFailed(szErrorMsg);
         }
      }
      catch (Exception aidpExcept)
      {
         Object[] arguments = { AVWorksBranding.getApplianceName(true) };
         String szErrorMsg = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), arguments);
         throw new ExceptionRequestFailed(szErrorMsg);
      }
   }


   /**
    * Determine if a specified property is supported for the object specified.
    *
    * @param nDeviceId is the id of the object whose property will be checked.
    * @param szUnitType is the unit type of the object whose property will be checked.
    * @param szPropertyName is the property to check.
    * @return true if the property is supported otherwise false.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionRequestFailed
    */

   public boolean isPropertySupported(int nDeviceId, String szUnitType, String szPropertyName)
   throws ExceptionNotSupported, ExceptionRequestFailed
   {
      boolean bSupported = false;

      if (isExplorerUnitType(szUnitType) == false)
      {
         Trace.logInfo("AvrNmmInterface:isPropertySupported", "ERROR : Invalid Unit Type passed [" + szUnitType + "]");
         throw new ExceptionRequestFailed();
      }

      // Appliances report no properties here; only servers are checked against their connections.
      if (isApplianceType(szUnitType))
      {
         bSupported = false;
      }
      else
      {
         bSupported = isPropertySupportedByDevice(nDeviceId, szPropertyName);
      }

      return bSupported;
   }


   /**
    * Determine if a specified property is supported for the DEVICE object specified.
    *
    * @param nDeviceId is the id of the object whose property will be checked.
    * @param szPropertyName is the property to check.
    * @return true if the property is supported otherwise false.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionRequestFailed
    */

   private boolean isPropertySupportedByDevice(int nDeviceId, String szPropertyName)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      // Only the Telnet and Browser properties are supported
      if (((szPropertyName.equals("Telnet")) ||
              (szPropertyName.equals("Browser"))) == false)
      {
         Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "Property [" + szPropertyName + "] not supported by AVR");
         return false;
      }

      InterfaceInfo[] connectionInfo = null;
      boolean bSupported = false;
      try
      {
         // build the where clause, to get all conns with matching
         // server ID and type
         String szWhereClause = "WHERE (CONN_ID=" + Integer.toString(nDeviceId)
            + ")" + " AND" + " (CONN_TYPE="
            + Integer.toString(InterfaceInfo.CONN_SERVER) + ");";

         connectionInfo = InterfacesDb.getInterfaceInfoList(szWhereClause);

         // We're about to start a loop, because a server can be 
         // connected to more than one appliance.  The condition that causes
         // us to leave the loop is when we first examine the properties
         // of a server connected to a supported appliance. 
         // At that time the result will be returned as either true or
         // false depending on whether that property is supported for the
         // server or not.

         for (int nCntr = 0; nCntr < connectionInfo.length; nCntr++)
         {
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(
               connectionInfo[nCntr].getApplianceID());
   
            // Only appliances managed by this NMM are considered
            if (ai.getNmmID() == Nmm.AVR_NMM)
            {
               if (szPropertyName.equals("Browser"))
               {
                  Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "Browser Property, supported");
                  // All appliances associated int conn table support browser
                  return true;
               }
               else if (szPropertyName.equals("Telnet"))
               {
                  // check for feature
                  bSupported = 
                     AVWorksBranding.getBoolean("TelnetFeature", false);
                  if (bSupported)
                  {
                     Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "Telnet Property, supported");
                     return true;
                  }
                  else
                  {
                     Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "Telnet Property, not supported, telnet feature not enabled");
                     return false;
                  }
               }
               else
               {
                  Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "unsupported property " + szPropertyName);
                  return false;
               }
            }
            
         } // end of for loop
      }

      catch (ExceptionNoValue noValueExcept)
      {
         // A non-null list means the lookup of an appliance inside the loop failed, which is
         // treated as an error. A null list means the server has no connections at all, which
         // simply means not supported.
         if (connectionInfo != null)
         {
            Trace.logError("AvrNmmInterface:isPropertySupportedByDevice",
               "Unable to get appliance information.", noValueExcept);
            throw new ExceptionRequestFailed();
         }

         // There are no connections for the server
         Trace.logInfo("AvrNmmInterface:isPropertySupportedByDevice", "No connections associated with server.");
         bSupported = false;
      }

      return bSupported;
   }


	/**
    * Quick check to determine if a feature is supported by the appliance
    * without checking the database.
    *
    * @param szPropertyName is the property to check.
    * @return true if the property is supported otherwise false.
	 *
	 */

   public boolean isPropertySupported(String szPropertyName)
   {
      // check Telnet
      if (szPropertyName.equals("Telnet"))
      {
         return AVWorksBranding.getBoolean("TelnetFeature", false);
      }

      // All appliances support browser
      else if (szPropertyName.equals("Browser")) 
      {
         return true;
      }
   	
      return false;
   }


   /**
    * Perform an action on a selected DEVICE object
    *
    * @param nDeviceId is the id of the server object.
    * @param szUnitType is the server's unit type.
    * @param actionItem is the action to perform.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionRequestFailed
    */

   public void performAction(int nDeviceId, String szUnitType, ActionItem actionItem)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      if (isExplorerUnitType(szUnitType) == false)
      {
         Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid Unit Type passed [" + szUnitType + "]");
         throw new ExceptionRequestFailed();
      }

      if (isApplianceType(szUnitType))
      {
         // Action id -1 is the only action accepted for an appliance, and it is the one
         // getActionItemsForAppliance offers.
         switch (actionItem.getActionID())
         {
            case -1:
               processAmp(nDeviceId);
               break;

            default:
               Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid action for appliance [" + actionItem.getActionID() + "]");
               throw new ExceptionNotSupported();
         }
      }
      else
      {
         // Perform any common action items.
         if (!performCommonAction(nDeviceId, szUnitType, actionItem.getActionID()))
         {
         // perform device specific connection actions
         switch (actionItem.getActionID())
         {
            // CONNECT_VIDEO_ACTION is AVR_ACTION_ID_BASE + 1, i.e. 1001.
            case CONNECT_VIDEO_ACTION:
               processConnectVideo(nDeviceId);
               break;

            default:
               Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid action for server [" + actionItem.getActionID() + "]");
               throw new ExceptionNotSupported();
         }
      }
      }
   }


   /**
    * Get NMM action items.
    *
    * @param nDeviceId
    * @param szUnitType
    * @return ActionItem[]
    */

   public ActionItem[] getActionItems(int nDeviceId, String szUnitType)
      throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
   {
      Vector vec = new Vector();

      if (isExplorerUnitType(szUnitType) == false)
      {
         Trace.logInfo("AvrNmmInterface:getActionItems", "ERROR : Invalid Unit Type passed [" + szUnitType + "]");
         throw new ExceptionRequestFailed();
      }

      // if an appliance type is passed then get actions for the appliance
      if (isApplianceType(szUnitType))
      {
         getActionItemsForAppliance(nDeviceId, vec);
      }
      else // otherwise, process actions for the device
      {
         getActionItemsForDevice(nDeviceId, vec);
      }

      // An empty list is reported as ExceptionNoValue rather than as an empty array.
      if (vec.size() == 0)
      {
         Trace.logInfo("AvrNmmInterface:getActionItems", "NOTE : No actions found for specified unit");
         throw new ExceptionNoValue();
      }

      ActionItem[] actionItems = new ActionItem[vec.size()];
      vec.copyInto(actionItems);
      return actionItems;
   }


   /**
    * Get action items associated with appliances
    *
    * @param vec
    */

   private void getActionItemsForAppliance(int nApplianceId, Vector vec)
      throws ExceptionRequestFailed
   {
      ApplianceInfo applianceInfo = null;

      try
      {
         applianceInfo = AppliancesDb.getApplianceInfo(nApplianceId);

         // only add the MANAGE action if the appliance is managed by this NMM.
         if (applianceInfo.getNmmID() == Nmm.AVR_NMM)
         {
            vec.add(new ActionItem(-1, 1, true));
         }
      }
      catch (ExceptionRequestFailed reqFail)
      {
         Trace.logError("AvrNmmInterface:getActionItemsForAppliance",
            "Unable to get Appliance Information", reqFail);
         throw reqFail;
      }
      catch(ExceptionNoValue noValue)
      {
         Trace.logError("AvrNmmInterface:getActionItemsForAppliance",
            "Unable to get Appliance Information", noValue);
         throw new ExceptionRequestFailed();
      }
      catch(ExceptionConstructorFailed constFail)
      {
         Trace.logError("AvrNmmInterface:getActionItemsForAppliance",
            "Unable to construct action item", constFail);
         throw new ExceptionRequestFailed();
      }
   }


   /**
    * Get action items associated with devices connected to an appliance
    * managed by this NMM
    *
    * @param vec
    */

   private void getActionItemsForDevice(int nServerId, Vector vec)
      throws ExceptionRequestFailed, ExceptionNoValue
   {
      // get Interface Info for the server
      InterfaceInfo[] connectionInfo = null;

      try
      {
         // build the where clause, to get all conns with matching
         // server ID and type
         String szWhereClause = "WHERE (CONN_ID=" + Integer.toString(nServerId)
            + ")" + " AND" + " (CONN_TYPE="
            + Integer.toString(InterfaceInfo.CONN_SERVER) + ");";

         connectionInfo = InterfacesDb.getInterfaceInfoList(szWhereClause);

         // loop through the list of DMs getting the NMM information for each DM
         for (int nCntr = 0; nCntr < connectionInfo.length; nCntr++)
         {
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(
               connectionInfo[nCntr].getApplianceID());

            // Only appliances managed by this NMM are considered
            if (ai.getNmmID() == Nmm.AVR_NMM)

            {
               // Get the branded name and description
               String szActionName = AVWorksBranding.getString("ConnectVideoTask", res.getString("AvrNmmInterface_Connect_Video"));
               String szActionDescription = AVWorksBranding.getString("ConnectVideoTip", res.getString("AvrNmmInterface_Connect_Video_Tooltip"));
               ImageIcon imageIcon = AVWorksBranding.getImage("videoActionIcon", null);
               
               // Add the Connect Video action
               vec.add(new ActionItem(
                           CONNECT_VIDEO_ACTION,
                           1, imageIcon,
                           szActionName, szActionDescription, true,
                           true, true));
               // One Connect Video action is enough no matter how many qualifying appliances the
               // server connects to.
               break;
			   }
         }
      }

      catch (ExceptionNoValue noValueExcept)
      {
         // Same rule as isPropertySupportedByDevice: a null list means no connections, a non-null
         // list means an appliance lookup inside the loop failed.
         if (connectionInfo != null)
         {
            Trace.logError("AvrNmmInterface:getActionItemsForDevice",
               "Unable to get appliance information.", noValueExcept);
            throw new ExceptionRequestFailed();
         }

         // There is no connections for the server
         Trace.logInfo("AvrNmmInterface:getActionItemsForDevice", "No connections associated with server.");
         return;
      }

      // common actions are only added when a connect action was added
      if (vec.size() <= 0)
      {
         Trace.logInfo("AvrNmmInterface:getActionItemsForDevice", "No connections to an AVR. No actions provided.");
         return;
      }

      // The common actions are appended after the Connect Video action, using this interface's id.
      getCommonActionItems(nServerId, "Device", m_nId, 0, vec);
   }


   /**
    * Get connection paths from device to appliances
    *
    * @param nDeviceId is the device id
    * @return ConnectionPathInfo[]
    */

   public ConnectionPathInfo[] getConnectionPaths(int nDeviceId)
      throws ExceptionNotSupported, ExceptionNoValue
   {
      String[] szPaths = ConnectionPath.getConnectionPaths(nDeviceId, 1);

      return pathsToConnectionPathInfo(szPaths,
         ConnectionPathInfo.VIDEO_CONNECTION_TYPE);
   }
   

   /**
    * Get connection paths from device to appliances
    *
    * @param nDeviceId is the device id
	 * @param bIncludeDhcp include IP addresses from DHCP in the path if true
    * @return ConnectionPathInfo[]
    */

   public ConnectionPathInfo[] getConnectionPaths(int nDeviceId, boolean bIncludeDhcp)
      throws ExceptionNotSupported, ExceptionNoValue
   {
      String[] szPaths = ConnectionPath.getConnectionPaths(nDeviceId,
	  													bIncludeDhcp, 1);

      return pathsToConnectionPathInfo(szPaths,
         ConnectionPathInfo.VIDEO_CONNECTION_TYPE);
   }


   /**
    * Convert path descriptions to connection path information objects.
    *
    * @param szPaths
    * @param szConnectionType
    * @return ConnectionPathInfo[]
    */

   public ConnectionPathInfo[] pathsToConnectionPathInfo(String[] szPaths,
      String szConnectionType)
   {
      ConnectionPathInfo[] connPathInfo = null;

      // A null path list becomes an empty array so callers can loop without a null check.
      if (szPaths == null)
      {
         connPathInfo = new ConnectionPathInfo[0];
      }
      else
      {
         connPathInfo = new ConnectionPathInfo[szPaths.length];

         for (int nCntr = 0; nCntr < szPaths.length; nCntr++)
         {
            connPathInfo[nCntr] = 
               new ConnectionPathInfo(szPaths[nCntr], szConnectionType);
         }
      }

      return connPathInfo;
   }


   /**
    * Set connection path from device to appliance
    *
    * @param connectInfo
    */

   public void setConnectionPath(ConnectionPathInfo connectInfo, int nDeviceId)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      // A null, missing or empty description is rejected before the path is stored.
      if (connectInfo == null 
      || connectInfo.getDescription() == null
      || connectInfo.getDescription().length() <= 0)
      {
         Trace.logInfo("AvrNmmInterface:setConnectionPath", "ERROR : Invalid ConnectionPathInfo");
         throw new ExceptionRequestFailed();
      }

      ConnectionPath.setConnectionPath(connectInfo.getDescription(), nDeviceId);
   }


   /**
    * Remove connection path from device to appliance
    *
    * @param connectInfo is the connection information
    */

   public void removeConnectionPath(ConnectionPathInfo connectInfo, int nDeviceId)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      // Same check as setConnectionPath; the log text is shared with it.
      if (connectInfo == null 
      || connectInfo.getDescription() == null
      || connectInfo.getDescription().length() <= 0)
      {
         Trace.logInfo("AvrNmmInterface:setConnectionPath", "ERROR : Invalid ConnectionPathInfo");
         throw new ExceptionRequestFailed();
      }

      ConnectionPath.removeConnectionPath(connectInfo.getDescription(), nDeviceId);
   }


   /**
    * Determine whether a given product id supports running Apcp.
    * 
    * @param nProductId
    * @return true if the product belongs to the Nautilus family
    */

   public static boolean hasApcp(int nProductId)
   {
      return Products.isNautilusFamily(nProductId);
   }


   
   /**
    * Perform an action on a multiple selected DEVICE objects
    *
    * @param nDeviceId is the id of the device object.
    * @param szUnitType is the server's unit type.
    * @param actionItem is the action to perform.
    *
    * @throws ExceptionNotSupported
    * @throws ExceptionRequestFailed
    */

   public void performAction(int[] nDeviceId, String szUnitType, ActionItem actionItem)
   throws ExceptionNotSupported, ExceptionRequestFailed
   {
      if (isExplorerUnitType(szUnitType) == false)
      {
         Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid Unit Type passed [" + szUnitType + "]");
         throw new ExceptionRequestFailed();
      }

      if (nDeviceId == null
      || nDeviceId.length <= 0)
      {
         Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid Unit Id Array");
         throw new ExceptionRequestFailed();
      }

      // A one-element array goes through the single-device methods, so the scan action (-4) is
      // accepted only for two or more servers.
      if (nDeviceId.length == 1)
      {
         performAction(nDeviceId[0], szUnitType, actionItem);
      }
      else
      {
         if (isApplianceType(szUnitType))
         {
            Trace.logInfo("AvrNmmInterface:performAction", "NOTE : No actions supported for multiple appliances");
            throw new ExceptionNotSupported();
         }
         else
         {
            // perform device specific connection actions
            switch (actionItem.getActionID())
            {
               // Action id -4 launches one scan viewer covering every selected server.
               case -4:
                  scanVideo(nDeviceId);
                  break;

               default:
                  Trace.logInfo("AvrNmmInterface:performAction", "ERROR : Invalid action for servers [" + actionItem.getActionID() + "]");
                  throw new ExceptionNotSupported();
            }
         }
      }
   }


   /**
    * Get NMM action items for one or more selected objects.
    *
    * @param nDeviceId
    * @param szUnitType
    * @return ActionItem[]
    */

   public ActionItem[] getActionItems(int[] nDeviceId, String szUnitType)
      throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
   {
      if (isExplorerUnitType(szUnitType) == false)
      {
         Trace.logInfo("AvrNmmInterface:getActionItems", "ERROR : Invalid Unit Type passed [" + szUnitType + "]");
         throw new ExceptionRequestFailed();
      }

      if (nDeviceId == null
      || nDeviceId.length <= 0)
      {
         Trace.logInfo("AvrNmmInterface:getActionItems", "ERROR : Invalid Unit Id Array");
         throw new ExceptionRequestFailed();
      }

      if (nDeviceId.length == 1)
      {
         return getActionItems(nDeviceId[0], szUnitType);
      }

      // assume its a group request
      return getScanActionsItems(nDeviceId, szUnitType, 1);
   }


   /**
    * Test entry point: starts the services and constructs the interface.
    *
    * @param args program arguments (unused).
    */

   public static void main(String[] args)
   {
      // to look like other Valtarex applications
      try
         {
            // Failing to set the system look and feel is only printed; the program continues with
            // the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
      catch (Exception e)
         {
            e.printStackTrace();
         }

      Trace.startLogging(null);

   	try
      {
         AVWorksService.start();

         AvrNmmInterface fm = new AvrNmmInterface(Nmm.AVR_NMM, null);
      }
      catch (Exception ex)
      {
         Trace.logError("avrNmmInterface:main", "Error Reason = "
						+ ex.getMessage());
      }
      finally
      {
   		// Services are shut down even when startup or construction fails.
   		AVWorksService.shutdown();
      }
   }


   /**
    * 
    * Check whether the appliance at the given address is available
    * 
    * @param szIpAddress - the IP address of the appliance
    * @param pszErrorMessage - receives the error message if the appliance is not available
    * 
    * @return APPLIANCE_READY if the appliance is available, otherwise
    *         the appliance state or APPLIANCE_ERROR
    */

   public static int isApplianceAvailable(String szIpAddress, String[] pszErrorMessage)
   {
      Trace.logInfo("AvrNmmInterface", " isApplianceAvailable() was called with address:" + szIpAddress);

   	// The result starts as READY and changes only through the AIDP status handling or the status
   	// mapping below.
   	int nAvailability = APPLIANCE_READY;
      Object[] arguments = { AVWorksBranding.getApplianceName(true) };
      int nApplianceState;

      // ASMP libraries throw a broad range of exception types.
      // Give space to catch a variety...
      try
      {
         // Not ready?  Get a fine appliance message.
		   int[] nAidpError = new int[1];

         InetAddress addrInet = InetAddress.getByName(szIpAddress);

         // Local variables
         AidpSession aidpSession = null;
         int nApplianceStatus = -1;
         String szErrorMessage = null;

         // Try the anonymous ASMP connection first
		   AsmpConnection asmpConnection = new AsmpConnection();	
   	   try
  	   	{
      	   // Only the I/O and request-failure catches below clear the connection and so enable the
      	   // AIDP fallback.
      	   asmpConnection.openAnonymousConnection(addrInet);

            // Initialize bindings for snmpGet
            Object[] oavrServerStatus = {
         		"valtarex.ds.dsManagement.dsServer.dsServerStatus.0"
         		};

         	InterfaceValueObject[] dsServerStatus = AvrSnmpHelper.getValues(asmpConnection, oavrServerStatus);
 		      // Close the ASMP connection
        		asmpConnection.closeAsmpSession();

         	Trace.logInfo("AvrNmmInterface:isApplianceAvailable", "ASMP - Successfully retrieved Server Status.");

            nApplianceStatus = dsServerStatus[0].getInteger().intValue();
	   	}
			catch (ExceptionAsmpRequestFailed e)
			{
        		Trace.logError("AvrNmmInterface:isApplianceAvailable", "Unable To Get AsmpConnectin IOException");
			}
   	   catch (IOException ioExcept)
   	   {
        		Trace.logError("AvrNmmInterface:isApplianceAvailable", "Unable To Get AsmpConnectin IOException");
		      asmpConnection.closeAsmpSession();
     			asmpConnection = null;
  	   	}
         catch (ExceptionRequestFailed except)
   	   {
        		Trace.logError("AvrNmmInterface:isApplianceAvailable", "Unable To Get AsmpConnectin Request failed.");
		     	asmpConnection.closeAsmpSession();
		      asmpConnection = null;
  	   	}

         // Fall back to AIDP when no ASMP connection could be opened
         if (asmpConnection == null)
         {
            aidpSession = new AidpSession(addrInet);

			   nApplianceStatus = AvrAidpHelper.getApplianceStatus(aidpSession, nAidpError);

		      Trace.logInfo("AvrNmmInterface", "AIDP - Appliance status = " + nApplianceStatus);
			   
  				// These are the codes the helper writes into nAidpError[0]; only 0 and 4096 leave
  				// the appliance counted as ready.
  				switch (nAidpError[0])
  				{
     				case 0:
						// Success in Requesting appliance availability (see status below).
     					nAvailability = APPLIANCE_READY;
     					break;

     				case 1:
     				case 2:
					case 3:
					case 4:
					case 6:
					case 4097:
						// This status' are not used in determining reachability to appliance.
     					Trace.logInfo("AvrNmmInterface", "Request status not used in determining appliance availability (ASMP STATUS=" 
     								+ nAidpError[0] + ").");
			   			
					   nAvailability = APPLIANCE_ERROR;
					   szErrorMessage = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), APPLIANCE);
     					break;

					case 5:
					case 7:
						// In the event the DS appliance does not support these status' we will assume that the DS
						// appliance is currently not available.
     					Trace.logInfo("AvrNmmInterface", "DS appliance assumed to be currently unavailable (ASMP STATUS=" 
     								+ nAidpError[0] + ").");
			   			
					   nAvailability = APPLIANCE_ERROR;
					   szErrorMessage = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_General_failure"), arguments);
     					break;
							
					case 4096:
     					Trace.logInfo("AvrNmmInterface", "I/O error while requesting appliance status (ASMP STATUS=" 
     								+ nAidpError[0] + ").");
			   			
					   // Code 4096 is treated as ready, and it still returns early through the
					   // check below because the error code is not zero.
					   nAvailability = APPLIANCE_READY;
     					break;

					case 4098:
						// In the event the DS appliance returns this status we will assume that the appliance
						// is unavailable and an AMP session can not proceed.
     					Trace.logInfo("AvrNmmInterface", "I/O error while requesting appliance status (ASMP STATUS=" 
     								+ nAidpError[0] + ").");
			   			
					   nAvailability = APPLIANCE_ERROR;
					   szErrorMessage = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_General_failure"), arguments);
     					break;
							
     				default:
     					Trace.logInfo("AvrNmmInterface", "Unexpected request status while requesting appliance status(ASMP STATUS=" 
     								+ nAidpError[0] + ").");
			   			
					   nAvailability = APPLIANCE_ERROR;
					   szErrorMessage = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), APPLIANCE);
     					break;
  				}
            }

            // The request itself failed; report its result
            if (nAvailability != APPLIANCE_READY || nAidpError[0] != 0)
            {
               if (pszErrorMessage != null && pszErrorMessage.length > 0)
               {
                  pszErrorMessage[0] = szErrorMessage;
               }
               return nAvailability;
            }

            // Status values 1 to 6 map one to one onto the APPLIANCE_ constants; anything else,
            // including the initial -1, becomes APPLIANCE_ERROR.
            switch (nApplianceStatus)
            {
               case 1:
         	      nApplianceState = APPLIANCE_READY;
                  break;
            
               case 2:
         	      nApplianceState = APPLIANCE_REBOOTING;
                  break;
            
               case 3:
         	      nApplianceState = APPLIANCE_UPGRADING;
                  break;
            
               case 4:
         	      nApplianceState = APPLIANCE_KEYBOARD_MOUSE_ERROR;
                  break;
            
               case 5:
         	      nApplianceState = APPLIANCE_VIDEO_ERROR;
                  break;

               case 6:
         	      nApplianceState = APPLIANCE_FIRMWARE_UPGRADE_REJECT_ERROR;
                  break;
            
               default:
         	      nApplianceState = APPLIANCE_ERROR;
                  break;
            }

      		// Display banner on state of the appliance.
         	if ((nApplianceState != APPLIANCE_READY) && (pszErrorMessage != null)
         	   && (pszErrorMessage.length > 0))
			   {
         	   switch (nApplianceState)
               {
         			case APPLIANCE_REBOOTING:
         			   Object[] apcArg4 = { AVWorksBranding.getApplianceName(true) };
         			   pszErrorMessage[0] = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_in_reboot"), apcArg4);
         			   break;
         
					case APPLIANCE_UPGRADING:
         			   Object[] apcArg5 = { AVWorksBranding.getApplianceName(true) };
         				pszErrorMessage[0] = MessageFormat.format(res.getString("AvrNmmInterface_Appliance_upgrading"), apcArg5);
         		      break;
						
					case APPLIANCE_FIRMWARE_UPGRADE_REJECT_ERROR:
         		      pszErrorMessage[0] = res.getString("AvrNmmInterface_Firmware_rejected_error");
	         			break;
         			
					case APPLIANCE_VIDEO_ERROR:
         		      pszErrorMessage[0] = res.getString("AvrNmmInterface_Subsystem_error");
	         			break;
						
					case APPLIANCE_KEYBOARD_MOUSE_ERROR:
         		      pszErrorMessage[0] = res.getString("AvrNmmInterface_keyboard_mouse_error");
      	   		   break;
                  
                  default:
                     pszErrorMessage[0] = res.getString("AvrNmmInterface_Unknown_error");
                     break;
         		}
         	}
		}
		catch (Throwable thr)
		{
	      Trace.logError("AVRNmmInterface", "Exception: " + thr.getMessage(), thr);
	      nApplianceState = APPLIANCE_ERROR;
	      // This writes into the message array without the null and length checks used above, so
	      // callers pass a one-element array.
	      pszErrorMessage[0] = MessageFormat.format(res.getString("AvrNmmInterface_ASMP_Request_timed_out_"), APPLIANCE);
		}
		return nApplianceState;
		
   }


   /**
    * Verify that the appliance is able to be launched.
    *
    * @param szIpAddress the IP address of the device to check.
    * @param threadApplianceAvailable the ThreadApplianceAvailable object holding the progress dialog
    * @param frameParent parent frame of this dialog
    * @return true if available, false otherwise.
    */

   static boolean checkApplianceVideoAvailability(String szIpAddress, ThreadApplianceAvailable threadApplianceAvailable, Component frameParent)
   {
      int nApplianceError = 1;
      String[] pszErrorMessage = new String[1];

		// Only APPLIANCE_READY allows a video launch.
		if ((nApplianceError = isApplianceAvailable(szIpAddress, pszErrorMessage)) == APPLIANCE_READY)
      {
         Trace.logInfo("AvrNmmInterface:checkApplianceVideoAvailability",
            "Appliance is available to launch a video session.");
      	return true;
      }
      // Appliance is not available
      else
      {
         Trace.logInfo("AvrNmmInterface:checkApplianceVideoAvailability",
                        "Appliance not available for launching a video session: " + pszErrorMessage[0]);

         // Default state for this message is "Message not shown"
         // This allows progress dialogs and others to voluntarily be cancelled.
         boolean bMessageShown = false;

         // Release the progress dialog
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();

            // No message is shown if the user canceled the progress dialog
            bMessageShown = threadApplianceAvailable.wasCanceled();
         }

         // For typical progress dialogs, assure that their previous state has been respected
         if (!bMessageShown) {
            Object[] arguments2 = { AVWorksBranding.getApplianceName(true), pszErrorMessage[0] };
            Message.show(frameParent,
               MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"),
                                    arguments2));
         }
      }
      return false;
   }
    
   /**
    * Verify that the appliance is able to be launched.
    *
    * @param szIpAddress the IP address of the device to check.
    * @param threadApplianceAvailable the ThreadApplianceAvailable object holding the progress dialog
    * @param frameParent parent frame of this dialog
    * @return true if available, false otherwise.
    */

   static boolean checkApplianceAvailability(String szIpAddress, ThreadApplianceAvailable threadApplianceAvailable, Component frameParent)
   {
      int nApplianceError = 1;
      String[] pszErrorMessage = new String[1];
      
		// AMP sessions also go ahead when the appliance reports a video, keyboard/mouse or
		// firmware-rejected error, so those states can still be managed through AMP. Rebooting,
		// upgrading and unknown states block it.
		if ((nApplianceError = isApplianceAvailable(szIpAddress, pszErrorMessage)) == APPLIANCE_READY
		|| nApplianceError == APPLIANCE_VIDEO_ERROR || nApplianceError == APPLIANCE_KEYBOARD_MOUSE_ERROR
		|| nApplianceError == APPLIANCE_FIRMWARE_UPGRADE_REJECT_ERROR)
      {
         Trace.logInfo("avrNmmInterface:checkApplianceAvailability",
						 "Appliance is available.");
	      return true;
      }
      // Appliance is not available
      else
      {
         Trace.logInfo("AvrNmmInterface:checkApplianceAvailability",
                        "Appliance not available for launching an AMP session: " + pszErrorMessage[0]);

         // Default state for this message is "Message not shown"
         // This allows progress dialogs and others to voluntarily be cancelled.
         boolean bMessageShown = false;

         // Release the progress dialog
         if (threadApplianceAvailable != null) {
            threadApplianceAvailable.stopThreadAndCloseProgress();

            // No message is shown if the user canceled the progress dialog
            bMessageShown = threadApplianceAvailable.wasCanceled();
         }

         // For typical progress dialogs, assure that their previous state has been respected
         if (!bMessageShown) {
            Object[] arguments2 = { AVWorksBranding.getApplianceName(true), pszErrorMessage[0] };
            Message.show(frameParent,
               MessageFormat.format(res.getString("AvrNmmInterface_Appliance_not_available"),
               arguments2));
         }
			return false;
      }
   }
    
	/**
	 * Holds one launch's progress dialog and its table key. The thread shows the dialog only if
	 * the launch is still running after a short delay, so quick launches never flash a dialog.
	 */
	class ThreadApplianceAvailable extends Thread
	{
      JDialogElapsedTime   m_dlgElapsed;

		boolean m_bStopThread;
		Object  m_oKey;
        boolean m_bCanceled = false;

		String  m_szTargetName;

		/**
		 * ThreadApplianceAvailable.
		 * 
		 * Executes the display of a connection progress monitor
		 */

		ThreadApplianceAvailable(Object oKey, String szTargetName)
		{
			super("Appliance Availability Check");
			m_oKey = oKey;
         m_szTargetName = szTargetName;
            
         // Create a progress dialog for this item
         Object[] arguments = { m_szTargetName };
         String szText = MessageFormat.format(res.getString("AvrNmmInterface_Connecting_to_0"), arguments);
      
         // The dialog is built in the constructor, on the caller's thread, so getProgressDialog
         // returns it even before the thread has run.
         m_dlgElapsed = new JDialogElapsedTime(m_frameParent,
         										res.getString("AvrNmmInterface_ElapsedTime_Title"), szText);
         
         
         String msg = MessageFormat.format(res.getString("AsmpConnection_Opening_AMP"), AmpController.APPLIANCE);
         m_dlgElapsed.addMessage("amp_connection_msg", msg);

         m_dlgElapsed.pack();
         // Cancel closes the dialog, drops this launch's table entry so a new launch can start,
         // and sets the flag the launch code checks after the availability query.
         m_dlgElapsed.addListener(
         				new ActionListener()
         				{
                              public void actionPerformed(ActionEvent actionEvent)
                              {
                                 m_dlgElapsed.dispose();

                                 // when the dialog is cancelled, stop tracking the progress of this launch
                                 m_htLaunchInProgress.remove(m_oKey);
                                 m_bCanceled = true;
                              }
         				});
		}

		/**
		 * Show the wait cursor for a short time, then show the progress
		 * dialog unless the thread has been stopped
		 */

		public void run()
		{
			try
			{
            // Show the wait cursor for a while
            m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
   			
            // 1500 ms of wait cursor first; the dialog appears only if nothing has stopped the
            // thread by then.
            Thread.sleep(1500);

            m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

				// The stop flag is checked once, after the delay; stopping the thread later does
				// not hide a dialog that is already showing.
				if (!m_bStopThread)
				{
					m_dlgElapsed.setEnableCancelButton(true);
               m_dlgElapsed.setVisible(true);
            }
			}
			catch (Exception e)
			{
            // Make sure cursor is reset
            m_frameParent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		   }
		}

		/** Return the connection progress dialog */
		JDialogElapsedTime getProgressDialog()
		{
			return m_dlgElapsed;
		}

      /**
		 * Stop the thread from showing the progress dialog
		 */
		void stopThread()
		{
         Trace.logInfo("AvrNmmInterface:stopThread", " Stopping ThreadApplianceAvailable.");
			// Only the flag is set; an open dialog stays open, which lets the AMP controller take
			// it over.
			m_bStopThread = true;
		}

		/** Close the progress dialog and stop the thread from showing it */
		void stopThreadAndCloseProgress()
		{
         Trace.logInfo("AvrNmmInterface:stopThread", " Stopping ThreadApplianceAvailable.");
			// Hiding and disposing the dialog, then setting the flag, keeps the dialog from
			// reappearing if the thread is still in its delay.
			if (m_dlgElapsed != null)
			{
	            m_dlgElapsed.setVisible(false);
				m_dlgElapsed.dispose();
				}
			m_bStopThread = true;

		}

        /** Indicates whether the dialog was canceled or not */
        boolean wasCanceled()
        {
            return m_bCanceled;
        }

	}
   
}
