package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.NoAuthSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;

/**
 * Implements the NoAuthSupport interface for CCM appliances. No authentication
 *    is considered enabled when the local, LDAP and RADIUS methods all have an
 *    order of zero or less.
 */
public class CCMNoAuthSupport extends DefaultFeatureSupport implements NoAuthSupport
{
   // 
   // Instance Data
   // 
   public static final String TRACE_CONTEXT = "CCM no auth support";
   
   /**
    * @param appliance
    */
   public CCMNoAuthSupport(Appliance appliance)
   {
      // Each authentication order maps to a cache key; the table row suffixes differ from the key
      // order, local being row 1, RADIUS row 2 and LDAP row 4.
      super(appliance);
      
      // Add mappings
      add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1",
        "LOCAL_METHOD_PRIORITY",
        "_local_auth_field",
        null);
      add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4",
        "LDAP_METHOD_PRIORITY",
        "_local_auth_field",
        null);
      add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2",
        "RADIUS_METHOD_PRIORITY",
        "_local_auth_field",
        null);
   }
   
   /*
    * This overload determines the enabled state after all of the method
    *    orders have been loaded.
    * (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport#loadValues()
    */
   @Override
   public void loadValues() throws ExceptionAsmpRequestFailed, Exception
   {
      super.loadValues();
      // The cache flag is set only after super.loadValues() has filled all three method orders,
      // because getPriority() throws when any of them is missing.
      m_appliance.setValue("NO_METHOD_IS_ENABLED", new Boolean(getPriority() > 0));
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getIsLicensed(boolean)
    */
   public boolean getIsLicensed(boolean fetchFromAppliance)
   throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
      ExceptionRequestFailed, Exception
   {
      return true;// always true for CCM
   }
   
   public boolean isActive(boolean fetchFromAppliance) throws Exception
   {
      // see if the caller wants to try the cache
      if (!fetchFromAppliance)
      {
         // A cached flag is returned without checking its age, so a value set by setIsEnabled()
         // wins over the appliance until a fetch is forced.
         Object cachedValue = m_appliance.getValue("NO_METHOD_IS_ENABLED");
         if (cachedValue != null)
            return ((Boolean)cachedValue).booleanValue();
      }
      
      // On appliances below MIB version 3.3 the table is never read, so the state is always
      // reported and cached as not active.
      boolean isActive = false;
      
      // only checked on MIB version 3.3 or higher
      if (m_appliance.hasMinMibVersion(3,3))
      {
         Object[] nonAmpValues = {
            "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableIndex",
            "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder",
         };
         
         InterfaceValueObject[][] values = m_appliance.getSnmpTableValues(nonAmpValues);
         
         // the first index selects the table row, the second the column
         final int ORDER_COL = 1;
         // Row positions are zero based within the fetched table and follow the device row order,
         // which is why LDAP is row 3 here while its order suffix is 4.
         final int LOCAL_ROW = 0;
         final int RADIUS_ROW = 1;
         final int LDAP_ROW = 3;
         
         // The fetched table is assumed to hold at least four rows; fewer rows raise an index
         // exception.
         InterfaceValueObject localOrder = values[LOCAL_ROW][ORDER_COL];
         InterfaceValueObject ldapOrder = values[LDAP_ROW][ORDER_COL];
         InterfaceValueObject radiusOrder = values[RADIUS_ROW][ORDER_COL];
         
         // No authentication counts as active only when all three orders are zero or negative; any
         // single positive order turns it off.
         isActive = localOrder.getInteger().intValue() <= 0 && 
            ldapOrder.getInteger().intValue() <= 0 && 
            radiusOrder.getInteger().intValue() <= 0;
         
      }
      m_appliance.setValue("NO_METHOD_IS_ENABLED", new Boolean(isActive));
      return isActive;
   }
   
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport#applyValues(com.valtarex.avworks.nmm.common.model.ApplianceRequest)
    */
   @Override
   public boolean applyValues(ApplianceRequest request)
   throws BadFieldValueException, Exception
   {
      /** If No Authentication is enabled, NO_METHOD_PRIORITY is set to 1
       * and the order of LDAP, RADIUS and Local authentication is set to 0.
       * 
       * Otherwise NO_METHOD_PRIORITY is set to 0.
       */
      if(getIsEnabled())
      {
         // Turning no authentication on zeroes every other method order so that it is the only
         // method the appliance is left with.
         m_appliance.setAmpValue("NO_METHOD_PRIORITY", new Integer(1));
         m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(0));
         m_appliance.setAmpValue("LDAP_METHOD_PRIORITY", new Integer(0));
         m_appliance.setAmpValue("RADIUS_METHOD_PRIORITY", new Integer(0));
         
         // The base class sends the mapped fields only in this branch; in the other branches the
         // request gets nothing added and true is returned.
         return super.applyValues(request);
      }
      else if (getPriority() == 0 && getIsEnabled())
      {
         m_appliance.setAmpValue("NO_METHOD_PRIORITY", new Integer(0));
      }
      else if(!getIsEnabled())
      {
         m_appliance.setAmpValue("NO_METHOD_PRIORITY", new Integer(0));
            
      }
      return true;
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getPriority(boolean)
    */
   public int getPriority(boolean fetchFromAppliance)
   throws IOException, Exception
   {
      // Without LDAP support the result is a fixed 1, and neither the cache nor the appliance is
      // consulted.
      if (!m_appliance.isFeatureSupported("LDAPAuthenticationSupport"))
      {
         // without LDAP support the priority is reported as 1
         Trace.logError(TRACE_CONTEXT, "getPriority called while LDAP support is not available.");
         return 1;
      }
      
      // see if the caller wants to try the cache
      if (!fetchFromAppliance)
      {
         Object cachedValue = m_appliance.getValue("NO_METHOD_PRIORITY");
         if (cachedValue != null)
            return ((Integer)cachedValue).intValue();
      }
      
      Object[] nonAmpValues = {
         "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1",
         "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4",
         "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2",
      };
      
      InterfaceValueObject[] values = m_appliance.getSnmpValues(nonAmpValues);
      
      // The priority is 1 only when the local, LDAP and RADIUS orders are all zero or less.
      int priority = (values[0].getInteger().intValue() <= 0 &&
         values[1].getInteger().intValue() <= 0 &&
         values[2].getInteger().intValue() <= 0) ? 1 : 0;
      m_appliance.setValue("NO_METHOD_PRIORITY", new Integer(priority));
      return priority;
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getIsLicensed()
    */
   public boolean getIsLicensed()
   {
      return true;
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getPriority()
    */
   public int getPriority()
   {
      // These three keys are filled by loadValues(); any of them missing raises a runtime
      // exception rather than returning a default.
      Object localMethodOrder = m_appliance.getValue("LOCAL_METHOD_PRIORITY");
      Object ldapMethodOrder = m_appliance.getValue("LDAP_METHOD_PRIORITY");
      Object radiusMethodOrder = m_appliance.getValue("RADIUS_METHOD_PRIORITY");
      
      if(localMethodOrder != null && ldapMethodOrder != null && radiusMethodOrder != null)
      {
         // no authentication only when local, LDAP and RADIUS are all disabled
         if ( ((Integer)localMethodOrder).intValue() <= 0 && ((Integer)ldapMethodOrder).intValue() <= 0 && ((Integer)radiusMethodOrder).intValue() <= 0)
         {
            // The result is 1 when every order is zero or less and 0 otherwise, so it works as a
            // flag, not as a ranked position.
            return 1;
         }
      }
      else
         throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");
      
      return 0;
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getIsEnabled()
    */
   public boolean getIsEnabled()
   {
      Object isEnabledObj = m_appliance.getValue("NO_METHOD_IS_ENABLED");
      if (isEnabledObj == null)
         throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");
      else
         return ((Boolean)isEnabledObj).booleanValue();
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#getIsEnabled(boolean)
    */
   public boolean getIsEnabled(boolean fetchFromAppliance) throws IOException,
   Exception
   {
      // see if the caller wants to try the cache
      if (!fetchFromAppliance)
      {
         Object cachedValue = m_appliance.getValue("NO_METHOD_IS_ENABLED");
         if (cachedValue != null)
            return ((Boolean)cachedValue).booleanValue();
      }
      
      // When the cache holds no flag, this can still return a cached priority if
      // fetchFromAppliance is false, and the derived flag is cached again.
      int priority = getPriority(fetchFromAppliance);
      Boolean isEnabled = new Boolean(priority > 0);
      
      // cache the result
      m_appliance.setValue("NO_METHOD_IS_ENABLED", isEnabled);
      
      return isEnabled.booleanValue();
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#setPriority(int)
    */
   public void setPriority(int priority)
   {
      
      // This only updates the cache; nothing reaches the appliance until applyValues() runs.
      m_appliance.setValue("NO_METHOD_PRIORITY", new Integer(priority));
   }
   
   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.model.NoAuthSupport#setIsEnabled(boolean)
    */
   public void setIsEnabled(boolean enable)
   {
      m_appliance.setValue("NO_METHOD_IS_ENABLED", new Boolean(enable));
   }

}
