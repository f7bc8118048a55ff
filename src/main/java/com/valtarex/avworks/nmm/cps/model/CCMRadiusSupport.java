package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.cps.CpsSnmpHelper;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class CCMRadiusSupport extends DefaultFeatureSupport implements RadiusSupport 
{
    public CCMRadiusSupport(Appliance a) 
    {
        super(a);
        
        CpsSnmpHelper h = CpsSnmpHelper.getInstance();

        String PRIMARY_RADIUS_OIDS = 
            "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.";
        String SECONDARY_RADIUS_OIDS = 
            "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.";

        String IDS_PREFIX = "RadiusOptionsPanel_";
            
        // Suffix .1 selects the primary server row of the radius table; .2 below selects the
        // secondary row.
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableIPAddress.1",
            "RADIUS_PRIMARY_IP",IDS_PREFIX+"Primary_IP",null);
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableSecret.1", 
            "RADIUS_PRIMARY_SECRET",IDS_PREFIX+"SharedSecret",null);
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableAttribute.1", 
            "RADIUS_PRIMARY_ACCESS_RIGHTS",IDS_PREFIX+"AccessRightsId",null);
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableUdpPort.1", 
            "RADIUS_PRIMARY_UDP_PORT",IDS_PREFIX+"UdpPort",null);
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableTimeout.1", 
            "RADIUS_PRIMARY_TIMEOUT",IDS_PREFIX+"TimeOut",null);
        add(PRIMARY_RADIUS_OIDS+"ccmRadiusTableRetryCount.1", 
            "RADIUS_PRIMARY_RETRY_COUNT",IDS_PREFIX+"RetryCount",null);
            
        // The secondary address uses the same label key as the primary one and is the only field
        // given a converter.
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableIPAddress.2",
            "RADIUS_SECONDARY_IP",IDS_PREFIX+"Primary_IP",new SecondaryIPConverter());
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableSecret.2", 
            "RADIUS_SECONDARY_SECRET",IDS_PREFIX+"SharedSecret",null);
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableAttribute.2", 
            "RADIUS_SECONDARY_ACCESS_RIGHTS",IDS_PREFIX+"AccessRightsId",null);
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableUdpPort.2", 
            "RADIUS_SECONDARY_UDP_PORT",IDS_PREFIX+"UdpPort",null);
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableTimeout.2", 
            "RADIUS_SECONDARY_TIMEOUT",IDS_PREFIX+"TimeOut",null);
        add(SECONDARY_RADIUS_OIDS+"ccmRadiusTableRetryCount.2", 
            "RADIUS_SECONDARY_RETRY_COUNT",IDS_PREFIX+"RetryCount",null);

        // Row 2 of the authentication order table holds the radius priority and row 3 the DS
        // priority; both are also sent in applyValues.
        add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2",
            "RADIUS_METHOD_PRIORITY", "", null);

        add("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3",
            "DS_AUTH_METHOD_PRIORITY", "", null);
      
