package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 *
 * NMM Interface for managing Generic Appliances
	
 */

public class GenericNmmInterface extends AbstractNmmInterface
{
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Constants
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   /**
    * Trace context string for tracing debug output
    */
   private static final String TRACE_CONTEXT = "GenericNmmInterface";

   /**
    * Each SNMP request waits up to 4000 ms, and with zero retries an unreachable device fails
    * discovery after one timeout instead of several.
    */
   public static final int SNMP_TIMEOUT = 4000;
   public static final int SNMP_RETRIES = 0;
	
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Data Members
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
	
   private static Boolean m_bGenericAppliancesSupported = null;
      
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Static Initialization Block
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   static
   {
      // Registering MIB-II lets the symbolic names such as "mib-2.system.sysName.0" be resolved.
      // If the class cannot be loaded, the failure is only logged, and later lookups by name will
      // fail inside discover, which reports them as ExceptionNoValue.
      try
      {
         //register the MibII
         Mib.register("com.valtarex.mibs.MibII");
      }
      catch(ClassNotFoundException e)
      {
         Trace.logInfo(TRACE_CONTEXT+":static initializer", 
         "got ClassNotFoundException when trying to register Generic MIB");
         Trace.logInfo(TRACE_CONTEXT+":static initializer", 
                       "Make sure the jar file for the MIB you are trying " +
                       "to register is in the CLASSPATH");
      }
   }

   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Constructor
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   /**
    * Constructor
    */
	
   public GenericNmmInterface(int nNmmID, Frame frameParent)
   {
      super(nNmmID, frameParent);
		
      Trace.logInfo("Generic NMM", "GenericNmmInterface constructor");
   }
	
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Initialize
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   public void initialize()
   {
   }
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // NewApplianceWizard
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   
   public boolean newApplianceWizard(int nProductId)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
		// Generic support is decided once per JVM and cached in a static field, so a change to the
		// product entry takes effect only after a restart.
		if (genericAppliancesSupported() == false)
		{
			Trace.logInfo(TRACE_CONTEXT, "Generic Appliances not supported, newApplianceWizard()");

			throw new ExceptionNotSupported();
		}
	   
