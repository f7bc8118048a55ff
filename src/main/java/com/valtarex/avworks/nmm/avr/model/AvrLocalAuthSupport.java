package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.LocalAuthSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;

/**
 * Local authentication counterpart to AvrLdapSupport; it uses the same authentication table with
 * row 1 for the local method.
 */
public class AvrLocalAuthSupport extends DefaultFeatureSupport implements LocalAuthSupport {

    public static final String TRACE_CONTEXT = "AVR local auth support";

    public AvrLocalAuthSupport(Appliance appliance) {
    	super(appliance);
        add(
            "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1", 
            "LOCAL_METHOD_PRIORITY", 
            "_local_auth_field", 
            null);

    }
    
    /**
     * @see com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport#loadValues()
     */
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception {
        // Without LDAP support local authentication is the only method, so it is always marked
        // enabled.
        if (m_appliance.isFeatureSupported("LDAPAuthenticationSupport")) {
            super.loadValues(); // Load the standard values
            /**
             * This setting is always true when the brand property "localAuthAlwaysOn" is set.
             * This is for local authentication is always enabled without letting user to disable it.
             */
            if (AVWorksBranding.getBoolean("localAuthAlwaysOn", false)) {
                m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(true));
            }
            else {
            	m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(getPriority() > 0));
            }
        } else {
            m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", Boolean.TRUE);
        }
    }


    public boolean getIsLicensed(boolean betterBeFresh) 
        throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionRequestFailed, Exception {
        // Local authentication never needs a license.
        return true;
    }
    
 
    /**
     * Is the local authentication enabled
     * 
     * @param betterBeFresh
     *            Perform a "live" pull if true
     * @return boolean, the local authentication enabled
     * @throws Exception
     */
    public boolean isActive(boolean betterBeFresh) throws Exception {
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
            if (value != null) {
                return ((Boolean) value).booleanValue();
            }
        }

        boolean activate = true;
        
        // read the local method order from the authentication table
        if (m_appliance.getMibMajorVersion().intValue() > 1 
            || ((m_appliance.getMibMajorVersion().intValue() == 1) && (m_appliance.getMibMinorVersion().intValue() >= 5))) 
        {
            Object[] oids =
                new Object[] {
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex",
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder"};
            InterfaceValueObject[][] iVOArr = m_appliance.getSnmpTableValues(oids);
            // Reads only the first table row, which is taken to be the local method; an empty
            // table would throw here.
            int active = iVOArr[0][1].getInteger().intValue();
            activate = active > 0;
         }

         m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(activate));
        return activate;
    }

    /**
     * @see com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport#applyValues(ApplianceRequest)
     */
    public boolean applyValues(ApplianceRequest request) 
            throws BadFieldValueException, Exception {
        
        // An init of the value would be cleaner, but we don't have access to 
        // the "current" state at the time the AuthSettings values are populated
        if (getPriority() == 0 && getIsEnabled()) {
            m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(1));
        }
        else if (!getIsEnabled()) {
            m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(0));
        }
        
        return super.applyValues(request);
    }


    /**
     * Gets the priority
     * 
     * @return the priority
     * @throws IOException
     * @throws Exception
     */
    public int getPriority(boolean betterBeFresh) throws IOException, Exception {
        // Returns 1 without LDAP support, so local authentication appears as the sole active
        // method.
        if (!m_appliance.isFeatureSupported("LDAPAuthenticationSupport")) {
            Trace.logError(TRACE_CONTEXT,
                           "getPriority called while LDAP support is not available.");
            return 1;
        }
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LOCAL_METHOD_PRIORITY");
            if (value != null) {
                return ((Integer) value).intValue();
            }
        }
        
        Object[] mibOids =  {"valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1" };
        InterfaceValueObject[] values =  m_appliance.getSnmpValues(mibOids);
        m_appliance.setValue("LOCAL_METHOD_PRIORITY", values[0].getValue());
        return values[0].getInteger();
    }

    public boolean getIsLicensed() {
        return true;
    }

    public int getPriority() {
        Object value = m_appliance.getValue("LOCAL_METHOD_PRIORITY");
        if (value == null) {
            throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");
        }
        return ((Integer) value).intValue();
    }

    public boolean getIsEnabled() {
        Object value = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
        if (value == null) {
            throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");
        }
        return ((Boolean) value).booleanValue();
    }
    
    
    /**
     * Local authentication is enabled when the priority > 0
     * 
     * @param betterBeFresh
     *            Perform a "live" pull if true
     * @return boolean, the local authentication enabled
     * @throws IOException
     * @throws Exception
     */
    public boolean getIsEnabled(boolean betterBeFresh) throws IOException, Exception {
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LOCAL_METHOD_IS_ENABLED");
            if (value != null) {
                return ((Boolean) value).booleanValue();
            }
        }

        // derive the enabled flag from the priority
        int priority = getPriority(betterBeFresh);
        Boolean enabled = new Boolean(priority > 0);
        m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", enabled);

        return enabled.booleanValue();
    }

    public void setPriority(int priority) {
        m_appliance.setValue("LOCAL_METHOD_PRIORITY", new Integer(priority));
    }
    

    /**
     * Branding that forces local authentication on ignores a request to disable it.
     */
    public void setIsEnabled(boolean enabled) {
        // Local authentication stays enabled when the brand forces it on
        if (AVWorksBranding.getBoolean("localAuthAlwaysOn", false))
        {
            enabled = true;
        }
        m_appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(enabled));
    }
    
}