//	If the helper's aborted flag is set, increase the sshCounter value by ONE
       if(h.aborted == true)
        {
          CCMSSHSupport.sshCounter = (CCMSSHSupport.sshCounter + 1);
        }

    }

    /**
     * Enabled state is derived from the loaded priority, so a priority of 0 or less reads as
     * disabled.
     */
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        super.loadValues();
        
        // if the radius method priority > 0, radius is enabled, otherwise it is not.
        m_appliance.setValue("RADIUS_METHOD_IS_ENABLED", new Boolean(getPriority() > 0));
    }

    public boolean getIsLicensed()
    {
        return true; // radius is always licensed
    }
    
    /**
     * Reads only the cache and throws if values were not loaded; a non-Integer cached value fails
     * the cast.
     */
    public int getPriority()
    {
        Object oPriority = m_appliance.getValue("RADIUS_METHOD_PRIORITY");
        
        if (oPriority == null)
        {
            throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");
        }
            
        return ((Integer)oPriority).intValue();
    }
    
    public boolean getIsLicensed(boolean refresh) 
    throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed, 
           ExceptionRequestFailed, Exception
    {
        return true;
    }
    
    /**
     * With refresh false a cached priority is returned; a missing cache or refresh true reads row
     * 2 over SNMP and overwrites the cache.
     */
    public int getPriority(boolean refresh) 
    throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed, Exception
    {
        if (refresh == false)
        {
            Object oPriority = m_appliance.getValue("RADIUS_METHOD_PRIORITY");
            
            if (oPriority != null)
            {
                return ((Integer)oPriority).intValue();
            }
        }            
        
        Object[] neededOids =
		{
            "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2",
		};
        
		InterfaceValueObject[] values = m_appliance.getSnmpValues(neededOids);
        
        // whack the cache.
        m_appliance.setValue("RADIUS_METHOD_PRIORITY", values[0].getValue());

        // return from the fresh values.
		return values[0].getInteger();
    }
    
    public boolean applyValues(ApplianceRequest r) 
    throws BadFieldValueException, Exception
    {
        // The block label lets an enabled method with zero priority skip the disable check once
        // priority is set to 1, unless aborts were counted.
        checkPriority:
        {
	        if((getPriority()==0) && getIsEnabled())
            {
			    this.m_appliance.setAmpValue("RADIUS_METHOD_PRIORITY", new Integer(1));
			    // with no counted aborts the disable check below is skipped
			    if(CCMSSHSupport.sshCounter == 0 )
			    {
				    break checkPriority;
           	    }
            } 

            if(!getIsEnabled())
		    {
			    this.m_appliance.setAmpValue("RADIUS_METHOD_PRIORITY", new Integer(0));
		    }
        }
				
		CpsSnmpHelper.getInstance();
        
	r.add("RADIUS_METHOD_PRIORITY",
            "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2", 
            m_appliance.getValue("RADIUS_METHOD_PRIORITY"));
	
	r.add("DS_AUTH_METHOD_PRIORITY",
            "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3", 
            m_appliance.getValue("DS_AUTH_METHOD_PRIORITY"));
        
        // Server fields are sent only while the radius method has a positive priority; a zero
        // priority sends just the two priority values.
        if (getPriority() > 0)		{
	    	this.addToRequest(r, "RADIUS_PRIMARY_IP");
			this.addToRequest(r, "RADIUS_PRIMARY_SECRET");
            this.addToRequest(r, "RADIUS_PRIMARY_ACCESS_RIGHTS");
            this.addToRequest(r, "RADIUS_PRIMARY_UDP_PORT");
            this.addToRequest(r, "RADIUS_PRIMARY_TIMEOUT");
            this.addToRequest(r, "RADIUS_PRIMARY_RETRY_COUNT");
            
            // The secondary address is read before it is added, so the check below uses the cached
            // string value.
            String sSecondaryIP = m_appliance.getStringValue("RADIUS_SECONDARY_IP");
            
            this.addToRequest(r, "RADIUS_SECONDARY_IP");

            if (sSecondaryIP != null && 
                sSecondaryIP.trim().length() > 0 &&
                sSecondaryIP.trim().compareTo("0.0.0.0") != 0)
            {
                this.addToRequest(r, "RADIUS_SECONDARY_SECRET");
                this.addToRequest(r, "RADIUS_SECONDARY_ACCESS_RIGHTS");
                this.addToRequest(r, "RADIUS_SECONDARY_UDP_PORT");
                this.addToRequest(r, "RADIUS_SECONDARY_TIMEOUT");
                this.addToRequest(r, "RADIUS_SECONDARY_RETRY_COUNT");
            }
        }
        return true;
    }

    /**
     * Falls back to the priority when no cached flag exists, and passes refresh on so a refresh
     * rereads the priority.
     */
    public boolean getIsEnabled(boolean refresh) 
    throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed, Exception
    {
        if (refresh == false)
        {
            Object cachedValue = m_appliance.getValue("RADIUS_METHOD_IS_ENABLED");
            
            if (cachedValue != null)
            {
                return ((Boolean)cachedValue).booleanValue();
            }
        }
        
        // we pretty much know we're enabled if the radius method
        // has priority.
        int radiusMethodPriority = getPriority(refresh);
        
        Boolean isEnabled = new Boolean(radiusMethodPriority > 0);
        
        m_appliance.setValue("RADIUS_METHOD_IS_ENABLED", isEnabled);        
        
        return isEnabled.booleanValue();        
    }
    
    /**
     * Unlike the refreshing overload, this throws when the flag was not cached yet.
     */
    public boolean getIsEnabled()
    {
        Object cachedValue = m_appliance.getValue("RADIUS_METHOD_IS_ENABLED");
        
        if (cachedValue == null)
        {
            throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");
        }
        
        return ((Boolean)cachedValue).booleanValue();
    }
    
    /**
     * Changes only the cache; nothing reaches the appliance until applyValues adds it to a
     * request.
     */
    public void setPriority(int newPriority)
    {
        m_appliance.setValue("RADIUS_METHOD_PRIORITY",new Integer(newPriority));
    }

    public void setIsEnabled(boolean isEnabled)
    {
        m_appliance.setValue("RADIUS_METHOD_IS_ENABLED",new Boolean(isEnabled));
    }
}