		return GenericAddApplianceWizard.showWizard(m_frameParent, nProductId, this);
	}

   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Discover
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   public ApplianceInfo discover(IpAddress ipAddressDev, HashMap mapParams)
      throws ExceptionNoValue, ExceptionNotSupported
   {
      // A missing "SnmpCommunity" entry gives a null community string, which is passed on to the
      // SNMP session unchanged.
      String sCommunity = (String) mapParams.get("SnmpCommunity");

      Trace.logInfo(TRACE_CONTEXT, "discover(" + ipAddressDev.getString() +
                                   ", " +  sCommunity + ") Called");
		
      if (genericAppliancesSupported() == false)
      {
         Trace.logInfo(TRACE_CONTEXT, "Generic Appliances not supported, discover()");
		
         throw new ExceptionNotSupported();
      }
		
      ThreadSnmpService serviceSnmp = null; 
		
      try
      {
         // Create the InetAddress based on non-null device
         InetAddress netaddrDev = InetAddress.getByName(ipAddressDev.getString());
				
         // The session is built with the 4000 ms timeout and zero retries defined above.
         SnmpSessionInfo snmpSession = new SnmpSessionInfo(1, false , netaddrDev, null, 
                                                              sCommunity, SNMP_TIMEOUT, SNMP_RETRIES);
         SnmpHelper snmpHelper = new SnmpHelper();

         serviceSnmp = ThreadSnmpService.getInstance();
         // Every path out of the try block shuts the service down in the finally block, so startup
         // and shutdown stay paired per discover call.
         serviceSnmp.startup();
				
         // The order matters: values[0] is read as sysObjectID and values[1] as sysName below.
         String []  DiscoveryIds = {"mib-2.system.sysObjectID.0",
                                           "mib-2.system.sysName.0" };
         String sProductName = "";
                
         //Get MIB values directly from the device.		
         InterfaceValueObject values[] = 
            snmpHelper.getMibValues(serviceSnmp, snmpSession, DiscoveryIds, sProductName);
		 
         //Make sure there were no errors.
         if (values.length != DiscoveryIds.length) 
         {
            Trace.logError(TRACE_CONTEXT, "Invalid data set returned");
            throw new ExceptionNoValue();
         }

         Object value;
				
			//Type Object Id
         value = values[0];
         String sObjectId = value.toString();
         Trace.logInfo(TRACE_CONTEXT, "sysObjectId[" + sObjectId + "]");
				
         //Appliance Name
         value = values[1];
         String sApplianceName = value.toString();
         Trace.logInfo(TRACE_CONTEXT, "sysName[" + sApplianceName + "]");
		
         // Look up the product type for the object ID
         int nProductType = Products.getProductIDForSysObjectId(sObjectId);
		
         // Ensure that the product type will not be ignored
         // If so, throw as if no device was found
         if(isProductTypeIgnored(String.valueOf(nProductType)) == true)
         {
            Trace.logInfo(TRACE_CONTEXT, "Unit found, but is of a type to be ignored");

            throw new ExceptionNoValue();
         }
		
         ProductInfo pInfo = null;
			
         pInfo = ProductsDb.getProductInfo(nProductType);
			
         // Check the product ID against the generic NMM
         if(pInfo.getNmmID() != Nmm.GENERIC_NMM)
         {
            Trace.logInfo(TRACE_CONTEXT, "Product ID " + nProductType + " not supported by NMM ID#" + Nmm.GENERIC_NMM);
            throw new ExceptionNoValue();
         }
				
         // Ensure that the passed in product type can be ADDED
         if(pInfo.isAddAllowed() == false)
         {
            Trace.logInfo(TRACE_CONTEXT,
            "Product Type " + nProductType + " does not support ADD.");
            throw new ExceptionNoValue();
         }
         // Ensure that the passed in product type is enabled
         if(pInfo.isEnabled() == false)
         {
            Trace.logInfo(TRACE_CONTEXT,
            "Product Type " + nProductType + " is not enabled.");
            throw new ExceptionNoValue();
         }
		
         // If the sysname was blank, build a default name from the MAC or IP address
         if((sApplianceName == null) || (sApplianceName.length() <= 0))
         {
            Trace.logInfo(TRACE_CONTEXT, "SysName was blank");

            // Retrieve the mac address for use in building the name
            MacAddress macaddr = null;
				
            try
            {
               macaddr = snmpHelper.getMacAddress(serviceSnmp, snmpSession);
            }
            catch(Exception e)
            {
               // Set the address to null if it couldn't be read
               // This will allow the unit to be ADDed and a connection attempt
               // performed at a later time
               macaddr = null;
            }
            // Retrieve the product name
            String sProductTypeName = pInfo.getName();
				
            // Create the name for the unit
            if(macaddr == null)
            {
               // If the mac address cannot be read, use the existing IP address
               sApplianceName = ipAddressDev.getString();
            }
            else
            {
               sApplianceName = Unit.createDefaultApplianceName(sProductTypeName, macaddr);
            }
            Trace.logInfo(TRACE_CONTEXT, "Default SysName=" + sApplianceName);
         }
			
         // Create a unique name using the name found
         sApplianceName = Unit.getUniqueName(sApplianceName);
		
         Trace.logInfo(TRACE_CONTEXT, "Unique Name=" + sApplianceName);
			
         // Create the ApplianceInfo to return
         ApplianceInfo infoAppliance = new ApplianceInfo(0,
                                                         sApplianceName,
                                                         pInfo.getName(),
                                                         nProductType,
                                                         "",
                                                         ipAddressDev.getString(),
                                                         "",
                                                         "",
                                                         pInfo.getNmmID(),
                                                         true);
			
         return infoAppliance;
      }
      catch(UnknownHostException ee)
      {
         Trace.logError(TRACE_CONTEXT,  "UnknownHost=" + ipAddressDev.getString());
         throw new ExceptionNoValue();
      }
      catch(Exception e)
      {
         Trace.logInfo(TRACE_CONTEXT, "Unable to discover appliance[" + ipAddressDev.getString() + "]");
			
         throw new ExceptionNoValue();
      }
      finally
      {
         Trace.logInfo(TRACE_CONTEXT, "Finally Processing of discover()");
		
         if (serviceSnmp != null)
         {
            serviceSnmp.shutdown();
            serviceSnmp = null;
         }
      }
   } //end discover()
   		
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Add Appliance
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   /**
    * This method allows a user to add an appliance to the current NMM interface
    * 
    * @param infoAppliance - an ApplianceInfo object
    * 
    * @exception ExceptionNotSupported - Generic Appliance management not supported
    * 
    * @exception ExceptionRequestFailed - adding failed
    */
   public void addAppliance(ApplianceInfo infoAppliance)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      if (genericAppliancesSupported() == false)
      {
         Trace.logInfo(TRACE_CONTEXT, "Generic Appliances not supported, addAppliance()");
			
         throw new ExceptionNotSupported();
      }
	    
      // The database ID is written back into the caller's object before the events fire, so
      // listeners receive the stored ID.
      int nID = AppliancesDb.add(infoAppliance);
      infoAppliance.setID(nID);
		
      AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{infoAppliance});
      AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
   }
	
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Delete Appliance 
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************

   /**
    * This method allows a user to delete appliances from the current NMM 
    * interface
    * 
    * @param nApplianceId - appliance ID to delete
    * 
    * @param bRaiseDeleteEvent - ignored
    * 
    * @exception ExceptionNoValue - if there is no appliance with given ID
    */
   public void deleteAppliance(int nApplianceId, boolean bRaiseDeleteEvent)
      throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
   {	
      int nIds[] = new int[1];
      nIds[0] = nApplianceId;
		
      // The info is read before the delete, because afterwards the row would be gone; an unknown
      // ID throws ExceptionNoValue here, before anything is deleted.
      ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(nApplianceId);
		
      AppliancesDb.delete(nIds);
   	
      // Unlike addAppliance, this does not fire the event right away; it queues the unit with
      // appendDeletedAppliances, and bRaiseDeleteEvent has no effect.
      AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[]{applianceInfo});
   }
	
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Connection Paths Methods
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************		
	
   /**
    * Gets connection path list
    * 
    * @param nId
    */
   public ConnectionPathInfo[] getConnectionPaths(int nId)
   {
      // Generic appliances never report connection paths; callers get an empty array, not null.
      return new ConnectionPathInfo[0];
   }
      
   /**
    * Gets connection path list
    * 
    * @param nId
    * @param bGetFullSubPaths - ignored
    */
   public ConnectionPathInfo[] getConnectionPaths(int nId, boolean bGetFullSubPaths)
   {
      return new ConnectionPathInfo[0];
   }

   /**
    * Sets connection path list
    * 
    * @param path
    * @param nId
    * 
    * @exception ExceptionNotSupported - always thrown
    */
   public void setConnectionPath(ConnectionPathInfo path, int nId)
      throws ExceptionNotSupported
   {
      throw new ExceptionNotSupported();
   }
	
   /**
    * Removes a connection path
    * 
    * @param path
    * @param nId
    * 
    * @exception ExceptionNotSupported - always thrown
    */
   public void removeConnectionPath(ConnectionPathInfo path, int nId)
      throws ExceptionNotSupported
   {
      throw new ExceptionNotSupported();
   }	

	
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Action Methods
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
	
	
   /**
    * This method allows a user to implement commands accessible via the right 
    * mouse button. For example, a user might want to create a command called 
    * UPGRADE which will upgrade the firmware of the selected appliance or 
    * reboot the appliance.
    * 
    * @return An array of ActionItem objects that describe what commands are 
    * possible
    * 
    * @param nApplianceID - Id of the selected appliance
    * 
    * @param unitTypeString - Name of which unit is selected
    * 
    * @exception ExceptionNotSupported - Thrown if action not supported
    * 
    * @exception ExceptionNoValue - Thrown if action supported, but there are 
    *                               no actions available.
    * @exception ExceptionRequestFailed - invalid unit type or request failed
    */
	
   public ActionItem[] getActionItems(int nApplianceID , String unitTypeString)
      throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
   {
      //Create the actionItem vector
      Vector vecActionItems = new Vector();
		
      //Check that the unit type is explorer
      if(!isExplorerUnitType(unitTypeString))
      {
         Trace.logInfo(TRACE_CONTEXT, "ERROR : Invalid Unit Type passed [" +
         unitTypeString + "]");
		
         throw new ExceptionRequestFailed();
      }
		
      Trace.logInfo(TRACE_CONTEXT, "getActionItems(" + nApplianceID + "," +
         unitTypeString + ") Called");
		
      //Get the action items for appliance or device
      if(isApplianceType(unitTypeString))
      {
         // The unit type chooses the branch: appliance types look up the database entry, and
         // everything else is treated as a device.
         getActionItemsForAppliance(nApplianceID,vecActionItems);
      }
      else
      {
         getActionItemsForDevice(nApplianceID,vecActionItems);
      }

      //Check that there are action items on the vector		
      if(vecActionItems.size()==0)
      {
         Trace.logInfo(TRACE_CONTEXT, "NOTE : No actions found for specified unit");
         // An empty list is reported as ExceptionNoValue, so this method never returns an empty
         // array.
         throw new ExceptionNoValue();
      }
		
      //Create action item array
      ActionItem[] actionItemArray = new ActionItem[vecActionItems.size()];
		
      //Copy the action items onto the array
      vecActionItems.copyInto(actionItemArray);

      //Return the action item array
      return actionItemArray;
   }

   //**************************************************************************
   //
   // getActionItemsForAppliance()
   //
   //**************************************************************************
	
   /**
    * Handles the GetActionItems for Appliances.
    * 
    * @param nID is the ID of the requested Appliance.
    * @param vecActionItems is a vector of Action items for the given unit type.
    * 
    * @exception ExceptionRequestFailed is thrown on error
    */
   private void getActionItemsForAppliance(int nID , Vector vecActionItems)
      throws ExceptionRequestFailed
   {
      ApplianceInfo unitInfo = null;
      
      try
      {
         unitInfo = AppliancesDb.getApplianceInfo(nID);
      
         // Appliances owned by another NMM add no items, which makes getActionItems throw
         // ExceptionNoValue.
         if(unitInfo.getNmmID()==Nmm.GENERIC_NMM)
         {
            getCommonActionItems(unitInfo, m_nId, -3, vecActionItems);
         }		
      }
      catch(ExceptionRequestFailed eRF)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to get Appliance Information", eRF);
			
         throw eRF;
      }
      catch(ExceptionNoValue eNV)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to get Appliance Information", eNV);
			
         // A missing appliance is turned into ExceptionRequestFailed, so callers see a lookup
         // failure, not "no actions".
         throw new ExceptionRequestFailed();
      }
   }

   //**************************************************************************
   //
   // getActionItemsForDevices()
   //
   //**************************************************************************

   /**
    * Handles the GetActionItems for Devices.
    * 
    * @param nID is the ID of the current device.
    * @param vecActionItems is a vector of Action items for the given unit type.
    * 
    * @exception ExceptionRequestFailed is thrown on error
    * @exception ExceptionNoValue is thrown if no action items could be determined
    */
   private void getActionItemsForDevice(int nID , Vector vecActionItems)
      throws ExceptionRequestFailed, ExceptionNoValue
   {
      getCommonActionItems(nID ,"Device",m_nId,0,vecActionItems);
   }
	
   //**************************************************************************
   /**
    * This method is the same as getActionItems (applianceIds, unitTypeStr) but
    * this one is for multiple target units instead of only one unit.
    * 
    * @return An array of ActionItem objects that describe what commands are 
    * possible; empty if more than one appliance id is passed.
    * 
    * @param applianceIds - An array of Ids of the selected appliances
    * 
    * @param unitTypeStr - Equal to UNITDB_APPLIANCE or UNITDB_DEVICE
    * 
    * @exception ExceptionNoValue - if values passed are not valid
    * 
    * @exception ExceptionRequestFailed - request failed
    */
   public ActionItem[] getActionItems(int[] applianceIds, String unitTypeStr)
      throws  ExceptionRequestFailed, ExceptionNoValue, ExceptionNotSupported 
   {
      // An empty array or one with two or more IDs returns an empty array, not an exception,
      // unlike performAction for several units.
      if(applianceIds.length == 1)
      {
         return this.getActionItems(applianceIds[0], unitTypeStr);
      }
		
      Trace.logInfo(TRACE_CONTEXT, "NOTE :No actions supported for multiple units");	
		   
      //Return no actions
      return new ActionItem[0];
   }
	
   //**************************************************************************
   /**
    * This method is similar to the getActionItems methods.  These methods provide 
    * feedback from the user as to what commands were selected. The code inside 
    * the method should perform the action represented by the given ActionItem. 
    * If the NMM interface specified does not recognize the ActionItem, it should
    * throw ExceptionNotSupported.
    * 
    * @param nApplianceId - Id of the selected appliance
    * 
    * @param unitTypeStr - Equal to UNITDB_APPLIANCE or UNITDB_DEVICE
    * 
    * @param actionItem - ActionItem object that was selected by the user.
    * 
    * @see #getActionItems(int, String)
    */
	
   public void performAction(int nApplianceId , String unitTypeStr , ActionItem actionItem)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      Trace.logInfo(TRACE_CONTEXT, "performAction(" + nApplianceId + "," + unitTypeStr + "," + actionItem.getActionID() + ") Called");

      if (performCommonAction(nApplianceId,unitTypeStr,actionItem.getActionID()) == false)
      {
         Trace.logInfo(TRACE_CONTEXT, "ERROR : Invalid action for generic appliance [" + actionItem.getActionID() + "]");
			
         throw new ExceptionNotSupported();
      }
   }

   //**************************************************************************
   /**
    * This method is the same as performAction(applianceId, unitTypeStr, actionItem) 
    * except this one is for multiple target units instead of only one.
    * 
    * @param applianceIds - An array of Ids of the selected appliances
    * 
    * @param unitTypeStr - Equal to UNITDB_APPLIANCE or UNITDB_DEVICE
    * 
    * @param actionItem - ActionItem object that was selected by the user.
    * 
    * @exception ExceptionNotSupported - if the CommandItem is not recognized
    * 
    * @exception ExceptionRequestFailed - if the operation could not be 
    * performed successfully
    * @exception ExceptionNotSupported - thrown if more than one appliance id
    */

   public void performAction(int[] applianceIds, String unitTypeStr ,
                             ActionItem actionItem)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      // Anything other than exactly one ID, including an empty array, throws
      // ExceptionNotSupported.
      if(applianceIds.length==1)
      {
         this.performAction(applianceIds[0], unitTypeStr, actionItem);
         
         return;
      }
		
      Trace.logInfo(TRACE_CONTEXT, "NOTE :No actions supported for multiple units");	
		
      throw new ExceptionNotSupported();
   }

   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
   //
   // Properties
   //
   //**************************************************************************
   //**************************************************************************
   //**************************************************************************
	
	
   /**
    * Determines whether a property is supported for the given unit.
    * 
    * @param applianceId - Id of the selected appliance
    * 
    * @param unitTypeStr - Equal to UNITDB_APPLIANCE or UNITDB_DEVICE
    * 
    * @param propertyStr - A string describing the property.
    * 
    * @exception ExceptionRequestFailed - if the property could not be returned
    */
	
   public boolean isPropertySupported(int applianceId, String unitTypeStr, String propertyStr)
      throws ExceptionNotSupported, ExceptionRequestFailed
   {
      //Check that the unit type is valid
      if(!isExplorerUnitType(unitTypeStr))
      {
         Trace.logInfo(TRACE_CONTEXT, "ERROR : Invalid Unit Type passed [" + unitTypeStr + "]");
		
         throw new ExceptionRequestFailed();
      }
      Trace.logInfo(TRACE_CONTEXT, "isPropertySupported(" + applianceId +"," +
      unitTypeStr + "," + propertyStr + ") Called");
		
      boolean bSupported = false;
		
      //Get the Property for appliance or device
      if(isApplianceType(unitTypeStr))
      {
         bSupported = isPropertySupportedByAppliance(applianceId,propertyStr);
      }
      else
      {
         // For devices, only Browser, and Telnet when the feature is enabled, are supported;
         // TelnetRemovePort is accepted only on the appliance path.
         if(propertyStr==null)
         {
            Trace.logInfo(TRACE_CONTEXT, "Property Name is null, not supported");
			
            bSupported = false;
         }
         else if(propertyStr.equals("Browser"))
         {
            Trace.logInfo(TRACE_CONTEXT, "Browser Property, supported");
            bSupported = true;
         }
         else if(propertyStr.equals("Telnet"))
         {
            if(AVWorksBranding.getBoolean("TelnetFeature", false))
            {
               Trace.logInfo(TRACE_CONTEXT, "Telnet Property, supported");
               bSupported = true;
            }
            else
            {
               Trace.logInfo(TRACE_CONTEXT, "Telnet Property, not supported, telnet feature not enabled");
               bSupported = false;
            }
         }
         else
         {
            Trace.logInfo(TRACE_CONTEXT, "Unknown property, not supported");
         }
      }
      return bSupported;
   }
	

   //**************************************************************************
   //
   // isPropertySupportedByAppliance()
   //
   //**************************************************************************
	
   /**
    * Determine if a requested property for a requested appliance is supported.
    * 
    * @param nID is the ID of the appliance to check.
    * @param sPropertyName is the property name to check.
    * 
    * @return True if property is supported by the appliance
    * 
    * @exception ExceptionRequestFailed is thrown on error.
    */
	
   private boolean isPropertySupportedByAppliance(int nID, String sPropertyName)
      throws ExceptionNotSupported,  ExceptionRequestFailed
   {
	   
      // A null property name fails here with a NullPointerException, unlike the device branch,
      // which checks for null.
      if(sPropertyName.equals("Telnet") ||
         sPropertyName.equals("TelnetRemovePort") ||
         sPropertyName.equals("Browser"))
      {
         ApplianceInfo unitInfo = null;
		
         try
         {
            unitInfo = AppliancesDb.getApplianceInfo(nID);
			
            if(unitInfo.getNmmID()==Nmm.GENERIC_NMM)
            {
               // TelnetRemovePort and Browser are allowed for generic appliances whatever the
               // telnet feature flag is set to; only Telnet depends on the flag.
               if((AVWorksBranding.getBoolean("TelnetFeature", false) == false) &&
                                    (sPropertyName.equals("Telnet") == true))
               {
                  Trace.logInfo(TRACE_CONTEXT, "Property [" + sPropertyName + "] not supported by Generic");
					
                  return false;
               }
               else
               {
                  Trace.logInfo(TRACE_CONTEXT, "Property [" + sPropertyName + "] supported by Generic");
					
                  return true;
               }
            }
            else
            {
               Trace.logInfo(TRACE_CONTEXT, "Property [" + sPropertyName + "] not supported by Generic");
				
               return false;
            }
         }
         catch(ExceptionRequestFailed eRF)
         {
            Trace.logError(TRACE_CONTEXT, "Unable to get Appliance Information", eRF);
			
            throw eRF;
         }
         catch(ExceptionNoValue eNV)
         {
            Trace.logError(TRACE_CONTEXT, "Unable to get Appliance Information", eNV);
		
            throw new ExceptionRequestFailed();
         }
      }
      else
      {
         Trace.logInfo(TRACE_CONTEXT, "Property [" + sPropertyName + "] not supported by Generic");
		
         return false;
      }
   }
	
   //**************************************************************************
   /**
    * This method checks if a property is supported by a generic appliance
    * 
    * @param sPropertyName is the property name of the command to check.
    * 
    * @return True if the property is supported by the NMM in general.  
    * Otherwise, returns false.
    * Note that the resulting action may not occur if the property is not 
    * supported for the selected appliances.
    */
   public boolean isPropertySupported(String sPropertyName)
   {
      // A null name throws a NullPointerException here.
      if(sPropertyName.equals("Telnet"))
      {
         return AVWorksBranding.getBoolean("TelnetFeature", false);
      }
      else
      {
         return
            (sPropertyName.equals("TelnetRemovePort") ||
             sPropertyName.equals("Browser"));
      }
   }


   //**************************************************************************
   /**
    * Determine if Generic Appliances are supported.
    * 
    * @return True if we need to manage   Generic Appliances, otherwise, false.
    */
   private boolean genericAppliancesSupported()
   {
      // nID is never used.
      int nID = 0;
		
      if (m_bGenericAppliancesSupported != null)
      {
         return m_bGenericAppliancesSupported.booleanValue();
      }
		
      boolean bFeature = false;
		
      try
      {
         // Generic support is read from the product entry stored under Integer.MAX_VALUE. A
         // missing entry or any exception counts as unsupported, and that answer is cached as
         // well.
         ProductInfo pInfo = ProductsDb.getProductInfo(Integer.MAX_VALUE);
			
         bFeature = pInfo.isEnabled();
      }
      catch(Exception e)
      {
  	      bFeature = false;
      }
      
      // Not synchronized: concurrent first calls may each run the lookup, but they store the same
      // result.
      m_bGenericAppliancesSupported = new Boolean(bFeature);
		
      return m_bGenericAppliancesSupported.booleanValue();
   }

}
